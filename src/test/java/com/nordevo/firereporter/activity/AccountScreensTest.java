package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.network.bean.QueryCondition;
import com.pelviren.base.managers.CommonDataCenter;
import com.pelviren.framework.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account screens carry: the register form's checks in order, the area picker's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AccountScreensTest {

    @Test
    public void registerChecksFieldsInFormOrder() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        assertSubmitSays(activity, "姓名不允许为空");
        type(activity, R.id.et_register_username, "张三");
        type(activity, R.id.et_register_tel, "1381234567");
        assertSubmitSays(activity, "手机号码格式有误");
        type(activity, R.id.et_register_tel, "8");
        type(activity, R.id.et_register_id, "3713021990010112");
        assertSubmitSays(activity, "身份证格式有误");
        type(activity, R.id.et_register_id, "3x");
        assertSubmitSays(activity, "单位不允许为空");
        type(activity, R.id.et_register_organization, "兰山区林业局");
        assertSubmitSays(activity, "密码不允许为空");
        type(activity, R.id.et_register_password, "abcdef");
        assertSubmitSays(activity, "密码要求为6-16位字母、数字组合");
        type(activity, R.id.et_register_password, "1");
        type(activity, R.id.et_register_password_repeat, "abcdef2");
        assertSubmitSays(activity, "两次输入的密码不一致");
        ((EditText) activity.findViewById(R.id.et_register_password_repeat)).setText("abcdef1");
        assertSubmitSays(activity, "区域不允许为空");

        // The zone menu: an item gives its county, the cancel button the whole city.
        TextView zone = activity.findViewById(R.id.tv_register_zone_code);
        zone.performClick();
        clickText(ShadowDialog.getLatestDialog(), "罗庄区");
        assertEquals("罗庄区", zone.getText().toString());
        assertEquals("371311", zone.getTag());
        zone.performClick();
        clickText(ShadowDialog.getLatestDialog(), "临沂市");
        assertEquals("临沂市", zone.getText().toString());
        assertEquals("371300", zone.getTag());
    }

    @Test
    public void pickCityReturnsCityOrDistrict() {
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
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView districts = activity.findViewById(R.id.rv_district);
        districts.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        data = shadowOf(activity).getResultIntent();
        assertEquals("临沂市", data.getStringExtra(PickCityActivity.KEY_CITY_NAME));
        assertEquals("371311", data.getStringExtra(PickCityActivity.KEY_DISTRICT_ID));
        assertEquals("罗庄区", data.getStringExtra(PickCityActivity.KEY_DISTRICT_NAME));
        assertFalse(data.hasExtra(PickCityActivity.KEY_CITY_ID));

        // Reset: OK without extras. Close: cancelled.
        activity = Robolectric.buildActivity(PickCityActivity.class).setup().get();
        activity.findViewById(R.id.tv_reset).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        activity = Robolectric.buildActivity(PickCityActivity.class).setup().get();
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Types one character at a time, as the field filters take single key presses. */
    private static void type(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        for (char c : text.toCharArray()) {
            editText.append(String.valueOf(c));
        }
    }

    private static void assertSubmitSays(Activity activity, String message) {
        activity.findViewById(R.id.bt_register_submit).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void clickText(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        view.performClick();
    }

    private static View findText(View view, String text) {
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
