/*
 * Holds the lazily created single instance used for the voice rooms' guess game; it adds no state
 * or methods beyond what BaseRepository provides.
 */
package com.evdarex.datacenter.repository;

/**
 * The guess game of the voice rooms.
 */
public class VoiceRoomGameGuessRepository extends BaseRepository {
    private static volatile VoiceRoomGameGuessRepository sInstance;

    public static VoiceRoomGameGuessRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomGameGuessRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomGameGuessRepository();
                }
            }
        }
        return sInstance;
    }

    private VoiceRoomGameGuessRepository() {
    }
}
