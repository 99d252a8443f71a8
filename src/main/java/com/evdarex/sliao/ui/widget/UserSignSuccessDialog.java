/*
 * Shows the sign-in reward's picture in a 300dp-wide dialog and offers the way to the tasks. The
 * task button dismisses the dialog and then hands it to the listener, while close cancels it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Shown after signing in: the reward's picture and the way to the tasks; closing it otherwise
 * cancels it.
 */
public class UserSignSuccessDialog extends BaseDialog {
    public interface Listener {
        void onToTasks(UserSignSuccessDialog dialog);
    }

    private final String mRewardUrl;
    private Listener mListener;

    public UserSignSuccessDialog(@NonNull Activity activity, String rewardUrl) {
        super(activity);
        mRewardUrl = rewardUrl;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_sign_success;
    }

    @Override
    protected int getWindowWidth() {
        return SizeUtils.dp2px(300f);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ImageView rewardIV = findViewById(R.id.iv_reward);
        // The picture loads from the URL given at construction, with app_sign_in_reward passed as
        // the drawable argument.
        ImageUtil.getInstance().loadImage(mActivity, mRewardUrl, rewardIV, R.drawable.app_sign_in_reward, null);
        // Using cancel() here and dismiss() on the task button lets a cancel listener tell the two
        // exits apart.
        findViewById(R.id.tv_close).setOnClickListener(v -> cancel());
        findViewById(R.id.btn_task).setOnClickListener((ThrottleClickListener) v -> {
            // The listener therefore receives a dialog that is already dismissed.
            dismiss();
            if (mListener != null) {
                mListener.onToTasks(this);
            }
        });
    }
}
