/*
 * Exercises the query dialog opened from the toolbox. The date pickers, the city and county sheets
 * and the verified switch build a query whose matches are drawn in TmpOverlay while the normal
 * layers are switched off, and results are checked by toast count and marker codes. The helpers
 * drive the latest DatePickerDialog shown, setting a day some number of days before today on a
 * CHINA-locale calendar. Dates are compared as yyyy-MM-dd strings, so the time of day never
 * matters. The clear-result button turns the satellite and investigation layers back on.
 */
package com.nordevo.firereporter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

/** Query fire points by dates, area and the verified switch, shown in the query layer. */
@RunWith(RobolectricTestRunner.class)
public class QueryFirePointsTest {
    /**
     * Shared by both day overloads, so expected dates and picker limits are formatted with the
     * same pattern and locale.
     */
    private final SimpleDateFormat mDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void queryShowsMatchesAndClearBringsLayersBack() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        assertTrue(AppRunner.runUntil(() -> AppRunner.markers(main, "SatelliteOverlay").size() > 0, 10_000));

        QueryFirePointDialog dialog = open(main);
        // yesterday only: its unverified satellite point (13:30) is found, the verified one left out
        pick(dialog, R.id.tv_end_date, 1);
        // With start and end both one day back, the query covers yesterday only.
        pick(dialog, R.id.tv_start_date, 1);
        dialog.findViewById(R.id.tv_city).performClick();
        choose("临沂市");
        dialog.findViewById(R.id.query).performClick();

