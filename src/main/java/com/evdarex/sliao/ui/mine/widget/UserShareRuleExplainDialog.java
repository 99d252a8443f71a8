/*
 * The rules dialog is an AlertDialog wrapped around an inflated layout, and its close view
 * dismisses the fragment. The window is styled in onStart, after super.onStart: animation,
 * transparent background, 320 dp width, wrap-content height, 0.6 dim, centered.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * The rules of inviting friends, in the middle of the screen, closed by its button.
 */
public class UserShareRuleExplainDialog extends DialogFragment {

    public static UserShareRuleExplainDialog newInstance() {
        return new UserShareRuleExplainDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_user_share_rule, null);
        // DialogFragment.dismiss removes the fragment as well as the dialog, so it is not shown
        // again when the activity is recreated.
        view.findViewById(R.id.tv_close).setOnClickListener((ThrottleClickListener) v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This throws if the fragment has no dialog, for example when it is used as a plain
        // embedded fragment.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        // A transparent window background lets the layout's own background and shape show through.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The attributes are changed and then set back on the window, so the width, dim and
        // gravity take effect.
        if (attributes != null) {
            attributes.width = SizeUtils.dp2px(320f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.dimAmount = 0.6f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
