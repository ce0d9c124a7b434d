/*
 * Stand-in for DevUtils' StringUtils (dev.utils.common.StringUtils), a library no registry here
 * serves. Only the called member.
 */
package dev.utils.common;

public final class StringUtils {

    private StringUtils() {
    }

    /** True when the text is null or has no characters. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
