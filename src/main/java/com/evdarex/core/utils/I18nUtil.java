package com.evdarex.core.utils;

import java.util.Locale;

/**
 * Text formatting in the user's locale.
 */
public final class I18nUtil {
    private I18nUtil() {
    }

    /**
     * {@link String#format} with the default locale, e.g. ("x%d", 3) gives "x3".
     */
    public static String formatString(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }
}
