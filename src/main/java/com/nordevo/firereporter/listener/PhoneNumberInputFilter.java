package com.nordevo.firereporter.listener;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Phone numbers take digits only: input holding anything else is dropped as a whole.
 */
public class PhoneNumberInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c < '0' || c > '9') {
                return "";
            }
        }
        return null;
    }
}
