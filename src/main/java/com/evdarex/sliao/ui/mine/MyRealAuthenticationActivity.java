/*
 * Runs real-person certification: it shows images picked by the local user's gender, then sends
 * the user either to a manual review screen or through an in-app certification. The button opens a
 * confirm dialog, and confirm calls realPersonCertify. That method asks the server for the
 * certification type, then either routes to manual review or requests phone and microphone
 * permissions, sets up third-party components and starts the certification. checkState shows the
 * current result and closes the screen for the passed or pending states; it runs on open when no
 * result code was passed, and after any RESULT_OK result. When a caller passed a nonzero code, the
 * outcome is posted as an AuthenResultEvent on the verify event bus.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.AuthenResultEvent;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.ToastManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Listens to the confirm dialog's buttons; both callbacks accept only FRAGMENT_TAG_CONFIRM.
 */
public class MyRealAuthenticationActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String FRAGMENT_TAG_PREFIX = MyRealAuthenticationActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CONFIRM = FRAGMENT_TAG_PREFIX + "confirm";

    private CustomActionBar mActionbar;
    private ImageView realAuthenticationTopIV;
    private ImageView exampleIV;
    private Button toRealAuthenticationBTN;
    /**
     * Written by both certifyType replies; it is read only by the branch right after the second
     * write.
     */
    private Boolean artificial = false;//true代表真实有人工审核

    /**
     * Read from the realManCouse extra, default 0; a nonzero value is forwarded to the manual
     * review route and carried in AuthenResultEvent.
     */
    private int setResultCode;//0代表没有希望回调结果的code

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setResultCode = getIntent().getIntExtra("realManCouse", 0);
        mActionbar = findViewById(R.id.actionbar);
        realAuthenticationTopIV = findViewById(R.id.iv_real_authentication_top);
        exampleIV = findViewById(R.id.iv_example);
        toRealAuthenticationBTN = findViewById(R.id.btn_to_real_authentication);

        mActionbar.setStyle(getString(R.string.app_real_person_certify));
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Gender 0 picks the _nv image pair; any other gender, or no locally stored user, picks
        // the _nan pair.
        if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0) {
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nv);
            exampleIV.setImageResource(R.mipmap.app_real_authentication_example_nv);
        } else {
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nan);
            exampleIV.setImageResource(R.mipmap.app_real_authentication_example_nan);
        }
        // Fills artificial early; a tap fetches the type again and goes by that answer.
        SelfRepository.getInstance()
                .certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyType -> {
                    artificial = certifyType.getArtificial();
                }, CentralHub.getService(IToast.class)::toastThrowable);


        // The cast makes the lambda the onThrottleClick of a ThrottleClickListener, which is what
        // setOnClickListener receives; a tap only opens the confirm dialog.
        toRealAuthenticationBTN.setOnClickListener((ThrottleClickListener) view -> {
            showConfirmDialog();
        });

        // Without a result code the state is checked at once, so a user who has passed or is under
        // review sees the dialog and leaves; callers passing a code skip this on open.
        if (setResultCode == 0)
            checkState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_real_authentication;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Does nothing when the code is 0, so both finishing paths can call it without checking.
     */
    private void setAuthenResult() {
        if (setResultCode != 0)
            VerifyRepository.getInstance().getEventBus().post(new AuthenResultEvent(setResultCode));
    }

    private void realPersonCertify() {
        // Disabled for the whole flow. The artificial branch, a refused permission, a failed type
        // request and the final doFinally are where it is enabled again.
        toRealAuthenticationBTN.setEnabled(false);
        // doOnError sits before subscribe, so a failed type request both re-enables the button and
        // still reaches the toast handler.
        SelfRepository.getInstance()
                .certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> toRealAuthenticationBTN.setEnabled(true))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyType -> {
                    artificial = certifyType.getArtificial();
                    // Manual review: the button is freed at once, the result code goes to the
                    // review screen, and this screen stays open.
                    if (artificial) {
                        toRealAuthenticationBTN.setEnabled(true);
                        RouterImpl.getInstance().toRgAuthentication(this, setResultCode);
                        return;
                    }
                    // Both permissions must be granted; a refusal re-enables the button and shows
                    // a toast, while an error from the request is only printed.
                    CentralHub.getService(IPermissionApplyManager.class).requestPermission(
                            new PermissionApplyInfo("PHONE", false, false),
                            new PermissionApplyInfo("MICROPHONE", false, false))
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    //同意
                                    DataCenter.getInstance().initThirdAfterPrivacyAgreed(new DataCenter.InitListener() {
                                        @Override
                                        public void initFinish() {
                                            // Starts only from initFinish, once third-party setup
                                            // reports done; doFinally frees the button on success
                                            // or failure.
                                            SelfRepository.getInstance()
                                                    .realPersonCertify()
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doFinally(() -> toRealAuthenticationBTN.setEnabled(true))
                                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                                                    .subscribe(certifyState -> {
                                                        // A present state posts the event when a code was
                                                        // given; success finishes the screen either way,
                                                        // while an error only toasts and leaves it open.
                                                        if (certifyState.isPresent())
                                                            setAuthenResult();
                                                        finish();
                                                    }, CentralHub.getService(IToast.class)::toastThrowable);
                                        }
                                    });
                                } else {
                                    toRealAuthenticationBTN.setEnabled(true);
                                    ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                                }
                            }, Throwable::printStackTrace);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result re-checks the state whatever the request code, so a screen started
        // for a result that returns success shows the outcome here.
        if (resultCode == Activity.RESULT_OK) {
            checkState();
        }
    }

    private void checkState() {
        SelfRepository.getInstance()
                .realCertifyState()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyState -> {
                    // Only state 1 (passed text) and 0 (under-review text) show the dialog; any
                    // other state leaves the screen open for another attempt.
                    if (certifyState.getState() == 1 || certifyState.getState() == 0) {
                        CommonTipDialog dialog = new CommonTipDialog(this);
                        dialog.setTitle("认证提示~");
                        dialog.setCancelable(true);
                        dialog.setContent("您的认证" + (certifyState.getState() == 1 ? "已通过!" : "正在审核中!请留意助手消息!"));
                        // The dialog's button listener only dismisses, so closing ends up here,
                        // which posts the event when a code was given and finishes the screen.
                        dialog.setOnDismissListener(dialog1 -> {
                            setAuthenResult();
                            finish();
                        });
                        dialog.setListener(dialog1 -> {
                            if (dialog1 != null)
                                dialog1.dismiss();
                        });
                        dialog.show();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showConfirmDialog() {
        // The tag lookup stops a repeat tap from stacking a second dialog; showNow adds it at
        // once, so the lookup sees it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM) == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_dialog_real_authentication_confirm_title), getString(R.string.app_dialog_real_authentication_confirm_content), getString(R.string.app_dialog_real_authentication_confirm_confirm), getString(R.string.app_dialog_real_authentication_confirm_cancel), null).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        if (tag.equals(FRAGMENT_TAG_CONFIRM)) {
            // The dialog's cancel button does not just close it: it opens the user edit
            // information screen.
            RouterImpl.getInstance().toUserEditInformation(this);
        } else {
            // Any other tag throws an Error, since this activity shows no other white dialog.
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        if (FRAGMENT_TAG_CONFIRM.equals(tag)) {
            // This is the only call into realPersonCertify.
            realPersonCertify();
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }
}
