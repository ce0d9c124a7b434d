package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.DownloadUtils;
import com.nordevo.firereporter.apputil.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

/** The daily report, from the main map's button to the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void downloadsTheChosenReportIntoTheFolderAndOpensIt() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        View button = main.findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        DialogFragment[] list = new DialogFragment[1];
        // The dialog fragment is added only after the list request returns, so the fragment
        // manager is polled for up to ten seconds. The one-element array lets the lambda hand the
        // found fragment out.
        AppRunner.runUntil(() -> (list[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("FileListDialog")) != null, 10_000);
        // Lets the RecyclerView lay out its rows, since its child count is zero until layout has
        // run.
        AppRunner.run(100);

        // newest first, each with its time; the server lists them in another order
        RecyclerView rows = list[0].getDialog().findViewById(R.id.rv_file_list);
        // Row i is expected to be dated i days before today: row 0 today's, row 1 yesterday's, row
        // 2 the day before. The name uses the full date and the time label uses month/day followed
        // by a fixed 08:00.
        assertEquals(3, rows.getChildCount());
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 3; i++) {
            assertEquals("临沂市火情日报" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()),
                    text(rows.getChildAt(i), R.id.tv_name));
            assertEquals("更新时间：" + new SimpleDateFormat("MM/dd", Locale.CHINA).format(day.getTime()) + " 08:00",
                    text(rows.getChildAt(i), R.id.tv_time));
            // Steps the calendar back one day so the next row is compared with the previous date.
            day.add(Calendar.DAY_OF_MONTH, -1);
        }

        // yesterday's report: confirm, then the folder picker answers with its folder
        rows.getChildAt(1).performClick();
        // Gives the row's click handler a turn of the looper to show the confirmation dialog.
        AppRunner.run(100);
        AlertDialog ask = (AlertDialog) AppRunner.shownDialog("确定要下载文件吗？");
        assertEquals("确定要下载文件吗？", text(ask.getWindow().getDecorView(), android.R.id.message));
        // Drains the results-awaited starts already recorded on the main activity's shadow, so the
        // next one read after the confirmation is the picker's. Without this an earlier login-time
        // intent would be read instead.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the starts of the login, already followed
        }
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.run(100);
        // The positive button is expected to start the picker for a result; its intent is kept so
        // the result can be delivered against the same request.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LFilePickerActivity.class.getName(), pick.getComponent().getClassName());
        File folder = new File(Environment.getExternalStorageDirectory(), "Reports");
        // mkdirs returns false if the folder already exists, so this also proves the folder starts
        // empty and that listFiles later sees only this download.
        assertTrue(folder.mkdirs());
        // Building the picker from the captured intent makes it use the options the app set. The
        // folder entry is listed with a trailing slash, and tapping it and then the select button
        // sets the picker's result.
        Activity picker = Robolectric.buildActivity(LFilePickerActivity.class, pick).setup().get();
        clickText(picker.getWindow().getDecorView(), "Reports/");
        clickText(picker.getWindow().getDecorView(), "选择此文件夹");
        // Hands the picker's result code and intent to the main activity as if the picker had
        // finished, which is what starts the download.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the download, its progress, then the offer to open the PDF
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog must already be showing when the result is delivered, before any
        // download has completed.
        assertTrue(progress.isShowing());
        // The dialog hides itself when the download ends; the wait is capped at ten seconds.
        AppRunner.runUntil(() -> !progress.isShowing(), 10_000);
        assertEquals("下载完成", shadowOf(progress).getMessage().toString());
        File[] saved = folder.listFiles();
        // Exactly one file in the fresh folder means a single download with no leftover temporary
        // file.
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/daily/report-2.pdf").toPath()),
                Files.readAllBytes(saved[0].toPath()));
        // The offer to open the file is a separate dialog, found by its message text.
        AlertDialog open = (AlertDialog) AppRunner.shownDialog("文件下载完成，是否打开？");
        assertEquals("文件下载完成，是否打开？", text(open.getWindow().getDecorView(), android.R.id.message));
        open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.run(100);
        // The viewer is started without a result, so it is read from the plain started-activity
        // list.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // A content scheme shows the PDF is handed over through a content URI rather than a raw
        // file path. The path suffix ties that URI to the saved file's name.
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith(saved[0].getName()));
    }

    @Test
    public void systemDownloadGoesToTheSharedDownloadFolder() throws Exception {
        AppRunner.allowAllAndLocate();
        new DownloadUtils(AppRunner.app()).download("http://127.0.0.1:4096/files/apk/firereporter-1.0.2.apk", "firereporter.apk");
        DownloadManager manager = (DownloadManager) AppRunner.app().getSystemService(Context.DOWNLOAD_SERVICE);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // getRequest(0) is the first request enqueued. Its destination must be the public
        // Downloads folder joined with the file name passed to download.
        assertEquals(Uri.fromFile(new File(folder, "firereporter.apk")), shadowOf(shadowOf(manager).getRequest(0)).getDestination());
    }

    @Test
    public void onlyCityLevelUsersGetTheButton() throws Exception {
        AppRunner.allowAllAndLocate();
        // a county (the guest's) and the province: no daily report
        for (int admCode : new int[]{371302, 370000}) {
            // Each pass stores the code before building a fresh MainActivity, so the activity's
            // setup sees that code and no state carries over from the previous pass.
            SpUtil.putInt(AppRunner.app(), "admCode", admCode);
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.GONE, main.findViewById(R.id.btn_download).getVisibility());
        }
    }

    private static String text(View root, int id) {
        // Assumes the view with this id exists under root and is a TextView; otherwise the call
        // fails with a NullPointerException or ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the button or list row showing this text. */
    private static boolean clickText(View view, String text) {
        // Depth-first search that stops at the first match. A ListView is tested before the
        // general ViewGroup case and matched through its adapter items' string forms rather than
        // its child views, so rows outside the visible area still match. performItemClick is
        // passed a null view and uses the position as the id.
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            for (int i = 0; i < listView.getCount(); i++) {
                if (text.equals(String.valueOf(listView.getItemAtPosition(i)))) {
                    return listView.performItemClick(null, i, i);
                }
            }
        } else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Buttons are TextView subclasses, so this branch also matches a button by its label.
            return view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False lets the caller's loop go on to the next sibling; the top-level result is false
        // when nothing in the tree matched.
        return false;
    }
}
