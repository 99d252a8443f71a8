package com.evdarex.sliao.util;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the screens: durations as minutes and seconds, record times, and day strings read
 * back into a Calendar.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * A duration in milliseconds as "mm:ss", e.g. 65000 gives "01:05"; a negative one counts as 0.
     */
    public static String getGameTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * When a record was made (epoch milliseconds) as "yyyy-MM-dd HH:mm".
     */
    public static String getIncomeRecordTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * A day written "yyyy-MM-dd" as a Calendar at that day's midnight, or null when the text is not
     * such a day.
     */
    @Nullable
    public static Calendar getStringToCalendar(String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
