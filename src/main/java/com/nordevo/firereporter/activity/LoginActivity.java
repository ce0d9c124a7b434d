/*
 * Runs the login screen: it checks the typed username and password, passes them to LoginHelper
 * with the remember-login choice, and opens MainActivity once login succeeds. One listener object
 * handles three kinds of events. Text changes in either field toggle the clear icons and restyle
 * the submit button. Focus changes highlight the row of the field in use. Global layout passes
 * measure how much the soft keyboard covers, and the logo shrinks and fades out while the keyboard
 * is up and grows back when it closes. The logo's full size and the running animator are kept in
 * fields so that an animation cut short can be reversed.
 */
package com.nordevo.firereporter.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.SpUtil;
import com.nordevo.firereporter.base.BaseActivity;
import com.nordevo.firereporter.network.bean.InvestigatorInfoBean;
import com.nordevo.firereporter.network.bean.LoginResultBean;
import com.nordevo.firereporter.utils.SystemUtils;
import com.nordevo.firereporter.web.AbstractSimpleLoginCallback;
import com.nordevo.firereporter.web.LoginHelper;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import dev.utils.common.StringUtils;

import es.dmoral.toasty.Toasty;

public class LoginActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, TextWatcher {

    TextView mTvTitle;

    ImageButton mIbBack;

    Space mSpace;

    TextView mIvLoginLogo;

    LinearLayout mLayBackBar;

    EditText mEtLoginUsername;
    EditText mEtLoginPwd;
    LinearLayout mLlLoginUsername;
    LinearLayout mLlLoginPwd;
    ImageView mIvLoginUsernameDel;
    ImageView mIvLoginPwdDel;

    Button mBtLoginSubmit;

    CheckBox mCbRememberLogin;

