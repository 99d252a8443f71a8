/*
 * Builds a two-button confirm dialog from its own layout. Callers fill the title, the text and
 * both button labels, then set a listener that receives the dialog from each button so it can
 * dismiss it. The listener is read at each click, so it may be set after show().
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;

/**
 * A confirm/cancel dialog with a title and a text; the listener decides what each button does,
 * dismissing included. It shares its layout with {@link CommonWhiteDialogFragment}.
 */
public class CommonWhiteDialog extends Dialog {
    private final TextView mTitleText;
    private final TextView mContentText;
    private final Button mCancelButton;
    private final Button mConfirmButton;
    private CommonWhiteDialogListener mListener;

    public CommonWhiteDialog(@NonNull Context context) {
        super(context);
        View view = View.inflate(context, R.layout.app_dialog_common_white, null);
        setContentView(view);
        mTitleText = view.findViewById(R.id.tv_title);
        mContentText = view.findViewById(R.id.tv_content);
        mCancelButton = view.findViewById(R.id.btn_cancel);
        mConfirmButton = view.findViewById(R.id.btn_confirm);
        // With no listener set, neither button does anything and the dialog stays open.
        mCancelButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
        mConfirmButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it: only a String
     * argument reaches the title view, and a call with any other CharSequence sets the window
     * title instead.
     */
    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setContent(String content) {
        mContentText.setText(content);
    }

    public void setCancel(String cancel) {
        mCancelButton.setText(cancel);
    }

    public void setConfirm(String confirm) {
        mConfirmButton.setText(confirm);
    }

    public void setListener(CommonWhiteDialogListener listener) {
        mListener = listener;
    }

    public interface CommonWhiteDialogListener {
        void onCancel(CommonWhiteDialog dialog);

        void onConfirm(CommonWhiteDialog dialog);
    }
}
