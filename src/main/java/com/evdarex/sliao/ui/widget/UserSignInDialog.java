/*
 * Shows the daily sign-in at 300dp wide. When the view is created it loads the sign info to fill
 * the days and today's reward. The sign button calls the repository's sign: success dismisses the
 * dialog and passes the reward URL on, while close cancels it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The daily sign-in of the launch dialogs: the days signed so far and today's coins; signing in
 * closes it and hands the reward's picture to the listener. Closing it otherwise cancels it.
 */
public class UserSignInDialog extends BaseDialog {
    public interface Listener {
        void onSigned(String rewardUrl);
    }

    private Listener mListener;

    public UserSignInDialog(@NonNull Activity activity) {
        super(activity);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_sign_in;
    }

    @Override
    protected int getWindowWidth() {
        return SizeUtils.dp2px(300f);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView daysTV = findViewById(R.id.tv_sign_days);
        TextView rewardTV = findViewById(R.id.tv_sign_reward);
        // The info request starts each time the view is created. On failure the throwable is
        // toasted and both texts keep their layout values.
        MoLiaoRepository.getInstance()
                .getSignInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    daysTV.setText(mActivity.getString(R.string.app_sign_in_days, info.getSignCount()));
                    long[] rewards = info.getRewards();
                    // Today's reward is the entry at index signCount: with 2 days signed and
                    // rewards {10, 20, 30}, it shows 30. A null array, or a count at or past the
                    // array's length, leaves the reward text untouched.
                    if (rewards != null && info.getSignCount() < rewards.length) {
                        rewardTV.setText(mActivity.getString(R.string.app_sign_in_reward, rewards[info.getSignCount()]));
                    }
                }, throwable -> CentralHub.getService(IToast.class).toastThrowable(throwable));
        // This calls cancel() rather than dismiss(), so a cancel listener on the dialog can tell
        // closing apart from signing.
        findViewById(R.id.tv_close).setOnClickListener(v -> cancel());
        findViewById(R.id.btn_sign).setOnClickListener((ThrottleClickListener) v -> MoLiaoRepository.getInstance()
                .sign()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sign -> {
                    // On success the dialog closes before the listener gets the URL. A failed sign
                    // toasts the throwable and leaves the dialog open for another try.
                    dismiss();
                    if (mListener != null) {
                        mListener.onSigned(sign.getRewardUrl());
                    }
                }, throwable -> CentralHub.getService(IToast.class).toastThrowable(throwable)));
    }
}
