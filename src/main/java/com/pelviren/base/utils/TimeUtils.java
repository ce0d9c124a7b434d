package com.pelviren.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time helpers.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * Milliseconds of a date-time as EXIF writes it, "yyyy:MM:dd HH:mm:ss" (dashes are accepted
     * too), in the default time zone. Never throws: a missing or unreadable value gives the
     * current time.
     */
    public static long safeFormat(String dateTime) {
        if (dateTime != null) {
            try {
                String text = dateTime.trim().replace('-', ':');
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis();
    }
}
