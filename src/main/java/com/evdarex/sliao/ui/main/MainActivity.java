/*
 * Builds a list of named entries, each a Runnable that opens one screen through RouterImpl or one
 * dialog, and shows their names in a ListView whose positions map straight onto mEntries. The
 * activity is also the listener of every dialog it shows. It answers with toasts, server calls, or
 * a second dialog placed over the first under a separate tag. On creation it registers for login
 * events to keep the account line current. It then signs in at once when consent is stored, or
 * otherwise shows the consent dialog, whose confirm stores consent and then signs in. Several
 * entries first fetch data (hall users, balances, bag items) and show their dialog only when the
 * fetch succeeds; a failure is toasted.
 */
package com.evdarex.sliao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.util.Consumer;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.CoinExchangeDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenRecordDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggCrashResultDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggRewardRecordDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggTodayRankDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggsBuyHammerDialog;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeDialog;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.sliao.ui.widget.CommonDialog;
import com.evdarex.sliao.ui.widget.CommonDoubleChoiceDialog;
import com.evdarex.sliao.ui.widget.CommonSelectOnlineStateDialog;
import com.evdarex.sliao.ui.widget.LuckyGiftExplainDialog;
import com.evdarex.sliao.ui.widget.YouthModeDialog;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.mine.widget.RecordTipsVoiceDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.CommonShareDialog;
import com.evdarex.sliao.ui.widget.MoLiaoSendGiftDialog;
import com.evdarex.sliao.ui.widget.MyInputDialog;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.uikit.activity.BaseActivity;

import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.sliao.ui.message.family.widget.ApplyJoinFamilyDialog;
import com.evdarex.sliao.ui.message.family.widget.FamilyNoticeDialog;
import com.evdarex.sliao.ui.message.widget.CallVideoAndVoiceDialog;
import com.evdarex.sliao.ui.message.widget.ShowGiftDetailDialog;
import com.evdarex.sliao.ui.message.widget.UserOftenWordDialog;
import com.evdarex.sliao.ui.mine.UserShareActivity;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;
import com.evdarex.sliao.ui.widget.PhoneAndWeixinDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: one entry per screen of this app and one per dialog that no screen of it
 * opens; it hosts those dialogs (their listeners) and the launch dialogs. The first start asks for
 * the privacy consent; once it is given the device signs in.
 */
