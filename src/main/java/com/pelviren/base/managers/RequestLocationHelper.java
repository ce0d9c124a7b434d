package com.pelviren.base.managers;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for the location permissions and, once they are granted, can start the app's location
 * holder.
 */
public class RequestLocationHelper {
    private static final RequestLocationHelper instance = new RequestLocationHelper();

    private RequestLocationHelper() {
    }

    public static RequestLocationHelper get() {
        return instance;
    }

    /**
     * The listener must not be null. With startLocation true, a grant also starts
     * {@link AppLocationHolder}, so a position is at hand when a screen needs one.
     */
    public void requestLocation(FragmentActivity activity, OnRequestLocationListener listener, boolean startLocation) {
        String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        XXPermissions.with(activity).permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean all) {
                        if (all && startLocation) {
                            AppLocationHolder.get().startAppLocation();
                        }
                        listener.onRequestLocation(all);
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                        listener.onRequestLocation(false);
                    }
                });
    }

    /**
     * 定位权限请求结果
     */
    public interface OnRequestLocationListener {
        void onRequestLocation(boolean success);
    }
}
