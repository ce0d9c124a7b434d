/*
 * Stand-in for the AutoUpdate library's entry class (com.cretin.www.cretinautoupdatelibrary.utils
 * .AppUpdateUtils), a library no registry here serves. checkUpdate compares the offered version code
 * with the installed one; when it is newer it shows the version and its log in a dialog over the top
 * activity, downloads the APK through OkHttp with progress (dialog and, if set, notification), checks
 * its MD5 if asked, and hands it to the system installer.
 */
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import dev.utils.app.UriUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppUpdateUtils {

    private static final String TAG = "AppUpdateUtils";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 0x4155;

    private static AppUpdateUtils sInstance;

    private final Application mApplication;
    private final UpdateConfig mUpdateConfig;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDownloading;

    private AppUpdateUtils(Application application, UpdateConfig config) {
        mApplication = application;
        mUpdateConfig = config;
    }

    public static void init(Application application, UpdateConfig config) {
        sInstance = new AppUpdateUtils(application, config);
    }

    public static AppUpdateUtils getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("AppUpdateUtils.init(Application, UpdateConfig) not called");
        }
        return sInstance;
    }

    public UpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }

    /** Offers the update when its version code is above the installed one. */
    public void checkUpdate(DownloadInfo info) {
        long installed;
        try {
            installed = PackageInfoCompat.getLongVersionCode(
                    mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.getProdVersionCode() <= installed) {
            log("no update: offered " + info.getProdVersionCode() + ", installed " + installed);
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (mUpdateConfig.isAutoDownloadBackground() || activity == null) {
            download(info, null);
            return;
        }
        boolean force = info.getForceUpdateFlag() == 1;
        // This stub always shows a plain AlertDialog and never reads the theme set by
        // setUiThemeType, whereas the library chooses one of its themed update screens from that
        // value.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + info.getProdVersionName())
                .setMessage(info.getUpdateLog())
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) -> download(info, activity));
        if (!force) {
            builder.setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    private void download(DownloadInfo info, Activity activity) {
        if (mDownloading) {
            return;
        }
        mDownloading = true;
        ProgressBar progressBar = null;
        AlertDialog progressDialog = null;
        if (activity != null && !activity.isFinishing()) {
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressDialog = new AlertDialog.Builder(activity)
                    .setTitle("正在下载 V" + info.getProdVersionName())
                    .setView(progressBar)
                    .setCancelable(false)
                    .show();
        }
        final ProgressBar bar = progressBar;
        final AlertDialog dialog = progressDialog;
        NotificationManager nm = mUpdateConfig.isShowNotification()
                ? (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        NotificationCompat.Builder notification = nm == null ? null : newNotification(nm, info);

        File dir = new File(mApplication.getCacheDir(), "update");
        File apk = new File(dir, mApplication.getPackageName() + "_" + info.getProdVersionName() + ".apk");
        new Thread(() -> {
            Exception error = null;
            try {
                dir.mkdirs();
                fetch(info, apk, percent -> mMainHandler.post(() -> {
                    if (bar != null) {
                        bar.setProgress(percent);
                    }
                    if (notification != null) {
                        nm.notify(NOTIFICATION_ID, notification.setProgress(100, percent, false)
                                .setContentText(percent + "%").build());
                    }
                }));
                if (mUpdateConfig.isNeedFileMD5Check() && info.getMd5Check() != null
                        && !info.getMd5Check().equalsIgnoreCase(md5(apk))) {
                    throw new IOException("MD5 mismatch");
                }
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            mMainHandler.post(() -> {
                mDownloading = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (nm != null) {
                    nm.cancel(NOTIFICATION_ID);
                }
                if (failure != null) {
                    log("download failed: " + failure);
                    Toast.makeText(mApplication, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    install(apk);
                }
            });
        }).start();
    }

    private interface ProgressListener {
        void onProgress(int percent);
    }

    private void fetch(DownloadInfo info, File target, ProgressListener listener) throws IOException {
        Request request = new Request.Builder().url(info.getApkUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength() > 0 ? body.contentLength() : info.getFileSize();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
        }
    }

    private NotificationCompat.Builder newNotification(NotificationManager nm, DownloadInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        int icon = mUpdateConfig.getNotificationIconRes() != 0
                ? mUpdateConfig.getNotificationIconRes() : android.R.drawable.stat_sys_download;
        return new NotificationCompat.Builder(mApplication, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle("正在下载 V" + info.getProdVersionName())
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    /** Hands the APK to the system's package installer. */
    private void install(File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? UriUtils.getUriForFile(apk) : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mApplication.startActivity(intent);
        } catch (Exception e) {
            log("no installer: " + e);
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private void log(String message) {
        if (mUpdateConfig.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
