/*
 * Presents the youth-mode prompt as a dialog fragment and reports the user's choice to the hosting
 * activity through YouthModeDialogListener, which onAttach requires the activity to implement.
 * Creating the dialog wires the two text buttons, and onStart styles the window each time the
 * fragment starts.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class YouthModeDialog extends DialogFragment {
    private TextView mTvSetMode, mTvIKnow;
    /**
     * Set in onAttach from the host; every button and cancel callback relies on it.
     */
    private YouthModeDialogListener mListener;

    public static YouthModeDialog newInstance() {
        return new YouthModeDialog();
    }

    public interface YouthModeDialogListener {
        void youthModeDialogOpen();

        void youthModeDialogClose();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_youth_mode, null);
        mTvSetMode = view.findViewById(R.id.tv_set_mode);
        mTvIKnow = view.findViewById(R.id.tv_i_know);
        // Setting the mode leaves the dialog open; the host decides whether to close it.
        mTvSetMode.setOnClickListener((ThrottleClickListener) v -> mListener.youthModeDialogOpen());
        mTvIKnow.setOnClickListener((ThrottleClickListener) v -> {
            // Dismisses before notifying, so the host is called after the dialog has started
            // closing.
            dismiss();
            mListener.youthModeDialogClose();
        });

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    /**
     * Back or a touch outside closes the dialog as "I know" does. The fragment sets the dialog's
     * own cancel listener, so the host is told here.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.youthModeDialogClose();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (YouthModeDialogListener) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host, so a host without the interface fails at
            // attach rather than on the first click.
            throw new ClassCastException(context + " must implement YouthModeDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // requireNonNull throws here if the fragment has no dialog.
        Window dialogWindow = Objects.requireNonNull(dialog).getWindow();
        dialogWindow.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);

        // A transparent window background lets the layout's own shape show.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Fixed 300 dp width, height wrapped to the content, and a light 0.3 dim behind the
            // dialog.
            attributes.width = SizeUtils.dp2px(300);
            attributes.dimAmount = 0.3f;
            dialogWindow.setAttributes(attributes);
        }
    }
}
