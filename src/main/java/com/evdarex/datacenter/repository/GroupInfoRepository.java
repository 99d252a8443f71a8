/*
 * Relays group info changes from the IM bus onto this repository's own bus, so listeners subscribe
 * here rather than to IMRepository.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.GroupInfoChangedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * IM group info; changes reported by {@link IMRepository} are posted on this bus.
 */
public class GroupInfoRepository extends BaseRepository {
    private static volatile GroupInfoRepository sInstance;

    public static GroupInfoRepository getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoRepository.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Relaying starts only once getInstance has run; non-sticky events posted before that are
     * lost.
     */
    private GroupInfoRepository() {
        IMRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Default thread mode, so the relay runs on whichever thread the IM bus posted from.
     */
    @Subscribe
    public void onGroupInfoChanged(GroupInfoChangedEvent event) {
        getEventBus().post(event);
    }
}
