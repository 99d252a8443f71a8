/*
 * Runs the limited-time first-recharge offer: it fetches the discounted shop items and opens the
 * offer dialog only when there are some, otherwise it calls notGoods. Confirming an item opens a
 * payment-channel dialog that places the order through RechargeUtil.recharge. Cancelling while the
 * local deadline is still ahead of server time opens a confirm-cancel dialog, which can lead back
 * to the same channel dialog. The deadline is checked against server time again before each
 * payment step. Success, an expired offer and a final cancel each close the open dialogs and call
 * onComplete, while a failed payment leaves the dialogs open and shows either a toast or a VIP
 * intro.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.ConfirmCancelLimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Static-only helper with no fields, so each call builds its own chain of dialogs and callbacks.
 */
public class FirstRechargeDiscountHelper {
    /**
     * 显示优惠充值
     *
     * @param activity   必须是 LifecycleOwner 的实现类
     * @param userId     充值用户 id
     * @param onComplete 关闭
     */
    public static void showFirstRechargeDiscountDialog(Activity activity, Long userId, Runnable onComplete, Runnable notGoods) {
        // The activity is cast to LifecycleOwner, as the Javadoc requires. The subscription is
        // disposed on ON_DESTROY, so the result is not delivered to a destroyed activity. A fetch
        // error is only toasted, and neither callback runs.
        ShopRepository.getInstance().getFirstRechargeDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> {
                    // The list only serves as a presence check: the items are not handed to the
                    // dialog, and an empty list counts as no goods.
                    if (!items.isEmpty()) {
                        showDialog(activity, userId, onComplete, notGoods);
                    } else if (notGoods != null) {
                        notGoods.run();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private static void showDialog(Activity activity, Long userId, Runnable onComplete, Runnable notGoods) {
        // The dialog reports one of three outcomes through the listener, and each outcome starts
        // the next step of the flow.
        LimitedTimeOfferRechargeDialog dialog = new LimitedTimeOfferRechargeDialog(activity);
        dialog.setListener(new LimitedTimeOfferRechargeDialog.Listener() {
            @Override
            public void onConfirm(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item) {
                // The price is formatted with two decimals into the description string, which is
                // carried in the order bean that RechargeUtil receives.
                String qrCodeDes = activity.getString(R.string.app_limit_time_offer_recharge_des, StringUtil.formatString(item.getPrice(), 2));
                // The offer dialog is passed along so the channel flow can dismiss it when the
                // payment succeeds or the offer expires.
                showRechargeChannelDialog(activity, userId, onComplete, item.getId(), dialog, qrCodeDes);
            }

            @Override
            public void onCancel(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item) {
                // 倒计时尚未结束，弹出再一次引导充值
                if (item != null && SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() > CommonRepository.getInstance().getServerTime()) {
                    // For example, with a deadline of 1000 and a server time of 900 the offer is
                    // still live, so the retention dialog opens over the offer dialog. At 1000 or
                    // later, or when the item is null, the offer dialog closes and onComplete
                    // runs.
                    showConfirmCancelRechargeDialog(activity, userId, onComplete, item, dialog);
                } else {
                    dialog.dismiss();
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
            }

            @Override
            public void onNotGoods(LimitedTimeOfferRechargeDialog dialog) {
                // Running out of goods ends the flow through notGoods rather than onComplete.
                dialog.dismiss();
                if (notGoods != null) {
                    notGoods.run();
                }
            }
        });
        dialog.show();
    }

    private static void showRechargeChannelDialog(Activity activity, Long userId, Runnable onComplete, long shopItemId, Dialog showRechargeDialog, String qrCodeDes) {
        RechargeChannelDialog rechargeChannelDialog = new RechargeChannelDialog(activity);
        // A one-element array lets the lambdas share and replace the in-flight payment
        // subscription. doFinally clears it, so the dismiss listener only disposes a payment that
        // is still running.
        final Disposable[] disposables = {null};
        rechargeChannelDialog.setListener((dialog, channel) -> {
            // The deadline is checked again when a channel is picked, because time may have passed
            // while the dialog was open. An expired offer closes both dialogs and ends the flow
            // without placing an order.
            if (SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() <= CommonRepository.getInstance().getServerTime()) {
                dialog.dismiss();
                showRechargeDialog.dismiss();
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
                if (onComplete != null) {
                    onComplete.run();
                }
                return;
            }
            RechargeOrderBean rechargeOrderBean = new RechargeOrderBean();
            rechargeOrderBean.setItemId(shopItemId);
            rechargeOrderBean.setChannel(channel);
            rechargeOrderBean.setUserId(userId);
            rechargeOrderBean.setQrCodeDes(qrCodeDes);
            // The payment runs against whatever activity is on top at that moment, which need not
            // be the one passed in. Each channel pick stores its new subscription in
            // disposables[0].
            disposables[0] = RechargeUtil.recharge(ActivityUtils.getTopActivity(), rechargeOrderBean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> disposables[0] = null)
                    .subscribe(result -> {
                        // Success closes the channel dialog and the offer dialog together before
                        // ending the flow.
                        dialog.dismiss();
                        showRechargeDialog.dismiss();
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }, throwable -> {
                        // The VIP intro replaces the error toast only when every check holds. The
                        // error must be a PayException with state 0, which RechargeUtil produces
                        // for an SDK failure state 2. MoLiaoRepository must allow the intro, the
                        // user must not be VIP, and the local user must exist with gender 1. Any
                        // other error is toasted, and the dialogs stay open so another channel can
                        // be tried.
                        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (throwable instanceof RechargeUtil.PayException &&
                                ((RechargeUtil.PayException) throwable).getResult().getState() == 0 &&
                                MoLiaoRepository.getInstance().shouldShowVipIntro() &&
                                !SelfRepository.getInstance().isSelfVip() &&
                                selfUserInfoFromLocal != null &&
                                selfUserInfoFromLocal.getGender() == 1
                        ) {
                            showVipIntroDialog(activity);
                        } else {
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        }
                    });
        });
        // Dismissing the channel dialog in any way cancels a payment still in progress; the offer
        // dialog is left as it is.
        rechargeChannelDialog.setOnDismissListener(dialog -> {
            if (disposables[0] != null) {
                disposables[0].dispose();
            }
        });
        rechargeChannelDialog.show();
    }

    private static void showConfirmCancelRechargeDialog(Activity activity, Long userId, Runnable onComplete, RechargeShopItemBean item, Dialog rechargeDialog) {
        ConfirmCancelLimitedTimeOfferRechargeDialog dialog = new ConfirmCancelLimitedTimeOfferRechargeDialog(activity, item);
        dialog.setListener(new ConfirmCancelLimitedTimeOfferRechargeDialog.Listener() {
            @Override
            public void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
                // The confirm dialog closes first, and the offer dialog stays open behind the
                // channel dialog.
                dialog.dismiss();
                // 重新出发去充值
                if (SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() <= CommonRepository.getInstance().getServerTime()) {
                    // An offer that expired while this prompt was shown ends the flow the same way
                    // as the check in the channel dialog.
                    rechargeDialog.dismiss();
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    return;
                }
                String qrCodeDes = activity.getString(R.string.app_limit_time_offer_recharge_des, StringUtil.formatString(item.getPrice(), 2));
                // From here the flow goes on exactly like a confirm from the offer dialog, with
                // the offer dialog as the one to close on success.
                showRechargeChannelDialog(activity, userId, onComplete, item.getId(), rechargeDialog, qrCodeDes);
            }

            @Override
            public void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
                dialog.dismiss();
                // A final cancel closes both dialogs and ends the flow.
                rechargeDialog.dismiss();
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        dialog.show();
    }

    private static void showVipIntroDialog(Activity activity) {
        VipIntroDialog dialog = new VipIntroDialog(activity);
        // Android's cancel() also fires dismiss listeners, so the not-today choice is saved
        // whether the dialog is closed or left for the VIP page.
        dialog.setOnDismissListener(dialog1 -> {
            if (((VipIntroDialog) dialog1).isTodayNotShow()) {
                MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
            }
        });
        dialog.setListener(new VipIntroDialog.Listener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                // Dismissing before navigation makes the not-today flag get saved before the VIP
                // page opens.
                dialog.dismiss();

                RouterImpl.getInstance().toMyVipActivity(activity);
            }
        });
        dialog.show();
    }
}
