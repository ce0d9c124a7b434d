/*
 * Stand-in for DevUtils' ServiceUtils (dev.utils.app.ServiceUtils), a library no registry here serves.
 * Only the called members: is a service running, start it, stop it.
 */
package dev.utils.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import dev.DevUtils;

public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** Whether the system lists the service of this class as running. */
    public static boolean isServiceRunning(Class<?> cls) {
        ActivityManager am = (ActivityManager) DevUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the service; false when the system refused. */
    public static boolean startService(Class<?> cls) {
        Context context = DevUtils.getContext();
        try {
            return context.startService(new Intent(context, cls)) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Stops the service; true when it was running. */
    public static boolean stopService(Class<?> cls) {
        Context context = DevUtils.getContext();
        try {
            return context.stopService(new Intent(context, cls));
        } catch (Exception e) {
            return false;
        }
    }
}
