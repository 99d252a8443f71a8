/*
 * Shows a bottom-anchored gift picker that lets the current user send either paid shop gifts or
 * owned bag gifts, in one of three modes: to a single user, to a selected group of square users,
 * or to selected family members. Tab buttons pick a gift list that is fetched through the
 * repositories, mapped into RoomGiftKnapsackListBean items and shown in a paged ViewPager2 with
 * one dot per page. Shared fields carry the state between steps: the active tab (giftType), the
 * selected index (giftPosition), the count (giftNum), the fetched balance and the recipient list.
 * The send button checks that state and calls the matching repository method. Results go back to
 * the host Activity through MoLiaoSendGiftDialogListener, which the host must implement before
 * attach.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.VoiceSDKAgora;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.adapter.RoomViewPager2Adapter;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.agora.rtc2.RtcEngine;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Hosted as a DialogFragment and configured only through newInstance arguments, so the mode and
 * recipients come back when the fragment is recreated.
 */
public class MoLiaoSendGiftDialog extends DialogFragment {

    /**
     * Mode values stored under TYPE; onViewCreated and the send button switch on them, and any
     * other value leaves both tab setup and sending without a matching branch.
     */
    public static final int GIFT_DIALOG_USER_MINE_SEND = 0;
    public static final int GIFT_DIALOG_CHAT_SQUARE = 1;
    public static final int GIFT_DIALOG_FAMILY_SEAT_SEND = 2;

    /**
     * Marker used on the newInstance parameter; with SOURCE retention it is dropped at compile
     * time and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }

    /**
     * Bundle keys shared by newInstance (writer) and onCreateView/onViewCreated (readers);
     * changing one side alone loses the value.
     */
    private static final String SEND_GIFT_USER = "send_gift_user";
    private static final String TYPE = "dialogType";
    private static final String USER_ID = "userId";
    private static final String FAMILY_ID = "familyId";

    /**
     * Filled only by getUserCoin; until the first response arrives it stays 0, so any paid send
     * with price 5 and count 1 compares 0 < 5 and reports not enough money.
     */
    private long userBalanceCoin;//用户余额

    /**
     * Passed into each new RoomViewPager2Adapter together with pos and updated from its
     * onGiftItemPosition callback, so a rebuilt adapter receives the last values it reported.
     */
    private int giftItem = 0;
    /**
     * Index into whichever list the active tab shows; every send validates it against that list's
     * size before reading.
     */
    private int giftPosition = 0;//选中礼物在列表中的位置
    private int pos = 0;
    /**
     * Page index whose dot is drawn selected; onPageSelected uses it to un-highlight the old dot
     * before moving it.
     */
    private int curIndex = 0;
    /**
     * Active tab, matching the buttons wired in initTitle: 0 shop gifts, 1 permanentBTN, 2
     * interestingBTN, 3 knapsackItemBTN.
     */
    private int giftType = 0;
    private int type;//礼物弹窗的类型。0 我的送礼；1 广场送礼；2 家族座位上送礼
    /**
     * Multiplied by the gift price for balance checks and sent as the count; initTitle resets it
     * to 1 and type-2 gifts force it back to 1.
     */
    private int giftNum = 1;//赠送礼物数量

    /**
     * -1 when newInstance received null; sendMineGift treats -1 as no recipient.
     */
    private long userId; // 接受礼物的用户id
    private long familyId;//家族id（给家族成员送礼）
    /**
     * Stays null in the single-user mode; in the group modes setSendUsers replaces it with its own
     * copy of the list it is given.
     */
    private ArrayList<TUser> selections;//所有选中的送礼对象

    /**
     * Each list stays null until its first fetch completes, and the send and display code tells a
     * missing list apart from an empty one.
     */
    private List<RoomGiftKnapsackListBean> giftData;//普通礼物
    private List<RoomGiftKnapsackListBean> knapsackData;//背包礼物
    private List<RoomGiftKnapsackListBean> permanentData;//永久礼物
    private List<RoomGiftKnapsackListBean> interestingData;//限时礼物

