package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Moments and their interactions; interaction changes are posted on this bus.
 */
public class MomentsRepository extends BaseRepository {
    private static volatile MomentsRepository sInstance;

    public static MomentsRepository getInstance() {
        if (sInstance == null) {
            synchronized (MomentsRepository.class) {
                if (sInstance == null) {
                    sInstance = new MomentsRepository();
                }
            }
        }
        return sInstance;
    }

    private MomentsRepository() {
    }

    @Subscribe
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onInteractiveAdded(InteractiveAddedEvent event) {
        getEventBus().post(event);
    }
}
