/*
 * Runs the real-name verification screen: after a consent dialog the user enters a name and an
 * 18-character ID number and, on the manual-review path, uploads front and back ID photos. The
 * isCharge flag comes from the launch intent and may be overwritten by the certifyType reply.
 * Together with artificial, it picks the submit path: either a manual-review request, or a
 * permission request followed by third-party initialisation and the automatic certify call. Photo
 * selection uploads each image and keeps the returned URL in icPicPositive or icPicReverse, which
 * check and both submit paths read. On a successful submit, setAuthenResult may post an
 * AuthenResultEvent before the screen finishes.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.common.utils.IPictureSelectorPermissionUtils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.AuthenResultEvent;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.ToastManager;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationActivity extends BaseActivity implements TextWatcher {
    private CustomActionBar mActionbar;
    private EditText mEtCertificatesNum, mEtRealName;
    private Button mBtnNext;
    private ImageView iv_add_id_img1, iv_add_id_img2;
    /**
     * Set from the certifyType reply. When it is true and isCharge is false, Next takes the
     * manual-review path and check demands both photos.
     */
    private Boolean artificial = false;
    /**
     * URL of the uploaded front photo (picker type 0); it stays null until an upload returns a
     * URL.
     */
    private String icPicPositive;
    /**
     * URL of the uploaded back photo (any non-zero picker type); it stays null until an upload
     * returns a URL.
     */
    private String icPicReverse;
    /**
     * Read from the realNameCouse extra and 0 when that extra is absent; only a non-zero value is
     * posted by setAuthenResult.
     */
    private int setResultCode;
    private LinearLayout  ic_ll;
    /**
     * Builds extras under the is_charge key, which initBeforeView reads back from the starting
     * intent.
     */
    public static Bundle createBundle(boolean isCharge) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CHARGE, isCharge);
        return bundle;
    }
    private static final String IS_CHARGE="is_charge";
    /**
     * Starts from the intent. When it is false, the certifyType reply replaces it with the inverse
     * of artificial, so afterwards it stays false only if the reply chose manual review.
     */
    private boolean isCharge=false;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        final Intent intent = getIntent();
        setResultCode = intent.getIntExtra("realNameCouse", 0);
        isCharge=intent.getBooleanExtra(IS_CHARGE,false);
        // Registered before the views exist; toPicSelector later calls obtain(this) on the same
        // service.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_authentication;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtCertificatesNum = findViewById(R.id.et_certificates_num);
        mEtRealName = findViewById(R.id.et_real_name);
        mBtnNext = findViewById(R.id.btn_next);
        iv_add_id_img1 = findViewById(R.id.iv_add_id_img1);
        iv_add_id_img2 = findViewById(R.id.iv_add_id_img2);
        ic_ll =findViewById(R.id.ic_ll);
        // Type 0 fills the front photo and type 1 the back; toPicSelector treats any non-zero type
        // as the back.
        iv_add_id_img1.setOnClickListener((ThrottleClickListener) v -> picSelector(0));
        iv_add_id_img2.setOnClickListener((ThrottleClickListener) v -> picSelector(1));
        mActionbar.setStyle(getString(R.string.app_real_name_certify));

        // Visibility follows only the intent value; the later certifyType reply changes isCharge
        // but does not touch this row.
        if(isCharge){
            ic_ll.setVisibility(View.GONE);
        }else{
            ic_ll.setVisibility(View.VISIBLE);
        }

        if(!isCharge) {
            // The reply sets artificial and flips isCharge to its inverse. For example, artificial
            // true gives isCharge false and so the manual path, while artificial false gives
            // isCharge true. On error, both flags stay false and Next uses the automatic path.
            SelfRepository.getInstance().certifyType(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        artificial = bean.getArtificial();
                        isCharge=!artificial;
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
        // check runs first and toasts the first rule that fails; nothing is sent when it returns
        // false.
        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
            final String cerNum = mEtCertificatesNum.getText().toString().trim();
            final String realName = mEtRealName.getText().toString().trim();
            if (!check(cerNum, realName, icPicPositive, icPicReverse)) {
                return;
            }
            //人工


            if (artificial&&!isCharge) {
                SelfRepository.getInstance().certifyByArtificial(realName, cerNum, icPicPositive, icPicReverse)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(bean -> {
                            if (bean == null || StringUtils.isEmpty(bean.getCertifyId())) {
                                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_fail));

                            } else {
                                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_post_success));
                                setAuthenResult();
                            }
                            finish();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            } else {

                // Automatic path: phone, camera and microphone are requested together, and the
                // subscriber receives a single boolean. Stream errors are only printed.
                CentralHub.getService(IPermissionApplyManager.class)
                        .requestPermission(
                                new PermissionApplyInfo("PHONE", false, false),
                                new PermissionApplyInfo("CAMERA", false, false), new PermissionApplyInfo("MICROPHONE", false, false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(granted -> {
                            if (granted) {
                                // The automatic certify call must wait until initFinish fires. It
                                // also runs only after the phone, camera and microphone
                                // permissions are all granted.
                                DataCenter.getInstance().initThirdAfterPrivacyAgreed(new DataCenter.InitListener() {
                                    @Override
                                    public void initFinish() {
                                        // Passes the current isCharge, which the certifyType reply
                                        // may have replaced. Only success toasts, posts the result
                                        // and finishes; errors are toasted and the form stays open
                                        // for another try.
                                        SelfRepository.getInstance().certify(realName, cerNum, icPicPositive, icPicReverse,isCharge)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                                                .subscribe(o -> {
                                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_success));
                                                    setAuthenResult();
                                                    finish();
                                                }, CentralHub.getService(IToast.class)::toastThrowable);
                                    }
                                });
                            } else {
                                // Denial only shows an error toast; pressing Next again repeats
                                // the whole request.
                                ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                            }
                        }, t -> t.printStackTrace());

            }
        });
        // Both fields share this activity as watcher, so an edit in either one re-evaluates the
        // button in afterTextChanged.
        mEtCertificatesNum.addTextChangedListener(this);
        mEtRealName.addTextChangedListener(this);
        // The consent dialog is shown on every creation, over a form whose listeners are already
        // wired.
        getCommonWhiteDialog().show();
    }
    /**
     * Back and outside touches cannot dismiss the dialog, so the user must choose. Cancel closes
     * the dialog and the whole screen, while confirm closes only the dialog. The text asks consent
     * to collect the real name and ID number.
     */
    private CommonWhiteDialog getCommonWhiteDialog()
    {
        CommonWhiteDialog mCommonDialog = new CommonWhiteDialog(AuthenticationActivity.this);

        mCommonDialog.setCancelable(false);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setTitle("实名认证提示");
        mCommonDialog.setContent("为了保障您的账号安全及功能正常使用，我们需要收集您的真实姓名及身份证号。此类信息仅用于完成国家相关法规要求的实名认证，我们承诺会严格保护您的个人信息安全。是否同意我们收集并使用您的相关信息？");
        mCommonDialog.setConfirm("同意");

        mCommonDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                AuthenticationActivity.this.finish();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {

                dialog.dismiss();
            }
        });

        return mCommonDialog;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }


    /**
     * Uses the verification event bus. With the default code 0 (no realNameCouse extra), nothing
     * is posted.
     */
    private void setAuthenResult() {
        if (setResultCode != 0) {
            VerifyRepository.getInstance().getEventBus().post(new AuthenResultEvent(setResultCode));
        }
    }

    /**
     * Hands toPicSelector to IPictureSelectorPermissionUtils as a callback, so the picker opens
     * only when that utility invokes it.
     */
    public void picSelector(int type) {
        IPictureSelectorPermissionUtils.picSelector(this, () -> toPicSelector(type));
    }

    /**
     * Picks one image, uploads it and keeps the first returned URL for the given side. The loading
     * indicator is shown once for the pick and again for the upload, and each is hidden in its own
     * doFinally.
     */
    public void toPicSelector(int type) {
        final ILoading loading = CentralHub.getService(ILoading.class);
        final IToast toast = CentralHub.getService(IToast.class);
        loading.showLoading();
        CentralHub.getService(IPictureSelectorRegister.class).obtain(this)

                .selectImage(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(loading::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(media -> {
                    // An empty selection ends here without any upload or toast.
                    if (media.isEmpty()) {
                        return;
                    }
                    final List<UploadInfoBean> infos = new ArrayList<>(media.size());
                    for (LocalMedia m : media) {
                        infos.add(LocalMediaUtil.createUploadInfoImage(m));
                    }
                    loading.showLoading();
                    SelfRepository.getInstance().uploadIcPhoto(infos, null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> {
                                loading.hideLoading();
                            })
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(urls -> {
                                // A null or empty URL list leaves the stored photo and the image
                                // view unchanged, with no toast.
                                if (urls == null || urls.isEmpty()) {
                                    return;
                                }
                                toast.toastInfo(R.string.app_mine_edit_info_load_success);
                                // Example: a pick from iv_add_id_img2 (type 1) stores urls.get(0)
                                // in icPicReverse and loads that URL into the same view.
                                if (type == 0) {
                                    icPicPositive = urls.get(0);
                                } else {
                                    icPicReverse = urls.get(0);
                                }
                                ImageUtil.getInstance().loadImage(this, urls.get(0), type == 0 ? iv_add_id_img1 : iv_add_id_img2, 0, null);
                            }, throwable -> {
                                toast.toastThrowable(throwable);
                            });
                }, toast::toastThrowable);
    }


    /**
     * The 18-digit ID format and a non-empty name decide the result, and for manual review both ID
     * photos too, which the review verifies.
     */
    private boolean check(String cerNum, String realName, String icPic, String icPic2) {
        // Rules run in order, and the first failure toasts and returns false. For example, a valid
        // ID with a blank name toasts the name prompt, and the photos are checked only when
        // artificial is true and isCharge is false.
        if (!RegexUtils.isIDCard18(cerNum)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_authentication_input_right_id);
            return false;
        }
        if (StringUtils.isEmpty(realName)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_authentication_put_realname);
            return false;
        }
        if (artificial && !isCharge && (StringUtils.isEmpty(icPic) || StringUtils.isEmpty(icPic2))) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_authentication_upload_id_photos);
            return false;
        }
        return true;
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts on edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enabling needs only a trimmed ID of exactly 18 characters and a non-empty name; the full
     * ID-card pattern is left to check. For example, 17 digits keeps the button gray and disabled,
     * while eighteen letters enable it but then fail check on submit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        final String cerNum = mEtCertificatesNum.getText().toString().trim();
        final String realName = mEtRealName.getText().toString().trim();
        if (cerNum.length() == 18
                && !StringUtils.isEmpty(realName)) {
            mBtnNext.setEnabled(true);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }
}
