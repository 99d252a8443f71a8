package com.evdarex.datacenter.repository;

/**
 * The IM side of the data layer; its bus carries the IM-born changes (group info, unread
 * counts).
 */
public class IMRepository extends BaseRepository {
    private static volatile IMRepository sInstance;

    public static IMRepository getInstance() {
        if (sInstance == null) {
            synchronized (IMRepository.class) {
                if (sInstance == null) {
                    sInstance = new IMRepository();
                }
            }
        }
        return sInstance;
    }

    private IMRepository() {
    }
}
