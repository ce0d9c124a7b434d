/*
 * Collects a registration form of six text fields, a gender choice and an area code, checks it
 * field by field and sends it to the server. initView looks up the views, fills one list with the
 * row layouts and one with their inputs, installs input filters and click handlers, and makes this
 * activity the focus listener that highlights the row being edited. initData then marks the
 * unknown gender as chosen. The submit button runs clickRegister, which calls verifyInput.
 * verifyInput stops at the first bad field, otherwise returning a filled RegisterReqJson. The area
 * is picked in a menu dialog that puts the display name in the label's text and the numeric code
 * in its tag, and verifyInput reads the tag.
 */
package com.nordevo.firereporter.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.DrawableUtils;
import com.nordevo.firereporter.apputil.RegexUtils;
import com.nordevo.firereporter.base.BaseActivity;
import com.nordevo.firereporter.listener.IdentifyNumberInputFilter;
import com.nordevo.firereporter.listener.MyTextWatcher;
import com.nordevo.firereporter.listener.PasswordInputFilter;
import com.nordevo.firereporter.listener.PhoneNumberInputFilter;
import com.nordevo.firereporter.listener.SpaceInputFilter;
import com.nordevo.firereporter.network.bean.RegisterBean;
import com.nordevo.firereporter.network.bean.RegisterReqJson;
import com.nordevo.firereporter.network.global.Gender;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.utils.SystemUtils;
import com.lzy.okgo.model.Response;
import com.pelviren.base.utils.ResourceUtils;
import com.pelviren.framework.base.BaseDialog;
import com.pelviren.framework.ui.dialog.MenuDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnFocusChangeListener so that one instance serves as the shared focus listener for
 * all six inputs.
 */
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener {

    EditText mEtRegisterUsername, mEtRegisterUserTel, mEtRegisterUserId, mEtRegisterUserOrganization, mEtRegisterPassword, mEtRegisterPasswordRepeat;
    /**
     * Row layouts that wrap the inputs; onFocusChange walks this list to set each row's activated
     * state.
     */
    List<LinearLayout> mItemLayoutList = new ArrayList<>();
    List<EditText> mEtList = new ArrayList<>();
    TextView mTvTitle, mTvFemale, mTvMale, mTvGenderUnknown;
    Drawable mDrawableGenderFemale, mDrawableGenderMale, mDrawableGenderUnknown;
    int mColorGreen;
    /**
     * Hold the text last read by verifyInput; they are written as each field is read, even when a
     * later field then fails.
     */
    private String mUserName, mUserTel, mUserID, mUserOrganization, mPassword;
    private TextView mTvRegisterZoneCode;
    /**
     * Holds a Gender value that is sent as the request's sex; it is changed only through
     * setGender.
     */
    private int mGender = Gender.UNKNOWN.getValue();

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        LinearLayout llRegisterUserName = findViewById(R.id.ll_register_username);
        LinearLayout llRegisterTel = findViewById(R.id.ll_register_tel);
        LinearLayout llRegisterID = findViewById(R.id.ll_register_id);
        LinearLayout llRegisterOrganization = findViewById(R.id.ll_register_organization);
        LinearLayout llRegisterPassword = findViewById(R.id.ll_register_password);
        LinearLayout llRegisterRePassword = findViewById(R.id.ll_register_password_repeat);

        mItemLayoutList.add(llRegisterUserName);
        mItemLayoutList.add(llRegisterTel);
        mItemLayoutList.add(llRegisterID);
        mItemLayoutList.add(llRegisterOrganization);
        mItemLayoutList.add(llRegisterPassword);
        mItemLayoutList.add(llRegisterRePassword);

        mEtRegisterUsername = findViewById(R.id.et_register_username);
        mEtRegisterUserTel = findViewById(R.id.et_register_tel);
        mEtRegisterUserId = findViewById(R.id.et_register_id);
        mEtRegisterUserOrganization = findViewById(R.id.et_register_organization);
        mEtRegisterPassword = findViewById(R.id.et_register_password);
        mEtRegisterPasswordRepeat = findViewById(R.id.et_register_password_repeat);
        mTvRegisterZoneCode = findViewById(R.id.tv_register_zone_code);

        mEtList.add(mEtRegisterUsername);
        mEtList.add(mEtRegisterUserTel);
        mEtList.add(mEtRegisterUserId);
        mEtList.add(mEtRegisterUserOrganization);
        mEtList.add(mEtRegisterPassword);
        mEtList.add(mEtRegisterPasswordRepeat);

        mTvTitle = findViewById(R.id.tv_navigation_label);

        mTvFemale = findViewById(R.id.tv_register_female);
        mTvMale = findViewById(R.id.tv_register_male);
        mTvGenderUnknown = findViewById(R.id.tv_register_gender_unknown);

        // Loaded once here; setGender passes them to DrawableUtils.changeDrawableColor on every
        // selection to tint them white or green.
        mDrawableGenderFemale = ResourceUtils.getDrawable(R.mipmap.btn_gender_female_normal);
        mDrawableGenderMale = ResourceUtils.getDrawable(R.mipmap.btn_gender_male_normal);
        mDrawableGenderUnknown = ResourceUtils.getDrawable(R.mipmap.btn_gender_unknown_normal);

        mColorGreen = ResourceUtils.getColor(R.color.login_input_active);
        findViewById(R.id.tv_register_female).setOnClickListener(v -> setGender(Gender.FEMALE.getValue()));
        findViewById(R.id.tv_register_male).setOnClickListener(v -> setGender(Gender.MALE.getValue()));
        findViewById(R.id.tv_register_gender_unknown).setOnClickListener(v -> setGender(Gender.UNKNOWN.getValue()));
        findViewById(R.id.ib_navigation_back).setOnClickListener(v -> finish());
        findViewById(R.id.bt_register_submit).setOnClickListener(v -> clickRegister());
        mTvRegisterZoneCode.setOnClickListener(v -> {
            // Twelve codes paired by index with the twelve names on the next line; onSelected
            // reads both arrays at the same position, so they must keep the same length and order.
            String[] countyCodeArr = new String[]{"371302", "371311", "371312", "371321", "371322", "371323"
                    , "371324", "371325", "371326", "371327", "371328", "371329"};
            String[] countyNameArr = new String[]{"兰山区", "罗庄区", "河东区", "沂南县", "郯城县", "沂水县", "兰陵县", "费县", "平邑县", "莒南县", "蒙阴县", "临沭县"};
            // The dialog closes itself on a choice and on a touch outside; its cancel button
            // carries the city-level label.
            new MenuDialog.Builder(this)
                    .setCancel("临沂市")
                    .setAutoDismiss(true)
                    .setCanceledOnTouchOutside(true)
                    // 设置数据
                    .setList(countyNameArr)
                    .setListener(new MenuDialog.OnListener<String>() {

                        @Override
                        public void onSelected(BaseDialog dialog, int position, String string) {
                            // The label shows the name and the tag carries the code that
                            // verifyInput parses, e.g. position 1 sets the second name and tag
                            // "371311".
                            mTvRegisterZoneCode.setText(countyNameArr[position]);
                            mTvRegisterZoneCode.setTag(countyCodeArr[position]);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Cancelling selects the city-level entry with code 371300, stored as
                            // a String so verifyInput's cast and Integer.parseInt still work.
                            mTvRegisterZoneCode.setText("临沂市");
                            mTvRegisterZoneCode.setTag(String.valueOf(371300));
                        }
                    }).show();
        });

        mTvTitle.setText(R.string.register);
        showTitleBar(false);
        hideStatusBar();

        // Every input shares this activity as its focus listener, which drives the row
        // highlighting.
        for (int i = 0; i < mEtList.size(); i++) {
            mEtList.get(i).setOnFocusChangeListener(this);
        }

        // setFilters replaces the field's whole filter array, so each of these calls leaves only
        // the filter given here.
        mEtRegisterUsername.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mEtRegisterUserTel.setFilters(new InputFilter[]{new PhoneNumberInputFilter()});


        mEtRegisterUserTel.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    getResources().getColor(R.color.login_line_color);
                } else {
                    getResources().getColor(R.color.white);
                }
            }
        });

        mEtRegisterUserId.setFilters(new InputFilter[]{new IdentifyNumberInputFilter()});

        mEtRegisterPassword.setFilters(new InputFilter[]{new PasswordInputFilter()});

    }

    @Override
    protected void initData() {
        // Starts with the unknown option highlighted, matching mGender's initial value.
        setGender(Gender.UNKNOWN.getValue());
    }

    /**
     * Resets all three options to a white icon and text, then recolors only the matching one
     * green; a value that matches none of the three leaves all of them white.
     */
    private void setGender(int gender) {
        mGender = gender;
        mTvMale.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.changeDrawableColor(mDrawableGenderMale, Color.WHITE), null, null, null);
        mTvFemale.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.changeDrawableColor(mDrawableGenderFemale, Color.WHITE), null, null, null);
        mTvGenderUnknown.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.changeDrawableColor(mDrawableGenderUnknown, Color.WHITE), null, null, null);
        mTvMale.setTextColor(Color.WHITE);
        mTvFemale.setTextColor(Color.WHITE);
        mTvGenderUnknown.setTextColor(Color.WHITE);
        if (Gender.FEMALE.getValue() == gender) {
            mTvFemale.setTextColor(mColorGreen);
            mTvFemale.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.changeDrawableColor(mDrawableGenderFemale, mColorGreen), null, null, null);
        } else if (Gender.MALE.getValue() == gender) {
            mTvMale.setTextColor(mColorGreen);
            mTvMale.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.changeDrawableColor(mDrawableGenderMale, mColorGreen), null, null, null);
        } else if (Gender.UNKNOWN.getValue() == gender) {
            mTvGenderUnknown.setTextColor(mColorGreen);
            mTvGenderUnknown.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.changeDrawableColor(mDrawableGenderUnknown, mColorGreen), null, null, null);
        }
    }

    @Override
    public void onFocusChange(View editText, boolean focus) {
        // The cast holds because initView attaches this listener only to the EditTexts in mEtList.
        EditText target = (EditText) editText;
        // Every row is reassigned on each event: gaining focus activates only the row that is the
        // input's direct parent, and losing focus deactivates all rows, so each input must be a
        // direct child of its row layout.
        for (LinearLayout destView : mItemLayoutList) {
            //焦点在该行的输入框内时激活该行
            destView.setActivated(focus && target.getParent() == destView);

        }
    }

    /**
     * Checks fields in the order name, phone, ID card, organization, password, repeat, area. At
     * the first failure it shows an error toast, opens the keyboard on that field (not for the
     * area) and returns null.
     */
    private RegisterReqJson verifyInput() {
        RegisterReqJson reqJson = new RegisterReqJson();
        mUserName = mEtRegisterUsername.getText().toString();
        if (TextUtils.isEmpty(mUserName)) {
            Toasty.error(mContext, "姓名不允许为空").show();
            SystemUtils.showKeyboard(mEtRegisterUsername);
            return null;

        } else {
            reqJson.setName(mUserName);
        }

        mUserTel = mEtRegisterUserTel.getText().toString();
        // The empty check runs first; the phone format itself is decided by
        // RegexUtils.checkMobile.
        if (TextUtils.isEmpty(mUserTel) || !RegexUtils.checkMobile(mUserTel)) {
            Toasty.error(mContext, "手机号码格式有误").show();
            SystemUtils.showKeyboard(mEtRegisterUserTel);
            return null;

        } else {
            reqJson.setTelephone(mUserTel);
        }

        mUserID = mEtRegisterUserId.getText().toString();
        if (TextUtils.isEmpty(mUserID) || !RegexUtils.checkIdCard(mUserID)) {
            Toasty.error(mContext, "身份证格式有误").show();
            SystemUtils.showKeyboard(mEtRegisterUserId);
            return null;
        } else {
            reqJson.setIdCard(mUserID);
        }

        mUserOrganization = mEtRegisterUserOrganization.getText().toString();
        if (TextUtils.isEmpty(mUserOrganization)) {
            Toasty.error(mContext, "单位不允许为空").show();
            SystemUtils.showKeyboard(mEtRegisterUserOrganization);
            return null;
        } else {
            // The organization text is sent in the request's memo field.
            reqJson.setMemo(mUserOrganization);
        }

        mPassword = mEtRegisterPassword.getText().toString();
        String rePassword = mEtRegisterPasswordRepeat.getText().toString();

        if (TextUtils.isEmpty(mPassword)) {
            Toasty.error(mContext, "密码不允许为空").show();
            SystemUtils.showKeyboard(mEtRegisterPassword);
            return null;
        } else {
            // Length is checked here and RegexUtils.checkPassword decides the allowed characters,
            // e.g. "abc12" (5 characters) or any 17-character entry fails before the regex runs.
            if (mPassword.length() < 6 || mPassword.length() > 16 || !RegexUtils.checkPassword(mPassword)) {
                Toasty.error(mContext, "密码要求为6-16位字母、数字组合").show();
                SystemUtils.showKeyboard(mEtRegisterPassword);
                return null;
            }

            // The repeat is compared only after the first password passes, so a short password
            // that also mismatches reports the length error.
            if (!mPassword.equals(rePassword)) {
                Toasty.error(mContext, "两次输入的密码不一致").show();
                SystemUtils.showKeyboard(mEtRegisterPasswordRepeat);
                return null;
            } else {
                reqJson.setPassword(mPassword);
            }
        }

        // Both text and tag must be non-empty; the tag stays null until the dialog sets it, and
        // TextUtils.isEmpty treats null as empty, so submitting before choosing or cancelling in
        // the dialog fails here.
        String zoneCode = mTvRegisterZoneCode.getText().toString().trim();
        String zoneTag = (String) mTvRegisterZoneCode.getTag();
        if (TextUtils.isEmpty(zoneCode) || TextUtils.isEmpty(zoneTag)) {
            Toasty.error(mContext, "区域不允许为空").show();
            return null;
        } else {
            // The tag only ever holds digit strings from the dialog, so the parse yields that
            // code, e.g. 371311.
            reqJson.setAdmCode(Integer.parseInt(zoneTag));
        }
        reqJson.setSex(this.mGender);
        return reqJson;
    }

    /**
     * Bound to the submit button in initView; nothing is sent when verifyInput returns null.
     */
    public void clickRegister() {
        RegisterReqJson registerReqJson = verifyInput();
        if (registerReqJson == null) {
            return;
        }

        NetworkManager.register(registerReqJson, new JsonCallback<RegisterBean>(RegisterBean.class) {
            @Override
            public void onSuccess(Response<RegisterBean> response) {
                // Status 0 means the server accepted the registration, which closes this screen;
                // any other status shows a failure toast and keeps the form filled.
                if (response.body().getStatus() == 0) {
                    Toasty.success(mContext, "注册成功，需要后台审核").show();
                    RegisterActivity.this.finish();
                } else {
                    Toasty.error(mContext, "注册失败").show();
                }
            }

            @Override
            public void onError(Response<RegisterBean> response) {
                // Leaves error handling to JsonCallback; no toast is shown here.
                super.onError(response);
            }
        });

    }
}
