/*
 * Shows a share card for the signed-in user: a greeting with the locally stored nickname, the
 * invitation code, a banner image and a QR image, plus buttons that share through ShareUtil, copy
 * an invitation link or save the card as a JPEG. onCreateDialog wires every view and starts loads
 * for the invitation code, the banner and the QR image, and each result is applied on the main
 * thread. Saving renders the ll_share_img layout into a bitmap, requests storage permission,
 * writes the bitmap under DCIM and asks the media scanner to index it. onStart pins the window to
 * the bottom of the screen at full width.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Acts as its own ThrottleClickListener for the four share buttons; onThrottleClick tells them
 * apart by view id.
 */
public class UserShareDialog extends DialogFragment implements ThrottleClickListener {
    private TextView tv_save;
    private ImageView share_img;
    private ImageView share_img_qr;
    private TextView tv_user_nickname;
    private TextView weixinTV;
    private TextView friendCircleTV;
    private TextView qqTV;
    private TextView linkTV;
    private TextView tv_code;
    /**
     * Holds the last invitation code passed to setCode and starts as an empty string.
     */
    private String code="";

    public static UserShareDialog newInstance() {
        return new UserShareDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_user_mine_share, null);
        weixinTV = view.findViewById(R.id.tv_weixin);
        tv_user_nickname = view.findViewById(R.id.tv_user_nickname);
        friendCircleTV = view.findViewById(R.id.tv_friend_circle);
        qqTV = view.findViewById(R.id.tv_qq);
        linkTV = view.findViewById(R.id.tv_link);
        tv_save = view.findViewById(R.id.tv_save);//保存到相册
        tv_code = view.findViewById(R.id.tv_code);//邀请码

        // May be null; then the greeting keeps the layout's own text and the QR url uses userId 0.
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if(userInfo != null){
            String nick = userInfo.getNickName();
            String nickName = "Hi,"+"我是" + nick;
            tv_user_nickname.setText(nickName);
        }


