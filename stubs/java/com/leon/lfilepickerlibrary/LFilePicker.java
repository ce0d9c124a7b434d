/*
 * Stand-in for LFilePicker (com.leon.lfilepickerlibrary), a library no registry here serves. Starts
 * the picker activity for a result; the chosen folder (or file) comes back in the extra "path".
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {

    private Activity mActivity;
    private int mRequestCode;
    private String mTitle;
    private boolean mChooseMode = true;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        mTitle = title;
        return this;
    }

    /** @param chooseMode true picks a file, false picks a folder */
    public LFilePicker withChooseMode(boolean chooseMode) {
        mChooseMode = chooseMode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_TITLE, mTitle);
        intent.putExtra(LFilePickerActivity.EXTRA_CHOOSE_MODE, mChooseMode);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
