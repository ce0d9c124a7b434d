/*
 * Shows one verified fire point's details in a dialog and hands close, back and navigation actions
 * to an OnFirePointInformationListener, which is also told of every dismissal. The point goes into
 * the arguments bundle, and initData reads it back from there, so the dialog can still fill its
 * views after the framework recreates it. initData writes into the TextViews that initView looks
 * up, so initView must run first. The listener lives only in a field, so after a recreation it is
 * null until set again.
 */
package com.nordevo.firereporter.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.base.BaseDialogFragment;
import com.nordevo.firereporter.network.bean.RealFirePointBean;
import com.nordevo.firereporter.utils.StringUtils;
import org.osmdroid.util.GeoPoint;

import dev.utils.app.KeyBoardUtils;

import java.text.DecimalFormat;

public class RealFirePointInformationDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private static final String ARG_POINT = "point";
    /**
     * Set by the data constructor, then replaced in initData by the copy read from the arguments.
     * After a recreation, initData is the only place it gets a value.
     */
    private RealFirePointBean.DataDTO mFirePoint;
    /**
     * Public and also set through setOnFirePointInformationListener. It is not saved anywhere, so
     * every use checks it for null.
     */
    public OnFirePointInformationListener onFirePointInformationListener;
    private TextView mTvId;
    private TextView mTvLatitude;
    private TextView mTvLongitude;
    private TextView mTvLocation;
    private TextView mTvVerifyStatus;
    private TextView mTvDataSource;
    private TextView mTvLandType;
    private TextView mTvBurnType;
    private TextView mTvVtime;

    /**
     * For the framework, which recreates a shown dialog through it and then restores the arguments
     * set below; the activity's listener is not restored.
     */
    public RealFirePointInformationDialog() {
    }

    /**
     * The point is kept in the field and also stored in the arguments under ARG_POINT. The
     * arguments copy is the one initData uses.
     */
    public RealFirePointInformationDialog(RealFirePointBean.DataDTO firePoint) {
        this.mFirePoint = firePoint;
        Bundle args = new Bundle();
        args.putSerializable(ARG_POINT, firePoint);
        this.setArguments(args);
    }

    /**
     * Runs after every dismissal, including dismiss() from onClick and the default back handling,
     * and forwards it only after super has finished.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.onFirePointInformationListener != null) {
            this.onFirePointInformationListener.onDismiss(this);
        }

    }

    /**
     * The layout is shared with the satellite fire point view, so the satellite-time row is hidden
     * and the verify-time row shown. The first two children of the button container are hidden as
     * well. The key listener is attached only when getDialog() is not null; otherwise onKey never
     * runs.
     */
    protected void initView() {
        TextView tvClose = this.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
        this.findViewById(R.id.layout_sat_time).setVisibility(View.GONE);
        this.findViewById(R.id.layout_v_time).setVisibility(View.VISIBLE);
        this.mTvId = this.findViewById(R.id.tv_fp_id);
        this.mTvLatitude = this.findViewById(R.id.tv_fp_latitude);
        this.mTvLongitude = this.findViewById(R.id.tv_fp_longitude);
        this.mTvLocation = this.findViewById(R.id.tv_fp_location);
        this.mTvDataSource = this.findViewById(R.id.tv_fp_data_source);
        this.mTvBurnType = this.findViewById(R.id.tv_fp_burn_type);
        this.mTvLandType = this.findViewById(R.id.tv_fp_land_type);
        this.mTvVerifyStatus = this.findViewById(R.id.tv_fp_is_verified);
        this.mTvVtime = this.findViewById(R.id.tv_fp_vtime);
        TextView tvNavigation = this.findViewById(R.id.tv_navigation);
        tvNavigation.setOnClickListener(this);
        LinearLayout buttonsContainer = this.findViewById(R.id.buttonLayout);
        buttonsContainer.getChildAt(0).setVisibility(View.GONE);
        buttonsContainer.getChildAt(1).setVisibility(View.GONE);
        if (this.getDialog() != null) {
            this.getDialog().setOnKeyListener(this);
        }

    }

    protected void initData() {
        // requireArguments throws IllegalStateException when no arguments were set, for example
        // when the no-argument constructor is used without setArguments.
        this.mFirePoint = (RealFirePointBean.DataDTO) this.requireArguments().getSerializable(ARG_POINT);
        this.mTvId.setText(this.mFirePoint.getRealFireCode());
        // "#.000000" always prints six fraction digits and drops a zero integer part: 30.1234567
        // gives "30.123457" and 0.5 gives ".500000".
        this.mTvLatitude.setText(new DecimalFormat("#.000000").format(this.mFirePoint.getLatitude()));
        this.mTvLongitude.setText(new DecimalFormat("#.000000").format(this.mFirePoint.getLongitude()));
        this.mTvLocation.setText(this.mFirePoint.getAddress());
        // Status and data source are fixed text, not taken from the point.
        this.mTvVerifyStatus.setText("已核实");
        this.mTvDataSource.setText("自主核查");
        this.mTvLandType.setText(this.mFirePoint.getLandType());
        this.mTvVtime.setText(StringUtils.formatTime(this.mFirePoint.getVerifyTime()));
        // A null or empty burner is shown as an empty string.
        this.mTvBurnType.setText(TextUtils.isEmpty(this.mFirePoint.getBurner()) ? "" : this.mFirePoint.getBurner());
    }

    public void onClick(View v) {
        // With no listener set (as after a recreation), close only dismisses and navigation does
        // nothing.
        if (this.onFirePointInformationListener == null) {
            if (v.getId() == R.id.tv_close) {
                this.dismiss();
            }
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_close) {
            this.onFirePointInformationListener.onClose(this);
        } else if (id == R.id.tv_navigation) {
            // The coordinates come from mFirePoint, so navigation needs initData to have run.
            GeoPoint geoPoint = new GeoPoint(this.mFirePoint.getLatitude(), this.mFirePoint.getLongitude());
            this.onFirePointInformationListener.onNavigation(this, geoPoint);
        }

    }

    public void setOnFirePointInformationListener(OnFirePointInformationListener onFirePointInformationListener) {
        this.onFirePointInformationListener = onFirePointInformationListener;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on the release (ACTION_UP) of the back key keeps
        // one press from firing twice. While the keyboard is open, the first back press only
        // closes it. Returning false lets the default back handling dismiss the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (KeyBoardUtils.isSoftInputVisible(this.getActivity())) {
                KeyBoardUtils.closeKeyboard(this.getDialog());
                return true;
            }

            if (this.onFirePointInformationListener != null) {
                this.onFirePointInformationListener.onClose(this);
                return true;
            }
        }

        return false;
    }

    /**
     * The resource is the satellite fire point layout; initView adjusts its rows for this dialog.
     */
    public int attachLayoutRes() {
        return R.layout.dialog_satellite_fire_point_info;
    }

    /**
     * onClose does not dismiss the dialog by itself, so the listener must dismiss it. onNavigation
     * receives the point's latitude and longitude as a GeoPoint.
     */
    public interface OnFirePointInformationListener {
        void onClose(RealFirePointInformationDialog dialog);

        void onDismiss(RealFirePointInformationDialog dialog);

        void onNavigation(RealFirePointInformationDialog dialog, GeoPoint geoPoint);
    }
}
