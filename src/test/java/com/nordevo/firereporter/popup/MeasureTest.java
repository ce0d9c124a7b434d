/*
 * Logs in through AppRunner, opens the measuring popup from the main map's toolbox and drives it
 * with simulated taps, comparing the shown result with distances and areas computed independently
 * from the tapped GeoPoints. It covers line and area modes, undo, redo, close-up, unit switching,
 * copying by long press, closing, reopening, and a second popup whose listener does nothing. The
 * small helpers read and click views inside mPopup, so mPopup must hold the content view of the
 * popup under test before they are used.
 */
package com.nordevo.firereporter.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Measuring a line or an area by taps on the main map. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    private View mPopup;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void tapsMeasureALineAndAnArea() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        // the map settles on the area's outline before measuring
        MapView map = main.findViewById(R.id.mapView);
        // Waits for the boundary overlay to gain items and for the map to stop animating, so the
        // pixels tapped later map to the same points the tool records.
        AppRunner.runUntil(() -> ((FolderOverlay) AppRunner.overlay(main, "VectorBoundaryOverlay")).getItems().size() > 0, 10_000);
        AppRunner.run(200);
        assertTrue(AppRunner.runUntil(() -> !map.isAnimating(), 30_000));

        main.findViewById(R.id.ib_toolbox).performClick();
        main.findViewById(R.id.tool_measure).performClick();
        PopupWindow window = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        mPopup = window.getContentView();
        // Opening the tool hides the tool layout and disables the satellite overlay; closing it
        // later restores both.
        assertEquals(View.GONE, main.findViewById(R.id.layout_tools).getVisibility());
        assertFalse(AppRunner.overlay(main, "SatelliteOverlay").isEnabled());

        // a line A-B-C, in metres
        GeoPoint a = tap(map, 0.3f, 0.3f);
        GeoPoint b = tap(map, 0.6f, 0.3f);
        // The tolerance is 0.5% of the expected length, e.g. 5 m on a 1000 m segment, allowing for
        // the tool's own distance formula.
        assertEquals(a.distanceToAsDouble(b), value(), a.distanceToAsDouble(b) * 0.005);
        GeoPoint c = tap(map, 0.3f, 0.6f);
        double abc = a.distanceToAsDouble(b) + b.distanceToAsDouble(c);
        assertEquals(abc, value(), abc * 0.005);
        // The result string keeps exactly three decimals, as in 1234.567.
        assertEquals(3, result().split("\\.")[1].length());
        // undo, redo, close-up
        click(R.id.btn_measure_undo);
        assertEquals(a.distanceToAsDouble(b), value(), a.distanceToAsDouble(b) * 0.005);
        click(R.id.btn_measure_redo);
        assertEquals(abc, value(), abc * 0.005);
        // Close-up adds the segment from C back to A, so the value becomes the triangle's
        // perimeter.
        click(R.id.btn_measure_closeup);
        double closed = abc + c.distanceToAsDouble(a);
        assertEquals(closed, value(), closed * 0.005);
        // in kilometres
        click(R.id.btn_measure_unit);
        assertEquals("千米", text(R.id.tv_measure_unit));
        // Kilometres are metres divided by 1000, e.g. 2500 m reads as 2.500.
        assertEquals(closed / 1000, value(), closed / 1000 * 0.005);
        click(R.id.btn_measure_clear);
        assertEquals("0.000", result());

        // an area A-B-C, no close-up; square metres, then 亩
        click(R.id.btn_measure_type);
        assertEquals("面积", text(R.id.tv_measure_type));
        assertEquals("平方米", text(R.id.tv_measure_unit));
        assertEquals(View.GONE, mPopup.findViewById(R.id.btn_measure_closeup).getVisibility());
        a = tap(map, 0.3f, 0.3f);
        b = tap(map, 0.6f, 0.3f);
        c = tap(map, 0.3f, 0.6f);
        double area = triangle(a, b, c);
        // The tolerance widens to 1% because triangle uses a flat local projection that only
        // approximates the map's geometry.
        assertEquals(area, value(), area * 0.01);
        click(R.id.btn_measure_unit);
        // Two presses step from square metres to 亩, passing one unit in between.
        click(R.id.btn_measure_unit);
        assertEquals("亩", text(R.id.tv_measure_unit));
        // The value in 亩 is square metres times 3/2000, e.g. 2000 m² shows as 3.000.
        assertEquals(area * 3 / 2000, value(), area * 3 / 2000 * 0.01);

        // a long press on the value copies it
        String shown = result();
        mPopup.findViewById(R.id.tv_measure_result).performLongClick();
        AppRunner.run(300);
        // The long press opens a dialog; its copy entry puts the shown text on the clipboard and
        // raises a toast.
        AppRunner.clickText(AppRunner.shownDialog("复制到剪贴板").getWindow().getDecorView(), "复制到剪贴板");
        AppRunner.run(300);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // closing: the popup goes, the drawing leaves the map, the map is back in view mode
        int overlays = map.getOverlays().size();
        click(R.id.iv_measure_tool_close);
        assertFalse(window.isShowing());
        // Closing takes off the two overlays that measuring had added to the map.
        assertEquals(overlays - 2, map.getOverlays().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_tools).getVisibility());
        assertTrue(AppRunner.overlay(main, "SatelliteOverlay").isEnabled());
        assertFalse(AppRunner.overlay(main, "TmpOverlay").isEnabled());

        // shown again, it measures the area it shows (another triangle), in the unit it shows
        ((MeasurePopupWindow) window).show();
        // Reopening keeps the area mode and the 亩 unit from before, then measures a smaller
        // triangle.
        assertEquals("面积 亩", text(R.id.tv_measure_type) + " " + text(R.id.tv_measure_unit));
        a = tap(map, 0.4f, 0.4f);
        b = tap(map, 0.5f, 0.4f);
        c = tap(map, 0.4f, 0.5f);
        area = triangle(a, b, c);
        assertEquals(area * 3 / 2000, value(), area * 3 / 2000 * 0.01);
        click(R.id.iv_measure_tool_close);

        // a toolbar shown without a map: its buttons change only the labels
        MeasurePopupWindow bare = new MeasurePopupWindow(main, map);
        // A dynamic Proxy supplies a listener that ignores every callback, so the buttons act on
        // the popup alone.
        bare.setOnMeasureEventListener((MeasurePopupWindow.OnMeasureEventListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MeasurePopupWindow.OnMeasureEventListener.class}, (p, m, args) -> null));
        bare.show();
        mPopup = bare.getContentView();
        for (int id : new int[]{R.id.btn_measure_type, R.id.btn_measure_redo, R.id.btn_measure_undo, R.id.btn_measure_clear,
                R.id.btn_measure_closeup, R.id.iv_measure_tool_close}) {
            click(id);
        }
        // After the loop, only the type button has left a visible trace: one press switched the
        // label to area.
        assertEquals("面积", text(R.id.tv_measure_type));
        bare.dismiss();
    }

    /** A single tap on the map at this fraction of its size; returns the point under it. */
    private static GeoPoint tap(MapView map, float fx, float fy) {
        // Converts fractions to pixels, e.g. 0.3 of a 1000-pixel-wide map gives x = 300.
        float x = map.getWidth() * fx;
        float y = map.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap time by the looper's clock, so the tap is confirmed as a single one
        AppRunner.runUntil(() -> SystemClock.uptimeMillis() - t > 500, 10_000);
        // The projection is read after the tap so the returned point is what the map shows under
        // that pixel.
        return (GeoPoint) map.getProjection().fromPixels((int) x, (int) y);
    }

    /** Area of a small triangle in square metres, on a local flat projection. */
    private static double triangle(GeoPoint a, GeoPoint b, GeoPoint c) {
        // Equatorial radius in metres; longitude spans are scaled by the cosine of the mean
        // latitude so both axes are in metres.
        double r = 6378137;
        double k = Math.cos(Math.toRadians((a.getLatitude() + b.getLatitude() + c.getLatitude()) / 3));
        double bx = Math.toRadians(b.getLongitude() - a.getLongitude()) * r * k, by = Math.toRadians(b.getLatitude() - a.getLatitude()) * r;
        double cx = Math.toRadians(c.getLongitude() - a.getLongitude()) * r * k, cy = Math.toRadians(c.getLatitude() - a.getLatitude()) * r;
        // Half the absolute cross product of AB and AC, e.g. legs of 100 m east and 100 m north
        // give 5000 m².
        return Math.abs(bx * cy - by * cx) / 2;
    }

    private void click(int id) {
        mPopup.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) mPopup.findViewById(id)).getText().toString();
    }

    private String result() {
        return text(R.id.tv_measure_result);
    }

    private double value() {
        // Parses the result label, so it throws if the label ever shows non-numeric text.
        return Double.parseDouble(result());
    }
}
