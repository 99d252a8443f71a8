/*
 * Shows a text-input dialog with an optional title, a cancel button, a close icon and a confirm
 * button. All three buttons forward to MyInputListener when one is set. When none is set, they
 * only dismiss the dialog. With a listener set, the dialog does not close itself, so the listener
 * must dismiss it. It would typically read getInputContent() in onConfirm. The title can be set
 * before or after the view exists: setTitle stores it and updates tv_title if already inflated,
 * and onCreateDialog applies any stored value.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 我的输入弹窗
 */
public class MyInputDialog extends DialogFragment {
    private EditText codeET;
    private TextView tv_title;
    private Button cancelBTN;
    private Button confirmBTN;
    private ImageView ivCancel;
    private MyInputListener mListener;
    /**
     * Kept so that a title set before onCreateDialog runs is still applied once the view is
     * inflated.
     */
    private String title = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_my_input, null);
        codeET = view.findViewById(R.id.et_code);
        ivCancel = view.findViewById(R.id.ivCancel);
        tv_title = view.findViewById(R.id.tv_title);
        if (tv_title != null && title != null) {
            tv_title.setText(title);
        }
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            // With a listener present the dialog stays open; closing it is left to onCancel.
            if (mListener != null) {
                mListener.onCancel(MyInputDialog.this);
            } else {
                dismiss();
            }
        });
        ivCancel.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(MyInputDialog.this);
            } else {
                dismiss();
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(MyInputDialog.this);
            } else {
                dismiss();
            }
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onStart() {
        super.onStart();
        //设置dialog大小
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            // 340.67dp wide, centred, and dimming the screen behind to 0.8.
            wlp.width = SizeUtils.dp2px(340.67f);
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.dimAmount = 0.8f;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
    }

    /**
     * Not stored in the arguments, so it must be set on each instance before the buttons are used.
     */
    public void setListener(MyInputListener listener) {
        this.mListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        if (tv_title != null)
            tv_title.setText(title);
    }

    /**
     * codeET is only assigned in onCreateDialog, so this must be called after the dialog is
     * created. Surrounding whitespace is trimmed, e.g. "  abc " gives "abc" and an all-blank entry
     * gives "".
     */
    public String getInputContent() {
        return codeET.getText().toString().trim();
    }

    public interface MyInputListener {
        void onCancel(MyInputDialog dialog);

        void onConfirm(MyInputDialog dialog);
    }
}
