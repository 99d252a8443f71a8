package com.evdarex.uikit.util;

import android.os.SystemClock;
import android.view.View;

import com.evdarex.sliao.R;

/**
 * The repeat-tap rule of the throttled listeners: a tap on a view within {@link #INTERVAL_MILLIS}
 * of the last tap on it that got through is dropped.
 */
final class ClickThrottle {
    static final long INTERVAL_MILLIS = 1000L;

    private ClickThrottle() {
    }

    /**
     * Whether a tap on v now gets through; if so, remembers its time on the view.
     */
    static boolean pass(View v) {
        long now = SystemClock.elapsedRealtime();
        Object last = v.getTag(R.id.uikit_tag_last_click_time);
        if (last instanceof Long && now - (Long) last < INTERVAL_MILLIS) {
            return false;
        }
        v.setTag(R.id.uikit_tag_last_click_time, now);
        return true;
    }
}
