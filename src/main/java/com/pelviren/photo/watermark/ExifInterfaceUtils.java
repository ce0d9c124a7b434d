/*
 * Static helpers over androidx ExifInterface that read, copy and fill in photo metadata. Each
 * method opens the file anew and handles its own exceptions. The readers return 0 or null, and
 * copyExif returns false, so callers never see a throw. copyExif carries the COPIED_TAGS position,
 * time and comment tags onto a derived file. completeCaptureExif fills in a missing capture time,
 * and a missing position from the newest last known device location.
 */
package com.pelviren.photo.watermark;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.exifinterface.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 读写照片的 EXIF。读取失败时经纬度为 0，字符串为 null。
 */
public class ExifInterfaceUtils {
    /**
     * 水印文件及其副本之间要保留的标签：位置、时间和用户注释
     */
    private static final String[] COPIED_TAGS = {
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED, ExifInterface.TAG_USER_COMMENT};

    /**
     * A photo without GPS tags also gives 0, since getLatLong returns null then.
     */
    public static double getLatitudeDouble(String path) {
        double[] latLong = getLatLong(path);
        return latLong != null ? latLong[0] : 0;
    }

    public static double getLongitudeDouble(String path) {
        double[] latLong = getLatLong(path);
        return latLong != null ? latLong[1] : 0;
    }

    /**
     * Each call parses the file again, so reading latitude and longitude parses it twice.
     */
    private static double[] getLatLong(String path) {
        try {
            return new ExifInterface(path).getLatLong();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 拍摄时间，EXIF 格式 "yyyy:MM:dd HH:mm:ss"
     */
    public static String getDateTimeString(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            // The original capture time wins, and the general DATETIME is the fallback.
            return dateTime != null ? dateTime : exif.getAttribute(ExifInterface.TAG_DATETIME);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUserCommentString(String path) {
        try {
            String comment = new ExifInterface(path).getAttribute(ExifInterface.TAG_USER_COMMENT);
            // trim removes the padding that fixed-length comment fields can carry.
            return comment != null ? comment.trim() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把位置、时间等标签从原图复制到由它生成的文件（Bitmap 保存的文件不带 EXIF）。
     * userComment 不为 null 时写入用户注释。
     */
    public static boolean copyExif(String sourcePath, String targetPath, String userComment) {
        try {
            ExifInterface source = new ExifInterface(sourcePath);
            ExifInterface target = new ExifInterface(targetPath);
            // Tags missing from the source are left as they are on the target and are not cleared.
            for (String tag : COPIED_TAGS) {
                String value = source.getAttribute(tag);
                if (value != null) {
                    target.setAttribute(tag, value);
                }
            }
            // A non-null userComment replaces any comment copied from the source.
            if (userComment != null) {
                target.setAttribute(ExifInterface.TAG_USER_COMMENT, userComment);
            }
            // Rewrites the target file in place, and any failure up to here returns false.
            target.saveAttributes();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 拍照后补全 EXIF：没有拍摄时间时写入当前时间，没有位置时写入设备最近一次的定位（若有）
     */
    public static void completeCaptureExif(Context context, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            boolean changed = false;
            // The current time is written only when both time tags are absent. A photo with only
            // DATETIME keeps it unchanged.
            if (exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) == null && exif.getAttribute(ExifInterface.TAG_DATETIME) == null) {
                // Locale.US keeps the digits ASCII in the fixed EXIF pattern.
                String now = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date());
                exif.setAttribute(ExifInterface.TAG_DATETIME, now);
                exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, now);
                changed = true;
            }
            // getLatLong is null when the GPS tags are missing or unreadable.
            if (exif.getLatLong() == null) {
                Location location = getLastKnownLocation(context);
                if (location != null) {
                    exif.setGpsInfo(location);
                    changed = true;
                }
            }
            // Saving only after a change avoids rewriting a file that already had both.
            if (changed) {
                exif.saveAttributes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Location getLastKnownLocation(Context context) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists enabled providers only.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The fix with the latest getTime wins across providers.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return best;
    }
}
