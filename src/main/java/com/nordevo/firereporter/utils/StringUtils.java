package com.nordevo.firereporter.utils;

import com.nordevo.firereporter.apputil.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display forms of the server's values.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * A server time as "yyyy-MM-dd HH:mm:ss", which also sorts in time order. "" for null or empty
     * input; text that is no time the parser knows is returned as it is.
     */
    public static String formatTime(String time) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        Date date = TimeUtils.parse(time);
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * A confidence for display: a number gets a percent sign ("85" gives "85%"); the levels
     * h, n and l read 高, 中 and 低; anything else is shown as it is, null as "".
     */
    public static String formatConfidence(String confidence) {
        if (confidence == null) {
            return "";
        }
        String value = confidence.trim();
        switch (value.toLowerCase(Locale.ROOT)) {
            case "h":
                return "高";
            case "n":
                return "中";
            case "l":
                return "低";
            default:
                break;
        }
        try {
            Double.parseDouble(value);
            return value + "%";
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
