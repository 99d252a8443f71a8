/*
 * Asks the server to let the current user join a given family, with a short message typed by the
 * user. The family id goes into the fragment arguments in newInstance and is read back in
 * onCreate. The confirm button stops early if the user already has a family. Otherwise it sends
 * the request and waits for the result on the main thread. A success toast and dismiss follow, and
 * any error is shown as a toast. onStart then shows the window centered, wrapping its content,
 * over a 0.4 dim.
 */
package com.evdarex.sliao.ui.message.family.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class ApplyJoinFamilyDialog extends DialogFragment {

    private static final String FAMILY_ID = "family_id";
    /**
     * The family the request goes to. It is read from the arguments in onCreate, so it is restored
     * when the system recreates the fragment.
     */
    private long familyId;

    /**
     * The dialog must be built through this factory, because onCreate calls requireArguments,
     * which throws when no arguments were set.
     */
    public static ApplyJoinFamilyDialog newInstance(long familyId) {
        ApplyJoinFamilyDialog dialog = new ApplyJoinFamilyDialog();
        Bundle args = new Bundle();
        args.putLong(FAMILY_ID, familyId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key gives 0 here, not an exception.
        this.familyId = requireArguments().getLong(FAMILY_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_apply_join_family, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning false lets the touch carry on to the rest of the view, so hiding the keyboard
        // does not eat taps.
        view.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(v);
            return false;
        });
        EditText etInputContext = view.findViewById(R.id.et_input_context);
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            //用户必须没有家族 才可以去申请加入
            if (SelfRepository.getInstance().getSelfFamilyIdFromLocal() != null) {
                // The check uses only the locally cached family id, so no request is sent while
                // that cache holds a value.
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_apply_join_family_tip_exist);
                return;
            }
            // The text is sent as typed; an empty field sends an empty string. The subscription is
            // disposed at ON_DESTROY, so a late result cannot toast or dismiss a destroyed
            // fragment.
            MoLiaoRepository
                    .getInstance()
                    .applyJoinFamily(familyId,etInputContext.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(optional -> {
                        CentralHub
                                .getService(IToast.class)
                                .toastInfo(R.string.app_dialog_apply_join_family_tip_success);
                        // The dialog closes only on success. After an error it stays open, so the
                        // user can edit and retry. The answer may come after the host saved its
                        // state, in the background.
                        dismissAllowingStateLoss();
                    },CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull makes a missing dialog fail here at once, not at a later null
        // dereference.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        //去除背景padding
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }
        // Window attributes are read, changed and written back with setAttributes, because
        // changing the copy alone does not resize the window.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams. WRAP_CONTENT;
        /* dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗。*/
        params.dimAmount =0.4f;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
