package com.evdarex.datacenter.repository;

/**
 * Session and verification state; its bus carries the risk notices and the results of the
 * global request failures.
 */
public class VerifyRepository extends BaseRepository {
    private static volatile VerifyRepository sInstance;

    public static VerifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (VerifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new VerifyRepository();
                }
            }
        }
        return sInstance;
    }

    private VerifyRepository() {
    }
}
