/*
 * Decides where a captured photo is stored and which content authority exposes it to the camera.
 * createImageFile names a JPEG after the current time to the millisecond, inside the app-private
 * files/Pictures directory. getAuthority searches the app's own declared providers for the first
 * FileProvider class or subclass and returns its authority.
 */
package com.pelviren.photo.matisse.internal.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照保存方式：照片保存在应用私有的 files/Pictures 目录，通过应用声明的 FileProvider 交给相机
 */
public class CaptureStrategy {

    /**
     * 新建一个拍照输出文件（尚不存在）
     */
    public File createImageFile(Context context) {
        File dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        // Creates the Pictures directory on first use and leaves an existing one as it is.
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return new File(dir, "IMG_" + name + ".jpg");
    }

    /**
     * The authority of the FileProvider (or a subclass) the app declares in its manifest.
     */
    public String getAuthority(Context context) {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    // A provider class that cannot be loaded throws here, which ends the search in
                    // the catch block.
                    if (FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                        return provider.authority;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no provider matches and also when the lookup fails, so callers see one
        // exception type either way.
        throw new IllegalStateException("no FileProvider declared in the manifest");
    }
}