public class MainActivity extends BaseActivity implements CommonDialog.CommonDialogListener,
        CommonDoubleChoiceDialog.CommonDoubleChoiceDialogListener,
        CommonSelectOnlineStateDialog.CommonSelectOnlineStateDialogListener,
        YouthModeDialog.YouthModeDialogListener,
        CoinExchangeDialog.CoinExchangeDialogListener,
        RoomGoldenEggDialog.RoomGoldenEggsDialogListener,
        RoomGoldenEggsBuyHammerDialog.RoomGoldenEggsBuyHammerDialogListener,
        KnapsackGiftExchangeDialog.KnapsackGiftExchangeDialogListener,
        RoomBoxCreateDialog.RoomBoxCreateDialogListener,
        CallVideoAndVoiceDialog.CallVideoAndVoiceDialogListener,
        UserOftenWordDialog.UserOftenWordDialogListener,
        PhoneAndWeixinDialog.PhoneAndWeixinDialogListener,
        MoLiaoSendGiftDialog.MoLiaoSendGiftDialogListener, SendGiftDialog2.RoomGiftDialogListener,
        CommonShareDialog.CommonShareDialogListener, MyInputDialog.MyInputListener {
    /**
     * Fragment tags of the dialogs opened here.
     */
    public static final String TAG_PRIVACY = "privacy";
    /**
     * Tag of the dialog an entry opens; dismissDialog, the hammer-bought refresh and the
     * gift-count input find that dialog again by this tag.
     */
    public static final String TAG_DIALOG = "dialog";
    /**
     * A dialog a room game opens over its own.
     */
    public static final String TAG_GAME_DIALOG = "game_dialog";
    /**
     * Key of the CommonDialog extra telling the consent dialog from the others.
     */
    private static final String EXTRA_PRIVACY = "privacy";

    /**
     * The coin (聊币) that buys diamonds.
     */
    private static final int COIN_LIAOBI = 2;
    /**
     * A gift type of the gift detail other than 0 (a normal gift): a heartbeat gift.
     */
    private static final int GIFT_TYPE_HEARTBEAT = 1;
    /**
     * The hammer the golden-egg dialog smashes with.
     */
    private static final int HAMMER_TYPE_GOLDEN = 0;
    /**
     * The family of the stand-in server that the home screen offers to join.
     */
    private static final long FAMILY_ID = 30001;
    /**
     * The intimacy the level-up effect is shown for: that of level 1.
     */
    private static final double INTIMACY_LEVEL_ONE = 10;
    /**
     * How many of the hall's recommended users are fetched.
     */
    private static final int HALL_PAGE_SIZE = 20;

    /**
     * Filled once by addEntries during onViewCreated; a list position equals an index here, so the
     * names must be copied in the same order.
     */
    private final List<Entry> mEntries = new ArrayList<>();
    private TextView mAccountTV;
    /**
     * Last choice from the gender dialog, given back to it as the starting selection when it
     * reopens; -1 until a choice is made.
     */
    private int mGenderChoice = -1;
    /**
     * Last state picked in the online-state dialog, given back to it as its starting value; starts
     * at 1.
     */
    private int mOnlineState = 1;
    /**
     * The user the gift dialogs send to: the first user the hall recommends.
     */
    private Long mGiftUserId;

    /**
     * One row of the home list: a string resource for its label and the action run when it is
     * tapped.
     */
    private static class Entry {
        @StringRes
        final int name;
        final Runnable open;

        Entry(int name, Runnable open) {
            this.name = name;
            this.open = open;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_main;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mAccountTV = findViewById(R.id.tv_account);
        // The entries must exist before the adapter is built, because the name list is copied from
        // them.
        addEntries();
        List<String> names = new ArrayList<>();
        for (Entry entry : mEntries) {
            names.add(getString(entry.name));
        }
        ListView entriesLV = findViewById(R.id.lv_entries);
        entriesLV.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The click position indexes mEntries directly, which relies on the adapter holding the
        // names in the same order.
        entriesLV.setOnItemClickListener((parent, view, position, id) -> mEntries.get(position).open.run());

        // Registered before showAccount and signIn, so login events posted during sign-in refresh
        // the account line; onDestroyView unregisters it.
        VerifyRepository.getInstance().getEventBus().register(this);
        showAccount();
        // With consent stored, the device signs in at once. Otherwise the consent dialog is shown
        // only on a fresh start: after a configuration change savedInstanceState is non-null and
        // the FragmentManager restores the dialog itself.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            signIn();
        } else if (savedInstanceState == null) {
            Bundle extra = new Bundle();
            // Marks this CommonDialog as the consent dialog, so its confirm and cancel callbacks
            // can tell it apart from the plain CommonDialog entry, which passes a null extra.
            extra.putBoolean(EXTRA_PRIVACY, true);
            CommonDialog.newInstance(getString(R.string.app_privacy_title), getString(R.string.app_privacy_content), extra)
                    .show(getSupportFragmentManager(), TAG_PRIVACY);
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so a destroyed activity gets no more
        // login events.
        VerifyRepository.getInstance().getEventBus().unregister(this);
    }

    private void addEntries() {
        // screens
        mEntries.add(new Entry(R.string.app_main_bind_phone, () -> {
            // with a phone bound, that phone is verified first, then changed
            SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
            // Missing local self info is treated the same as having no phone, which leads to the
            // bind flow.
            String phone = info == null ? null : info.getPhone();
            if (TextUtils.isEmpty(phone)) {
                // Type 0 binds a new phone; type 1 verifies the phone already bound, so its number
                // is passed along.
                RouterImpl.getInstance().toBindPhone(this, 0, null, null);
            } else {
                RouterImpl.getInstance().toBindPhone(this, 1, phone, null);
            }
        }));
        // Opened with isCharge false and cause code 0, so the screen has no nonzero code to post
        // back.
        mEntries.add(new Entry(R.string.app_main_authentication, () -> RouterImpl.getInstance().toAuthentication(this, false, 0)));
        mEntries.add(new Entry(R.string.app_main_real_person_authentication, () -> RouterImpl.getInstance().toMyRealAuthenticationActivity(this)));
        mEntries.add(new Entry(R.string.app_main_bind_code, () -> RouterImpl.getInstance().toBindCodeActivity(this)));
        // A null user id recharges the signed-in user's own account.
        mEntries.add(new Entry(R.string.app_main_recharge, () -> RouterImpl.getInstance().toMineRecharge(this, null)));
        mEntries.add(new Entry(R.string.app_main_my_vip, () -> RouterImpl.getInstance().toMyVipActivity(this)));
        mEntries.add(new Entry(R.string.app_main_edit_information, () -> RouterImpl.getInstance().toUserEditInformation(this)));
        mEntries.add(new Entry(R.string.app_main_user_share, () -> startActivity(new Intent(this, UserShareActivity.class))));
        mEntries.add(new Entry(R.string.app_main_dynamic_release, () -> RouterImpl.getInstance().toDynamicRelease(this)));
        // dialogs no screen of this app opens
        mEntries.add(new Entry(R.string.app_main_common_dialog, () -> show(CommonDialog.newInstance(
                getString(R.string.app_main_common_dialog_title), getString(R.string.app_main_common_dialog_content), null))));
        // Starts from the last gender choice, so reopening shows it selected.
        mEntries.add(new Entry(R.string.app_main_double_choice_dialog, () -> show(CommonDoubleChoiceDialog.newInstance(mGenderChoice,
                getString(R.string.app_main_gender_all), getString(R.string.app_main_gender_male), getString(R.string.app_main_gender_female)))));
        mEntries.add(new Entry(R.string.app_main_online_state_dialog, () -> {
            CommonSelectOnlineStateDialog dialog = CommonSelectOnlineStateDialog.newInstance(mOnlineState);
            // The listener is attached here explicitly; the answer comes back through selectOnline
            // or selectWuRao.
            dialog.setCommonSelectOnlineStateDialogListener(this);
            show(dialog);
        }));
        mEntries.add(new Entry(R.string.app_main_youth_mode_dialog, () -> show(YouthModeDialog.newInstance())));
        mEntries.add(new Entry(R.string.app_main_lucky_gift_explain_dialog, () -> show(LuckyGiftExplainDialog.newInstance())));
        // the coin balance first: the exchange dialog is given it
        mEntries.add(new Entry(R.string.app_main_coin_exchange_dialog, () -> SelfRepository.getInstance()
                .getSelfCoinNum(COIN_LIAOBI)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coin -> show(CoinExchangeDialog.newInstance(coin.getNum())),
                        CentralHub.getService(IToast.class)::toastThrowable)));
        // room games
        mEntries.add(new Entry(R.string.app_main_golden_egg_dialog, () -> show(RoomGoldenEggDialog.newInstance())));
        mEntries.add(new Entry(R.string.app_main_room_box_dialog, () -> show(RoomBoxCreateDialog.newInstance(true))));
        // the open records of the user's newest box
        mEntries.add(new Entry(R.string.app_main_room_box_record_dialog, () -> VoiceRoomRepository.getInstance()
                .boxList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Scans the returned boxes in their given order for the first one owned by the
                    // signed-in user, comparing user ids.
                    long selfId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    ListBean.BoxBean box = null;
                    for (ListBean.BoxBean item : list.getBoxes()) {
                        if (item.getUser().getUserId() == selfId) {
                            box = item;
                            break;
                        }
                    }
                    // With no box of the user's own, a toast replaces the dialog.
                    if (box == null) {
                        toast(getString(R.string.app_main_no_box));
                        return;
                    }
                    // Only the box id, the owner's portrait and nickname, and the gift name are
                    // carried into the record dialog.
                    show(RoomBoxOpenRecordDialog.newInstance(new RoomGameBoxLogBean(box.getBoxId(), box.getUser().getPortrait(),
                            box.getUser().getNickName(), box.getGift().getName())));
                }, CentralHub.getService(IToast.class)::toastThrowable)));
        // the first gift of the bag is offered for exchange
        mEntries.add(new Entry(R.string.app_main_knapsack_exchange_dialog, () -> SelfRepository.getInstance()
                .getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // An empty bag shows a toast instead, because the exchange dialog needs one
                    // gift to offer.
                    if (items.isEmpty()) {
                        toast(getString(R.string.app_main_knapsack_empty));
                        return;
                    }
                    BagItemBean item = items.get(0);
                    // Copies the bag item's gift id, name and icon, and the owned count, into the
                    // bean the exchange dialog edits.
                    KnapsackGiftExchangeBean bean = new KnapsackGiftExchangeBean();
                    bean.setId(item.getGift().getGiftId());
                    bean.setName(item.getGift().getName());
                    bean.setIcon(item.getGift().getIcon());
                    bean.setNum(item.getNum());
                    show(KnapsackGiftExchangeDialog.newInstance(bean));
                }, CentralHub.getService(IToast.class)::toastThrowable)));
        // chat dialogs
        // at the hall user's call prices
        mEntries.add(new Entry(R.string.app_main_call_dialog, () -> withHallUser(user -> SelfRepository.getInstance()
                .getMyChatPrice(user.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(price -> show(CallVideoAndVoiceDialog.newInstance(user.getUserId(), false, price.getVideoPrice(),
                                price.getVoicePrice())),
                        CentralHub.getService(IToast.class)::toastThrowable))));
        mEntries.add(new Entry(R.string.app_main_quick_word_dialog, () -> show(UserOftenWordDialog.newInstance())));
        // Type 0 and isChat false: a normal gift shown outside a chat.
        mEntries.add(new Entry(R.string.app_main_gift_detail_dialog, () -> showGiftDetail(0, false)));
        // as a heartbeat gift the hall user sent in a chat, to send back
        mEntries.add(new Entry(R.string.app_main_heartbeat_gift_dialog, () -> showGiftDetail(GIFT_TYPE_HEARTBEAT, true)));
        // Shown through its own show() rather than show(DialogFragment), so it has no fragment tag
        // and dismissDialog cannot reach it.
        mEntries.add(new Entry(R.string.app_main_intimacy_level_up_dialog, () -> withHallUser(user ->
                new IntimacyLevelUpDialog(this, new TUserIntimacyInfo(user.getUserId(), INTIMACY_LEVEL_ONE)).show())));
        mEntries.add(new Entry(R.string.app_main_phone_weixin_dialog, () -> show(PhoneAndWeixinDialog.newInstance(true,
                getString(R.string.app_main_view_phone), getString(R.string.app_main_view_weixin)))));
        mEntries.add(new Entry(R.string.app_main_apply_join_family_dialog, () -> show(ApplyJoinFamilyDialog.newInstance(FAMILY_ID))));
        mEntries.add(new Entry(R.string.app_main_family_notice_dialog, () -> show(FamilyNoticeDialog.newInstance(
                getString(R.string.app_main_family_notice)))));
        // gift and room dialogs
        mEntries.add(new Entry(R.string.app_main_send_gift_dialog, () -> withHallUser(user -> {
            // Remembered so giftDialogNotEnoughMoney can name this receiver to the
            // not-enough-money flow.
            mGiftUserId = user.getUserId();
            show(MoLiaoSendGiftDialog.newInstance(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, mGiftUserId, null, null));
        })));
        // to the square: the hall's recommended users
        mEntries.add(new Entry(R.string.app_main_square_gift_dialog, () -> withHallUsers(HALL_PAGE_SIZE, users -> {
            // Several receivers at once, so no single user goes to the not-enough-money flow.
            mGiftUserId = null;
            show(MoLiaoSendGiftDialog.newInstance(MoLiaoSendGiftDialog.GIFT_DIALOG_CHAT_SQUARE, null, null, users));
        })));
        mEntries.add(new Entry(R.string.app_main_family_gift_dialog, this::showFamilyGift));
        mEntries.add(new Entry(R.string.app_main_room_gift_dialog, () -> withHallUser(user -> {
            mGiftUserId = user.getUserId();
            // Same receiver bookkeeping as the chat gift dialog, here for the room gift dialog.
            show(SendGiftDialog2.newInstance(SendGiftDialog2.GIFT_DIALOG_USER_MINE_SEND, null, mGiftUserId));
        })));
        // the signed-in user's own room, as its host
        mEntries.add(new Entry(R.string.app_main_share_dialog, () -> {
            // With no local user, the owner id handed to the share dialog is 0.
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            show(CommonShareDialog.newInstance(true, CommonShareDialog.SHARE_DIALOG_STATE_MANAGER, new ShareRoomBean(),
                    self == null ? 0 : self.getUserId(), false));
        }));
        mEntries.add(new Entry(R.string.app_main_input_dialog, () -> {
            // Shown under TAG_DIALOG, so onConfirm treats what is typed as plain text and not as a
            // gift count.
            MyInputDialog dialog = new MyInputDialog();
            dialog.setTitle(getString(R.string.app_main_input_dialog));
            dialog.setListener(this);
            show(dialog);
        }));
        mEntries.add(new Entry(R.string.app_main_record_tips_voice_dialog, () -> show(RecordTipsVoiceDialog.newInstance())));
    }

    /**
     * Every entry's DialogFragment shares TAG_DIALOG, which is how the listeners find the dialog
     * again.
     */
    private void show(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), TAG_DIALOG);
    }

    private static void toast(String text) {
        // Static because it uses no activity state; the text goes to the central toast service.
        CentralHub.getService(IToast.class).toastInfo(text);
    }

    /**
     * Signs this device in (once; later starts use the stored session), then fetches the deadline
     * of the first-recharge offer that the launch dialogs and the recharge offers read. A failure
     * is toasted.
     */
    private void signIn() {
        // flatMap asks for the deadline only after the login emits. The empty success handler
        // ignores the value, and a failure in either step reaches the single error toast.
        VerifyRepository.getInstance().login()
                .flatMap(ok -> SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer())
                .subscribe(deadline -> {
                }, throwable -> CentralHub.getService(IToast.class).toastThrowable(throwable));
    }

    private void showAccount() {
        // The local user is shown only while VerifyRepository reports a login; otherwise the
        // account line reads as not signed in.
        TUser self = VerifyRepository.getInstance().isLoggedIn() ? SelfRepository.getInstance().getSelfUserInfoFromLocal() : null;
        mAccountTV.setText(self == null ? getString(R.string.app_main_not_signed_in)
                : getString(R.string.app_main_signed_in, self.getShowName(), self.getUserId()));
    }

    /**
     * MAIN thread mode, because showAccount writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        showAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        showAccount();
    }

    @Override
    public void commonDialogConfirmClick(@NonNull CommonDialog dialog) {
        // A null extra or a false flag means a dialog other than the consent one.
        Bundle extra = dialog.getExtra();
        if (extra != null && extra.getBoolean(EXTRA_PRIVACY)) {
            // Stored before signing in, so later starts skip the dialog and sign in directly from
            // onViewCreated.
            CommonRepository.getInstance().setPrivacyAgreed(true);
            signIn();
        } else {
            toast(getString(R.string.app_main_confirmed));
        }
    }

    @Override
    public void commonDialogCancelClick(@NonNull CommonDialog dialog) {
        Bundle extra = dialog.getExtra();
        if (extra != null && extra.getBoolean(EXTRA_PRIVACY)) {
            // Refusing only toasts: consent stays unstored, so the next fresh start asks again.
            toast(getString(R.string.app_privacy_refused));
        } else {
            toast(getString(R.string.app_main_cancelled));
        }
    }

    @Override
    public void commonDoubleChoiceDialogListener(@NonNull CommonDoubleChoiceDialog dialog, int choiceResult) {
        mGenderChoice = choiceResult;
        // Maps 1 to male and 2 to female; any other value, such as 0 or the initial -1, is shown
        // as all.
        int name = choiceResult == 1 ? R.string.app_main_gender_male
                : choiceResult == 2 ? R.string.app_main_gender_female : R.string.app_main_gender_all;
        toast(getString(R.string.app_main_chosen, getString(name)));
    }

    @Override
    public void selectOnline(@NonNull CommonSelectOnlineStateDialog dialog, int modifyNum) {
        // Both online-state callbacks store the dialog's value the same way; only the toast text
        // differs.
        mOnlineState = modifyNum;
        toast(getString(R.string.app_main_online_state_set, getString(R.string.app_dialog_online_state_online)));
    }

    @Override
    public void selectWuRao(@NonNull CommonSelectOnlineStateDialog dialog, int modifyNum) {
        mOnlineState = modifyNum;
        toast(getString(R.string.app_main_online_state_set, getString(R.string.app_dialog_online_state_wurao)));
    }

    /**
     * "Set youth mode" turns it on here: its settings page is not part of this app.
     */
    @Override
    public void youthModeDialogOpen() {
        // Closes whatever dialog is under TAG_DIALOG, here the youth-mode dialog itself.
        dismissDialog();
        toast(getString(R.string.app_main_youth_mode_on));
    }

    @Override
    public void youthModeDialogClose() {
    }

    @Override
    public void coinExchangeDialogCancel() {
        dismissDialog();
    }

    /**
     * Exchanges the coins; the dialog closes once the server has done it.
     */
    @Override
    public void coinExchangeDialogConfirm(LiaoBi2DiamondExchangeItemBean item, int diamond) {
        // The dialog stays open until the exchange succeeds; on failure it remains open and the
        // error is toasted.
        VoiceRepository.getInstance().exchangeLiaoBi2Diamond(item.getId(), diamond)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    dismissDialog();
                    toast(getString(R.string.app_main_coin_exchanged, diamond));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void dismissDialog() {
        // Everything added under TAG_DIALOG comes from show(DialogFragment), so the cast holds;
        // the lookup gives null when nothing is showing.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses TAG_GAME_DIALOG, so the dialog under TAG_DIALOG stays findable while this one sits on
     * top of it.
     */
    private void showOverGame(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), TAG_GAME_DIALOG);
    }

    @Override
    public void roomGoldenEggsDialogExplain() {
        toast(getString(R.string.app_main_golden_egg_explain));
    }

    @Override
    public void roomGoldenEggsDialogBuyHammer() {
        showOverGame(RoomGoldenEggsBuyHammerDialog.newInstance(HAMMER_TYPE_GOLDEN));
    }

    @Override
    public void roomGoldenEggsDialogRewardRecord() {
        showOverGame(RoomGoldenEggRewardRecordDialog.newInstance(HAMMER_TYPE_GOLDEN));
    }

    @Override
    public void roomGoldenEggsDialogTodayRank() {
        showOverGame(RoomGoldenEggTodayRankDialog.newInstance(HAMMER_TYPE_GOLDEN));
    }

    /**
     * The gifts of a run, or the prize pool when there are none (null).
     */
    @Override
    public void roomGoldenEggsDialogCrashResult(ArrayList<VoiceRoomEggSmashBean.EggBean> eggBeansList) {
        // Each smashed egg adds its gift's config entry, keeping the run's order and repeats; an
        // empty run gives an empty, non-null list.
        ArrayList<ConfigBean.GiftBean> gifts = null;
        if (eggBeansList != null) {
            gifts = new ArrayList<>();
            for (VoiceRoomEggSmashBean.EggBean egg : eggBeansList) {
                gifts.add(egg.getGift().getGift());
            }
        }
        showOverGame(RoomGoldenEggCrashResultDialog.newInstance(gifts, HAMMER_TYPE_GOLDEN));
    }

    @Override
    public void roomGoldenEggsDialogNotEnoughHammer() {
        // Running out of hammers opens the same purchase dialog as the buy button.
        roomGoldenEggsDialogBuyHammer();
    }

    @Override
    public void roomGoldenEggsBuyHammerDialogSuccess() {
        // The count is refreshed only when the dialog under TAG_DIALOG is the egg dialog; any
        // other dialog there is left alone.
        Object eggs = getSupportFragmentManager().findFragmentByTag(TAG_DIALOG);
        if (eggs instanceof RoomGoldenEggDialog) {
            ((RoomGoldenEggDialog) eggs).refreshHammerNum();
        }
    }

    @Override
    public void roomGoldenEggsBuyHammerDialogNotEnoughMoney() {
        // null because a hammer purchase has no gift receiver.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    /**
     * Exchanges the chosen bag gifts for diamonds.
     */
    @Override
    public void knapsackGiftExchange(KnapsackGiftExchangeBean knapsackGiftExchangeBean) {
        // The ViewModel is scoped to this activity, so repeated exchanges reuse one instance. The
        // toast reads the exchange count and name from the bean the dialog filled in.
        new ViewModelProvider(this).get(RoomEggViewModel.class)
                .exchangeKnapsackGift(knapsackGiftExchangeBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> toast(getString(R.string.app_main_knapsack_exchanged, knapsackGiftExchangeBean.getExchangeNum(),
                                knapsackGiftExchangeBean.getName())),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
    }

    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        // null because a box purchase has no gift receiver.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void roomBoxCreateDialogNotice() {
        toast(getString(R.string.app_main_room_box_explain));
    }

    // chat dialogs' listeners

    /**
     * Gives the first user of the hall's recommended list to the action; a failure is toasted.
     */
    private void withHallUser(Consumer<TUser> action) {
        // Asks for a page of one user; users.get(0) exists because withHallUsers runs the action
        // only when the list is non-empty.
        withHallUsers(1, users -> action.accept(users.get(0)));
    }

    /**
     * Gives the first count users of the hall's recommended list to the action; none or a failure
     * is toasted.
     */
    private void withHallUsers(int count, Consumer<ArrayList<TUser>> action) {
        // The recommend query for page 1 with a page size of count, every other argument left at
        // -1 or null.
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api
                .recommend(-1, null, null, null, null, null, 1, count, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // An empty page toasts and skips the action, so every action may assume at
                    // least one user.
                    if (bean.getUsers().length == 0) {
                        toast(getString(R.string.app_main_no_hall_user));
                    } else {
                        ArrayList<TUser> users = new ArrayList<>();
                        // Unwraps each recommend entry to its user, keeping the server's order.
                        for (RecommendBean.UserBean user : bean.getUsers()) {
                            users.add(user.getUser());
                        }
                        action.accept(users);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The gift dialog of the user's own family, its other members the receivers; a user in no
     * family is told so.
     */
    private void showFamilyGift() {
        // Two requests in sequence: the family id first, then that family's members; a failure in
        // either is toasted.
        SelfRepository.getInstance().getSelfFamilyIdFromServer()
                .subscribe(familyId -> {
                    // An empty Optional means the user belongs to no family, so the member request
                    // is never made.
                    if (!familyId.isPresent()) {
                        toast(getString(R.string.app_main_no_family));
                        return;
                    }
                    com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.members(familyId.get())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(members -> {
                                // The signed-in user is left out, so the sender is not among the
                                // receivers.
                                long selfId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                                ArrayList<TUser> users = new ArrayList<>();
                                for (TUser member : members.getUsers()) {
                                    if (member.getUserId() != selfId) {
                                        users.add(member);
                                    }
                                }
                                // Several receivers, so no single user goes to the
                                // not-enough-money flow.
                                mGiftUserId = null;
                                show(MoLiaoSendGiftDialog.newInstance(MoLiaoSendGiftDialog.GIFT_DIALOG_FAMILY_SEAT_SEND, null,
                                        familyId.get(), users));
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The gift detail of the shop's first gift, to or from a hall user; a failure is toasted.
     */
    private void showGiftDetail(int giftType, boolean isChat) {
        // Needs both a hall user and the shop list; the detail shows the shop's first gift for
        // that user.
        withHallUser(user -> VoiceRepository.getInstance()
                .getGiftShopItems(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(gifts -> show(ShowGiftDetailDialog.newInstance(giftType, 1, gifts.get(0), user.getUserId(), false, isChat)),
                        CentralHub.getService(IToast.class)::toastThrowable));
    }

    /**
     * Calls are not part of this app: the choice is told.
     */
    @Override
    public void callVoiceOnclickListener() {
        toast(getString(R.string.app_main_call_unavailable, getString(R.string.app_main_call_voice)));
    }

    @Override
    public void callVideoOnclickListener() {
        toast(getString(R.string.app_main_call_unavailable, getString(R.string.app_main_call_video)));
    }

    /**
     * Chats are not part of this app: the word picked is told.
     */
    @Override
    public void sendQuickWord(String quickWord) {
        toast(getString(R.string.app_main_chosen, quickWord));
    }

    @Override
    public void PhoneAndWeixinDialogSelected(boolean isWeixin) {
        // Echoes the label of the option tapped, Weixin or phone.
        toast(getString(R.string.app_main_chosen, getString(isWeixin ? R.string.app_main_view_weixin : R.string.app_main_view_phone)));
    }

    // gift and room dialogs' listeners

    /**
     * The dialog itself tells of the gift sent.
     */
    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean giftBean) {
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // mGiftUserId is the single receiver of the open gift dialog, or null for the square and
        // family dialogs, where there are several.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(mGiftUserId);
    }

    /**
     * "Other" count: the count is typed in an input dialog over the gift dialog.
     */
    @Override
    public void getGiftOtherListener() {
        MyInputDialog dialog = new MyInputDialog();
        dialog.setTitle(getString(R.string.app_main_gift_num));
        dialog.setListener(this);
        // Shown under TAG_GAME_DIALOG, so the gift dialog below stays under TAG_DIALOG and
        // onConfirm can tell a count from free text by the tag.
        showOverGame(dialog);
    }

    @Override
    public void onCancel(MyInputDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(MyInputDialog dialog) {
        String text = dialog.getInputContent();
        // Only the gift-count dialog is shown under TAG_GAME_DIALOG; any other input dialog closes
        // and echoes its text.
        if (!TAG_GAME_DIALOG.equals(dialog.getTag())) {
            dialog.dismiss();
            toast(getString(R.string.app_main_input_done, text));
            return;
        }
        // Accepts 1 to 5 digits only, which caps the count at 99999 and keeps parseInt within int
        // range; the length check is needed because isDigitsOnly is true for empty text. For
        // example "12" gives 12, while "123456", "-3" or "" give 0.
        int num = TextUtils.isDigitsOnly(text) && text.length() > 0 && text.length() < 6 ? Integer.parseInt(text) : 0;
        // An invalid count keeps the input dialog open and repeats its prompt as a toast.
        if (num < 1) {
            toast(getString(R.string.app_main_gift_num));
            return;
        }
        dialog.dismiss();
        // The count goes to whichever gift dialog type is under TAG_DIALOG; with neither there, it
        // is dropped.
        Object gift = getSupportFragmentManager().findFragmentByTag(TAG_DIALOG);
        if (gift instanceof MoLiaoSendGiftDialog) {
            ((MoLiaoSendGiftDialog) gift).setGiftNum(num);
        } else if (gift instanceof SendGiftDialog2) {
            ((SendGiftDialog2) gift).setGiftNum(num);
        }
    }

    @Override
    public void commonShareDialogReport(CommonShareDialog commonShareDialog) {
        // getOwnerId is the id the share dialog was built with: the user's own id, or 0 with no
        // local user.
        toast(getString(R.string.app_main_room_reported, commonShareDialog.getOwnerId()));
    }

    @Override
    public void commonShareDialogPartyExit(CommonShareDialog commonShareDialog) {
        toast(getString(R.string.app_main_party_exited));
    }

    @Override
    public void commonShareDialogPartyClose(CommonShareDialog commonShareDialog) {
        toast(getString(R.string.app_main_party_closed));
    }
}
