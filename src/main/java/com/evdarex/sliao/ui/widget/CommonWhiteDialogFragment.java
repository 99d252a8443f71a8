/*
 * A centered confirm/cancel dialog whose title, body and button texts come from the arguments; any
 * null text keeps the layout's default. onAttach collects the listeners. In Activity mode that is
 * the host Activity. Otherwise it is every fragment in the Activity's support FragmentManager that
 * implements the interface. Both buttons dismiss the dialog first and then notify every collected
 * listener. The extra Bundle is returned unchanged by getExtra, so a listener can tell which
 * request a click belongs to.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CommonWhiteDialogFragment extends DialogFragment {

    /**
     * Cleared and rebuilt on every attach, so a re-attached dialog never keeps listeners from an
     * earlier host.
     */
    private final List<CommonWhiteDialogFragmentListener> mListeners = new ArrayList<>();
    //title,content那一项
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String CONFIRM = "confirm";
    private static final String CANCEL = "cancel";
    private static final String IS_ACTIVITY = "is_activity";
    private static final String EXTRA = "extra";
    private TextView titleTV;
    private TextView contentTV;
    private Button cancelBTN;
    private Button confirmBTN;
    private String title;
    private String content;
    private String confirm;
    private String cancel;

    /**
     * Pass isActivity true when the host Activity implements the listener, and false when a
     * fragment does. A null string keeps the layout's text for that slot.
     */
    public static CommonWhiteDialogFragment newInstance(boolean isActivity,
                                                        String title,
                                                        String content,
                                                        String confirm,
                                                        String cancel,
                                                        Bundle extra) {
        CommonWhiteDialogFragment fragment = new CommonWhiteDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putBoolean(IS_ACTIVITY, isActivity);
        args.putString(CONTENT, content);
        args.putString(CONFIRM, confirm);
        args.putString(CANCEL, cancel);
        args.putBundle(EXTRA, extra);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the Bundle given to newInstance, which may be null if the caller passed null.
     */
    public Bundle getExtra() {
        return getArguments().getBundle(EXTRA);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_white, null);
        titleTV = view.findViewById(R.id.tv_title);
        contentTV = view.findViewById(R.id.tv_content);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);


        //数据的初始化。如果上层有传过来的文本。优先显示文本。
        Bundle args = getArguments();
        title = args.getString(TITLE);
        content = args.getString(CONTENT);
        confirm = args.getString(CONFIRM);
        cancel = args.getString(CANCEL);

        // Dismissal comes before notification, so the listeners run after the dialog is already
        // closing.
        cancelBTN.setOnClickListener(v -> {
            dismiss();
            for (CommonWhiteDialogFragmentListener listener : mListeners) {
                listener.commonWhiteDialogFragmentCancelClick(this);
            }
        });
        confirmBTN.setOnClickListener(v -> {
            dismiss();
            for (CommonWhiteDialogFragmentListener listener : mListeners) {
                listener.commonWhiteDialogFragmentConfirmClick(this);
            }
        });

        // Each text is applied on its own: with title "A" and a null body, the title shows "A"
        // and the body keeps the layout's text.
        if (title != null) {
            titleTV.setText(title);
        }
        if (content != null) {
            contentTV.setText(content);
        }
        if (cancel != null) {
            cancelBTN.setText(cancel);
        }
        if (confirm != null) {
            confirmBTN.setText(confirm);
        }
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // requireArguments throws if the fragment was not created through newInstance.
        boolean isActivity = requireArguments().getBoolean(IS_ACTIVITY);
        if (isActivity) {
            try {
                mListeners.clear();
                // A host that does not implement the listener makes this cast fail, and the
                // ClassCastException is rethrown with the context in its message.
                CommonWhiteDialogFragmentListener listener = (CommonWhiteDialogFragmentListener) context;
                mListeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement CommonWhiteDialogFragmentListener");
            }
        } else {
            //不是Activity的时候,从Activity的Fragment中找监听
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            mListeners.clear();
            for (Fragment fragment : fragments) {
                if (fragment instanceof CommonWhiteDialogFragmentListener) {
                    CommonWhiteDialogFragmentListener listener = (CommonWhiteDialogFragmentListener) fragment;
                    mListeners.add(listener);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Fixed 311dp width, centered, with a 0.5 dim behind it.
            lp.width = SizeUtils.dp2px(311);
            lp.dimAmount = 0.5f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    public interface CommonWhiteDialogFragmentListener {
        void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment commonWhiteDialogFragment);

        void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment commonWhiteDialogFragment);
    }
}
