/*
 * Stand-in for DevUtils' AppUtils (dev.utils.app.AppUtils), a library no registry here serves. Only
 * the called member: the version name from the package manager.
 */
package dev.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

import dev.DevUtils;

public final class AppUtils {

    private AppUtils() {
    }

    /** The app's versionName, or null when the package manager does not know it. */
    public static String getAppVersionName() {
        Context context = DevUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
