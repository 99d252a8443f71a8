package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the serving (taking calls as a host) state (0 idle) and posts its changes as {@link MoLiaoServerStateChangedEvent}; it
 * follows the states of the match, call, recommended video call and serving flows that may not
 * run at the same time as this one.
 */
public class MoLiaoServerRepository extends BaseRepository {
    public static final int STATE_IDLE = 0;

    private static volatile MoLiaoServerRepository sInstance;

    public static MoLiaoServerRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoServerRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoServerRepository();
                }
            }
        }
        return sInstance;
    }

    private int mState = STATE_IDLE;
    private int mMatchState = STATE_IDLE;
    private int mCallState = STATE_IDLE;
    private int mRecommendVideoCallState = STATE_IDLE;

    private MoLiaoServerRepository() {
    }

    /**
     * Registers on the buses of the other three flows, which all exist by now, and on the session
     * bus. Running it again (a new Application object in the same process) changes nothing.
     */
    public void init() {
        register(MoLiaoMatchRepository.getInstance().getEventBus());
        register(MoLiaoCallRepository.getInstance().getEventBus());
        register(MoLiaoRecommendVideoCallRepository.getInstance().getEventBus());
        register(VerifyRepository.getInstance().getEventBus());
    }

    private void register(EventBus bus) {
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    public void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoServerStateChangedEvent(state));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        mMatchState = event.getState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        mCallState = event.getState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        mRecommendVideoCallState = event.getState();
    }

    /**
     * A signed-out user runs no flow: every state goes back to idle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mMatchState = STATE_IDLE;
        mCallState = STATE_IDLE;
        mRecommendVideoCallState = STATE_IDLE;
        setState(STATE_IDLE);
    }
}
