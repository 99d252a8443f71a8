/*
 * Builds a one-button notice from its own layout. Callers set the title and text, then a listener
 * whose onConfirm receives the dialog, so the listener can dismiss it or do more.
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
 * A notice with a title, a text and one button; the listener decides what the button does,
 * dismissing included.
 */
public class CommonTipDialog extends Dialog {
    private final TextView mTitleText;
    private final TextView mContentText;
    private CommonTipDialogListener mListener;

    public CommonTipDialog(@NonNull Context context) {
        super(context);
        View view = View.inflate(context, R.layout.app_dialog_common_tip, null);
        setContentView(view);
        mTitleText = view.findViewById(R.id.tv_title);
        mContentText = view.findViewById(R.id.tv_content);
        Button confirmButton = view.findViewById(R.id.btn_confirm);
        // Without a listener the button does nothing and does not close the dialog.
        confirmButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
    }

    /**
     * Overrides Dialog.setTitle so the text goes to the layout's title view instead of the window
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setContent(String content) {
        mContentText.setText(content);
    }

    /**
     * The listener is read at click time, so it may be set or replaced after the dialog is shown.
     */
    public void setListener(CommonTipDialogListener listener) {
        mListener = listener;
    }

    public interface CommonTipDialogListener {
        void onConfirm(CommonTipDialog dialog);
    }
}
