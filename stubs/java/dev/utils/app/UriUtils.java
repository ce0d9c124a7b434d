/*
 * Stand-in for DevUtils' UriUtils (dev.utils.app.UriUtils), a library no registry here serves. Only
 * the called member: a content Uri for a file through the app's own FileProvider.
 */
package dev.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import dev.DevUtils;

public final class UriUtils {

    private UriUtils() {
    }

    /** The content Uri of the file, or null when the app declares no FileProvider covering it. */
    public static Uri getUriForFile(File file) {
        Context context = DevUtils.getContext();
        String authority = getFileProviderAuthority(context);
        if (file == null || authority == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The authority of the first provider in the manifest that is a FileProvider. */
    private static String getFileProviderAuthority(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return null;
            }
            for (ProviderInfo provider : info.providers) {
                if (FileProvider.class.isAssignableFrom(Class.forName(provider.name, false, context.getClassLoader()))) {
                    return provider.authority.split(";")[0];
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }
}
