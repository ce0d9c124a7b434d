/*
 * Asks the user for the Android POST_NOTIFICATIONS permission through XXPermissions and reports a
 * single yes/no result to a listener. Callers get the one eagerly created shared instance from
 * get(), and requestNotification passes the activity to XXPermissions, whose callback turns grant
 * or denial into that boolean.
 */
package com.pelviren.base.managers;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class RequestNotificationHelper {
    private static final RequestNotificationHelper instance = new RequestNotificationHelper();

    private RequestNotificationHelper() {
    }

    public static RequestNotificationHelper get() {
        return instance;
    }


    public void requestNotification(FragmentActivity activity, OnRequestNotificationListener listener) {
        String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
        XXPermissions.with(activity).permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean all) {
                        // Forwards the library's all-granted flag, so only a full grant of the
                        // requested permissions reports true.
                        listener.onRequestNotification(all);
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                        // Any denial reports false, including one the library flags as permanent
                        // through never.
                        listener.onRequestNotification(false);
                    }
                });
    }

    /**
     * 权限请求
     */
    public interface OnRequestNotificationListener {
        void onRequestNotification(boolean notificationGranted);
    }

}
