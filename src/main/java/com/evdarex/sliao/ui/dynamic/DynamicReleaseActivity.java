/*
 * Lets the user compose a post that holds text plus at most one kind of attachment: up to six
 * images, one video, or one recorded voice clip. The post is published through MomentsRepository.
 * Picking images or a video greys out the voice button, and a returned voice clip greys out the
 * album button, so only one kind is held at a time. The clear actions turn the other button back
 * on. On release, the attachment view that is visible decides the upload, checked in the order
 * images, video, voice, then plain text. Picker and upload results are Rx streams observed on the
 * main thread, disposed at ON_DESTROY, and wrapped in show/hide loading calls. One MediaPlayer is
 * built lazily for voice preview and released in onDestroyView.
 */
package com.evdarex.sliao.ui.dynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.qcloud.tim.uikit.config.CameraImageSelector;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.common.utils.IPictureSelectorPermissionUtils;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.bean.VideoInfoBean;
import com.evdarex.sliao.ui.home.bean.VoiceInfoBean;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.picselector.GridImageAdapter;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.LocalMediaUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThumbUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发布页
 */
public class DynamicReleaseActivity extends BaseActivity {

    /**
     * Request code handed to the voice-recording screen; onActivityResult matches it to know that
     * the returned Intent carries a recorded clip.
     */
    private static final int ACTIVITY_VOICE = 0x65;
    /**
     * Extra key under which the recording screen returns the VoiceInfoBean. The same constant is
     * passed to the router and read in onActivityResult, so both ends always agree.
     */
    private static final String ACTIVITY_VOICE_RETURN_DATA = "return_data";

    //语音播放
    private MediaPlayer mediaPlayer;
    //用于存放语音播放的路径
    private String oldUrl;

    private Button releaseBTN;
    private ImageButton albumIBTN,voiceIBTN;
    private ImageView videoCoverIV,videoClearIV,voiceClearIV;
    private RecyclerView dynamicImgRV;
    private TextView voiceInfoTV;
    private EditText userInputET;
    /**
     * The release handler and the exit check both read this group's visibility, not just
     * videoData, to decide whether a video is attached.
     */
    private Group videoGP;

    //定义的变量
    private int albumType=0;//0不选择 1视频 2图片

    /**
     * Holds the chosen images as LocalMedia. Its data list is edited in place by onSelectImage,
     * resetAlbum and the delete callback, so it is the single record of which images will be
     * uploaded.
     */
    private GridImageAdapter mAdapter;
    /**
     * Upper bound for images in the grid. The add tile asks the picker for the remainder: with 4
     * images shown it opens the picker for 6 - 4 = 2 more.
     */
    private final int maxSelectNum = 6;

    /**
     * Set only in onActivityResult from the recording screen's result and cleared by resetVoice.
     */
    private VoiceInfoBean voiceData;//语音
    /**
     * Set by onSelectVideo only once a thumbnail has been made, and cleared by resetAlbum.
     */
    private VideoInfoBean videoData;//视频

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dynamic_release;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registered before the view is built, because every picker call below goes through
        // obtain(this) on this same service.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Adjusts the content area so the text input stays reachable when the soft keyboard opens
        // on this screen.
        KeyboardUtils.fixAndroidBug5497(DynamicReleaseActivity.this);
        // Both the header back arrow and the system back key go through exitDynamicRelease, so
        // unsent content always triggers the same confirmation.
        findViewById(R.id.header_back).setOnClickListener((ThrottleClickListener) v -> exitDynamicRelease());//退出当前页
        releaseBTN=findViewById(R.id.btn_release);
        userInputET=findViewById(R.id.et_user_input);
        dynamicImgRV=findViewById(R.id.rv_dynamic_img);
        videoCoverIV=findViewById(R.id.iv_video_cover);
        videoClearIV=findViewById(R.id.iv_video_clear);
        videoGP=findViewById(R.id.gp_video);
        voiceInfoTV=findViewById(R.id.tv_voice_info);
        voiceClearIV=findViewById(R.id.iv_voice_clear);
        albumIBTN=findViewById(R.id.ibtn_album);
        voiceIBTN=findViewById(R.id.ibtn_voice);

