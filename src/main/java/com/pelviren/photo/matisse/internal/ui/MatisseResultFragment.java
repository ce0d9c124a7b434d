/*
 * Runs a permission check and startActivityForResult on behalf of callers that cannot override
 * onActivityResult. start attaches a headless instance and checks permissions. Missing ones are
 * requested, and the target activity starts once all are granted. onActivityResult then calls
 * finish, which removes the fragment and passes the result to the callback. Every outcome,
 * including denial or a missing handler app, ends in one callback call.
 */
package com.pelviren.photo.matisse.internal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的 Fragment：先申请所需权限，再用 startActivityForResult 打开系统相机或相册，
 * 收到结果后回调并移除自己。调用方因此不需要重写 onActivityResult。
 */
public class MatisseResultFragment extends Fragment {
    private static final String TAG = "MatisseResultFragment";
    /**
     * Two distinct request codes keep the activity result apart from the permission reply.
     */
    private static final int REQUEST_CODE_START = 0x3A1;
    private static final int REQUEST_CODE_PERMISSION = 0x3A2;

    /**
     * Set by start just before the fragment is added, and read only later by this instance.
     */
    private Intent mIntent;
    private String[] mPermissions;
    private Callback mCallback;

    /**
     * 结果回调，取消、无权限或无可用应用时 resultCode 为 RESULT_CANCELED
     */
    public interface Callback {
        void onResult(int resultCode, @Nullable Intent data);
    }

    public static void start(FragmentActivity activity, Intent intent, String[] permissions, Callback callback) {
        MatisseResultFragment fragment = new MatisseResultFragment();
        fragment.mIntent = intent;
        fragment.mPermissions = permissions;
        fragment.mCallback = callback;
        // commitNow attaches the fragment synchronously. requestOrStart calls requireContext,
        // which would throw on an unattached fragment.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestOrStart();
    }

    private void requestOrStart() {
        List<String> denied = new ArrayList<>();
        // An empty permission array leaves denied empty, so the activity starts at once.
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            startForResult();
        } else {
            // Only the permissions not yet held are requested, and the reply arrives in
            // onRequestPermissionsResult.
            requestPermissions(denied.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }

    private void startForResult() {
        try {
            startActivityForResult(mIntent, REQUEST_CODE_START);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // A single denial cancels the whole request. An empty grantResults runs no iteration and
        // goes on to start the activity.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finish(Activity.RESULT_CANCELED, null);
                return;
            }
        }
        startForResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results for other request codes are ignored, so finish runs once per launch.
        if (requestCode == REQUEST_CODE_START) {
            finish(resultCode, data);
        }
    }

    private void finish(int resultCode, Intent data) {
        // commitAllowingStateLoss lets the removal proceed even when the activity has already
        // saved its state. The callback runs after the removal is scheduled.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (mCallback != null) {
            mCallback.onResult(resultCode, data);
        }
    }
}
