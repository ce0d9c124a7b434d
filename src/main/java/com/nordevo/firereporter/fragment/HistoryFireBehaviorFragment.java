/*
 * Displays a filterable list that mixes satellite-detected and investigated fire points. setData
 * fills mOriginalData, and query() rebuilds mDataToShow from it, which MyAdapter reads. query()
 * filters by area, verification status and date range, then sorts the matching points newest
 * first. Each filter control edits the shared mQueryCondition and then calls query(). onResume
 * also runs query() once data exists, and that is the point where the filters are applied to the
 * data most recently passed to setData.
 */
package com.nordevo.firereporter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.activity.FirePointTableActivity;
import com.nordevo.firereporter.activity.PickCityActivity;
import com.nordevo.firereporter.apputil.TimeUtils;
import com.nordevo.firereporter.base.BaseFragment;
import com.nordevo.firereporter.dialog.PickDateFilterDialog;
import com.nordevo.firereporter.network.bean.BaseFirePointBean;
import com.nordevo.firereporter.network.bean.InvestigateFirePointBean;
import com.nordevo.firereporter.network.bean.QueryCondition;
import com.nordevo.firereporter.network.bean.SatelliteFirePointBean;
import com.nordevo.firereporter.network.global.RequestCodes;
import com.nordevo.firereporter.utils.StringUtils;
import com.nordevo.firereporter.view.CustomRecyclerViewDivider;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.pelviren.base.managers.CommonDataCenter;
import com.pelviren.base.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Fragment whose views are looked up in initView, which must run before initData, because initData
 * installs the adapter on mRecyclerView.
 */
public class HistoryFireBehaviorFragment extends BaseFragment {

    /**
     * Filter labels, empty view and list, all bound in initView from the content view.
     */
    TextView mTvArea;
    TextView mTvStatus;
    TextView mTvTime;
    QMUIEmptyView mEmptyView;
    RecyclerView mRecyclerView;

    private MyAdapter mAdapter;
    /**
     * 原始数据
     */
    private List<BaseFirePointBean> mOriginalData = new ArrayList<>();
    /**
     * 根据筛选条件对原始数据（{@link #mOriginalData}）进行过滤与排序后得到的数据
     */
    private List<BaseFirePointBean> mDataToShow = new ArrayList<>();
    /**
     * Holds the current filter state: city, county, verified flag and date bounds; the click
     * handlers change it and query() reads it.
     */
    private QueryCondition mQueryCondition = new QueryCondition();
    /**
     * Can be null; each row click checks for null before calling it.
     */
    private FirePointTableActivity.OnFirePointItemClickListener onFirePointItemClickListener;
    /**
     * 用于标注用户是否选择了对验证状态过滤
     */
    private boolean mUserVerifyStatus = false;

    /**
     * Can be set at any time, because row listeners read the field when clicked rather than
     * capturing its value at bind time.
     */
    public void setOnFirePointItemClickListener(FirePointTableActivity.OnFirePointItemClickListener onFirePointItemClickListener) {
        this.onFirePointItemClickListener = onFirePointItemClickListener;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_history_fire_behavior;
    }

