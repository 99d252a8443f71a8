/*
 * Shows a full-width bottom sheet offering two labelled choices, an optional third "all" choice,
 * and a cancel control. newInstance stores the preselected value, the optional "all" label and the
 * two titles in the arguments, and onCreate copies them into fields before onCreateDialog builds
 * the views. Picking a choice reports 1, 2 or -1 to the host Activity and then dismisses the
 * sheet, while cancel dismisses without reporting. The host must implement
 * CommonDoubleChoiceDialogListener. btnState marks the preselected button so the current choice
 * shows when the sheet opens.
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

public class CommonDoubleChoiceDialog extends DialogFragment {


    private static final String ARG_SELECTION = "is_wechat";
    private static final String ARG_ALL_LABEL = "is_all";
    private static final String ARG_TITLE_FIRST = "title_first";
    private static final String ARG_TITLE_SECOND = "title_second";
    private int numSelection;
    private String showAll;
    private String mTitle1;
    private String mTitle2;

    private Button btnALL;
    private Button title1BTN;
    private Button title2BTN;
    private TextView cancelTV;


    /**
     * selection is the preselected value: 1 or 2 picks a title, and anything else picks the "all"
     * button. allLabel is the "all" label, or null to hide that button. title1 and title2 are the
     * two button titles, or null to keep the layout's text.
     */
    public static CommonDoubleChoiceDialog newInstance(int selection, String allLabel, String title1, String title2) {
        CommonDoubleChoiceDialog fragment = new CommonDoubleChoiceDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTION, selection);
        args.putString(ARG_ALL_LABEL, allLabel);
        args.putString(ARG_TITLE_FIRST, title1);
        args.putString(ARG_TITLE_SECOND, title2);
        fragment.setArguments(args);
        return fragment;
    }

    public CommonDoubleChoiceDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the dialog was created without arguments. Reading them here
        // fills the fields before onCreateDialog uses them.
        Bundle arguments = requireArguments();
            numSelection = arguments.getInt(ARG_SELECTION);
            showAll = arguments.getString(ARG_ALL_LABEL);
            mTitle1 = arguments.getString(ARG_TITLE_FIRST);
            mTitle2 = arguments.getString(ARG_TITLE_SECOND);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_common_double_choice, null);
        btnALL  = view.findViewById(R.id.btn_all);
        title1BTN  = view.findViewById(R.id.btn_title1);
        title2BTN  = view.findViewById(R.id.btn_title2);
        cancelTV  = view.findViewById(R.id.tv_cancel);

        // A null title leaves the button's text from the layout untouched.
        if (mTitle1 != null){
            title1BTN .setText(mTitle1);
        }
        if (mTitle2 != null){
            title2BTN .setText(mTitle2);
        }
        // The "all" button appears only when a label was supplied. Otherwise it is GONE and takes
        // no space.
        if (showAll != null ){
            btnALL.setText(showAll);
            btnALL.setVisibility(View.VISIBLE);
        }else {
            btnALL.setVisibility(View.GONE);
        }

        title1BTN.setOnClickListener(v -> {
            // The listener is called before numSelection changes and before dismiss, so it
            // receives the choice as an argument rather than reading this field.
            mListener.commonDoubleChoiceDialogListener(this,1);
            numSelection = 1;
            dismiss();
        });
        title2BTN.setOnClickListener(v -> {
            mListener.commonDoubleChoiceDialogListener(this,2);
            numSelection = 2;
            dismiss();
        });
        btnALL.setOnClickListener(v -> {
            mListener.commonDoubleChoiceDialogListener(this,-1);
            numSelection = -1;
            dismiss();
        });
        cancelTV.setOnClickListener(v -> {dismiss(); });
        // This runs only after all three buttons have been found, since btnState touches each of
        // them.
        btnState(numSelection);


        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Exactly one button ends up selected. A value of 1 picks the first title and 2 picks the
     * second. Any other value, including -1 and the default 0, selects the "all" button, even when
     * that button is hidden.
     */
    private void btnState(int state) {
        switch (state){
            case 1:
                title1BTN.setSelected(true);
                btnALL.setSelected(false);
                title2BTN.setSelected(false);
                break;
            case 2:
                title1BTN.setSelected(false);
                btnALL.setSelected(false);
                title2BTN.setSelected(true);
                break;
            default:
                title1BTN.setSelected(false);
                btnALL.setSelected(true);
                title2BTN.setSelected(false);
                break;
        }
    }

    private CommonDoubleChoiceDialogListener mListener;

    public interface CommonDoubleChoiceDialogListener {
        void commonDoubleChoiceDialogListener(@NonNull CommonDoubleChoiceDialog dialog, int choiceResult); // 1 ,2 , -1
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host Context must implement the listener interface, or attaching fails at once
            // with a ClassCastException.
            mListener = (CommonDoubleChoiceDialogListener)context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonDoubleChoiceDialogListener");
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
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.80f;
            // Anchored to the bottom edge at full width, with an 80% dim behind it.
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }


}
