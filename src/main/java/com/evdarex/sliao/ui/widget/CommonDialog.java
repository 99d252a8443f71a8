/*
 * Shows a small centered confirm/cancel dialog whose title and text come from the arguments that
 * newInstance builds. An extra Bundle travels with those arguments and is read back through
 * getExtra, which lets the host tell which dialog reported. The host Activity must implement
 * CommonDialogListener, because onAttach casts it. Each button dismisses the dialog and then
 * reports the click to that host.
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
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

public class CommonDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String EXTRA = "extra";

    /**
     * Any argument may be null, and a null title or text leaves its TextView empty.
     */
    public static CommonDialog newInstance(@Nullable String title, @Nullable String content, @Nullable Bundle extra) {
        final CommonDialog dialog = new CommonDialog();
        final Bundle bundle = new Bundle();

        bundle.putString(TITLE, title);
        bundle.putString(CONTENT, content);
        bundle.putBundle(EXTRA, extra);

        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns the Bundle that was passed to newInstance, or null when none was given.
     */
    public Bundle getExtra(){ return getArguments().getBundle(EXTRA); }

    private CommonDialogListener mListener;

    public interface CommonDialogListener {
        void commonDialogConfirmClick(@NonNull CommonDialog dialog);
        void commonDialogCancelClick(@NonNull CommonDialog dialog);
    }


    public CommonDialog() {
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_common, null);
        final TextView titleTV = view.findViewById(R.id.tv_title);
        final TextView contentTV = view.findViewById(R.id.tv_context);
        final Button cancelBtn = view.findViewById(R.id.btn_cancel);
        final Button confirmBtn = view.findViewById(R.id.btn_confirm);

        final Bundle args = getArguments();
        titleTV.setText(args.getString(TITLE));
        contentTV.setText(args.getString(CONTENT));

        cancelBtn.setOnClickListener(v -> {
            dismiss();
            // dismiss runs before the callback, so the dialog is already closing when the host
            // handles the click.
            mListener.commonDialogCancelClick(CommonDialog.this);
        });
        confirmBtn.setOnClickListener(v -> {
            dismiss();
            mListener.commonDialogConfirmClick(CommonDialog.this);
        });

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The listener is always the attaching Context. A host that does not implement
            // CommonDialogListener fails here, with a message naming it, rather than later on a
            // click.
            mListener = (CommonDialogListener)context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 230dp wide with a dim amount of zero, so the screen behind stays fully visible.
            attributes.width = SizeUtils.dp2px(230f);
            attributes.dimAmount = 0.0f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
