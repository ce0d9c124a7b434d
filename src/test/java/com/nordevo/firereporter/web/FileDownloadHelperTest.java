package com.nordevo.firereporter.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lzy.okgo.model.Response;
import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.network.web.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** FileDownloadHelper keeps what it downloaded and hands it out again without a request. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadHelperTest {
    private static final String APK = "/files/apk/firereporter-1.0.2.apk";

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AppRunner.allowAllAndLocate();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void downloadIsStoredAndServedFromTheIndexAfterwards() throws Exception {
        String url = NetworkManager.getFileServerUrl() + APK;
        byte[] served = Files.readAllBytes(new File("stubs/server/data" + APK).toPath());
        FileDownloadHelper helper = new FileDownloadHelper();

        // the first call downloads into <storage>/FirereporterDownloadFile/Apks/<last segment>
        File first = download(helper, url, null);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FirereporterDownloadFile/Apks/firereporter-1.0.2.apk"), first);
        assertArrayEquals(served, Files.readAllBytes(first.toPath()));

        // without the server: the stored file, with no request
        StandInServer.stop();
        assertEquals(first, download(helper, url, null));

        // once the file is gone it is fetched again, and the new place is the one remembered
        StandInServer.start();
        assertTrue(first.delete());
        File second = download(helper, url, "update.apk");
        assertEquals("update.apk", second.getName());
        StandInServer.stop();
        assertEquals(second, download(helper, url, "other.apk"));
    }

    /** The file onFinish hands over (null when it reports a failure). */
    private static File download(FileDownloadHelper helper, String url, String fileName) {
        List<File> finished = new ArrayList<>();
        SimpleFileCallback callback = new SimpleFileCallback() {
            @Override
            public void onFinish(boolean result, File file, Response<File> errorResp) {
                finished.add(result ? file : null);
            }
        };
        if (fileName == null) {
            helper.download(url, FileDownloadHelper.SubDirName_Apk, callback);
        } else {
            helper.download(url, FileDownloadHelper.SubDirName_Apk, fileName, callback);
        }
        assertTrue(AppRunner.runUntil(() -> !finished.isEmpty(), 10_000));
        return finished.get(0);
    }
}
