/*
 * Shows a bottom sheet with two rows: one reports 1 through selectOnline, and the other reports 2
 * through selectWuRao. newInstance stores the current state in the arguments, and onCreate reads
 * it back so btnState can give the matching row a highlighted background when the sheet opens. The
 * listener comes only from setCommonSelectOnlineStateDialogListener, not from the host Context. It
 * must be set before a row is tapped, because the click handlers call it directly.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

import java.util.Objects;

public class CommonSelectOnlineStateDialog extends DialogFragment {


    /**
     * Key under which newInstance stores the current state and onCreate reads it back.
     */
    private static final String ARG_STATE = "title_second";
    private int numSelection;
    private View ll_online;
    private View ll_wurao;

    private TextView cancelTV;


    /**
     * putInt unboxes state, so it must not be null. A value of 1 highlights the first row, 2 the
     * second, and anything else neither.
     */
    public static CommonSelectOnlineStateDialog newInstance(Integer state) {
        CommonSelectOnlineStateDialog fragment = new CommonSelectOnlineStateDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    public CommonSelectOnlineStateDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        numSelection = arguments.getInt(ARG_STATE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_common_select_online_state, null);
        cancelTV  = view.findViewById(R.id.tv_cancel);
        ll_online = view.findViewById(R.id.ll_online);
        ll_wurao = view.findViewById(R.id.ll_wurao);
        cancelTV.setOnClickListener(v -> dismiss());
        ll_online.setOnClickListener(v -> {
            // Each row reports through its own listener method. The number it passes is fixed per
            // row rather than read from numSelection.
            mListener.selectOnline(this,1);
            numSelection = 1;
            dismiss();
        });
        ll_wurao.setOnClickListener(v -> {
            mListener.selectWuRao(this,2);
            numSelection = 2;
            dismiss();
        });
        // This runs after both rows have been found, because btnState changes their backgrounds.
        btnState(numSelection);


        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Only adds a highlight: the row not chosen keeps its background from the layout, and values
     * other than 1 or 2 highlight nothing.
     */
    private void btnState(int state) {
        switch (state){
            case 1:
                ll_online.setBackgroundResource(R.drawable.app_solid_wurao_select_bg_corners_20dp);
                break;
            case 2:
                ll_wurao.setBackgroundResource(R.drawable.app_solid_wurao_select_bg_corners_20dp);
                break;
            default:
                break;
        }
    }

    private CommonSelectOnlineStateDialogListener mListener;

    /**
     * This setter is the only place mListener is assigned, since onAttach here does not read a
     * listener from the Context.
     */
    public void setCommonSelectOnlineStateDialogListener(CommonSelectOnlineStateDialogListener listener){
        this.mListener = listener;
    }

    public interface CommonSelectOnlineStateDialogListener {
        void selectOnline(@NonNull CommonSelectOnlineStateDialog dialog,int modifyNum); // 1
        void selectWuRao(@NonNull CommonSelectOnlineStateDialog dialog,int modifyNum); // 2
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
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
            // Full width at the bottom edge, with an 80% dim behind the sheet.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.80f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }


}
