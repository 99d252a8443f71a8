/*
 * Queues three launch dialogs for each MainActivity instance: a new-user gift bag, a daily sign-in
 * prompt and a first-recharge discount offer, added to one OrderTaskManager in that order. As
 * registered lifecycle callbacks, the singleton builds the queue on the first start of a
 * MainActivity instance and drops it when that instance is destroyed. Each task checks repository
 * data to decide whether its dialog applies and otherwise runs its onComplete at once; failed
 * fetches are toasted and also complete, as do the dialog callbacks. Fetch results are observed on
 * the main thread and disposed at ON_DESTROY.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.OrderTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRegisterInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;
import com.evdarex.sliao.util.FirstRechargeDiscountHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.WeakHashMap;

public class LaunchDialogManager implements Application.ActivityLifecycleCallbacks {
    private static LaunchDialogManager sInstance;
    /**
     * One entry per MainActivity instance, removed when it is destroyed (its queued tasks hold
     * it), so a recreated MainActivity is a new key and gets the sequence again.
     */
    private final WeakHashMap<Activity, OrderTaskManager> mMap = new WeakHashMap<>();

    private LaunchDialogManager() {
    }

    /**
     * Created on the first call and returned unchanged afterwards; the private constructor leaves
     * this as the only way to get an instance.
     */
    public static LaunchDialogManager getInstance() {
        if (sInstance == null)
            sInstance = new LaunchDialogManager();
        return sInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // onStart runs again each time the activity comes back from the background, so the map
        // lookup keeps a second start of the same MainActivity from queuing the dialogs twice;
        // other activities are ignored.
        if (activity instanceof MainActivity && mMap.get(activity) == null) {
            MainActivity mainActivity = (MainActivity) activity;
            OrderTaskManager orderTaskManager = new OrderTaskManager();
            mMap.put(activity, orderTaskManager);
            orderTaskManager.addTask(new RegisterInfoTask(mainActivity));
            orderTaskManager.addTask(new SignTask(mainActivity));
            orderTaskManager.addTask(new FirstRechargeDiscountTask(mainActivity));
            orderTaskManager.start();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Also reached for every other activity, where there is no entry and the removal does
        // nothing.
        mMap.remove(activity);
    }

    private static class FirstRechargeDiscountTask implements OrderTaskManager.ITask {
        private final ComponentActivity mActivity;

        public FirstRechargeDiscountTask(ComponentActivity activity) {
            mActivity = activity;
        }

        @Override
        public void execute(Runnable onComplete) {
            long deadlineLocal = SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal();
            long serverTime = CommonRepository.getInstance().getServerTime();
            // The dialog is shown only while the locally stored deadline is after the server time,
            // e.g. a deadline of 1000 against a server time of 900 shows it, while equal values
            // count as expired; the dialog is handed onComplete, and the expired branch completes
            // at once.
            if (deadlineLocal > serverTime) {//未过期
                FirstRechargeDiscountHelper.showFirstRechargeDiscountDialog(mActivity,
                        null,
                        onComplete,
                        null);
            } else {
                onComplete.run();
            }
        }
    }

    private static class SignTask implements OrderTaskManager.ITask {
        private final ComponentActivity mActivity;
        /**
         * Kept in a field because the dialog callbacks in the helper methods need to run it after
         * execute has returned.
         */
        private Runnable onComplete;

        public SignTask(ComponentActivity activity) {
            mActivity = activity;
        }

        @Override
        public void execute(Runnable onComplete) {
            this.onComplete = onComplete;
            // When the repository says sign info should not be shown, no request is made and the
            // task completes immediately.
            if (MoLiaoRepository.getInstance().shouldShowSignInfo()) {
                // Observed on the main thread because the result may show a dialog, and bound to
                // the activity so the subscription is disposed at ON_DESTROY, after which neither
                // callback runs.
                MoLiaoRepository
                        .getInstance()
                        .getSignInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(signInfoBean -> {
                            // Prompts only when the feature is open, fewer than 7 sign-ins are
                            // counted and today is not signed; e.g. a count of 7, or today already
                            // signed, completes at once.
                            if (signInfoBean.getIsFuncOpen() && signInfoBean.getSignCount() < 7 && !signInfoBean.isTodaySigned()) {
                                showUserSignInDialog();
                            } else {
                                onComplete.run();
                            }
                        }, throwable -> {
                            // A failed fetch shows a toast and still lets the queue move on.
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                            onComplete.run();
                        });
            } else {
                onComplete.run();
            }
        }

        private void showUserSignInDialog() {
            // Records that the sign info was shown before the dialog appears, whatever the user
            // then does with it.
            MoLiaoRepository.getInstance().setSignInfoShowed();
            UserSignInDialog dialog = new UserSignInDialog(mActivity);
            // The listener receives the reward URL and passes completion on to the success dialog,
            // so at this step only a cancel ends the task.
            dialog.setListener(this::showUserSignSuccessDialog);
            dialog.setOnCancelListener(dialog1 -> onComplete.run());
            dialog.show();
        }

        private void showUserSignSuccessDialog(String rewardUrl) {
            UserSignSuccessDialog dialog = new UserSignSuccessDialog(mActivity, rewardUrl);
            // Confirming opens the user task screen and then completes; cancelling completes
            // without navigating.
            dialog.setListener(signDialog -> {
                RouterImpl.getInstance().toUserTaskActivity(mActivity);
                onComplete.run();
            });
            dialog.setOnCancelListener(dialog1 -> onComplete.run());
            dialog.show();
        }
    }

    private static class RegisterInfoTask implements OrderTaskManager.ITask {
        private final ComponentActivity mActivity;
        private Runnable onComplete;

        public RegisterInfoTask(ComponentActivity activity) {
            mActivity = activity;
        }

        @Override
        public void execute(Runnable onComplete) {
            this.onComplete = onComplete;
            MoLiaoRepository
                    .getInstance()
                    .getRegisterInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(moLiaoTaskRegisterInfoOptional -> {
                        // An empty Optional means no register info, which completes the task just
                        // like a non-matching record.
                        if (moLiaoTaskRegisterInfoOptional.isPresent()) {
                            MoLiaoTaskRegisterInfo registerInfo = moLiaoTaskRegisterInfoOptional.get();
                            // Offers the gift bag only when the register task is open and its
                            // award is not yet claimed, passing the task id and amount to the
                            // dialog.
                            if (registerInfo.isOpen() && !registerInfo.isAward()) {//新手且未领取
                                showNewUserGiftBagDialog(registerInfo.getId(),
                                        registerInfo.getNum());
                            } else {
                                onComplete.run();
                            }
                        } else {
                            onComplete.run();
                        }
                    }, throwable -> {
                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                        onComplete.run();
                    });
        }

        private void showNewUserGiftBagDialog(int moLiaoTaskId, double moLiaoTaskNum) {
            NewUserGiftBagDialog dialog = new NewUserGiftBagDialog(mActivity,
                    moLiaoTaskId,
                    moLiaoTaskNum);
            // A dismiss listener rather than a cancel listener, since Android also runs it after
            // cancel, so any way of closing the dialog completes the task.
            dialog.setOnDismissListener(dialog1 -> onComplete.run());
            dialog
                    .show();
        }
    }
}
