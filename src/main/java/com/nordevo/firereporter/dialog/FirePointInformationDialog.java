/*
 * Shows the details of one fire point in a dialog and passes the user's actions to a listener. The
 * point and the user's permission travel in the fragment arguments; initView reads them back,
 * finds the views and hides the action buttons for other permissions, and initData fills the
 * fields according to the point's concrete class, satellite or investigated. Taps on close, verify
 * and navigation, the back key and dismissal are forwarded to OnFirePointInformationListener,
 * which decides what happens to the dialog. For investigated points the confidence value arrives
 * later, through a network request.
 */
package com.nordevo.firereporter.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.SpUtil;
import com.nordevo.firereporter.base.BaseDialogFragment;
import com.nordevo.firereporter.network.bean.BaseFirePointBean;
import com.nordevo.firereporter.network.bean.InvestigateFirePointBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointItemBean;
import com.nordevo.firereporter.network.global.InvestigateFireStatus;
import com.nordevo.firereporter.network.global.VerifyStatus;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.utils.StringUtils;
import com.lzy.okgo.model.Response;
import org.osmdroid.util.GeoPoint;

import dev.utils.app.KeyBoardUtils;

import java.text.DecimalFormat;

/**
 * 功能：火点信息弹窗
 */
public class FirePointInformationDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Argument keys under which the constructor stores the point and the permission, and from
     * which initView reads them back.
     */
    private static final String ARG_POINT = "point";
    private static final String ARG_PERMISSION = "permission";
    /**
     * Its concrete class decides in initData which of the two fill methods runs.
     */
    private BaseFirePointBean mFirePoint;
    private String mUserPermission;
    /**
     * Found in initView; initData and the two fill methods write into them, so those must run
     * after initView.
     */
    private TextView mBtnClose, mBtnVerify, mTvId, mTvPushTime, mTvTimeKey, mTvTime,
            mTvLatitude, mTvLongitude, mTvLocation, mTvLandType, mTvDataSource,
            mTvConfidence, mTvBurnType, mTvVerifyStatus;//布局控件
    private View mLayoutConfidence;
    /**
     * Public as well as settable through setOnFirePointInformationListener; it lives only in
     * memory, so it is null after a recreation until set again.
     */
    public OnFirePointInformationListener onFirePointInformationListener;

    /**
     * For the framework, which recreates a shown dialog through it and then restores the arguments
     * set below; the activity's listener is not restored.
     */
    public FirePointInformationDialog() {
    }

    /**
     * mUserPermission must be non-null because initView() calls equals on it. Both are kept in the
     * arguments too, so a recreated dialog shows the same point.
     */
    public FirePointInformationDialog(String userPermission, BaseFirePointBean firePoint) {
        this.mFirePoint = firePoint;
        this.mUserPermission = userPermission;
        Bundle args = new Bundle();
        args.putString(ARG_PERMISSION, userPermission);
        args.putSerializable(ARG_POINT, firePoint);
        setArguments(args);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told after the base class has handled the dismissal, so it sees a dialog
        // that is already closing.
        if (onFirePointInformationListener != null)
            onFirePointInformationListener.onDismiss(this);
    }

    @Override
    protected void initView() {
        // Reading the arguments here, rather than relying on the constructor's fields, gives a
        // dialog recreated through the empty constructor the same point and permission.
        mUserPermission = requireArguments().getString(ARG_PERMISSION);
        mFirePoint = (BaseFirePointBean) requireArguments().getSerializable(ARG_POINT);
        //初始化控件
        mBtnClose = findViewById(R.id.tv_close);
        mBtnClose.setOnClickListener(this);

        findViewById(R.id.layout_fp_id).setVisibility(View.VISIBLE);
        mTvId = findViewById(R.id.tv_fp_id);
        mTvPushTime = findViewById(R.id.tv_fp_push_time);
        mTvTimeKey = findViewById(R.id.tv_fp_time_key);
        mTvTime = findViewById(R.id.tv_fp_time);
        mTvLatitude = findViewById(R.id.tv_fp_latitude);
        mTvLongitude = findViewById(R.id.tv_fp_longitude);
        mTvLocation = findViewById(R.id.tv_fp_location);
        mTvLandType = findViewById(R.id.tv_fp_land_type);
        mTvDataSource = findViewById(R.id.tv_fp_data_source);
        mLayoutConfidence = findViewById(R.id.layout_confidence);
        mTvConfidence = findViewById(R.id.tv_fp_confidence);
        mTvBurnType = findViewById(R.id.tv_fp_burn_type);
        mTvVerifyStatus = findViewById(R.id.tv_fp_is_verified);

        mBtnVerify = findViewById(R.id.verify);
        mBtnVerify.setOnClickListener(this);
        TextView tvNavigation = findViewById(R.id.tv_navigation);
        tvNavigation.setOnClickListener(this);

        // The key listener is put on the dialog itself so that the back key reaches onKey below.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }

        if (!mUserPermission.equals("auth_investigator_user")) { //不是巡护员
            //隐藏按钮
            LinearLayout buttonLayout = findViewById(R.id.buttonLayout);
            // Children are hidden by position, so the two action buttons must stay first in
            // buttonLayout.
            buttonLayout.getChildAt(0).setVisibility(View.GONE);
            buttonLayout.getChildAt(1).setVisibility(View.GONE);
            tvNavigation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Read as an int and turned into its digits; the substring checks below need at least four
        // digits, or substring throws.
        String admCode = String.valueOf(SpUtil.getInt(getContext(), "admCode", 371300));
        boolean isLocalCity;
        // A code whose last two digits are 00 but whose last four are not 0000 counts as a city
        // user: 450100 gives true, while 450000 and 450123 give false.
        if ("00".equals(admCode.substring(4)) && !"0000".equals(admCode.substring(2))) {
            //市级用户
            isLocalCity = true;
        } else {
            isLocalCity = false;
        }
        // The confidence row is shown only to such city users.
        mLayoutConfidence.setVisibility(isLocalCity ? View.VISIBLE : View.GONE);
        // Any other subclass of BaseFirePointBean leaves the text fields as the layout defines
        // them.
        if (mFirePoint instanceof SatelliteFirePointBean.DataDTO) {//卫星火点
            setSatelliteFirePointInfo();
        } else if (mFirePoint instanceof InvestigateFirePointBean.DataDTO) {//核查火点
            // Investigated points show their coordinates in the separate verified section, so the
            // satellite latitude and longitude rows are hidden.
            findViewById(R.id.layout_sat_lat).setVisibility(View.GONE);
            findViewById(R.id.layout_sat_lon).setVisibility(View.GONE);
            setInvestigateFirePointInfo();
        }
    }


    /**
     * 设置核查火点信息
     */
    private void setInvestigateFirePointInfo() {
        // The cast holds because initData calls this only after its instanceof check.
        InvestigateFirePointBean.DataDTO firePoint = (InvestigateFirePointBean.DataDTO) mFirePoint;
        mTvId.setText(firePoint.getFireCode());
        mTvPushTime.setText(StringUtils.formatTime(firePoint.getAddTime()));
        mTvTimeKey.setText("核查时间：");
        mTvTime.setText(StringUtils.formatTime(firePoint.getVerifyTime()));

        mTvLocation.setText(firePoint.getCountyName());
        mTvLandType.setText(firePoint.getLandType());
        mTvDataSource.setText(firePoint.getSatelliteType());
        // The confidence comes from a separate request keyed by the fire code; until it answers,
        // the confidence text keeps its layout value.
        NetworkManager.getSatelliteFireCode(firePoint.getFireCode(), new JsonCallback<SatelliteFirePointItemBean>(SatelliteFirePointItemBean.class) {
            @Override
            public void onSuccess(Response<SatelliteFirePointItemBean> response) {
                // Any failure while reading the body, such as a null data object, is printed and
                // leaves the confidence text as it was.
                try {
                    String confidence = response.body().getData().getConfidence();
                    mTvConfidence.setText(StringUtils.formatConfidence(confidence));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Investigated points have already been checked once, so the verify button is labelled as
        // a re-check.
        mBtnVerify.setText("重新核实");

        LinearLayout verifiedInfoLayout = findViewById(R.id.layout_verified_info);
        // Shown only for investigated points; coordinates use six fixed decimals, so a latitude of
        // 36.5 appears as 36.500000.
        verifiedInfoLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_verified_lat)).setText(new DecimalFormat("#.000000").format(firePoint.getLatitude()));
        ((TextView) findViewById(R.id.tv_verified_lon)).setText(new DecimalFormat("#.000000").format(firePoint.getLongitude()));
        ((TextView) findViewById(R.id.tv_verified_area)).setText(firePoint.getFireAreaMu() + "亩");
        ((TextView) findViewById(R.id.tv_verified_addr)).setText(String.valueOf(firePoint.getAddress()));
        // A null or empty burner leaves the text blank instead of showing the word null.
        mTvBurnType.setText(!TextUtils.isEmpty(firePoint.getBurner()) ? firePoint.getBurner() : "");
        // Status values other than the two matched below leave the verify-status text as the
        // layout sets it.
        int status = firePoint.getFireStatus();
        if (InvestigateFireStatus.IS_FIRE_POINT.getValue() == status) { //真火点
            mTvVerifyStatus.setText("已核实（真火点）");
        } else if (InvestigateFireStatus.IS_NOT_FIRE_POINT.getValue() == status) { //伪火点
            mTvVerifyStatus.setText("已核实（伪火点）");
        }
    }


    /**
     * 设置卫星火点信息
     */
    private void setSatelliteFirePointInfo() {
        SatelliteFirePointBean.DataDTO firePoint = (SatelliteFirePointBean.DataDTO) mFirePoint;
        mTvId.setText(firePoint.getFireCode());
        mTvPushTime.setText(StringUtils.formatTime(firePoint.getAddTime()));
        mTvTimeKey.setText("卫星时间：");
        mTvTime.setText(StringUtils.formatTime(firePoint.getSatelliteTime()));
        mTvLatitude.setText(new DecimalFormat("#.000000").format(firePoint.getLatitude()));
        mTvLongitude.setText(new DecimalFormat("#.000000").format(firePoint.getLongitude()));

        mTvLocation.setText(firePoint.getCountyName());
        mTvLandType.setText(firePoint.getPossibleLandType());
        mTvDataSource.setText(firePoint.getSatelliteType());
        // Satellite points carry their confidence directly, so no request is needed here.
        mTvConfidence.setText(StringUtils.formatConfidence(firePoint.getConfidence()));

        // Only TO_VERIFY and UNVERIFIED set a status text here; any other value leaves the
        // layout's text in place.
        int verifyStatus = firePoint.getVerifyStatus();
        if (VerifyStatus.TO_VERIFY.getValue() == verifyStatus) { //待核实
            mTvVerifyStatus.setText("待核实");
        } else if (VerifyStatus.UNVERIFIED.getValue() == verifyStatus) { //未核实
            mTvVerifyStatus.setText("未核实");
        } else if (VerifyStatus.VERIFIED.getValue() == verifyStatus) { //已核实
        }
        mBtnVerify.setText("核实");
    }


    @Override
    public int attachLayoutRes() {
        return R.layout.dialog_satellite_fire_point_info;
    }


    @Override
    public void onClick(View v) {
        // With no listener set (as after a recreation), close only dismisses and the other taps
        // are ignored.
        if (onFirePointInformationListener == null) {
            if (v.getId() == R.id.tv_close) {
                dismiss();
            }
            return;
        }
        // Close does not dismiss directly while a listener is set: the listener is told and
        // decides whether to dismiss.
        int id = v.getId();
        if (id == R.id.tv_close) { //关闭按钮
            onFirePointInformationListener.onClose(this);
        } else if (id == R.id.verify) { //核实按钮
            onFirePointInformationListener.onVerify(this, mFirePoint);
        } else if (id == R.id.tv_navigation) {
            // Navigation uses the point's own latitude and longitude, the same values shown for
            // either kind of point.
            GeoPoint geoPoint = new GeoPoint(mFirePoint.getLatitude(), mFirePoint.getLongitude());
            onFirePointInformationListener.onNavigation(this, geoPoint);
        }
    }

    /**
     * 设置点击监听
     */
    public void setOnFirePointInformationListener(OnFirePointInformationListener listener) {
        // Not saved with the arguments, so it must be set again on a recreated dialog for the
        // buttons and back key to act.
        this.onFirePointInformationListener = listener;
    }


    /**
     * 监听对象
     */
    public interface OnFirePointInformationListener {
        /**
         * Called both for the close button and for the back key, so handling it covers both ways
         * out of the dialog.
         */
        void onClose(FirePointInformationDialog dialog);

        void onVerify(FirePointInformationDialog dialog, BaseFirePointBean firePoint);

        void onNavigation(FirePointInformationDialog dialog, GeoPoint position);

        /**
         * Called from onDismiss for any dismissal, including ones the listener did not start
         * itself.
         */
        void onDismiss(FirePointInformationDialog dialog);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on key-up means one press of back is handled once, not on both its down and
        // up events.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // An open keyboard is closed first and the event consumed, so a second back press is
            // needed to reach the listener.
            if (KeyBoardUtils.isSoftInputVisible(getActivity())) {
                KeyBoardUtils.closeKeyboard(getDialog());
                return true;
            }
            // Consuming the event leaves closing to the listener's onClose, so the dialog's
            // default back handling does not also act on this press.
            if (onFirePointInformationListener != null) {
                onFirePointInformationListener.onClose(FirePointInformationDialog.this);
                return true;
            }
        }
        // For other keys, or back without a listener, returning false lets the dialog's default
        // key handling run.
        return false;
    }
}
