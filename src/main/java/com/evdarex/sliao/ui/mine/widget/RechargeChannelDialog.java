/*
 * Shows a bottom sheet that lists the recharge channels loaded from VoiceRepository and reports
 * the one the user taps. Each row's label and icon are chosen from the channel's numeric type,
 * with a server-supplied name used for some types. The channel fetch starts when the view is
 * created and is disposed in onStop. The host receives the tapped channel through
 * RechargeChannelDialogListener.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dechuan.xc.R;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RechargeChannelDialog extends BaseDialog {

    /**
     * Optional; a tap with no listener set is ignored by recharge.
     */
    private RechargeChannelDialogListener mListener;

    private TextView cancelTV;
    private RecyclerView mRvTitle;
    private BaseQuickAdapter<RechargeChannelBean, BaseViewHolder> mRechargeChannelAdapter;

    /**
     * Handle of the channel request, kept so onStop can dispose it.
     */
    private Disposable channelsDisposable;

    public RechargeChannelDialog(Activity activity) {
        super(activity);
    }

    public void setListener(RechargeChannelDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        // Uses the shared list-selection layout from the uikit resources. The row layout and
        // cancel view come from the app's own R.
        return R.layout.uikit_dialog_common_list_selection;
    }

    @Override
    protected int getWindowWidth() {
        // Full width and bottom gravity make the dialog a sheet anchored to the bottom of the
        // screen.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mRvTitle = findViewById(R.id.rv_title);
        cancelTV = findViewById(com.evdarex.sliao.R.id.tv_cancel);
        // The cancel text closes the dialog through cancel(). The lambda is cast to
        // ThrottleClickListener so it registers as that type.
        cancelTV.setOnClickListener((ThrottleClickListener) v -> cancel());

        mRechargeChannelAdapter = new BaseQuickAdapter<RechargeChannelBean, BaseViewHolder>(com.evdarex.sliao.R.layout.app_item_dialog_recharge_channels) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RechargeChannelBean channel) {
                TextView tvChannel = holder.getView(com.evdarex.sliao.R.id.tv_channel);
                // Types 1 and 2 always use fixed strings. Types 3 and 4 prefer channelName and
                // fall back to the fixed WeChat Pay or Alipay string.
                switch (channel.getType()) {
                    case 1:
                        tvChannel.setText(com.evdarex.sliao.R.string.app_recharge_alipay);
                        tvChannel.setCompoundDrawablesRelativeWithIntrinsicBounds(com.evdarex.sliao.R.mipmap.app_recharge_icon_zfb, 0, 0, 0);
                        break;
                    case 2:
                        tvChannel.setText(com.evdarex.sliao.R.string.app_recharge_wxpay);
                        tvChannel.setCompoundDrawablesRelativeWithIntrinsicBounds(com.evdarex.sliao.R.mipmap.app_recharge_icon_wx, 0, 0, 0);
                        break;
                    case 3:
                        if (channel.getChannelName() != null) {
                            tvChannel.setText(channel.getChannelName());
                        } else {
                            tvChannel.setText(com.evdarex.sliao.R.string.app_recharge_wxpay);
                        }
                        tvChannel.setCompoundDrawablesRelativeWithIntrinsicBounds(com.evdarex.sliao.R.mipmap.app_recharge_icon_wx, 0, 0, 0);
                        break;
                    case 4:
                        if (channel.getChannelName() != null) {
                            tvChannel.setText(channel.getChannelName());
                        } else {
                            tvChannel.setText(com.evdarex.sliao.R.string.app_recharge_alipay);
                        }
                        tvChannel.setCompoundDrawablesRelativeWithIntrinsicBounds(com.evdarex.sliao.R.mipmap.app_recharge_icon_zfb, 0, 0, 0);
                        break;
                    // Types 5 and 6 show channelName with no fallback and use the WeChat icon.
                    case 5:
                    case 6:
                        tvChannel.setText(channel.getChannelName());
                        tvChannel.setCompoundDrawablesRelativeWithIntrinsicBounds(com.evdarex.sliao.R.mipmap.app_recharge_icon_wx, 0, 0, 0);
                        break;
                    // Any other type sets neither text nor icon, so the row shows whatever the
                    // inflated or recycled view already held.
                    default:
                        break;
                }
            }
        };

        mRechargeChannelAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Looks up the bean by adapter position and passes it to recharge. The dialog does not
            // dismiss itself; that is up to the listener.
            recharge(mRechargeChannelAdapter.getItem(position));
        });

        mRvTitle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRvTitle.setAdapter(mRechargeChannelAdapter);

        // The request starts once, when the view is created. onStart does not repeat it, so after
        // onStop has disposed it the list is not reloaded.
        channelsDisposable = VoiceRepository.getInstance()
                .getRechargeChannels()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rechargeChannelBeans -> mRechargeChannelAdapter.setList(rechargeChannelBeans), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void recharge(RechargeChannelBean bean) {
        if (mListener != null) {
            mListener.onRecharge(this, bean);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The isDisposed check skips a subscription that has already been disposed.
        if (channelsDisposable != null && !channelsDisposable.isDisposed()) {
            channelsDisposable.dispose();
        }
    }

    /**
     * Callback the host implements to receive the chosen channel together with this dialog.
     */
    public interface RechargeChannelDialogListener {
        void onRecharge(RechargeChannelDialog dlg, RechargeChannelBean bean);
    }

}
