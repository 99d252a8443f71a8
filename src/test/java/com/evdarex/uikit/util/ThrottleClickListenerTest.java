/*
 * Checks that a ThrottleClickListener ignores a repeat tap within a second, using Robolectric's
 * controllable system clock.
 */
package com.evdarex.uikit.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThrottleClickListenerTest {

    @Test
    public void repeatTapWithinASecondIsIgnored() {
        int[] taps = new int[1];
        View button = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        ThrottleClickListener listener = v -> taps[0]++;
        button.setOnClickListener(listener);
        other.setOnClickListener(listener);

        button.performClick();
        button.performClick();
        other.performClick();
        // Button, button and other give 2, not 3 or 1: the repeat on button is dropped but the
        // first tap on other counts, so the wait is kept per view.
        assertEquals(2, taps[0]);

        // After 1000 ms of clock time the next tap on button passes, so a gap of exactly one
        // second is enough.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        button.performClick();
        assertEquals(3, taps[0]);
    }
}
