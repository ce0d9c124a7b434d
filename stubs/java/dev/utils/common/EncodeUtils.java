/*
 * Stand-in for DevUtils' EncodeUtils (dev.utils.common.EncodeUtils), a library no registry here
 * serves. Only the called member: Base64 to text, taking the URL-safe alphabet and missing padding of
 * JWT parts as well as the standard form.
 */
package dev.utils.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** The UTF-8 text the Base64 input encodes, or null when it is null or not Base64. */
    public static String base64DecodeToString(String input) {
        if (input == null) {
            return null;
        }
        String urlSafe = input.trim().replace('+', '-').replace('/', '_');
        try {
            return new String(Base64.decode(urlSafe, Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
