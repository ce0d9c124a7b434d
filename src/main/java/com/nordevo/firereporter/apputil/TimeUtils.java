package com.nordevo.firereporter.apputil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parsing of the server's time strings, and durations for display.
 */
public class TimeUtils {

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss", with or without a fraction of up to
     * six digits (e.g. "2024-05-01 08:30:00.123456") and without a zone, in the default time zone.
     * The fraction is dropped. Null when the text is null or has another shape.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim().replace('T', ' ');
        int dot = value.indexOf('.');
        if (dot >= 0) {
            value = value.substring(0, dot);
        }
        SimpleDateFormat format = new SimpleDateFormat(value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads a time with a six-digit fraction of a second, "yyyy-MM-dd HH:mm:ss.SSSSSS" (the forms
     * {@link #parse} takes are read too). Null when it can't be read.
     */
    public static Date parse6Bits(String text) {
        return parse(text);
    }

    /**
     * An elapsed time in words, largest units first, down to seconds: 90000 gives "1分30秒",
     * 3723000 gives "1小时2分3秒". Under one second (or negative) gives "".
     */
    public static String formatPastMillis(long millis) {
        long seconds = millis / 1000;
        if (seconds <= 0) {
            return "";
        }
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (minutes > 0) {
            builder.append(minutes).append("分");
        }
        if (secs > 0) {
            builder.append(secs).append("秒");
        }
        return builder.toString();
    }
}
