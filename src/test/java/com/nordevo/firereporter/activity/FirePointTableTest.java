/*
 * Exercises the fire-point table the main map opens from its toolbar menu. The table has a current
 * tab and a history tab, each a fragment with a RecyclerView, plus an area picker, status and date
 * filters, an empty text, and state kept across recreation. openTable taps the menu item until an
 * activity start is recorded and builds the table from that intent. fragment finds a tab by class,
 * and rows counts a tab's rows only while its list is visible. Each filter helper opens its
 * picker, chooses, then lets the looper run so the tab has filtered again before rows are counted.
 */
package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.dialog.PickDateFilterDialog;
import com.nordevo.firereporter.fragment.CurrentFireBehaviorFragment;
import com.nordevo.firereporter.fragment.HistoryFireBehaviorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

/** The fire-point table from the menu, its filters, and a row back on the map. */
@RunWith(RobolectricTestRunner.class)
public class FirePointTableTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void rowOpensThePointOnTheMap() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        FragmentActivity table = openTable(main);

        // today's unverified satellite points now; all unverified ones and the investigations in history
        Fragment current = fragment(table, CurrentFireBehaviorFragment.class);
        // The current tab is counted before switching tabs. The ViewPager needs the 300 ms run to
        // create and fill the history fragment, and without it fragment would throw because no
        // such fragment is added yet.
        assertEquals(3, rows(current));
        ((ViewPager) table.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppRunner.run(300);
        assertEquals(7, rows(fragment(table, HistoryFireBehaviorFragment.class)));

        // newest first: the 13:05 point heads the list
        RecyclerView list = current.getView().findViewById(R.id.recycler_view);
        // The click goes to the row's rootView, the view that selects the point. Selecting must
        // finish the table.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootView).performClick();
        assertTrue(table.isFinishing());
        // The table's result is delivered against the main activity's recorded request, as the
        // system would do when the table finishes.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, shadowOf(table).getResultCode(), shadowOf(table).getResultIntent());
        MapView map = main.findViewById(R.id.mapView);
        // The map animates to the point, so its centre is polled for up to 30 seconds until it
        // lies within 0.001 degree of the point's coordinates.
        assertTrue(AppRunner.runUntil(() -> Math.abs(map.getMapCenter().getLatitude() - 34.75) < 0.001
                && Math.abs(map.getMapCenter().getLongitude() - 118.405) < 0.001, 30_000));
        assertEquals(16.0, map.getZoomLevelDouble(), 0.01);
        // Only the chosen point sits in the temporary layer, which is enabled while the satellite
        // layer is disabled, and the point's information dialog is added.
        assertEquals("[FP0003]", AppRunner.markers(main, "TmpOverlay").toString());
        assertTrue(AppRunner.overlay(main, "TmpOverlay").isEnabled());
        assertFalse(AppRunner.overlay(main, "SatelliteOverlay").isEnabled());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FirePointInformationDialog"));
    }

    @Test
    public void tabsKeepRowsAndTapsWhenTheScreenIsRecreated() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        // A second table is built through an ActivityController from the same intent so that it
        // can be recreated; the instance openTable returned is not used further.
        ActivityController<FirePointTableActivity> table = Robolectric.buildActivity(FirePointTableActivity.class, openTable(main).getIntent()).setup();
        AppRunner.run(300);

        // a rotation (or other change of configuration) builds the screen anew
        table.recreate();
        AppRunner.run(300);
        Fragment current = fragment(table.get(), CurrentFireBehaviorFragment.class);
        // The rebuilt current tab must still hold its three rows.
        assertEquals(3, rows(current));
        ((ViewPager) table.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        AppRunner.run(300);
        assertEquals(7, rows(fragment(table.get(), HistoryFireBehaviorFragment.class)));
        RecyclerView list = current.getView().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootView).performClick();
        // Finishing proves that a row tap in the restored fragment still reaches the rebuilt
        // activity.
        assertTrue(table.get().isFinishing());
    }

    @Test
    public void areaAndStatusFilterTheRows() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        FragmentActivity table = openTable(main);
        Fragment current = fragment(table, CurrentFireBehaviorFragment.class);
        TextView area = current.getView().findViewById(R.id.tv_area);

        // a district of the city (row 1 of the picker: 兰山区)
        pickArea(table, area, R.id.tv_confirm, 1);
        assertEquals("临沂市/兰山区", area.getText().toString());
        // The district keeps one of the city's three current points.
        assertEquals(1, rows(current));
        // the whole city
        pickArea(table, area, R.id.tv_confirm, 0);
        // Picking row 0, the whole city, widens the filter back to all three rows.
        assertEquals("临沂市", area.getText().toString());
        assertEquals(3, rows(current));
        // closing changes nothing, resetting drops the area
        pickArea(table, area, R.id.iv_close, 1);
        // Row 1 is tapped but the picker is closed instead of confirmed, so the label keeps the
        // earlier city choice.
        assertEquals("临沂市", area.getText().toString());
        // -1 skips tapping a row; reset restores the placeholder label and drops the area filter.
        pickArea(table, area, R.id.tv_reset, -1);
        assertEquals("地区", area.getText().toString());
        assertEquals(3, rows(current));

        // status: no point verified today, then the unverified ones, then reset
        TextView status = current.getView().findViewById(R.id.tv_verify_status);
        pickStatus(status, "已核实");
        // With no matching rows the list is hidden, so rows returns 0, and the empty-result text
        // is shown instead.
        assertEquals(0, rows(current));
        assertNotNull(AppRunner.findText(current.getView(), "没有符合条件的数据"));
        pickStatus(status, "未核实");
        assertEquals(3, rows(current));
        // Reset brings back the placeholder label and all three unverified rows.
        pickStatus(status, "重置");
        assertEquals("火点状态", status.getText().toString());
        assertEquals(3, rows(current));
    }

    @Test
    public void historyFiltersByDatesAndEmptyTableSaysSo() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        FragmentActivity table = openTable(main);
        ((ViewPager) table.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppRunner.run(300);
        Fragment history = fragment(table, HistoryFireBehaviorFragment.class);
        TextView time = history.getView().findViewById(R.id.tv_time);

        // from two days ago 00:00:00 to yesterday 23:59:59: yesterday's satellite point and both investigations
        time.performClick();
        // The date filter dialog is a fragment that appears only after the looper runs, so it is
        // then looked up by its tag.
        AppRunner.run(200);
        PickDateFilterDialog dialog = (PickDateFilterDialog) table.getSupportFragmentManager().findFragmentByTag("PickDateFilterDialog");
        // Start two days back, end one day back. The label joins both dates in yyyy/MM/dd with a
        // hyphen, and three history rows match.
        pickDate(dialog, R.id.tv_start_date, 2);
        pickDate(dialog, R.id.tv_end_date, 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        AppRunner.run(200);
        SimpleDateFormat label = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        assertEquals(label.format(daysAgo(2).getTime()) + "-" + label.format(daysAgo(1).getTime()), time.getText().toString());
        assertEquals(3, rows(history));
        // Confirming removes the dialog fragment, so the next open creates a new one.
        assertFalse(dialog.isAdded());

        // only the end: everything up to yesterday; then no limit
        time.performClick();
        AppRunner.run(200);
        // The earlier reference belongs to a dialog that has been removed, so the new one is
        // fetched by tag each time.
        dialog = (PickDateFilterDialog) table.getSupportFragmentManager().findFragmentByTag("PickDateFilterDialog");
        pickDate(dialog, R.id.tv_end_date, 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        AppRunner.run(200);
        assertEquals("< " + label.format(daysAgo(1).getTime()), time.getText().toString());
        // With only an end date the label becomes "< " plus that date, and four rows fall on or
        // before it.
        assertEquals(4, rows(history));
        time.performClick();
        AppRunner.run(200);
        dialog = (PickDateFilterDialog) table.getSupportFragmentManager().findFragmentByTag("PickDateFilterDialog");
        pickDate(dialog, R.id.tv_end_date, 1);
        // Clearing the end date after setting it leaves no bound at all, so the label shows the
        // no-limit text and all seven rows return.
        dialog.findViewById(R.id.clear_end_date).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        AppRunner.run(200);
        assertEquals("时间不限", time.getText().toString());
        assertEquals(7, rows(history));

        // a table opened without data shows the empty text in both tabs
        FirePointTableActivity.startForResult(main, new ArrayList<>(), null);
        FragmentActivity empty = (FragmentActivity) AppRunner.start(shadowOf(main).getNextStartedActivity());
        assertNotNull(AppRunner.findText(fragment(empty, CurrentFireBehaviorFragment.class).getView(), "这里空空如也"));
        ((ViewPager) empty.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppRunner.run(300);
        // The history tab's empty text is asserted with a trailing tilde, unlike the current
        // tab's.
        assertNotNull(AppRunner.findText(fragment(empty, HistoryFireBehaviorFragment.class).getView(), "这里空空如也~"));
    }

    @Test
    public void dateFilterStillPicksWhenTheTableIsRecreated() throws Exception {
        FragmentActivity table = openTable((FragmentActivity) AppRunner.loginAs("inspector", "fire2024"));
        ((ViewPager) table.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppRunner.run(300);
        fragment(table, HistoryFireBehaviorFragment.class).getView().findViewById(R.id.tv_time).performClick();
        AppRunner.run(200);

        // The dialog is open when the table is recreated; AppRunner.recreate returns the new
        // activity and the restored dialog must be showing again.
        table = (FragmentActivity) AppRunner.recreate(table);
        PickDateFilterDialog dialog = (PickDateFilterDialog) table.getSupportFragmentManager().findFragmentByTag("PickDateFilterDialog");
        assertTrue(dialog.getDialog().isShowing());
        // A date picked in the restored dialog must land in its start field as yyyy-MM-dd.
        pickDate(dialog, R.id.tv_start_date, 2);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(daysAgo(2).getTime()),
                ((TextView) dialog.findViewById(R.id.tv_start_date)).getText().toString());
    }

    /** Taps the menu's table item until the lists are loaded and the table opens; returns it. */
    private static FragmentActivity openTable(FragmentActivity main) throws Exception {
        // The table is reached through the toolbar with id top_bar and its menu item info_list.
        Toolbar toolbar = main.findViewById(R.id.top_bar);
        Intent[] started = new Intent[1];
        assertTrue(AppRunner.runUntil(() -> {
            // The menu action is repeated on every poll because a tap made before the lists are
            // loaded starts nothing. peekNextStartedActivity leaves the intent recorded on the
            // main activity's shadow.
            toolbar.getMenu().performIdentifierAction(R.id.info_list, 0);
            started[0] = shadowOf(main).peekNextStartedActivity();
            return started[0] != null;
        }, 10_000));
        // Fails if anything other than the table was started by the menu item.
        assertEquals(FirePointTableActivity.class.getName(), started[0].getComponent().getClassName());
        FragmentActivity table = (FragmentActivity) AppRunner.start(started[0]);
        // Gives the tabs time to attach and bind their lists before callers count rows.
        AppRunner.run(300);
        return table;
    }

    /** Opens the area picker from the tab, taps the district row (if any) and the given button, and hands the result back. */
    private static void pickArea(FragmentActivity table, TextView area, int button, int row) throws Exception {
        // Tapping the area label starts the picker for a result; the recorded request supplies the
        // intent the picker is built from.
        area.performClick();
        ShadowActivity.IntentForResult request = shadowOf(table).getNextStartedActivityForResult();
        Activity picker = AppRunner.start(request.intent);
        if (row >= 0) {
            RecyclerView districts = picker.findViewById(R.id.rv_district);
            // findViewHolderForAdapterPosition returns null for a row not laid out, so only rows
            // visible on first layout can be tapped this way.
            districts.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        picker.findViewById(button).performClick();
        // Delivering the picker's result to the table applies or clears the area filter; run then
        // lets the tab list its rows again.
        shadowOf(table).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.run(300);
    }

    private static void pickStatus(TextView status, String item) {
        // The status list dialog appears after the looper runs; shownDialog finds the showing
        // dialog that contains the item text.
        status.performClick();
        AppRunner.run(300);
        AppRunner.clickText(AppRunner.shownDialog(item).getWindow().getDecorView(), item);
        AppRunner.run(300);
    }

    /**
     * The field's click opens a DatePickerDialog, taken as the latest dialog shown.
     */
    private static void pickDate(PickDateFilterDialog dialog, int field, int days) {
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = daysAgo(days);
        // Calendar.MONTH is zero-based, which is what updateDate expects, so the three values pass
        // through unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button writes the chosen date into the filter dialog's field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.run(50);
    }

    private static Calendar daysAgo(int days) {
        // Keeps the current time of day; only the day is moved. The locale sets week rules, while
        // the time zone stays the default one.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    private static Fragment fragment(FragmentActivity table, Class<? extends Fragment> type) {
        // Returns the first fragment of that class among those the manager currently holds.
        for (Fragment f : table.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Fails with the class name so a missing tab is reported clearly, rather than as a null
        // dereference later.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows the tab shows (0 when its empty view stands instead). */
    private static int rows(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // The adapter count is used rather than child views, so rows scrolled out of sight are
        // counted too.
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }
}
