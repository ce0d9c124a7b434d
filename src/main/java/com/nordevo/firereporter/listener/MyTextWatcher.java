package com.nordevo.firereporter.listener;

import android.text.TextWatcher;

/**
 * TextWatcher with empty before and on-change callbacks, for watchers that only need
 * afterTextChanged.
 */
public abstract class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
