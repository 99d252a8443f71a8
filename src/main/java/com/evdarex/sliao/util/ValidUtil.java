package com.evdarex.sliao.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public final class ValidUtil {
    /**
     * A mainland mobile number: 11 digits, starting with 1 and then 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private ValidUtil() {
    }

    public static boolean isValidMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
