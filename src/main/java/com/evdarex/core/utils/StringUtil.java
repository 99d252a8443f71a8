package com.evdarex.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * The number with exactly scale decimals, rounded half up: (25.5, 2) gives "25.50", (3.25, 1)
     * gives "3.3".
     */
    public static String formatString(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
