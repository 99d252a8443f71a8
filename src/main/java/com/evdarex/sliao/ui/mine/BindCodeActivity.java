/*
 * Screen for submitting a binding request in one of two ways: a code bound with a single call when
 * bindType is 0, or an entered value plus one to three screenshots when bindType is 1, where the
 * photos are uploaded first and their URLs are sent joined by commas. On creation it fetches an
 * existing parent ID; in code mode a fetched ID is written into the field and the submit button is
 * hidden. photoList is shared by the photo grid adapter, the picker, the delete handler, check()
 * and the submit handler. It holds the real photos plus the addTipPhoto placeholder, kept last
 * whenever fewer than maxPhotoNum photos exist. A TextWatcher enables the button only for non-zero
 * numeric input.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.common.utils.IPictureSelectorPermissionUtils;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class BindCodeActivity extends BaseActivity implements TextWatcher  {
    private CustomActionBar mActionbar;
    /**
     * 0 selects the single-call code binding in bind() and the parent-ID prefill in
     * initParentId(); 1 selects the upload-then-submit path and requires a photo in check().
     */
    private Integer bindType = 0;
    /**
     * Stays null until the parentId() request returns a value.
     */
    private Long parentId = null;
    private Button mBtnNext;
    private EditText codeET;
    private LinearLayout ic_ll;
    /**
     * Sentinel item rendered as the add-image tile; contains() and remove() find it by this one
     * instance.
     */
    private UploadInfoBean addTipPhoto;
    private BaseQuickAdapter<UploadInfoBean, BaseViewHolder> photoAdapter;
    private List<UploadInfoBean> photoList;
    /**
     * Cap on real photos, not counting the placeholder.
     */
    private int maxPhotoNum = 3;
    /**
     * Bundle key written by createBundle().
     */
    private static final String IS_CHARGE = "is_charge";

    /**
     * Packs the charge flag into a Bundle under IS_CHARGE for the caller to pass when starting
     * this screen.
     */
    public static Bundle createBundle(boolean isCharge) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CHARGE, isCharge);
        return bundle;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        // The action bar's right-hand action opens the list of past bind requests.
        mActionbar.setStyle("申请绑定", "记录", view -> {
            RouterImpl.getInstance().toMyBindCodeListActivity(BindCodeActivity.this);
        });

        RadioGroup rgTab = findViewById(R.id.rg_tab);
        // Checking the default tab before a listener is attached fires no callback, so the
        // listener never sees codeET or ic_ll while they are still null; rb_text matches the
        // initial bindType of 0.
        rgTab.check(R.id.rb_text);

        rgTab.setOnCheckedChangeListener((group, checkedId) -> {
            // Each branch sets bindType before initParentId(), because that method reads it to
            // decide the prefill and button visibility; any tab other than these two behaves like
            // code mode but shows ic_ll.
            if (checkedId == R.id.rb_audio) {
                codeET.setHint("请输入用户ID");
                bindType = 1;
                initParentId();
                ic_ll.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rb_text) {
                bindType = 0;
                initParentId();
                codeET.setHint("请输入邀请码");
                ic_ll.setVisibility(View.GONE);
            } else {
                codeET.setHint("请输入邀请码");
                bindType = 0;
                initParentId();
                ic_ll.setVisibility(View.VISIBLE);
            }
        });

        codeET = findViewById(R.id.et_real_name);
        mBtnNext = findViewById(R.id.btn_next);
        ic_ll = findViewById(R.id.ic_ll);
        // Hidden to match the default rb_text tab.
        ic_ll.setVisibility(View.GONE);

        // Result is delivered on the main thread and disposed at ON_DESTROY; a non-null response
        // copies its parentId and refreshes the field, while an error is shown as a toast.
        MoLiaoRepository.getInstance().parentId()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if (data != null) {
                        parentId = data.getParentId();
                        initParentId();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);

        // initPhotoRv() creates photoList and addTipPhoto, which the click handler wired here
        // reads only when the button is tapped.
        bind();
        initPhotoRv();

        bind();
    }

    /**
     * Wires the submit button and the text watcher.
     */
    private void bind() {
        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
                String code = codeET.getText().toString().trim();
                // An empty trimmed value stops here with a toast, before check() runs.
                if (code.isEmpty()) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_login_dialog_bind_code);
                    return;
                }
                if (!check(code)) {
                    return;
                }

                // Code mode: one bindCode(code) call; only a true result shows the success toast,
                // and the screen stays open.
                if (bindType == 0) {
                    CentralHub.getService(ILoading.class).showLoading();
                    MoLiaoRepository.getInstance().bindCode(code)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> {
                                CentralHub.getService(ILoading.class).hideLoading();
                            }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BindCodeActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(bind -> {
                                if (bind) {
                                    CentralHub.getService(IToast.class).toastInfo("操作成功!");
                                }
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                } else {
                    CentralHub.getService(ILoading.class).showLoading();
                    List<UploadInfoBean> uploadInfoBeans = new ArrayList<>();
                    // Strips the placeholder before upload. Example: [p1, p2, tip] gives [p1, p2];
                    // with three photos the placeholder is absent and the list is copied whole.
                    if (!photoList.contains(addTipPhoto)) {
                        uploadInfoBeans.addAll(photoList);
                    } else {
                        for (int i = 0; i < photoList.size(); i++) {
                            UploadInfoBean photo = photoList.get(i);
                            if (!photo.isAddTip()) {
                                uploadInfoBeans.add(photo);
                            }
                        }
                    }

                    // The upload emits the uploaded URLs; the submit request below runs only after
                    // it succeeds.
                    SelfRepository.getInstance().uploadIcPhoto(uploadInfoBeans, null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> {
                                CentralHub.getService(ILoading.class).hideLoading();
                            }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BindCodeActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(urls -> {
                                // A null or empty URL list ends the flow with no request and no
                                // message; doFinally still hides the loading.
                                if (urls != null && !urls.isEmpty()) {
                                    // Joins without a trailing comma, e.g. [a, b, c] becomes
                                    // "a,b,c".
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int i = 0; i < urls.size(); i++) {
                                        String image = urls.get(i);
                                        stringBuilder.append(image);
                                        if (i != urls.size() - 1) {
                                            stringBuilder.append(",");
                                        }
                                    }

                                    // A second loading is shown for the chained request and hidden
                                    // by its own doFinally.
                                    CentralHub.getService(ILoading.class).showLoading();
                                    // Sends bindType, the entered value and the joined URLs; a
                                    // true result toasts and closes the screen.
                                    MoLiaoRepository.getInstance().bindCode(bindType,code, stringBuilder.toString())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doFinally(() -> {
                                                CentralHub.getService(ILoading.class).hideLoading();
                                            }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BindCodeActivity.this, Lifecycle.Event.ON_DESTROY)))
                                            .subscribe(bind -> {
                                                if (bind) {
                                                    CentralHub.getService(IToast.class).toastInfo("已提交审核~");
                                                    finish();
                                                }
                                            }, CentralHub.getService(IToast.class)::toastThrowable);
                                }
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }

        });

        codeET.addTextChangedListener(this);
    }

    /**
     * Builds a three-column grid whose adapter is backed directly by photoList, so every change to
     * the list is followed by notifyDataSetChanged().
     */
    private void initPhotoRv() {
        RecyclerView rvPhoto = findViewById(R.id.rv_photo);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        // Capacity leaves room for maxPhotoNum photos plus the placeholder.
        photoList = new ArrayList<>(maxPhotoNum + 1);
        addTipPhoto = new UploadInfoBean();
        addTipPhoto.setAddTip(true);
        photoList.add(addTipPhoto);
        photoAdapter = new BaseQuickAdapter<UploadInfoBean, BaseViewHolder>(R.layout.app_item_user_album_image, photoList) {

            @Override
            protected void convert(@NotNull BaseViewHolder helper, UploadInfoBean uploadLocalMedia) {
                ImageView imageView = helper.getView(R.id.iv_add_image);
                // The delete icon appears only on real photos; the placeholder shows the add-image
                // resource, while photos load from their local path.
                helper.setVisible(R.id.iv_del, !uploadLocalMedia.isAddTip());
                helper.setVisible(R.id.iv_image_and_video_cover, false);
                helper.setVisible(R.id.iv_add_image, true);
                if (uploadLocalMedia.isAddTip()) {
                    imageView.setImageResource(R.mipmap.app_user_album_add_image);
                } else {
                    ImageUtil.getInstance().loadImageLocal(BindCodeActivity.this, uploadLocalMedia.getLocalPath(), imageView, null);
                }
            }
        };

        photoAdapter.addChildClickViewIds(R.id.iv_del);

        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Only a tap on the placeholder opens the picker; taps on real photos do nothing.
                UploadInfoBean bean = photoList.get(position);
                if (bean.isAddTip()) {
                    toPicSelector();
                }
            }
        });

        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.iv_del) {
                    // After removal the placeholder is appended again if below the cap. Example:
                    // [p1, p2, p3] minus p2 gives [p1, p3] with size 2, then [p1, p3, tip].
                    photoList.remove(position);
                    if (photoList.size() < maxPhotoNum) {
                        if (!photoList.contains(addTipPhoto)) {
                            photoList.add(addTipPhoto);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });

        rvPhoto.setAdapter(photoAdapter);
    }

    /**
     * Always clears the field first, which runs afterTextChanged and disables the button. In code
     * mode with a known parent ID the ID is shown and the button hidden, so no second binding can
     * be sent; otherwise the button is shown.
     */
    private void initParentId() {
        codeET.setText("");
        if (bindType == 1) {
            mBtnNext.setVisibility(View.VISIBLE);
        } else if (bindType == 0) {
            if (parentId != null) {
                codeET.setText(parentId + "");
                mBtnNext.setVisibility(View.GONE);
            } else {
                mBtnNext.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_bindcode;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers this activity with the picture selector service before views exist;
        // toPicSelector() later obtains the selector for this activity.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    /**
     * Runs the permission helper, handing it toPicSelector as the action to perform.
     */
    public void picSelector(int index) {
        IPictureSelectorPermissionUtils.picSelector(this, this::toPicSelector);
    }

    /**
     * Requests only the remaining slots: maxPhotoNum minus real photos. Example: [p1, tip] gives 3
     * - (2 - 1) = 2.
     */
    public void toPicSelector() {
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class).obtain(this)
                .selectImage(maxPhotoNum - (photoList.contains(addTipPhoto) ? (photoList.size() - 1) : (photoList.size())))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BindCodeActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    // Cancelling or picking nothing leaves the list unchanged.
                    if (list.isEmpty()) {
                        return;
                    }
                    List<UploadInfoBean> uploadLocalMedia = new ArrayList<>(list.size());
                    for (LocalMedia localMedia : list) {
                        uploadLocalMedia.add(LocalMediaUtil.createUploadInfoImage(localMedia));
                    }
                    // Inserting at size - 1 places new photos before the placeholder. Example:
                    // [p1, tip] plus a, b gives [p1, a, b, tip]; size 4 exceeds 3, so the
                    // placeholder is removed, leaving [p1, a, b].
                    photoList.addAll(photoList.size() - 1, uploadLocalMedia);
                    if (photoList.size() > maxPhotoNum) {
                        if (photoList.contains(addTipPhoto)) {
                            photoList.remove(addTipPhoto);
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Returns false after a toast when the value is empty, or when bindType is 1 and no real photo
     * has been added; otherwise returns true.
     */
    private boolean check(String realName) {
        if (StringUtils.isEmpty(realName)) {
            CentralHub.getService(IToast.class).toastInfo("请输入绑定信息");
            return false;
        } else {
            if (bindType == 1) {
                // the add-image placeholder is not a real photo
                int photoCount = photoList.contains(addTipPhoto) ? photoList.size() - 1 : photoList.size();
                if (photoCount == 0) {
                    CentralHub.getService(IToast.class).toastInfo("请上传邀请截图");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only afterTextChanged carries logic; this and onTextChanged are required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reads the field rather than s and enables the button only for a value that parses as a
     * non-zero long. Example: "007" parses to 7 and enables it, while "abc" or a number beyond the
     * long range throws and disables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String code = codeET.getText().toString().trim();
        if (!StringUtils.isEmpty(code)) {
            try {
                long number = Long.parseLong(code);
                if (number == 0) {
                    // Clearing the field re-enters this method with empty text, which also
                    // disables the button, so "0" or "000" can never stay in the field.
                    codeET.setText("");
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                } else {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
                }

           }catch (Exception e){
               mBtnNext.setEnabled(false);
               mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
           }
        } else {
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }
}
