/*
 * Walks an investigator through the verify form opened from a point's detail dialog and checks
 * what reaches the server: the records in StandInServer.investigations and the photo bindings in
 * StandInServer.bindings. The first test fills the form, adds a camera photo and an album photo,
 * checks each watermark against that photo's own EXIF position and time, submits, and waits for
 * the map layers to reload. The others cover a recheck that updates an existing record by id, an
 * album photo without position being refused, and a failed upload whose retry sends only photos.
 * AlbumUtils is checked to report failure for album answers it cannot resolve to a path. The
 * static pick, addPhoto and submitForm helpers are also used by AddFieldPointTest.
 */
package com.nordevo.firereporter.dialog;

import static com.nordevo.firereporter.dialog.SatellitePointDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.AlbumUtils;
import com.pelviren.photo.matisse.GridPhotoAdapter;
import com.pelviren.photo.watermark.ExifInterfaceUtils;
import com.pelviren.photo.watermark.WaterMarkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * An investigator verifies a point on the spot: the form, photos from the camera and the
 * album watermarked from their own data, submit (record, compress, upload, bind) and the map shows
 * the point verified; a recheck updates the record; a photo without position is refused; a failed
 * submission offers a retry. An album answer without a photo path is told as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyPointTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void verifyWithCameraAndAlbumPhotosAndSeeThePointVerified() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        // Three satellite markers mean the first layer load is done before the location fix is
        // sent.
        AppRunner.runUntil(() -> AppRunner.markers(main, "SatelliteOverlay").size() == 3, 20_000);
        // the phone's next fix reaches the map's position layer
        AppRunner.locate(AppRunner.LAT, AppRunner.LON);
        AppRunner.run(500);
        // openForm also checks the detail dialog's verify label, so the plain label shows FP0001
        // is still unverified.
        InvestigateDialog form = openForm(main, new GeoPoint(35.4, 118.09), "核实");

        // prefilled from the point, and the check position from my location with its address
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        // The point's fields are joined into one string. The date prefix is today's, so the served
        // satellite time must fall on today.
        assertEquals("FP0001 " + day + " 02:15:00 35.400000 118.090000 临沂市 兰山区 NPP 耕地", text(form, R.id.tv_fp_id) + " "
                + text(form, R.id.tv_fp_time) + " " + text(form, R.id.et_fp_latitude) + " " + text(form, R.id.et_fp_longitude) + " "
                + text(form, R.id.tv_city_name) + " " + text(form, R.id.tv_county_name) + " " + text(form, R.id.tv_fp_data_source)
                + " " + text(form, R.id.tv_fp_land_type));
        // The check position comes from the fix sent above, shown with six decimals.
        assertEquals("35.050000 118.350000", text(form, R.id.et_check_latitude) + " " + text(form, R.id.et_check_longitude));
        assertTrue(AppRunner.runUntil(() -> "山东省临沂市郯城县".equals(text(form, R.id.et_location)), 10_000));

        // I walked on: "update location" takes my new position and its address
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // update_location must report this later fix, not the first one, and its new address must
        // follow.
        AppRunner.locate(35.12, 118.2);
        AppRunner.run(300);
        form.findViewById(R.id.update_location).performClick();
        assertEquals("位置更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("35.120000 118.200000", text(form, R.id.et_check_latitude) + " " + text(form, R.id.et_check_longitude));
        assertTrue(AppRunner.runUntil(() -> "山东省临沂市兰山区".equals(text(form, R.id.et_location)), 10_000));

        // land type from the menu; 12.34 mu is cut to one decimal; a fire, its burn type from the menu; on the scene
        form.findViewById(R.id.btn_choose_land_type).performClick();
        pick("草地");
        EditText area = form.findViewById(R.id.et_fp_area);
        // Each prefix is typed in turn, like keystrokes. The field keeps at most one decimal, so
        // the earlier values pass unchanged and 12.34 ends as 12.3.
        for (String typed : new String[]{"1", "12", "12.", "12.3", "12.34"}) {
            area.setText(typed);
        }
        assertEquals("12.3", area.getText().toString());
        // One click marks the point as a fire, which hides the description section that non-fires
        // use.
        form.findViewById(R.id.switch_fire_point_status).performClick();
        assertEquals("（当前为火点）", text(form, R.id.tv_fire_point_status));
        assertEquals(View.GONE, form.findViewById(R.id.layout_description).getVisibility());
        // Submitting without a burn type stops at a toast, and no confirmation opens.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("火点必须填写燃烧物类型", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btn_choose_burntype).performClick();
        pick("玉米秸秆");
        form.findViewById(R.id.verify_scene).performClick();

        // a camera photo and an album photo, each watermarked with its own position, time and address;
        // the check position moves to the first photo's
        addPhoto(main, form, "拍照");
        // The camera answer carries its own EXIF position and time. The check latitude moving to
        // 35.401000 shows the form took the photo's position over the fix.
        AppRunner.answerCamera(main, 35.401, 118.091, "2024:05:01 10:20:30");
        assertTrue(AppRunner.runUntil(() -> "35.401000".equals(text(form, R.id.et_check_latitude)), 15_000));
        addPhoto(main, form, "从相册选择");
        // AppRunner.photo writes a JPEG with the given EXIF position and time under the cache
        // directory, and the album answer points at that file.
        AppRunner.answerAlbum(main, AppRunner.photo(new File(main.getCacheDir(), "DCIM/album.jpg"), 35.402, 118.092, "2024:05:01 10:25:00"));
        GridPhotoAdapter photos = (GridPhotoAdapter) ((RecyclerView) form.findViewById(R.id.gv_pictures)).getAdapter();
        // Watermarking finishes after the answer, so the test waits for the photo-to-WaterMarkInfo
        // map to reach two entries.
        assertTrue(AppRunner.runUntil(() -> photos.getWaterMarkPathMap().size() == 2, 15_000));
        List<String> marks = new ArrayList<>();
        for (WaterMarkInfo info : photos.getWaterMarkPathMap().values()) {
            marks.add(info.getLatitudeContent() + "," + info.getLongitudeContent() + " " + info.getDateTimeContent() + " " + info.getAddressContent());
            // The user comment is read back from the written file, which checks that the EXIF
            // survived watermarking and not only that the map entry exists.
            assertEquals("WaterMarkValueTag", ExifInterfaceUtils.getUserCommentString(info.getWaterMarkFilePath()));
        }
        // Sorted because the map's order is not fixed. Each line pairs a photo's position with its
        // EXIF time, the colon-separated date shown with dashes, and its address.
        marks.sort(null);
        assertEquals(List.of("35.401000,118.091000 2024-05-01 10:20:30 山东省临沂市兰山区",
                "35.402000,118.092000 2024-05-01 10:25:00 山东省临沂市兰山区"), marks);
        // The two photos plus the add tile make three grid items.
        assertEquals(3, photos.getItemCount());
        // The check position stays at the first photo's, not the album photo's.
        assertTrue(AppRunner.runUntil(() -> "35.401000 118.091000".equals(text(form, R.id.et_check_latitude) + " " + text(form, R.id.et_check_longitude)), 5_000));

        submitForm(form);
        // The long timeout covers storing the record and compressing, uploading and binding each
        // photo.
        assertTrue(AppRunner.runUntil(() -> "核查点更新成功".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("InvestigateDialog"));
        // The newest record is the last in the list. The joined values include area 12.3, fire
        // status 1 and verify type 2 as stored.
        JSONObject record = StandInServer.investigations().get(StandInServer.investigations().size() - 1);
        assertEquals("FP0001 35.401 118.091 山东省临沂市兰山区 12.3 草地 玉米秸秆 1 2", record.getString("fireCode") + " "
                + record.get("latitude") + " " + record.get("longitude") + " " + record.getString("address") + " " + record.get("fireAreaMu")
                + " " + record.getString("landType") + " " + record.getString("burner") + " " + record.get("fireStatus") + " " + record.get("verifyType"));
        // each photo compressed, uploaded to the point's folder and bound with its position
        List<String> bound = new ArrayList<>();
        for (JSONObject b : StandInServer.bindings()) {
            // Latitude is formatted to four decimals, and only the folder prefix of the path is
            // checked, since the file name is chosen on upload.
            bound.add(b.getString("fireCode") + " " + String.format("%.4f", b.getDoubleValue("latitude")) + " " + b.getString("picturePath").startsWith("/files/upload/fire_point1_img/FP0001/"));
        }
        // Sorted because the two bindings may arrive in either order.
        bound.sort(null);
        assertEquals(List.of("FP0001 35.4010 true", "FP0001 35.4020 true"), bound);

        // the map reloads: FP0001 is now a checked point
        // (two requests: the layers reload in either order)
        assertTrue(AppRunner.runUntil(() -> AppRunner.markers(main, "InvestigateOverlay").contains("FP0001")
                && !AppRunner.markers(main, "SatelliteOverlay").contains("FP0001"), 15_000));
    }

    @Test
    public void recheckUpdatesTheRecord() throws Exception {
        // Gives FP0003 a checked record with id 3 before login, so its details offer the recheck
        // label.
        StandInServer.addInvestigationRecord(JSONObject.parseObject("{id:3,fireCode:'FP0003',daysAgo:0,time:'08:30:00',"
                + "fireAreaMu:0.5,investigatorUserName:'inspector',address:'郯城县马头镇东',landType:'耕地',burner:'秸秆',"
                + "fireStatus:1,memo:'',verifyType:2,longitude:118.406,latitude:34.751}"));
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        AppRunner.runUntil(() -> AppRunner.markers(main, "InvestigateOverlay").size() == 1, 20_000);
        InvestigateDialog form = openForm(main, new GeoPoint(34.751, 118.406), "重新核实");

        // the stored record fills the form; the satellite time comes by fire code
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        // The form is filled from the stored record's address, area, position and land type.
        assertEquals("郯城县马头镇东 0.5 34.751000 118.406000 耕地", text(form, R.id.et_location) + " " + text(form, R.id.et_fp_area) + " "
                + text(form, R.id.et_check_latitude) + " " + text(form, R.id.et_check_longitude) + " " + text(form, R.id.tv_fp_land_type));
        // The satellite time is fetched separately by fire code, so the test waits for it.
        assertTrue(AppRunner.runUntil(() -> (day + " 13:05:00").equals(text(form, R.id.tv_fp_time)), 10_000));

        // not a fire after all: a reason is needed, then taken from the menu
        form.findViewById(R.id.tv_submit).performClick();
        // With the form as opened, submitting first asks for a reason and opens no confirmation.
        assertEquals("伪火点必须填写原因", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btn_choose_description).performClick();
        pick("周围有工厂");
        submitForm(form);
        assertTrue(AppRunner.runUntil(() -> "核查点更新成功".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertEquals(3, StandInServer.investigations().size());
        JSONObject record = StandInServer.investigations().get(2);
        // The count is still three and the third record keeps id 3, so the recheck updated the
        // existing entry instead of adding one. Its fire status is now 0, with the chosen reason
        // as memo.
        assertEquals("3 0 周围有工厂 0.5", record.get("id") + " " + record.get("fireStatus") + " " + record.getString("memo") + " " + record.get("fireAreaMu"));

        // Two seconds let the layers reload before the tap reads the point's new state.
        AppRunner.run(2_000);
        AppRunner.tapMap(main, new GeoPoint(34.751, 118.406));
        FirePointInformationDialog info = SatellitePointDetailsTest.shown(main);
        assertEquals("已核实（伪火点）", text(info, R.id.tv_fp_is_verified));
    }

    @Test
    public void photoWithoutPositionIsRefusedAndFailedSubmitOffersRetry() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        AppRunner.runUntil(() -> AppRunner.markers(main, "SatelliteOverlay").size() == 3, 20_000);
        InvestigateDialog form = openForm(main, new GeoPoint(35.4, 118.09), "核实");
        // Waits for the address lookup so the form is complete before any photo is added.
        AppRunner.runUntil(() -> !text(form, R.id.et_location).isEmpty(), 10_000);
        form.findViewById(R.id.btn_choose_description).performClick();
        pick("周围有大棚");

        // an album photo that carries no position cannot be watermarked: refused and dropped
        addPhoto(main, form, "从相册选择");
        // Passing null for both coordinates writes a JPEG with no GPS EXIF.
        AppRunner.answerAlbum(main, AppRunner.photo(new File(main.getCacheDir(), "DCIM/nogps.jpg"), null, null, "2024:05:01 10:25:00"));
        assertTrue(AppRunner.runUntil(() -> "经纬度获取失败".equals(ShadowToast.getTextOfLatestToast()), 15_000));
        GridPhotoAdapter photos = (GridPhotoAdapter) ((RecyclerView) form.findViewById(R.id.gv_pictures)).getAdapter();
        // The refused photo is removed from the selection, not kept in the grid.
        assertTrue(photos.getSelectedItemList().isEmpty());
        addPhoto(main, form, "拍照");
        AppRunner.answerCamera(main, 35.401, 118.091, "2024:05:01 10:20:30");
        assertTrue(AppRunner.runUntil(() -> photos.getWaterMarkPathMap().size() == 1, 15_000));

        // the photo upload fails: the user is asked, and the retry sends the photos, not the record again
        StandInServer.failUploads(1);
        submitForm(form);
        // Waits for both the retry dialog and a third record, which shows the record was stored
        // before the photo upload failed.
        assertTrue(AppRunner.runUntil(() -> AppRunner.shownDialog("重试") instanceof AlertDialog
                && StandInServer.investigations().size() == 3, 20_000));
        AlertDialog retry = (AlertDialog) AppRunner.shownDialog("重试");
        assertEquals("重试", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Nothing is bound yet, because the only photo's upload failed.
        assertTrue(StandInServer.bindings().isEmpty());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.runUntil(() -> "核查点更新成功".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        // After the retry the record count is unchanged and one binding exists, so the retry
        // resumed at the photos.
        assertEquals(3, StandInServer.investigations().size());
        assertEquals(1, StandInServer.bindings().size());
    }

    @Test
    public void albumAnswersWithoutAPhotoPathAreToldAsFailures() {
        // the downloads provider, whose document ids carry no "type:" prefix
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        // Registering the provider with a DocumentsContract.PROVIDER_INTERFACE filter makes its
        // authority count as a documents provider for the document URI built below.
        shadowOf(AppRunner.app().getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        List<String> told = new ArrayList<>();
        // Collects every callback in order, so the final list shows how many calls were reported
        // and with which outcome.
        AlbumUtils.PhotoCallBack callBack = new AlbumUtils.PhotoCallBack() {
            @Override
            public void onSuccess(String path) {
                told.add(path);
            }

            @Override
            public void onFailure() {
                told.add("failure");
            }
        };
        AlbumUtils.getPhotoURLByAlbum(AppRunner.app(), new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "25")), callBack);
        // a cloud document that no provider here answers for
        AlbumUtils.getPhotoURLByAlbum(AppRunner.app(), new Intent().setData(Uri.parse("content://com.example.cloud/photos/7")), callBack);
        // The list is checked with no looper run in between, so the test expects both callbacks
        // before the calls return.
        assertEquals(List.of("failure", "failure"), told);
    }

    /** Taps the point and its details' verify button: the form opens. */
    private static InvestigateDialog openForm(Activity main, GeoPoint point, String verifyText) {
        // Fails through shown if no details appear, or through the label assert if the point is in
        // another state. It then returns the InvestigateDialog found by tag after half a second of
        // looper time.
        AppRunner.tapMap(main, point);
        FirePointInformationDialog info = SatellitePointDetailsTest.shown(main);
        assertEquals(verifyText, text(info, R.id.verify));
        info.findViewById(R.id.verify).performClick();
        AppRunner.run(500);
        InvestigateDialog form = (InvestigateDialog) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("InvestigateDialog");
        assertTrue(form.getDialog().isShowing());
        return form;
    }

    /** Taps the add tile of the photo grid and this choice of the sheet. */
    static void addPhoto(Activity main, com.nordevo.firereporter.base.BaseDialogFragment form, String choice) {
        RecyclerView grid = form.findViewById(R.id.gv_pictures);
        // The grid is measured 900 wide and laid out explicitly so its view holders are bound
        // before findViewHolderForAdapterPosition is asked for one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 900, grid.getMeasuredHeight());
        // The add tile is the last adapter position.
        GridPhotoAdapter.GridPhotoHolder tile = (GridPhotoAdapter.GridPhotoHolder) grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1);
        tile.getParent().performClick();
        AppRunner.run(300);
        pick(choice);
    }

    /** Taps this item of the menu or sheet just shown. */
    static void pick(String item) {
        // AppRunner.shownDialog finds the showing dialog that contains this text, and clickText
        // clicks it within that dialog's decor view.
        Dialog menu = AppRunner.shownDialog(item);
        AppRunner.clickText(menu.getWindow().getDecorView(), item);
        AppRunner.run(300);
    }

    /** Submit, and yes in the confirmation. */
    static void submitForm(com.nordevo.firereporter.base.BaseDialogFragment form) {
        form.findViewById(R.id.tv_submit).performClick();
        // When submit shows a validation toast instead of a confirmation, the error carries the
        // toast text so the field at fault is visible.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
            throw new AssertionError("no confirmation; the form said " + ShadowToast.getTextOfLatestToast());
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short run lets the confirmation start the submission before the caller begins
        // waiting.
        AppRunner.run(300);
    }
}
