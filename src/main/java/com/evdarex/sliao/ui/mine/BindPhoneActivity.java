/*
 * Lets the user bind, verify or change a phone number with an SMS code. The mode comes from an int
 * type in the launch extras and is kept across recreation. Type 0 binds the typed number. Type 1
 * shows the current number locked, verifies it with the code, and reopens this screen as type 2
 * with the token the server returns. Type 2 changes to the typed number using that token. The code
 * button starts a countdown and requests a code, falling back to a captcha dialog when the server
 * asks for one, while the confirm button is enabled by text watchers and, after check, sends the
 * request for the current type.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CountdownTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Serves as its own throttled click listener for both buttons and as the captcha dialog's
 * listener, so that dialog's result arrives in loginCodeDialogSuccess.
 */
public class BindPhoneActivity extends BaseActivity implements ThrottleClickListener, LoginCodeDialog.LoginCodeDialogListener {
    private static final String NAME = BindPhoneActivity.class.getName();
    /**
     * Keys are built from the class name so they don't clash with other extras; createBundle,
     * initBeforeView and onSaveInstanceState all use these same three keys.
     */
    private static final String EXT_TYPE = NAME + ".Type";
    private static final String EXT_PHONE = NAME + ".Phone";
    private static final String EXT_TOKEN = NAME + ".token";
    private static final String FRAGMENT_TAG_PREFIX = BindPhoneActivity.class.getName() + "_";
    /**
     * Used both to show the captcha dialog and to look it up, so at most one copy is open.
     */
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";


    private CustomActionBar mActionbar;
    private EditText mEtPhone;
    private EditText mEtCode;
    private CountdownTextView mCtvCode;
    private Button mBtnConfirm;

    /**
     * 0 binds, 1 verifies the current number, 2 changes it with a token; any other value gets the
     * modify title, and its confirm sends nothing.
     */
    private int type;
    /**
     * Only used in type 1, as the locked field text and as the number sent for the code and for
     * verification.
     */
    private String extPhone;
    /**
     * Token returned by the type 1 verification and sent with changePhone in type 2; type 0 and
     * type 1 screens are not given one by the flow shown here.
     */
    private String token;

