/*
 * Checks the fire-point detail dialog for two roles. An investigator first has the server hold a
 * checked record for FP0003. They then see a satellite point with push time, satellite time,
 * confidence and a verify button, and navigate through a registered geo handler. The checked point
 * then shows its verified position, area and address, a recheck label, and a confidence filled in
 * by a later request. A general user sees the same point without confidence, verify or navigate,
 * and closing the dialog lets a later tap open it again. The static shown and text helpers are
 * reused by the other dialog tests in this package.
 */
package com.nordevo.firereporter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * A tap on a satellite or a checked point shows its details; investigators get Verify and
 * Navigate, a county-level general user neither, nor the confidence.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SatellitePointDetailsTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void investigatorSeesSatelliteAndCheckedPointAndNavigates() throws Exception {
        // FP0003 was checked on the spot this morning
        StandInServer.addInvestigationRecord(JSONObject.parseObject("{id:3,fireCode:'FP0003',daysAgo:0,time:'08:30:00',"
                + "fireAreaMu:0.5,investigatorUserName:'inspector',address:'郯城县马头镇东',landType:'耕地',burner:'秸秆',"
                + "fireStatus:1,memo:'',verifyType:2,longitude:118.406,latitude:34.751}"));
        // The record is added before login, so the first layer load already includes it, and the
        // wait below expects exactly one investigation marker.
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        AppRunner.runUntil(() -> AppRunner.markers(main, "InvestigateOverlay").size() == 1, 20_000);

        // The tap lands on FP0001's coordinates. shown throws if no detail dialog comes up.
        AppRunner.tapMap(main, new GeoPoint(35.4, 118.09));
        FirePointInformationDialog info = shown(main);
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        assertEquals("FP0001", text(info, R.id.tv_fp_id));
        assertEquals(day + " 02:45:00", text(info, R.id.tv_fp_push_time));
        // The label and the value are separate views, joined here for one comparison.
        assertEquals("卫星时间：" + day + " 02:15:00", text(info, R.id.tv_fp_time_key) + text(info, R.id.tv_fp_time));
        assertEquals("35.400000 118.090000", text(info, R.id.tv_fp_latitude) + " " + text(info, R.id.tv_fp_longitude));
        // Location, land type, data source, confidence and verification state are joined with
        // spaces, so any one field out of place fails the single assert.
        assertEquals("兰山区 耕地 NPP 85% 待核实", text(info, R.id.tv_fp_location) + " " + text(info, R.id.tv_fp_land_type) + " "
                + text(info, R.id.tv_fp_data_source) + " " + text(info, R.id.tv_fp_confidence) + " " + text(info, R.id.tv_fp_is_verified));
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_confidence).getVisibility());
        assertEquals("核实", text(info, R.id.verify));

        // Navigate hands the position to the phone's map app
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(maps, geo);
        info.findViewById(R.id.tv_navigation).performClick();
        AppRunner.run(300);
        // The navigation intent is the next activity started on the application's shadow, and
        // afterwards the detail fragment must be gone.
        Intent navigation = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("geo:35.400000,118.090000", navigation.getDataString());
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("FirePointInformationDialog"));

        // the checked point: its verified data, the confidence fetched by its fire code, and a recheck
        AppRunner.tapMap(main, new GeoPoint(34.751, 118.406));
        FirePointInformationDialog checked = shown(main);
        assertEquals("FP0003", text(checked, R.id.tv_fp_id));
        assertEquals("核查时间：" + day + " 08:30:00", text(checked, R.id.tv_fp_time_key) + text(checked, R.id.tv_fp_time));
        // For a checked point the satellite coordinate row is hidden, and the verified rows show
        // the record's own latitude, longitude, area and address.
        assertEquals(View.GONE, checked.findViewById(R.id.layout_sat_lat).getVisibility());
        assertEquals("34.751000 118.406000 0.5亩 郯城县马头镇东", text(checked, R.id.tv_verified_lat) + " " + text(checked, R.id.tv_verified_lon)
                + " " + text(checked, R.id.tv_verified_area) + " " + text(checked, R.id.tv_verified_addr));
        assertEquals("秸秆 已核实（真火点） 重新核实", text(checked, R.id.tv_fp_burn_type) + " " + text(checked, R.id.tv_fp_is_verified)
                + " " + text(checked, R.id.verify));
        // The confidence comes from a separate request by fire code, so the test waits for it. The
        // runUntil result is not asserted, which leaves the following assert to fail if the wait
        // timed out.
        AppRunner.runUntil(() -> "64%".equals(text(checked, R.id.tv_fp_confidence)), 10_000);
        assertEquals("64%", text(checked, R.id.tv_fp_confidence));
    }

    @Test
    public void generalUserGetsNeitherConfidenceNorVerifyNorNavigate() throws Exception {
        Activity main = AppRunner.loginAs("guest", "guest123");
        // A general user's map shows a single satellite marker, which is the wait target for this
        // role.
        AppRunner.runUntil(() -> AppRunner.markers(main, "SatelliteOverlay").size() == 1, 20_000);

        AppRunner.tapMap(main, new GeoPoint(35.4, 118.09));
        FirePointInformationDialog info = shown(main);
        assertEquals("FP0001", text(info, R.id.tv_fp_id));
        assertEquals(View.GONE, info.findViewById(R.id.layout_confidence).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.verify).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tv_navigation).getVisibility());
        // closing lets the next tap open it again
        info.findViewById(R.id.tv_close).performClick();
        AppRunner.run(300);
        // Closing removes the fragment, so the next tap can add it again under the same tag.
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("FirePointInformationDialog"));
        AppRunner.tapMap(main, new GeoPoint(35.4, 118.09));
        assertEquals("FP0001", text(shown(main), R.id.tv_fp_id));
    }

    /**
     * Package-visible so VerifyPointTest can reuse it. It finds the dialog by its fragment tag and
     * throws AssertionError when the fragment is missing or its Dialog is not showing.
     */
    static FirePointInformationDialog shown(Activity main) {
        FirePointInformationDialog dialog = (FirePointInformationDialog) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("FirePointInformationDialog");
        if (dialog == null || !dialog.getDialog().isShowing()) {
            throw new AssertionError("no point details shown");
        }
        return dialog;
    }

    /**
     * Takes BaseDialogFragment so it serves every dialog fragment in these tests. The cast throws
     * if the id names a view that is not a TextView.
     */
    static String text(com.nordevo.firereporter.base.BaseDialogFragment dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
