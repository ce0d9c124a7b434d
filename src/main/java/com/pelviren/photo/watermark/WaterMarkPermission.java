/*
 * Process-wide mutable statics with no synchronization. The flags start false, the coordinates 0.0
 * and the strings null until someone assigns them.
 */
package com.pelviren.photo.watermark;

/**
 * 管理员的水印设置：SUPER_ADMIN 时用这里的经纬度和时间代替照片的，
 * FORCE_CUSTOM_ADDRESS 时也代替地址，FORCE_APPLY_WATER_MARK 时仍然绘制水印。
 */
public class WaterMarkPermission {
    public static boolean SUPER_ADMIN = false;
    public static boolean FORCE_CUSTOM_ADDRESS = false;
    public static boolean FORCE_APPLY_WATER_MARK = false;
    public static double mLatitude;
    public static double mLongitude;
    public static String mAddress;
    public static String mDateTime;
}
