package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.SpUtil;
import com.nordevo.firereporter.manager.VectorBoundaryHelper;
import com.nordevo.firereporter.network.bean.RealFirePointBean;
import com.nordevo.firereporter.network.web.NetworkManager;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.StandInServer;

/**
 * The main map: today's points as clustered markers, the area's outlines, the role's
 * tools, the refresh button, the 5-minute update, the new login on 403, the track line, and its
 * dialogs shown again when the map is recreated (a rotation).
 */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    /** Drives the app's timers (5-minute update, 1-second track line) in place of the clock. */
    private final TestScheduler mClock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        // The scheduler handler is global static state, so it is reset to keep later tests on real
        // schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void investigatorSeesTodaysPointsCityOutlinesAndAddTool() throws Exception {
        // FP0003 was checked on the spot this morning
        StandInServer.addInvestigationRecord(JSONObject.parseObject("{id:3,fireCode:'FP0003',daysAgo:0,time:'00:00:01',"
                + "fireAreaMu:0.5,investigatorUserName:'inspector',address:'郯城县马头镇',landType:'耕地',burner:'秸秆',"
                + "fireStatus:1,memo:'',verifyType:2,longitude:118.405,latitude:34.75}"));
        // The record is added before login so that the first fetch already includes it.
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        assertTrue(main instanceof MainActivity);

        // the points come with the city's outline and its 12 counties'
        assertTrue(AppRunner.runUntil(() -> markers(layer(main, "SatelliteOverlay")).size() == 2
                && markers(layer(main, "InvestigateOverlay")).size() == 1
                && markers(realLayer(main)).size() == 2 && layer(main, "VectorBoundaryOverlay").getItems().size() == 13, 20_000));
        // today's points not yet checked, with the satellite icon; FP0003 only as a checked point
        assertEquals(List.of("FP0001@" + R.drawable.fire, "FP0002@" + R.drawable.fire), markers(layer(main, "SatelliteOverlay")));
        // FP0003 is one of today's points but is drawn only in the checked layer, with the fire1
        // icon.
        assertEquals(List.of("FP0003@" + R.drawable.fire1), markers(layer(main, "InvestigateOverlay")));
        // Field points use the fire4 icon and sit in the layer that follows the checked layer.
        assertEquals(List.of("RF0001@" + R.drawable.fire4, "RF0002@" + R.drawable.fire4), markers(realLayer(main)));
        // The add tool is shown for the investigator role.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tool_add_fire_point).getVisibility());
    }

    @Test
    public void generalUserSeesItsCountyWithoutAddTool() throws Exception {
        Activity main = AppRunner.loginAs("guest", "guest123");

        // The guest's map settles on one satellite marker and a single outline, polled for up to
        // 20 seconds.
        assertTrue(AppRunner.runUntil(() -> markers(layer(main, "SatelliteOverlay")).size() == 1
                && layer(main, "VectorBoundaryOverlay").getItems().size() == 1, 20_000));
        // Lanshan district only: its one point today and its one outline
        assertEquals(List.of("FP0001@" + R.drawable.fire), markers(layer(main, "SatelliteOverlay")));
        assertEquals(View.GONE, main.findViewById(R.id.tool_add_fire_point).getVisibility());
    }

    @Test
    public void outlinesFollowTheStoredCity() {
        // an account of Zaozhuang (3704): the stand-in holds Linyi's outlines only, so none may be drawn
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored area code is what the boundary helper reads; a plain Activity is enough to
        // supply the context.
        SpUtil.putInt(activity, "admCode", 370400);
        List<List<Polygon>> outlines = new ArrayList<>();
        new VectorBoundaryHelper().refreshVectorBoundary(new MapView(activity), (polygons, e, extra) -> outlines.add(polygons));
        // Waiting for the callback first separates "answered with no outlines" from "never
        // answered".
        assertTrue(AppRunner.runUntil(() -> !outlines.isEmpty(), 10_000));
        assertEquals(List.of(), outlines.get(0));
    }

    @Test
    public void updateDrawsNewPointsOnceAndRefreshRedraws() throws Exception {
        // Three satellite markers are present once the initial load has finished.
        Activity main = loginOnClock("inspector", "fire2024");
        FolderOverlay satellite = layer(main, "SatelliteOverlay");
        assertTrue(AppRunner.runUntil(() -> markers(satellite).size() == 3, 20_000));

        // the map is left (Home, or another screen) and shown again: the update goes on
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming through instrumentation must not stop the timer that was started
        // before.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        StandInServer.addSatellitePoint(newPoint("FP0101"));
        // Advancing the TestScheduler by five minutes fires one update. The point it finds is
        // drawn with the fire2 icon, unlike points from the initial load.
        mClock.advanceTimeBy(5, TimeUnit.MINUTES);
        assertTrue(AppRunner.runUntil(() -> markers(satellite).contains("FP0101@" + R.drawable.fire2), 10_000));
        // the next tick finds nothing new: the point stays drawn once
        mClock.advanceTimeBy(5, TimeUnit.MINUTES);
        // runUntil returns false after three seconds without a fifth marker, so the second tick
        // drew nothing twice.
        assertFalse(AppRunner.runUntil(() -> markers(satellite).size() > 4, 3_000));

        StandInServer.addSatellitePoint(newPoint("FP0102"));
        main.findViewById(R.id.btn_refresh).performClick();
        assertEquals("正在刷新数据", ShadowToast.getTextOfLatestToast());
        // Refresh redraws the whole layer, with FP0101 now using the ordinary fire icon and FP0102
        // added, for five markers.
        assertTrue(AppRunner.runUntil(() -> markers(satellite).size() == 5, 10_000));
        assertTrue(markers(satellite).containsAll(List.of("FP0101@" + R.drawable.fire, "FP0102@" + R.drawable.fire)));
    }

    @Test
    public void staleTokenLogsInAgainAndFetches() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        FolderOverlay satellite = layer(main, "SatelliteOverlay");
        assertTrue(AppRunner.runUntil(() -> markers(satellite).size() == 3, 20_000));
        // The token stored by login is read from preferences under the key "Token".
        String token = SpUtil.getString(main, "Token", "");

        StandInServer.addSatellitePoint(newPoint("FP0103"));
        // Keeps everything before the last dot and replaces only the final part.
        // NetworkManager.addToken makes that token the one used by the next request.
        NetworkManager.addToken(token.substring(0, token.lastIndexOf('.')) + ".c3RhbGU=");
        main.findViewById(R.id.btn_refresh).performClick();

        assertTrue(AppRunner.runUntil(() -> markers(satellite).contains("FP0103@" + R.drawable.fire), 15_000));
        // The newly fetched point appears and the stored token has changed, so the app logged in
        // again and retried the request.
        assertNotEquals(token, SpUtil.getString(main, "Token", ""));
    }

    @Test
    public void trackLineShowsInViewModeFromTheFirstFixes() throws Exception {
        Activity main = loginOnClock("inspector", "fire2024");
        Polyline track = null;
        // The first Polyline on the map is taken as the track line; it starts disabled.
        for (Overlay overlay : ((MapView) main.findViewById(R.id.mapView)).getOverlays()) {
            if (overlay instanceof Polyline) {
                track = (Polyline) overlay;
                break;
            }
        }
        assertFalse(track.isEnabled());

        // the first fix is kept twice, the next one draws the line
        AppRunner.locate(AppRunner.LAT, AppRunner.LON);
        // Two ticks on the same fix leave the line hidden.
        tick();
        tick();
        AppRunner.locate(AppRunner.LAT + 0.001, AppRunner.LON + 0.001);
        // A second, different fix on the next tick enables the line.
        tick();
        assertTrue(track.isEnabled());
        // Three points: the first fix counted twice plus the new one.
        assertEquals(3, track.getActualPoints().size());
    }

    @Test
    public void shownDialogsKeepTheirDataWhenTheMapIsRecreated() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.loginAs("inspector", "fire2024");
        AppRunner.runUntil(() -> markers(realLayer(main)).size() == 2, 20_000);
        // The extra second lets the rest of the initial load settle before dialogs are opened.
        AppRunner.run(1_000);

        // the daily reports' list
        main.findViewById(R.id.btn_download).performClick();
        AppRunner.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FileListDialog") != null, 10_000);
        // AppRunner.recreate returns the new activity; shown asserts that the fragment was
        // restored and is showing.
        FragmentActivity again = (FragmentActivity) AppRunner.recreate(main);
        DialogFragment files = shown(again, "FileListDialog");
        assertEquals(3, ((RecyclerView) files.getDialog().findViewById(R.id.rv_file_list)).getChildCount());
        files.dismiss();

        // a field point's details: shown again, and close still closes
        AppRunner.tapMap(again, new GeoPoint(34.85, 118.125));
        again = (FragmentActivity) AppRunner.recreate(again);
        DialogFragment info = shown(again, "RealFirePointInformationDialog");
        assertEquals("RF0001", ((TextView) info.getDialog().findViewById(R.id.tv_fp_id)).getText().toString());
        info.getDialog().findViewById(R.id.tv_close).performClick();
        AppRunner.run(100);
        // The close button removes the restored dialog fragment, not just its window.
        assertFalse(info.isAdded());

        // a satellite point's details, then its verification form, each shown again
        AppRunner.tapMap(again, new GeoPoint(35.4, 118.09));
        again = (FragmentActivity) AppRunner.recreate(again);
        shown(again, "FirePointInformationDialog").getDialog().findViewById(R.id.tv_close).performClick();
        AppRunner.run(100);
        // The details dialog is closed after recreation, then opened again by a second tap so its
        // verify button can be used.
        AppRunner.tapMap(again, new GeoPoint(35.4, 118.09));
        shown(again, "FirePointInformationDialog").getDialog().findViewById(R.id.verify).performClick();
        AppRunner.run(300);
        again = (FragmentActivity) AppRunner.recreate(again);
        // The verification form is restored after recreation and still carries the same point
        // code.
        DialogFragment verify = shown(again, "InvestigateDialog");
        assertEquals("FP0001", ((TextView) verify.getDialog().findViewById(R.id.tv_fp_id)).getText().toString());
        verify.dismiss();

        // the query form lists the cities
        again.findViewById(R.id.ib_toolbox).performClick();
        again.findViewById(R.id.tool_search).performClick();
        AppRunner.run(200);
        again = (FragmentActivity) AppRunner.recreate(again);
        DialogFragment query = shown(again, "QueryFirePointDialog");
        query.getDialog().findViewById(R.id.tv_city).performClick();
        AppRunner.run(300);
        // The city picker appears as a list dialog found by its item text.
        assertTrue(AppRunner.shownDialog("临沂市") != null);
        query.dismiss();

        // the new field point's form keeps my position, and looks its area up again
        AppRunner.locate(AppRunner.LAT, AppRunner.LON);
        AppRunner.run(500);
        again.findViewById(R.id.ib_toolbox).performClick();
        again.findViewById(R.id.tool_add_fire_point).performClick();
        AppRunner.run(300);
        again = (FragmentActivity) AppRunner.recreate(again);
        // The add tool's form is found under the same tag as the query form.
        View form = shown(again, "QueryFirePointDialog").getDialog().getWindow().getDecorView();
        // The position is shown with six decimals; latitude and longitude are joined here with a
        // space.
        assertEquals("35.050000 118.350000", ((TextView) form.findViewById(R.id.et_check_latitude)).getText() + " "
                + ((TextView) form.findViewById(R.id.et_check_longitude)).getText());
        // The county is looked up again after recreation and arrives asynchronously, so it is
        // polled.
        assertTrue(AppRunner.runUntil(() -> "郯城县".contentEquals(((TextView) form.findViewById(R.id.tv_county_name)).getText()), 10_000));
    }

    /** The dialog fragment of this tag, shown. */
    private static DialogFragment shown(FragmentActivity main, String tag) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message. getDialog is called only when the fragment exists.
        assertTrue(tag, dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    /** One second of the app's clock, with the looper and the position provider let run. */
    private void tick() {
        // The first run delivers pending location updates, the one-second advance fires the track
        // timer, and the second run lets the line be drawn on the main looper.
        AppRunner.run(300);
        mClock.advanceTimeBy(1, TimeUnit.SECONDS);
        AppRunner.run(300);
    }

    /** Logs in through the login screen as AppRunner.loginAs does, with the app's timers on mClock from then on. */
    private Activity loginOnClock(String userName, String password) throws Exception {
        AppRunner.allowAllAndLocate();
        AppRunner.launch();
        Activity login = AppRunner.next(15_000);
        // Installed after the login screen appears but before submitting, so timers the app
        // creates from login onward use mClock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> mClock);
        ((TextView) login.findViewById(R.id.et_login_username)).setText(userName);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
        // Unlike submit in the login test, the checkbox is left untouched here.
        login.findViewById(R.id.bt_login_submit).performClick();
        Activity main = AppRunner.next(15_000);
        // Gives the map a second of looper time to start its loads and timers.
        AppRunner.run(1_000);
        return main;
    }

    /** A satellite point found today in Lanshan district. */
    private static JSONObject newPoint(String fireCode) {
        // fastjson accepts the unquoted keys and single-quoted values. The position and address
        // put the point in Lanshan district, dated today.
        return JSONObject.parseObject("{fireCode:'" + fireCode + "',longitude:118.3,latitude:35.1,daysAgo:0,time:'00:00:02',"
                + "satelliteType:'NPP',confidence:'77',possibleLandType:'耕地',possibleAddress:'兰山区'}");
    }

    static FolderOverlay layer(Activity main, String name) {
        // Returns the first FolderOverlay with that name, or null, which callers then dereference.
        for (Overlay overlay : ((MapView) main.findViewById(R.id.mapView)).getOverlays()) {
            if (overlay instanceof FolderOverlay && name.equals(((FolderOverlay) overlay).getName())) {
                return (FolderOverlay) overlay;
            }
        }
        return null;
    }

    /** The field points' layer, the one added after the checked points' layer. */
    static FolderOverlay realLayer(Activity main) {
        List<Overlay> overlays = ((MapView) main.findViewById(R.id.mapView)).getOverlays();
        // Depends on overlay order: the field layer must be added directly after the checked
        // layer, or the cast fails.
        return (FolderOverlay) overlays.get(overlays.indexOf(layer(main, "InvestigateOverlay")) + 1);
    }

    /** "code@icon" of each marker in the layer's clusters, sorted. */
    static List<String> markers(FolderOverlay layer) {
        List<String> found = new ArrayList<>();
        // Iterates over a copy of the layer's items so a change to the layer cannot break the
        // loop. Each item is expected to be a RadiusMarkerClusterer.
        for (Overlay item : new ArrayList<>(layer.getItems())) {
            for (Marker marker : ((RadiusMarkerClusterer) item).getItems()) {
                // Field-point markers carry their bean, so their code comes from it; every other
                // marker uses its title.
                String code = marker.getRelatedObject() instanceof RealFirePointBean.DataDTO
                        ? ((RealFirePointBean.DataDTO) marker.getRelatedObject()).getRealFireCode() : marker.getTitle();
                // The icon's shadow gives the resource id it was inflated from, which matches the
                // R.drawable ints in the expected strings.
                found.add(code + "@" + shadowOf(marker.getIcon()).getCreatedFromResId());
            }
        }
        // Natural order makes the comparisons independent of the order markers were added, e.g.
        // "FP0001@…" always before "FP0002@…".
        found.sort(null);
        return found;
    }
}
