/*
 * A bottom-anchored dialog fragment for choosing a gift and either sending it or handing it back,
 * with the flow picked by the dialog type stored in the arguments. The activity type only returns
 * the chosen shop gift to the listener through a confirm button. The user-page type sends one gift
 * through MoLiaoRepository and then dismisses. The room type sends through the call's
 * CallRoomViewModel and stays open, showing a 3 s countdown after each send, and holding the
 * button repeats the send. Each tab has its own cached list: giftType selects the list,
 * giftPosition selects the item in it, and the balance from getUserCoin gates every shop send. The
 * host activity must implement RoomGiftDialogListener, and for the room type it must supply the
 * view model in onAttach, which runs before onCreateView reads it.
 */
package com.evdarex.sliao.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.exception.ApiExceptionData;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.HttpResponseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.VoiceSDKAgora;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.adapter.RoomViewPager2Adapter;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.NumToNumImageUtil;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SVGAUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.agora.rtc2.RtcEngine;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 房间礼物弹框
 */
public class SendGiftDialog2 extends DialogFragment {

    /**
     * Activity type: a confirm button replaces the quantity selector, and the selected shop gift
     * goes back to the listener without any request being sent.
     */
    public static final int GIFT_DIALOG_ACTIVITY_SEND = 0;
    public static final int GIFT_DIALOG_USER_MINE_SEND = 1; //  用户公开页送礼
    public static final int GIFT_DIALOG_ROOM_VOICE_AND_VIDEO = 4; // 房间语音、视频

