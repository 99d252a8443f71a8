package com.evdarex.uikit.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Whether a touch should close the keyboard: the focused view is a text input and the touch is
     * outside it.
     */
    public static boolean shouldHideKeyboard(View focused, MotionEvent event) {
        if (!(focused instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x < location[0] || x > location[0] + focused.getWidth()
                || y < location[1] || y > location[1] + focused.getHeight();
    }
}