        // The toast count and the TmpOverlay marker list must agree on a single match.
        assertTrue(AppRunner.runUntil(() -> "查询到1个火点".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals("[FP0005]", AppRunner.markers(main, "TmpOverlay").toString());
        assertTrue(AppRunner.overlay(main, "TmpOverlay").isEnabled());
        // After a successful query the result layer is the one enabled, the satellite layer is off
        // and the dialog has been removed.
        assertFalse(AppRunner.overlay(main, "SatelliteOverlay").isEnabled());
        assertFalse(dialog.isAdded());

        View clear = main.findViewById(R.id.btn_clear_query_result);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing hides the button, turns the result layer off and turns the satellite and
        // investigation layers on again, with their markers still loaded.
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        assertFalse(AppRunner.overlay(main, "TmpOverlay").isEnabled());
        assertTrue(AppRunner.overlay(main, "SatelliteOverlay").isEnabled());
        assertTrue(AppRunner.overlay(main, "InvestigateOverlay").isEnabled());
        assertFalse(AppRunner.markers(main, "SatelliteOverlay").isEmpty());
    }

    @Test
    public void verifiedSwitchAndCountyNarrowTheQuery() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        QueryFirePointDialog dialog = open(main);

        // a county needs its city first
        dialog.findViewById(R.id.tv_county).performClick();
        // With no city chosen, the county tap only shows this toast and opens no sheet, so no
        // choose follows.
        assertEquals("请先选择市级", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.tv_city).performClick();
        choose("临沂市");
        dialog.findViewById(R.id.tv_county).performClick();
        choose("费县");
        // Each open builds a fresh dialog in which a single click turns the verified switch on.
        // The same holds for the second dialog below.
        dialog.findViewById(R.id.switch_fire_point_status).performClick();

        // verified points of 费县 up to now: one investigation, no field point
        dialog.findViewById(R.id.query).performClick();
        assertTrue(AppRunner.runUntil(() -> "查询到1个火点".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals("[FP0004]", AppRunner.markers(main, "TmpOverlay").toString());

        // the whole city up to yesterday, no start: two investigations and the older field point
        dialog = open(main);
        dialog.findViewById(R.id.switch_fire_point_status).performClick();
        dialog.findViewById(R.id.tv_city).performClick();
        choose("临沂市");
        pick(dialog, R.id.tv_start_date, 4);
        // A start date is picked and then cleared, so the query runs with no lower bound and only
        // the end date.
        dialog.findViewById(R.id.clear_start_date).performClick();
        pick(dialog, R.id.tv_end_date, 1);
        dialog.findViewById(R.id.query).performClick();
        assertTrue(AppRunner.runUntil(() -> "查询到3个火点".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // The wider range finds three points, and the marker count must equal the toast's count.
        assertEquals(3, AppRunner.markers(main, "TmpOverlay").size());
    }

    @Test
    public void datePickersStayWithinTodayAndTheOtherDate() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        QueryFirePointDialog dialog = open(main);

        // neither date can pass today
        assertEquals(day(0), day(picker(dialog, R.id.tv_end_date).getMaxDate()));
        assertEquals(day(0), day(picker(dialog, R.id.tv_start_date).getMaxDate()));
        // the start not past the end, the end not before the start
        pick(dialog, R.id.tv_end_date, 2);
        // Setting the end two days back caps the start picker at that day.
        assertEquals(day(2), day(picker(dialog, R.id.tv_start_date).getMaxDate()));
        pick(dialog, R.id.tv_start_date, 5);
        // A start five days back, earlier than the end, becomes the end picker's minimum and shows
        // in the start field in yyyy-MM-dd.
        assertEquals(day(5), day(picker(dialog, R.id.tv_end_date).getMinDate()));
        assertEquals(day(5), text(dialog, R.id.tv_start_date));
        // cleared, the end is open again (up to today)
        dialog.findViewById(R.id.clear_end_date).performClick();
        // The cleared field returns to its placeholder text, and the start picker's maximum goes
        // back to today.
        assertEquals("点击选择", text(dialog, R.id.tv_end_date));
        assertEquals(day(0), day(picker(dialog, R.id.tv_start_date).getMaxDate()));
    }

    /** Picks the item of this text in the bottom sheet just shown. */
    private static void choose(String text) {
        // Gives the sheet time to appear before the shown dialog is searched for the text.
        AppRunner.run(300);
        AppRunner.clickText(AppRunner.shownDialog(text).getWindow().getDecorView(), text);
    }

    /**
     * Opens the toolbox and then its search tool, and returns the dialog found under the tag
     * QueryFirePointDialog after a short run of the looper.
     */
    private static QueryFirePointDialog open(FragmentActivity main) {
        main.findViewById(R.id.ib_toolbox).performClick();
        main.findViewById(R.id.tool_search).performClick();
        AppRunner.run(200);
        return (QueryFirePointDialog) main.getSupportFragmentManager().findFragmentByTag("QueryFirePointDialog");
    }

    /** Opens the date field's picker (its limits set) and closes it again. */
    private static android.widget.DatePicker picker(QueryFirePointDialog dialog, int field) {
        // Dismissing without confirming leaves the field unchanged. The returned DatePicker still
        // holds the minimum and maximum, in millis, that the dialog set when it opened.
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.dismiss();
        return picker.getDatePicker();
    }

    private static String text(QueryFirePointDialog dialog, int field) {
        return ((android.widget.TextView) dialog.findViewById(field)).getText().toString();
    }

    /** Opens the date field's picker, sets the day so many days before today and confirms. */
    private static void pick(QueryFirePointDialog dialog, int field, int daysAgo) {
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.add rolls across month and year boundaries, so any daysAgo gives a valid day.
        // Calendar's zero-based month matches what updateDate expects, so the value is passed as
        // it is.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short run lets the confirm callback write the field and update the other picker's
        // limits.
        AppRunner.run(50);
    }

    /**
     * The int overload counts days before today, and the long overload formats a picker limit
     * given in epoch millis. Both give yyyy-MM-dd, so the two compare by day only.
     */
    private String day(int daysAgo) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return mDay.format(c.getTime());
    }

    private String day(long millis) {
        return mDay.format(new java.util.Date(millis));
    }
}