    /**
     * Built on the first loading callback and reused by every later login attempt.
     */
    private QMUITipDialog mLoginDialog;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.tv_navigation_label);
        mIbBack = findViewById(R.id.ib_navigation_back);
        mSpace = findViewById(R.id.space);
        mIvLoginLogo = findViewById(R.id.iv_login_logo);
        mLayBackBar = findViewById(R.id.ly_retrieve_bar);
        mEtLoginUsername = findViewById(R.id.et_login_username);
        mEtLoginPwd = findViewById(R.id.et_login_pwd);
        mLlLoginUsername = findViewById(R.id.ll_login_username);
        mLlLoginPwd = findViewById(R.id.ll_login_pwd);
        mIvLoginUsernameDel = findViewById(R.id.iv_login_username_del);
        mIvLoginPwdDel = findViewById(R.id.iv_login_pwd_del);
        mBtLoginSubmit = findViewById(R.id.bt_login_submit);
        mCbRememberLogin = findViewById(R.id.cb_remember_login);

        mIbBack.setVisibility(View.GONE);
        mSpace.setVisibility(View.GONE);
        mTvTitle.setText(R.string.login);
        showTitleBar(false);
        hideStatusBar();
        // The listener fires on every layout pass of the window, which is how keyboard show and
        // hide are detected without a dedicated callback.
        mLayBackBar.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mEtLoginUsername.setOnFocusChangeListener(this);
        mEtLoginUsername.addTextChangedListener(this);
        mEtLoginPwd.setOnFocusChangeListener(this);
        mEtLoginPwd.addTextChangedListener(this);

        // Clearing a field goes through setText, so the watcher then hides that field's clear icon
        // and greys the submit button again.
        findViewById(R.id.iv_login_username_del).setOnClickListener(v -> mEtLoginUsername.setText(""));
        findViewById(R.id.iv_login_pwd_del).setOnClickListener(v -> mEtLoginPwd.setText(""));

        findViewById(R.id.bt_login_register).setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class)));
        findViewById(R.id.bt_login_register_general_user).setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, GeneralUserRegisterActivity.class)));
        findViewById(R.id.bt_login_submit).setOnClickListener(v -> loginSubmit());
    }

    /**
     * Trims both fields and stops at the first empty one, with an error toast and the keyboard
     * raised on that field; only when both are non-empty does it call doLogin.
     */
    private void loginSubmit() {
        // Trimming makes input of only spaces count as empty.
        String username = mEtLoginUsername.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            Toasty.error(this, "用户名不允许为空").show();
            SystemUtils.showKeyboard(mEtLoginUsername);
            return;
        }
        String pwd = mEtLoginPwd.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            Toasty.error(this, "密码不允许为空").show();
            SystemUtils.showKeyboard(mEtLoginPwd);
            return;
        }

        doLogin(username, pwd);
    }

    /**
     * 恢复上次输入的用户名
     */
    @Override
    protected void initData() {
        // Restores the username saved under "UserName", or an empty string if none was stored;
        // setText then notifies the watcher added in initView.
        String oldUsername = SpUtil.getString(this, "UserName", "");
        mEtLoginUsername.setText(oldUsername);
    }

    /**
     * The remember-login checkbox state is read at submit time and passed along with the
     * credentials; the callback drives the loading dialog, the error toast and the move to
     * MainActivity.
     */
    private void doLogin(String username, String pwd) {
        LoginHelper.get().loginWithParams(username, pwd, mCbRememberLogin.isChecked(), new AbstractSimpleLoginCallback() {
            @Override
            public void onLoginFailed(Response<LoginResultBean> response) {
                // Stays empty when the failed response has no body or no message, so the toast
                // still shows.
                String msg = "";
                try {
                    msg = response.body().getMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toasty.error(mContext, "登录失败 " + msg).show();
            }

            @Override
            public void onShowLoading() {
                // Lazily built and not cancelable, so it stays up until onHideLoading dismisses
                // it.
                if (mLoginDialog == null) {
                    mLoginDialog = new QMUITipDialog.Builder(mContext)
                            .setTipWord("正在登录")
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .create(false);
                }
                mLoginDialog.show();
            }

            @Override
            public void onHideLoading() {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String token, String role, String phone,
                                  InvestigatorInfoBean.DataDTO data) {
                Toasty.success(mContext, "登录成功").show();
                // Finishing after starting MainActivity takes the login screen off the back stack.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Uses the view's tag as the collapsed flag, so each keyboard change starts at most one
     * animation, however many layout passes follow.
     */
    @Override
    public void onGlobalLayout() {
        final TextView logoView = mIvLoginLogo;
        Rect r = new Rect();
        mLayBackBar.getWindowVisibleDisplayFrame(r);
        int screenHeight = mLayBackBar.getRootView().getHeight();
        // The part of the root view below the visible frame is taken as the keyboard height; for
        // example, a root height of 2000 and a visible bottom of 1200 give 800, above 300, so the
        // logo collapses.
        int keypadHeight = screenHeight - r.bottom;
        // A height of exactly 300 matches neither branch, so it leaves the logo as it is.
        if (keypadHeight > 300 && logoView.getTag() == null) {
            //键盘显示 隐藏图片
            // An expand still running has not reached the full size, which is then the one saved.
            boolean expanding = mLogoAnimator != null && mLogoAnimator.isRunning();
            // Reading getHeight mid-expand would record a partial size, for example 120 of a full
            // 200, and later expands would only reach 120.
            final int logoHeight = expanding ? mLogoHeight : logoView.getHeight();
            final int logoWidth = expanding ? mLogoWidth : logoView.getWidth();
            mLogoHeight = logoHeight;
            mLogoWidth = logoWidth;
            // Setting the tag before the animation starts keeps later layout passes, which the
            // size changes themselves trigger, from starting a second collapse.
            logoView.setTag(true);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
            valueAnimator.setDuration(400).setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
                // Width and height scale with the animated value; at 0.5 a 200 by 160 logo is laid
                // out at 100 by 80 and half transparent.
                layoutParams.height = (int) (logoHeight * value);
                layoutParams.width = (int) (logoWidth * value);
                logoView.requestLayout();
                logoView.setAlpha(value);
            });
            startLogoAnimator(valueAnimator);
        } else if (keypadHeight < 300 && logoView.getTag() != null) {
            //键盘未显示 显示图片
            final int logoHeight = mLogoHeight;
            final int logoWidth = mLogoWidth;
            // Expands back to the size saved at the last collapse; this branch needs a non-null
            // tag, which only the collapse branch sets, so the saved size is filled by then.
            logoView.setTag(null);

            // Runs from 0 to 1 over 400 ms, the reverse of the collapse.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(400).setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
                    layoutParams.height = (int) (logoHeight * value);
                    layoutParams.width = (int) (logoWidth * value);
                    logoView.requestLayout();
                    logoView.setAlpha(value);
                }
            });
            startLogoAnimator(valueAnimator);
        }
    }

    /**
     * Cancels the logo animation still running, if any, and starts the given one in its place.
     */
    private void startLogoAnimator(ValueAnimator valueAnimator) {
        // Cancelling first stops two animators from writing the logo's layout params on the same
        // frames.
        if (mLogoAnimator != null && mLogoAnimator.isRunning()) {
            mLogoAnimator.cancel();
        }
        mLogoAnimator = valueAnimator;
        valueAnimator.start();
    }

    /**
     * Full logo size recorded when a collapse starts; each stays 0 until the first collapse.
     */
    private int mLogoHeight;
    private int mLogoWidth;
    /**
     * The logo animation last started, cancelled when the keyboard turns before it ends.
     */
    private ValueAnimator mLogoAnimator;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any view other than the username field is treated as the password field; losing focus
        // changes nothing, so one row stays highlighted.
        if (v.getId() == R.id.et_login_username) {
            if (hasFocus) {
                mLlLoginUsername.setActivated(true);
                mLlLoginPwd.setActivated(false);
            }
        } else {
            if (hasFocus) {
                mLlLoginPwd.setActivated(true);
                mLlLoginUsername.setActivated(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read on each change because this one watcher serves both, and its
        // Editable argument does not say which field changed.
        String username = mEtLoginUsername.getText().toString().trim();
        String pwd = mEtLoginPwd.getText().toString().trim();
        if (username.length() > 0) {
            mIvLoginUsernameDel.setVisibility(View.VISIBLE);
        } else {
            mIvLoginUsernameDel.setVisibility(View.INVISIBLE);
        }

        if (pwd.length() > 0) {
            mIvLoginPwdDel.setVisibility(View.VISIBLE);
        } else {
            mIvLoginPwdDel.setVisibility(View.INVISIBLE);
        }

        // The button is only restyled, not disabled; a click still reaches loginSubmit, which does
        // its own empty checks.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(username)) {
            //按钮无法使用
            mBtLoginSubmit.setBackgroundResource(R.drawable.bg_login_submit_lock);
            mBtLoginSubmit.setTextColor(getResources().getColor(R.color.account_lock_font_color));
        } else {
            mBtLoginSubmit.setBackgroundResource(R.drawable.bg_login_submit);
            mBtLoginSubmit.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
