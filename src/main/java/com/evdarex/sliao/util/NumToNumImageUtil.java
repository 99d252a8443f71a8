/*
 * Maps one digit to its lucky-gift digit picture through a fixed table indexed by the digit. A
 * lazily made singleton guards creation with double-checked locking over a volatile field.
 */
package com.evdarex.sliao.util;

import com.evdarex.sliao.R;

/**
 * Turns digits into the pictures that draw them.
 */
public class NumToNumImageUtil {
    private static volatile NumToNumImageUtil sInstance;

    /**
     * Each array position equals its digit, so the entries must stay in order from 0 to 9.
     */
    private static final int[] LUCKY_NUM_ICONS = {
            R.mipmap.app_room_gift_lucky_num_0,
            R.mipmap.app_room_gift_lucky_num_1,
            R.mipmap.app_room_gift_lucky_num_2,
            R.mipmap.app_room_gift_lucky_num_3,
            R.mipmap.app_room_gift_lucky_num_4,
            R.mipmap.app_room_gift_lucky_num_5,
            R.mipmap.app_room_gift_lucky_num_6,
            R.mipmap.app_room_gift_lucky_num_7,
            R.mipmap.app_room_gift_lucky_num_8,
            R.mipmap.app_room_gift_lucky_num_9,
    };

    public static NumToNumImageUtil getInstance() {
        if (sInstance == null) {
            synchronized (NumToNumImageUtil.class) {
                if (sInstance == null) {
                    // The second null check inside the lock keeps two threads from each making an
                    // instance.
                    sInstance = new NumToNumImageUtil();
                }
            }
        }
        return sInstance;
    }

    private NumToNumImageUtil() {
    }

    /**
     * The picture of one digit (0 to 9) in the lucky-gift style.
     */
    public int getLuckyNumIcon(int digit) {
        // There is no range check: a digit outside 0 to 9 throws ArrayIndexOutOfBoundsException. A
        // number such as 305 needs three calls, for 3, 0 and 5.
        return LUCKY_NUM_ICONS[digit];
    }
}
