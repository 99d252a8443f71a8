/*
 * Runs a manual real-person verification screen. On creation it asks the repository for
 * certification type 1 and closes itself unless manual review is required. Tapping the sample
 * image rechecks that type and then offers camera or gallery through a chooser. The chosen picture
 * is kept in the localMedia field and submitted at once: the photo is uploaded, then the first
 * returned URL is posted with the code taken from the intent. Every subscription is bound to
 * ON_DESTROY, and picture selection uses the registration made in initBeforeView.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.config.CameraImageSelector;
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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.ToastManager;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 -- 实人认证申请界面
 */
public class MyRealRGAuthenticationActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private ImageView realAuthenticationTopIV;
    private Button toRealAuthenticationBTN;
    /**
     * Holds the latest certifyType answer; true means manual review, and every false answer closes
     * the screen.
     */
    private Boolean artificial = false;
    /**
     * Picture waiting to be uploaded. submitPic refuses to run while it is null, and toSelectPic
     * clears it before a new capture so a cancelled capture leaves nothing to send.
     */
    private LocalMedia localMedia = null;
    /**
     * Passed unchanged as the second argument of realArtificial. It is read from the
     * "realManCouse" extra and is 0 when the extra is absent.
     */
    private int setResultCode;


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_real_rg_authentication;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setResultCode = getIntent().getIntExtra("realManCouse", 0);

        mActionbar = findViewById(R.id.actionbar);
        realAuthenticationTopIV = findViewById(R.id.iv_real_authentication_top);
        toRealAuthenticationBTN = findViewById(R.id.btn_to_real_authentication);
        mActionbar.setStyle(getString(R.string.app_real_person_certify));

        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Gender 0 selects the _nv sample image. A missing local user or any other gender value
        // falls back to the _nan image.
        if (tUser != null && tUser.getGender() == 0) {
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nv);
        } else {
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nan);
        }
        // Checked up front so a user who does not need manual review is sent straight back. A
        // failed request only shows a toast and leaves the screen open.
        SelfRepository.getInstance()
                .certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    artificial = bean.getArtificial();
                    if (!artificial) {
                        finish();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);

        // Both lambdas are cast to ThrottleClickListener, so they are built as that listener type
        // rather than as a plain click listener.
        toRealAuthenticationBTN.setOnClickListener((ThrottleClickListener) v -> submitPic());

        realAuthenticationTopIV.setOnClickListener((ThrottleClickListener) v -> realPersonCertify());
    }

    /**
     * 上传图片
     */
    private void submitPic() {
        // Nothing has been picked yet, so the user is told to tap the sample image first and no
        // request is made.
        if (localMedia == null) {
            CentralHub.getService(IToast.class).toastError("请先点击示例图片选取图片认证");
            return;
        }
        List<UploadInfoBean> list = new ArrayList<>(1);
        list.add(LocalMediaUtil.createUploadInfoImage(localMedia));
        // Paired with the doFinally below, which hides the loading view on success, error or
        // disposal alike.
        CentralHub.getService(ILoading.class).showLoading();
        SelfRepository.getInstance()
                .uploadIcPhoto(list, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(urls -> {
                    // An empty or missing URL list ends quietly, with no toast, and the screen
                    // stays open.
                    if (urls == null || urls.isEmpty()) {
                        return;
                    }
                    // Only the first uploaded URL is sent for review, together with the code
                    // received from the intent.
                    SelfRepository.getInstance()
                            .realArtificial(urls.get(0), setResultCode)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(bean -> {
                                // Success needs a non-null response with a non-empty certify id.
                                // Both branches finish the activity, so the caller sees RESULT_OK
                                // only in the success case and the default result otherwise.
                                if (bean != null && !StringUtils.isEmpty(bean.getCertifyId())) {
                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_post_success));
                                    setResult(Activity.RESULT_OK);
                                } else {
                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_fail));
                                }
                                finish();
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 实人认证：人工审核时选取图片
     */
    private void realPersonCertify() {
        //获取认证类型
        SelfRepository.getInstance()
                .certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Branches on this response, which also refreshes the flag stored by the query
                    // in onViewCreated.
                    artificial = bean.getArtificial();
                    if (!artificial) {
                        finish();
                    } else {
                        Log.d("提示", "当前为人工上传~");
                        // Opens the camera/gallery chooser, whose pick is uploaded right away by
                        // toPicSelector.
                        picSelector();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);

    }

    /**
     * Requests the STORAGE permission and continues to toSelectPic only when it is granted. A
     * refusal shows a toast, and an error is only printed to the stack trace.
     */
    public void selectPic() {
        CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(new PermissionApplyInfo("STORAGE", true, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(granted -> {
                    if (granted) {
                        toSelectPic();
                    } else {
                        ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                    }
                }, Throwable::printStackTrace);
    }

    private void toSelectPic() {
        // Resets the pending picture and the sample image before capturing, so a cancelled or
        // failed capture shows the sample again and cannot be submitted.
        localMedia = null;
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (tUser != null && tUser.getGender() == 0) {
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nv);
        } else {
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nan);
        }
        CentralHub.getService(ILoading.class).showLoading();

        CentralHub.getService(IPictureSelectorRegister.class).obtain(this).captureImage()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The submit button is re-enabled however the capture ends, before the loading
                    // view is hidden.
                    toRealAuthenticationBTN.setEnabled(true);
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(media -> {
                    LocalMedia localMedia = media.get();

                    // Only a non-null picture replaces the pending one, and it is shown in place
                    // of the sample image, loaded from its real path.
                    if (localMedia == null) {
                        return;
                    }
                    this.localMedia = localMedia;
                    ImageUtil.getInstance().loadImageLocal(this, localMedia.getRealPath(), realAuthenticationTopIV, 0, null);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers this activity with the picture selector service during the pre-view step; the
        // later obtain(this) calls use that registration.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    public void picSelector() {
        // The chooser has two callbacks. Each goes through
        // IPictureSelectorPermissionUtils.picSelector, whose third argument is true for the camera
        // and false for the gallery, and reaches toPicSelector only through the callback that
        // helper runs.
        new CameraImageSelector(this, new CameraImageSelector.CameraImageSelectorClickListener() {
            @Override
            public void onCamera() {
                IPictureSelectorPermissionUtils.picSelector(MyRealRGAuthenticationActivity.this, false, true, () ->
                        toPicSelector(true));
            }

            @Override
            public void onImages() {
                IPictureSelectorPermissionUtils.picSelector(MyRealRGAuthenticationActivity.this, false, false, () ->
                        toPicSelector(false));
            }
        }).show();
    }

    /**
     * isCamera picks captureImage (true) or listForAvatar (false). Both paths store the result and
     * submit it immediately, with no preview step, so the image shown at the top stays the sample.
     */
    private void toPicSelector(boolean isCamera) {
        CentralHub.getService(ILoading.class).showLoading();
        if (isCamera) {
            CentralHub.getService(IPictureSelectorRegister.class).obtain(this).captureImage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(media -> {
                        // An empty result, such as a cancelled pick, ends here after the loading
                        // view has been hidden, and nothing is submitted.
                        if (!media.isPresent()) {
                            return;
                        }
                        this.localMedia = media.get();
                        submitPic();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            CentralHub.getService(IPictureSelectorRegister.class).obtain(this).listForAvatar()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(media -> {
                        // Same empty-result rule as the camera branch: the gallery was closed
                        // without a choice, so nothing is stored or submitted.
                        if (!media.isPresent()) {
                            return;
                        }
                        this.localMedia = media.get();
                        submitPic();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

}
