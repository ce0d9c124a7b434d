/*
 * Stand-in for DevUtils' logger (dev.utils.app.logger.DevLogger), a library no registry here serves.
 * Prints through android.util.Log with the tag, thread and calling methods of its LogConfig.
 */
package dev.utils.app.logger;

import android.util.Log;

public final class DevLogger {

    private static LogConfig sConfig = new LogConfig();

    private DevLogger() {
    }

    public static void init(LogConfig config) {
        sConfig = config;
    }

    public static void d(String message, Object... args) {
        // The config's logLevel is never read, so each d and e call prints, while DevUtils' logger
        // filters by it.
        Log.d(sConfig.tag, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(sConfig.tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        String text = (args == null || args.length == 0) ? String.valueOf(message) : String.format(message, args);
        LogConfig config = sConfig;
        if (config.displayThreadInfo) {
            text = "[" + Thread.currentThread().getName() + "] " + text;
        }
        if (config.methodCount <= 0) {
            return text;
        }
        StringBuilder methods = new StringBuilder();
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int printed = 0;
        int skipped = 0;
        for (StackTraceElement element : trace) {
            if (printed >= config.methodCount) {
                break;
            }
            if (!config.outputMethodAll && element.getClassName().startsWith(DevLogger.class.getName())) {
                continue;
            }
            if (skipped++ < config.methodOffset) {
                continue;
            }
            methods.append("\n  at ").append(element);
            printed++;
        }
        return config.sortLog ? text + methods : methods.substring(1) + "\n" + text;
    }
}