        //初始化 邀请码
        MoLiaoRepository.getInstance().getSelfInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    // The code arrives later than the views are built; setCode copes with a null
                    // code and with tv_code being absent.
                    setCode(r.getCode());
                }, throwable -> {
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });

        share_img = view.findViewById(R.id.share_img);//内容体
        share_img_qr = view.findViewById(R.id.share_img_qr);//二维码图片

        share_img.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewTreeObserver vto = share_img.getViewTreeObserver();
        // Runs once: the listener removes itself on the first layout pass, then sets the banner
        // height to 40% of the screen height, so a 2400 px tall display gives 960 px.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                share_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = (int) (requireContext().getResources().getDisplayMetrics().heightPixels * 0.4);
                ViewGroup.LayoutParams layoutParams = share_img.getLayoutParams();
                layoutParams.height = height;
                share_img.setLayoutParams(layoutParams);
            }
        });

        // The null checks let a layout without either image view skip that load instead of
        // failing.
        if (share_img != null) {
            initShareImg();
        }
        if (share_img_qr != null) {
            initShareQrImg(userInfo);
        }

        weixinTV.setOnClickListener(this);
        friendCircleTV.setOnClickListener(this);
        qqTV.setOnClickListener(this);
        linkTV.setOnClickListener(this);

        // Captured once and used by the save listener, which renders exactly this subtree into the
        // saved image.
        ConstraintLayout rootView = view.findViewById(R.id.ll_share_img);
        tv_save.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The bitmap is taken when the button is tapped, before the permission request, so
                // the saved file shows the card as it looked at the tap; drawing the view into a
                // Canvas backed by that bitmap renders it again into the same pixels.
                rootView.setDrawingCacheEnabled(true);
                Bitmap bitmap = rootView.getDrawingCache();
                Canvas canvas = new Canvas();
                canvas.setBitmap(bitmap);
                rootView.draw(canvas);

                // Only a result that equals Boolean.TRUE saves the file; any other emitted value
                // shows the no-permission toast.
                CentralHub.getService(IPermissionApplyManager.class)
                        .requestPermission(
                                new PermissionApplyInfo("STORAGE", false,false)
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                r -> {
                                    if (Boolean.TRUE.equals(r)) {
                                        //1、保存到相册
                                        String packName = requireActivity().getPackageName().replace(".","_");
                                        // YMD becomes the local time as yyyy-MM-dd-HH-mm-ss, NOW
                                        // becomes currentTimeMillis % 1000 (0 to 999), and PK
                                        // becomes the package name with dots turned into
                                        // underscores, so package a.b.c yields a name ending in
                                        // _a_b_c.jpg. PK is replaced last, so text inside the
                                        // package name is never rewritten by the earlier
                                        // replacements.
                                        String saveImgName = "Screenshot_YMD-NOW_PK.jpg".replace("YMD",
                                                new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
                                                        .format(new Date()))
                                                .replace("NOW", (System.currentTimeMillis()%1000) + "").replace("PK",packName);
                                        String path =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();//默认存储地址
                                        // On Android 10 and above the file goes to DCIM/Camera if
                                        // that folder exists, otherwise to DCIM/Screenshots if
                                        // that exists, otherwise to the DCIM root; older versions
                                        // always use the DCIM root.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//版本Android版本10.0以上系统
                                            String dcimCameraPath = path + File.separator + "Camera";
                                            if (new File(dcimCameraPath).exists()) {//优选DCIM/Camera目录
                                                path = dcimCameraPath;
                                            } else {
                                                String dcimScreenshotsPath = path + File.separator + Environment.DIRECTORY_SCREENSHOTS;
                                                if (new File(dcimScreenshotsPath).exists()) {//考虑DCIM/ScreenShots目录
                                                    path = dcimScreenshotsPath;
                                                }
                                            }
                                        }

                                        String fileName = path + File.separator + saveImgName;
                                        // Quality 100 is the highest JPEG quality; an IOException
                                        // from opening, writing, flushing or closing jumps to the
                                        // catch, which shows the target file name and the message
                                        // in an error toast. The stream is closed either way.
                                        try (FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                            fileOutputStream.flush();
                                            fileOutputStream.close();

                                            CentralHub.getService(IToast.class).toastInfo("截图已保存到相册~"+fileName);
                                            String[] paths = new String[]{fileName};
                                            //2、通知图库更新
                                            MediaScannerConnection.scanFile(requireContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    Log.d("TAG", "扫描完成后的回调方法: ");
                                                }
                                            });

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//版本Android版本10.0以上系统
                                                // On Android 10 and above a MediaStore Images row is
                                                // also inserted with JPEG type and a DCIM relative
                                                // path.
                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.Images.Media.DISPLAY_NAME, saveImgName);
                                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                                                requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            CentralHub.getService(IToast.class).toastError("保存截图失败"+fileName + " " + e.getMessage());
                                        }
                                    } else {
                                        CentralHub.getService(IToast.class).toastError("保存截图失败,无读写权限");
                                    }
                                }
                        );
            }
        });

        // Built on the activity so the dialog uses the activity's theme and window.
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Builds the QR image url as the api server from the locally stored server config plus
     * /open/api/mine/code?userId=<id>&channel=<channel code>, where a null user gives userId=0.
     * Memory and disk caching are both off, so every opening fetches the QR image again, and the
     * loading mipmap is shown as a thumbnail until it arrives.
     */
    private void initShareQrImg(TUser userInfo) {
        String apiServerUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer();
        String openApi = "/open/api/mine/code";
        String userInfoStr = "userId=" + (userInfo != null ? userInfo.getUserId() : 0);
        String channel = "channel=" + CentralHub.getService(IConfigProvider.class).getLocalConfig().getChannelCode();
        String urlStr = apiServerUrl+openApi+"?"+userInfoStr+"&"+channel;
        Log.d("QR", "分享QR: "+urlStr);

        Glide.with(share_img_qr)
                .load(urlStr)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .thumbnail(Glide.with(share_img_qr).load(R.mipmap.app_ic_loading))
                .into(share_img_qr);

    }

    private void initShareImg() {
        // Only the first banner of the response is shown, with its top corners rounded at radius
        // 50 and no margin; a null or empty list hides the image view. The subscription lasts
        // until the activity is destroyed rather than this fragment.
        CommonRepository.getInstance().getBanners(4)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        r -> {
                            BannersBean.BannerBean[] banners = r.getBanners();
                            if(banners != null && banners.length > 0){
                                String bannerUrl = Arrays.asList(banners).get(0).getImage();
                                RoundedCornersTransformation transformers = new RoundedCornersTransformation(50, 0, RoundedCornersTransformation.CornerType.TOP);
                                Glide.with(share_img)
                                        .load(bannerUrl)
                                        .transform(transformers)
                                        .thumbnail(Glide.with(share_img).load(R.mipmap.app_ic_loading))
                                        .into(share_img);
                                share_img.setVisibility(View.VISIBLE);
                            }else{
                                share_img.setVisibility(View.GONE);
                            }
                        }, throwable -> {
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        }
                );
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Opens with the shared dialog animation, a transparent background, full width, wrapped
        // height, a 0.4 dim, and the window pinned to the bottom.
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = .4f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        if (v.getId() == R.id.tv_weixin) {
            dismiss();
            ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int errorCode, @NonNull String errorMessage) {
                    CentralHub.getService(IToast.class).toastInfo(errorMessage);
                }
            });
        } else if (v.getId() == R.id.tv_friend_circle) {
            dismiss();
            ShareUtil.shareApp2WeChatTimeLine(new Third.ShareListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int errorCode, @NonNull String errorMessage) {
                    CentralHub.getService(IToast.class).toastInfo(errorMessage);
                }
            });
        } else if (v.getId() == R.id.tv_qq) {
            dismiss();
            ShareUtil.shareApp2QQ(new Third.ShareListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int errorCode, @NonNull String errorMessage) {
                    CentralHub.getService(IToast.class).toastInfo(errorMessage);
                }
            });
        } else if (v.getId() == R.id.tv_link) {
            getInvitationShareUrl();
        }
    }

    /**
     * Copies the fetched url to the clipboard, shows a confirmation toast and dismisses; on error
     * the dialog stays open and the error is shown as a toast.
     */
    private void getInvitationShareUrl() {
        MoLiaoRepository.getInstance().getInvitationShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    ClipboardUtils.copyText(r);
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_copy_text);
                    dismiss();
                }, throwable -> {
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    /**
     * A null code shows only the label prefix, and the tv_code check guards against a layout
     * without that view.
     */
    private void setCode(String code) {
        this.code = code;
        String pre = "邀请码:";
        String codeTxt = pre + (code == null ? "" : code);
        if(tv_code != null){
            tv_code.setText(codeTxt);
        }
    }
}
