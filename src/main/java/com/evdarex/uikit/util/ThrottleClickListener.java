package com.evdarex.uikit.util;

import android.view.View;

/**
 * A click listener that ignores repeat taps on the same view (within a second of the last tap that
 * got through). Implement onThrottleClick, or cast a lambda to this type.
 */
public interface ThrottleClickListener extends View.OnClickListener {
    void onThrottleClick(View v);

    @Override
    default void onClick(View v) {
        if (ClickThrottle.pass(v)) {
            onThrottleClick(v);
        }
    }
}
