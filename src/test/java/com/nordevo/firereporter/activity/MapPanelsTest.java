/*
 * Drives the logged-in main map with Robolectric and checks what each panel visibly changes:
 * overlay enablement, label colours, view visibility, the tile source and the map centre.
 * StandInServer is started before each test and stopped after it, so the login inside the long
 * test has a server to answer it. That test depends on its order: layers are toggled, the toolbox
 * is opened and closed, the base map is switched, and the map must settle on the area's outline
 * before the position button is pressed; only then is the legend hidden and checked across two new
 * main screens. A second test checks SqlTileWriter's per-source tile cache directly.
 */
package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.utils.TiandituTileSourceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import standin.StandInServer;

/** The legend and its layer toggles, the toolbox, the base map and "my position" on the main map. */
@RunWith(RobolectricTestRunner.class)
public class MapPanelsTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void legendToolboxBaseMapAndMyPosition() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        View legend = main.findViewById(R.id.layout_legend);
        View toolbox = main.findViewById(R.id.layout_toolbox);
        MapView map = main.findViewById(R.id.mapView);

        // each legend item hides its layer and greys itself, and shows it again
        TextView verified = main.findViewById(R.id.tv_legend_verified);
        // The label (tv) and the icon (iv) of the same item share one toggle. The first click
        // disables the investigated layer and greys the label, and the second click, on the icon,
        // enables it again and turns the label black.
        verified.performClick();
        assertFalse(AppRunner.overlay(main, "InvestigateOverlay").isEnabled());
        assertEquals(main.getColor(R.color.gray), verified.getCurrentTextColor());
        main.findViewById(R.id.iv_legend_verified).performClick();
        assertTrue(AppRunner.overlay(main, "InvestigateOverlay").isEnabled());
        assertEquals(Color.BLACK, verified.getCurrentTextColor());
        // The unverified item is clicked on its icon, but its greyed state is read from its label.
        main.findViewById(R.id.iv_legend_un_verified).performClick();
        assertFalse(AppRunner.overlay(main, "SatelliteOverlay").isEnabled());
        assertEquals(main.getColor(R.color.gray), ((TextView) main.findViewById(R.id.tv_legend_un_verified)).getCurrentTextColor());
        // Two clicks on the same label must leave the layer enabled, so each click flips the state
        // rather than only hiding it.
        main.findViewById(R.id.tv_legend_real_point).performClick();
        assertFalse(realPointOverlay(main, map).isEnabled());
        main.findViewById(R.id.tv_legend_real_point).performClick();
        assertTrue(realPointOverlay(main, map).isEnabled());
        // Only the label colour is checked for this item; no layer is looked up.
        main.findViewById(R.id.tv_legend_recent_discovery).performClick();
        assertEquals(main.getColor(R.color.gray), ((TextView) main.findViewById(R.id.tv_legend_recent_discovery)).getCurrentTextColor());

        // the toolbox slides in over the legend and out again
        assertEquals(View.VISIBLE, legend.getVisibility());
        main.findViewById(R.id.ib_toolbox).performClick();
        assertEquals(View.VISIBLE, toolbox.getVisibility());
        // A non-null animation shows that the toolbox was animated in, not just made visible.
        assertNotNull(toolbox.getAnimation());
        assertEquals(View.GONE, legend.getVisibility());
        main.findViewById(R.id.ib_toolbox).performClick();
        assertEquals(View.GONE, toolbox.getVisibility());
        assertEquals(View.VISIBLE, legend.getVisibility());

        // the base map: imagery at first, then vector, then imagery again
        assertSame(TiandituTileSourceFactory.ImgBaseMap, map.getTileProvider().getTileSource());
        // chooseLayer taps the dialog item with exactly this text, so these strings must match the
        // dialog's items.
        chooseLayer(main, "矢量地图");
        assertSame(TiandituTileSourceFactory.VectorBaseMap, map.getTileProvider().getTileSource());
        chooseLayer(main, "卫星影像");
        assertSame(TiandituTileSourceFactory.ImgBaseMap, map.getTileProvider().getTileSource());

        // my position centres the map (once it has settled on the area's outline)
        AppRunner.runUntil(() -> !((org.osmdroid.views.overlay.FolderOverlay) AppRunner.overlay(main, "VectorBoundaryOverlay")).getItems().isEmpty(), 10_000);
        AppRunner.run(200);
        assertTrue(AppRunner.runUntil(() -> !map.isAnimating(), 30_000));
        // Moves the centre away from the reported position, so the check below can only pass if
        // the button moved the map.
        map.getController().setCenter(new GeoPoint(36.0, 117.7));
        // The position is reported and given time to arrive before the button is pressed.
        AppRunner.locate(AppRunner.LAT, AppRunner.LON);
        AppRunner.run(500);
        main.findViewById(R.id.btn_center_location).performClick();
        // Polls for up to 30 seconds until both latitude and longitude are within 0.01 degree of
        // the reported position.
        assertTrue(AppRunner.runUntil(() -> Math.abs(map.getMapCenter().getLatitude() - AppRunner.LAT) < 0.01
                && Math.abs(map.getMapCenter().getLongitude() - AppRunner.LON) < 0.01, 30_000));

        // the legend button hides the legend, and a new main map remembers it
        main.findViewById(R.id.btn_symbol).performClick();
        assertEquals(View.GONE, legend.getVisibility());
        // A freshly started main screen opens with the legend hidden, so the hidden state outlives
        // the activity. Showing the legend again is likewise kept for the third screen.
        Activity again = AppRunner.start(new Intent(main, MainActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.layout_legend).getVisibility());
        again.findViewById(R.id.btn_symbol).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_legend).getVisibility());
        Activity third = AppRunner.start(new Intent(main, MainActivity.class));
        assertEquals(View.VISIBLE, third.findViewById(R.id.layout_legend).getVisibility());
    }

    @Test
    public void provincialImageryKeepsItsOwnTileCache() throws Exception {
        // a national imagery tile in the cache is no tile of the provincial map
        long tile = MapTileIndex.getTileIndex(10, 850, 400);
        SqlTileWriter cache = new SqlTileWriter();
        // Three bytes are enough as tile content, because only the tile's presence is checked.
        cache.saveFile(TiandituTileSourceFactory.ImgBaseMap, tile, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        assertTrue(cache.exists(TiandituTileSourceFactory.ImgBaseMap, tile));
        // The cache is keyed by tile source as well as index, so the provincial map never reads a
        // national tile stored at the same index.
        assertFalse(cache.exists(TiandituTileSourceFactory.ImgBaseMapShandong, tile));
    }

    /**
     * Opens the layer dialog and waits for it, taps the item with the given text inside that
     * dialog's window, then waits for the switch to take effect.
     */
    private static void chooseLayer(Activity main, String item) {
        main.findViewById(R.id.btn_layer).performClick();
        AppRunner.run(300);
        AppRunner.clickText(AppRunner.shownDialog(item).getWindow().getDecorView(), item);
        AppRunner.run(100);
    }

    /** The field points' layer, which has no name: the one drawn just above the investigated points. */
    private static Overlay realPointOverlay(Activity main, MapView map) {
        // Relies on the unnamed layer sitting directly after the investigated layer in the overlay
        // list. If the order changes this returns another overlay, and if the investigated layer
        // is absent, indexOf gives -1 and this returns the first overlay.
        int investigate = map.getOverlays().indexOf(AppRunner.overlay(main, "InvestigateOverlay"));
        return map.getOverlays().get(investigate + 1);
    }
}
