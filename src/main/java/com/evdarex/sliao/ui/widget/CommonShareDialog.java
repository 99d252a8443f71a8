/*
 * A bottom dialog that offers share targets and, in room states, in-room actions: report,
 * speaker/earpiece switching, leaving the party and closing it. newInstance packs the state, host
 * flag, share content, owner id and speaker flag into the arguments. onCreateDialog reads them
 * back, binds the views, decides which rows show and routes every button to onThrottleClick.
 * Report, exit and close are passed to the host Activity, which onAttach requires to implement
 * CommonShareDialogListener. The speaker toggle stays inside the dialog and changes its own flag
 * and label only after the repository call succeeds.
 */
package com.evdarex.sliao.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * Receives clicks as a ThrottleClickListener, so a single onThrottleClick handles every button and
 * tells them apart by view id.
 */
public class CommonShareDialog extends DialogFragment implements ThrottleClickListener {

    private LinearLayout shareLL;
    private TextView guanzuTV;
    private TextView clubeTV;
    private TextView weixinTV;
    private TextView friendCircleTV;
    private TextView qqTV;
    private TextView qzoneTV;
    private TextView reportTV;
    private TextView changeReceiverTV;
    private TextView exitPartyTV;
    private TextView closePartyTV;
    private LinearLayout roomOperationLL;

    /**
     * Set in onAttach from the host Activity and used for report, exit and close.
     */
    private CommonShareDialogListener mListener;

    /**
     * The order of these values matters: onThrottleClick treats any state above
     * SHARE_DIALOG_STATE_NO as a room context.
     */
    public static final int SHARE_DIALOG_STATE_NO = 0;         //什么都没有
    public static final int SHARE_DIALOG_STATE_NORMAL = 1;     //一般成员,非管理
    public static final int SHARE_DIALOG_STATE_MANAGER = 2;    //成员为管理员,非房主.
    public static final int SHARE_DIALOG_STATE_GAME = 3;       //进入游戏,分享状态

    //是否使用扬声器
    private boolean isSpeakerEnabled;

