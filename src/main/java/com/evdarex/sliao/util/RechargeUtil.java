/*
 * Places a recharge order and turns the whole payment into one Single<Boolean> that emits true on
 * success. Channel type 6 opens a QR-code dialog at once, and types 1 and 2 first check that the
 * Alipay or WeChat app is installed. The order is created through VoiceRepository while the global
 * loading spinner shows. The pay-info type in the response then picks the route: 2 opens a web
 * page and polls the order state once the activity resumes, 4 opens a QR-code dialog, and 1 calls
 * the Alipay or WeChat SDK and reports the result back to the server. Routes that hand over to
 * their own dialog end with NoToastException, and a failed SDK payment ends with a PayException
 * carrying its PayResult.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.QRCodePayDialog;
import com.evdarex.third.Third;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Static-only utility; its one field is shared by every web payment in the process.
 */
public class RechargeUtil {
    /**
     * Holds the poll of the current web payment. Starting a new poll shuts the old one down, and
     * it is also shut down when polling stops or a dialog button is pressed.
     */
    private static ScheduledExecutorService executorService;

    /**
     * The QR dialog, the install checks and the spinner all run when this method is called, not
     * when the returned Single is subscribed.
     */
    public static Single<Boolean> recharge(Activity context, RechargeOrderBean order) {
        // Type 6 skips the server order: the QR dialog receives the order with a null pay order,
        // and the Single fails with NoToastException while the dialog stays up.
        if (order.getChannel().getType() == 6) {
            new QRCodePayDialog(context, null, order).show();
            return Single.error(new NoToastException());
        }

        // A missing Alipay app for type 1 or WeChat app for type 2 fails with ApiException code 1
        // before the spinner or any order. Other channel types skip this check.
        if (order.getChannel().getType() == 1) {
            if (!Third.getInstance().isAliPayInstalled()) {
                return Single.error(new ApiException(1, Utils.getApp().getString(R.string.app_common_app_not_installed)));
            }
        } else if (order.getChannel().getType() == 2) {
            if (!Third.getInstance().isWeChatInstalled()) {
                return Single.error(new ApiException(1, Utils.getApp().getString(R.string.app_common_app_not_installed)));
            }
        }

        // doFinally further down hides this spinner when the order Single terminates or is
        // disposed.
        CentralHub.getService(ILoading.class).showLoading();

        // The server receives a fixed package-style string, the item, the channel id, the channel
        // type as text and the user id. The response is handled on the main thread.
        return VoiceRepository.getInstance().recharge(
                "com.dechuan.xc",
                order.getItemId(),
                order.getChannel().getId(),
                String.valueOf(order.getChannel().getType()),
                order.getUserId()
        ).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .flatMap(payOrder -> {
                    // Web payment: the emitter below settles the outcome, driven by the activity
                    // lifecycle, the order-state poll and the confirm dialog.
                    if (payOrder.getPayInfo().getType() == 2) {
                        return Single.create(emitter -> {
                            // 页面监听，当页面处于页面时再隐藏转圈
                            if (context instanceof LifecycleOwner) {
                                ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                                    @Override
                                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                                        Log.d("TAG", "支付页面状态改变: " + event.name());
                                        if (event == Lifecycle.Event.ON_RESUME) {

                                            // A poll left over from an earlier payment is stopped
                                            // before the shared field is replaced.
                                            if (executorService != null) {
                                                try {
                                                    executorService.shutdownNow();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            executorService = Executors.newSingleThreadScheduledExecutor();
                                            CommonWhiteDialog dialog = new CommonWhiteDialog(context);
                                            // oldTime marks the resume that started this poll, and
                                            // both 30-second limits below are measured from it.
                                            long oldTime = System.currentTimeMillis();

                                            // 5秒开始轮询检查，只要订单是成功或者失败则停止轮询
                                            executorService.scheduleWithFixedDelay(() -> {
                                                // The first tick comes 5 s after resume, and each
                                                // later tick comes 2 s after the previous one
                                                // finishes. A tick only posts the request to the
                                                // main thread, so the schedule does not wait for the
                                                // response.
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    // The cast is covered by the instanceof check above,
                                                    // and the request is dropped when the activity
                                                    // reaches ON_DESTROY.
                                                    VoiceRepository.getInstance()
                                                            .orderState(payOrder.getPayInfo().getOrderId())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribeOn(AndroidSchedulers.mainThread())
                                                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context, Lifecycle.Event.ON_DESTROY)))
                                                            .subscribe(result -> {
                                                                // A null result skips every check, so polling simply
                                                                // goes on.
                                                                if (result != null) {
                                                                    // 成功
                                                                    if (Boolean.TRUE.equals(result.getSuccess())) {
                                                                        // 停止圈圈
                                                                        if (dialog.isShowing()) {
                                                                            CentralHub.getService(ILoading.class).hideLoading();
                                                                            dialog.dismiss();
                                                                        }

                                                                        // Success emits true even when the dialog is already
                                                                        // gone. The stop checks below still run on the same
                                                                        // result.
                                                                        emitter.onSuccess(true);
                                                                    } else {
                                                                        // States 2 and 4 without success fail the Single
                                                                        // with the same pay-cancel ApiException that the
                                                                        // Cancel button raises.
                                                                        if (Integer.valueOf(2).equals(result.getState())
                                                                                || Integer.valueOf(4).equals(result.getState())) {
                                                                            emitter.onError(new ApiException(1, Utils.getApp().getString(com.dechuan.xc.R.string.third_pay_cancel)));
                                                                        }
                                                                        // 失败
                                                                    }

                                                                    // Success 为 false
                                                                    // 继续轮询

                                                                    // 当轮询或者上面的订单状态出现以下情况时
                                                                    // 1. 总时长大于 30 秒时
                                                                    // 2. 订单状态为 1、2、4 中的其中一个
                                                                    // 则停止轮询
                                                                    boolean stop = false;

                                                                    // 总时长大于 30 秒时
                                                                    if (System.currentTimeMillis() - oldTime > 30 * 1000) {
                                                                        // For example, after a resume at t=0 the ticks fall
                                                                        // at about 5, 7, 9 s and so on, and the first
                                                                        // response that arrives after 30 s sets stop.
                                                                        stop = true;
                                                                    }

                                                                    if (!stop) {
                                                                        // 订单状态检查
                                                                        Integer orderState = result.getState();
                                                                        if (orderState != null) {
                                                                            // Only a non-null state can stop polling early. A
                                                                            // success reported with state 1 therefore ends both
                                                                            // the Single and the poll, while a success with any
                                                                            // other state keeps polling until the time limit.
                                                                            stop = orderState == 1
                                                                                    || orderState == 2
                                                                                    || orderState == 4;
                                                                        }
                                                                    }

                                                                    if (stop) {
                                                                        if (dialog.isShowing()) {
                                                                            CentralHub.getService(ILoading.class).hideLoading();
                                                                            // Closed only once the payment has an outcome.
                                                                            if (emitter.isDisposed()) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        }
                                                                        // Shutting down also drops the 15 s loading hide if
                                                                        // it is still pending. The time limit, or state 1
                                                                        // without success, stops polling without emitting
                                                                        // anything, leaving the outcome to the dialog buttons.
                                                                        executorService.shutdownNow();
                                                                    }
                                                                }

                                                            }, throwable -> {
                                                                // 超过 30 秒，中止循环
                                                                if (System.currentTimeMillis() - oldTime > 30 * 1000) {
                                                                    // Request errors keep the poll running until 30 s
                                                                    // have passed; after that, the first failing tick
                                                                    // stops it without emitting.
                                                                    executorService.shutdownNow();
                                                                }
                                                                // 继续轮询
                                                            });
                                                });
                                            }, 5, 2, TimeUnit.SECONDS);

                                            // 15 秒将圈圈收起
                                            executorService.schedule(() -> CentralHub.getService(ILoading.class).hideLoading(), 15, TimeUnit.SECONDS);

                                            // The observer removes itself, so a later resume, such
                                            // as one after leaving the page again, does not start
                                            // a second poll. After this point the ON_DESTROY
                                            // branch can no longer fire.
                                            source.getLifecycle().removeObserver(this);
                                            // 显示弹窗
                                            dialog.setTitle(Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title));
                                            dialog.setContent("");
                                            dialog.setCancel(Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title_cancel));
                                            dialog.setConfirm(Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title_confirm));
                                            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                                                @Override
                                                public void onCancel(CommonWhiteDialog dialog) {
                                                    // Cancel stops any running poll and fails the Single
                                                    // with the pay-cancel ApiException code 1.
                                                    dialog.dismiss();

                                                    if (executorService != null && !executorService.isShutdown()) {
                                                        executorService.shutdownNow();
                                                    }

                                                    emitter.onError(new ApiException(1, Utils.getApp().getString(com.dechuan.xc.R.string.third_pay_cancel)));
                                                }

                                                @Override
                                                public void onConfirm(CommonWhiteDialog dialog) {
                                                    // Confirm stops the poll and emits true straight
                                                    // away, with no further order-state request.
                                                    if (executorService != null && !executorService.isShutdown()) {
                                                        executorService.shutdownNow();
                                                    }
                                                    dialog.dismiss();
                                                    emitter.onSuccess(true);
                                                }
                                            });