        //修改图标大小
        Drawable drawableLeft = ResourceUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
        // first. voicePlay later casts this same left drawable to AnimationDrawable to start and
        // stop it.
        drawableLeft.setBounds(0, 0, SizeUtils.dp2px(28.7f), SizeUtils.dp2px(12));
        voiceInfoTV.setCompoundDrawables(drawableLeft, null, null, null);


        //相册选择
        albumIBTN.setOnClickListener((ThrottleClickListener) v -> {
            //这里图片 和 视频一起选择
            picSelector(maxSelectNum-mAdapter.getData().size());//选择图片，只选剩下的张数
        });
        //语音选择
        voiceIBTN.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toDynamicRecordVoiceActivity(this,ACTIVITY_VOICE,ACTIVITY_VOICE_RETURN_DATA));

        //查看视频
        videoCoverIV.setOnClickListener((ThrottleClickListener) v -> {
            // Opens the chosen local video in the picker library's external player; taps before a
            // video exists do nothing.
            if(videoData!=null){
                PictureSelector.create(DynamicReleaseActivity.this).externalPictureVideo(videoData.getLocalPath());
            }
        });
        //点击语音播放器播放语音
        voiceInfoTV.setOnClickListener((ThrottleClickListener) v -> voicePlay(voiceData.getLocalPath(),voiceInfoTV));
        //清除选择视频
        videoClearIV.setOnClickListener((ThrottleClickListener) v -> resetAlbum());
        //重新选择语音
        voiceClearIV.setOnClickListener((ThrottleClickListener) v -> resetVoice());

        //发布
        releaseBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The text is trimmed, so input made only of whitespace counts as empty in the
            // text-only branch below.
            String momentContent=userInputET.getText().toString().trim();
            // The branch is chosen by which attachment view is visible, images first. For example,
            // a visible grid with two images posts an image moment even if the text is empty. The
            // text-only branch refuses empty text and shows a toast instead.
            if(dynamicImgRV.getVisibility()==View.VISIBLE){
                //图片和文字
                //需要把所有图片传上去
                List<UploadInfoImageBean> images = new ArrayList<>();
                List<LocalMedia> data = mAdapter.getData();
                for(LocalMedia media : data) {
                    //图片
                    String imagePath = LocalMediaUtil.resolveMediaPath(media);
                    // ImageUtils.getSize reads the dimensions from the file; index 0 is width and
                    // index 1 is height, both sent with the path in the upload bean.
                    int[] imageSize = ImageUtils.getSize(imagePath);
                    images.add(new UploadInfoImageBean(imagePath, imageSize[0], imageSize[1]));
                }
                createImageMoment(momentContent, images);
            }else if(videoGP.getVisibility()==View.VISIBLE && videoData!=null){
                //视频和文字
                createVideoMoment(momentContent,new UploadInfoVideoBean(videoData.getLocalPath(),videoData.getmWidth(),videoData.getmHeight(),videoData.getmDuration()));
            }else if(voiceInfoTV.getVisibility()==View.VISIBLE && voiceData!=null){
                //语音
                createAudioMoment(momentContent,new UploadInfoAudioBean(voiceData.getLocalPath(),voiceData.getFileName(),voiceData.getmDuration()));
            }else{
                //文字
                if(!TextUtils.isEmpty(momentContent)){
                    //内容不空的时候才发布
                    createTextMoment(momentContent);
                }else{
                    //都是空 提示
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_null_release));
                }
            }
        });

        //多图处理
        initSelectPic();
    }

    /**
     * 重新选择语音 清空已选语音
     */
    private void resetVoice(){
        // Undoes what onActivityResult set up: hides the voice chip and its clear icon, drops the
        // clip, and re-enables the album button that was greyed out.
        voiceInfoTV.setVisibility(View.GONE);
        voiceClearIV.setVisibility(View.GONE);
        voiceData=null;
        //开启相册选择
        albumIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_album_bright);
        albumIBTN.setEnabled(true);
    }

    /**
     * 重新选择相册
     */
    private void resetAlbum(){
        // Both the image grid and the video group are hidden, because either one may be the active
        // attachment when this runs.
        dynamicImgRV.setVisibility(View.GONE);
        videoGP.setVisibility(View.GONE);
        if(mAdapter!=null){
            // The adapter's own list is emptied in place and the whole grid is refreshed, so a
            // later onSelectImage takes the empty-list path and replaces the list.
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
        videoData=null;
        // Back to mode 0, so the next album tap opens the mixed image-or-video picker.
        albumType=0;
        //开启语音选择
        voiceIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_voice_bright);
        // No album attachment remains, so voice recording becomes available again.
        voiceIBTN.setEnabled(true);
    }

    /**
     * 图片/相册选择
     * @param selectionNum    选择的总数
     */
    public void picSelector(int selectionNum) {
        // Shows a camera-or-gallery chooser. Each path asks for the needed permissions through
        // IPictureSelectorPermissionUtils and only then calls toPicSelector with the same
        // requested count.
        new CameraImageSelector(this, new CameraImageSelector.CameraImageSelectorClickListener() {
            @Override
            public void onCamera() {
                //拍摄
                albumType=0;
                // For the camera, the isCamera flag forces the capture branch in toPicSelector
                // whatever albumType holds.
                IPictureSelectorPermissionUtils.picSelector(DynamicReleaseActivity.this, true, true, () -> toPicSelector(selectionNum,true));
            }

            // The gallery path keeps the current albumType, so the kind of picker depends on what
            // is already attached.
            @Override
            public void onImages() {
                //相册选择
                IPictureSelectorPermissionUtils.picSelector(DynamicReleaseActivity.this, false, false, () -> toPicSelector(selectionNum,false));
            }

        }).show();
    }

    /**
     * Maps albumType to a picker: 1 is video only, 2 is images only, and anything else is the
     * mixed picker; a camera request overrides all of these with capture (3). Example: after two
     * images albumType is 2, so the add tile opens the image-only picker limited to 4.
     */
    @SuppressLint("CheckResult")
    public void toPicSelector(int selectionNum,boolean isCamera) {
        //1 视频 2图片 3拍摄
        int type=albumType;
        if(isCamera){
            type=3;
        }
        switch (type) {
            case 1: {
                //单视频选择
                CentralHub.getService(ILoading.class).showLoading();
                // Picker limited to videos. Its result is an Optional; an absent value means the
                // user backed out and nothing changes.
                CentralHub.getService(IPictureSelectorRegister.class)
                        .obtain(DynamicReleaseActivity.this)
                        .selectVideo(30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(localMediaOptional -> {
                            // An empty Optional returns early, leaving videoData and the views as
                            // they were.
                            if (!localMediaOptional.isPresent()) {
                                //没有选择
                                return;
                            }
                            onSelectVideo(localMediaOptional.get());
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
            }
            case 2: {
                //多图选择 选择多张图片
                CentralHub.getService(ILoading.class).showLoading();
                // Image-only picker bounded by selectionNum. An empty list means nothing was
                // picked, and the existing grid stays unchanged.
                CentralHub.getService(IPictureSelectorRegister.class)
                        .obtain(DynamicReleaseActivity.this)
                        .selectImage(selectionNum)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(list -> {
                            if (list.isEmpty()) {
                                return;
                            }
                            onSelectImage(list);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
            }
            case 3: {
                //拍照或者拍摄视频
                CentralHub.getService(ILoading.class).showLoading();
                // Capture flow that may return either a photo or a video; the result is routed by
                // its MIME type below.
                CentralHub.getService(IPictureSelectorRegister.class)
                        .obtain(DynamicReleaseActivity.this)
                        .captureImageOrVideo(30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(localMediaOptional -> {
                            if(localMediaOptional==null || localMediaOptional.get()==null){
                                //判断是否有数据 拍照没选择数据
                                return;
                            }
                            LocalMedia media = localMediaOptional.get();
                            Log.d("TAG", "得到的2: "+media.getMimeType());
                            // isHasVideo tests the MIME type. A video replaces the video slot,
                            // while a photo goes to the image grid as a one-item list; neither
                            // joins an attachment of the other kind.
                            if (PictureMimeType.isHasVideo(media.getMimeType())) {
                                //视频
                                if (dynamicImgRV.getVisibility() == View.VISIBLE) {
                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_selection_num));
                                    return;
                                }
                                onSelectVideo(media);
                            }else{
                                //图片
                                if (videoGP.getVisibility() == View.VISIBLE) {
                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_selection_num));
                                    return;
                                }
                                List<LocalMedia> medias=new ArrayList<>(Collections.singletonList(media));
                                // Collections.singletonList cannot be modified, so it is copied
                                // into an ArrayList before it reaches the image list, which later
                                // gets appended to and trimmed.
                                onSelectImage(medias);
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
            }
            default: {
                //不限制图片视频选择
                CentralHub.getService(ILoading.class).showLoading();
                // Mixed picker that allows up to selectionNum items of either kind.
                CentralHub.getService(IPictureSelectorRegister.class)
                        .obtain(DynamicReleaseActivity.this)
                        .listImageOrVideo(selectionNum,30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(list -> {
                            if (list.isEmpty()) {
                                return;
                            }
                            // A video anywhere in the list decides the route: any extra item is
                            // then rejected with a toast and nothing is kept, so picking a video
                            // plus two images, in any order, gives the toast and no change. A list
                            // of images goes to the grid.
                            LocalMedia media = videoOrFirst(list);
                            Log.d("TAG", "得到的: "+media.getMimeType());
                            if (PictureMimeType.isHasVideo(media.getMimeType())) {

                                if(list.size()>1){
                                    //选择多了 视频只能选择一个
                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_selection_num));
                                    return;
                                }
                                //视频
                                onSelectVideo(media);
                            }else{
                                //图片
                                onSelectImage(list);
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
            }
        }
    }

    /**
     * Mixed picker with fixed limits instead of selectionNum. It applies the same rule: a lone
     * video goes to the video slot, several items with a video among them are rejected, and a
     * list of images goes to the grid.
     */
    private void toPhotoSelector() {
        //不限制图片视频选择
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(DynamicReleaseActivity.this)
                .selectImageOrVideo(6,30)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    if (list.isEmpty()) {
                        return;
                    }
                    LocalMedia media = videoOrFirst(list);
                    if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        if(list.size()>1){
                            //选择多了 视频只能选择一个
                            CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_selection_num));
                            return;
                        }
                        //视频
                        onSelectVideo(media);
                    }else{
                        //图片
                        onSelectImage(list);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * A video among the picked items, else the first item: a video decides the route wherever it
     * stands in the list.
     */
    private static LocalMedia videoOrFirst(List<LocalMedia> list) {
        for (LocalMedia item : list) {
            if (PictureMimeType.isHasVideo(item.getMimeType())) {
                return item;
            }
        }
        return list.get(0);
    }

    /**
     * 视频选择
     */
    private void onSelectVideo(LocalMedia media){
        // The thumbnail serves both as the cover and as the source of the dimensions. If it can't
        // be made, a toast is shown and the previous videoData and views stay untouched.
        String videoPath = LocalMediaUtil.resolveMediaPath(media);
        Bitmap bitmap = ThumbUtil.getVideoThumbImage(videoPath);
        if(bitmap==null){
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_resolve_video_thumb_failed);
            return;
        }
        videoData = new VideoInfoBean();
        videoData.setFileName(media.getFileName());
        videoData.setLocalPath(videoPath);
        videoData.setmDuration(media.getDuration());
        // Width and height come from the thumbnail bitmap, not from the media entry, and are the
        // values sent in UploadInfoVideoBean on release.
        videoData.setmWidth(bitmap.getWidth());
        videoData.setmHeight(bitmap.getHeight());
        videoCoverIV.setImageBitmap(bitmap);
        //切换视频
        videoGP.setVisibility(View.VISIBLE);
        // Mode 1 makes the next gallery pick video-only, which replaces the current video.
        albumType=1;
        //历史选择片视频选择过 禁止语音按钮
        voiceIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_voice_gray);
        voiceIBTN.setEnabled(false);
    }

    /**
     * 图片追加
     */
    private void onSelectImage(List<LocalMedia> list){
        // New images are appended when the grid already has items; otherwise the incoming list
        // becomes the data. For example, 3 shown plus 2 picked gives 5.
        List<LocalMedia> datas = mAdapter.getData();
        if(datas.size()>0){
            //追加
            datas.addAll(list);
            // The appended list is the adapter's own list, passed back through setList so the
            // adapter takes it as its data.
            mAdapter.setList(datas);
        }else{
            mAdapter.setList(list);
        }
        // Mode 2 makes later gallery picks image-only, so a video can't be mixed into the grid.
        albumType=2;
        mAdapter.notifyDataSetChanged();
        dynamicImgRV.setVisibility(View.VISIBLE);
        //历史选择过图片 禁止语音按钮
        voiceIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_voice_gray);
        voiceIBTN.setEnabled(false);
    }


    /**
     * 多图处理
     */
    private void initSelectPic() {
        //多图处理 每行3列
        int spacing = SizeUtils.dp2px(10);
        // Three columns; the item size computed below assumes this same count of 3.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        dynamicImgRV.setLayoutManager(layoutManager);
        dynamicImgRV.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
        // The item animator is removed, so notifyItemRemoved in the delete callback updates the
        // grid without an animation.
        dynamicImgRV.setItemAnimator(null);
        //动态设置Item高度
        dynamicImgRV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The grid starts hidden, so its width only means something once it is shown. The
                // listener then removes itself and sets the item size once. Example: width 1000 px
                // with 30 px spacing gives (1000 - 60) / 3 = 313.
                if(dynamicImgRV.isShown()) {
                    dynamicImgRV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mAdapter.setSize((dynamicImgRV.getWidth() - spacing * (3 - 1)) / 3);
                }
            }
        });
        // The add tile forces image-only mode and asks for the remaining slots, so the total never
        // passes maxSelectNum.
        mAdapter = new GridImageAdapter(this, () -> {
            albumType=2;
            picSelector(maxSelectNum-mAdapter.getData().size());
        });
        // The same cap is given to the adapter as well as to the pickers.
        mAdapter.setSelectMax(maxSelectNum);
        dynamicImgRV.setAdapter(mAdapter);

        //打开大图浏览器
        mAdapter.setOnItemClickListener((v, position) -> {
            //点击图片浏览
            List<LocalMedia> medias = mAdapter.getData();
            if (medias.isEmpty()){
                return;
            }
            // The signed-in user's id is needed for the preview bundle; without a locally cached
            // user the preview does not open.
            TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (tUser == null){
                return;
            }
            List<HeartImageAndVideoBean> previewList = new ArrayList<>(medias.size());
            for (int i = 0; i < medias.size(); i++) {
                LocalMedia localMedia = medias.get(i);
                HeartImageAndVideoBean data = new HeartImageAndVideoBean();
                String url;
                // Picks the file to show: the cropped path when an image is cut but not
                // compressed, the compressed path whenever it is compressed, and the original path
                // otherwise.
                url = (localMedia.isCut() && !localMedia.isCompressed()) ?
                        //裁剪过但未压缩,以裁剪后的图片为准
                        localMedia.getCutPath() :
                        //压缩过,或者裁剪同时压缩过,以最终压缩后的图片为准
                        (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) ?
                                localMedia.getCompressPath() :
                                //原图
                                localMedia.getPath();
                data.setiUrl(url);
                data.setLocalUrl(true);
                data.setType(1);
                // findViewHolderForLayoutPosition returns null for items not laid out, so those
                // entries keep an empty Rect as their on-screen origin.
                Rect bounds = new Rect();
                ImageView imageView;
                //获取该位置图片在屏幕上的区域
                RecyclerView.ViewHolder holder = dynamicImgRV.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    View itemView = holder.itemView;
                    imageView = itemView.findViewById(R.id.fiv);
                    if (imageView != null) {
                        imageView.getGlobalVisibleRect(bounds);
                    }
                }
                data.setItemBounds(bounds);
                previewList.add(data);
            }
            // Opens the full-screen preview at the tapped index with all grid images, each
            // carrying its screen bounds.
            GPreviewBuilder.from(this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(tUser.getUserId(), false, false))
                    .setData(previewList)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start(DynamicImageLoader.getInstance());
        });

        //删除图片回调
        mAdapter.setOnDeleteItemClickListener((holder, v, position) -> {
            // The holder's current binding position is used instead of the passed position, so it
            // reflects earlier removals. NO_POSITION means the holder is no longer bound, and the
            // tap is ignored.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION){
                return;
            }
            List<LocalMedia> data = mAdapter.getData();
            data.remove(adapterPosition);
            mAdapter.notifyItemRemoved(adapterPosition);
            // When the last image is deleted, resetAlbum hides the grid, resets the mode and
            // re-enables the voice button.
            if(data.size()==0){
                resetAlbum();
            }
        });
    }


    /**
     * 点击能发语音进行播放
     */
    private void voicePlay(String data, TextView view) {
        //播放动画
        AnimationDrawable drawable = (AnimationDrawable) view.getCompoundDrawables()[0];
        //播放器只初始化一次
        if (mediaPlayer == null){
            // Built once and reused. The prepared and completion listeners capture the animation
            // drawable from this first call, which is the same compound drawable on every later
            // call.
            mediaPlayer = new MediaPlayer();
            // Returning false from the error listener makes MediaPlayer invoke the completion
            // listener, so the animation also stops after an error.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // prepareAsync finishes here; playback and the animation start only once preparation
            // completes.
            mediaPlayer.setOnPreparedListener(mp -> {
                //准备完成开始播放
                mediaPlayer.start();
                drawable.start();
            });
            mediaPlayer.setOnCompletionListener(mp -> drawable.stop());
        }

        try {
            // Three cases. On the first call, the source is set and prepared. For the same path,
            // playback is paused or resumed together with the animation. For a different path, the
            // player is reset and prepared again with the new source.
            if (oldUrl != null){
                if (oldUrl.equals(data)){
                    if (mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                        drawable.stop();
                    }else{
                        mediaPlayer.start();
                        drawable.start();
                    }
                }else{
                    // reset returns a used player to the idle state, which setDataSource requires
                    // before a new source can be set.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(data);
                    mediaPlayer.prepareAsync();
                    oldUrl = data;
                    drawable.stop();
                }
            }else{
                // On the first call the fresh player is idle, so the source can be set directly
                // without a reset.
                mediaPlayer.setDataSource(data);
                mediaPlayer.prepareAsync();
                oldUrl = data;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理语音媒体
     */
    private void clearMediaPlayer(){
        // Stops and releases the player, then nulls it and the remembered path, so any later
        // voicePlay call would build a fresh player.
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldUrl = null;
    }

    /**
     * 退出发布动态页
     */
    private void exitDynamicRelease(){
        // Leaves at once only when there is no text and the voice, image and video views are all
        // hidden. Otherwise a confirmation dialog is shown. Both exits report RESULT_CANCELED.
        if (TextUtils.isEmpty(userInputET.getText())
                && voiceInfoTV.getVisibility()== View.GONE
                && dynamicImgRV.getVisibility()==View.GONE
                && videoGP.getVisibility()==View.GONE) {
            //直接退出
            setResult(RESULT_CANCELED);
            finish();
        }else {
            //弹窗提醒退出
            final CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setTitle(getString(R.string.app_activity_dynamic_release_exit_title));
            dialog.setContent(getString(R.string.app_activity_dynamic_release_exit_context));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog d) {
                    dialog.dismiss();
                }
                @Override
                public void onConfirm(CommonWhiteDialog d) {
                    dialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same unsent-content check as the header arrow.
        exitDynamicRelease();
    }

    @Override
    protected void onDestroyView() {
        // The player is released along with the view so it does not outlive the screen.
        super.onDestroyView();
        //释放语音播放器
        clearMediaPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording leaves the current state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        //语音选择
        if(requestCode == ACTIVITY_VOICE && data!=null){
            voiceData = data.getParcelableExtra(ACTIVITY_VOICE_RETURN_DATA);
            // The duration is divided by 1000 before it is put into the localized label; for
            // example 15000 is shown as 15.
            voiceInfoTV.setText(I18nUtil.formatString(getString(R.string.app_activity_dynamic_list_voice_time),voiceData.getmDuration()/1000));
            voiceInfoTV.setVisibility(View.VISIBLE);
            voiceClearIV.setVisibility(View.VISIBLE);
            // A voice clip excludes album attachments until resetVoice re-enables this button.
            albumIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_album_gray);
            albumIBTN.setEnabled(false);
        }
    }

    //====================================发布动态==============================================
    //===================================================================================
    @SuppressLint("CheckResult")
    private void createTextMoment(String text){
        // Posts text only. On success a toast is shown and the screen closes without setting a
        // result; on failure the error is shown and the draft stays.
        CentralHub.getService(ILoading.class).showLoading();
        MomentsRepository.getInstance().createTextMoment(text)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_ok));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
    @SuppressLint("CheckResult")
    private void createImageMoment(String text, List<UploadInfoImageBean> images){
        CentralHub.getService(ILoading.class).showLoading();
        // Uploads the text with the image beans built in the release handler; success and failure
        // are handled the same way as the text-only post.
        MomentsRepository.getInstance().createImageMoment(text,images)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_ok));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
    /**
     * Two local checks run before any loading or upload: a duration over 60000 in getDuration's
     * unit, then a file larger than 100000000 bytes. Each one shows its own toast and returns
     * without posting.
     */
    @SuppressLint("CheckResult")
    private void createVideoMoment(String text, UploadInfoVideoBean video){
        //判断视频时长
        if (video.getDuration() > 60000){
            CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_video_sound));
            return;
        }
        //通过文件判断
        if(FileUtils.getFileByPath(video.getLocalPath()).length()>100000000){
            // The size is checked through File.length, which is in bytes, on the same local path
            // that is sent for upload.
            CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_dynamic_release_video_size);
            return;
        }
        CentralHub.getService(ILoading.class).showLoading();
        // Uploads the text with the video path, the thumbnail dimensions and the duration; success
        // shows a toast and closes the screen.
        MomentsRepository.getInstance().createVideoMoment(text,video)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_ok));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
    /**
     * Posts the text together with the recorded clip through the repository's createAudioMoment,
     * with the same loading and result handling as the other posts.
     */
    @SuppressLint("CheckResult")
    private void createAudioMoment(String text,UploadInfoAudioBean audio){
        CentralHub.getService(ILoading.class).showLoading();
        // The audio bean carries the local path, file name and duration of the clip returned by
        // the recording screen.
        MomentsRepository.getInstance().createAudioMoment(text,audio)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_release_ok));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
    //====================================发布动态==============================================
    //===================================================================================
}
