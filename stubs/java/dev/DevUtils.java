/*
 * Stand-in for DevUtils' entry class (dev.DevUtils), a library no registry here serves. Holds the
 * library's debug switches and hands the application context to the other dev.* stand-ins.
 */
package dev;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class DevUtils {

    private static boolean sLog;
    private static boolean sDebug;

    private DevUtils() {
    }

    /** Switches on the library's own log output. */
    public static void openLog() {
        sLog = true;
    }

    /** Switches on debug mode. */
    public static void openDebug() {
        sDebug = true;
    }

    public static boolean isOpenLog() {
        return sLog;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /** The application context, found without an explicit init (as the library does). */
    public static Context getContext() {
        return Utils.getApp();
    }
}
