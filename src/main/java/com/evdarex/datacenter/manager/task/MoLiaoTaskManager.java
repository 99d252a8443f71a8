/*
 * Holds the self user's profile tasks for one session and posts every new list as
 * MoLiaoUserInfoTasksChangedEvent on the MoLiao repository's bus. Sign-in and sign-out arrive from
 * the verify repository's bus. Both reset the list to empty and post it, and sign-in then fetches
 * the tasks, replacing the list and posting again on the main thread. getUserInfoTasks returns
 * whatever list was last assigned, so readers see an empty list until the fetch lands.
 */
package com.evdarex.datacenter.manager.task;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import android.util.Log;

import com.evdarex.datacenter.http.modules.business.moliao.user.task.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The self user's profile tasks; they belong to one session and are posted as
 * {@link MoLiaoUserInfoTasksChangedEvent} on {@link MoLiaoRepository}'s bus when they change.
 */
public class MoLiaoTaskManager {
    private static final String TAG = "MoLiaoTaskManager";
    private static volatile MoLiaoTaskManager sInstance;

    public static MoLiaoTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoTaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * volatile because the list is replaced on the main thread while getUserInfoTasks may be
     * called from others; the list is always swapped, never edited in place.
     */
    private volatile List<MoLiaoUserInfoTaskInfoBean> mUserInfoTasks = new ArrayList<>();

    private MoLiaoTaskManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    private void clear() {
        // A fresh list rather than clearing the old one, so a list handed out earlier or carried
        // by an earlier event is left unchanged.
        mUserInfoTasks = new ArrayList<>();
        MoLiaoRepository.getInstance().getEventBus().post(new MoLiaoUserInfoTasksChangedEvent(mUserInfoTasks));
    }

    /**
     * The tasks as last fetched.
     */
    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTasks() {
        return mUserInfoTasks;
    }

    /**
     * Fetches the tasks and posts them when they arrive; a failure keeps the ones held.
     */
    public void refreshUserInfoTasks() {
        Api.userInfoTasks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // A null task list from the server becomes an empty list, so readers and event
                    // subscribers never receive null.
                    mUserInfoTasks = r.getTasks() == null ? new ArrayList<>() : r.getTasks();
                    MoLiaoRepository.getInstance().getEventBus().post(new MoLiaoUserInfoTasksChangedEvent(mUserInfoTasks));
                }, e -> Log.e(TAG, "refresh user info tasks failed", e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Clearing before the fetch keeps the previous account's tasks from showing while the
        // request is in flight.
        clear();
        refreshUserInfoTasks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clear();
    }
}
