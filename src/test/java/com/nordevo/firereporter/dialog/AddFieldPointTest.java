package com.nordevo.firereporter.dialog;

import static com.nordevo.firereporter.dialog.SatellitePointDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.network.bean.RealFirePointBean;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * An investigator adds a field point at their position: address and area codes looked up,
 * a camera photo, submitted through SelfVerifyPointReportHelper. A failed photo upload offers a
 * retry that resumes at the photos (the record is not sent twice); the new point is then on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFieldPointTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void addFieldPointWithPhotoRetryAfterFailedUploadAndSeeItOnTheMap() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        AppRunner.runUntil(() -> realCodes(main).size() == 2, 20_000);
        // the phone's next fix reaches the map's position layer
        AppRunner.locate(AppRunner.LAT, AppRunner.LON);
        AppRunner.run(500);
        main.findViewById(R.id.ib_toolbox).performClick();
        main.findViewById(R.id.tool_add_fire_point).performClick();
        AppRunner.run(500);
        AddRealFirePointDialog form = (AddRealFirePointDialog) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("QueryFirePointDialog");
        assertTrue(form.getDialog().isShowing());

        // a local code; my position, its address and area looked up; always a fire
        String code = text(form, R.id.tv_fp_id);
        assertTrue(code, code.matches("\\d{17}9001"));
        assertEquals("35.050000 118.350000", text(form, R.id.et_check_latitude) + " " + text(form, R.id.et_check_longitude));
        assertTrue(AppRunner.runUntil(() -> "山东省临沂市郯城县 临沂市 郯城县".equals(text(form, R.id.et_location) + " "
                + text(form, R.id.tv_city_name) + " " + text(form, R.id.tv_county_name)), 10_000));
        assertFalse(form.findViewById(R.id.switch_fire_point_status).isEnabled());

        form.findViewById(R.id.btn_choose_land_type).performClick();
        VerifyPointTest.pick("耕地");
        ((EditText) form.findViewById(R.id.et_fp_area)).setText("2.5");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择燃烧类型", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btn_choose_burntype).performClick();
        VerifyPointTest.pick("小麦秸秆");

        // the photo was taken in Luozhuang: the point moves there, with its address and area
        VerifyPointTest.addPhoto(main, form, "拍照");
        AppRunner.answerCamera(main, 34.86, 118.13, "2024:05:01 10:20:30");
        assertTrue(AppRunner.runUntil(() -> "34.860000 118.130000 山东省临沂市罗庄区 罗庄区".equals(text(form, R.id.et_check_latitude) + " "
                + text(form, R.id.et_check_longitude) + " " + text(form, R.id.et_location) + " " + text(form, R.id.tv_county_name)), 15_000));

        // the record is stored, the photo upload fails
        StandInServer.failUploads(1);
        VerifyPointTest.submitForm(form);
        assertTrue(AppRunner.runUntil(() -> AppRunner.shownDialog("重试") instanceof AlertDialog
                && realCodes(main).size() == 2, 20_000));
        AlertDialog retry = (AlertDialog) AppRunner.shownDialog("重试");
        assertTrue(StandInServer.bindings().isEmpty());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.runUntil(() -> "自主核查点添加成功".equals(ShadowToast.getTextOfLatestToast()), 20_000));

        // the retry sent the photo only (a second record would have been refused as a duplicate code);
        // the uploaded copy still carries the photo's position
        List<JSONObject> bound = StandInServer.bindings();
        assertEquals(1, bound.size());
        assertEquals(code + " 34.8600 118.1300", bound.get(0).getString("fireCode") + " "
                + String.format("%.4f %.4f", bound.get(0).getDoubleValue("latitude"), bound.get(0).getDoubleValue("longitude")));
        assertTrue(AppRunner.runUntil(() -> realCodes(main).contains(code), 15_000));
        assertEquals(3, realCodes(main).size());
    }

    /** The codes of the field points drawn on the main map. */
    private static List<String> realCodes(Activity main) {
        List<String> codes = new ArrayList<>();
        for (Overlay overlay : ((MapView) main.findViewById(R.id.mapView)).getOverlays()) {
            if (overlay instanceof FolderOverlay) {
                for (Overlay item : new ArrayList<>(((FolderOverlay) overlay).getItems())) {
                    if (item instanceof RadiusMarkerClusterer) {
                        for (Marker marker : ((RadiusMarkerClusterer) item).getItems()) {
                            if (marker.getRelatedObject() instanceof RealFirePointBean.DataDTO) {
                                codes.add(((RealFirePointBean.DataDTO) marker.getRelatedObject()).getRealFireCode());
                            }
                        }
                    }
                }
            }
        }
        return codes;
    }
}
