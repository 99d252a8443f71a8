package com.evdarex.datacenter.proxy;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's tones and whether the tone is switched on, kept in memory; each change is
 * posted on this proxy's bus.
 */
public class SelfToneProxy {
    private static volatile SelfToneProxy sInstance;

    public static SelfToneProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfToneProxy.class) {
                if (sInstance == null) {
                    sInstance = new SelfToneProxy();
                }
            }
        }
        return sInstance;
    }

    private final EventBus mEventBus = EventBusUtil.newInstance();
    private final List<ToneBean> mTones = new ArrayList<>();
    private boolean mIsToneOpened;

    private SelfToneProxy() {
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public synchronized boolean isToneOpened() {
        return mIsToneOpened;
    }

    public void setIsToneOpened(boolean open) {
        synchronized (this) {
            if (mIsToneOpened == open) {
                return;
            }
            mIsToneOpened = open;
        }
        mEventBus.post(new ToneOpenedChangedEvent(open));
    }

    /**
     * A copy of the list, the tone in use flagged.
     */
    public synchronized List<ToneBean> getTones() {
        return new ArrayList<>(mTones);
    }

    public void setTones(List<ToneBean> tones) {
        synchronized (this) {
            mTones.clear();
            mTones.addAll(tones);
        }
        mEventBus.post(new ToneUpdatedEvent());
    }

    public void addTone(ToneBean tone) {
        synchronized (this) {
            mTones.add(tone);
        }
        mEventBus.post(new ToneAddedEvent());
    }

    /**
     * Removes the tone; when it was in use, the built-in default tone (if listed) takes over.
     */
    public void removeTone(long id) {
        ToneBean removed = null;
        synchronized (this) {
            for (int index = 0; index < mTones.size(); index++) {
                if (mTones.get(index).getId() == id) {
                    removed = mTones.remove(index);
                    break;
                }
            }
            if (removed == null) {
                return;
            }
            if (removed.getIsInUse()) {
                for (ToneBean tone : mTones) {
                    tone.setIsInUse(tone.getIsDefault());
                }
            }
        }
        mEventBus.post(new ToneRemovedEvent());
    }

    /**
     * Marks the tone with this id as the one in use, and every other tone as not in use.
     */
    public void useTone(long id) {
        synchronized (this) {
            for (ToneBean tone : mTones) {
                tone.setIsInUse(tone.getId() == id);
            }
        }
        mEventBus.post(new ToneSettedEvent());
    }

    @Nullable
    public synchronized ToneBean getUsedTone() {
        for (ToneBean tone : mTones) {
            if (tone.getIsInUse()) {
                return tone;
            }
        }
        return null;
    }
}
