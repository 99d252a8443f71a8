/*
 * Shows a family notice text in a centered dialog, with a confirm button that only closes it. The
 * text travels through the fragment arguments, so it is still there after the fragment is
 * recreated. onStart styles the window each time the dialog starts: transparent background,
 * wrap-content size and a 0.4 dim.
 */
package com.evdarex.sliao.ui.message.family.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class FamilyNoticeDialog extends DialogFragment {

    private static final String FAMILY_NOTICE = "family_notice";

    /**
     * Use this factory, since onViewCreated calls requireArguments, which throws when no arguments
     * were set.
     */
    public static FamilyNoticeDialog newInstance(String notice) {
        FamilyNoticeDialog dialog = new FamilyNoticeDialog();
        Bundle args = new Bundle();
        args.putString(FAMILY_NOTICE, notice);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_family_notice, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notice is read when the view is built, not in onCreate, and it is not stored in a
        // field.
        String notice = requireArguments().getString(FAMILY_NOTICE);
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });
        ((TextView) view.findViewById(R.id.tv_context)).setText(notice);
    }


    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the window style is applied again whenever the dialog comes
        // back to the foreground.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        //去除背景padding
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        /* dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗。*/
        params.dimAmount =0.4f;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
