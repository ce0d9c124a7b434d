/*
 * Runs a foreground service that keeps the CPU awake, starts the shared app location source, and
 * every second both redraws its notification and checks whether to post the current position to
 * the server. onStartCommand starts the wake lock, stop receiver, location, upload ticker and
 * notification ticker in that order, and onDestroy tears them down in reverse. The two tickers
 * share state on the main thread: uploadLocation records lastUploadSuccessMillis on success, and
 * getRemoteViewConfig reads it, together with the AppLocationHolder position, to build the
 * notification text. The notification's stop button sends a broadcast that the registered
 * StopUploadLocationReceiver answers by stopping this service.
 */
package com.nordevo.firereporter.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.activity.MainActivity;
import com.nordevo.firereporter.apputil.TimeUtils;
import com.nordevo.firereporter.network.bean.ObjectDataBean;
import com.nordevo.firereporter.network.bean.RemoteViewConfigBean;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.receiver.StopUploadLocationReceiver;
import com.lzy.okgo.model.Response;
import com.pelviren.base.BaseApp;
import com.pelviren.base.managers.AppLocationHolder;
import com.pelviren.base.utils.CommonUtils;

import dev.utils.app.logger.DevLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台上传位置信息
 */
public class UploadLocationService extends Service {

    private static final String TAG = "UploadLocationService";

    /**
     * Channel id used both to create the channel on Android O and later and to build every
     * notification; on those versions the two must match for the notification to show.
     */
    private final String CHANNEL_ID_UPLOAD_LOCATION = "CHANNEL_ID_UPLOAD_LOCATION_06";
    /**
     * One fixed id, so each startForeground call every second replaces the same notification
     * instead of adding another.
     */
    private final int NOTIFICATION_ID_UPLOAD_LOCATION = 1006;
    private final String CHANNEL_NAME_UPLOAD_LOCATION = "后台定位通知";
    /**
     * View cached by getRemoteViews and replaced with a fresh one whenever a config is passed in.
     */
    private RemoteViews mRemoteView;

    private MediaPlayer mMediaPlayer;

    /**
     * 广播接收器
     */
    private final StopUploadLocationReceiver mStopReceiver = new StopUploadLocationReceiver();

    /**
     * Handle of the one-second upload ticker, disposed on a repeated start request and in
     * onDestroy.
     */
    private Disposable mUploadLocationDisposable;

    /**
     * Handle of the one-second notification ticker, disposed on a repeated start request and in
     * stopNotification.
     */
    private Disposable mNotificationDisposable;

    /**
     * Held from onStartCommand until onDestroy; a partial lock keeps the CPU running while the
     * screen is off.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * 上次上传的时间戳 == -1 表示尚未上传成功
     */
    private long lastUploadSuccessMillis = -1;

    /**
     * Counter behind getNextRequestCode; each notification update advances it by two, once for the
     * content intent and once for the stop button.
     */
    private int lastRequestCode = 0;

    /**
     * Pre-increments, so after onCreate the codes run 1, 2, 3 and so on; distinct request codes
     * keep each PendingIntent from matching an earlier one.
     */
    public int getNextRequestCode() {
        return ++lastRequestCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 重置数据信息
        lastUploadSuccessMillis = -1; // 还未成功上传
        lastRequestCode = 0; // 请求码重置为 0
    }

    /**
     * Runs on every start request: the wake lock and both tickers replace whatever an earlier
     * request created, and the default Service result is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startWakeLock(); // 需要权限 android.permission.WAKE_LOCK
        startReceiver(); // 注册停止接收器
        startTencentLocation(); // 腾讯定位
        startUploadLocation(); // 上传定位
        startNotification(); // 启动通知栏
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops the pieces in the reverse order of onStartCommand; the notification ticker goes first,
     * so no later tick can call startForeground again after stopForeground has removed the
     * notification.
     */
    @Override
    public void onDestroy() {
        stopNotification();
        stopUploadLocation();
        stopTencentLocation();
        stopReceiver();
        stopWakeLock();
        this.stopSelf();
        super.onDestroy();
    }

