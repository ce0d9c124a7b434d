/*
 * Shows a splash screen that asks for location and a batch of permissions, counts down three
 * seconds and then tries an automatic login to choose the next screen. onCreate binds the views
 * and calls initView, which loads the background, sets the version label and starts the location
 * request. Only a fully granted permission request starts countDown. The countdown subscription is
 * kept in mDisposables so onStop can cancel it, and mCountingDown lets onRestart start it over. On
 * completion enterNextActivity opens MainActivity on login success and LoginActivity on any other
 * outcome, finishing this screen either way.
 */
package com.nordevo.firereporter.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.network.bean.InvestigatorInfoBean;
import com.nordevo.firereporter.network.bean.LoginResultBean;
import com.nordevo.firereporter.web.AbstractSimpleLoginCallback;
import com.nordevo.firereporter.web.LoginHelper;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.pelviren.base.managers.RequestLocationHelper;

import dev.utils.app.AppUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Requested together in one call; unless all are granted, the screen shows a toast and
     * finishes.
     */
    private static final String[] PERMISSION_ARRAY = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    ImageView mIvBackground;
    TextView mTvCountDown, mTvCopyright;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Number of one-second ticks, and the first number shown on the countdown label.
     */
    private final int mCountdownTime = 3; //倒计时
    /**
     * True from the countdown's start until its completion, so a countdown cancelled by onStop is
     * started again on return.
     */
    private boolean mCountingDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mIvBackground = findViewById(R.id.iv_background);
        mTvCountDown = findViewById(R.id.tv_count_down);
        mTvCopyright = findViewById(R.id.copyright);
        initView();
    }

    protected void initView() {
        Glide.with(this)
                .load(R.mipmap.bg_login3)
                .thumbnail(0.1f)
                .into(mIvBackground);

        QMUIStatusBarHelper.translucent(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIvBackground.setScaleType(ImageView.ScaleType.FIT_XY);

        mTvCopyright.setText("Version: " + AppUtils.getAppVersionName());
        requestLocationAndPermission();
    }

    private void requestLocationAndPermission() {
        // Permissions are asked only after the location callback reports success; a failure shows
        // the toast and finishes.
        RequestLocationHelper.get().requestLocation(this, success -> {
            if (success) {
                XXPermissions.with(SplashActivity.this)
                        .permission(PERMISSION_ARRAY)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some permissions were granted, which is
                                // handled the same as a denial.
                                if (all) {
                                    countDown();
                                } else {
                                    ToastUtils.showLong("未授权限，功能暂无法使用");
                                    finish();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                ToastUtils.showLong("未授权限，功能暂无法使用");
                                finish();
                            }
                        });
            } else {
                ToastUtils.showLong("未授权限，功能暂无法使用");
                finish();
            }
        }, true);
    }

    /**
     * Stopping cancels a running countdown, so no next screen is opened while the app is away;
     * onRestart starts it again. clear() leaves the container reusable.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mDisposables.clear();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mCountingDown) {
            countDown();
        }
    }

    private void countDown() {
        mCountingDown = true;
        // intervalRange(0, 3, 0, 1 s) emits 0, 1 and 2 at 0, 1 and 2 seconds, so the label shows
        // 3, 2, 1 before completion; timing runs on the io scheduler and delivery on the main
        // thread so the label can be updated.
        Observable.intervalRange(0, mCountdownTime, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // Keeping the disposable lets onStop cancel the countdown through
                        // mDisposables.clear().
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                        mTvCountDown.setText(String.valueOf(mCountdownTime - aLong));
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Cleared before navigating so that a later onRestart does not start
                        // another countdown.
                        mCountingDown = false;
                        enterNextActivity();
                    }
                });
    }

    private void enterNextActivity() {
        // Every outcome finishes this activity after starting the next one, so the splash screen
        // does not stay behind it.
        LoginHelper.get().login(new AbstractSimpleLoginCallback() {
            @Override
            public void onToLoginPage() {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onError(Response resp) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onLoginFailed(Response<LoginResultBean> error) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onSuccess(String userId, String userName, String userOrg, InvestigatorInfoBean.DataDTO userWebData) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