    private TextView toRechargeTV;//去充值
    private LinearLayout sendGiftLL;//发送按钮
    private Button giftItemBTN;//礼物项
    private Button knapsackItemBTN;//背包项
    private Button interestingBTN;//限时礼物项
    private Button permanentBTN;//永久礼物项
    private LinearLayout dotLL;
    private LinearLayout specialLL;//是否显示特殊数值按钮

    private ImageView bgIV; //弹窗背景
    private ViewPager2 giftVP;//礼物主体
    private TextView userBalanceTV;//用户余额
    //数量
    private TextView numTV;

    //square用户列表
    private LinearLayout squareSendUserLL;
    private TextView userNumTV;
    private CircleView avatar1CLV;
    private CircleView avatar2CLV;
    private CircleView avatar3CLV;
    private ImageView userAvatar1IV;
    private ImageView userAvatar2IV;
    private ImageView userAvatar3IV;

    /**
     * Built lazily on the first count-button tap and reused afterwards, so its callback is
     * registered only once.
     */
    private SendGiftNumPopup mGiftNumPopup;//礼物数量弹窗

    /**
     * @param type ：0送礼、1广场送礼、2座位上送礼
     */
    public static MoLiaoSendGiftDialog newInstance(@DialogType int type, Long userId, Long familyId,
                                                   ArrayList<TUser> sendUsers) {
        // A null userId or familyId becomes -1, the value sendMineGift checks for; the user list
        // is stored as given and may be null.
        MoLiaoSendGiftDialog fragment = new MoLiaoSendGiftDialog();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putLong(USER_ID, userId != null ? userId : -1);
        args.putLong(FAMILY_ID, familyId != null ? familyId : -1);
        args.putParcelableArrayList(SEND_GIFT_USER, sendUsers);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the mode and ids from the arguments before any view code runs; with no arguments the
     * fields keep their defaults (mode 0, ids 0).
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(TYPE);
            userId = args.getLong(USER_ID);
            familyId = args.getLong(FAMILY_ID);
        }
        return inflater.inflate(R.layout.app_dialog_mo_liao_gift, container);
    }

    /**
     * Binds the views, sets up the tabs and recipient row for the current mode, wires send and
     * page-dot handling, then starts the balance fetch. initTitle must run after the views are
     * bound because it sets listeners on the tab buttons.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bgIV = view.findViewById(R.id.iv_bg);
        giftVP = view.findViewById(R.id.vp_gift);
        dotLL = view.findViewById(R.id.ll_dot);
        userBalanceTV = view.findViewById(R.id.tv_user_balance);
        toRechargeTV = view.findViewById(R.id.tv_to_recharge);
        giftItemBTN = view.findViewById(R.id.btn_gift_item);
        knapsackItemBTN = view.findViewById(R.id.btn_backpack_item);
        permanentBTN = view.findViewById(R.id.btn_permanent_item);
        interestingBTN = view.findViewById(R.id.btn_interesting_item);
        numTV = view.findViewById(R.id.tv_num);
        sendGiftLL = view.findViewById(R.id.ll_send_gift);
        specialLL = view.findViewById(R.id.ll_sepcial);
        squareSendUserLL = view.findViewById(R.id.ll_square_send_user);
        avatar1CLV = view.findViewById(R.id.clv_avatar1);
        userAvatar1IV = view.findViewById(R.id.iv_user_avatar1);
        avatar2CLV = view.findViewById(R.id.clv_avatar2);
        userAvatar2IV = view.findViewById(R.id.iv_user_avatar2);
        avatar3CLV = view.findViewById(R.id.clv_avatar3);
        userAvatar3IV = view.findViewById(R.id.iv_user_avatar3);
        userNumTV = view.findViewById(R.id.tv_user_num);
        // Opens the recharge screen; the balance shown on return is refreshed by onResume.
        toRechargeTV.setOnClickListener(v -> {
            RouterImpl.getInstance().toMineRecharge(requireActivity(), userId);
        });
        switch (type) {
            case GIFT_DIALOG_CHAT_SQUARE:
                // All three modes hide the permanent and limited tabs, so only tabs 0 and 3 can be
                // reached by tapping, and the send methods handle only those two.
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                initTitle();
                squareSendUserLL.setVisibility(View.VISIBLE);
                // The throttled listener keeps a quick double tap from opening two list screens;
                // it passes request code 1000 and the current selection, or an empty list if none
                // has been made yet.
                squareSendUserLL.setOnClickListener((ThrottleClickListener) v -> {
                    RouterImpl.getInstance()
                            .toSquareUserListActivity(requireActivity(), 1000, selections != null ? selections : new ArrayList<>());
                });
                // The argument list is assigned first and then passed to setSendUsers, which draws
                // the avatars and replaces selections with its own copy.
                setSendUsers(selections = requireArguments().getParcelableArrayList(SEND_GIFT_USER));
                break;
            case GIFT_DIALOG_FAMILY_SEAT_SEND:
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                initTitle();
                squareSendUserLL.setVisibility(View.VISIBLE);
                squareSendUserLL.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance()
                        .toFamilySendGiftUserListActivity(requireActivity(), 1000, familyId,
                                selections != null ? selections : new ArrayList<>()));
                // Family mode does the same but its picker also gets familyId, which limits the
                // chooser to that family.
                setSendUsers(selections = requireArguments().getParcelableArrayList(SEND_GIFT_USER));
                break;
            case GIFT_DIALOG_USER_MINE_SEND:
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                initTitle();
                squareSendUserLL.setVisibility(View.GONE);
                break;
        }
        // Routes one button to the mode-specific send; each one checks the selected gift,
        // recipients and balance itself before calling the network.
        sendGiftLL.setOnClickListener(v -> {
            switch (type) {
                case GIFT_DIALOG_CHAT_SQUARE:
                    sendSquareGift();
                    break;
                case GIFT_DIALOG_FAMILY_SEAT_SEND:
                    sendFamilyGift();
                    break;
                case GIFT_DIALOG_USER_MINE_SEND:
                    sendMineGift();
                    break;
            }
        });
        // Moves the selected dot from the previous page to the new one. It relies on initGiftUI
        // having inflated one dot per page and on curIndex being reset whenever the adapter
        // changes.
        giftVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dotLL.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                dotLL.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                curIndex = position;
            }
        });

        // The background is decoded from the resource into a bitmap here rather than set in the
        // layout.
        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg));
        getUserCoin();
    }

    /**
     * Public so the host can pass back the recipients picked in the user-list screen; the
     * single-user mode ignores it. A null list only resets the display and keeps the old
     * selection. Any other list, even an empty one, is copied into selections. For example, 5 users
     * show the first three avatars and a multi-target text formatted with 5; 1 user shows one
     * avatar and the single-target text.
     */
    public void setSendUsers(List<TUser> selectedUsers) {
        switch (type) {
            case GIFT_DIALOG_CHAT_SQUARE:
            case GIFT_DIALOG_FAMILY_SEAT_SEND:
                if (selectedUsers == null) {
                    avatar1CLV.setVisibility(View.GONE);
                    avatar2CLV.setVisibility(View.GONE);
                    avatar3CLV.setVisibility(View.GONE);
                    userNumTV.setText(getString(R.string.app_dialog_send_gift_target_tip));
                }
                else {
                    int selectUserSize = selectedUsers.size();
                    switch (selectUserSize) {
                        // Listed first, but it runs only for sizes other than 0, 1 and 2, so it is
                        // only reached with at least three users and indexes 0 to 2 exist.
                        default:
                            avatar1CLV.setVisibility(View.VISIBLE);
                            avatar2CLV.setVisibility(View.VISIBLE);
                            avatar3CLV.setVisibility(View.VISIBLE);
                            ImageUtil.getInstance()
                                    .loadAvatar(this.requireContext(), selectedUsers.get(0).getPortrait(), userAvatar1IV, null);
                            ImageUtil.getInstance()
                                    .loadAvatar(this.requireContext(), selectedUsers.get(1).getPortrait(), userAvatar2IV, null);
                            ImageUtil.getInstance()
                                    .loadAvatar(this.requireContext(), selectedUsers.get(2).getPortrait(), userAvatar3IV, null);
                            userNumTV.setText(I18nUtil.formatString(getString(R.string.app_dialog_send_gift_target_tip_multi), selectUserSize));
                            break;
                        case 2:
                            avatar1CLV.setVisibility(View.VISIBLE);
                            avatar2CLV.setVisibility(View.VISIBLE);
                            avatar3CLV.setVisibility(View.GONE);
                            ImageUtil.getInstance()
                                    .loadAvatar(this.requireContext(), selectedUsers.get(0).getPortrait(), userAvatar1IV, null);
                            ImageUtil.getInstance()
                                    .loadAvatar(this.requireContext(), selectedUsers.get(1).getPortrait(), userAvatar2IV, null);
                            userNumTV.setText(I18nUtil.formatString(getString(R.string.app_dialog_send_gift_target_tip_multi), selectUserSize));
                            break;
                        case 1:
                            avatar1CLV.setVisibility(View.VISIBLE);
                            avatar2CLV.setVisibility(View.GONE);
                            avatar3CLV.setVisibility(View.GONE);
                            userNumTV.setText(getString(R.string.app_dialog_send_gift_target_tip_single));
                            ImageUtil.getInstance()
                                    .loadAvatar(this.requireContext(), selectedUsers.get(0).getPortrait(), userAvatar1IV, null);
                            break;
                        case 0:
                            avatar1CLV.setVisibility(View.GONE);
                            avatar2CLV.setVisibility(View.GONE);
                            avatar3CLV.setVisibility(View.GONE);
                            userNumTV.setText(getString(R.string.app_dialog_send_gift_target_tip));
                            break;
                    }
                    // Copies the list so later changes to the caller's list do not change who
                    // receives the gift.
                    selections = new ArrayList<>(selectedUsers);
                }
                break;
        }

    }

    /**
     * Contract the host Activity implements: it gets the sent item on success, a signal when the
     * balance is too low (the dialog itself does not open recharge in that case), and the count
     * popup's "other" action.
     */
    public interface MoLiaoSendGiftDialogListener {
        void giftDialogSendSuccess(RoomGiftKnapsackListBean giftBean);

        void giftDialogNotEnoughMoney();

        void getGiftOtherListener();
    }

    private MoLiaoSendGiftDialogListener mListener;

    /**
     * Casting the host here makes a host that lacks the interface fail at attach time, not later
     * at the first send.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (MoLiaoSendGiftDialogListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement MoLiaoSendGiftDialogListener");
        }
    }

    /**
     * The window is styled in onStart because getDialog() has a window only after the dialog
     * exists. It is made full width, content height, pinned to the bottom, with a transparent
     * background and no dimming behind it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Fetches the balance again on every resume, for example after returning from the recharge
     * screen, so balance checks use the newest value.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserCoin();
    }

    /**
     * Wires the four tab buttons and the count button, resets the count to 1, then loads and
     * highlights the tab held in giftType (0 on first show). It calls the loader directly rather
     * than setType, because setType returns early when the tab is already active.
     */
    private void initTitle() {
        giftItemBTN.setOnClickListener(v -> setType(0));
        permanentBTN.setOnClickListener(v -> setType(1));
        interestingBTN.setOnClickListener(v -> setType(2));
        knapsackItemBTN.setOnClickListener(v -> setType(3));
        giftNum = 1;
        specialLL.setOnClickListener(v -> chooseSpecialGiftNum(specialLL));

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
        }
    }

    /**
     * The early return keeps a repeated tap on the active tab from reloading its list. Page and
     * selection indexes are reset before loading, so an index from a longer list is not applied to
     * a shorter one.
     */
    private void setType(int type) {
        if (giftType == type) return;
        giftType = type;
        curIndex = 0;
        giftPosition = 0;
        pos = giftItem = 0;
        switch (type) {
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
        }
    }

    /**
     * 我的送礼
     */
    private void sendMineGift() {
        switch (giftType) {
            case 0:
                RoomGiftKnapsackListBean giftBean;
                // Rejects a missing list or an index past its end, for example size 5 with
                // giftPosition 5 gives 5 < 6.
                if (giftData == null || giftData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                }
                else if (userId == -1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                }
                else {
                    giftBean = giftData.get(giftPosition);
                    // For example count 10 at price 52 gives total 520; with a balance of 500 the
                    // host is told the balance is too low and nothing is sent.
                    double total = giftNum * giftBean.getPrice();
                    if (userBalanceCoin < total) {
                        mListener.giftDialogNotEnoughMoney();
                    }
                    else {
                        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                        // Asks for confirmation only when the locally cached config has a positive
                        // limit, needTips allows it, and the total reaches the limit. With a limit
                        // of 1000, a total of 520 sends at once and 1000 shows the dialog. Every
                        // other path calls send directly.
                        if (configBean != null && configBean.getGiftTipsLimit() != null && configBean.getGiftTipsLimit() > 0) {
                            if (needTips(requireActivity())) {
                                if (total >= configBean.getGiftTipsLimit()) {
                                    //显示确认弹窗
                                    SendGiftTipsDialog sendGiftTipsDialog = new SendGiftTipsDialog(requireActivity());
                                    // The confirmation dialog calls send on accept; if it is
                                    // declined nothing is sent and this dialog stays open.
                                    sendGiftTipsDialog.setTipsDialogListener(this::send);
                                    sendGiftTipsDialog.show();
                                }
                                else {
                                    send();
                                }
                            }
                            else {
                                send();
                            }
                        }
                        else {
                            send();
                        }
                    }
                }
                break;
            case 3:
                //背包礼物
                if (knapsackData == null || knapsackData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (userId == -1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                RoomGiftKnapsackListBean bagGiftBean = knapsackData.get(giftPosition);
                MoLiaoRepository.getInstance()
                        .giftBag(userId, bagGiftBean.getId(), giftNum, 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(aVoid -> {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                            mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                            // Only the single-user sends close the dialog on success; the square
                            // and family sends leave it open.
                            dismiss();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
        }
    }

    /**
     * Returns true while the current time is past the timestamp stored in the "giftTodayNotTips"
     * preference. With nothing stored the default of 0 means a prompt is always allowed, and a
     * stored future time suppresses it until that moment.
     */
    public static boolean needTips(Activity context) {
        SharedPreferences pref = context.getSharedPreferences("giftTodayNotTips", Context.MODE_PRIVATE);
        long todayNotTipsTime = pref.getLong("giftTodayNotTips", 0);
        long current = System.currentTimeMillis();
        return current > todayNotTipsTime;
    }

    /**
     * Reached only from sendMineGift after the index, recipient and balance checks, so giftData
     * and giftPosition are valid here. It includes the Agora call id when an RTC engine exists and
     * sends null otherwise.
     */
    private void send() {
        RoomGiftKnapsackListBean giftBean = giftData.get(giftPosition);
        RtcEngine rtcEngine = VoiceSDKAgora.getInstance().getRtcEngine();
        String callId = null;
        if (rtcEngine != null) {
            callId = rtcEngine.getCallId();
        }
        GiftParams giftParams = new GiftParams(callId, 0, giftNum, giftBean.getId(), userId);
        MoLiaoRepository.getInstance().giftShop(giftParams)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aVoid -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                    mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 广场送礼
     */
    private void sendSquareGift() {
        // Collects the recipient ids from selections and sends one request for all of them. An
        // empty selection, which setSendUsers can store, is rejected after the ids are collected.
        switch (giftType) {
            case 0:
                if (giftData == null || giftData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (selections == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                List<Long> sendUserIds = new ArrayList<>(selections.size());
                for (TUser user : selections) {
                    sendUserIds.add(user.getUserId());
                }
                if (sendUserIds.size() == 0) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                // Compares the balance with the price of the count for every recipient.
                if (userBalanceCoin < giftNum * giftData.get(giftPosition).getPrice() * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                }
                else {
                    RoomGiftKnapsackListBean giftBean = giftData.get(giftPosition);
                    MoLiaoRepository.getInstance().sendWorldGift(sendUserIds, giftBean.getId(), giftNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(aVoid -> {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }
                break;
            case 3:
                //背包礼物
                if (knapsackData == null || knapsackData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (selections == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                sendUserIds = new ArrayList<>(selections.size());
                for (TUser tUser : selections) {
                    sendUserIds.add(tUser.getUserId());
                }
                if (sendUserIds.size() == 0) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                RoomGiftKnapsackListBean bagGiftBean = knapsackData.get(giftPosition);
                // Bag gifts for a group use sendWorldBagGift with the ids and count and skip the
                // balance check.
                MoLiaoRepository.getInstance()
                        .sendWorldBagGift(sendUserIds, bagGiftBean.getId(), giftNum)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(aVoid -> {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                            mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
        }
    }

    /**
     * 家族礼物
     */
    private void sendFamilyGift() {
        // Same checks as the square send; the shop gift goes through familySendGift with familyId
        // added.
        switch (giftType) {
            case 0:
                if (giftData == null || giftData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (selections == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                List<Long> sendUserIds = new ArrayList<>(selections.size());
                for (TUser user : selections) {
                    sendUserIds.add(user.getUserId());
                }
                if (sendUserIds.size() == 0) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                // 金额不够
                if (userBalanceCoin < giftNum * giftData.get(giftPosition).getPrice() * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                }
                else {

                    RoomGiftKnapsackListBean giftBean = giftData.get(giftPosition);

                    MoLiaoRepository.getInstance().familySendGift(familyId, sendUserIds, giftBean.getId(), giftNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(aVoid -> {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }
                break;
            case 3:
                //背包礼物
                if (knapsackData == null || knapsackData.size() < giftPosition + 1) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (selections == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                sendUserIds = new ArrayList<>(selections.size());
                for (TUser tUser : selections) {
                    sendUserIds.add(tUser.getUserId());
                }
                if (sendUserIds.size() == 0) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    return;
                }
                RoomGiftKnapsackListBean bagGiftBean = knapsackData.get(giftPosition);
                // The bag path uses the same sendWorldBagGift call as the square send, with only
                // the recipient ids and count.
                MoLiaoRepository.getInstance()
                        .sendWorldBagGift(sendUserIds, bagGiftBean.getId(), giftNum)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(aVoid -> {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                            mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
        }

    }

    /**
     * Rebuilds the pager for a new list. It first applies the count rule for the current
     * selection, then makes a fresh adapter, resets the page index and inflates the dots.
     */
    private void initGiftUI(List<RoomGiftKnapsackListBean> list) {
        setIsShowChooseSpecialGiftNum(giftPosition);
        RoomViewPager2Adapter adapter = new RoomViewPager2Adapter(list, pos, giftItem, giftType == 3);
        adapter.addItemOnClickListener(new RoomViewPager2Adapter.ViewPagerCallback() {
            @Override
            public void onClickItemPosition(int position) {
                // Each tap on a gift updates the selected index that the send methods read and
                // re-applies the count rule for that gift.
                giftPosition = position;
                setIsShowChooseSpecialGiftNum(giftPosition);
            }

            @Override
            public void onGiftItemPosition(int pos, int item, boolean isInitGiftUI) {
                MoLiaoSendGiftDialog.this.pos = pos;
                giftItem = item;
            }
        });
        giftVP.setAdapter(adapter);
        // ViewPager2 rejects a limit below 1 other than its default constant, so an empty list
        // falls back to the default. Otherwise every page is kept alive.
        giftVP.setOffscreenPageLimit(adapter.getItemCount() > 0 ? adapter.getItemCount() : ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        curIndex = 0;
        dotLL.removeAllViews();
        // 每页10个礼物，一页一个指示点
        int dot = (int) Math.ceil(list.size() / 10.0);
        if (dot > 0) {
            for (int i = 0; i < dot; i++) {
                dotLL.addView(View.inflate(getContext(), R.layout.app_include_find_dot, null));
            }
            dotLL.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    /**
     * 设置是否根据礼物选择显示送出礼物数量
     */
    private void setIsShowChooseSpecialGiftNum(int position) {
        // Disables the count picker for items whose type is 2 and enables it for all others; empty
        // lists are skipped so get(position) is not called on them. Bag items are built without a
        // type value.
        switch (giftType) {
            case 0:
                if (giftData.size() > 0) {
                    setIsShowGiftNum(!(giftData.get(position).getType() == 2));
                }
                break;
            case 1:
                if (permanentData.size() > 0) {
                    setIsShowGiftNum(!(permanentData.get(position).getType() == 2));
                }
                break;
            case 2:
                if (interestingData.size() > 0) {
                    setIsShowGiftNum(!(interestingData.get(position).getType() == 2));
                }
                break;
            case 3:
                if (knapsackData.size() > 0) {
                    setIsShowGiftNum(!(knapsackData.get(position).getType() == 2));
                }
                break;
        }
    }

    /**
     * When enabled, the drop-down icon is shown and the current count is kept. When disabled, the
     * icon is removed and the count is forced back to 1, so a type-2 gift is always sent one at a
     * time.
     */
    private void setIsShowGiftNum(boolean isShow) {
        if (isShow) {
            specialLL.setEnabled(true);
            numTV.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(),
                    R.mipmap.app_send_gift_more_spec2), null);
        }
        else {
            specialLL.setEnabled(false);
            giftNum = 1;
            numTV.setCompoundDrawables(null, null, null, null);
            numTV.setText(String.valueOf(giftNum));
        }
    }

    /**
     * Shows the count popup above the anchor, offset 10dp up and 15dp left. A chosen number
     * becomes giftNum, and the popup's "other" action is forwarded to the host.
     */
    public void chooseSpecialGiftNum(View view) {
        if (mGiftNumPopup == null) {
            mGiftNumPopup = new SendGiftNumPopup(this);
            mGiftNumPopup.setPopupGravity(Gravity.TOP).setOffsetY(SizeUtils.dp2px(-10)).setOffsetX(SizeUtils.dp2px(-15))
                    .setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false);
            mGiftNumPopup.registerPopCallBack(new SendGiftNumPopup.GetGiftNumCallBack() {
                @Override
                public void getGiftNumListener(int num) {
                    giftNum = num;
                    numTV.setText(String.valueOf(giftNum));
                }

                @Override
                public void getGiftOtherListener() {
                    mListener.getGiftOtherListener();
                }
            });
        }
        mGiftNumPopup.showPopupWindow(view);
    }

    /**
     * Lets the host set the count from outside, for example after handling getGiftOtherListener.
     * The value is stored without a range check and feeds straight into the price product.
     */
    public void setGiftNum(int num) {
        giftNum = num;
        numTV.setText(String.valueOf(num));
    }

    /**
     * 获取图片数据
     */
    private void getGiftList() {
        // Fetches the shop list only while the cache is null. Later visits to tab 0 rebuild the
        // pager from the cached list, so prices stay as first loaded while the dialog lives. A
        // list that arrives after the user left its tab is dropped, and fetched again there.
        if (giftData == null) {
            VoiceRepository.getInstance().getGiftShopItems(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(beans -> {
                        if (giftType == 0) setGiftData(beans);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
        else {
            initGiftUI(giftData);
        }
    }

    /**
     * 设置礼物数据
     *
     * @param beans 原始礼物数据
     */
    private void setGiftData(List<GiftShopItemBean> beans) {
        List<RoomGiftKnapsackListBean> setList = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            RoomGiftKnapsackListBean item_gift = new RoomGiftKnapsackListBean();
            item_gift.setId(beans.get(i).getGift().getGiftId());
            item_gift.setIcon(beans.get(i).getGift().getIcon());
            item_gift.setName(beans.get(i).getGift().getName());
            item_gift.setEffect(beans.get(i).getGift().getEffect());
            item_gift.setPrice(beans.get(i).getPrice());
            item_gift.setOriginalPrice(beans.get(i).getOriginalPrice());
            item_gift.setType(beans.get(i).getGift().getType());
            setList.add(item_gift);
        }
        switch (giftType) {
            case 0:
                giftData = setList;
                initGiftUI(setList);
                break;
            case 1:
                permanentData = setList;
                initGiftUI(setList);
                break;
            case 2:
                interestingData = setList;
                initGiftUI(setList);
                break;
        }
    }

    //获取永久图片数据
    private void getPermanentGiftList() {
        // Same caching rule as getGiftList for the permanent list; the response also goes through
        // setGiftData.
        if (permanentData == null) {
            VoiceRepository.getInstance().getPermanentGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(beans -> {
                        if (giftType == 1) setGiftData(beans);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
        else {
            initGiftUI(permanentData);
        }
    }

    //获取限时图片数据
    private void getInterestingGiftList() {
        // Same caching rule for the limited-time list.
        if (interestingData == null) {
            VoiceRepository.getInstance().getInterestingGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(beans -> {
                        if (giftType == 2) setGiftData(beans);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
        else {
            initGiftUI(interestingData);
        }
    }

    //获取背包图片数据
    private void getKnapsackList() {
        // Unlike the shop tabs there is no cache check, so the bag is fetched again on every
        // switch to tab 3 and shows current counts.
        SelfRepository.getInstance().getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setKnapsackList, CentralHub.getService(IToast.class)::toastThrowable);
    }

    //设置背包图片数据
    private void setKnapsackList(List<BagItemBean> beans) {
        // Bag items get the owned count but no price, which fits the bag sends skipping the
        // balance check.
        List<RoomGiftKnapsackListBean> setList = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            RoomGiftKnapsackListBean item_gift = new RoomGiftKnapsackListBean();
            item_gift.setId(beans.get(i).getGift().getGiftId());
            item_gift.setIcon(beans.get(i).getGift().getIcon());
            item_gift.setName(beans.get(i).getGift().getName());
            item_gift.setEffect(beans.get(i).getGift().getEffect());
            item_gift.setNum(beans.get(i).getNum());
            setList.add(item_gift);
        }
        knapsackData = setList;
        // Shown only while the bag tab still is: the user may have left it before the answer.
        if (giftType == 3) {
            initGiftUI(setList);
        }
    }

    /**
     * 获取个人余额
     */
    private void getUserCoin() {
        // Shows the balance and stores it for the send checks; both happen only on success, so
        // after an error the last value, or 0, stays in use. The subscription is disposed at
        // ON_DESTROY.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinBean -> {
                    userBalanceTV.setText(String.valueOf(coinBean.getNum()));
                    userBalanceCoin = coinBean.getNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
