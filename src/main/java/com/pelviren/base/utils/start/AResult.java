/*
 * Launches an activity for a result and routes the answer to a listener. of() wraps the caller,
 * and className and params fill the Intent. forResult then adds or reuses a view-less
 * ResultFragment under a fixed tag, takes the next request code and registers the listener with
 * the fragment. The fragment's onActivityResult looks the listener up by that code, removes it and
 * calls it. The request-code counter is static, so all AResult instances share it.
 */
package com.pelviren.base.utils.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result and hands the result to a callback instead of
 * onActivityResult. A small fragment without a view, added to the caller, receives the result.
 */
public class AResult {

    private static final String TAG = "AResultFragment";
    /**
     * The counter starts at 1 and cycles through 1 to 65535.
     */
    private static int sNextRequestCode = 1;

    private final FragmentActivity mActivity;
    private Class<? extends Activity> mClass;
    private final Bundle mParams = new Bundle();

    private AResult(FragmentActivity activity) {
        mActivity = activity;
    }

    public static AResult of(FragmentActivity activity) {
        return new AResult(activity);
    }

    public AResult className(Class<? extends Activity> clazz) {
        mClass = clazz;
        return this;
    }

    public AResult params(String key, String value) {
        mParams.putString(key, value);
        return this;
    }

    public void forResult(OnResultListener listener) {
        Intent intent = new Intent(mActivity, mClass);
        intent.putExtras(mParams);
        FragmentManager manager = mActivity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow attaches the fragment synchronously, so it is already added when start
            // calls startActivityForResult below.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        // Fragment request codes must fit in 16 bits.
        int requestCode = sNextRequestCode;
        // The next code is worked out as n % 65535 + 1: 5 gives 6, and 65535 gives 1, so the
        // counter wraps back to 1.
        sNextRequestCode = sNextRequestCode % 0xFFFF + 1;
        fragment.start(intent, requestCode, listener);
    }

    public interface OnResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<OnResultListener> mListeners = new SparseArray<>();

        void start(Intent intent, int requestCode, OnResultListener listener) {
            mListeners.put(requestCode, listener);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            OnResultListener listener = mListeners.get(requestCode);
            // Each listener is delivered at most once. Removing it here also keeps a code reused
            // after wrap-around from reaching an old listener.
            mListeners.remove(requestCode);
            if (listener != null) {
                listener.onResult(requestCode, resultCode, data);
            }
        }
    }
}
