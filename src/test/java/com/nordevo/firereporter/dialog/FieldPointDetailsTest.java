/*
 * Logs in as an investigator, waits for the satellite layer, then taps the map at a field point's
 * position and reads the fields and hidden sections of the detail dialog. Navigate is pressed
 * twice. The first time, no app can open geo URIs. The second time comes after an activity with a
 * geo ACTION_VIEW filter is registered in the shadow package manager, and the next started
 * activity then carries the point's position while the dialog goes away. The shown helper finds
 * the dialog by its fragment tag and fails if it is missing or not showing.
 */
package com.nordevo.firereporter.dialog;

import static com.nordevo.firereporter.dialog.SatellitePointDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A tap on a field (self-verified) point shows its details; Navigate hands its position on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldPointDetailsTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void fieldPointShowsItsDetailsAndNavigates() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        // After three satellite markers appear, a further second of looper time lets the remaining
        // layer loads finish before the tap needs the field point's marker.
        AppRunner.runUntil(() -> AppRunner.markers(main, "SatelliteOverlay").size() == 3, 20_000);
        AppRunner.run(1_000);

        AppRunner.tapMap(main, new GeoPoint(34.85, 118.125));
        RealFirePointInformationDialog info = shown(main);
        // The expected date is today in yyyy-MM-dd, so the served field point must carry today's
        // date with the 09:20:00 time.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        assertEquals("RF0001", text(info, R.id.tv_fp_id));
        assertEquals("34.850000 118.125000", text(info, R.id.tv_fp_latitude) + " " + text(info, R.id.tv_fp_longitude));
        assertEquals("罗庄区盛庄街道 耕地 秸秆", text(info, R.id.tv_fp_location) + " " + text(info, R.id.tv_fp_land_type)
                + " " + text(info, R.id.tv_fp_burn_type));
        assertEquals(day + " 09:20:00", text(info, R.id.tv_fp_vtime));
        assertEquals("已核实 自主核查", text(info, R.id.tv_fp_is_verified) + " " + text(info, R.id.tv_fp_data_source));
        // A field point shows neither the satellite time row nor the verify button.
        assertEquals(View.GONE, info.findViewById(R.id.layout_sat_time).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.verify).getVisibility());

        // no map app on the phone: the user is told so
        info.findViewById(R.id.tv_navigation).performClick();
        AppRunner.run(300);
        assertEquals("请先安装第三方导航软件", ShadowToast.getTextOfLatestToast());

        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(maps, geo);
        // A new tap brings the details up again for the second navigate attempt. shown fails if
        // they do not appear.
        AppRunner.tapMap(main, new GeoPoint(34.85, 118.125));
        shown(main).findViewById(R.id.tv_navigation).performClick();
        AppRunner.run(300);
        Intent navigation = shadowOf(main.getApplication()).getNextStartedActivity();
        // The geo URI puts latitude before longitude, each with six decimals, matching the detail
        // fields.
        assertEquals("geo:34.850000,118.125000", navigation.getDataString());
        // Once navigation has been handed on, the detail fragment is removed from the manager.
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("RealFirePointInformationDialog"));
    }

    private static RealFirePointInformationDialog shown(Activity main) {
        RealFirePointInformationDialog dialog = (RealFirePointInformationDialog) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("RealFirePointInformationDialog");
        if (dialog == null || !dialog.getDialog().isShowing()) {
            throw new AssertionError("no point details shown");
        }
        return dialog;
    }
}
