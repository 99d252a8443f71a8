/*
 * The dialog loads the offer items and runs the countdown only while it is started. onStart
 * re-runs the tick and subscribes to the items on the main thread. onStop removes the tick and
 * disposes the subscription, so nothing updates while the dialog is hidden. mSelected holds the
 * choice: the first item on load, or the tapped item. Any change redraws every row, so only the
 * chosen row gets the highlighted background. Confirm and cancel both go to an optional listener,
 * and the dialog never dismisses itself.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The first-recharge offer: its items (the first one chosen), and a countdown to the offer's
 * deadline in server time. Confirm hands the chosen item to the listener; cancel or back asks the
 * listener too, which decides whether the dialog closes. No items: onNotGoods.
 */
public class LimitedTimeOfferRechargeDialog extends BaseDialog {

    public interface Listener {
        void onConfirm(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item);

        /**
         * item is the chosen one, null before the items have loaded.
         */
        void onCancel(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item);

        void onNotGoods(LimitedTimeOfferRechargeDialog dialog);
    }

    private Listener mListener;
    private CompositeDisposable mDisposable;
    private BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder> mAdapter;
    private RechargeShopItemBean mSelected;
    private TextView mCountdownTV;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run takes the locally stored deadline minus the server time and posts itself again one
     * second later. Once left is 0 or less it shows the end text and stops posting, so the
     * countdown ends by itself.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal()
                    - CommonRepository.getInstance().getServerTime();
            if (left <= 0) {
                mCountdownTV.setText(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
                return;
            }
            // For example, left = 3,725,000 ms gives 3725 seconds, and the line below turns that
            // into 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, shown as "01:02:05". Hours
            // are not wrapped, so 100 hours or more prints three digits.
            long seconds = left / 1000;
            String time = I18nUtil.formatString("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            mCountdownTV.setText(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_countdown, time));
            mHandler.postDelayed(this, 1000);
        }
    };

    public LimitedTimeOfferRechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_limited_time_offer_recharge;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mCountdownTV = findViewById(R.id.tv_countdown);
        RecyclerView goodsRV = findViewById(R.id.rv_goods);
        mAdapter = new BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>(R.layout.app_dialog_limited_time_offer_recharge_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RechargeShopItemBean item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_price, I18nUtil.formatString(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_item_price),
                        StringUtil.formatString(item.getPrice(), 2)));
                holder.setGone(R.id.tv_origin_price, item.getOriginPrice() == null);
                if (item.getOriginPrice() != null) {
                    holder.setText(R.id.tv_origin_price, I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_goods_origin_price),
                            StringUtil.formatString(item.getOriginPrice(), 2)));
                }
                // This is a reference comparison, so the highlight only matches when mSelected is
                // an object from the current list. That is why onStart sets mSelected before
                // calling setList.
                holder.setBackgroundResource(R.id.item_root, item == mSelected
                        ? R.drawable.app_mine_recharge_center_item_bg2 : R.drawable.app_mine_recharge_center_item_bg);
            }
        };
        // A full redraw clears the highlight from the row chosen before.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mSelected = mAdapter.getItem(position);
            mAdapter.notifyDataSetChanged();
        });
        goodsRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        goodsRV.setAdapter(mAdapter);

        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            // Before the items load, mSelected is null, so confirm does nothing.
            if (mSelected != null && mListener != null) {
                mListener.onConfirm(this, mSelected);
            }
        });
        // The cancel button and back both end in onCancelAsked. onBackPressed does not call super,
        // so back alone never closes the dialog.
        findViewById(R.id.btn_cancel).setOnClickListener((ThrottleClickListener) v -> onCancelAsked());
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        onCancelAsked();
    }

    private void onCancelAsked() {
        if (mListener != null) {
            mListener.onCancel(this, mSelected);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing the tick first keeps a second start from running two ticks at once. Running it
        // right away shows the time without waiting a second.
        mHandler.removeCallbacks(mTick);
        mTick.run();
        // onStop disposes this and sets it to null, so each start needs a new one.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(ShopRepository.getInstance()
                .getFirstRechargeDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // With an empty list the rows and mSelected keep their old values, and only
                    // the listener hears of it.
                    if (items.isEmpty()) {
                        if (mListener != null) {
                            mListener.onNotGoods(this);
                        }
                        return;
                    }
                    // The choice is set before the list so that the first bind already shows the
                    // highlight.
                    mSelected = items.get(0);
                    mAdapter.setList(items);
                }, CentralHub.getService(IToast.class)::toastThrowable));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this the tick would keep posting itself while the dialog is hidden.
        mHandler.removeCallbacks(mTick);
        if (mDisposable != null) {
            // Disposing drops a load still in flight, so a late result never reaches the adapter
            // after stop.
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
