/*
 * Shows the new-user gift at 300dp wide with the coin count it was built with. The receive button
 * asks MoLiaoRepository to claim the task's reward, and only a successful claim dismisses the
 * dialog, after toasting the amount awarded.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The new-user gift of the launch dialogs: shows its coins and claims them; closing leaves it
 * unclaimed.
 */
public class NewUserGiftBagDialog extends BaseDialog {
    private final int mTaskId;
    private final double mNum;

    public NewUserGiftBagDialog(@NonNull Activity activity, int moLiaoTaskId, double moLiaoTaskNum) {
        super(activity);
        // mTaskId names the task to claim; mNum is only displayed and is never sent.
        mTaskId = moLiaoTaskId;
        mNum = moLiaoTaskNum;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_new_user_gift_bag;
    }

    @Override
    protected int getWindowWidth() {
        return SizeUtils.dp2px(300f);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView numTV = findViewById(R.id.tv_num);
        numTV.setText(mActivity.getString(R.string.app_new_user_gift_num, StringUtil.formatString(mNum, 0)));
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        // Results are observed on the main thread because the success handler toasts and dismisses
        // the dialog, which are UI calls.
        findViewById(R.id.btn_receive).setOnClickListener((ThrottleClickListener) v -> MoLiaoRepository.getInstance()
                .receiveRegisterAward(mTaskId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(award -> {
                    // The toast reports award.getNum() from the server reply, which may differ
                    // from the count shown in the dialog.
                    CentralHub.getService(IToast.class).toastInfo(mActivity.getString(R.string.app_new_user_gift_received,
                            StringUtil.formatString(award.getNum(), 0)));
                    // On failure the throwable is toasted and the dialog stays open, so the user
                    // can tap again.
                    dismiss();
                }, throwable -> CentralHub.getService(IToast.class).toastThrowable(throwable)));
    }
}
