package com.pelviren.photo.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.pelviren.photo.watermark.WaterMarkConfig;
import com.pelviren.photo.watermark.WaterMarkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Job 21: GridPhotoAdapter in VIEW mode shows remote pictures, without delete buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridPhotoAdapterTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void viewModeShowsRemotePicturesWithoutDelete() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] jpeg = Files.readAllBytes(AppRunner.photo(new File(activity.getCacheDir(), "a.jpg"), null, null, null).toPath());
        mServer.putFile("/files/photos/a.jpg", jpeg);
        mServer.putFile("/files/photos/b.jpg", jpeg);
        List<String> urls = Arrays.asList(NetworkManager.getFileServerUrl() + "/files/photos/a.jpg",
                NetworkManager.getFileServerUrl() + "/files/photos/b.jpg");

        RecyclerView grid = new RecyclerView(activity);
        activity.setContentView(grid);
        List<Integer> clicked = new ArrayList<>();
        GridPhotoAdapter adapter = new GridPhotoAdapter(GridPhotoAdapter.AdapterType.VIEW, new NoWaterMark())
                .setOnItemClickListener((paths, position) -> clicked.add(position))
                .setRemotePathList(urls)
                .attachRecyclerView(grid);
        AppRunner.run(200);

        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            GridPhotoAdapter.GridPhotoHolder tile = (GridPhotoAdapter.GridPhotoHolder) grid.findViewHolderForAdapterPosition(i);
            assertEquals(View.GONE, tile.getDelete().getVisibility());
            ImageView photo = tile.getPhoto();
            // the placeholder first, then the picture from the server (its green)
            assertTrue(AppRunner.runUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                    && isPhotoGreen(((BitmapDrawable) photo.getDrawable()).getBitmap()), 10_000));
        }
        grid.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
        adapter.onDestroy();
    }

    private static boolean isPhotoGreen(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - 120) < 8 && Math.abs(Color.green(pixel) - 160) < 8 && Math.abs(Color.blue(pixel) - 90) < 8;
    }

    /** Pictures shown as they are. */
    private static class NoWaterMark extends WaterMarkConfig {
        @Override
        public WaterMarkType getWaterMarkType() {
            return WaterMarkType.NONE;
        }

        @Override
        public double getLatitude(File image) {
            return 0;
        }

        @Override
        public double getLongitude(File image) {
            return 0;
        }

        @Override
        public String getAddress(double latitude, double longitude) {
            return null;
        }

        @Override
        public String getDateTime(File image) {
            return null;
        }
    }
}