    /**
     * Source retention only, so the three allowed values are checked by lint on callers of
     * newInstance and not at run time.
     */
    @IntDef({GIFT_DIALOG_ACTIVITY_SEND, GIFT_DIALOG_USER_MINE_SEND, GIFT_DIALOG_ROOM_VOICE_AND_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }

    /**
     * Argument keys written in newInstance and read in onAttach and onCreateView.
     */
    private static final String USERID = "userId";
    private static final String TYPE = "dialogType";
    private static final String SEATS = "seats";

    /**
     * Recipient for the user-page type, read from the arguments only for that type and otherwise
     * left null; it is also passed to the recharge route and the shop list request.
     */
    private Long userId;
    private int type;

    /**
     * View references bound in onCreateView; they are null until then, so no method that touches
     * them may run before the view exists.
     */
    private ImageView bgIV;
    private ViewPager2 giftVP;
    private LinearLayout dotLL;
    private TextView userBalanceTV, toRechargeTV;
    private Button giftItemBTN, knapsackItemBTN, permanentBTN, interestingBTN, confirmBTN;
    private LinearLayout specialLL, sendGiftLL;
    private TextView numTV;
    private ConstraintLayout sendViewCL, sendGiftCL, discountCL;
    private ImageView geIV, shiIV;
    private SVGAImageView sendGiftBgSVGAIV;
    private RelativeLayout apertureRL;
    private TextView discountTV;

    //送礼按钮双击
    private boolean isDoubleHit;
    /**
     * Recipients; their count multiplies the price in the room balance checks. In a call room the
     * one recipient is the user the call is with.
     */
    private final List<Long> sendUserIds = new ArrayList<>();
    //三秒限制
    private AnimatorSet mAnimatorSet;
    /**
     * Repeat timer for hold-to-send; it is non-null only while a hold is in progress, and both
     * onStop and the end of a hold drop it.
     */
    private CountDownTimer sendRoomTimer;
    /**
     * The 3 s countdown shown after a room send; null when no countdown is running, which is what
     * stopTaskTimer tests.
     */
    private CountDownTimer mTaskTimer;
    /**
     * Tenths of a second left in the countdown, drawn as two digits on each tick.
     */
    private int countdownTenths;
    /**
     * One list per tab, in adapter bean form. A null shop list means it has not been fetched yet.
     * The bag list is replaced on every fetch.
     */
    private List<RoomGiftKnapsackListBean> giftData, permanentData, interestingData, knapsackData;
    /**
     * giftPosition indexes the chosen gift in the current tab's list and drives every send path.
     * pos and giftItem are handed to the adapter and written back from its callback, so a rebuilt
     * adapter starts from them. setType resets all three to 0.
     */
    private int giftItem = 0, giftPosition = 0, pos = 0;
    /**
     * Index of the highlighted page dot; it must name an existing child of dotLL.
     */
    private int curIndex = 0;
    /**
     * Tab index: 0 gift, 1 permanent, 2 interesting, 3 bag, matching the buttons wired in
     * initTitle.
     */
    private int giftType = 0;//当前礼物类型
    /**
     * Assigned in onAttach for the room type only, so the room send paths depend on it.
     */
    private CallRoomViewModel mCallViewModel;
    private RoomGiftDialogListener mListener;
    /**
     * Quantity to send. It is reset to 1 by initTitle and whenever the selected gift cannot take a
     * quantity (type 2).
     */
    private int giftNum = 1;
    /**
     * Built on first use in chooseSpecialGiftNum and reused after that.
     */
    private SendGiftNumPopup mGiftNumPopup;
    /**
     * Balance from the last getUserCoin answer. Until that answer arrives it is 0, so any priced
     * shop send first reports not enough money.
     */
    private long userBalanceCoin;


    /**
     * The seat list is sorted by SendGiftSeatBean's natural order before it is stored. A null
     * userId is left out of the bundle, and for the user-page type getLong then yields 0.
     */
    public static SendGiftDialog2 newInstance(@DialogType int type, ArrayList<SendGiftSeatBean> seats,
                                              Long userId) {
        SendGiftDialog2 fragment = new SendGiftDialog2();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        if (seats != null) {
            // Collections.sort works in place, so the caller's list comes back reordered too.
            Collections.sort(seats);
            args.putParcelableArrayList(SEATS, seats);
        }
        if (userId != null) {
            args.putLong(USERID, userId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the type and recipient, binds the views, shows or hides controls per type, wires the
     * send gestures, and starts loading the list and the balance.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(TYPE);
            // The user-page type sends to the given user, the room type to the user of the call.
            if (type == GIFT_DIALOG_USER_MINE_SEND) {
                userId = bundle.getLong(USERID);
                sendUserIds.clear();
                sendUserIds.add(userId);
            } else if (type == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
                sendUserIds.clear();
                // Safe to read here because onAttach, which sets mCallViewModel for this type,
                // always runs before onCreateView.
                sendUserIds.add(mCallViewModel.getUserId());
            }
        }
        View view = inflater.inflate(R.layout.app_dialog_room_gift, container);
        bgIV = view.findViewById(R.id.iv_bg);
        giftVP = view.findViewById(R.id.vp_gift);
        dotLL = view.findViewById(R.id.ll_dot);
        userBalanceTV = view.findViewById(R.id.tv_user_balance);
        toRechargeTV = view.findViewById(R.id.tv_to_recharge);
        giftItemBTN = view.findViewById(R.id.btn_gift_item);
        knapsackItemBTN = view.findViewById(R.id.btn_backpack_item);
        permanentBTN = view.findViewById(R.id.btn_permanent_item);
        interestingBTN = view.findViewById(R.id.btn_interesting_item);
        specialLL = view.findViewById(R.id.ll_sepcial);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        numTV = view.findViewById(R.id.tv_num);
        sendGiftLL = view.findViewById(R.id.ll_send_gift);
        sendGiftCL = view.findViewById(R.id.cl_send_gift);
        sendViewCL = view.findViewById(R.id.cl_send_view);
        geIV = view.findViewById(R.id.iv_ge);
        shiIV = view.findViewById(R.id.iv_shi);
        sendGiftBgSVGAIV = view.findViewById(R.id.svga_iv_send_gift_bg);
        apertureRL = view.findViewById(R.id.rl_aperture);
        discountCL = view.findViewById(R.id.cl_discount);
        discountTV = view.findViewById(R.id.tv_discount);
        // Loads the send button's background animation off the main thread and sets it on the main
        // thread; the subscription is disposed on destroy so a late result does not reach a dead
        // view.
        SVGAUtil.parseDySVGA("animations/room_svga_send_gift_btn.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(videoItem -> sendGiftBgSVGAIV.setVideoItem(videoItem),
                        CentralHub.getService(IToast.class)::toastThrowable);
        // Opens recharge with userId, which is null unless the type is user-page.
        toRechargeTV.setOnClickListener(v -> RouterImpl.getInstance().toMineRecharge(requireActivity(), userId));
        // giftType is set to 0 before getGiftList so the fetched list is stored as the gift tab.
        // The bag tab is hidden because the confirm path reads only giftData.
        if (type == GIFT_DIALOG_ACTIVITY_SEND) {
            giftType = 0;
            specialLL.setVisibility(View.GONE);
            confirmBTN.setVisibility(View.VISIBLE);
            knapsackItemBTN.setVisibility(View.GONE);
            giftItemBTN.setText(R.string.app_find_select_gift);
            giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
            confirmBTN.setOnClickListener(v -> {
                // If the list has not loaded or the index is past its end, a toast asks the user
                // to choose a gift. For example, with 3 items and giftPosition 3, size 3 < 4 fails
                // the check.
                if (giftData == null || giftData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                // Only the chosen bean is handed back; nothing is charged here.
                mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                dismiss();
            });
            getGiftList();
        } else if (type == GIFT_DIALOG_USER_MINE_SEND || type == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
            // These two types keep only the gift and bag tabs, which are the only ones
            // sendMineGift handles.
            permanentBTN.setVisibility(View.GONE);
            interestingBTN.setVisibility(View.GONE);
            initTitle();
        }
        // On a tap, if repeat mode is still set, clearing it and calling setDoubleHitSendGift
        // cancels the repeat timer; otherwise a room dialog sends one gift.
        sendGiftCL.setOnClickListener(v -> {
            if (isDoubleHit) {
                isDoubleHit = false;
                setDoubleHitSendGift();
            } else {
                if (type == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
                    sendVoiceAndVideoRoomGift();
                }
            }
        });
        // Holding the button starts repeated sending every 300 ms until the finger is lifted (see
        // onTouch). Returning true consumes the long press, so lifting the finger sends no click.
        sendGiftCL.setOnLongClickListener(v -> {
            isDoubleHit = true;
            setDoubleHitSendGift();
            return true;
        });
        // The touch listener ends the repeat when the finger lifts; see onTouch.
        sendGiftCL.setOnTouchListener(this::onTouch);
        // Main send button. It routes to the user-page or room send path; the activity type uses
        // confirmBTN instead and does nothing here.
        sendGiftLL.setOnClickListener(v -> {
            if (type == GIFT_DIALOG_USER_MINE_SEND) {
                sendMineGift();
            } else if (type == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
                sendVoiceAndVideoRoomGift();
            }
        });
        //礼物
        giftVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The previous dot is taken from curIndex, so curIndex must always name a child of
                // dotLL; initGiftUI resets it to 0 whenever the dots are rebuilt.
                dotLL.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                dotLL.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                curIndex = position;
            }
        });
        // The dialog background is decoded from a resource and set as a bitmap.
        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg));
        // The balance is loaded once here and again in every onResume.
        getUserCoin();
        return view;
    }

    /**
     * Fails fast with a message naming the host if it does not implement the listener, since every
     * send path reports through mListener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        //初始化监听类
        try {
            mListener = (RoomGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomGiftDialogListener");
        }

        // requireArguments throws if the dialog was not made with newInstance, so the type is
        // always read from a bundle.
        Bundle bundle = requireArguments();
        int type = bundle.getInt(TYPE);
        if (type == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
            //房间设置
            ViewModelActivity activity = (ViewModelActivity) requireActivity();
            mCallViewModel = (CallRoomViewModel) activity.getViewModel();
        }

    }

    /**
     * Sizes the window to full width and content height at the bottom of the screen, with no
     * dimming and a transparent window background, so only the layout's own background shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by onStart for a shown DialogFragment; requireNonNull turns its
        // absence into an immediate exception.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        if (windowParams != null) {
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.dimAmount = 0.0f;
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
        }
    }

    /**
     * Refreshes the balance each time the dialog comes back, for example after the recharge screen
     * opened from toRechargeTV.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserCoin();
    }

    /**
     * Stops the countdown, the pulse and the repeat timer so none of them fires while the dialog
     * is not visible. Nulling sendRoomTimer means the next hold builds a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopTaskTimer();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        if (sendRoomTimer != null) {
            sendRoomTimer.cancel();
            sendRoomTimer = null;
        }
    }


    /**
     * Wires the tab buttons and the quantity selector, then loads the tab held in giftType (0 on
     * first open) and colours its button as selected, using the first colour string for the
     * selected tab and the second for the rest.
     */
    private void initTitle() {
        giftItemBTN.setOnClickListener(view -> {
            setType(0);
        });
        permanentBTN.setOnClickListener(view -> {
            setType(1);
        });
        interestingBTN.setOnClickListener(view -> {
            setType(2);
        });
        knapsackItemBTN.setOnClickListener(view -> {
            setType(3);
        });

        giftNum = 1;
        specialLL.setOnClickListener(v -> {
            chooseSpecialGiftNum(specialLL);
        });

        switch (giftType) {
            case 0:
                getGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 1:
                getPermanentGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#ffffffff"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 2:
                getInterestingGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#ffffffff"));
                break;
            case 3:
                getKnapsackList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            default:
                break;
        }
    }

    /**
     * Choosing the tab that is already open does nothing. Otherwise the selection indexes are
     * reset, the buttons are recoloured, the new tab's list is loaded, and any countdown is
     * stopped because it belonged to the previous gift.
     */
    private void setType(int giftType) {
        if (this.giftType == giftType) return;
        this.giftType = giftType;
        // The new list is shown from page 0 and item 0, so indexes left over from the old tab must
        // not carry over.
        curIndex = 0;
        giftPosition = 0;
        pos = giftItem = 0;
        switch (giftType) {
            case 0:
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getGiftList();
                break;
            case 1:
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#ffffffff"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getPermanentGiftList();
                break;
            case 2:
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#ffffffff"));
                getInterestingGiftList();
                break;
            case 3:
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getKnapsackList();
                break;
            default:
                break;
        }
        stopTaskTimer();
    }

    /**
     * The countdown button and the quantity selector swap visibility. INVISIBLE rather than GONE
     * keeps each view's space, so the layout does not shift.
     */
    private void isShowDoubleBtn(boolean isShow) {
        if (isShow) {
            sendGiftCL.setVisibility(View.VISIBLE);
            specialLL.setVisibility(View.INVISIBLE);
        } else {
            sendGiftCL.setVisibility(View.INVISIBLE);
            specialLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call adds a new ring image that grows from zero to full size over 1 s while its alpha
     * falls from 1 to 0.8, and then removes itself. Rapid sends can leave several rings
     * overlapping.
     */
    private void addAperture() {
        final ImageView apertureIV = new ImageView(requireContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        apertureIV.setLayoutParams(params);
        apertureIV.setBackgroundResource(R.mipmap.app_room_gift_lucky_send_quan);
        apertureRL.addView(apertureIV);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(apertureIV, "scaleX", 0.0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(apertureIV, "scaleY", 0.0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(apertureIV, "alpha", 1f, 0.8f);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                apertureRL.removeView(apertureIV);
            }
        });
        animatorSet.start();
    }

    /**
     * Pulses the view to 1.07 times its size and back over 300 ms. Any running pulse is cancelled
     * first, so quick repeats restart the pulse instead of stacking.
     */
    private void playGiftAnimation(View v) {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        //绽开的几何图
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1, 1.07f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1, 1.07f, 1);
        mAnimatorSet.playTogether(scaleX, scaleY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }

    /**
     * While isDoubleHit holds, a 300 ms timer with a 300 ms interval ticks once at its start and
     * sends; onFinish starts it again, so a room gift goes out about every 300 ms. Clearing the
     * flag cancels and drops the timer.
     */
    private void setDoubleHitSendGift() {
        if (isDoubleHit) {
            if (sendRoomTimer == null) {
                sendRoomTimer = new CountDownTimer(300, 300) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (type == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
                            sendVoiceAndVideoRoomGift();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isDoubleHit) {
                            sendRoomTimer.start();
                        }
                    }
                };
            }
            // Cancel before start makes a repeated call restart the cycle instead of running two
            // cycles at once.
            sendRoomTimer.cancel();
            sendRoomTimer.start();
        } else {
            if (sendRoomTimer != null) {
                sendRoomTimer.cancel();
                sendRoomTimer = null;
            }
        }
    }

    /**
     * Runs after every successful room send. It shows the countdown button, fires the ring and the
     * pulse, and restarts the 3 s countdown from 30 tenths, so each send gives the user a fresh 3
     * s.
     */
    private void startTaskTimer() {
        stopTaskTimer();
        countdownTenths = 30;
        isShowDoubleBtn(true);
        addAperture();
        playGiftAnimation(sendViewCL);
        if (mTaskTimer == null) {
            // stopTaskTimer at the top nulls mTaskTimer, so a fresh 3 s timer is built on every
            // successful send. With 100 ms ticks, countdownTenths counts tenths of a second from 30.
            mTaskTimer = new CountDownTimer(3000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Draws countdownTenths as two digit images: 30 shows 3 and 0, 29 shows 2 and 9, 7
                    // shows 0 and 7.
                    ImageUtil.getInstance().loadImageLocal(requireContext(),
                            NumToNumImageUtil.getInstance().getLuckyNumIcon(countdownTenths / 10), shiIV, null);
                    ImageUtil.getInstance().loadImageLocal(requireContext(),
                            NumToNumImageUtil.getInstance().getLuckyNumIcon(countdownTenths % 10), geIV, null);
                    countdownTenths--;
                }

                @Override
                public void onFinish() {
                    isShowDoubleBtn(false);
                }
            };
        }
        mTaskTimer.cancel();
        mTaskTimer.start();
    }

    /**
     * Only an existing countdown is cancelled and its button hidden; with none running, the call
     * changes nothing on screen.
     */
    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
            isShowDoubleBtn(false);
        }
    }

    //房间语音、视频
    private void sendVoiceAndVideoRoomGift() {
        // For the shop tabs, the item is checked to exist, the possibly discounted unit price is
        // compared with the balance, and the gift is sent through the call view model; a success
        // refreshes the balance and restarts the countdown while the dialog stays open. The bag
        // tab needs no balance check and refetches the bag after a send so the counts update.
        switch (giftType) {
            case 0:
                //礼物
                if (giftData == null || giftData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                double price = getPriceWithDiscount(giftData);
                // The required amount is unit price × quantity × recipients. For example, 80 × 10
                // × 1 = 800, so a balance of 799 asks the host to handle the shortfall and sends
                // nothing.
                if (userBalanceCoin < price * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    RoomGiftKnapsackListBean bean = giftData.get(giftPosition);
                    // The list price goes with the request; the discounted price from
                    // getPriceWithDiscount is used only for this local balance check.
                    mCallViewModel.sendGiftByShop(bean.getId(), giftNum, bean.getPrice())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(o -> {
                                getUserCoin();
                                startTaskTimer();
                            }, SendGiftDialog2::toastThrowable);
                }
                break;
            case 1:
                //永久礼物
                if (permanentData == null || permanentData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                double permanentPrice = getPriceWithDiscount(permanentData);
                if (userBalanceCoin < permanentPrice * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    RoomGiftKnapsackListBean bean = permanentData.get(giftPosition);
                    mCallViewModel.sendGiftByShop(bean.getId(), giftNum, bean.getPrice())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(o -> {
                                getUserCoin();
                                startTaskTimer();
                            }, SendGiftDialog2::toastThrowable);
                }
                break;
            case 2:
                //有趣的礼物
                if (interestingData == null || interestingData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                double interestPrice = getPriceWithDiscount(interestingData);
                if (userBalanceCoin < interestPrice * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    RoomGiftKnapsackListBean bean = interestingData.get(giftPosition);
                    mCallViewModel.sendGiftByShop(bean.getId(), giftNum, bean.getPrice())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(o -> {
                                getUserCoin();
                                startTaskTimer();
                            }, SendGiftDialog2::toastThrowable);
                }
                break;
            case 3:
                //背包
                if (knapsackData != null && knapsackData.size() >= giftPosition + 1) {
                    RoomGiftKnapsackListBean bean = knapsackData.get(giftPosition);
                    // Bag sends pass only the gift id and quantity; the count check is left to the
                    // request.
                    mCallViewModel.sendGiftByBag(bean.getId(), giftNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(o -> {
                                getKnapsackList();
                                startTaskTimer();
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                } else {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards to the IToast service; as a method reference it serves as the Rx error consumer for
     * the room shop sends.
     */
    private static void toastThrowable(Throwable throwable) throws ApiException {
        CentralHub.getService(IToast.class).toastThrowable(throwable);
    }

    /**
     * Uses the list price, except for a certified real-person user of gender 0 (the one the list
     * gives the original price for), where it is originalPrice × femaleDiscount; for example
     * 100 × 0.8 gives 80.
     */
    private double getPriceWithDiscount(List<RoomGiftKnapsackListBean> data) {
        RoomGiftKnapsackListBean bean = data.get(giftPosition);
        double price = bean.getPrice();
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // All four conditions must hold: a local user, gender 0, certified and real person.
        // Otherwise the list price stays as is.
        if (user != null && user.getGender() == 0 && user.getIsCertified() && user.getIsRealPerson()) {
            float femaleDiscount = bean.getFemaleDiscount();
            price = bean.getOriginalPrice() * femaleDiscount;
        }
        return price;
    }

    /**
     * 送礼物
     */
    private void sendMineGift() {
        // Handles only the gift tab (0) and the bag tab (3), the two tabs this type shows. Other
        // tabs fall through silently.
        switch (giftType) {
            case 0:
                //礼物
                if (giftData == null || giftData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                double price = getPriceWithDiscount(giftData);
                // A single recipient, so the total is unit price × quantity; for example, 100 × 5
                // = 500.
                double allPrice = price * giftNum;
                if (userBalanceCoin < allPrice) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                    // A confirmation dialog is shown only when the config has a positive tips
                    // limit, needTips allows it, and the total reaches the limit. With a limit of
                    // 500, a total of 500 asks first and 499 sends directly; confirming calls
                    // send.
                    if (configBean != null && configBean.getGiftTipsLimit() != null && configBean.getGiftTipsLimit() > 0 && MoLiaoSendGiftDialog.needTips(requireActivity())) {
                        if (allPrice >= configBean.getGiftTipsLimit()) {
                            SendGiftTipsDialog sendGiftTipsDialog = new SendGiftTipsDialog(requireActivity());
                            sendGiftTipsDialog.setTipsDialogListener(this::send);
                            sendGiftTipsDialog.show();
                        } else {
                            send();
                        }
                    } else {
                        send();
                    }
                }
                break;
            case 3:
                //背包
                if (knapsackData != null && knapsackData.size() >= giftPosition + 1) {
                    RoomGiftKnapsackListBean bean = knapsackData.get(giftPosition);
                    // The bag send names the recipient, the gift id and the quantity. On success
                    // it reports the bean to the host and closes the dialog.
                    MoLiaoRepository.getInstance().giftBag(userId, bean.getId(), giftNum, 0)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(o -> {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                                dismiss();
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                } else {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the selected gift-tab item to userId, tagging the request with the current call id
     * when an RtcEngine exists and with null otherwise. Success toasts, notifies the host and
     * dismisses the dialog. Three risk or certification codes are posted as notices on the verify
     * event bus instead of being shown as an error toast.
     */
    private void send() {
        RoomGiftKnapsackListBean bean = giftData.get(giftPosition);
        RtcEngine rtcEngine = VoiceSDKAgora.getInstance().getRtcEngine();
        GiftParams params = new GiftParams(rtcEngine != null ? rtcEngine.getCallId() : null, 0, giftNum, bean.getId(), userId);
        MoLiaoRepository.getInstance().giftShop(params)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(o -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                    mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                    dismiss();
                }, throwable -> {
                    if (throwable instanceof ApiExceptionData) {
                        ApiExceptionData exceptionData = ((ApiExceptionData) throwable);
                        if (exceptionData.getCode() == HttpResponseBaseBean.RESPONSE_CODE_RISK_NOTICE
                                || exceptionData.getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_CZ_CERTIFY
                                || exceptionData.getCode() == HttpResponseBaseBean.RESPONSE_CODE_GIFT_RISK_NOTICE
                        ) {
                            final String body = exceptionData.getBody();
                            // The error body is parsed as a full response whose data is the notice
                            // wrapper.
                            HttpResponseBean<SysCozyNoticeNotifyWrapper> responseBean = HttpConverter.gsonConvert(() -> new Gson().fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, SysCozyNoticeNotifyWrapper.class).getType()));
                            SysCozyNoticeNotifyWrapper wrapper = responseBean.getData();
                            // The response code is copied onto the wrapper so that subscribers can
                            // tell the three codes apart.
                            wrapper.setRespCode(responseBean.getCode());
                            VerifyRepository.getInstance().getEventBus().post(wrapper);
                            return;
                        }
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    /**
     * Shows the discount banner when it applies, builds a fresh adapter for the list, keeps every
     * page alive, syncs the quantity selector with the current item and rebuilds the page dots.
     */
    private void initGiftUI(List<RoomGiftKnapsackListBean> giftData) {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The banner's condition is read from the first item's femaleDiscount, so an empty list
        // never shows it. Being certified and a real person are checked separately below.
        if (user != null && user.getGender() == 0 && giftData != null && giftData.size() > 0 && giftData.get(0).getFemaleDiscount() < 1) {
            if (user.getIsCertified() && user.getIsRealPerson()) {
                discountTV.setText(getResources().getString(R.string.app_dialog_send_gift_discount_without_num));
                discountCL.setVisibility(View.VISIBLE);
            }
        }
        // The saved pos and giftItem let the adapter start on the saved selection; the last flag
        // marks bag mode for tab 3.
        RoomViewPager2Adapter adapter = new RoomViewPager2Adapter(giftData, pos, giftItem, giftType == 3);
        adapter.addItemOnClickListener(new RoomViewPager2Adapter.ViewPagerCallback() {
            @Override
            public void onGiftItemPosition(int pos, int giftItem, boolean isSend) {
                SendGiftDialog2.this.pos = pos;
                SendGiftDialog2.this.giftItem = giftItem;
            }

            @Override
            public void onClickItemPosition(int position) {
                // Tapping an item selects it, ends any countdown tied to the previous gift and
                // re-checks whether a quantity may be chosen.
                SendGiftDialog2.this.giftPosition = position;
                stopTaskTimer();
                setIsShowChooseSpecialGiftNum(giftPosition);
            }
        });
        giftVP.setAdapter(adapter);
        int adapterItemCount = adapter.getItemCount();
        // ViewPager2 accepts only a limit of at least 1 or -1 (the default) and throws on 0, so an
        // empty list falls back to the default. Otherwise every page is kept alive.
        giftVP.setOffscreenPageLimit(adapterItemCount > 0 ? adapterItemCount : ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        setIsShowChooseSpecialGiftNum(giftPosition);
        curIndex = 0;
        dotLL.removeAllViews();
        // One dot per ten gifts, rounded up: 23 gifts give ceil(2.3) = 3 dots, and 0 gifts give
        // none, which leaves no dot to highlight.
        int size = (int) Math.ceil(giftData.size() / 10.0);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dotLL.addView(View.inflate(getContext(), R.layout.app_include_find_dot, null));
            }
            dotLL.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }


    /**
     * For the current tab, an item that is missing or has type 2 disables the quantity selector
     * and forces the quantity back to 1; any other item enables it.
     */
    private void setIsShowChooseSpecialGiftNum(int position) {
        switch (giftType) {
            case 0:
                setIsShowGiftNum(giftData != null && giftData.size() > position && giftData.get(position).getType() != 2);
                break;
            case 1:
                setIsShowGiftNum(permanentData != null && permanentData.size() > position && permanentData.get(position).getType() != 2);
                break;
            case 2:
                setIsShowGiftNum(interestingData != null && interestingData.size() > position && interestingData.get(position).getType() != 2);
                break;
            case 3:
                setIsShowGiftNum(knapsackData != null && knapsackData.size() > position && knapsackData.get(position).getType() != 2);
                break;
            default:
                break;
        }
    }

    private void setIsShowGiftNum(boolean isShow) {
        if (isShow) {
            specialLL.setEnabled(true);
        } else {
            specialLL.setEnabled(false);
            giftNum = 1;
            numTV.setText(String.valueOf(giftNum));
        }
    }

    /**
     * The popup is built and configured once, then shown anchored to v. Picking a number sets
     * giftNum and its label. The "other" choice goes to the host listener, and setGiftNum lets a
     * value be pushed back.
     */
    public void chooseSpecialGiftNum(View v) {
        if (mGiftNumPopup == null) {
            mGiftNumPopup = new SendGiftNumPopup(this);
            // The offsets of -10 and -15 dp are converted to pixels so the popup sits the same on
            // every screen density.
            mGiftNumPopup.setPopupGravity(Gravity.TOP)
                    .setOffsetY(SizeUtils.dp2px(-10))
                    .setOffsetX(SizeUtils.dp2px(-15))
                    .setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false);
            mGiftNumPopup.registerPopCallBack(new SendGiftNumPopup.GetGiftNumCallBack() {
                @Override
                public void getGiftNumListener(int giftNum) {
                    SendGiftDialog2.this.giftNum = giftNum;
                    numTV.setText(String.valueOf(SendGiftDialog2.this.giftNum));
                }

                @Override
                public void getGiftOtherListener() {
                    mListener.getGiftOtherListener();
                }
            });
        }
        mGiftNumPopup.showPopupWindow(v);
    }

    /**
     * Public entry for a quantity set from outside. It updates giftNum and its label without
     * checking whether the current gift allows a quantity.
     */
    public void setGiftNum(int num) {
        this.giftNum = num;
        numTV.setText(String.valueOf(giftNum));
    }

    private void getGiftList() {
        // Shop lists are fetched once per dialog and then reused from the cache; one that arrives
        // after the user left its tab is dropped, and fetched again there. The backpack list below
        // is fetched every time because its counts change.
        if (giftData == null) {
            // userId is null except for the user-page type.
            VoiceRepository.getInstance().getGiftShopItems(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(beans -> {
                        if (giftType == 0) setGiftData(beans);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            initGiftUI(giftData);
        }
    }

    /**
     * Converts shop items into adapter beans. The original price is copied only when the discount
     * applies (gender 0, certified real person, config discount below 1). The result is then
     * stored under the tab open at that moment and shown.
     */
    private void setGiftData(List<GiftShopItemBean> beans) {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        boolean isShowDiscount = false;
        if (selfUser != null && selfUser.getGender() == 0) {
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            boolean isCertify = selfUser.getIsCertified() && selfUser.getIsRealPerson();
            if (configBean != null && configBean.getGiftFemaleDiscount() < 1 && isCertify) {
                isShowDiscount = true;
            }
        }
        List<RoomGiftKnapsackListBean> giftData = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            RoomGiftKnapsackListBean bean = new RoomGiftKnapsackListBean();
            GiftShopItemBean itemBean = beans.get(i);
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = itemBean.getGift();
            bean.setId(giftBean.getGiftId());
            bean.setIcon(giftBean.getIcon());
            bean.setName(giftBean.getName());
            bean.setEffect(giftBean.getEffect());
            bean.setPrice(itemBean.getPrice());
            if (isShowDiscount) {
                bean.setOriginalPrice(itemBean.getOriginalPrice());
            }
            bean.setType(giftBean.getType());
            bean.setFemaleDiscount(itemBean.getFemaleDiscount());
            bean.setDisplayGiftFemaleDiscount(itemBean.getDisplayGiftFemaleDiscount());
            giftData.add(bean);
        }
        // The parsed list is cached under the tab selected when the response arrives, which is the
        // tab it was fetched for. Backpack (3) is loaded separately and never comes through here.
        switch (giftType) {
            case 0:
                this.giftData = giftData;
                initGiftUI(giftData);
                break;
            case 1:
                this.permanentData = giftData;
                initGiftUI(giftData);
                break;
            case 2:
                this.interestingData = giftData;
                initGiftUI(giftData);
                break;
            default:
                break;
        }
    }

    /**
     * Fetched once per dialog, like the gift list; the result is kept only if tab 1 is still open.
     */
    private void getPermanentGiftList() {
        if (permanentData == null) {
            VoiceRepository.getInstance().getPermanentGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))

                    .subscribe(beans -> {
                        if (giftType == 1) setGiftData(beans);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            initGiftUI(permanentData);
        }
    }

    /**
     * Fetched once per dialog; the result is kept only if tab 2 is still open when it arrives.
     */
    private void getInterestingGiftList() {
        if (interestingData == null) {
            VoiceRepository.getInstance().getInterestingGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(beans -> {
                        if (giftType == 2) setGiftData(beans);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            initGiftUI(interestingData);
        }
    }

    /**
     * Refetched on every visit and after each bag send. Bag beans carry an id, icon, name, effect
     * and count but no price or type.
     */
    private void getKnapsackList() {
        SelfRepository.getInstance().getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(beans -> {
                    List<RoomGiftKnapsackListBean> giftData = new ArrayList<>();
                    for (int i = 0; i < beans.size(); i++) {
                        RoomGiftKnapsackListBean bean = new RoomGiftKnapsackListBean();
                        bean.setId(beans.get(i).getGift().getGiftId());
                        bean.setIcon(beans.get(i).getGift().getIcon());
                        bean.setName(beans.get(i).getGift().getName());
                        bean.setEffect(beans.get(i).getGift().getEffect());
                        bean.setNum(beans.get(i).getNum());
                        giftData.add(bean);
                    }
                    // The list is stored even if the user has left the tab, so later bag sends
                    // read the newest counts.
                    this.knapsackData = giftData;
                    // Shown only while the bag tab still is: the user may have left it before the
                    // answer.
                    if (giftType == 3) {
                        initGiftUI(giftData);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * This runs before the view's own click and long-click handling, so on ACTION_UP isDoubleHit
     * is already false and the repeat timer is cancelled before onClick runs; a cancelled gesture
     * (ACTION_CANCEL) ends the repeat too. Returning false lets click and long-click still fire.
     */
    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isDoubleHit = false;
            setDoubleHitSendGift();
        }
        return false;
    }

    /**
     * Both the label and userBalanceCoin take the returned number, keeping the display and the
     * balance checks in step.
     */
    private void getUserCoin() {
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinBean -> {
                    userBalanceTV.setText(String.valueOf(coinBean.getNum()));
                    userBalanceCoin = coinBean.getNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Contract the host activity must meet, enforced in onAttach: a shortfall, a finished send or
     * a returned choice, and the request for another quantity.
     */
    public interface RoomGiftDialogListener {

        //余额不足
        void giftDialogNotEnoughMoney();

        //发送成功传递礼物数据 listener
        void giftDialogSendSuccess(RoomGiftKnapsackListBean bean);

        //礼物other
        void getGiftOtherListener();

    }

}
