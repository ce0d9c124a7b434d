/*
 * Registration form for a general user. The user fills five text fields and picks a county from a
 * menu dialog, which writes the county name as the label text and its code as the label's tag.
 * clickRegister runs verifyInput, which checks the fields in a fixed order and builds the request
 * bean. It then asks the server whether the user name is taken and submits the registration only
 * when the name is free. Focus changes highlight the row holding the focused field.
 */
package com.nordevo.firereporter.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.RegexUtils;
import com.nordevo.firereporter.base.BaseActivity;
import com.nordevo.firereporter.listener.MyTextWatcher;
import com.nordevo.firereporter.listener.PasswordInputFilter;
import com.nordevo.firereporter.listener.PhoneNumberInputFilter;
import com.nordevo.firereporter.listener.SpaceInputFilter;
import com.nordevo.firereporter.network.bean.ObjectDataBean;
import com.nordevo.firereporter.network.bean.RegisterGeneralUserReqBean;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.utils.SystemUtils;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.pelviren.framework.base.BaseDialog;
import com.pelviren.framework.ui.dialog.MenuDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class GeneralUserRegisterActivity extends BaseActivity implements View.OnFocusChangeListener {

    TextView mTvTitle;
    /**
     * Rows are kept in the same order as mEtList; onFocusChange activates a row only when it is
     * the focused field's direct parent.
     */
    List<LinearLayout> mItemLayoutList = new ArrayList<>();
    List<EditText> mEtList = new ArrayList<>();
    EditText mEtRegisterUsername;
    EditText mEtRegisterUserOrganization;
    EditText mEtRegisterPassword;
    EditText mEtRegisterPasswordRepeat;
    EditText mEtRegisterUserTel;
    private TextView mTvRegisterZoneCode;

    /**
     * Set from the check-user response: any status other than 0 counts as taken.
     */
    private boolean isUserExisted = true;

    /**
     * These four are written by verifyInput; clickRegister reads mUserName for the availability
     * check after verifyInput returns.
     */
    private String mUserName;
    private String mUserTel;
    private String mUserOrganization;
    private String mPassword;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_general_user_register;
    }

    @Override
    protected void initView() {
        mEtRegisterUsername = findViewById(R.id.et_register_username);
        mEtRegisterUserTel = findViewById(R.id.et_register_tel);
        mEtRegisterUserOrganization = findViewById(R.id.et_register_organization);
        mEtRegisterPassword = findViewById(R.id.et_register_password);
        mEtRegisterPasswordRepeat = findViewById(R.id.et_register_password_repeat);
        mTvRegisterZoneCode = findViewById(R.id.tv_register_zone_code);
        mEtList.add(mEtRegisterUsername);
        mEtList.add(mEtRegisterUserTel);
        mEtList.add(mEtRegisterUserOrganization);
        mEtList.add(mEtRegisterPassword);
        mEtList.add(mEtRegisterPasswordRepeat);
        mTvTitle = findViewById(R.id.tv_navigation_label);

        mTvTitle.setText(R.string.register);
        showTitleBar(false);
        hideStatusBar();

        LinearLayout layoutRegisterUsername = findViewById(R.id.ll_register_username);
        LinearLayout layoutRegisterUserTel = findViewById(R.id.ll_register_tel);
        LinearLayout layoutRegisterUserOrganization = findViewById(R.id.ll_register_organization);
        LinearLayout layoutRegisterPassword = findViewById(R.id.ll_register_password);
        LinearLayout layoutRegisterPasswordRepeat = findViewById(R.id.ll_register_password_repeat);
        mItemLayoutList.add(layoutRegisterUsername);
        mItemLayoutList.add(layoutRegisterUserTel);
        mItemLayoutList.add(layoutRegisterUserOrganization);
        mItemLayoutList.add(layoutRegisterPassword);
        mItemLayoutList.add(layoutRegisterPasswordRepeat);
        findViewById(R.id.ib_navigation_back).setOnClickListener(v -> finish());

        findViewById(R.id.bt_register_submit).setOnClickListener(v -> clickRegister());

        mTvRegisterZoneCode.setOnClickListener(v -> {
            // The two arrays are parallel: the menu position picks both the shown name and the
            // code stored as tag, so an entry added to one must be added to the other at the same
            // index.
            String[] countyCodeArr = {"371302", "371311", "371312", "371321", "371322",
                    "371323", "371324", "371325", "371326", "371327", "371328", "371329"};
            String[] countyNameArr = {"兰山区", "罗庄区", "河东区", "沂南县",
                    "郯城县", "沂水县", "兰陵县", "费县", "平邑县", "莒南县", "蒙阴县", "临沭县"};

            new MenuDialog.Builder(this)
                    .setCancel("临沂市")
                    .setAutoDismiss(true)
                    .setCanceledOnTouchOutside(true)
                    .setList(countyNameArr)
                    .setListener(new MenuDialog.OnListener<String>() {
                        @Override
                        public void onSelected(BaseDialog dialog, int position, String obj) {
                            // Text and tag are set together because verifyInput rejects the zone
                            // when either is empty; before any choice the tag is empty unless the
                            // layout sets one.
                            mTvRegisterZoneCode.setText(countyNameArr[position]);
                            mTvRegisterZoneCode.setTag(countyCodeArr[position]);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // The cancel button is labelled 临沂市, and choosing it stores 371300 as
                            // the zone code, so it also counts as a valid zone.
                            mTvRegisterZoneCode.setText("临沂市");
                            mTvRegisterZoneCode.setTag(String.valueOf(371300));
                        }
                    })
                    .show();
        });
        //各个edittext获取焦点的事件
        for (int i = 0; i < mEtList.size(); i++) {
            // The activity handles focus for all five fields, which lets onFocusChange cast the
            // view to EditText.
            mEtList.get(i).setOnFocusChangeListener(this);
        }
        //输入过滤：用户名不能有空格，电话号码只能为数字

        mEtRegisterUsername.setFilters(new InputFilter[]{new SpaceInputFilter()});

        // Like the user-name filter above, setFilters replaces any filters already on the field,
        // including a maxLength set in the layout.
        mEtRegisterUserTel.setFilters(new InputFilter[]{new PhoneNumberInputFilter()});
        mEtRegisterUserTel.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    getResources().getColor(R.color.login_line_color);
                } else {
                    getResources().getColor(R.color.white);
                }
            }
        });
        mEtRegisterPassword.setFilters(new InputFilter[]{new PasswordInputFilter()});
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each row is activated only when this field gained focus and the row is its direct
        // parent. A focus loss therefore deactivates every row, and a focus gain leaves only the
        // field's own row active.
        EditText editText = (EditText) v;
        for (LinearLayout layout : mItemLayoutList) {
            ViewParent parent = editText.getParent();
            boolean selected = hasFocus && parent == layout;
            layout.setActivated(selected);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows an error toast, opens
     * the keyboard on the offending field and returns null. As a side effect it stores the entered
     * values in the fields above. A non-null result carries every field plus the zone code.
     */
    private RegisterGeneralUserReqBean verifyInput() {
        RegisterGeneralUserReqBean bean = new RegisterGeneralUserReqBean();
        mUserName = mEtRegisterUsername.getText().toString();
        if (mUserName.isEmpty()) {
            Toasty.error(mContext, "用户名不允许为空").show();
            SystemUtils.showKeyboard(mEtRegisterUsername);
            return null;
        }
        bean.setUserName(mUserName);

        mUserTel = mEtRegisterUserTel.getText().toString();
        // Unlike the other fields, the phone number has no separate empty check;
        // RegexUtils.checkMobile alone decides.
        if (!RegexUtils.checkMobile(mUserTel)) {
            Toasty.error(mContext, "手机号码格式有误").show();
            SystemUtils.showKeyboard(mEtRegisterUserTel);
            return null;
        }
        bean.setTelephone(mUserTel);

        mUserOrganization = mEtRegisterUserOrganization.getText().toString();
        if (mUserOrganization.isEmpty()) {
            Toasty.error(mContext, "单位不允许为空").show();
            SystemUtils.showKeyboard(mEtRegisterUserOrganization);
            return null;
        }
        bean.setAddress(mUserOrganization);

        mPassword = mEtRegisterPassword.getText().toString();
        String passwordRepeat = mEtRegisterPasswordRepeat.getText().toString();
        if (mPassword.isEmpty()) {
            Toasty.error(mContext, "密码不允许为空").show();
            SystemUtils.showKeyboard(mEtRegisterPassword);
            return null;
        }
        // Length bounds are inclusive and checked before the pattern: 5 or 17 characters fail
        // here, while 6 to 16 characters then go to RegexUtils.checkPassword.
        if (mPassword.length() < 6
                || mPassword.length() > 16
                || !RegexUtils.checkPassword(mPassword)) {
            Toasty.error(mContext, "密码要求为6-16位字母、数字组合").show();
            SystemUtils.showKeyboard(mEtRegisterPassword);
            return null;
        }
        // The repeat is compared only after the first password has passed, so a short password is
        // reported as too short even when the two entries also differ.
        if (!mPassword.equals(passwordRepeat)) {
            Toasty.error(mContext, "两次输入的密码不一致").show();
            SystemUtils.showKeyboard(mEtRegisterPasswordRepeat);
            return null;
        }
        bean.setPassword(mPassword);

        String zoneName = mTvRegisterZoneCode.getText().toString().trim();
        String zoneCode = (String) mTvRegisterZoneCode.getTag();
        // The tags set in this class are all numeric strings, so parseInt below succeeds for any
        // zone chosen through the dialog.
        if (TextUtils.isEmpty(zoneName) || TextUtils.isEmpty(zoneCode)) {
            Toasty.error(mContext, "区域不允许为空").show();
            return null;
        }
        bean.setAdmCode(Integer.parseInt(zoneCode));
        bean.setPortraitId(0);
        return bean;
    }


    /**
     * Two requests run in sequence: first the user-name check, then the registration, only when
     * the name is free. A null from verifyInput stops here before any dialog or request.
     */
    public void clickRegister() {

        RegisterGeneralUserReqBean request = verifyInput();
        if (request == null) {
            return;
        }

        // The loading dialog covers only the user-name check; it is dismissed before the
        // registration request starts.
        QMUITipDialog dialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在验证用户名")
                .create(false);
        dialog.show();

        NetworkManager.checkUser(mUserName, new JsonCallback<ObjectDataBean>(ObjectDataBean.class) {
            @Override
            public void onSuccess(Response<ObjectDataBean> response) {
                ObjectDataBean body = response.body();
                isUserExisted = body.getStatus() != 0;
                dialog.dismiss();
                if (isUserExisted) {
                    Toasty.warning(mContext, "用户名已存在").show();
                } else {
                    NetworkManager.registerGeneralUser(request, new JsonCallback<ObjectDataBean>(ObjectDataBean.class) {
                        @Override
                        public void onSuccess(Response<ObjectDataBean> response) {
                            ObjectDataBean body = response.body();
                            // Status 0 means registered, and the activity finishes back to the
                            // previous screen.
                            if (body.getStatus() == 0) {
                                Toasty.success(mContext, "注册成功").show();
                                finish();
                            } else {
                                String msg = "";
                                // Error details are shown only when data is a JSON array, with its
                                // entries joined by newlines, e.g. two entries a and b become a,
                                // newline, b. Any other data leaves msg empty, so the info toast
                                // is blank.
                                if (body.getData() instanceof JSONArray) {
                                    StringBuilder builder = new StringBuilder();
                                    JSONArray data = (JSONArray) body.getData();
                                    int size = data.size();
                                    for (int i = 0; i < size; i++) {
                                        builder.append(data.get(i).toString());
                                        if (i != size - 1) {
                                            builder.append("\n");
                                        }
                                    }
                                    msg = builder.toString();
                                }
                                Toasty.info(mContext, msg).show();
                            }
                        }

                        @Override
                        public void onError(Response<ObjectDataBean> response) {
                            // Failure handling is left to JsonCallback; no dialog is open at this
                            // point.
                            super.onError(response);
                        }
                    });
                }
                // Repeats the dismiss from above; by now the dialog is no longer showing, so this
                // call has no further effect.
                dialog.dismiss();
            }

            @Override
            public void onError(Response<ObjectDataBean> response) {
                // Dismisses the loading dialog before JsonCallback's own error handling, so it
                // does not stay on screen after a failed check.
                dialog.dismiss();
                super.onError(response);
            }
        });
    }
}
