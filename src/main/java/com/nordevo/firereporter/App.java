/*
 * Application-wide setup run in prepare: after the framework's own preparation, it resets the
 * watermark module's static settings (three permission flags, coordinates, address and time) to
 * off, zero or null. It then initializes OkGo with this application and registers the auto-update
 * library. Those statics are process-wide, so later watermark code starts from these values.
 */
package com.nordevo.firereporter;

import android.app.Application;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.lzy.okgo.OkGo;
import com.pelviren.framework.app.AppApplication;
import com.pelviren.photo.watermark.WaterMarkPermission;

import dev.DevUtils;
import dev.utils.app.logger.DevLogger;
import dev.utils.app.logger.LogConfig;
import dev.utils.app.logger.LogLevel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends AppApplication {
    @Override
    protected void prepare() {
        super.prepare();
        WaterMarkPermission.SUPER_ADMIN = false;
        WaterMarkPermission.FORCE_CUSTOM_ADDRESS = false;
        WaterMarkPermission.FORCE_APPLY_WATER_MARK = false;
        WaterMarkPermission.mLatitude = 0;
        WaterMarkPermission.mLongitude = 0;
        WaterMarkPermission.mAddress = null;
        WaterMarkPermission.mDateTime = null;
        OkGo.getInstance().init(this);
        initAppUpdateUtils(this);
    }

    /**
     * Sets up DevLogger with three stack methods per entry, sorted output, DEBUG level and a fixed
     * tag, then switches on DevUtils logging and debug mode.
     */
    private void initLogUtils() {
        LogConfig config = new LogConfig();
        config.methodCount = 3;
        config.methodOffset = 0;
        config.outputMethodAll = false;
        config.displayThreadInfo = false;
        config.sortLog = true;
        config.logLevel = LogLevel.DEBUG;
        config.tag = "fire_reporter";
        DevLogger.init(config);
        DevUtils.openLog();
        DevUtils.openDebug();
    }

    protected void initAppUpdateUtils(Application application) {
        new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS);
        // Registers the update library with debug output and a download notification that uses the
        // app_update_download icon.
        AppUpdateUtils.init(application,
                new UpdateConfig()
                        .setDebug(true)
                        .setShowNotification(true)
                        .setNotificationIconRes(R.drawable.app_update_download)
                        .setUiThemeType(310));

    }
}
