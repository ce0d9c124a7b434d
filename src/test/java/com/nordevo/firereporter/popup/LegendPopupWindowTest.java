/*
 * Shows a LegendPopupWindow over a plain AppCompatActivity and checks its labels, its icon and its
 * dismissal, with StandInServer running around each test. The popup's showing state is polled
 * through AppRunner rather than read straight after show or dismiss.
 */
package com.nordevo.firereporter.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** LegendPopupWindow shows the legend of the fire point icons beside its anchor. */
@RunWith(RobolectricTestRunner.class)
public class LegendPopupWindowTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void showsTheLegendAndCloses() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // Lets the new content view lay out before the popup is anchored to it.
        AppRunner.run(100);

        LegendPopupWindow legend = new LegendPopupWindow(activity);
        legend.showPopupWindow(anchor);
        // Showing may happen on a later looper pass, so the test waits up to two seconds of looper
        // time for it.
        AppRunner.runUntil(legend::isShowing, 2_000);
        assertTrue(legend.isShowing());
        View content = legend.getContentView();
        assertNotNull(AppRunner.findText(content, "已核查"));
        assertNotNull(AppRunner.findText(content, "未核查"));
        // The checked-state icon must have a drawable loaded, not just be an empty ImageView.
        assertNotNull(((android.widget.ImageView) content.findViewById(R.id.iv_has_checked)).getDrawable());

        legend.dismiss();
        AppRunner.runUntil(() -> !legend.isShowing(), 2_000);
        assertFalse(legend.isShowing());
    }
}
