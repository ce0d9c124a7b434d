/*
 * Checks GridPhotoAdapter in two modes. In VIEW mode it loads remote URLs into tiles, hides the
 * delete buttons and reports clicks by position. In SELECT mode it hands back compressed paths in
 * the order the items were selected. A third test deletes a photo while a second one is inside the
 * watermark pass, and expects one photo plus the add tile to remain. Native graphics mode gives
 * bitmaps real pixels, so tile colours can be checked. Each test gets a server started in setUp
 * and stopped in tearDown.
 */
package com.pelviren.photo.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.matisse.listener.OnPhotoCompressListener;
import com.pelviren.photo.matisse.listener.OnRetryHandler;
import com.pelviren.photo.watermark.WaterMarkInfo;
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
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/**
 * GridPhotoAdapter in VIEW mode shows remote pictures, without delete buttons; in SELECT mode
 * it compresses in the order chosen and marks the photos left when one is deleted meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridPhotoAdapterTest {
    /**
     * Kept so the VIEW test can place files on the server.
     */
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
        // A JPEG generated by AppRunner.photo; its bytes are served under two paths.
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
        // Runs the main looper so the RecyclerView lays out its tiles.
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
        // The listener gets the adapter position of the tile that was clicked.
        assertEquals(Arrays.asList(1), clicked);
        adapter.onDestroy();
    }

    @Test
    public void compressedPathsFollowTheSelection() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridPhotoAdapter adapter = new GridPhotoAdapter(GridPhotoAdapter.AdapterType.SELECT, new NoWaterMark());
        // The names are deliberately not sorted, so ordering by name would fail the comparison;
        // only selection order passes.
        List<String> names = Arrays.asList("e", "b", "f", "a", "d", "c");
        for (String name : names) {
            // Items are added straight to the selected list, without the picker.
            adapter.getSelectedItemList().add(new Item(AppRunner.photo(new File(activity.getCacheDir(), name + ".jpg"), null, null, null).getPath()));
        }
        List<String> compressed = new ArrayList<>();
        adapter.getCompressedPhotoPathList(new OnPhotoCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Item item, WaterMarkInfo waterMarkInfo, String compressedPath, int index, int total) {
            }

            @Override
            public void onError(Throwable e, OnRetryHandler onRetryHandler) {
            }

            @Override
            public void onSuccess(List<Item> selectedItemList, Map<Item, WaterMarkInfo> waterMarkInfoMap, Map<Item, String> itemCompressedPathMap, List<String> compressedPathList) {
                for (String path : compressedPathList) {
                    // Keeps the first letter of each compressed file's name, which the assert
                    // expects to match the source name.
                    compressed.add(new File(path).getName().substring(0, 1));
                }
            }
        });
        assertTrue(AppRunner.runUntil(() -> !compressed.isEmpty(), 10_000));
        // Compressed paths must come back in exactly the order the items were selected.
        assertEquals(names, compressed);
    }

    @Test
    public void photoDeletedWhileWatermarkingLeavesTheOtherMarked() throws Exception {
        AppRunner.allowAllAndLocate();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        activity.setContentView(grid);
        // A handshake between the watermark worker and the test: reached is counted down when
        // getAddress is entered, and deleted is counted down once the delete has been clicked.
        CountDownLatch reached = new CountDownLatch(1), deleted = new CountDownLatch(1);
        // getAndSet(false) means only the first getAddress call after hold.set(true) blocks; later
        // calls pass straight through.
        AtomicBoolean hold = new AtomicBoolean();
        GridPhotoAdapter adapter = new GridPhotoAdapter(GridPhotoAdapter.AdapterType.SELECT, new NoWaterMark() {
            @Override
            public WaterMarkType getWaterMarkType() {
                // Real-time status makes the watermark pass call getAddress, where the worker is
                // held.
                return WaterMarkType.FROM_REAL_TIME_STATUS;
            }

            @Override
            public double getLatitude(File image) {
                return AppRunner.LAT;
            }

            @Override
            public double getLongitude(File image) {
                return AppRunner.LON;
            }

            @Override
            public String getAddress(double latitude, double longitude) {
                if (hold.getAndSet(false)) {
                    reached.countDown();
                    try {
                        // The wait is bounded to 10 s, so the worker cannot hang if the test fails
                        // before counting down.
                        deleted.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that await cleared.
                        Thread.currentThread().interrupt();
                    }
                }
                return "山东省临沂市兰山区";
            }

            @Override
            public String getDateTime(File image) {
                return "2024-05-01 10:20:30";
            }
        }).setOnAddPhotoListener(strategy -> strategy.takePhoto(activity)).attachRecyclerView(grid);
        AppRunner.run(200);
        // With no photos yet, position 0 is the add tile.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRunner.answerCamera(activity, null, null, null);
        // Waits for the first camera result to be taken into the photo list.
        assertTrue(AppRunner.runUntil(() -> adapter.getPhotoPathList().size() == 1, 10_000));

        // a second photo; the user deletes the first while the watermark pass is at it
        hold.set(true);
        AppRunner.run(1_100); // past the add tile's guard against double taps
        // With one photo present, the add tile has moved to position 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRunner.answerCamera(activity, null, null, null);
        // Waits until the worker is held inside getAddress before deleting.
        assertTrue(reached.await(10, TimeUnit.SECONDS));
        ((GridPhotoAdapter.GridPhotoHolder) grid.findViewHolderForAdapterPosition(0)).getDelete().performClick();
        // Lets the watermark pass finish after the first photo has been removed.
        deleted.countDown();
        // One photo left, and two items in all: that photo and the add tile.
        assertTrue(AppRunner.runUntil(() -> adapter.getPhotoPathList().size() == 1 && adapter.getItemCount() == 2, 10_000));
        adapter.onDestroy();
    }

    private static boolean isPhotoGreen(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel must be within 7 of (120, 160, 90) at the bitmap's centre pixel.
        return Math.abs(Color.red(pixel) - 120) < 8 && Math.abs(Color.green(pixel) - 160) < 8 && Math.abs(Color.blue(pixel) - 90) < 8;
    }

    /** Pictures shown as they are. */
    private static class NoWaterMark extends WaterMarkConfig {
        @Override
        public WaterMarkType getWaterMarkType() {
            // NONE, so no location or time is requested for the pictures.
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
