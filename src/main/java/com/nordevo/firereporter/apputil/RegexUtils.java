package com.nordevo.firereporter.apputil;

import java.util.regex.Pattern;

/**
 * Format checks of the registration fields.
 */
public class RegexUtils {

    /** Mainland mobile number: 11 digits, 1 then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Resident ID card: 18 characters (area, birth date yyyyMMdd, sequence, check digit 0-9 or X),
     * or the older 15 digits (birth date yyMMdd).
     */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$"
                    + "|^[1-9]\\d{5}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");

    /** Password: 6-16 letters and digits, with at least one of each. */
    private static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");

    public static boolean checkMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean checkIdCard(String text) {
        return text != null && ID_CARD.matcher(text).matches();
    }

    public static boolean checkPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
