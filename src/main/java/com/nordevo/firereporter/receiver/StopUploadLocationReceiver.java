/*
 * Stops UploadLocationService whenever a broadcast arrives, if ServiceUtils reports it running;
 * the intent's contents are not read. The service registers it for the action that its
 * notification's stop button sends.
 */
package com.nordevo.firereporter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordevo.firereporter.service.UploadLocationService;

import dev.utils.app.ServiceUtils;

public class StopUploadLocationReceiver extends BroadcastReceiver {

    public static final String ACTION_STOP_UPLOAD_LOCATION = "ACTION_STOP_UPLOAD_LOCATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果服务正在运行
        if (ServiceUtils.isServiceRunning(UploadLocationService.class)) {
            // 停止服务
            ServiceUtils.stopService(UploadLocationService.class);
        }
    }
}
