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
 * Keeps the match state (0 idle) and posts its changes as {@link MoLiaoMatchStateChangedEvent}; it
 * follows the states of the match, call, recommended video call and serving flows that may not
 * run at the same time as this one.
 */
public class MoLiaoMatchRepository extends BaseRepository {
    public static final int STATE_IDLE = 0;

    private static volatile MoLiaoMatchRepository sInstance;

    public static MoLiaoMatchRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoMatchRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoMatchRepository();
                }
            }
        }
        return sInstance;
    }

    private int mState = STATE_IDLE;
    private int mCallState = STATE_IDLE;
    private int mRecommendVideoCallState = STATE_IDLE;
    private int mServerState = STATE_IDLE;

    private MoLiaoMatchRepository() {
    }

    /**
     * Registers on the buses of the other three flows, which all exist by now, and on the session
     * bus. Running it again (a new Application object in the same process) changes nothing.
     */
    public void init() {
        register(MoLiaoCallRepository.getInstance().getEventBus());
        register(MoLiaoRecommendVideoCallRepository.getInstance().getEventBus());
        register(MoLiaoServerRepository.getInstance().getEventBus());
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
        getEventBus().post(new MoLiaoMatchStateChangedEvent(state));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        mCallState = event.getState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        mRecommendVideoCallState = event.getState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        mServerState = event.getState();
    }

    /**
     * A signed-out user runs no flow: every state goes back to idle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mCallState = STATE_IDLE;
        mRecommendVideoCallState = STATE_IDLE;
        mServerState = STATE_IDLE;
        setState(STATE_IDLE);
    }
}