    /**
     * 更新前台服务通知
     */
    private void updateForegroundService() {
        // Called each second by the notification ticker: it builds new text from the current
        // position and the last upload time, then reposts it under the same notification id.
        RemoteViewConfigBean remoteViewConfig = getRemoteViewConfig();
        // 设置打开应用的意图
        Intent intent = new Intent(this, MainActivity.class);
        // 适配 Android 12 FLAG_IMMUTABLE
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getNextRequestCode(), intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID_UPLOAD_LOCATION);
        builder.setSmallIcon(remoteViewConfig.getSmallIconRes());
        builder.setContentIntent(pendingIntent);
        // 设置自定义通知栏
        builder.setContent(getRemoteViews(remoteViewConfig));
        // 启动前台服务
        startForeground(NOTIFICATION_ID_UPLOAD_LOCATION, builder.build());
    }

    /**
     * 获取自定义 RemoteViews，由于频繁用到建议设置为成员变量
     *
     * @return {@link RemoteViews}
     */
    private RemoteViews getRemoteViews(final RemoteViewConfigBean configBean) {
        // 设置自定义内容相关
        if (mRemoteView == null || configBean != null) {
            // Made anew for each config, since every set call below adds an action to the view and
            // a reused one would grow each second. With a null config the cached view is returned
            // as last set, or blank on the first call.
            mRemoteView = new RemoteViews(getPackageName(), R.layout.layout_notification_remoteview);
        }
        // 设置自定义内容
        if (configBean != null) {
            // 标题
            mRemoteView.setTextViewText(R.id.tv_title, configBean.getTitle());
            // 内容
            mRemoteView.setTextViewText(R.id.tv_content, configBean.getContent());
            // 时间
            mRemoteView.setTextViewText(R.id.tv_timestamp, configBean.getTimestamp());
            // 图标
            mRemoteView.setImageViewResource(R.id.iv_small_icon, configBean.getSmallIconRes());
            // 停止按钮
            // 给 PendingIntent 请求码绑定不同的值，保证每个 PendingIntent 都不一样
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                    this, getNextRequestCode(), new Intent(StopUploadLocationReceiver.ACTION_STOP_UPLOAD_LOCATION), PendingIntent.FLAG_IMMUTABLE);
            mRemoteView.setOnClickPendingIntent(R.id.btn_stop, stopPendingIntent);
        }
        return mRemoteView;
    }

    /**
     * 获取 RemoteViews 数据配置
     *
     * @return {@link RemoteViewConfigBean}
     */
    private RemoteViewConfigBean getRemoteViewConfig() {
        // The small icon is fixed here and serves as both the status bar icon and the image in the
        // custom layout.
        RemoteViewConfigBean remoteViewConfigBean = new RemoteViewConfigBean(R.mipmap.logo);
        remoteViewConfigBean.setTitle("正在后台定位");
        StringBuilder contentBuilder = new StringBuilder();
        // hasRightLocation decides between coordinates formatted by the shared CommonUtils decimal
        // format and placeholder text while no valid fix exists.
        if (AppLocationHolder.get().hasRightLocation()) { // 有位置信息
            contentBuilder.append("纬度:").append(CommonUtils.mDecimalFormat.format(AppLocationHolder.get().getLatitude()))
                    .append("\n")
                    .append("经度:").append(CommonUtils.mDecimalFormat.format(AppLocationHolder.get().getLongitude()));
        } else {
            contentBuilder.append("纬度:正在定位中...")
                    .append("\n")
                    .append("经度:正在定位中...");
        }
        remoteViewConfigBean.setContent(contentBuilder.toString());
        StringBuilder timestampBuilder = new StringBuilder();
        // lastUploadSuccessMillis stays -1 until uploadLocation sees a success, so elapsed time is
        // only formatted after one.
        if (lastUploadSuccessMillis < 0) { // 还未成功上传
            timestampBuilder.append("暂未更新");
        } else {
            String pastTimeFormat = TimeUtils.formatPastMillis(System.currentTimeMillis() - lastUploadSuccessMillis);
            // An empty result from formatPastMillis gives plain 已更新; otherwise the elapsed text is
            // followed by 前已更新.
            if (TextUtils.isEmpty(pastTimeFormat)) {
                timestampBuilder.append("已更新");
            } else {
                timestampBuilder.append(pastTimeFormat).append("前已更新");
            }
        }
        remoteViewConfigBean.setTimestamp(timestampBuilder.toString());
        return remoteViewConfigBean;
    }

    /**
     * 上传位置信息
     */
    private void uploadLocation() {
        // Called once a second by the upload ticker, this sends only when a valid fix exists and
        // the local clock reads second 0 of a minute divisible by 3, e.g. 10:03:00 or 10:06:00 but
        // not 10:04:00, so uploads fall on three-minute marks.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        boolean hasRightLocation = AppLocationHolder.get().hasRightLocation();
        boolean isTimeRight = calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MINUTE) % 3 == 0;
        if (hasRightLocation && isTimeRight) {
            double lat = AppLocationHolder.get().getLatitude();
            double lng = AppLocationHolder.get().getLongitude();
            // Longitude comes first as x; Locale.CHINA keeps a dot as the decimal separator, and
            // %f gives six places, so lng 116.4 and lat 39.9 yield POINT(116.400000 39.900000).
            String trajectoryPoint = String.format(Locale.CHINA, "POINT(%f %f)", lng, lat); // POINT(x1 y1) => POINT(经度 纬度)
            DevLogger.d(trajectoryPoint);
            try {
                JSONObject jsonObject = new JSONObject();
                // Epoch seconds as a string, truncated by integer division: 1234567 ms becomes
                // "1234".
                jsonObject.put("startTimeTs", String.valueOf(System.currentTimeMillis() / 1000));
                jsonObject.put("trajectoryPoint", trajectoryPoint);
                DevLogger.d("准备上传的位置信息 = " + jsonObject.toString());
                NetworkManager.addTrajectory(jsonObject.toString(), new JsonCallback<ObjectDataBean>(ObjectDataBean.class) {

                    @Override
                    public void onSuccess(Response<ObjectDataBean> response) {
                        // Only a non-null body with status 0 counts as success; the next
                        // notification update then shows the time since this moment.
                        if (response != null && response.body() != null && response.body().getStatus() == 0) {
                            lastUploadSuccessMillis = System.currentTimeMillis(); // 上次成功上传的位置信息
                            DevLogger.d("上传成功！");
                        } else {
                            // The retry calls uploadLocation again, which repeats the location and
                            // clock checks, so it resends only while those checks still pass.
                            DevLogger.e("上传失败！ ==> " + (response == null ? "" : response.message()));
                            // 上传失败 再次上传
                            uploadLocation();
                        }
                    }

                    @Override
                    public void onError(Response<ObjectDataBean> response) {
                        super.onError(response);
                        DevLogger.e("上传失败！ ==> " + response.message());
                        // 上传失败 再次上传
                        uploadLocation();
                    }

                });
            } catch (JSONException e) {
                // A JSON failure is printed and nothing is sent; the next qualifying tick tries
                // again.
                e.printStackTrace();
            }
        }
    }

    // ==========
    // = 操作函数 =
    // ==========

    /**
     * 获取 WakeLock 服务，保持服务运行直到WakeLock被释放
     */
    private void startWakeLock() {
        // Failures are caught and printed, so the service still starts without the lock.
        try {
            // A repeated start request releases the lock it took before.
            stopWakeLock();
            // 获取 PowerManager.WakeLock
            PowerManager powerManager = (PowerManager) BaseApp.get().getContext().getSystemService(POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UploadLocationService");
            // Not reference counted, so the single release in stopWakeLock frees it however many
            // times acquire ran.
            mWakeLock.setReferenceCounted(false);
            // No timeout is given, so the lock stays held until stopWakeLock releases it.
            mWakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动广播接收器
     */
    private void startReceiver() {
        // A failed registration is printed and swallowed, so start continues without the stop
        // receiver.
        try {
            // 构建意图过滤器
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StopUploadLocationReceiver.ACTION_STOP_UPLOAD_LOCATION);
            // The stop button's broadcast carries only this action, so this filter is what lets it
            // reach the receiver.
            registerReceiver(mStopReceiver, intentFilter); // 注册接收器
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动 MediaPlayer 循环播放无声音频
     */
    private void startMediaPlayer() {
        // Exceptions are caught and printed, so a failure to set up playback does not reach the
        // caller.
        try {
            // 播放 raw 文件下 no_audio 文件
            mMediaPlayer = MediaPlayer.create(BaseApp.get().getContext(), R.raw.no_audio);
            mMediaPlayer.setLooping(true);
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.setOnCompletionListener(mp -> Log.e(TAG, "MediaPlayer Completion"));
                mMediaPlayer.start(); // 播放
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动腾讯地图定位
     */
    private void startTencentLocation() {
        // Starts the shared location holder whose position getRemoteViewConfig and uploadLocation
        // both read.
        AppLocationHolder.get().startAppLocation();
    }

    /**
     * 开始循环上传定位
     */
    private void startUploadLocation() {
        // A repeated start request disposes the ticker it started before.
        stopUploadLocation();
        // 创建任务，立即开始执行，循环间隔为 1 秒
        mUploadLocationDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                // 在新线程中执行任务
                .subscribeOn(Schedulers.newThread())
                // 回收数据到主线程中
                .observeOn(AndroidSchedulers.mainThread())
                // 任务执行回调
                .subscribe(aLong -> {
                    // 上传位置信息
                    uploadLocation();
                });
    }

    /**
     * 开始 Notification
     */
    private void startNotification() {
        // Channels exist only from Android O; below it, NotificationCompat ignores the channel id
        // passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel((new NotificationChannel(
                    CHANNEL_ID_UPLOAD_LOCATION,
                    CHANNEL_NAME_UPLOAD_LOCATION,
                    NotificationManager.IMPORTANCE_LOW)
            ));
        }
        // A repeated start request disposes the ticker it started before.
        if (mNotificationDisposable != null) {
            mNotificationDisposable.dispose();
        }
        // 创建任务，立即开始执行，循环间隔为 1 秒
        mNotificationDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                // 在新线程中执行任务
                .subscribeOn(Schedulers.newThread())
                // 回收数据到主线程中
                .observeOn(AndroidSchedulers.mainThread())
                // 任务执行回调
                .subscribe(aLong -> {
                    // 更新前台服务通知
                    updateForegroundService();
                });
    }

    /**
     * 释放 WakeLock
     */
    private void stopWakeLock() {
        try {
            // The null check makes a repeated call harmless, and clearing the field lets
            // startWakeLock call this before taking a new lock.
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止广播接收器
     */
    private void stopReceiver() {
        try {
            // unregisterReceiver throws if the receiver was never registered, for example after
            // startReceiver failed; the catch absorbs that.
            unregisterReceiver(mStopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止 MediaPlayer
     */
    private void stopMediaPlayer() {
        try {
            // Stopped, then released, and the field cleared so that a second call does nothing.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop(); // 停止播放
                mMediaPlayer.release(); // 释放占用的资源
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放腾讯地图定位信息
     */
    private void stopTencentLocation() {
        AppLocationHolder.get().stopAppLocation();
    }

    /**
     * 停止任务
     */
    private void stopUploadLocation() {
        try {
            // The isDisposed check lets this run both before a new ticker is created and again in
            // onDestroy.
            if (mUploadLocationDisposable != null && !mUploadLocationDisposable.isDisposed()) {
                mUploadLocationDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止 Notification
     */
    private void stopNotification() {
        try {
            if (mNotificationDisposable != null && !mNotificationDisposable.isDisposed()) {
                mNotificationDisposable.dispose();
            }
            // Passing true also removes the notification as the service leaves foreground state.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven by start requests.
        return null;
    }

}
