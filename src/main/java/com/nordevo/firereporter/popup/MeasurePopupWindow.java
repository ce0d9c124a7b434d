/*
 * Hosts a measuring toolbar over an osmdroid map, where the user draws a polyline to measure
 * distance or a polygon to measure area and sees the result in a chosen unit. show() anchors the
 * window and, once setMapView has supplied a map, creates a DrawTool. That tool's events store the
 * raw value and call refreshValue, which converts the value by the selected unit's factor. Button
 * clicks drive the same tool and then notify the OnMeasureEventListener, which must be set for any
 * button to act.
 */
package com.nordevo.firereporter.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.nordevo.firereporter.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.pelviren.osmdroid.drawtool.DrawTool;
import com.pelviren.osmdroid.drawtool.DrawType;
import org.osmdroid.views.MapView;

import es.dmoral.toasty.Toasty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;

public class MeasurePopupWindow extends RelativePopupWindow implements View.OnClickListener {

    private static final String TAG = MeasurePopupWindow.class.getSimpleName();
    private final Context mContext;
    private final View mAnchorView;
    private View mContentView;
    private TextView mTvMeasureType;
    private TextView mTvMeasureUnit;
    private TextView mTvResult;
    private OnMeasureEventListener onMeasureEventListener;
    private TextView mBtnCloseup;

    /**
     * Selects which unit table and draw type are active. Only DISTANCE and AREA are handled by the
     * switches below.
     */
    private int mMeasureType = MeasureType.DISTANCE;
    /**
     * Parallel to mDistanceUnitsValue: a label and its divisor share an index, so
     * mDistanceUnitsIndex must stay inside both arrays.
     */
    private final String[] mDistanceUnits = {"米", "千米"};
    private final double[] mDistanceUnitsValue = {1, 1000};
    private int mDistanceUnitsIndex = 0;
    /**
     * Area labels and their divisors, in square meters per unit, are paired by index. The third
     * factor, 2000/3, turns 10000 square meters into 15.
     */
    private final String[] mAreaUnits = {"平方米", "平方千米", "亩", "公顷"};
    private final double[] mAreaUnitsValue = {1, 1000 * 1000, 2000 / 3.0, 10000.0};
    private int mAreaUnitsIndex = 0;
    /**
     * Holds the last raw value from a draw event or setValue. It is kept across unit and type
     * switches and divided again on each refresh.
     */
    private double mOriginalValue = 0;
    /**
     * Formats every result with exactly three decimal places, so 2.25 shows as 2.250.
     */
    private final DecimalFormat mFormatter = new DecimalFormat("0.000");
    private MapView mMapView;
    private DrawTool mDrawTool;


