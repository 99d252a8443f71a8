/*
 * Holds the lazily created single instance for the voice rooms' sing game, with no state or
 * methods of its own beyond BaseRepository.
 */
package com.evdarex.datacenter.repository;

/**
 * The sing game of the voice rooms.
 */
public class VoiceRoomGameSingRepository extends BaseRepository {
    private static volatile VoiceRoomGameSingRepository sInstance;

    public static VoiceRoomGameSingRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomGameSingRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomGameSingRepository();
                }
            }
        }
        return sInstance;
    }

    private VoiceRoomGameSingRepository() {
    }
}
