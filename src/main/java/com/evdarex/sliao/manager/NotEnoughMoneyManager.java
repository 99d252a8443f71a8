/*
 * Turns not-enough-money events into a recharge flow. Events from VerifyRepository's event bus
 * arrive on the main thread and are handled only while enabled: the first-recharge discount is
 * offered while it has not expired, then a discount recharge dialog for users who have charged
 * before and are not VIP, or else the regular recharge dialog. Picking an item opens a channel
 * dialog that starts the payment, closes both dialogs on success, and otherwise toasts the error
 * or shows a VIP introduction. The per-activity maps keep at most one of each recharge dialog open
 * on an activity.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Dialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.FirstRechargeDiscountHelper;
import com.evdarex.sliao.util.RechargeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotEnoughMoneyManager {
    private static NotEnoughMoneyManager sInstance;
    /**
     * Weakly keyed by the activity the dialog was shown on; an entry lives from show until that
     * dialog's dismiss listener removes it.
     */
    private final WeakHashMap<Activity, DiscountRechargeDialog> mDiscountRechargeDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, RechargeDialog> mRechargeDialogMap = new WeakHashMap<>();
    /**
     * Reference counted: two disable calls give a count of 2, the first enable leaves it at 1 and
     * still disabled, and only the second brings it to 0 and re-enables.
     */
    private boolean isEnable = true;
    private int disableCount = 0;

    private NotEnoughMoneyManager() {
        // Registering here makes onNotEnoughMoney a subscriber as soon as getInstance first
        // creates the singleton.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static NotEnoughMoneyManager getInstance() {
        if (sInstance == null)
            sInstance = new NotEnoughMoneyManager();
        return sInstance;
    }

    public void enable() {
        --disableCount;
        if (disableCount == 0) {
            isEnable = true;
        }
    }

    public void disable() {
        ++disableCount;
        if (disableCount == 1) {
            isEnable = false;
        }
    }

    public void onNotEnoughMoneyWithUserId(Long userId) {
        long deadlineLocal = SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal();
        long serverTime = CommonRepository.getInstance().getServerTime();
        // While the discount is live, the helper gets a null onComplete and a continuation into
        // the second step; once the deadline has passed, the second step runs directly.
        if (deadlineLocal > serverTime) {//未过期
            FirstRechargeDiscountHelper.showFirstRechargeDiscountDialog(ActivityUtils.getTopActivity(),
                    userId,
                    null,
                    () -> onNotEnoughMoneyWithUserIdTwo(userId));
        } else {
            onNotEnoughMoneyWithUserIdTwo(userId);
        }
    }

    public void onNotEnoughMoneyWithUserIdTwo(Long userId) {
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without local user info the regular recharge dialog is used; the discount dialog needs
        // both a previous charge and no VIP.
        if (userInfo != null &&
                userInfo.getIsCharged() &&
                !SelfRepository.getInstance().isSelfVip())
            showDiscountRechargeDialog(userId);
        else
            showRechargeDialog(userId);
    }

    public void showDiscountRechargeDialog(Long userId) {
        Activity activity = ActivityUtils.getTopActivity();
        // An entry for the same activity means that dialog is already open, so a repeated event is
        // ignored instead of stacking a second one.
        DiscountRechargeDialog cachedDialog = mDiscountRechargeDialogMap.get(activity);
        if (cachedDialog != null)
            return;

        DiscountRechargeDialog newDialog = new DiscountRechargeDialog(activity, true);
        mDiscountRechargeDialogMap.put(activity, newDialog);
        newDialog.setOnDismissListener(dialog -> mDiscountRechargeDialogMap.remove(activity));
        newDialog.setListener(new DiscountRechargeDialog.Listener() {
            @Override
            public void onGoodsSelected(DiscountRechargeDialog discountRechargeDialog, long id, String qrCodeDes) {
                // The discount dialog is passed along so a successful payment can dismiss it
                // together with the channel dialog.
                showRechargeChannelDialog(id, discountRechargeDialog, userId, qrCodeDes);
            }

            @Override
            public void onNoDiscount(DiscountRechargeDialog discountRechargeDialog) {
                discountRechargeDialog.dismiss();
                RouterImpl.getInstance().toMineRecharge(ActivityUtils.getTopActivity(), userId);
            }
        });
        newDialog.show();
    }

    public void showRechargeDialog(Long userId) {
        Activity activity = ActivityUtils.getTopActivity();
        RechargeDialog cachedDialog = mRechargeDialogMap.get(activity);
        if (cachedDialog != null)
            return;

        RechargeDialog newDialog = new RechargeDialog(activity);
        mRechargeDialogMap.put(activity, newDialog);

        newDialog.setOnDismissListener(dialog -> mRechargeDialogMap.remove(activity));

        newDialog.setListener(new RechargeDialog.RechargeDialogListener() {
            @Override
            public void rechargeItem(RechargeDialog rechargeDialog, RechargeShopItemBean item) {
                // The price text depends on the fractional digits, e.g. 30.0 becomes "30.0",
                // splits into "30" and "0", and formats as ￥30, while 29.9 leaves a fraction of 9
                // and formats as ￥29.90.
                String[] moneyItem = String.valueOf(item.getPrice()).split("\\.");
                String moneyDes =
                        Long.parseLong(moneyItem[1]) > 0 ? I18nUtil.formatString("￥%.2f", item.getPrice()) : I18nUtil.formatString("￥%.0f", item.getPrice());
                // Builds the QR code description from the item name and that price text, filling
                // the role the discount dialog's own description plays in onGoodsSelected.
                String qrCodeDes = activity.getString(R.string.app_qrcode_pay_des, item.getName(), moneyDes);
                showRechargeChannelDialog(item.getId(), rechargeDialog, userId, qrCodeDes);
            }

            @Override
            public void rechargeMore(RechargeDialog rechargeDialog) {
                rechargeDialog.dismiss();
                RouterImpl.getInstance().toMineRecharge(ActivityUtils.getTopActivity(), userId);
            }

            @Override
            public void rechargeService(RechargeDialog dialog) {
                // Opens customer service and leaves the recharge dialog open.
                CustomerServiceHelper.getInstance().toService(ActivityUtils.getTopActivity(), null);
            }
        });
        newDialog.show();
    }

    private void showRechargeChannelDialog(long id, Dialog dialog, Long userId, String qrCodeDes) {
        RechargeChannelDialog channelDialog = new RechargeChannelDialog(ActivityUtils.getTopActivity());
        // A one-element array lets the lambdas store and clear the subscription, since captured
        // locals must be effectively final.
        Disposable[] disposables = new Disposable[]{null};
        channelDialog.setListener((dialog1, channel) -> {
            RechargeOrderBean rechargeOrderBean = new RechargeOrderBean();
            rechargeOrderBean.setItemId(id);
            rechargeOrderBean.setChannel(channel);
            rechargeOrderBean.setUserId(userId);
            rechargeOrderBean.setQrCodeDes(qrCodeDes);
            // doFinally empties the slot once the payment stream ends, so the dismiss listener
            // disposes only a payment still in progress.
            disposables[0] = RechargeUtil
                    .recharge(ActivityUtils.getTopActivity(), rechargeOrderBean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> disposables[0] = null)
                    .subscribe(bean -> {
                        // Success closes both the channel dialog and the recharge dialog it was
                        // opened from.
                        dialog1.dismiss();
                        dialog.dismiss();
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                    }, error -> {
                        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // The VIP introduction replaces the toast only for a PayException whose
                        // result state is 0, when the repository allows the intro, the user is not
                        // VIP and local user info exists with gender 1; any other failure is
                        // toasted.
                        if (error instanceof RechargeUtil.PayException &&
                                ((RechargeUtil.PayException) error).getResult().getState() == 0 &&
                                MoLiaoRepository.getInstance().shouldShowVipIntro() &&
                                !SelfRepository.getInstance().isSelfVip() &&
                                (userInfo != null && userInfo.getGender() == 1)) {
                            showVipIntroDialog();
                        } else {
                            CentralHub.getService(IToast.class).toastThrowable(error);
                        }
                    });
        });
        // Closing the channel dialog disposes a payment still running, so its callbacks no longer
        // fire.
        channelDialog.setOnDismissListener(dialog12 -> {
            Disposable disposable = disposables[0];
            if (disposable != null)
                disposable.dispose();
        });
        channelDialog.show();
    }

    private void showVipIntroDialog() {
        VipIntroDialog vipIntroDialog = new VipIntroDialog(ActivityUtils.getTopActivity());
        vipIntroDialog.setOnDismissListener(dialog -> {
            // The do-not-show-today choice is saved on any dismissal, including the cancel from
            // onClose, since Android runs dismiss listeners after cancel.
            if (((VipIntroDialog) dialog).isTodayNotShow()) {
                MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
            }
        });
        vipIntroDialog.setListener(new VipIntroDialog.Listener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyVipActivity(ActivityUtils.getTopActivity());
            }
        });
        vipIntroDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent notEnoughMoneyEvent) {
        // Events arriving while disabled are dropped, not kept for a later enable.
        if (isEnable) {
            onNotEnoughMoneyWithUserId(notEnoughMoneyEvent.getUserId());
        }
    }
}
