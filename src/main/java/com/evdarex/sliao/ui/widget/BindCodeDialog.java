/*
 * Shows a centered dialog where the user enters a code and binds it through MoLiaoRepository.
 * Confirm trims the input, rejects an empty value with a toast, then shows the shared loading
 * indicator while bindCode runs and hides it when the request ends. A true result dismisses the
 * dialog and notifies the listener set through setListener. A false result only dismisses it. A
 * failure shows the error as a toast and keeps the dialog open so the user can retry.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class BindCodeDialog extends DialogFragment {
    private EditText codeET;
    private Button cancelBTN;
    private Button confirmBTN;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final View view = View.inflate(getContext(), R.layout.app_dialog_bind_code, null);
        codeET = view.findViewById(R.id.et_code);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            String code = codeET.getText().toString().trim();
            // The input is trimmed first, so a code made only of spaces counts as empty and no
            // request is sent.
            if (code.isEmpty()){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_login_dialog_bind_code);
                return;
            }
            CentralHub.getService(ILoading.class).showLoading();
            // doFinally hides the loading indicator on success, error or disposal alike. The
            // subscription is disposed at ON_DESTROY, so a late result never reaches a destroyed
            // fragment.
            MoLiaoRepository.getInstance().bindCode(code).observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bindCode -> {
                        // The dialog closes on any successful response. The listener hears only
                        // about a true result, and only if one was set.
                        dismiss();
                        if (bindCode) {
                            if (mListener != null){
                                mListener.loginCodeDialogSuccess(this);
                            }
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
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
        // getDialog() returns the dialog built in onCreateDialog by this point. The transparent
        // background lets the inflated layout's own background show instead of the default frame.
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // Fixed width of 340.67dp converted to pixels, with the height following the content
            // and an 80% dim behind the dialog.
            attributes.width = SizeUtils.dp2px(340.67f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.dimAmount = 0.80f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }


    /**
     * Optional: it stays null unless setListener is called, and the confirm handler checks for
     * that.
     */
    private LoginCodeDialogListener mListener;

    public void setListener(LoginCodeDialogListener listener) {
        this.mListener = listener;
    }

    public interface LoginCodeDialogListener {
        void loginCodeDialogSuccess(@NonNull BindCodeDialog dialog);
    }


}
