/*
 * Asks for an image captcha before a login code is sent. It shows the captcha image, lets the user
 * fetch a new captcha, and submits the phone, captcha id and typed code for verification. On
 * success it dismisses and notifies the host Activity. mCaptcha is shared by refresh and submit,
 * so a submission always pairs the code with the captcha shown last. The host must implement
 * LoginCodeDialogListener, which onAttach enforces.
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
import android.widget.EditText;
import android.widget.ImageView;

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
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class LoginCodeDialog extends DialogFragment {
    private LoginCodeDialogListener mListener;
    private ImageView codeIV;
    private EditText codeET;
    private ImageView refreshIV;
    private Button cancelBTN;
    private Button confirmBTN;

    private static final String ARG_PHONE = "phone";
    private static final String ARG_CAPTCHA = "captcha";
    private String mPhone;
    private CaptchaBean mCaptcha;

    /**
     * Both values travel in the arguments, so the fragment can be recreated with them.
     */
    public static LoginCodeDialog newInstance(String phone, CaptchaBean captcha) {
        LoginCodeDialog fragment = new LoginCodeDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        args.putParcelable(ARG_CAPTCHA, captcha);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fields are read here, before onCreateDialog. A captcha is required, because onCreateDialog
     * loads its URL at once.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        mPhone = args.getString(ARG_PHONE);
        mCaptcha = args.getParcelable(ARG_CAPTCHA);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_login_code, null);
        codeET = view.findViewById(R.id.et_code);
        codeIV = view.findViewById(R.id.iv_code);
        refreshIV = view.findViewById(R.id.iv_refresh);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        //验证码:刷新
        ImageUtil.getInstance().loadImage(requireContext(), mCaptcha.getCaptchaUrl(), codeIV, 0, null);
        // A successful refresh replaces mCaptcha and reloads the image, so the next submit uses
        // the new captcha id. A failure shows a toast and keeps the old captcha. AutoDispose ends
        // the request at the lifecycle event matching the current state.
        refreshIV.setOnClickListener((ThrottleClickListener) v -> CommonRepository.getInstance()
                .getCaptcha()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(captcha -> {
                    mCaptcha = captcha;
                    ImageUtil.getInstance().loadImage(requireContext(), mCaptcha.getCaptchaUrl(), codeIV, 0, null);
                }, CentralHub.getService(IToast.class)::toastThrowable)
        );

        //验证码:取消
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());

        //验证码:提交
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Surrounding spaces are removed. An empty code only shows a toast, and no request is
            // sent.
            String code = codeET.getText().toString().trim();
            if (code.isEmpty()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_login_dialog_image_verify);
                return;
            }
            // doFinally hides the loading indicator on success, on error, and on disposal at
            // ON_DESTROY, so it never stays up.
            CentralHub.getService(ILoading.class).showLoading();
            CommonRepository.getInstance()
                    .getVerify(mPhone, mCaptcha.getCaptchaId(), code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        // The dialog is dismissed before the listener is called. The listener
                        // receives this dialog, so it can read the phone through getPhone.
                        dismiss();
                        mListener.loginCodeDialogSuccess(this);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Throws if the host Activity does not implement LoginCodeDialogListener, so mListener
            // is set before any submit.
            this.mListener = (LoginCodeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement LoginCodeDialogListener");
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
            // Fixed 340.67dp width, centered, with a strong 0.8 dim behind it.
            lp.width = SizeUtils.dp2px(340.67f);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.8f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    public interface LoginCodeDialogListener {
        void loginCodeDialogSuccess(LoginCodeDialog loginCodeDialog);
    }

    /**
     * Returns the phone given to newInstance, for use by the listener after a successful
     * verification.
     */
    public String getPhone() {
        return mPhone;
    }
}
