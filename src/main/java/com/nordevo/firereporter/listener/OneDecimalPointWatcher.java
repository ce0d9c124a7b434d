/*
 * TextWatcher that fires once the text has two or more digits after its first decimal point. It
 * then hands the listener the text as it stood before that edit, not the new text.
 */
package com.nordevo.firereporter.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * @describe 输入两位及以上小数时回调输入前的文本
 */

public class OneDecimalPointWatcher implements TextWatcher {

    private String textBeforeChange;

    private final OnInputResultListener mInputListener;

    public OneDecimalPointWatcher(OnInputResultListener listener) {
        mInputListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A snapshot is taken before every change, because onTextChanged reports this value
        // instead of the edited text.
        textBeforeChange = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString().trim();
        if (!TextUtils.isEmpty(str) && str.contains(".")) {
            // Only the part after the first point counts. "12.34" splits into ["12","34"], two
            // digits, so the listener gets the earlier text such as "12.3". "12." splits into just
            // ["12"] and does nothing.
            String[] arr = str.split("\\.");
            if (arr.length > 1) {
                String decimalPart = arr[1];
                if (!TextUtils.isEmpty(decimalPart) && decimalPart.length() >= 2) {
                    // The listener is not null-checked, so a null listener throws here, but only
                    // when this condition is met.
                    mInputListener.onInput(textBeforeChange);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface OnInputResultListener {
        void onInput(String result);
    }
}