    @Override
    protected void initView() {
        mTvArea = getContentView().findViewById(R.id.tv_area);
        mTvStatus = getContentView().findViewById(R.id.tv_verify_status);
        mTvTime = getContentView().findViewById(R.id.tv_time);
        mEmptyView = getContentView().findViewById(R.id.empty_view);
        mRecyclerView = getContentView().findViewById(R.id.recycler_view);
        // The time filter opens a date dialog; the chosen bounds are stored on mQueryCondition,
        // and either bound may be null to leave that side open.
        getContentView().findViewById(R.id.tv_time).setOnClickListener(v -> {
            PickDateFilterDialog filterDialog = new PickDateFilterDialog(mContext);
            filterDialog.show(getFragmentManager(), "PickDateFilterDialog");
            filterDialog.setOnSelectDateListener((dialog, startTime, endTime) -> {
                mQueryCondition.setStartDate(startTime);
                mQueryCondition.setEndDate(endTime);
                // The label uses day precision even though the stored bounds keep the full Date
                // values.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                // The label has four forms. Both bounds null gives the "no limit" text. Only an
                // end date gives "< 2021/05/01", only a start date gives "> 2021/04/01", and both
                // give "2021/04/01-2021/05/01".
                if (startTime == null) {
                    if (endTime == null) {
                        mTvTime.setText("时间不限");
                    } else {
                        mTvTime.setText("< " + sdf.format(endTime));
                    }
                } else {
                    if (endTime == null) {
                        mTvTime.setText("> " + sdf.format(startTime));
                    } else {
                        mTvTime.setText(sdf.format(startTime) + "-" + sdf.format(endTime));
                    }
                }
                dialog.dismiss();
                // query() runs after the dialog is dismissed, so the list reflects the new bounds
                // straight away.
                query();
            });
        });

        mTvArea.setOnClickListener(v -> {
            // The current condition is published under the key "QueryCondition" before
            // PickCityActivity starts; the result comes back through onActivityResult with the
            // PICK_CITY request code.
            CommonDataCenter.get().putData("QueryCondition", mQueryCondition);
            Intent intent = new Intent(mContext, PickCityActivity.class);
            startActivityForResult(intent, RequestCodes.PICK_CITY.getValue());
        });

        getContentView().findViewById(R.id.tv_verify_status).setOnClickListener(v -> {
            // Sheet items 0, 1 and 2 mean unverified, verified and reset, and the click listener
            // below relies on those positions.
            QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(mContext, mUserVerifyStatus)
                    .setTitle("请选择火点类型")
                    .addItem("未核实")
                    .addItem("已核实")
                    .addItem("重置");
            // A checked item is marked only while a status filter is active; after a reset, no
            // item is checked.
            if (mUserVerifyStatus) {
                builder.setCheckedIndex(mQueryCondition.isVerified() ? 1 : 0);
            }
            builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                if (position == 0) {
                    mUserVerifyStatus = true;
                    mQueryCondition.setVerified(false);
                    mTvStatus.setText("未核实");
                } else if (position == 1) {
                    mUserVerifyStatus = true;
                    mQueryCondition.setVerified(true);
                    mTvStatus.setText("已核实");
                } else if (position == 2) {
                    // A reset only clears the flag and leaves the verified value on
                    // mQueryCondition as it was; query() ignores that value while
                    // mUserVerifyStatus is false.
                    mUserVerifyStatus = false;
                    mTvStatus.setText("火点状态");
                }
                dialog.dismiss();
                query();
            }).build().show();
        });

        // Vertical list in normal order, so index 0 of mDataToShow, the newest point, is shown at
        // the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        CustomRecyclerViewDivider itemDecoration = new CustomRecyclerViewDivider(mContext, 0);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void initData() {
        // The adapter reads mDataToShow directly, so later reassignments of that field are picked
        // up on the next notifyDataSetChanged.
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Switches between the list and the empty view; this version is used when there is no data at
     * all, while query() shows its own "no matching data" text.
     */
    private void setEmptyData(boolean isEmpty) {
        if (isEmpty) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setTitleText("这里空空如也~");
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without source data, the empty view is shown and filtering is skipped; otherwise the
        // stored filters are applied again to the current mOriginalData.
        if (mOriginalData.size() == 0) {
            setEmptyData(true);
        } else {
            query();
        }
    }

    /**
     * 对数据源排序：卫星火点与核查火点混合，按照时间由近到远排序
     */
    public void setData(List<SatelliteFirePointBean.DataDTO> satelliteFirePoints, List<InvestigateFirePointBean.DataDTO> investigateFirePoint) {
        // Replaces the previous data instead of appending to it. Satellite points are added first,
        // but their order does not matter because the sort runs next.
        mOriginalData.clear();
        mOriginalData.addAll(satelliteFirePoints);
        mOriginalData.addAll(investigateFirePoint);
        // mDataToShow is unfiltered and the adapter is not notified here; the filtered list
        // appears when query() next runs, for example in onResume.
        mDataToShow = sort(mOriginalData);
    }

    /**
     * Returns a new sorted list and leaves rawData unchanged. The sort key is the satellite time
     * for satellite points and the verification time for investigated points, both formatted by
     * StringUtils.formatTime.
     */
    private List<BaseFirePointBean> sort(List<BaseFirePointBean> rawData) {
        return rawData.stream().sorted((firePoint1, firePoint2) -> {
            String time1 = null;
            String time2 = null;
            if (firePoint1 instanceof SatelliteFirePointBean.DataDTO) {
                time1 = StringUtils.formatTime(((SatelliteFirePointBean.DataDTO) firePoint1).getSatelliteTime());
            } else if (firePoint1 instanceof InvestigateFirePointBean.DataDTO) {
                time1 = StringUtils.formatTime(((InvestigateFirePointBean.DataDTO) firePoint1).getVerifyTime());
            }
            if (firePoint2 instanceof SatelliteFirePointBean.DataDTO) {
                time2 = StringUtils.formatTime(((SatelliteFirePointBean.DataDTO) firePoint2).getSatelliteTime());
            } else if (firePoint2 instanceof InvestigateFirePointBean.DataDTO) {
                time2 = StringUtils.formatTime(((InvestigateFirePointBean.DataDTO) firePoint2).getVerifyTime());
            }
            // Points with an empty time are placed after all timed points. For example, if time1
            // is empty and time2 is not, 1 is returned and firePoint1 goes later.
            if (TextUtils.isEmpty(time1) && TextUtils.isEmpty(time2)) {
                return 0;
            }
            if (TextUtils.isEmpty(time1)) {
                return 1;
            }
            if (TextUtils.isEmpty(time2)) {
                return -1;
            }
            // The operands are reversed to give descending order. The comparison is on text, so it
            // is chronological only when formatTime produces fixed-width text with the most
            // significant part first.
            return time2.compareTo(time1);
        }).collect(Collectors.toList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICK_CITY result is handled; a cancelled pick leaves the area filter
        // and its label as they were.
        if (RequestCodes.PICK_CITY.getValue() == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String cityName = data.getStringExtra(PickCityActivity.KEY_CITY_NAME);
                String cityId = data.getStringExtra(PickCityActivity.KEY_CITY_ID);
                String districtId = data.getStringExtra(PickCityActivity.KEY_DISTRICT_ID);
                String districtName = data.getStringExtra(PickCityActivity.KEY_DISTRICT_NAME);
                // The city id is stored even when it is null or empty; query() treats an empty
                // city as "no city filter".
                mQueryCondition.setCity(cityId);

                // A county filter is set only when both district name and id are present;
                // otherwise any earlier county is cleared, so the filter covers the whole city.
                if (!TextUtils.isEmpty(districtName) && !TextUtils.isEmpty(districtId)) {
                    mQueryCondition.setCounty(districtId);
                    mTvArea.setText(cityName + "/" + districtName);
                } else {
                    mQueryCondition.setCounty(null);
                    mTvArea.setText(cityName);
                }
            } else {
                // A successful result without an Intent resets the area to unrestricted and
                // restores the default label.
                mTvArea.setText("地区");
                mQueryCondition.setCity(null);
                mQueryCondition.setCounty(null);
            }
            query();
        }
    }

    private void query() {
        // The filters run in sequence: city prefix, exact county, verification type, then optional
        // start and end dates. The city test compares the first four characters, so the city id
        // and the county code must each have at least four characters. For example, a city of
        // "410100" keeps county code 410102, because "4101" equals "4101".
        Stream<BaseFirePointBean> dataStream = mOriginalData.stream()
                // 提取市级别
                .filter(firePointBean -> {
                    // 这个数据是用于筛选市级别和区县级别
                    if (TextUtils.isEmpty(mQueryCondition.getCity())) {
                        return true;
                    } else {
                        // 只比较编码的前4位（市级别编码）
                        return mQueryCondition.getCity().substring(0, 4).equals(String.valueOf(firePointBean.getCountyCode()).substring(0, 4));
                    }
                })
                // 提取区县级别
                .filter(firePointBean -> {
                    if (TextUtils.isEmpty(mQueryCondition.getCounty())) {
                        return true;
                    } else {
                        // The county match is exact string equality with the decimal form of the
                        // county code.
                        return mQueryCondition.getCounty().equals(String.valueOf(firePointBean.getCountyCode()));
                    }
                })
                // 按照验证状态筛选
                .filter(firePointBean -> {
                    // 如果“火点状态”不限
                    if (!mUserVerifyStatus) {
                        return true;
                    } else {
                        // The verified state is inferred from the bean type alone: verified keeps
                        // only investigated points, and unverified keeps only satellite points.
                        if (mQueryCondition.isVerified()) {
                            return firePointBean instanceof InvestigateFirePointBean.DataDTO;
                        } else {
                            return firePointBean instanceof SatelliteFirePointBean.DataDTO;
                        }
                    }
                });
        // The date filters are added only when a bound is set, so with no dates every point passes
        // these steps.
        if (mQueryCondition.getStartDate() != null) {
            dataStream = dataStream.filter(firePointBean -> {
                if (firePointBean instanceof SatelliteFirePointBean.DataDTO) {
                    Date firePointTime = TimeUtils.parse(((SatelliteFirePointBean.DataDTO) firePointBean).getSatelliteTime());
                    // The test is strict, so a point whose time equals the start bound is dropped.
                    return mQueryCondition.getStartDate().before(firePointTime);
                } else if (firePointBean instanceof InvestigateFirePointBean.DataDTO) {
                    Date firePointTime = TimeUtils.parse(((InvestigateFirePointBean.DataDTO) firePointBean).getVerifyTime());
                    return mQueryCondition.getStartDate().before(firePointTime);
                }
                // A bean of any other type passes the date filters unchanged.
                return true;
            });
        }

        if (mQueryCondition.getEndDate() != null) {
            dataStream = dataStream.filter(firePointBean -> {
                if (firePointBean instanceof SatelliteFirePointBean.DataDTO) {
                    Date firePointTime = TimeUtils.parse(((SatelliteFirePointBean.DataDTO) firePointBean).getSatelliteTime());
                    // This is also strict, so a point exactly at the end bound is dropped; an end
                    // date picked at midnight excludes the rest of that day.
                    return mQueryCondition.getEndDate().after(firePointTime);
                } else if (firePointBean instanceof InvestigateFirePointBean.DataDTO) {
                    Date firePointTime = TimeUtils.parse(((InvestigateFirePointBean.DataDTO) firePointBean).getVerifyTime());
                    return mQueryCondition.getEndDate().after(firePointTime);
                }
                return true;
            });
        }
        // Sorting happens after filtering, so the list is always in newest-first order whatever
        // filters are active.
        mDataToShow = sort(dataStream.collect(Collectors.toList()));
        // When nothing matches, the adapter is not notified; the old rows stay bound but hidden
        // until a later query finds results.
        if (mDataToShow.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setTitleText("没有符合条件的数据");
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds rows from the fragment's mDataToShow, so that list must not change between a notify
     * and the layout pass.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fire_point, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // A row is bound according to the bean's type, and a type that is neither kind keeps
            // only the shared fields.
            BaseFirePointBean bean = mDataToShow.get(position);
            holder.tv_fire_point_coordinate.setText("经纬度：" + bean.getLongitude() + "," + bean.getLatitude());
            holder.tv_fire_point_code.setText("火点编号：" + bean.getFireCode());
            holder.tv_fire_point_source.setText("数据源：" + bean.getSatelliteType());
            // The fire code text is set but always hidden, for both kinds of point.
            ViewUtils.changeViewVisibility(View.GONE, holder.tv_fire_point_code);
            // Satellite rows show the satellite time and the possible address, and hide the area
            // and investigator views. These views are recycled, so each branch must set the
            // visibility of every view it changes.
            if (bean instanceof SatelliteFirePointBean.DataDTO) {
                SatelliteFirePointBean.DataDTO data = (SatelliteFirePointBean.DataDTO) bean;
                ViewUtils.changeViewVisibility(View.GONE, holder.tv_fire_point_area, holder.tv_fire_point_person);
                ViewUtils.changeViewVisibility(View.VISIBLE, holder.tv_fire_point_time);
                holder.tv_fire_point_time.setText("卫星时间：" + StringUtils.formatTime(data.getSatelliteTime()));
                holder.tv_fire_point_location.setText("位置：" + data.getPossibleAddress());
            } else if (bean instanceof InvestigateFirePointBean.DataDTO) {
                InvestigateFirePointBean.DataDTO data = (InvestigateFirePointBean.DataDTO) bean;
                // Investigated rows show the area in mu and the investigator, and hide the time
                // view that a satellite row may have made visible.
                ViewUtils.changeViewVisibility(View.VISIBLE, holder.tv_fire_point_area, holder.tv_fire_point_person);
                ViewUtils.changeViewVisibility(View.GONE, holder.tv_fire_point_time);
                holder.tv_fire_point_area.setText("面积：" + data.getFireAreaMu() + "亩");
                holder.tv_fire_point_person.setText("核查人：" + data.getInvestigatorName());
                holder.tv_fire_point_location.setText("位置：" + data.getAddress());
            }
            // The listener captures this row's bean, so a click reports the bean bound at that
            // moment.
            holder.rootView.setOnClickListener(v -> {
                if (onFirePointItemClickListener != null) {
                    onFirePointItemClickListener.onItemClick(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read again on every call, so it always matches the current mDataToShow
            // list.
            return mDataToShow.size();
        }

        /**
         * Caches the row's child views once per inflated item_fire_point layout, so binding does
         * no repeated view lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final TextView tv_fire_point_coordinate;
            public final TextView tv_fire_point_code;
            public final TextView tv_fire_point_time;
            public final TextView tv_fire_point_source;
            public final TextView tv_fire_point_area;
            public final TextView tv_fire_point_person;
            public final TextView tv_fire_point_location;

            public MyViewHolder(View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.rootView);
                tv_fire_point_coordinate = itemView.findViewById(R.id.tv_fire_point_coordinate);
                tv_fire_point_code = itemView.findViewById(R.id.tv_fire_point_code);
                tv_fire_point_time = itemView.findViewById(R.id.tv_fire_point_time);
                tv_fire_point_source = itemView.findViewById(R.id.tv_fire_point_source);
                tv_fire_point_area = itemView.findViewById(R.id.tv_fire_point_area);
                tv_fire_point_person = itemView.findViewById(R.id.tv_fire_point_person);
                tv_fire_point_location = itemView.findViewById(R.id.tv_fire_point_location);
            }
        }
    }
}