                                            // Back presses and outside touches are disabled, which
                                            // leaves the two buttons and the poll as the ways to
                                            // close the dialog.
                                            dialog.setCancelable(false);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.show();

                                        } else if (event == Lifecycle.Event.ON_DESTROY) {
                                            // An activity destroyed before any resume removes the
                                            // observer and emits true, so the caller sees success.
                                            source.getLifecycle().removeObserver(this);
                                            emitter.onSuccess(true);
                                        }
                                    }
                                });
                            } else {
                                // A context that is not a LifecycleOwner emits true at once, with
                                // no polling and no dialog.
                                emitter.onSuccess(true);
                            }
                            // The page is opened only after the observer is registered. Its URL
                            // joins the locally cached API server with the pay data, and it opens
                            // on the top activity.
                            String url = CommonUtil.buildUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer(), payOrder.getPayInfo().getData());
                            Log.d("TAG", "跳转链接: " + url);
                            RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), url, Utils.getApp().getString(R.string.app_common_recharging));
                        });
                    } else if (payOrder.getPayInfo().getType() == 4) {
                        // QR payment: the dialog gets the server order, and the Single ends with
                        // NoToastException, leaving the outcome to that dialog.
                        new QRCodePayDialog(context, payOrder, order).show();
                        return Single.error(new NoToastException());
                    } else if (payOrder.getPayInfo().getType() != 1) {
                        // A pay-info type other than 1, 2 or 4 is thrown inside flatMap, so it
                        // reaches the subscriber as an ApiException error.
                        throw new ApiException(1, Utils.getApp().getString(R.string.app_common_recharge_error_wrong_type));
                    }

                    Single<PayResult> single;

                    // Both SDK routes map their outcome the same way: success gives PayResult
                    // state 1, a failure with state 2 gives state 0, and any other failure gives
                    // state 2. The SDK's description is kept as the message.
                    if (order.getChannel().getType() == 1) {
                        single = Single.create(emitter -> Third.getInstance().aliPay(ActivityUtils.getTopActivity(), payOrder.getPayInfo().getData(), new Third.AliPayListener() {
                            @Override
                            public void onSuccess() {
                                emitter.onSuccess(new PayResult(1, null));
                            }

                            @Override
                            public void onFailed(int state, String desc) {
                                int resultState;
                                if (state == 2) {
                                    resultState = 0;
                                } else {
                                    resultState = 2;
                                }
                                emitter.onSuccess(new PayResult(resultState, desc));
                            }
                        }));
                    } else if (order.getChannel().getType() == 2) {
                        // The WeChat parameters are parsed from the pay data as JSON before the
                        // SDK Single is created, so a parse failure errors out of flatMap.
                        PayOrderBean.PayInfoBean.WeChatPayBean bean = new Gson().fromJson(payOrder.getPayInfo().getData(), PayOrderBean.PayInfoBean.WeChatPayBean.class);

                        single = Single.create(emitter -> Third.getInstance().weChatPay(
                                bean.getAppId(),
                                bean.getPartnerId(),
                                bean.getPrepayId(),
                                bean.getPackageValue(),
                                bean.getNonceStr(),
                                bean.getTimestamp(),
                                bean.getSign(),
                                new Third.WeChatPayListener() {
                                    @Override
                                    public void onSuccess() {
                                        emitter.onSuccess(new PayResult(1, null));
                                    }

                                    @Override
                                    public void onFailed(int state, String desc) {
                                        int resultState;
                                        if (state == 2) {
                                            resultState = 0;
                                        } else {
                                            resultState = 2;
                                        }
                                        emitter.onSuccess(new PayResult(resultState, desc));
                                    }
                                }));
                    } else {
                        // Any other channel type gets state 2 with the wrong-type text, which the
                        // map below turns into a PayException.
                        single = Single.just(new PayResult(2, Utils.getApp().getString(R.string.app_common_recharge_error_wrong_type)));
                    }

                    // The SDK result is reported to the server through rechargeNotify. The notify
                    // response is discarded and a notify error is replaced by the same result, so
                    // only the local state decides the outcome.
                    return single
                            .flatMap(result -> VoiceRepository.getInstance()
                                    .rechargeNotify(payOrder.getPayInfo().getOrderId(), result.getState())
                                    .map(optional -> result)
                                    .onErrorReturnItem(result)
                            )
                            .map(result -> {
                                // Any state other than 1 becomes a PayException. For example, an
                                // SDK failure with state 2 arrives here as state 0 and is thrown
                                // with that value for callers to inspect.
                                if (result.getState() != 1) {
                                    throw new PayException(result);
                                }
                                return true;
                            });
                });
    }

    /**
     * Immutable SDK outcome: state 1 on success, otherwise 0 or 2 as mapped above. The message is
     * null on success and otherwise the SDK description or the wrong-type text.
     */
    public static class PayResult {
        private final int state;
        private final String message;

        public PayResult(int state, String message) {
            this.state = state;
            this.message = message;
        }

        public int getState() {
            return state;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Checked exception used as the Rx error for a failed SDK payment. Its message is the
     * PayResult message, and getResult() exposes the state callers branch on.
     */
    public static class PayException extends Exception {
        private final PayResult result;

        public PayException(PayResult result) {
            super(result.getMessage());

            this.result = result;
        }

        public PayResult getResult() {
            return result;
        }
    }
}
