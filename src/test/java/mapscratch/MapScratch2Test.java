package mapscratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.activity.MainActivity;
import com.nordevo.firereporter.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapScratch2Test {
    @Test
    public void main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.findViewById(R.id.mapView));
        a.findViewById(R.id.ib_toolbox).performClick();
        a.findViewById(R.id.tool_measure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.tv_legend_verified).performClick();
        System.out.println("MAIN OK");
    }

    @Test
    public void splash() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("SPLASH " + ((TextView) s.findViewById(R.id.copyright)).getText());
    }
}