    /**
     * Lint checks state arguments against these values only at compile time, because the retention
     * is SOURCE.
     */
    @IntDef({
            SHARE_DIALOG_STATE_NORMAL,
            SHARE_DIALOG_STATE_MANAGER,
            SHARE_DIALOG_STATE_GAME
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    /**
     * Stays SHARE_DIALOG_STATE_NO when the fragment has no arguments.
     */
    private int state = SHARE_DIALOG_STATE_NO;          //房间内操作状态
    /**
     * Holds a SharePartyBean when state is SHARE_DIALOG_STATE_NO and a ShareRoomBean otherwise,
     * and is passed unchanged to the followed-people share screen.
     */
    private Object object;           //派对分享和房间分享对象

    private static final String STATE = "state";
    private static final String ISHOST = "isHost";
    private static final String CONTENT = "content";
    private static final String OWNER_ID = "owner_id";
    private static final String SPEAKER = "speaker";
    /**
     * Read only by setState, and only in the manager state.
     */
    private boolean isHost;

    /**
     * The content must match the state: state 0 casts it to SharePartyBean and any other state
     * casts it to ShareRoomBean. A mismatched object throws ClassCastException here. A null
     * content passes both casts.
     */
    public static CommonShareDialog newInstance(boolean isHost, @ShareType int state, Object content, long ownerId, boolean speaker) {
        CommonShareDialog fragment = new CommonShareDialog();
        Bundle args = new Bundle();
        args.putInt(STATE, state);
        args.putBoolean(ISHOST, isHost);
        args.putParcelable(CONTENT, state == SHARE_DIALOG_STATE_NO ? (SharePartyBean) content : (ShareRoomBean) content);
        args.putLong(OWNER_ID, ownerId);
        args.putBoolean(SPEAKER, speaker);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog is discarded; the AlertDialog built at the end of this method is what
        // gets shown.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_find_party_share, null);
        shareLL = view.findViewById(R.id.ll_share);
        guanzuTV = view.findViewById(R.id.tv_guanzu);
        clubeTV = view.findViewById(R.id.tv_clube);
        weixinTV = view.findViewById(R.id.tv_weixin);
        friendCircleTV = view.findViewById(R.id.tv_friend_circle);
        qqTV = view.findViewById(R.id.tv_qq);
        qzoneTV = view.findViewById(R.id.tv_qzone);
        reportTV = view.findViewById(R.id.tv_report);
        changeReceiverTV = view.findViewById(R.id.tv_change_receiver);
        exitPartyTV = view.findViewById(R.id.tv_exit_party);
        closePartyTV = view.findViewById(R.id.tv_close_party);
        roomOperationLL = view.findViewById(R.id.ll_room_operation);

        //initData
        Bundle args = getArguments();
        // Without arguments every field keeps its default, so state is NO, object is null, and
        // both the speaker and host flags are false.
        if (args != null){
            state = args.getInt(STATE);
            object = args.getParcelable(CONTENT);
            isSpeakerEnabled = args.getBoolean(SPEAKER);
            isHost = args.getBoolean(ISHOST);
        }
        // Local config alone decides whether the third-party share row appears; it does not depend
        // on state.
        boolean enableThirdShare = CentralHub.getService(IConfigProvider.class).getLocalConfig().getEnableThirdShare();
        shareLL.setVisibility(enableThirdShare? View.VISIBLE : View.GONE);

        guanzuTV.setOnClickListener(this);
        clubeTV.setOnClickListener(this);
        weixinTV.setOnClickListener(this);
        friendCircleTV.setOnClickListener(this);
        qqTV.setOnClickListener(this);
        qzoneTV.setOnClickListener(this);
        reportTV.setOnClickListener(this);
        changeReceiverTV.setOnClickListener(this);
        exitPartyTV.setOnClickListener(this);
        closePartyTV.setOnClickListener(this);

        // This must run after the views are bound and isHost is read, because the manager branch
        // hides the exit row based on isHost.
        setState(state);
        //扬声器/听筒切换状态
        changeReceiverTV.setSelected(isSpeakerEnabled);
        // The label names the mode the user would switch to. With the speaker on it offers the
        // receiver, and with it off it offers the speaker.
        if (isSpeakerEnabled)
            changeReceiverTV.setText(R.string.app_room_change_receiver);
        else
            changeReceiverTV.setText(R.string.app_room_change_speaker);

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Throws if the host is not a CommonShareDialogListener, so mListener is never null once the
     * dialog is attached.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            this.mListener = (CommonShareDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement CommonShareDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null here because onCreateDialog ran before onStart; requireNonNull
        // turns any other case into an exception.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            // Full width, content height, anchored to the bottom with a 0.4 dim behind it.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.4f;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_guanzu) { //我的关注
            dismiss();
            // The second argument is 1 for room states and 0 for the party state. For example,
            // SHARE_DIALOG_STATE_GAME (3) passes 1 with a ShareRoomBean, and SHARE_DIALOG_STATE_NO
            // (0) passes 0 with a SharePartyBean.
            RouterImpl.getInstance().toSharePeople(requireActivity(), state > SHARE_DIALOG_STATE_NO ? 1 : 0, object);
        } else if (id == R.id.tv_clube) { //派对玩法
            // This button only closes the dialog.
            dismiss();
        } else if (id == R.id.tv_weixin) { //微信好友
            dismiss();
            // A successful share does nothing. A failure shows the message it receives as a toast.
            ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int platform, String msg) {
                    CentralHub.getService(IToast.class).toastInfo(msg);
                }
            });
        } else if (id == R.id.tv_friend_circle) {//朋友圈
            dismiss();
            ShareUtil.shareApp2WeChatTimeLine(new Third.ShareListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int platform, String msg) {
                    CentralHub.getService(IToast.class).toastInfo(msg);
                }
            });
        } else if (id == R.id.tv_qq) { //qq...
            dismiss();
            ShareUtil.shareApp2QQ(new Third.ShareListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int platform, String msg) {
                    CentralHub.getService(IToast.class).toastInfo(msg);
                }
            });
        } else if (id == R.id.tv_qzone) {
            dismiss();
            ShareUtil.shareApp2QZone(new Third.ShareListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int platform, String msg) {
                    CentralHub.getService(IToast.class).toastInfo(msg);
                }
            });
        } else if (id == R.id.tv_report) {//举报
            // The dialog is dismissed before the listener runs. The listener receives this
            // fragment, so it can still call getOwnerId.
            dismiss();
            mListener.commonShareDialogReport(this);
        } else if (id == R.id.tv_change_receiver) {//切换受话口
            // Unlike the other buttons, this one leaves the dialog open so the label can update
            // when the switch finishes.
            changeSpeaker();
        } else if (id == R.id.tv_exit_party) {//退出派对
            dismiss();
            mListener.commonShareDialogPartyExit(this);
        } else if (id == R.id.tv_close_party) {//关闭派对
            dismiss();
            mListener.commonShareDialogPartyClose(this);
        }
    }

    /**
     * Returns the ownerId given to newInstance, read from the arguments on every call.
     */
    public long getOwnerId() {
        Bundle args = getArguments();
        return args.getLong(OWNER_ID);
    }

    /**
     * NO and GAME hide the whole operation row. MANAGER shows every operation except exit when the
     * user is the host. NORMAL shows the row without close. Any other value leaves the layout's
     * default visibility.
     */
    private void setState(int state) {
        switch (state) {
            case SHARE_DIALOG_STATE_NO:
            case SHARE_DIALOG_STATE_GAME:
                roomOperationLL.setVisibility(View.GONE);
                break;
            case SHARE_DIALOG_STATE_MANAGER:
                roomOperationLL.setVisibility(View.VISIBLE);
                //如果是房主,隐藏退出派对
                if (isHost) {
                    exitPartyTV.setVisibility(View.GONE);
                }
                break;
            case SHARE_DIALOG_STATE_NORMAL:
                roomOperationLL.setVisibility(View.VISIBLE);
                closePartyTV.setVisibility(View.GONE);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void changeSpeaker() {
        // The flag and label change only in the success callback. On failure a toast shows the
        // error and the current mode stays. AutoDispose drops the result if the fragment reaches
        // ON_DESTROY first.
        if (isSpeakerEnabled) {
            VoiceRoomRepository.getInstance().enableEarpiece()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        isSpeakerEnabled = false;
                        changeReceiverTV.setSelected(false);
                        changeReceiverTV.setText(R.string.app_room_change_speaker);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            VoiceRoomRepository.getInstance().enableSpeaker()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        isSpeakerEnabled = true;
                        changeReceiverTV.setSelected(true);
                        changeReceiverTV.setText(R.string.app_room_change_receiver);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

    /**
     * Implemented by the host Activity; each call receives the dialog, so the handler can read
     * getOwnerId.
     */
    public interface CommonShareDialogListener {
        void commonShareDialogReport(CommonShareDialog commonShareDialog);

        void commonShareDialogPartyExit(CommonShareDialog commonShareDialog);

        void commonShareDialogPartyClose(CommonShareDialog commonShareDialog);
    }
}
