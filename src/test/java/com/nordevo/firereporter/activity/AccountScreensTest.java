package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.network.bean.QueryCondition;
import com.pelviren.base.managers.CommonDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The account screens: registering from the login screen, the register form's
 * checks in order, the area picker's result.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void investigatorRegistersAndAwaitsReview() throws Exception {
        // fromLoginScreen grants every permission, sets the position, launches the app and taps
        // this button on the login screen.
        Activity register = fromLoginScreen(R.id.bt_login_register);
        assertTrue(register instanceof RegisterActivity);
        fillInvestigator(register);
        register.findViewById(R.id.bt_register_submit).performClick();
        // The registration answer arrives asynchronously, so the toast is polled for up to 10 s
        // while the looper runs.
        assertTrue(AppRunner.runUntil(() -> "注册成功，需要后台审核".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(register.isFinishing());

        // the stand-in holds the account for review: no login yet, and the number is taken
        Activity login = AppRunner.start(new Intent(AppRunner.app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_username)).setText("13900000009");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc123");
        // This is the same number and password just registered: the server knows the account but
        // refuses the login while it is under review.
        login.findViewById(R.id.bt_login_submit).performClick();
        assertTrue(AppRunner.runUntil(() -> "登录失败 账号正在审核中".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // A second registration with identical data must fail and leave the form open.
        register = AppRunner.start(new Intent(AppRunner.app(), RegisterActivity.class));
        fillInvestigator(register);
        register.findViewById(R.id.bt_register_submit).performClick();
        assertTrue(AppRunner.runUntil(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(register.isFinishing());
    }

    @Test
    public void generalUserNeedsAFreeNameThenLogsIn() throws Exception {
        Activity register = fromLoginScreen(R.id.bt_login_register_general_user);
        assertTrue(register instanceof GeneralUserRegisterActivity);
        type(register, R.id.et_register_username, "guest");
        type(register, R.id.et_register_tel, "13900000010");
        type(register, R.id.et_register_organization, "兰山区应急管理局");
        type(register, R.id.et_register_password, "abc123");
        type(register, R.id.et_register_password_repeat, "abc123");
        register.findViewById(R.id.tv_register_zone_code).performClick();
        // The zone picker is a dialog. Tapping a county fills the zone field, as the form-order
        // test checks for 罗庄区.
        clickText(ShadowDialog.getLatestDialog(), "兰山区");
        register.findViewById(R.id.bt_register_submit).performClick();
        assertTrue(AppRunner.runUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(register.isFinishing());

        // type appends, so the name becomes guest2, which is the name used to log in below.
        type(register, R.id.et_register_username, "2");
        register.findViewById(R.id.bt_register_submit).performClick();
        assertTrue(AppRunner.runUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(register.isFinishing());

        Activity login = AppRunner.start(new Intent(AppRunner.app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_username)).setText("guest2");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc123");
        login.findViewById(R.id.bt_login_submit).performClick();
        // Unlike the investigator, the general user reaches the main screen at once.
        assertTrue(AppRunner.next(15_000) instanceof MainActivity);
    }

    /** Starts the app to its login screen and taps the button there; returns the screen it opens. */
    private static Activity fromLoginScreen(int button) throws Exception {
        AppRunner.allowAllAndLocate();
        AppRunner.launch();
        Activity login = AppRunner.next(15_000);
        login.findViewById(button).performClick();
        // The tapped button opens a register screen, and next waits up to 5 s for it to start.
        return AppRunner.next(5_000);
    }

    /**
     * Fills the same data on every call, so the second registration in the investigator test
     * repeats the first one's phone number.
     */
    private static void fillInvestigator(Activity activity) {
        type(activity, R.id.et_register_username, "李四");
        type(activity, R.id.et_register_tel, "13900000009");
        type(activity, R.id.et_register_id, "371302199202021234");
        type(activity, R.id.et_register_organization, "兰山区林业局");
        type(activity, R.id.et_register_password, "abc123");
        type(activity, R.id.et_register_password_repeat, "abc123");
        activity.findViewById(R.id.tv_register_male).performClick();
        activity.findViewById(R.id.tv_register_zone_code).performClick();
        clickText(ShadowDialog.getLatestDialog(), "兰山区");
    }

    @Test
    public void registerChecksFieldsInFormOrder() {
        // Built alone, without server or permissions. Every submit here stops at a form check,
        // going by the messages asserted.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        assertSubmitSays(activity, "姓名不允许为空");
        type(activity, R.id.et_register_username, "张三");
        // Ten digits, one short of a mobile number, so the phone check fails.
        type(activity, R.id.et_register_tel, "1381234567");
        assertSubmitSays(activity, "手机号码格式有误");
        // Appending 8 gives 13812345678, eleven digits, which passes.
        type(activity, R.id.et_register_tel, "8");
        // Sixteen characters, which the ID check rejects.
        type(activity, R.id.et_register_id, "3713021990010112");
        assertSubmitSays(activity, "身份证格式有误");
        // Appending 3 and x gives 18 characters ending in x, which passes.
        type(activity, R.id.et_register_id, "3x");
        assertSubmitSays(activity, "单位不允许为空");
        type(activity, R.id.et_register_organization, "兰山区林业局");
        assertSubmitSays(activity, "密码不允许为空");
        // Letters only, which the letters-and-digits rule rejects.
        type(activity, R.id.et_register_password, "abcdef");
        assertSubmitSays(activity, "密码要求为6-16位字母、数字组合");
        // Appending 1 gives abcdef1, which the repeat field must match.
        type(activity, R.id.et_register_password, "1");
        type(activity, R.id.et_register_password_repeat, "abcdef2");
        assertSubmitSays(activity, "两次输入的密码不一致");
        ((EditText) activity.findViewById(R.id.et_register_password_repeat)).setText("abcdef1");
        // The repeat was set with setText, which replaces its text; typing would have given
        // abcdef2abcdef1. Both passwords now match, so only the zone is left.
        assertSubmitSays(activity, "区域不允许为空");

        // The zone menu: an item gives its county, the cancel button the whole city.
        TextView zone = activity.findViewById(R.id.tv_register_zone_code);
        zone.performClick();
        clickText(ShadowDialog.getLatestDialog(), "罗庄区");
        assertEquals("罗庄区", zone.getText().toString());
        // The tag holds the area code while the text shows the name.
        assertEquals("371311", zone.getTag());
        zone.performClick();
        clickText(ShadowDialog.getLatestDialog(), "临沂市");
        assertEquals("临沂市", zone.getText().toString());
        // Choosing the city moves the code from the county's 371311 to 371300.
        assertEquals("371300", zone.getTag());
    }

    @Test
    public void pickCityReturnsCityOrDistrict() {
        // The picker is built only after an empty QueryCondition sits in the shared data center
        // under this key.
        CommonDataCenter.get().putData("QueryCondition", new QueryCondition());

        // "全部" (row 0) is preselected: the city comes back with its id.
        PickCityActivity activity = Robolectric.buildActivity(PickCityActivity.class).setup().get();
        activity.findViewById(R.id.tv_confirm).performClick();
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("临沂市", data.getStringExtra(PickCityActivity.KEY_CITY_NAME));
        assertEquals("371300", data.getStringExtra(PickCityActivity.KEY_CITY_ID));
        assertNull(data.getStringExtra(PickCityActivity.KEY_DISTRICT_ID));

        // Row 2 is the second district: the city name with the district, without the city id.
        activity = Robolectric.buildActivity(PickCityActivity.class).setup().get();
        // Lets queued main-looper work run before the holders are looked up. Without a bound
        // holder at position 2, the click below would throw a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView districts = activity.findViewById(R.id.rv_district);
        districts.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        data = shadowOf(activity).getResultIntent();
        assertEquals("临沂市", data.getStringExtra(PickCityActivity.KEY_CITY_NAME));
        assertEquals("371311", data.getStringExtra(PickCityActivity.KEY_DISTRICT_ID));
        assertEquals("罗庄区", data.getStringExtra(PickCityActivity.KEY_DISTRICT_NAME));
        // hasExtra rather than a null check: the city id must be absent from the intent
        // altogether.
        assertFalse(data.hasExtra(PickCityActivity.KEY_CITY_ID));

        // Reset: OK without extras. Close: cancelled.
        activity = Robolectric.buildActivity(PickCityActivity.class).setup().get();
        activity.findViewById(R.id.tv_reset).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reset gives RESULT_OK with no result intent at all, unlike confirm.
        assertNull(shadowOf(activity).getResultIntent());
        activity = Robolectric.buildActivity(PickCityActivity.class).setup().get();
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Types one character at a time, as the field filters take single key presses. */
    private static void type(Activity activity, int id, String text) {
        // Nothing is cleared first, so repeated calls on one field add up, as with guest followed
        // by 2.
        EditText editText = activity.findViewById(id);
        for (char c : text.toCharArray()) {
            editText.append(String.valueOf(c));
        }
    }

    private static void assertSubmitSays(Activity activity, String message) {
        activity.findViewById(R.id.bt_register_submit).performClick();
        // The latest toast is read right after the click without running the looper, so the
        // message must be shown during the click itself.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlike AppRunner's version, visibility is not checked here. A text that is not found makes
     * performClick throw a NullPointerException.
     */
    private static void clickText(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        view.performClick();
    }

    private static View findText(View view, String text) {
        // Returns the first match in depth-first order, invisible views included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
