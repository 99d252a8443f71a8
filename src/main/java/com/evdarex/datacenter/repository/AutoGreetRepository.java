/*
 * Keeps three values up to date from events that other repositories post: whether a user is signed
 * in, the total unread conversation count and whether call notifications are on. Only the
 * subscriber methods write these fields, and EventBus runs each of them on the main thread.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Automatic greetings: they run for a signed-in user and follow the unread conversation count
 * and the call notification switch.
 */
public class AutoGreetRepository extends BaseRepository {
    /**
     * Volatile so that a thread which finds it set outside the lock sees a fully built instance.
     */
    private static volatile AutoGreetRepository sInstance;

    /**
     * The first call builds the instance, and building it registers it on the three buses it
     * listens to.
     */
    public static AutoGreetRepository getInstance() {
        if (sInstance == null) {
            synchronized (AutoGreetRepository.class) {
                if (sInstance == null) {
                    sInstance = new AutoGreetRepository();
                }
            }
        }
        return sInstance;
    }

    private boolean mLoggedIn;
    private long mUnreadNum;
    private boolean mCallNotifyOpen;

    /**
     * Each getInstance call here may create that repository too; events those buses post before
     * this constructor runs are not received.
     */
    private AutoGreetRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        IMRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        mLoggedIn = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mLoggedIn = false;
        // The unread count is reset with the session, while mCallNotifyOpen keeps its last value.
        mUnreadNum = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent event) {
        mUnreadNum = event.getNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent event) {
        mCallNotifyOpen = event.isOpen();
    }
}
