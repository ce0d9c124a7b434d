/*
 * Collects a fire-point query (date range, city, county and a verified/unverified switch) and runs
 * it over the network, reporting results through OnQueryListener. Taps on the labels fill the
 * shared QueryCondition. The two date pickers bound each other, the city sheet uses a list loaded
 * in the background by initData, and the county sheet is built from the chosen city. Tapping query
 * calls queryOnline, which turns the dates into epoch seconds and picks the narrowest area code.
 * By the switch, it then either sends two requests whose counts are summed once both reply, or
 * sends one satellite request whose unverified points are passed on.
 */
package com.nordevo.firereporter.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.base.BaseDialogFragment;
import com.nordevo.firereporter.network.bean.CityBean;
import com.nordevo.firereporter.network.bean.DistrictBean;
import com.nordevo.firereporter.network.bean.InvestigateFirePointBean;
import com.nordevo.firereporter.network.bean.QueryCondition;
import com.nordevo.firereporter.network.bean.RealFirePointBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointBean;
import com.nordevo.firereporter.network.global.VerifyStatus;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.utils.SystemUtils;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import dev.utils.common.StringUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class QueryFirePointDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "QueryFirePointDialog";
    private Context mContext;
    private final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Written on a computation thread by initData and read on the main thread by the city and
     * county taps, hence volatile. It stays null until loading succeeds, and also stays null if
     * loading throws, because the exception is swallowed.
     */
    private volatile List<CityBean> mCityList;
    /**
     * Single source of the query: every picker, sheet, switch and clear button writes here, and
     * queryOnline reads it.
     */
    private final QueryCondition mQueryCondition = new QueryCondition();
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private TextView mTvCity;
    private TextView mTvCounty;
    /**
     * Holds the city-list load so that onDismiss can cancel it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Deprecated
    private List<SatelliteFirePointBean.DataDTO> mSatelliteData;
    @Deprecated
    private List<InvestigateFirePointBean.DataDTO> mInvestigateData;
    @Deprecated
    private List<RealFirePointBean.DataDTO> mRealFirePointData;

    /**
     * For the framework, which recreates a shown dialog through it; the activity's listener is not
     * restored, so a query then shows no result.
     */
    public QueryFirePointDialog() {
    }

    public QueryFirePointDialog(Context context) {
        this.mContext = context;
    }

    @Deprecated
    public QueryFirePointDialog(Context context, List<SatelliteFirePointBean.DataDTO> satelliteData, List<InvestigateFirePointBean.DataDTO> investigateData, List<RealFirePointBean.DataDTO> realFirePointData) {
        this.mContext = context;
        this.mSatelliteData = satelliteData;
        this.mInvestigateData = investigateData;
        this.mRealFirePointData = realFirePointData;
    }

    @Override
    protected void initView() {
        // The context of the host the dialog is attached to, also after a recreation.
        this.mContext = getContext();
        // Begins in unverified (satellite) mode. The switch listener below then copies every
        // toggle into the condition, so queryOnline picks its requests by the switch's current
        // state.
        this.mQueryCondition.setVerified(false);

        SwitchCompat switchCompat = findViewById(R.id.switch_fire_point_status);
        SystemUtils.setSwitchColor(switchCompat,
                Color.parseColor("#FF6075FA"),
                Color.parseColor("#FFEFEFEF"),
                Color.parseColor("#FF4456B1"),
                Color.parseColor("#FFA7A5A6"));

        this.mTvStartDate = findViewById(R.id.tv_start_date);
        this.mTvEndDate = findViewById(R.id.tv_end_date);
        this.mTvCity = findViewById(R.id.tv_city);
        this.mTvCounty = findViewById(R.id.tv_county);
        switchCompat.setOnCheckedChangeListener((compoundButton, isVerified) -> {
            this.mQueryCondition.setVerified(isVerified);
        });

        this.mTvStartDate.setOnClickListener(this);
        this.mTvEndDate.setOnClickListener(this);
        this.mTvCity.setOnClickListener(this);
        this.mTvCounty.setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);

        findViewById(R.id.clear_city).setOnClickListener(clearListener);
        findViewById(R.id.clear_county).setOnClickListener(clearListener);
        findViewById(R.id.clear_end_date).setOnClickListener(clearListener);
        findViewById(R.id.clear_start_date).setOnClickListener(clearListener);
    }

    @Override
    protected void initData() {
        // The emitter never signals, so the subscription only runs the load; the result reaches
        // the UI only through mCityList.
        Disposable disposable = Observable.create(emitter -> {
            try {
                this.mCityList = SystemUtils.getCityListData(mContext);
            } catch (Exception exception) {
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
        this.mDisposables.add(disposable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the disposables disposes the pending city load before the dialog goes away.
        this.mDisposables.clear();
        super.onDismiss(dialog);
    }

    /**
     * Each clear button nulls one condition field and puts the click-to-pick text back on its
     * label.
     */
    private final View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.clear_city:
                    mQueryCondition.setCity(null);
                    mTvCity.setText(R.string.click_to_pick);
                    break;
                case R.id.clear_county:
                    mQueryCondition.setCounty(null);
                    mTvCounty.setText(R.string.click_to_pick);
                    break;
                case R.id.clear_end_date:
                    mQueryCondition.setEndDate(null);
                    mTvEndDate.setText(R.string.click_to_pick);
                    break;
                case R.id.clear_start_date:
                    mQueryCondition.setStartDate(null);
                    mTvStartDate.setText(R.string.click_to_pick);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_date:
                DatePickerDialog startDatePickerDialog = new DatePickerDialog(mContext, 0, (datePicker, year, month, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    // The start date is set to 00:00:00 so that the whole start day is included.
                    // month is zero-based, as Calendar expects.
                    calendar.set(year, month, dayOfMonth, 0, 0, 0);

                    mQueryCondition.setStartDate(calendar.getTime());
                    mTvStartDate.setText(mDateFormatter.format(calendar.getTime()));
                }, getYear(), getMonth(), getDay());
                DatePicker startDatePicker = startDatePickerDialog.getDatePicker();

                // The start is bounded by the chosen end date or, when there is none, by the
                // current moment.
                if (mQueryCondition.getEndDate() != null)
                    startDatePicker.setMaxDate(mQueryCondition.getEndDate().getTime());
                else
                    startDatePicker.setMaxDate(getCalendarInstance().getTimeInMillis());

                startDatePickerDialog.show();
                Toasty.info(mContext, "选择起始日期").show();
                break;
            case R.id.tv_end_date:
                DatePickerDialog endDatePickerDialog = new DatePickerDialog(mContext, 0, (datePicker, year, month, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    // 23:59:59 stretches the end to the close of the day, so a start and end on
                    // the same day cover that whole day.
                    calendar.set(year, month, dayOfMonth, 23, 59, 59);

                    mQueryCondition.setEndDate(calendar.getTime());
                    mTvEndDate.setText(mDateFormatter.format(calendar.getTime()));
                }, getYear(), getMonth(), getDay());
                DatePicker endDatePicker = endDatePickerDialog.getDatePicker();

                // The end cannot precede the start, if one is set, nor pass the current moment.
                if (mQueryCondition.getStartDate() != null)
                    endDatePicker.setMinDate(mQueryCondition.getStartDate().getTime());
                endDatePicker.setMaxDate(getCalendarInstance().getTimeInMillis());

                endDatePickerDialog.show();
                Toasty.info(mContext, "选择结束日期").show();
                break;
            case R.id.tv_city:
                // Until the background load has assigned the list, the tap does nothing.
                if (this.mCityList == null)
                    return;
                QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(mContext);

                // Each item's tag is the city id, which the click handler stores in the condition.
                // The position indexes mCityList to get the label text, since both follow the same
                // order.
                this.mCityList.forEach(cityBean -> {
                    builder.addItem(cityBean.getName(), cityBean.getId());
                });

                builder
                        .setTitle("选择城市")
                        .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                            mTvCity.setText(mCityList.get(position).getName());
                            mQueryCondition.setCity(tag);

                            // A new city invalidates any county picked under the old one, so the
                            // county is reset along with it.
                            mTvCounty.setText(R.string.click_to_pick);
                            mQueryCondition.setCounty(null);
                            dialog.dismiss();
                        })
                        .build()
                        .show();
                break;
            case R.id.tv_county:
                QMUIBottomSheet.BottomListSheetBuilder countyBuilder = new QMUIBottomSheet.BottomListSheetBuilder(mContext);
                String cityId = mQueryCondition.getCity();

                // Counties are offered only under a chosen city.
                if (cityId == null || cityId.isEmpty()) {
                    Toasty.warning(mContext, "请先选择市级").show();
                    return;
                }

                // Matches the city by the name shown on its label, not by the stored id, and
                // flattens that city's getCityList into district entries. If no name matches, the
                // sheet has no items.
                List<DistrictBean> districtList = this.mCityList.stream()
                        .filter(cityListBean -> cityListBean.getName().equals(mTvCity.getText().toString()))
                        .flatMap(cityListBean -> cityListBean.getCityList().stream())
                        .collect(Collectors.toList());

                districtList.forEach(districtBean -> {
                    countyBuilder.addItem(districtBean.getName(), districtBean.getId());
                });

                countyBuilder
                        .setTitle("选择区县")
                        .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                            // The position indexes districtList, filled in the same order as
                            // the sheet items.
                            mTvCounty.setText(districtList.get(position).getName());
                            // The stored county is the district id carried as the item's tag.
                            mQueryCondition.setCounty(tag);
                            dialog.dismiss();
                        })
                        .build()
                        .show();
                break;
            case R.id.query:
                queryOnline();
                break;
        }
    }

    /**
     * Counts for the two verified-mode requests: slot 0 for investigated points, slot 1 for real
     * points. -1 means the reply is still pending; any reply, success or error, sets a count of 0
     * or more.
     */
    private final long[] mVerifiedDataStatus = new long[]{-1, -1};

    /**
     * Reports only once both slots are set, so each query sends the count once, as the sum. For
     * example, 3 investigated and 2 real points give 5, sent on the second reply, whichever
     * request arrives first.
     */
    private void notifyVerifiedData() {
        if (this.onQueryListener == null)
            return;
        if (mVerifiedDataStatus[0] >= 0 && mVerifiedDataStatus[1] >= 0) {
            this.onQueryListener.onCountQueryResult(this, mVerifiedDataStatus[0] + mVerifiedDataStatus[1]);
        }
    }

    /**
     * Tells the listener a query is starting before any request is sent, then builds the request
     * parameters from the condition.
     */
    private void queryOnline() {
        if (this.onQueryListener != null) {
            this.onQueryListener.onBeforeQueryResult(this);
        }

        // Times go out as epoch seconds. With no start the range begins at 0, and with no end it
        // ends now; a Date of 1,700,000,000,123 ms becomes 1,700,000,000.
        long startTime = 0;
        long endTime = System.currentTimeMillis() / 1000;

        if (this.mQueryCondition.getStartDate() != null) {
            startTime = this.mQueryCondition.getStartDate().getTime() / 1000;
        }
        if (this.mQueryCondition.getEndDate() != null) {
            endTime = this.mQueryCondition.getEndDate().getTime() / 1000;
        }

        String areaCode = null;

        // The county id wins over the city id as the narrower area; with neither set, areaCode
        // stays null.
        if (!StringUtils.isEmpty(this.mQueryCondition.getCounty()))
            areaCode = this.mQueryCondition.getCounty();
        else if (!StringUtils.isEmpty(this.mQueryCondition.getCity()))
            areaCode = this.mQueryCondition.getCity();

        // 查核定点还是卫星点
        if (this.mQueryCondition.isVerified()) {
            // Resets both slots so that counts from an earlier query cannot complete this one.
            mVerifiedDataStatus[0] = -1;
            mVerifiedDataStatus[1] = -1;

            // 查核定数据
            NetworkManager.getInvestigateFirePoint(areaCode, startTime, endTime, new JsonCallback<InvestigateFirePointBean>(InvestigateFirePointBean.class) {
                @Override
                public void onSuccess(Response<InvestigateFirePointBean> response) {
                    // Without a listener the reply is dropped and the slot stays -1;
                    // notifyVerifiedData would return at once anyway.
                    if (onQueryListener == null)
                        return;

                    InvestigateFirePointBean bean = response.body();
                    // An empty or missing list counts as 0 and sends no point list. Otherwise the
                    // size is stored and the points are handed over before the combined count is
                    // tried.
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mVerifiedDataStatus[0] = 0;
                    } else {
                        mVerifiedDataStatus[0] = bean.getData().size();
                        onQueryListener.onQueryVerifiedPoint(QueryFirePointDialog.this, bean.getData());
                    }
                    notifyVerifiedData();
                }

                @Override
                public void onError(Response<InvestigateFirePointBean> response) {
                    // A failed request counts as 0, so the other reply can still complete the
                    // count.
                    mVerifiedDataStatus[0] = 0;
                    notifyVerifiedData();
                }
            });

            // 查真实点
            NetworkManager.getRealFirePoint(areaCode, startTime, endTime, new JsonCallback<RealFirePointBean>(RealFirePointBean.class) {
                @Override
                public void onSuccess(Response<RealFirePointBean> response) {
                    if (onQueryListener == null)
                        return;

                    RealFirePointBean bean = response.body();
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mVerifiedDataStatus[1] = 0;
                    } else {
                        mVerifiedDataStatus[1] = bean.getData().size();
                        onQueryListener.onQueryRealPoint(QueryFirePointDialog.this, bean.getData());
                    }
                    notifyVerifiedData();
                }

                @Override
                public void onError(Response<RealFirePointBean> response) {
                    mVerifiedDataStatus[1] = 0;
                    notifyVerifiedData();
                }
            });

        } else {
            // 查卫星点
            NetworkManager.getSatelliteFirePoint(areaCode, startTime, endTime, new JsonCallback<SatelliteFirePointBean>(SatelliteFirePointBean.class) {
                @Override
                public void onSuccess(Response<SatelliteFirePointBean> response) {
                    if (onQueryListener == null)
                        return;

                    SatelliteFirePointBean bean = response.body();
                    // With no points, the count 0 is reported and onQueryUnverifiedPoint is not
                    // called.
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        onQueryListener.onCountQueryResult(QueryFirePointDialog.this, 0);
                    } else {
                        // 筛除已核定的点
                        List<SatelliteFirePointBean.DataDTO> data = bean.getData().stream()
                                .filter(satellitePointBean -> VerifyStatus.VERIFIED.getValue() != satellitePointBean.getVerifyStatus())
                                .collect(Collectors.toList());

                        // The count is that of the filtered list and is reported before the list
                        // itself. For example, 10 points of which 4 are VERIFIED give a count of
                        // 6.
                        onQueryListener.onCountQueryResult(QueryFirePointDialog.this, data.size());
                        onQueryListener.onQueryUnverifiedPoint(QueryFirePointDialog.this, data);
                    }
                }

                @Override
                public void onError(Response<SatelliteFirePointBean> response) {
                    super.onError(response);
                    // A failure counts as 0, as in verified mode, so the count still follows.
                    if (onQueryListener != null)
                        onQueryListener.onCountQueryResult(QueryFirePointDialog.this, 0);
                }
            });
        }
    }

    private Calendar getCalendarInstance() {
        return Calendar.getInstance(Locale.CHINA);
    }

    private int getYear() {
        return getCalendarInstance().get(Calendar.YEAR);
    }

    private int getMonth() {
        return getCalendarInstance().get(Calendar.MONTH);
    }

    private int getDay() {
        return getCalendarInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Call order for each query: onBeforeQueryResult comes first. In verified mode, up to one
     * onQueryVerifiedPoint and one onQueryRealPoint follow in either order, then a single
     * onCountQueryResult. In unverified mode, one onCountQueryResult follows, then
     * onQueryUnverifiedPoint when the reply had points.
     */
    public interface OnQueryListener {
        void onCountQueryResult(QueryFirePointDialog dialog, long count);

        void onQueryVerifiedPoint(QueryFirePointDialog dialog, List<InvestigateFirePointBean.DataDTO> data);

        void onQueryRealPoint(QueryFirePointDialog dialog, List<RealFirePointBean.DataDTO> data);

        void onQueryUnverifiedPoint(QueryFirePointDialog dialog, List<SatelliteFirePointBean.DataDTO> data);

        void onBeforeQueryResult(QueryFirePointDialog dialog);
    }

    private OnQueryListener onQueryListener;

    /**
     * Must be set before query is tapped. The callbacks read this field when replies arrive, so
     * replacing it mid-query sends the remaining results to the new listener.
     */
    public void setOnQueryListener(OnQueryListener onQueryListener) {
        this.onQueryListener = onQueryListener;
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.dialog_query_fire_point;
    }
}
