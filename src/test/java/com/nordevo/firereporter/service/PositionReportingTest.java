/*
 * Checks that logging in starts UploadLocationService, and that the service's foreground
 * notification shows the position and how long ago the last upload was. It also checks that one
 * upload reaches the StandInServer around a three-minute boundary of the device clock, and that
 * stopping and destroying the service leaves no foreground notification and no held wake lock.
 * Each test gets a server started in setUp and stopped in tearDown. Tests shift the default time
 * zone to move the device's local clock, and tearDown restores it. The helpers inflate or parcel
 * the last foreground notification's RemoteViews.
 */
package com.nordevo.firereporter.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.StandInServer;

/** An investigator's position is reported in the background until the notification's stop. */
@RunWith(RobolectricTestRunner.class)
public class PositionReportingTest {
    /**
     * Captured when the test instance is built, before any test shifts the zone, so tearDown can
     * put it back and a shifted clock does not leak into later tests in the same JVM.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        // The handle is kept because reportsEachThirdMinuteUntilStopped reads the trajectories
        // this server received.
        mServer = StandInServer.start();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        StandInServer.stop();
    }

    @Test
    public void reportsEachThirdMinuteUntilStopped() throws Exception {
        AppRunner.loginAs("inspector", "fire2024");
        // Robolectric only records the startService call from login, so the service is built by
        // hand below from this recorded intent.
        Intent started = shadowOf(AppRunner.app()).getNextStartedService();
        assertEquals(UploadLocationService.class.getName(), started.getComponent().getClassName());

        // the system runs it
        long firstTick = Instant.now().toEpochMilli();
        // Built with the recorded intent so the service sees what login sent; startCommand(0, 1)
        // is flags 0 and startId 1.
        ServiceController<UploadLocationService> controller = Robolectric.buildService(UploadLocationService.class, started)
                .create().startCommand(0, 1);
        // Makes the ActivityManager shadow list the service as running, as it would be after a
        // real start.
        running(true);
        // the device's clock stands 3 s before a third minute, the 1 s ticks in the middle of their seconds
        long tick = firstTick + 3_000;
        // The offset makes local time at tick a multiple of 180 000 ms plus 500. For example, tick
        // 1 000 000 gives floorMod(-999 500, 180 000) = 80 500, and local time 1 080 500 = 6·180
        // 000 + 500. At firstTick the local time is therefore 2.5 s before a boundary. floorMod
        // keeps the offset in 0..179 999, so the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(500 - tick, 180_000L), "device"));
        // Only half a second in, so no tick has reached the boundary yet and nothing should have
        // been uploaded.
        AppRunner.run(500);
        View shown = notificationView(controller.get());
        assertEquals("正在后台定位", text(shown, R.id.tv_title));
        assertEquals("纬度:35.050000\n经度:118.350000", text(shown, R.id.tv_content));
        // This is the timestamp text shown before the first upload.
        assertEquals("暂未更新", text(shown, R.id.tv_timestamp));
        assertTrue(mServer.getTrajectories().isEmpty());

        // Waits up to 6 s of run time for the first trajectory, which should arrive with the tick
        // that crosses the local three-minute boundary.
        assertTrue(AppRunner.runUntil(() -> !mServer.getTrajectories().isEmpty(), 6_000));
        // Runs on past the first upload so that a repeated upload on later 1 s ticks would show up
        // as a second entry.
        AppRunner.run(2_500);
        List<JSONObject> sent = mServer.getTrajectories();
        assertEquals(1, sent.size());
        assertEquals(118.35, sent.get(0).getDoubleValue("longitude"), 1e-9);
        assertEquals(35.05, sent.get(0).getDoubleValue("latitude"), 1e-9);
        shown = notificationView(controller.get());
        // The actual text is passed as the message so a failure shows what was displayed; the
        // pattern takes exactly one digit of seconds.
        assertTrue(text(shown, R.id.tv_timestamp), text(shown, R.id.tv_timestamp).matches("\\d秒前已更新"));

        // the stop button
        shown.findViewById(R.id.btn_stop).performClick();
        // Lets the click's handling run before looking for the recorded stopService.
        AppRunner.run(100);
        Intent stopped = shadowOf(AppRunner.app()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(UploadLocationService.class.getName(), stopped.getComponent().getClassName());
        // Robolectric does not destroy a stopped service by itself, so the test destroys it as the
        // system would and then empties the running list.
        controller.destroy();
        running(false);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    @Test
    public void notificationPermissionIsAskedBeforeTheServiceStarts() throws Exception {
        AppRunner.allowAllAndLocate();
        // Denied after allowAllAndLocate, so notification posting is the only missing permission.
        shadowOf(AppRunner.app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppRunner.launch();
        Activity login = AppRunner.next(15_000);
        ((TextView) login.findViewById(R.id.et_login_username)).setText("inspector");
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("fire2024");
        login.findViewById(R.id.bt_login_submit).performClick();
        Activity main = AppRunner.next(15_000);
        AppRunner.run(500);

        // The latest request made by the main activity must be for notifications alone, and no
        // service may have been started yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        assertNull(shadowOf(AppRunner.app()).getNextStartedService());
        // the user refuses: said, and the service starts all the same
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Lets the denial's handling show its toast and start the service before the asserts.
        AppRunner.run(200);
        assertEquals("获取通知权限失败，无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertEquals(UploadLocationService.class.getName(), shadowOf(AppRunner.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aSecondStartLeavesNothingRunningAfterStop() throws Exception {
        AppRunner.allowAllAndLocate();
        // the device's clock stands half a minute into the minute after an upload minute
        TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(90_000 - System.currentTimeMillis(), 180_000L), "device"));
        ServiceController<UploadLocationService> controller = Robolectric.buildService(UploadLocationService.class).create().startCommand(0, 1);
        // The wake lock taken by the first start is kept so the test can check it is released,
        // even after the second start has taken its own.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A second start of the same instance, with startId 2.
        controller.startCommand(0, 2);
        AppRunner.run(1_500);
        // the notification's view stays the same size from second to second
        int size = parcelSize(controller.get());
        AppRunner.run(2_000);
        assertEquals(size, parcelSize(controller.get()));

        controller.destroy();
        AppRunner.run(2_000);
        // Both the first start's lock and the latest one must be released after destroy.
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    /**
     * Byte size of the last foreground notification's content RemoteViews when written to a
     * Parcel; the parcel is recycled back to the pool.
     */
    private static int parcelSize(UploadLocationService service) {
        Parcel parcel = Parcel.obtain();
        shadowOf(service).getLastForegroundNotification().contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    /** What the system's running-services list says about the service. */
    private static void running(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(AppRunner.app(), UploadLocationService.class);
        ActivityManager am = (ActivityManager) AppRunner.app().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole list the shadow reports, so passing false removes the service entry.
        shadowOf(am).setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    private static View notificationView(UploadLocationService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Applies the RemoteViews into a throwaway parent so the test can find its views by id.
        return notification.contentView.apply(AppRunner.app(), new FrameLayout(AppRunner.app()));
    }

    private static String text(View root, int id) {
        // Assumes the id names a TextView in the inflated tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
