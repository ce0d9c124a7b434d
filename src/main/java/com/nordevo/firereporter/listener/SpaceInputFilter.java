/*
 * Input filter that drops an insertion consisting of exactly one space. Returning null leaves
 * every other input unchanged, including pastes that contain spaces.
 */
package com.nordevo.firereporter.listener;

import android.text.InputFilter;
import android.text.Spanned;

public class SpaceInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (source.equals(" ")) {  //这里判断是否是空格
            return "";
        }
        return null;
    }
}
