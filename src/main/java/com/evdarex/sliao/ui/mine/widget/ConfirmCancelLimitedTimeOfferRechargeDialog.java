/*
 * Shows the offer item's price, formatted by StringUtil with two places, inside the content text.
 * It passes the user's answer to a listener that is set after construction. The dialog never
 * dismisses itself, so the listener has to close it.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Asks once more before the first-recharge offer is given up: go on to pay for the item, or give
 * the offer up. Back and outside taps do not close it.
 */
public class ConfirmCancelLimitedTimeOfferRechargeDialog extends BaseDialog {

    public interface Listener {
        void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);

        void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);
    }

    /**
     * Must not be null, because onViewCreated reads its price to build the content text.
     */
    private final RechargeShopItemBean mItem;
    private Listener mListener;

    public ConfirmCancelLimitedTimeOfferRechargeDialog(Activity activity, RechargeShopItemBean item) {
        super(activity);
        mItem = item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_confirm_cancel_limited_time_offer_recharge;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView contentTV = findViewById(R.id.tv_content);
        contentTV.setText(getContext().getString(R.string.app_dialog_confirm_cancel_limited_time_offer_recharge_content,
                StringUtil.formatString(mItem.getPrice(), 2)));
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            // With no listener set, a tap does nothing, and because the dialog cannot be cancelled
            // it then stays open.
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
        // Called after the buttons are wired, so the two buttons are the only way the user can
        // answer.
        setCancelable(false);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
