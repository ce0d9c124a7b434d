package com.nordevo.firereporter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start, not a test: runs the app as the phone would (`mvn -q test -Dtest=StartApp`). Starts
 * the stand-in server, launches the manifest's launcher activity, allows what it asks, follows it to
 * the first screen after the splash, prints that screen's texts and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.startServer();
        try {
            AppRunner.allowAllAndLocate();
            Activity splash = AppRunner.launch();
            System.out.println("Launched: " + splash.getClass().getName());
            Activity screen = AppRunner.next(15_000);
            AppRunner.run(1_000);
            System.out.println("Shown: " + (screen == null ? "(still the splash)" : screen.getClass().getName()));
            Activity shown = screen == null ? splash : screen;
            System.out.println("Texts: " + AppRunner.visibleTexts(shown));
            System.out.println("Screenshot: " + screenshot(shown, new File("target/start.png")));
        } finally {
            StandInServer.stop();
        }
    }

    static String screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
