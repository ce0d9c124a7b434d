/*
 * Exercises the toolbox's watermark camera. AppRunner answers the first capture and returns the
 * saved photo, whose toast, EXIF position and EXIF time are checked. A second capture is
 * cancelled, and its failure toast is checked. Native graphics mode gives the app real bitmaps to
 * work on.
 */
package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.pelviren.photo.watermark.ExifInterfaceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/**
 * The toolbox's watermark photo. A capture is saved with its time and, as the camera wrote
 * none, the phone's position, and its path is told; a cancelled capture is told as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkPhotoTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void captureIsSavedWithPositionAndToldOrItsFailureTold() throws Exception {
        Activity main = AppRunner.loginAs("guest", "guest123");
        main.findViewById(R.id.ib_toolbox).performClick();
        main.findViewById(R.id.tool_water_mark).performClick();
        // AppRunner answers the camera request and returns the photo file the app saved.
        File photo = AppRunner.answerCamera(main, null, null, null);
        assertEquals("图片保存成功！ " + photo.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The position must be within 1e-5 degree of the located position; it comes from the
        // phone, because the camera wrote none.
        assertEquals(AppRunner.LAT, ExifInterfaceUtils.getLatitudeDouble(photo.getAbsolutePath()), 1e-5);
        assertEquals(AppRunner.LON, ExifInterfaceUtils.getLongitudeDouble(photo.getAbsolutePath()), 1e-5);
        assertTrue(ExifInterfaceUtils.getDateTimeString(photo.getAbsolutePath()) != null);

        // the user backs out of the camera
        main.findViewById(R.id.ib_toolbox).performClick();
        main.findViewById(R.id.tool_water_mark).performClick();
        AppRunner.run(200);
        // The second capture is not answered by AppRunner, so its request is taken directly and
        // must use the standard image capture action.
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // RESULT_CANCELED plays the user backing out of the camera, which must be told as a
        // failure.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent());
        AppRunner.run(200);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }
}