    /**
     * Source retention means this annotation only guides compile-time lint checks on int
     * parameters; any int still compiles.
     */
    @IntDef({MeasureType.DISTANCE,
            MeasureType.AREA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MeasureType {
        int DISTANCE = 0;
        int AREA = 1;
    }

    public MeasurePopupWindow(Context context, View anchor) {
        mContext = context;
        this.mAnchorView = anchor;
        // Inflated without a parent, because the popup supplies the width and height set just
        // below.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_measure, null);
        setContentView(mContentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.pop_animation);
        mContentView.findViewById(R.id.btn_measure_type).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_measure_redo).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_measure_undo).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_measure_clear).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_measure_unit).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_measure_tool_close).setOnClickListener(this);

        mTvMeasureType = mContentView.findViewById(R.id.tv_measure_type);
        mTvMeasureUnit = mContentView.findViewById(R.id.tv_measure_unit);
        mTvResult = mContentView.findViewById(R.id.tv_measure_result);
        mBtnCloseup = mContentView.findViewById(R.id.btn_measure_closeup);
        mBtnCloseup.setOnClickListener(this);

        // Long-pressing the result opens a dialog that holds the text exactly as shown, already
        // converted and formatted. Returning true consumes the long press.
        mTvResult.setOnLongClickListener(v -> {
            final String msg = ((TextView) v).getText().toString();
            new QMUIDialog.MessageDialogBuilder(context)
                    .setTitle(R.string.current_value)
                    .setMessage(msg)
                    .addAction(R.string.copy_to_clipboard, (dialog, index) -> {
                        // The copy action puts the shown text on the system clipboard as plain
                        // text, labelled with the value string, and then shows a success toast.
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(context.getString(R.string.value), msg);
                        clipboardManager.setPrimaryClip(clipData);
                        Toasty.success(context, R.string.copy_success).show();
                    })
                    .addAction(R.string.confirm, (dialog, index) -> {
                        dialog.dismiss();
                    })
                    .create().show();
            return true;
        });
    }

    public void setMapView(MapView mapView) {
        this.mMapView = mapView;
    }

    public void setOnMeasureEventListener(OnMeasureEventListener onMeasureEventListener) {
        this.onMeasureEventListener = onMeasureEventListener;
    }

    /**
     * unitIndex is not range-checked, so it must be valid for the current type's array. The label
     * and the stored index change together before the value is recomputed.
     */
    private void changeToUnit(int unitIndex) {
        switch (mMeasureType) {
            case MeasureType.DISTANCE:
                mDistanceUnitsIndex = unitIndex;
                mTvMeasureUnit.setText(mDistanceUnits[unitIndex]);
                break;
            case MeasureType.AREA:
                mAreaUnitsIndex = unitIndex;
                mTvMeasureUnit.setText(mAreaUnits[unitIndex]);
                break;
        }
        refreshValue();
    }

    /**
     * Cycles through the current type's units and wraps past the last one to 0: with two distance
     * units, index 1 advances to 0.
     */
    private void changeToNextUnit() {
        switch (mMeasureType) {
            case MeasureType.DISTANCE:
                mDistanceUnitsIndex++;
                if (mDistanceUnitsIndex >= mDistanceUnits.length) {
                    mDistanceUnitsIndex = 0;
                }
                changeToUnit(mDistanceUnitsIndex);
                break;
            case MeasureType.AREA:
                mAreaUnitsIndex++;
                if (mAreaUnitsIndex >= mAreaUnits.length) {
                    mAreaUnitsIndex = 0;
                }
                changeToUnit(mAreaUnitsIndex);
                break;
        }
    }

    public int getMeasureType() {
        return mMeasureType;
    }

    /**
     * Resetting both indices means a type switch always starts in the first unit. Drawing needs
     * mDrawTool, which exists only after show() with a map view set; without it only the labels
     * change.
     */
    private void setMeasureType(int measureType) {
        this.mMeasureType = measureType;
        mDistanceUnitsIndex = 0;
        mAreaUnitsIndex = 0;
        switch (measureType) {
            case MeasureType.AREA:
                mTvMeasureType.setText("面积");
                //多边形, 无需 closeup
                mBtnCloseup.setVisibility(View.GONE);
                if (mDrawTool != null) mDrawTool.startDraw(DrawType.POLYGON);
                break;
            case MeasureType.DISTANCE:
                mTvMeasureType.setText("距离");
                //折线需要 closeup
                mBtnCloseup.setVisibility(View.VISIBLE);
                if (mDrawTool != null) mDrawTool.startDraw(DrawType.POLYLINE);
                break;
        }
        // mOriginalValue is not cleared, so the result is recomputed from the previous value in
        // the new type's first unit until a draw event replaces it.
        changeToUnit(0);
    }

    /**
     * Lets callers push a raw value directly. It goes through the same unit conversion as values
     * from draw events.
     */
    public void setValue(double value) {
        this.mOriginalValue = value;
        refreshValue();
    }

    private void refreshValue() {
        double result = 0;
        switch (mMeasureType) {
            case MeasureType.DISTANCE:
                // The distance is multiplied by 1000 before the division, so a stored 2.5 shows as
                // 2500.000 in the first unit and 2.500 in the second.
                result = (mOriginalValue * 1000) / mDistanceUnitsValue[mDistanceUnitsIndex];
                break;
            case MeasureType.AREA:
                // Area is divided by the unit factor directly, so 10000 shows as 10000.000, 0.010,
                // 15.000 and 1.000 across the four units.
                result = mOriginalValue / mAreaUnitsValue[mAreaUnitsIndex];
                break;
        }
        mTvResult.setText(mFormatter.format(result));
    }

    @Override
    public void onClick(View v) {
        // Without a listener every button, unit switching included, does nothing. Without a map
        // view (no mDrawTool) the drawing buttons only notify the listener.
        if (onMeasureEventListener == null) {
            return;
        }
        // Matches the ids given this listener in the constructor. Any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.btn_measure_type:
                //测量类型
                if (mMeasureType == MeasureType.DISTANCE) {
                    setMeasureType(MeasureType.AREA);
                } else {
                    setMeasureType(MeasureType.DISTANCE);
                }
                // Reported after setMeasureType, so the listener receives the new type, with the
                // unit index already reset to 0.
                onMeasureEventListener.onMeasureTypeChanged(this, mMeasureType);
                break;
            case R.id.btn_measure_redo:
                //重做
                if (mDrawTool != null) mDrawTool.redo();
                onMeasureEventListener.onRedo(this);
                break;
            case R.id.btn_measure_undo:
                //撤销
                if (mDrawTool != null) mDrawTool.undo();
                onMeasureEventListener.onUndo(this);
                break;
            case R.id.btn_measure_clear:
                //清除
                if (mDrawTool != null) mDrawTool.clear();
                onMeasureEventListener.onClear(this);
                break;
            case R.id.btn_measure_unit:
                //切换单位
                changeToNextUnit();
                // Passes the index after advancing, taken from the array of the current type.
                onMeasureEventListener.onMeasureUnitChanged(this, mMeasureType == MeasureType.AREA ? mAreaUnitsIndex : mDistanceUnitsIndex);
                break;
            case R.id.btn_measure_closeup:
                //闭合
                if (mDrawTool != null) mDrawTool.closeup();
                onMeasureEventListener.onCloseup();
                break;
            case R.id.iv_measure_tool_close:
                //关闭
                if (mDrawTool != null) mDrawTool.endDraw();
                // Dropping the tool makes the next show() build a new one with fresh listeners.
                // The result text is reset to "0", but mOriginalValue is not, and nothing in this
                // case dismisses the window.
                mDrawTool = null;
                onMeasureEventListener.onClose(this);
                mTvResult.setText("0");
                break;
        }
    }

    public void show() {
        // The window is shown even when no map view is set; only the drawing tool is skipped then.
        showOnAnchor(mAnchorView, 4, 0);
        if (mMapView == null) {
            Log.d(TAG, ">>> Warning: Field \"MapView\" unspecified, please invoke setMapView() method before show");
            return;
        }
        initDrawTool();
    }

    private void initDrawTool() {
        // The existing tool and its listeners are reused across shows until close clears it. The
        // drawing starts in the type shown, which a close leaves as it was.
        if (mDrawTool == null) {
            mDrawTool = new DrawTool(mMapView);
            // Each listener stores a value only in its own mode but refreshes in both modes, so an
            // event of the other kind just redraws the current value.
            mDrawTool.getSubject().addDistanceEventUpdateListener(event -> {
                if (mMeasureType == MeasureType.DISTANCE) {
                    mOriginalValue = event.getDistance();
                }
                refreshValue();
            });
            mDrawTool.getSubject().addAreaEventUpdateListener(event -> {
                if (mMeasureType == MeasureType.AREA) {
                    mOriginalValue = event.getArea();
                }
                refreshValue();
            });
        }
        mDrawTool.startDraw(mMeasureType == MeasureType.AREA ? DrawType.POLYGON : DrawType.POLYLINE);
    }

    /**
     * Each callback fires after the button's own work is done. onCloseup is the only one that does
     * not receive the window.
     */
    public interface OnMeasureEventListener {
        void onRedo(MeasurePopupWindow popupWindow);

        void onUndo(MeasurePopupWindow popupWindow);

        void onMeasureTypeChanged(MeasurePopupWindow popupWindow, @MeasureType int measureType);

        void onMeasureUnitChanged(MeasurePopupWindow popupWindow, int unitIndex);

        void onClear(MeasurePopupWindow popupWindow);

        void onCloseup();

        void onClose(MeasurePopupWindow popupWindow);
    }
}
