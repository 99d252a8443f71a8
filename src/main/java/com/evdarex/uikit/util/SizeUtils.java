package com.evdarex.uikit.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels, rounded to the nearest pixel.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    /**
     * With the screen's density.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * With the density of context's resources.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
