/*
 * Shows one queued risk or certification notice at a time in a dialog that back presses and
 * outside touches cannot close, keeping the confirm button disabled while a countdown for that
 * notice runs. Each opening polls the next notice off the wrapper's queue. Confirming either sends
 * the rest of the queue back to the verification event bus or, on the last notice, starts the
 * follow-up that the wrapper's response code asks for: face verification, the authentication page,
 * or a report call. show() must take a shared lock and registers for verification results, and
 * dismiss() releases the lock and unregisters.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.AuthenResultEvent;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.notify.SysCozyNoticeNotify;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.manager.ToastManager;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysCozyNoticeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared across successive dialogs: its item queue shrinks by one each time a dialog's view is
     * created, and its response code, name and ID number decide what the last confirm does.
     */
    private SysCozyNoticeNotifyWrapper notifyWrapper;

    public SysCozyNoticeDialog(@NonNull Activity activity, SysCozyNoticeNotifyWrapper notifyWrapper) {
        super(activity);
        this.notifyWrapper = notifyWrapper;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        findViewById(R.id.iv_online_servicer).setOnClickListener(this);
        findViewById(R.id.tv_online_servicer).setOnClickListener(this);

        // Removes the notice that this dialog shows, so the queue now holds only later notices;
        // the wrapper must hold at least one item when the view is created.
        final SysCozyNoticeNotify notify = notifyWrapper.getItems().poll();

        // The countdown gets the notice's popup duration and the wrapper, whose queue it checks to
        // choose between "confirm" and "next" labels.
        handler = new MyHandler(mActivity, btnConfirm, notify.getPopupDuration(), notifyWrapper, notify);

        handler.sendEmptyMessage(MESSAGE_COUNTDOWN_BEGIN);

        // With an empty title, the layout's default title text stays.
        if (!TextUtils.isEmpty(notify.getTitle())) {
            tvTitle.setText(notify.getTitle());
        }

        List<String> content = notify.getContent();
        // Items are joined with a comma and a line break between them and nothing after the last:
        // ["a", "b"] becomes "a," then a new line, then "b". A null or empty list leaves the
        // layout's text.
        if (content != null && content.size() > 0) {
            StringBuilder contentSb = new StringBuilder();
            for (int i = 0; i < content.size(); i++) {
                contentSb.append(content.get(i));
                if (i != content.size() - 1) {
                    contentSb.append(",\n");
                }
            }
            tvContent.setText(contentSb);
        }

        btnCancel.setOnClickListener((ThrottleClickListener) v -> {
            // When the wrapper disables cancelling, the tap is swallowed and confirm is the only
            // way on.
            if (notifyWrapper.isCancelBtDisable()) return;
            actionClick(false, notify);
        });

        btnConfirm.setOnClickListener((ThrottleClickListener) v -> actionClick(true, notify));


        // Back presses and outside touches cannot close it, so the notice must be answered through
        // its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Confirm on a notice with more queued behind it only moves on, so the follow-up action runs
     * only from the last notice. Response codes other than the three handled do nothing and leave
     * the dialog open. Cancel just dismisses, without reposting any notices still queued.
     */
    private void actionClick(boolean sure, SysCozyNoticeNotify notify) {
        if (sure) {
            if (!notifyWrapper.getItems().isEmpty()) {
                showNext();
                return;
            }
            if (notifyWrapper.getRespCode() == HttpResponseBaseBean.RESPONSE_CODE_RISK_NOTICE) {
                startFaceVerify(notifyWrapper.getIdName(), notifyWrapper.getIdNo());
            } else if (notifyWrapper.getRespCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_CZ_CERTIFY) {
                RouterImpl.getInstance().toAuthentication(mActivity, true, 1);
            } else if (notifyWrapper.getRespCode() == HttpResponseBaseBean.RESPONSE_CODE_GIFT_RISK_NOTICE) {
                // The gift-risk case needs both a name and an ID number for face verification; if
                // either is missing, it only reports the dialog action.
                if (!TextUtils.isEmpty(notifyWrapper.getIdName()) && !TextUtils.isEmpty(notifyWrapper.getIdNo())) {
                    startFaceVerify(notifyWrapper.getIdName(), notifyWrapper.getIdNo());
                } else {
                    reportAction();
                }
            }
        } else {
            dismiss();
        }
    }

    /**
     * 跳转人脸认证
     */
    private void startFaceVerify(String realName, String cerNum) {
        // Camera and microphone are both requested, and the result is observed on the main thread
        // because it drives the loading indicator and toasts.
        CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(
                        new PermissionApplyInfo("CAMERA", false, false)
                        , new PermissionApplyInfo("MICROPHONE", false, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    if (granted) {
                        CentralHub.getService(ILoading.class).showLoading();
                        // Third-party initialisation runs before certification on every attempt;
                        // the loading indicator covers it and is hidden once it finishes, before
                        // the certify request starts.
                        DataCenter.getInstance().initThirdAfterPrivacyAgreed(new DataCenter.InitListener() {
                            @Override
                            public void initFinish() {
                                CentralHub.getService(ILoading.class).hideLoading();
                                // The response code is read again here. The need-certification
                                // code never reaches this method, so only the two risk codes send
                                // a request; success toasts and dismisses, and failure toasts the
                                // error and keeps the dialog open.
                                if (notifyWrapper.getRespCode() == HttpResponseBaseBean.RESPONSE_CODE_RISK_NOTICE) {
                                    SelfRepository.getInstance().certify(realName, cerNum, null, null, true)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(userInfoSelfBeanOptional -> {
                                                successDismiss();
                                            }, throwable -> {
                                                CentralHub.getService(IToast.class).toastThrowable(throwable);
                                            });
                                } else if (notifyWrapper.getRespCode() == HttpResponseBaseBean.RESPONSE_CODE_GIFT_RISK_NOTICE) {
                                    SelfRepository.getInstance().giftRiskCertify(realName, cerNum)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(userInfoSelfBeanOptional -> {
                                                successDismiss();
                                            }, throwable -> {
                                                CentralHub.getService(IToast.class).toastThrowable(throwable);
                                            });
                                }
                            }
                        });
                    } else {
                        ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                    }
                }, throwable -> {
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    private void reportAction() {
        // Reports the action with a null argument; success closes the dialog with the resolved
        // toast, while failure shows the error message and leaves the dialog open for another try.
        SelfRepository.getInstance().reportRiskDialogAction(null).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Optional<VerifyBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Optional<VerifyBean> verifyBeanOptional) {
                        successDismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastManager.getInstance().toastError("操作失败，请重试(" + e.getMessage() + ")");
                    }
                });
    }

    /**
     * Shared ending for a successful verification or report: toast the resolved text, then close.
     */
    private void successDismiss() {
        ToastManager.getInstance().toastInfo(StringUtils.getString(R.string.app_toast_risk_resolve));
        dismiss();
    }

    /**
     * Delivered on the main thread through the verification event bus only while the dialog is
     * registered, between show() and dismiss(). A result closes this dialog and moves on to any
     * queued notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResultEvent(AuthenResultEvent event) {
        ToastManager.getInstance().toastInfo(StringUtils.getString(R.string.app_toast_risk_resolve));
        showNext();
    }

    private void showNext() {
        // Closing first releases the lock and unregisters this dialog. After 100 ms the same
        // wrapper, now without the notices already shown, is posted to the verification bus again;
        // nothing is posted when the queue is empty.
        dismiss();
        if (!notifyWrapper.getItems().isEmpty()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VerifyRepository.getInstance().getEventBus().post(notifyWrapper);
                }
            }, 100);
        }
    }

    /**
     * Created in onViewCreated and used both for the countdown and for the delayed repost in
     * showNext().
     */
    private Handler handler;

    @Override
    protected int getWindowWidth() {
        // 310.67 dp converted to pixels for the current screen density.
        return SizeUtils.dp2px(310.67f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon and the label both open the help page, using the URL from the locally cached
        // server config and the customer-service string as the title.
        if (id == R.id.iv_online_servicer || id == R.id.tv_online_servicer) {
            RouterImpl.getInstance().toWeb(mActivity,
                    CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(), StringUtils.getString(R.string.app_mine_customer));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_sys_cozy_noticy;
    }

    /**
     * Message codes for MyHandler: start, per-second tick and finish.
     */
    private static final int MESSAGE_COUNTDOWN_BEGIN = 101;
    private static final int MESSAGE_COUNTDOWN_ING = 102;
    private static final int MESSAGE_COUNTDOWN_END = 103;

    /**
     * Keeps the confirm button disabled while counting down the popup duration.
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the activity alive; once it is collected,
         * every message is dropped.
         */
        private final WeakReference<Activity> mActivity;
        private int popupDuration;
        private Button mBtnConfirm;
        private SysCozyNoticeNotifyWrapper notifyWrapper;
        private SysCozyNoticeNotify cozyNoticeNotify;
        /**
         * Starting value only; BEGIN overwrites it with popupDuration before any tick.
         */
        private int countDownNum = 60;

        public MyHandler(Activity activity, Button btnConfirm, int popupDuration, SysCozyNoticeNotifyWrapper notifyWrapper, SysCozyNoticeNotify cozyNoticeNotify) {
            this.mActivity = new WeakReference<Activity>(activity);
            this.mBtnConfirm = btnConfirm;
            this.popupDuration = popupDuration;
            this.notifyWrapper = notifyWrapper;
            this.cozyNoticeNotify = cozyNoticeNotify;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_COUNTDOWN_BEGIN:
                    // Drops pending messages so a repeated BEGIN restarts the countdown instead of
                    // running two at once.
                    removeCallbacksAndMessages(null);
                    countDownNum = popupDuration;
                    mBtnConfirm.setEnabled(false);
                    mBtnConfirm.setBackground(null);
                    mBtnConfirm.setTextColor(Color.parseColor("#777777"));
                    sendEmptyMessage(MESSAGE_COUNTDOWN_ING);
                    break;
                case MESSAGE_COUNTDOWN_ING:
                    // Decrements before showing, and the first tick arrives with no delay: with
                    // popupDuration 5 the labels read 4, 3, 2, 1 one second apart, and the button
                    // enables about 4 s after opening. A duration of 1 or less ends on the first
                    // tick.
                    countDownNum--;
                    if (countDownNum <= 0) {
                        sendEmptyMessage(MESSAGE_COUNTDOWN_END);
                    } else {
                        // An empty queue means this is the last notice, so the label counts down
                        // to confirm; otherwise it counts down to next.
                        String countdownText = notifyWrapper.getItems().isEmpty() ? String.format(StringUtils.getString(R.string.app_common_confirm_delay, countDownNum))
                                : String.format(StringUtils.getString(R.string.app_common_next_delay, countDownNum));
                        mBtnConfirm.setText(countdownText);

                        sendEmptyMessageDelayed(MESSAGE_COUNTDOWN_ING, 1000);
                    }
                    break;
                case MESSAGE_COUNTDOWN_END:
                    // Re-enables confirm and restores its background and white text, choosing the
                    // label with the same queue test.
                    mBtnConfirm.setEnabled(true);
                    mBtnConfirm.setBackgroundResource(R.drawable.app_new_btn_bg);
                    String countdownText = notifyWrapper.getItems().isEmpty() ? StringUtils.getString(R.string.app_common_confirm)
                            : StringUtils.getString(R.string.app_mine_setting_youth_mode_next);
                    mBtnConfirm.setText(countdownText);
                    mBtnConfirm.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
            }
        }
    }

    @Override
    public void show() {
        // Only one lock-guarded dialog shows at a time. If the lock is held, show() returns
        // without displaying anything, and the dialog never hears of verification results.
        if (!DialogLockManager.get().tryLock()) {
            return;
        }
        // Registered once shown so verification results reach this dialog while it is open.
        // dismiss() unregisters it.
        VerifyRepository.getInstance().getEventBus().register(this);
        super.show();
        // Releases the lock when the dialog closes.
        setOnDismissListener(dialog -> {
            DialogLockManager.get().unlock();
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Releases the lock directly as well as through the dismiss listener set in show();
        // unregistering stops verification results from reaching a closed dialog.
        DialogLockManager.get().unlock();
        VerifyRepository.getInstance().getEventBus().unregister(this);
    }
}