    /**
     * Type 1 callers pass the current phone; the hop to type 2 passes a null phone and the verify
     * token.
     */
    public static Bundle createBundle(int type, String phone, String token) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_PHONE, phone);
        bundle.putString(EXT_TOKEN, token);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A fresh launch reads the intent extras; after recreation the saved bundle holds the same
        // keys, so the mode and token survive.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        type = savedInstanceState.getInt(EXT_TYPE);
        extPhone = savedInstanceState.getString(EXT_PHONE);
        token = savedInstanceState.getString(EXT_TOKEN);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXT_TYPE, type);
        outState.putString(EXT_PHONE, extPhone);
        outState.putString(EXT_TOKEN, token);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_bind_phone;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mCtvCode = findViewById(R.id.ctv_code);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mCtvCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // Shows the remaining seconds, e.g. "(59s)".
        mCtvCode.setCountdownTextGenerator(countdownTextView -> "(" + countdownTextView.getCurrentSecond() + "s)");

        if (type == 0) {
            mActionbar.setStyle(getString(R.string.app_bind_phone_title));
        } else if (type == 1) {
            mActionbar.setStyle(getString(R.string.app_mine_modify_bind_phone_title));
            mBtnConfirm.setText(R.string.app_mine_modify_bind_phone_next);
            // Set before initEt attaches the watchers, so this text does not trigger checkEt; the
            // field is locked because type 1 always verifies extPhone.
            mEtPhone.setText(extPhone);
            mEtPhone.setEnabled(false);
        } else {
            mActionbar.setStyle(getString(R.string.app_mine_modify_bind_phone_title));
        }

        initEt();
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    private void initEt() {
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
    }

    /**
     * Confirm becomes clickable only when both trimmed fields are non-empty, so whitespace-only
     * input counts as empty; the phone format is checked later in check().
     */
    private void checkEt() {
        String phoneStr = mEtPhone.getText().toString().trim();
        String codeStr = mEtCode.getText().toString().trim();
        if (!StringUtils.isEmpty(phoneStr) && !StringUtils.isEmpty(codeStr)) {
            mBtnConfirm.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            mBtnConfirm.setClickable(true);
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
            mBtnConfirm.setClickable(false);
        }
    }

    @Override
    public void onThrottleClick(View view) {
        int id = view.getId();
        if (id == R.id.ctv_code) {
            getCode();
        } else if (id == R.id.btn_confirm) {
            if (check()) {
                bindPhone(type);
            }
        }
    }

    private void getCode() {
        String phoneStr = mEtPhone.getText().toString().trim();
        // Type 1 skips the format check because the request sends extPhone, not the field text.
        if (!ValidUtil.isValidMobile(phoneStr) && type != 1) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_input_correct_phone);
            return;
        }
        // Started before the request so further taps are held off while it runs; each failure path
        // below stops it again.
        mCtvCode.start();
        // Disposed at ON_DESTROY, so a reply that comes after the screen is gone is dropped.
        CommonRepository.getInstance()
                .getVerify((type == 1) ? extPhone : phoneStr, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BindPhoneActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(verifyBean -> {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_code_send_success));
                }, throwable -> {
                    // When the server demands a captcha, one is fetched and shown in the dialog;
                    // the countdown stops when that fetch ends either way, and
                    // loginCodeDialogSuccess restarts it once the dialog has sent the code.
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_CAPTCHA) {
                        CommonRepository.getInstance()
                                .getCaptcha()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> mCtvCode.stop())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                                        .from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(captchaBean -> showCaptchaDialog(phoneStr, captchaBean),
                                        CentralHub.getService(IToast.class)::toastThrowable);
                    } else {
                        mCtvCode.stop();
                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                    }
                });
    }

    /**
     * The scope provider gets no event here, so AutoDispose ends at the event matching the current
     * state; a click comes while resumed, so a reply after ON_PAUSE is dropped.
     */
    private void bindPhone(int type) {
        String phoneStr = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (type == 0) {
            SelfRepository.getInstance()
                    .bindPhone(phoneStr, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(aBoolean -> {
                        // A false result leaves the screen open with no message; errors go to the
                        // toast service.
                        if (aBoolean) {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_bind_success);
                            finish();
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else if (type == 1) {
            SelfRepository.getInstance()
                    .verifyPhone(extPhone, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(verifyPhone -> {
                        //跳转到绑定手机页面
                        RouterImpl.getInstance().toBindPhone(this, 2, null, verifyPhone.getToken());
                        // Type 1 hands off to a new type 2 screen with a null phone and the verify
                        // token, then finishes so back does not return to the verify step.
                        finish();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else if (type == 2) {
            // Sends the typed number and code with the token saved from the type 1 step.
            SelfRepository.getInstance()
                    .changePhone(phoneStr, code, token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_change_success);
                            finish();
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

    private boolean check() {
        String phoneStr = mEtPhone.getText().toString().trim();
        String codeStr = mEtCode.getText().toString().trim();
        // Only type 0 validates the phone format: type 1 uses the locked extPhone, and type 2
        // sends the field as typed.
        if (type == 0 && !ValidUtil.isValidMobile(phoneStr)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_input_correct_phone);
            return false;
        }
        // Every type needs a code; an empty one shows a prompt and blocks the request.
        if (StringUtils.isEmpty(codeStr)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_input_code);
            return false;
        }
        return true;
    }

    private void showCaptchaDialog(String phoneStr, CaptchaBean captchaBean) {
        // showNow commits at once, so a second captcha error right after finds the dialog by tag
        // and opens no other.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phoneStr, captchaBean)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }


    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        // Called once the captcha dialog has got a code sent; the countdown, stopped when the
        // captcha fetch ended, runs again.
        CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_code_send_success));
        mCtvCode.start();
    }
}
