package com.nordevo.firereporter.listener;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * ID card numbers take digits and the check letter X (either case): input holding anything else
 * is dropped as a whole.
 */
public class IdentifyNumberInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c < '0' || c > '9') && c != 'X' && c != 'x') {
                return "";
            }
        }
        return null;
    }
}
