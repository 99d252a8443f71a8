/*
 * Shows the signed-in user's profile for editing and sends each change to the repositories. On
 * each resume (except the one just after the portrait picker) getUserInfo fetches the user, the
 * extended info and the video info together, and initUserBaseInfo fills the labels and starts the
 * voice-recording lookup. Clicks go through onThrottleClick to other screens, pickers, or
 * CommonRadioListDialog, whose choice comes back through commonRadioListDialogListener. updateTask
 * shows or hides the task labels from the repository's task list and its change events, and their
 * visibility decides whether leaving first shows a reminder dialog. The isEditInformation flag
 * goes back to the caller as the "userEdit" result extra.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.tencent.qcloud.tim.uikit.config.CameraImageSelector;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.common.utils.IPictureSelectorPermissionUtils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.bean.PickerProvinceCityBean;
import com.evdarex.sliao.ui.user.util.FlowLayoutManager;
import com.evdarex.sliao.ui.user.util.SpaceItemDecoration;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.ui.widget.CommonRadioListDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.GenderPopupWindow;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every editable row and as the listener of both dialog types it
 * opens, so choices made in those dialogs come back into this class's callbacks.
 */
public class EditInformationActivity extends BaseActivity implements ThrottleClickListener, CommonRadioListDialog.CommonRadioListDialogListener, CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    /**
     * Tag used to find an attribute dialog that is already showing, so a second click does not add
     * another one.
     */
    private static final String FRAGMENT_TAG_BASE_INFO = "user_base_info";
    /**
     * Tag for the unfinished-tasks reminder dialog, checked the same way before showing it.
     */
    private static final String FRAGMENT_TAG_RED_TASK = "user_red_task";

    private CustomActionBar mActionbar;
    private ImageView mIvPortrait;
    private TextView mTvNickname;
    private TextView mTvGender;
    private TextView mTvBirthday;
    private TextView mTvSignature;
    private LinearLayout mLlNickname;
    private LinearLayout mLlBirthday;
    private LinearLayout mLlSignature;
    private ConstraintLayout personalityVideoCL;
    private ConstraintLayout voiceIdentifyCL;
    private TextView videoTipTV;
    private CircleView videoCoverCCV;
    private ImageView videoCoverIV;
    private SeekBar mProgressSB;
    private TextView mTvVoiceIdentify;
    private ImageView mIvEdPlay;
    private ImageView mResetRecordIV;
    private LinearLayout mLlHometown;
    private TextView mTVHometown;
    private TextView mTvRegion;
    private LinearLayout mLlOccupation;
    private TextView mTVOccupation;
    private LinearLayout mLlHeight;
    private TextView mTVHeight;
    private LinearLayout mLlWeight;
    private TextView mTVWeight;
    private LinearLayout mLlBody;
    private TextView mTVBody;
    private TextView mTVMyBody;
    private LinearLayout mLlCharmPart;
    private TextView mTVCharmPart;
    private TextView mTVVoiceTask;
    private TextView mTVVideoTask;
    private TextView mTVMonologueTask;
    private TextView mTVBaseTask;
    private TextView mTVMoreInfoTask;
    private TextView mUserAvatarTaskTV;
    private TextView mUserPersonalityTaskTV;
    private LinearLayout llParent;
    private View mVoiceGP;
    private View mVoiceEmptyGP;
    private LinearLayout mLlYearIncome;
    private TextView mTVYearIncome;
    private LinearLayout mLlEducation;
    private TextView mTVEducation;
    private LinearLayout mLlEmotionState;
    private TextView mTVEmotionState;
    private LinearLayout mLlHeartBeatType;
    private TextView mTVHeartBeatType;
    private ChildClickableLinearLayout mLlPersonalitySign;
    private RecyclerView mRVPersonalitySign;
    private TextView mTVpersonalitySign;
    private LinearLayout mLlLiveSituation;
    private TextView mTVLiveSituation;
    private LinearLayout mLlTrialMarriage;
    private TextView mTVTrialMarriage;
    private LinearLayout mLlAcceptAppointment;
    private TextView mTVAcceptAppointment;
    private LinearLayout mLlHaveResidence;
    private TextView mTVHaveResidence;
    private LinearLayout mLlHaveCar;
    private TextView mTVHaveCar;
    private LinearLayout mLlHaveDrink;
    private TextView mTVHaveDrink;
    private LinearLayout mLlHaveSmoking;
    private TextView mTVHaveSmoking;

    /**
     * Video info from the last getUserInfo. It is stored only for gender 0, so for other users it
     * stays null and a click on the video row returns early.
     */
    private MyBean myBean;
    /**
     * Real-person prompt, created on first need and reused after that.
     */
    private CommonWhiteDialog dialog;
    /**
     * User from the last successful load; the video row reads its real-person flag.
     */
    private TUser tUser;

    //声音认证
    private CountDownTimer mTaskTimer;
    /**
     * Created on the first play tap, and released on a player error or when the view is destroyed.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds what the user asked for, not what the player is doing. It can be true while
     * preparation is still pending, and the prepared listener then starts playback.
     */
    private boolean isPlaying;
    /**
     * Becomes true once prepareAsync completes; start and pause are called on the player only
     * while this holds.
     */
    private boolean isPrepared;
    /**
     * First entry of the voice lookup. It is null until the lookup returns, and an empty URL means
     * there is no recording.
     */
    private InfoBean.UserBean voiceIdentifyInfoBean;
    //个性签名
    private BaseQuickAdapter<UserTagBean, BaseViewHolder> personalitySignAdapter;
    /**
     * Province/city picker, built on the first hometown click and reused after that.
     */
    private OptionsPickerView<PickerProvinceCityBean> pvOptions;
    /**
     * The last picked province and city; they are used only to build the saved hometown string.
     */
    private String province;
    private String city;

    /**
     * Set when the user opens an editor or a save succeeds, and sent back as the "userEdit" extra
     * when leaving.
     */
    private boolean isEditInformation = false;
    /**
     * One-shot flag: the next onResume skips the reload and clears the flag.
     */
    private boolean ignoreNextResumeRefresh = false;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        // Registers this activity with the picture-selector service before the layout is built;
        // the selector chains later call obtain(this) on the same service.
        super.initBeforeView(savedInstanceState);
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_edit_information;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Binds views, wires clicks, sets up the tag list, shows the current tasks and subscribes
        // to task changes. The profile data itself loads in onResume.
        super.onViewCreated(savedInstanceState);
        llParent = findViewById(R.id.llParent);
        mActionbar = findViewById(R.id.actionbar);
        mIvPortrait = findViewById(R.id.iv_portrait);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvGender = findViewById(R.id.tv_gender);
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvSignature = findViewById(R.id.tv_inner_monologue);
        mLlNickname = findViewById(R.id.ll_nickname);
        mLlBirthday = findViewById(R.id.ll_birthday);
        mLlSignature = findViewById(R.id.ll_inner_monologue);
        personalityVideoCL = findViewById(R.id.cl_personality_video);
        videoTipTV = findViewById(R.id.tv_video_tip);
        videoCoverCCV = findViewById(R.id.ccv_video_cover);
        videoCoverIV = findViewById(R.id.iv_video_cover);
        voiceIdentifyCL = findViewById(R.id.cl_voice_identify);
        mProgressSB = findViewById(R.id.sb_progress);
        mTvVoiceIdentify = findViewById(R.id.tv_voice_identify);
        mIvEdPlay = findViewById(R.id.iv_ed_play);
        mResetRecordIV = findViewById(R.id.iv_reset_record);
        mVoiceGP = findViewById(R.id.gp_voice);
        mVoiceEmptyGP = findViewById(R.id.gp_voice_empty);
        mLlHometown = findViewById(R.id.ll_hometown);
        mTVHometown = findViewById(R.id.tv_hometown);
        mTvRegion = findViewById(R.id.tv_region);
        mLlOccupation = findViewById(R.id.ll_occupation);
        mTVOccupation = findViewById(R.id.tv_occupation);
        mLlHeight = findViewById(R.id.ll_height);
        mTVHeight = findViewById(R.id.tv_height);
        mLlWeight = findViewById(R.id.ll_weight);
        mTVWeight = findViewById(R.id.tv_weight);
        mLlBody = findViewById(R.id.ll_body);
        mTVBody = findViewById(R.id.tv_body);
        mTVMyBody = findViewById(R.id.tv_my_body);
        mLlCharmPart = findViewById(R.id.ll_charm_part);
        mTVCharmPart = findViewById(R.id.tv_charm_part);
        mLlYearIncome = findViewById(R.id.ll_year_income);
        mTVYearIncome = findViewById(R.id.tv_year_income);
        mLlEducation = findViewById(R.id.ll_education);
        mTVEducation = findViewById(R.id.tv_education);
        mLlEmotionState = findViewById(R.id.ll_emotion_state);
        mTVEmotionState = findViewById(R.id.tv_emotion_state);
        mLlHeartBeatType = findViewById(R.id.ll_heart_beat_type);
        mTVHeartBeatType = findViewById(R.id.tv_heart_beat_type);
        mLlPersonalitySign = findViewById(R.id.ll_personality_sign);
        mRVPersonalitySign = findViewById(R.id.rv_personality_sign);
        mTVpersonalitySign = findViewById(R.id.tv_personality_sign);
        mLlLiveSituation = findViewById(R.id.ll_live_situation);
        mTVLiveSituation = findViewById(R.id.tv_live_situation);
        mLlTrialMarriage = findViewById(R.id.ll_trial_marriage);
        mTVTrialMarriage = findViewById(R.id.tv_trial_marriage);
        mLlAcceptAppointment = findViewById(R.id.ll_accept_appointment);
        mTVAcceptAppointment = findViewById(R.id.tv_accept_appointment);
        mLlHaveResidence = findViewById(R.id.ll_have_residence);
        mTVHaveResidence = findViewById(R.id.tv_have_residence);
        mLlHaveCar = findViewById(R.id.ll_have_car);
        mTVHaveCar = findViewById(R.id.tv_have_car);
        mLlHaveDrink = findViewById(R.id.ll_have_drink);
        mTVHaveDrink = findViewById(R.id.tv_have_drink);
        mLlHaveSmoking = findViewById(R.id.ll_have_smoking);
        mTVHaveSmoking = findViewById(R.id.tv_have_smoking);
        mTVVoiceTask = findViewById(R.id.tv_voice_task);
        mTVVideoTask = findViewById(R.id.tv_video_task);
        mTVMonologueTask = findViewById(R.id.tv_monologue_task);
        mTVBaseTask = findViewById(R.id.tv_base_task);
        mTVMoreInfoTask = findViewById(R.id.tv_more_info_task);
        mUserPersonalityTaskTV = findViewById(R.id.tv_user_personality_task);
        mUserAvatarTaskTV = findViewById(R.id.tv_user_avatar_task);
        // Every row uses this activity's onThrottleClick, which switches on the view id.
        mIvPortrait.setOnClickListener(this);
        mLlNickname.setOnClickListener(this);
        mLlBirthday.setOnClickListener(this);
        mLlSignature.setOnClickListener(this);
        mResetRecordIV.setOnClickListener(this);
        mIvEdPlay.setOnClickListener(this);
        mLlHometown.setOnClickListener(this);
        mLlOccupation.setOnClickListener(this);
        mLlHeight.setOnClickListener(this);
        mLlWeight.setOnClickListener(this);
        mLlBody.setOnClickListener(this);
        mLlCharmPart.setOnClickListener(this);
        mLlYearIncome.setOnClickListener(this);
        mLlEducation.setOnClickListener(this);
        mLlEmotionState.setOnClickListener(this);
        mLlHeartBeatType.setOnClickListener(this);
        mLlPersonalitySign.setOnClickListener(this);
        mLlLiveSituation.setOnClickListener(this);
        mLlTrialMarriage.setOnClickListener(this);
        mLlAcceptAppointment.setOnClickListener(this);
        mLlHaveResidence.setOnClickListener(this);
        mLlHaveCar.setOnClickListener(this);
        mLlHaveDrink.setOnClickListener(this);
        mLlHaveSmoking.setOnClickListener(this);
        personalityVideoCL.setOnClickListener(this);
        voiceIdentifyCL.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_mine_edit_info_title));
        // The toolbar back does what onBackPressed does: it sets the result with the edit flag,
        // then leaves through returnFinish, which may stop with the task reminder instead of
        // closing.
        mActionbar.setBackClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("userEdit", isEditInformation);
            setResult(RESULT_OK, intent);
            returnFinish();
        });

        //个性签名
        mLlPersonalitySign.setChildClickable(false);
        // Each tag shows its name. When the tag has a color, a 1dp outline with 25dp corners and
        // the text use that color; otherwise the item keeps its layout styling.
        personalitySignAdapter = new BaseQuickAdapter<UserTagBean, BaseViewHolder>(R.layout.app_item_user_edit_sign_txt) {
            @Override
            protected void convert(BaseViewHolder helper, UserTagBean item) {
                TextView view = helper.getView(R.id.tv_user_sign);
                view.setText(item.getName());
                //标签颜色
                if (item.getColor() == null)
                    return;
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so tag colors must be in a form it accepts.
                GradientDrawable gd = new GradientDrawable();
                gd.setStroke(SizeUtils.dp2px(1), Color.parseColor(item.getColor()));
                gd.setCornerRadius(SizeUtils.dp2px(25));
                view.setBackground(gd);
                view.setTextColor(Color.parseColor(item.getColor()));
            }
        };
        // The flow layout wraps tags onto several lines, with 8dp spacing between items.
        mRVPersonalitySign.setLayoutManager(new FlowLayoutManager());
        mRVPersonalitySign.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(8)));
        mRVPersonalitySign.setAdapter(personalitySignAdapter);

        // Shows the task labels from the repository's current list at once, without waiting for a
        // change event.
        updateTask(MoLiaoRepository.getInstance().getUserInfoTaskList());

        // Registers on the repository's own event bus, not a global one. onDestroyView unregisters
        // it, so the two calls must stay paired.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Frees the native player. The field is nulled so that a later voicePlay would create a
        // fresh one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopTaskTimer();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips exactly one reload after the portrait picker; every other resume, including
        // returns from editor screens, reloads from the server.
        if (ignoreNextResumeRefresh) {
            //将不执行界面数据刷新
            ignoreNextResumeRefresh = false;
        } else {
            getUserInfo();
        }
    }


    @Override
    public void onBackPressed() {
        // Sends the edit flag back to the caller. Closing may still be held back by returnFinish's
        // reminder dialog.
        Intent intent = new Intent();
        intent.putExtra("userEdit", isEditInformation);
        setResult(RESULT_OK, intent);
        returnFinish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // voicePlay toggles, so calling it while playing pauses playback and stops the progress
        // timer when the screen is no longer visible.
        if (isPlaying) voicePlay();
    }

    private void toCameraSelector() {
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(this)
                .captureImage()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(media -> {
                    if (!media.isPresent())
                        return;
                    UploadInfoImageBean file = LocalMediaUtil.createUploadInfoImage(media.get());
                    ImageUtil.getInstance().loadImageLocal(this, file.getLocalPath(), mIvPortrait, null);
                    SelfRepository.getInstance().modifySelfPortrait(file)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void toPhotoSelector() {
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(this)
                .selectOnlyImage(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(media -> {
                    if (media == null || media.size() <= 0)
                        return;
                    UploadInfoImageBean file = LocalMediaUtil.createUploadInfoImage(media.get(0));
                    ImageUtil.getInstance().loadImageLocal(this, file.getLocalPath(), mIvPortrait, null);
                    SelfRepository.getInstance().modifySelfPortrait(file)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Both branches show the loading overlay first and hide it in doFinally, so it is cleared on
     * success, error or cancel. The outer chain is disposed at ON_DESTROY.
     */
    private void toPicSelector(boolean isCapture) {
        CentralHub.getService(ILoading.class).showLoading();
        if (isCapture) {
            CentralHub.getService(IPictureSelectorRegister.class)
                    .obtain(this)
                    .captureImage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(media -> {
                        // An empty Optional means no image came back, and nothing is uploaded.
                        if (!media.isPresent())
                            return;
                        UploadInfoImageBean file = LocalMediaUtil.createUploadInfoImage(media.get());
                        // The local file is shown before the upload so the new portrait appears at
                        // once. A failed upload only shows a toast and leaves this preview in
                        // place.
                        ImageUtil.getInstance().loadImageLocal(this, file.getLocalPath(), mIvPortrait, null);
                        // A successful result is ignored; only an error reaches the user, as a
                        // toast.
                        SelfRepository.getInstance().modifySelfPortrait(file)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            // The gallery path uses the avatar list mode, which also yields a single optional item
            // handled the same way as the camera result.
            CentralHub.getService(IPictureSelectorRegister.class)
                    .obtain(this)
                    .listForAvatar()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(media -> {
                        if (!media.isPresent())
                            return;
                        UploadInfoImageBean file = LocalMediaUtil.createUploadInfoImage(media.get());
                        ImageUtil.getInstance().loadImageLocal(this, file.getLocalPath(), mIvPortrait, null);
                        SelfRepository.getInstance().modifySelfPortrait(file)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

    /**
     * Opens a two-choice sheet. Each choice goes through the permission helper, with the third
     * argument true for camera and false for gallery, and only then runs toPicSelector.
     */
    public void picSelector() {
        new CameraImageSelector(this, new CameraImageSelector.CameraImageSelectorClickListener() {
            @Override
            public void onCamera() {
                IPictureSelectorPermissionUtils.picSelector(EditInformationActivity.this, false, true, () -> toPicSelector(true));
            }

            @Override
            public void onImages() {
                IPictureSelectorPermissionUtils.picSelector(EditInformationActivity.this, false, false, () -> toPicSelector(false));
            }
        }).show();
    }

    @Override
    public void onThrottleClick(View view) {
        // Most rows either open another screen and set isEditInformation right away, even if
        // nothing is saved there, or open CommonRadioListDialog with a type number and the current
        // label text. Those type numbers must match the ones handled in
        // commonRadioListDialogListener.
        switch (view.getId()) {
            case R.id.iv_portrait:
                // Returning from the picker triggers onResume. This flag makes that resume skip
                // the server reload, so the local preview set after selection stays.
                ignoreNextResumeRefresh = true;
                Log.e("touxiang", "touxiang ---->");
                picSelector();
                break;
            case R.id.iv_reset_record:
                RouterImpl.getInstance().toVoiceIdentify(this);
                isEditInformation = true;
                break;
            case R.id.cl_voice_identify:
                // Tapping the voice card opens the recorder only when there is no recording yet;
                // an existing recording has its own play and reset buttons.
                if (voiceIdentifyInfoBean == null || TextUtils.isEmpty(voiceIdentifyInfoBean.getUrl())) {
                    RouterImpl.getInstance().toVoiceIdentify(this);
                    isEditInformation = true;
                }
                break;
            case R.id.iv_ed_play:
                // Play does nothing until the voice lookup has returned.
                if (voiceIdentifyInfoBean == null)
                    return;
                voicePlay();
                break;
            case R.id.ll_nickname:
                // Type 0 of the common editor, prefilled with the current nickname label.
                RouterImpl.getInstance().toModifyCommonActivity(this, 0, getString(R.string.app_mine_modify_nickname_title), mTvNickname.getText().toString());
                isEditInformation = true;
                break;
            // Male maps to 1 and female to 0, the same values initUserBaseInfo uses to choose the
            // gender label.
            case R.id.ll_gender:
                GenderPopupWindow popupWindow = new GenderPopupWindow(this);
                popupWindow.setOnItemClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.ll_male:
                            modifyGender(1);
                            popupWindow.dismiss();
                            break;
                        case R.id.ll_female:
                            modifyGender(0);
                            popupWindow.dismiss();
                            break;
                        case R.id.ll_cancel:
                            popupWindow.dismiss();
                            break;
                    }
                });
                popupWindow.showPopupWindow();
                isEditInformation = true;
                break;
            case R.id.ll_birthday:
                // Dates after now are not allowed. The picked Date is converted to epoch millis
                // and saved.
                TimePickerView timePickerView = new TimePickerBuilder(this, (date, v) -> modifyBirthday(TimeUtils.date2Millis(date)))
                        .setRangDate(null, Calendar.getInstance()).build();
                // The start position comes from the current birthday label, or from a fixed date
                // string resource when the label is empty. TimeUtil parses either one into a
                // Calendar.
                timePickerView.setDate(TimeUtil.getStringToCalendar(
                        TextUtils.isEmpty(mTvBirthday.getText().toString()) ? getString(R.string.app_login_set_sex_set_your_start_data) : mTvBirthday.getText().toString()));
                timePickerView.show();
                isEditInformation = true;
                break;
            case R.id.ll_inner_monologue:
                // Type 1 of the common editor. An empty signature is passed as null rather than an
                // empty string, and occupation below does the same with type 2.
                RouterImpl.getInstance().toModifyCommonActivity(this, 1, getString(R.string.app_mine_modify_sign_title_1),
                        !TextUtils.isEmpty(mTvSignature.getText()) ? mTvSignature.getText().toString() : null);
                isEditInformation = true;
                break;
            case R.id.ll_hometown:
                // The first click builds the picker, which also shows it; later clicks reuse it.
                if (pvOptions == null) {
                    initOptionPicker();
                } else {
                    pvOptions.show();
                }
                break;
            case R.id.ll_occupation:
                RouterImpl.getInstance().toModifyCommonActivity(this, 2, getString(R.string.app_mine_modify_occupation_title),
                        !TextUtils.isEmpty(mTVOccupation.getText()) ? mTVOccupation.getText().toString() : null);
                isEditInformation = true;
                break;
            case R.id.ll_height:
                // Each attribute row passes its current label text so the dialog can preselect it.
                // Body uses type 14, outside the 0 to 13 run used by the other rows.
                showCommonRadioListDialog(0, mTVHeight.getText().toString());
                break;
            case R.id.ll_weight:
                showCommonRadioListDialog(1, mTVWeight.getText().toString());
                break;
            case R.id.ll_body:
                showCommonRadioListDialog(14, mTVBody.getText().toString());
                break;
            case R.id.ll_charm_part:
                showCommonRadioListDialog(2, mTVCharmPart.getText().toString());
                break;
            case R.id.ll_year_income:
                showCommonRadioListDialog(3, mTVYearIncome.getText().toString());
                break;
            case R.id.ll_education:
                showCommonRadioListDialog(4, mTVEducation.getText().toString());
                break;
            case R.id.ll_emotion_state:
                showCommonRadioListDialog(5, mTVEmotionState.getText().toString());
                break;
            case R.id.ll_heart_beat_type:
                showCommonRadioListDialog(6, mTVHeartBeatType.getText().toString());
                break;
            case R.id.ll_personality_sign:
                RouterImpl.getInstance().toModifyUserSignActivity(this);
                isEditInformation = true;
                break;
            case R.id.ll_live_situation:
                showCommonRadioListDialog(7, mTVLiveSituation.getText().toString());
                break;
            case R.id.ll_trial_marriage:
                showCommonRadioListDialog(8, mTVTrialMarriage.getText().toString());
                break;
            case R.id.ll_accept_appointment:
                showCommonRadioListDialog(9, mTVAcceptAppointment.getText().toString());
                break;
            case R.id.ll_have_residence:
                showCommonRadioListDialog(10, mTVHaveResidence.getText().toString());
                break;
            case R.id.ll_have_car:
                showCommonRadioListDialog(11, mTVHaveCar.getText().toString());
                break;
            case R.id.ll_have_drink:
                showCommonRadioListDialog(12, mTVHaveDrink.getText().toString());
                break;
            case R.id.ll_have_smoking:
                showCommonRadioListDialog(13, mTVHaveSmoking.getText().toString());
                break;
            case R.id.cl_personality_video:
                // myBean is set only for gender 0 users, so for other users this click does
                // nothing.
                if (myBean == null)
                    return;
                // state: 0 not uploaded, 1 under review, 2 approved, 3 rejected
                switch (myBean.getState()) {
                    case 1:
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_edit_info_video_checking_toasty);
                        break;
                    case 0:
                    case 3:
                        // Uploading needs a verified real person; otherwise the prompt sends the
                        // user to verification instead.
                        if (tUser.getIsRealPerson()) {
                            RouterImpl.getInstance().toUserUploadVideoActivity(this, true);
                        } else {
                            showRealPersonDialog();
                        }
                        break;
                    case 2:
                        // With an approved video, the upload screen opens with false.
                        RouterImpl.getInstance().toUserUploadVideoActivity(this, false);
                        break;
                }
                break;
        }
    }

    /**
     * Hides every task label first, so any task missing from the list stays hidden. Each known
     * type then sets its text and shows its label only while the task is incomplete, and unknown
     * types are ignored. returnFinish reads these visibilities, so they also serve as the record
     * of unfinished tasks.
     */
    private void updateTask(List<MoLiaoUserInfoTaskInfoBean> taskInfoBeans) {
        mTVVoiceTask.setVisibility(View.GONE);
        mTVMonologueTask.setVisibility(View.GONE);
        mTVBaseTask.setVisibility(View.GONE);
        mTVMoreInfoTask.setVisibility(View.GONE);
        mUserAvatarTaskTV.setVisibility(View.GONE);
        mUserPersonalityTaskTV.setVisibility(View.GONE);
        mTVVideoTask.setVisibility(View.GONE);

        // Example: a type 18 entry with isComplete false fills and shows the monologue label, and
        // a later list with it complete hides the label again. If a type appears twice, the later
        // entry wins.
        for (MoLiaoUserInfoTaskInfoBean taskInfoBean : taskInfoBeans) {
            switch (taskInfoBean.getType()) {
                case 16:
                    mTVVoiceTask.setText(taskInfoBean.getContent());
                    mTVVoiceTask.setVisibility(taskInfoBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 18:
                    mTVMonologueTask.setText(taskInfoBean.getContent());
                    mTVMonologueTask.setVisibility(taskInfoBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 19:
                    mTVBaseTask.setText(taskInfoBean.getContent());
                    mTVBaseTask.setVisibility(taskInfoBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 20:
                    mTVMoreInfoTask.setText(taskInfoBean.getContent());
                    mTVMoreInfoTask.setVisibility(taskInfoBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 30:
                    mUserAvatarTaskTV.setText(taskInfoBean.getContent());
                    mUserAvatarTaskTV.setVisibility(taskInfoBean.isComplete() ? View.GONE : View.VISIBLE);

                    break;
                case 34:
                    mUserPersonalityTaskTV.setText(taskInfoBean.getContent());
                    mUserPersonalityTaskTV.setVisibility(taskInfoBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 36:
                    mTVVideoTask.setText(taskInfoBean.getContent());
                    mTVVideoTask.setVisibility(taskInfoBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Toggles playback. The first call creates the player and starts async preparation; because
     * isPlaying is set to true below, the prepared listener then starts playback and a timer from
     * zero. Later calls pause, or resume with the fraction already played.
     */
    private void voicePlay() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                // The address is the file server base from the locally cached API config plus the
                // recording's path. requireNonNull throws if no config is cached.
                String url = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), voiceIdentifyInfoBean.getUrl());
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On error the player is dropped so the next tap builds a new one. Returning false
            // makes MediaPlayer call the completion listener as well, which resets the button,
            // seek bar and time label.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.release();
                mediaPlayer = null;
                isPrepared = false;
                return false;
            });
            // Resets the UI to the stopped state: play icon, seek bar at 0 out of the full
            // duration, and the full duration as text.
            mediaPlayer.setOnCompletionListener(mp -> {
                isPlaying = false;
                mIvEdPlay.setImageResource(R.mipmap.app_icon_record_play_sm);
                mProgressSB.setMax((int) voiceIdentifyInfoBean.getDuration());
                mProgressSB.setProgress(0);
                mTvVoiceIdentify.setText(TimeUtil.getGameTime(voiceIdentifyInfoBean.getDuration()));
                stopTaskTimer();
            });
            // Playback starts only if the user still wants it; a pause tapped during preparation
            // leaves the player stopped.
            mediaPlayer.setOnPreparedListener(mp -> {
                isPrepared = true;
                if (isPlaying) {
                    mp.start();
                    startTaskTimer(0);
                }
            });
            mediaPlayer.prepareAsync();
        }
        // Pauses the player only if it is prepared; before that, only the flag and the icon
        // change.
        if (isPlaying) {
            isPlaying = false;
            if (isPrepared) {
                mediaPlayer.pause();
            }
            mIvEdPlay.setImageResource(R.mipmap.app_icon_record_play_sm);
            stopTaskTimer();
        } else {
            isPlaying = true;
            if (isPrepared) {
                mediaPlayer.start();
                // Fraction already played; for example, position 4000 of 10000 gives 0.4, so the
                // timer covers the remaining 60%.
                startTaskTimer(mediaPlayer.getCurrentPosition() / 1.0d / mediaPlayer.getDuration());
            }
            mIvEdPlay.setImageResource(R.mipmap.app_icon_record_reset_sm);
        }
    }

    /**
     * Replaces any running timer. Its length is the unplayed share of the recording: duration
     * 10000 and progress 0.4 give 6000. Each second adds 1000 to the seek bar and shows the
     * remaining time as duration minus that progress.
     */
    private void startTaskTimer(double progress) {
        stopTaskTimer();
        mTaskTimer = new CountDownTimer((long) (voiceIdentifyInfoBean.getDuration() * (1 - progress)), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The seek bar moves by timer ticks, not by reading the player, so it counts on
                // from wherever it already stands.
                mProgressSB.setProgress(mProgressSB.getProgress() + 1000);
                mTvVoiceIdentify.setText(TimeUtil.getGameTime(voiceIdentifyInfoBean.getDuration() - mProgressSB.getProgress()));
            }

            // Nothing happens at the end; the player's completion listener resets the views
            // instead.
            @Override
            public void onFinish() {
            }

        }.start();
    }

    /**
     * Does nothing when no timer exists; otherwise it cancels and clears the timer, so
     * startTaskTimer never leaves two running.
     */
    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }

    /**
     * Asks for one user's voice info and keeps the first returned entry. With a URL, the player
     * group shows the duration and a reset seek bar; otherwise the empty-state group shows.
     */
    private void getVoiceIdentifyInfo(TUser user) {
        VoiceRepository.getInstance()
                .getVoiceIdentifyInfo(Collections.singletonList(user.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(voiceIdentifyInfoBeans -> {
                    voiceIdentifyInfoBean = Arrays.asList(voiceIdentifyInfoBeans.getUsers()).get(0);
                    if (!TextUtils.isEmpty(voiceIdentifyInfoBean.getUrl())) {
                        mTvVoiceIdentify.setText(TimeUtil.getGameTime(voiceIdentifyInfoBean.getDuration()));
                        mProgressSB.setMax((int) voiceIdentifyInfoBean.getDuration());
                        mProgressSB.setProgress(0);
                        mVoiceEmptyGP.setVisibility(View.GONE);
                        mVoiceGP.setVisibility(View.VISIBLE);
                    } else {
                        mVoiceEmptyGP.setVisibility(View.VISIBLE);
                        mVoiceGP.setVisibility(View.GONE);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Builds the province list and a parallel list of city lists, where options2Items.get(i) holds
     * the cities of province i, so both indices in the callback refer to the same province.
     */
    private void initOptionPicker() {
        final List<List<PickerProvinceCityBean>> options2Items = PickerProvinceCityBean.getPickerCityData(false);
        List<PickerProvinceCityBean> options1Items = PickerProvinceCityBean.getPickerProvinceData(false);
        pvOptions = new OptionsPickerBuilder(this, (options1, options2, option3, v) -> {
            province = options1Items.get(options1).getProvinceAndCityName();
            city = options2Items.get(options1).get(options2).getProvinceAndCityName();
            // When the province name contains one of the four city names from the string
            // resources, only the province is saved. Otherwise province and city are joined with a
            // hyphen, so province P and city C give P-C.
            if (province.contains(getString(R.string.app_user_home_city_beijing))
                    || province.contains(getString(R.string.app_user_home_city_shanghai))
                    || province.contains(getString(R.string.app_user_home_city_chongqing))
                    || province.contains(getString(R.string.app_user_home_city_tianjin))) {
                modifyUserData(province);
            } else {
                modifyUserData(province + "-" + city);
            }
        }).setContentTextSize(20)
                .setSelectOptions(0, 1)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .build();

        // Links the two levels; the second column shows the city list for the selected province
        // index.
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    /**
     * Positional update with only the gender slot filled and null in the others. A true result
     * triggers a full reload and marks the screen as edited; a false result does nothing.
     */
    private void modifyGender(int gender) {
        SelfRepository.getInstance()
                .modifySelfUserInfo(null, null, gender, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    if (result) {
                        getUserInfo();
                        isEditInformation = true;
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Same call with the birthday slot set to epoch millis from the date picker.
     */
    private void modifyBirthday(long time) {
        SelfRepository.getInstance()
                .modifySelfUserInfo(null, null, null, null, null, time, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    if (result) {
                        getUserInfo();
                        isEditInformation = true;
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Saves the hometown string through the extended-info call. On success the label gets the
     * string directly rather than through setTextContext.
     */
    private void modifyUserData(String result) {
        SelfRepository.getInstance()
                .modifySelfExtend(result, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> mTVHometown.setText(result), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The cached local user is needed only for its id; without one, nothing is fetched.
     */
    private void getUserInfo() {
        TUser me = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (me == null)
            return;
        // zip waits for all three requests and fails as a whole, so one failed request shows a
        // toast and leaves every label unchanged. The extended-info list is requested for one id,
        // and initUserBaseInfo accepts a null entry from it.
        Single.zip(SelfRepository.getInstance().getSelfUserInfoFromServer(),
                UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(me.getUserId())),
                MoLiaoRepository.getInstance().getMyVideoInfo(), (tUser, tUserExtendInfos, myBean) -> new Object[]{tUser, tUserExtendInfos, myBean})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> initUserBaseInfo((TUser) v[0], ((List<TUserExtendInfo>) v[1]).get(0), (MyBean) v[2]),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Fills every label from the fetched data. Only gender 0 shows the video row: states 0 and 3
     * show the tip, 1 shows the tip with the auditing text, and 2 shows a snapshot of the approved
     * video.
     */
    private void initUserBaseInfo(TUser tUser, TUserExtendInfo userExtendInfo, MyBean myBean) {
        this.tUser = tUser;
        if (tUser.getGender() == 0) {
            personalityVideoCL.setVisibility(View.VISIBLE);
            this.myBean = myBean;
            switch (myBean.getState()) {
                case 0:
                    videoTipTV.setVisibility(View.VISIBLE);
                    videoCoverCCV.setVisibility(View.GONE);
                    break;
                case 1:
                    videoTipTV.setVisibility(View.VISIBLE);
                    videoCoverCCV.setVisibility(View.GONE);
                    videoTipTV.setText(R.string.app_common_auditing);
                    break;
                case 2:
                    videoTipTV.setVisibility(View.GONE);
                    videoCoverCCV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadVideoSnapshot(this, myBean.getVideo().getUrl(), videoCoverIV, 0, null);
                    break;
                case 3:
                    videoTipTV.setVisibility(View.VISIBLE);
                    videoCoverCCV.setVisibility(View.GONE);
                    break;

            }
        } else {
            personalityVideoCL.setVisibility(View.GONE);
        }
        // Voice info is fetched separately and fills its own views when it returns.
        getVoiceIdentifyInfo(tUser);
        ImageUtil.getInstance().loadAvatar(this, tUser.getPortrait(), mIvPortrait, null);
        // Gender also sets the wording of the heartbeat-type title. For any value other than 0 or
        // 1, that title keeps its previous text and the gender label shows the placeholder.
        if (tUser.getGender() == 0) {
            mTVMyBody.setText(R.string.app_mine_edit_info_heart_my_beat_type);
            setTextContext(getString(R.string.app_common_female), mTvGender);
        } else if (tUser.getGender() == 1) {
            mTVMyBody.setText(R.string.app_mine_edit_info_heart_beat_type);
            setTextContext(getString(R.string.app_common_male), mTvGender);
        } else {
            setTextContext(null, mTvGender);
        }
        setTextContext(tUser.getNickName(), mTvNickname);
        // Signature and birthday are written only when present; otherwise their labels keep their
        // current text.
        if (!TextUtils.isEmpty(tUser.getSign())) {
            setTextContext(tUser.getSign(), mTvSignature);
        }
        if (tUser.getBirthday() != null) {
            setTextContext(TimeUtils.millis2String(tUser.getBirthday(), getString(R.string.app_common_date_format)), mTvBirthday);
        }
        setTextContext(tUser.getJob(), mTVOccupation);
        // Region and hometown fall back to an empty string, which setTextContext turns into the
        // placeholder.
        setTextContext(userExtendInfo == null ? "" : userExtendInfo.getCity(), mTvRegion);
        setTextContext(userExtendInfo != null ? userExtendInfo.getHometown() : "", mTVHometown);
        if (userExtendInfo != null) {
            // Each attribute is written only if present, so a missing one leaves its label as it
            // was, for example a value just set by commonRadioListDialogListener.
            UserAttributesInfoBean userAttributes = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (userAttributes != null) {
                if (userAttributes.getHeight() != null)
                    setTextContext(userAttributes.getHeight().getName(), mTVHeight);
                if (userAttributes.getWeight() != null)
                    setTextContext(userAttributes.getWeight().getName(), mTVWeight);
                if (userAttributes.getBody() != null)
                    setTextContext(userAttributes.getBody().getName(), mTVBody);
                if (userAttributes.getCharm() != null)
                    setTextContext(userAttributes.getCharm().getName(), mTVCharmPart);
                if (userAttributes.getIncome() != null)
                    setTextContext(userAttributes.getIncome().getName(), mTVYearIncome);
                if (userAttributes.getEducation() != null)
                    setTextContext(userAttributes.getEducation().getName(), mTVEducation);
                if (userAttributes.getLove() != null)
                    setTextContext(userAttributes.getLove().getName(), mTVEmotionState);
                if (userAttributes.getHeartbeat() != null)
                    setTextContext(userAttributes.getHeartbeat().getName(), mTVHeartBeatType);
                if (userAttributes.getLive() != null)
                    setTextContext(userAttributes.getLive().getName(), mTVLiveSituation);
                if (userAttributes.getCohabitation() != null)
                    setTextContext(userAttributes.getCohabitation().getName(), mTVTrialMarriage);
                if (userAttributes.getAppointment() != null)
                    setTextContext(userAttributes.getAppointment().getName(), mTVAcceptAppointment);
                if (userAttributes.getHouse() != null)
                    setTextContext(userAttributes.getHouse().getName(), mTVHaveResidence);
                if (userAttributes.getCar() != null)
                    setTextContext(userAttributes.getCar().getName(), mTVHaveCar);
                if (userAttributes.getDrink() != null)
                    setTextContext(userAttributes.getDrink().getName(), mTVHaveDrink);
                if (userAttributes.getSmoke() != null)
                    setTextContext(userAttributes.getSmoke().getName(), mTVHaveSmoking);
            }
        }
        // With no tags, the hint text shows, the list hides and the adapter is cleared so old tags
        // do not remain.
        if (userExtendInfo == null || userExtendInfo.getTags() == null || userExtendInfo.getTags().isEmpty()) {
            mTVpersonalitySign.setVisibility(View.VISIBLE);
            mRVPersonalitySign.setVisibility(View.GONE);
            personalitySignAdapter.setList(new ArrayList<>());
        } else {
            // resolveUserTags turns the stored tags into the beans the adapter binds.
            personalitySignAdapter.setList(UserExtendInfoUtil.resolveUserTags(userExtendInfo.getTags()));
            mTVpersonalitySign.setVisibility(View.GONE);
            mRVPersonalitySign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty or null text shows the placeholder string in the placeholder colour; any other text
     * shows in the normal dark colour. Each call sets both text and colour, so a label moves fully
     * between the two states.
     */
    private void setTextContext(String content, TextView textView) {
        textView.setText(TextUtils.isEmpty(content) ? getString(R.string.app_mine_edit_info_txt_null) : content);
        textView.setTextColor(Color.parseColor(TextUtils.isEmpty(content) ? "#ffa159f2" : "#ff222222"));
    }

    private void returnFinish() {
        // Any visible task label means an unfinished task, so the reminder dialog shows instead of
        // closing. The dialog's cancel button finishes the screen and its confirm keeps the user
        // here.
        if (mTVVoiceTask.getVisibility() != View.GONE ||
                mTVMonologueTask.getVisibility() != View.GONE ||
                mTVBaseTask.getVisibility() != View.GONE ||
                mTVMoreInfoTask.getVisibility() != View.GONE ||
                mUserAvatarTaskTV.getVisibility() != View.GONE ||
                mUserPersonalityTaskTV.getVisibility() != View.GONE ||
                mTVVideoTask.getVisibility() != View.GONE) {
            showUserTaskDialog();
        } else {
            finish();
        }
    }

    private void showRealPersonDialog() {
        // Built once with its listener; later calls only show it again.
        if (dialog == null) {
            dialog = new CommonWhiteDialog(this);
            dialog.setTitle(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_content));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // Dismisses the prompt, then opens the real-person verification screen.
                    dialog.dismiss();
                    RouterImpl.getInstance().toMyRealAuthenticationActivity(EditInformationActivity.this);
                }
            });
        }
        dialog.show();
    }

    private void showUserTaskDialog() {
        // showNow commits at once, so on a repeated call the tag lookup finds the dialog and no
        // second copy is added.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RED_TASK) == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_mine_edit_user_task_dialog_title),
                    getString(R.string.app_mine_edit_user_task_dialog_title_context),
                    getString(R.string.app_mine_edit_user_task_dialog_title_confirm),
                    getString(R.string.app_mine_edit_user_task_dialog_title_cancel), null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RED_TASK);
        }
    }

    /**
     * Confirm does nothing here, so the user stays on the screen to finish the tasks.
     */
    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {

    }

    /**
     * Cancel on the reminder closes the screen; the result was already set before returnFinish
     * ran.
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        finish();
    }

    private void showCommonRadioListDialog(int type, String content) {
        // The same tag guard as the reminder dialog keeps rapid clicks from opening two attribute
        // dialogs.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BASE_INFO) == null) {
            CommonRadioListDialog.newInstance(type, content)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BASE_INFO);
        }
    }

    @Override
    public void commonRadioListDialogListener(int type, String content) {
        // The label is updated right away from the dialog's chosen text, and the reload started by
        // getUserInfo then overwrites it with server data. Type numbers match those sent by
        // onThrottleClick, for example 14 for body and 10 for residence; an unknown type only
        // triggers the reload.
        isEditInformation = true;
        getUserInfo();

        switch (type) {
            case 0:
                setTextContext(content, mTVHeight);
                break;
            case 1:
                setTextContext(content, mTVWeight);
                break;
            case 14:
                setTextContext(content, mTVBody);
                break;
            case 2:
                setTextContext(content, mTVCharmPart);
                break;
            case 3:
                setTextContext(content, mTVYearIncome);
                break;
            case 4:
                setTextContext(content, mTVEducation);
                break;
            case 5:
                setTextContext(content, mTVEmotionState);
                break;
            case 6:
                setTextContext(content, mTVHeartBeatType);
                break;
            case 7:
                setTextContext(content, mTVLiveSituation);
                break;
            case 8:
                setTextContext(content, mTVTrialMarriage);
                break;
            case 9:
                setTextContext(content, mTVAcceptAppointment);
                break;
            case 11:
                setTextContext(content, mTVHaveCar);
                break;
            case 12:
                setTextContext(content, mTVHaveDrink);
                break;
            case 13:
                setTextContext(content, mTVHaveSmoking);
                break;
            case 10:
                setTextContext(content, mTVHaveResidence);
                break;
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which updateTask needs because it
     * changes views. Events arrive only while the subscription from onViewCreated is active, that
     * is until onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoUserInfoTasksChanged(MoLiaoUserInfoTasksChangedEvent event) {
        updateTask(event.getData());
    }


}
