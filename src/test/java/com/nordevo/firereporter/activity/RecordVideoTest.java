/*
 * Checks the toolbox's video recording from end to end. The main screen starts RecorderActivity
 * for a result with the output path in "VideoOutPutPath". The test builds that activity itself,
 * inspects its MediaRecorder through Robolectric's shadow, writes the file, then feeds the result
 * back to the main screen and reads the toast. A second test denies the camera and microphone
 * permissions, answers the permission request with refusals, and checks that no started activity
 * carries an output path.
 */
package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.pelviren.video.RecorderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Record a video from the toolbox. RecorderActivity records into the file named in
 * "VideoOutPutPath" and the result is told; without the permissions the app says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    @Before
    public void setUp() throws Exception {
        // Started for the logins in each test and stopped in tearDown.
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void recordingIsSavedAndTold() throws Exception {
        Activity main = AppRunner.loginAs("guest", "guest123");
        main.findViewById(R.id.ib_toolbox).performClick();
        main.findViewById(R.id.tool_record_video).performClick();
        AppRunner.run(300);
        // Takes the next activity the main screen started for a result; its intent carries both
        // the output path and the target component.
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        String path = start.intent.getStringExtra("VideoOutPutPath");
        // into the phone's storage
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FirePoint_Video.mp4").getPath(), path);
        assertEquals(RecorderActivity.class.getName(), start.intent.getComponent().getClassName());

        // the recorder screen: once its preview surface exists it records camera and microphone into the file
        ActivityController<RecorderActivity> recorder = Robolectric.buildActivity(RecorderActivity.class, start.intent).setup();
        // The preview is taken as the first child of the recorder's content view, so this depends
        // on the recorder placing its SurfaceView there first.
        SurfaceView preview = (SurfaceView) ((android.view.ViewGroup) recorder.get().findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric creates no real surface, so each registered callback is told that the
        // surface now exists; the checks below expect recording to have begun after this.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // mRecorder is private, so it is read by reflection to reach its Robolectric shadow.
        java.lang.reflect.Field field = RecorderActivity.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        ShadowMediaRecorder media = shadowOf((MediaRecorder) field.get(recorder.get()));
        assertEquals(path, media.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, media.getAudioSource());
        // the device's encoder writes the video
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // a tap on the picture ends the recording
        preview.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder.get()).getResultCode());
        assertEquals(true, recorder.get().isFinishing());
        // The recorder's result is delivered to the main screen by hand, with the original
        // starting intent so it matches the pending request.
        shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, new Intent());
        AppRunner.run(200);
        assertEquals("视频保存成功！ " + path, ShadowToast.getTextOfLatestToast());

        // a recording that produced no file is told as a failure
        main.findViewById(R.id.tool_record_video).performClick();
        AppRunner.run(300);
        start = shadowOf(main).getNextStartedActivityForResult();
        // The file written earlier is not removed here; only the cancelled result is fed back.
        shadowOf(main).receiveResult(start.intent, Activity.RESULT_CANCELED, new Intent());
        AppRunner.run(200);
        assertEquals("视频保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionsTheAppSaysSo() throws Exception {
        Activity main = AppRunner.loginAs("guest", "guest123");
        // The permissions are denied at the application level, so the main screen's check fails
        // and it has to ask for them.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        main.findViewById(R.id.ib_toolbox).performClick();
        main.findViewById(R.id.tool_record_video).performClick();
        AppRunner.run(300);
        // the permissions are asked; the user refuses
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Both permissions are asked in one request, audio before camera, and the order is part of
        // the check.
        assertEquals(java.util.List.of(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), java.util.Arrays.asList(request.requestedPermissions));
        // Robolectric shows no dialog, so the refusal is delivered by calling the callback with
        // the request's own code and permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppRunner.run(300);
        assertEquals("没有权限，无法使用该功能", ShadowToast.getTextOfLatestToast());
        // Drains every activity started for a result; none may carry an output path, although
        // starts without one pass.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertNull("no recording without the permissions", started.intent.getStringExtra("VideoOutPutPath"));
        }
    }
}
