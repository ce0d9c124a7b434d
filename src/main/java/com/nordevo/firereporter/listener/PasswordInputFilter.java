/*
 * Input filter that keeps an insertion only when it is a single letter or digit. Returning an
 * empty replacement drops multi-character pastes and any other single character.
 */
package com.nordevo.firereporter.listener;

import android.text.InputFilter;
import android.text.Spanned;

public class PasswordInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() == 1 && (Character.isLetterOrDigit(source.charAt(0)))) {
            return source;
        } else {
            return "";
        }
    }
}
