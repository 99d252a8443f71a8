package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Offers VIP after a payment was given up: close, or open the VIP screen. The user may tick
 * "don't show today", which the host reads through isTodayNotShow when the dialog goes away.
 */
public class VipIntroDialog extends BaseDialog {

    public interface Listener {
        void onClose(VipIntroDialog dialog);

        void onOpenVip(VipIntroDialog dialog);
    }

    private Listener mListener;
    private CheckBox mTodayNotShowCB;

    public VipIntroDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_vip_intro;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mTodayNotShowCB = findViewById(R.id.cb_today_not_show);
        findViewById(R.id.btn_close).setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onClose(this);
            }
        });
        findViewById(R.id.btn_open_vip).setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onOpenVip(this);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Whether "don't show today" is ticked.
     */
    public boolean isTodayNotShow() {
        return mTodayNotShowCB != null && mTodayNotShowCB.isChecked();
    }
}
