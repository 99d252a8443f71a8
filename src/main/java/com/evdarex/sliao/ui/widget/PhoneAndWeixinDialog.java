/*
 * Lets the host activity choose between two contact options, shown as up to two buttons plus a
 * cancel link at the bottom of the screen. newInstance packs the initial choice and both button
 * labels into the arguments, and onCreate unpacks them. onCreateDialog shows a button only if its
 * label is non-null and marks as selected the one matching the initial choice. A tap reports the
 * choice to the activity through PhoneAndWeixinDialogListener, obtained in onAttach, and then
 * dismisses. Cancel dismisses without reporting.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

import java.util.Objects;

/**
 * 电话和微信弹窗
 */
public class PhoneAndWeixinDialog extends DialogFragment {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_TITLE_FIRST = "title_first";
    private static final String ARG_TITLE_SECOND = "title_second";

    private static final String ARG_IS_WECHAT = "is_wechat";

    private Button phoneBTN;
    private Button weixinBTN;
    private TextView cancelTV;

    /**
     * Initial selection read from the arguments, used to mark one button selected. A button tap
     * overwrites it just before dismissing.
     */
    private boolean isWechat;
    private String mTitle1;
    private String mTitle2;

    private PhoneAndWeixinDialogListener mListener;

    public static PhoneAndWeixinDialog newInstance(boolean isWechat, String title1, String title2) {
        PhoneAndWeixinDialog dialog = new PhoneAndWeixinDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_WECHAT, isWechat);
        bundle.putString(ARG_TITLE_FIRST, title1);
        bundle.putString(ARG_TITLE_SECOND, title2);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without newInstance.
        Bundle bundle = requireArguments();
        isWechat = bundle.getBoolean(ARG_IS_WECHAT);
        mTitle1 = bundle.getString(ARG_TITLE_FIRST);
        mTitle2 = bundle.getString(ARG_TITLE_SECOND);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.app_dialog_find_phone_weixin, null);

        phoneBTN = contentView.findViewById(R.id.btn_phone);
        weixinBTN = contentView.findViewById(R.id.btn_weixin);
        cancelTV = contentView.findViewById(R.id.tv_cancel);
        // A null label hides that button. For example, newInstance(false, "Call", null) shows only
        // the first button and leaves it selected.
        if (mTitle1 != null) {
            phoneBTN.setVisibility(View.VISIBLE);
            phoneBTN.setText(mTitle1);
        } else {
            phoneBTN.setVisibility(View.GONE);
        }
        if (mTitle2 != null) {
            weixinBTN.setVisibility(View.VISIBLE);
            weixinBTN.setText(mTitle2);
        } else {
            weixinBTN.setVisibility(View.GONE);
        }
        phoneBTN.setOnClickListener(v -> {
                // The first button always reports false and the second true. mListener is already
                // set because onAttach runs before onCreateDialog.
                mListener.PhoneAndWeixinDialogSelected(false);
                isWechat = false;
                dismiss();
        });
        weixinBTN.setOnClickListener(v -> {
                mListener.PhoneAndWeixinDialogSelected(true);
                isWechat = true;
                dismiss();
        });
        cancelTV.setOnClickListener(v -> {
            dismiss();
        });
        // Only the selected state changes here. Which button looks highlighted depends on the
        // layout's selectors.
        if (isWechat) {
            weixinBTN.setSelected(true);
            phoneBTN.setSelected(false);
        } else {
            phoneBTN.setSelected(true);
            weixinBTN.setSelected(false);
        }

        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity itself must implement the listener. A failed cast is rethrown with
            // a message naming the context.
            mListener = (PhoneAndWeixinDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PhoneAndWeixinDialogListener");
        }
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
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.dimAmount = 0.8f;
            // Full width and anchored to the bottom, with the background dimmed to 0.8.
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
    }

    public interface PhoneAndWeixinDialogListener {
        void PhoneAndWeixinDialogSelected(boolean isWeixin);
    }
}
