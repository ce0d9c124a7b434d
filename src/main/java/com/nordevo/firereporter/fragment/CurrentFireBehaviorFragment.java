/*
 * Merges satellite fire points and field-investigated fire points into one list sorted by time,
 * newest first, and lets the user narrow it by area and by verification status. setData fills
 * mOriginalData. query() rebuilds mDataToShow from it through three filters that read the shared
 * mQueryCondition and mUserVerifyStatus, then refreshes the adapter or the empty view. The area
 * comes back from PickCityActivity through onActivityResult, and the status from a bottom sheet. A
 * tapped row is passed to the item click listener.
 */
package com.nordevo.firereporter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.activity.FirePointTableActivity;
import com.nordevo.firereporter.activity.PickCityActivity;
import com.nordevo.firereporter.base.BaseFragment;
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

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CurrentFireBehaviorFragment extends BaseFragment {

    TextView mTvArea;

    TextView mTvStatus;

    RecyclerView mRecyclerView;

    QMUIEmptyView mEmptyView;

    /**
     * Looked up at click time, so a listener set after binding is still used.
     */
    private FirePointTableActivity.OnFirePointItemClickListener onFirePointItemClickListener;
    private MyAdapter mAdapter;
    private List<BaseFirePointBean> mOriginalData = new ArrayList<>(); //卫星火点和人工核查火点
    /**
     * Replaced by a new list in setData and query. The adapter reads the field on every call, so
     * notifyDataSetChanged picks up the new list.
     */
    private List<BaseFirePointBean> mDataToShow =  new ArrayList<>(); //展示给用户的数据
    /**
     * Shared with PickCityActivity through CommonDataCenter under the key "QueryCondition". Its
     * city and county drive the area filters.
     */
    private QueryCondition mQueryCondition = new QueryCondition();
    /**
     * Turns the status filter on or off. mQueryCondition.isVerified() is read only while this is
     * true, so a reset clears only this flag and leaves the verified value as it was.
     */
    private boolean mUserVerifyStatus = false;

    public void setOnFirePointItemClickListener(FirePointTableActivity.OnFirePointItemClickListener onFirePointItemClickListener) {
        this.onFirePointItemClickListener = onFirePointItemClickListener;
    }

    @Override
    protected void initView() {
        mTvArea = getContentView().findViewById(R.id.tv_area);
        mTvStatus = getContentView().findViewById(R.id.tv_verify_status);
        mRecyclerView = getContentView().findViewById(R.id.recycler_view);
        mEmptyView = getContentView().findViewById(R.id.empty_view);

        mTvArea.setOnClickListener(v -> {
            // The condition is stored before the picker starts. The answer arrives in
            // onActivityResult under the PICK_CITY request code.
            CommonDataCenter.get().putData("QueryCondition",mQueryCondition);
            Intent intent = new Intent(mContext, PickCityActivity.class);
            startActivityForResult(intent, RequestCodes.PICK_CITY.getValue());
        });

        mTvStatus.setOnClickListener(v -> {
            QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(
                    mContext,
                    mUserVerifyStatus
            )
                    .setTitle("请选择火点类型")
                    .addItem("未核实").addItem("已核实").addItem("重置");
            // The current choice is marked only while a status filter is active: index 1 for
            // verified, 0 for unverified.
            if (mUserVerifyStatus) {
                builder.setCheckedIndex(mQueryCondition.isVerified() ? 1 : 0);
            }
            // Positions follow the addItem order: 0 unverified, 1 verified, 2 reset. Every choice
            // dismisses the sheet and reruns query.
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
                    mUserVerifyStatus = false;
                    mTvStatus.setText("火点状态");
                }
                dialog.dismiss();
                query();
            }).build().show();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        CustomRecyclerViewDivider divider = new CustomRecyclerViewDivider(mContext, 0);
        mRecyclerView.addItemDecoration(divider);
    }

    @Override
    protected void initData() {
        // query calls mAdapter.notifyDataSetChanged, so it must not run before this assignment.
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Used only when there is no data at all. query shows its own empty text when the filters
     * leave nothing.
     */
    private void setEmptyData(boolean empty) {
        if (empty) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setTitleText("这里空空如也");
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setData does not touch the views, so new data appears here on the next resume or on the
        // next filter change. With no data, the empty view is shown instead.
        if (mOriginalData.size() == 0) {
            setEmptyData(true);
        } else {
            query();
        }
    }

    /**
     * Satellite points are added before investigated ones. mDataToShow gets them sorted but not
     * filtered until the next query.
     */
    public void setData(List<SatelliteFirePointBean.DataDTO> satelliteData, List<InvestigateFirePointBean.DataDTO> investigateFireData) {
        mOriginalData.clear();
        mOriginalData.addAll(satelliteData);
        mOriginalData.addAll(investigateFireData);
        mDataToShow = sort(mOriginalData);
    }

    /**
     * Returns a new sorted list and leaves the input as it is. Each point's time text comes from
     * its satellite time or its verify time, depending on its type; any other subtype has no time.
     * Points with empty or missing time go last. The stream sort is stable, so ties keep input
     * order.
     */
    private List<BaseFirePointBean> sort(List<BaseFirePointBean> data) {
        return data.stream().sorted((o1, o2) -> {
            String t1, t2;
            if (o1 instanceof SatelliteFirePointBean.DataDTO) {
                t1 = StringUtils.formatTime(((SatelliteFirePointBean.DataDTO) o1).getSatelliteTime());
            } else if (o1 instanceof InvestigateFirePointBean.DataDTO) {
                t1 = StringUtils.formatTime(((InvestigateFirePointBean.DataDTO) o1).getVerifyTime());
            } else {
                t1 = null;
            }
            if (o2 instanceof SatelliteFirePointBean.DataDTO) {
                t2 = StringUtils.formatTime(((SatelliteFirePointBean.DataDTO) o2).getSatelliteTime());
            } else if (o2 instanceof InvestigateFirePointBean.DataDTO) {
                t2 = StringUtils.formatTime(((InvestigateFirePointBean.DataDTO) o2).getVerifyTime());
            } else {
                t2 = null;
            }

            if (TextUtils.isEmpty(t1) && TextUtils.isEmpty(t2)) {
                return 0;
            }

            if (TextUtils.isEmpty(t1)) {
                return 1;
            }

            if (TextUtils.isEmpty(t2)) {
                return -1;
            }
            // Reversed comparison: "B" sorts before "A". Times are compared as the text from
            // formatTime, so this matches time order only where that text sorts the same way.
            return t2.compareTo(t1);
        }).collect(Collectors.toList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a PICK_CITY result with RESULT_OK changes anything; a cancelled pick leaves the
        // filters unchanged.
        if (RequestCodes.PICK_CITY.getValue() == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // With a result Intent, the city is always replaced, and the county is set only
                // when both district name and code are non-empty. Without one, the area filter is
                // cleared and the label reset.
                if (data != null) {
                    String cityName = data.getStringExtra(PickCityActivity.KEY_CITY_NAME);
                    String cityCode = data.getStringExtra(PickCityActivity.KEY_CITY_ID);
                    String districtCode = data.getStringExtra(PickCityActivity.KEY_DISTRICT_ID);
                    String districtName = data.getStringExtra(PickCityActivity.KEY_DISTRICT_NAME);
                    mQueryCondition.setCity(cityCode);
                    if (!TextUtils.isEmpty(districtName) && !TextUtils.isEmpty(districtCode)) {
                        mQueryCondition.setCounty(districtCode);
                        mTvArea.setText(cityName + "/" + districtName);
                    } else {
                        mQueryCondition.setCounty(null);
                        mTvArea.setText(cityName);
                    }
                } else {
                    mTvArea.setText("地区");
                    mQueryCondition.setCity(null);
                    mQueryCondition.setCounty(null);
                }
                query();
            }
        }
    }

    /**
     * The three filters must all pass. An empty city or county, or an inactive status filter, lets
     * every point through that filter.
     */
    private void query() {
        mDataToShow = sort(
                mOriginalData.stream()
                .filter(o -> {
                    if (TextUtils.isEmpty(mQueryCondition.getCity())) {
                        return true;
                    }
                    // Matches on the first four characters of the city code and of the point's
                    // county code: city "130100" has the prefix "1301", so county 130102 passes
                    // and 130202 does not. Both strings need at least four characters.
                    return mQueryCondition.getCity().substring(0, 4).equals(String.valueOf(o.getCountyCode()).substring(0, 4));
                })
                .filter(o -> {
                    if (TextUtils.isEmpty(mQueryCondition.getCounty())) {
                        return true;
                    }
                    // The county must equal the point's whole county code in string form.
                    return mQueryCondition.getCounty().equals(String.valueOf(o.getCountyCode()));
                })
                .filter(o -> {
                    if (!mUserVerifyStatus) {
                        return true;
                    }
                    // Verified keeps only investigated points; unverified keeps only satellite
                    // points.
                    if (mQueryCondition.isVerified()) {
                        return o instanceof InvestigateFirePointBean.DataDTO;
                    }
                    return o instanceof SatelliteFirePointBean.DataDTO;
                })
                .collect(Collectors.toList())
        );
        // When nothing matches, the adapter is not notified, but the list is hidden behind the
        // empty view.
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

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_current_fire_behavior;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fire_point, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            BaseFirePointBean bean = mDataToShow.get(position);
            // Longitude is printed before latitude.
            holder.tv_fire_point_coordinate.setText("经纬度：" + bean.getLongitude() + "," + bean.getLatitude());
            holder.tv_fire_point_code.setText("火点编号：" + bean.getFireCode());
            holder.tv_fire_point_source.setText("数据源：" + bean.getSatelliteType());
            // The code row is hidden for every point, although its text is still set.
            ViewUtils.changeViewVisibility(View.GONE, holder.tv_fire_point_code);
            // Rows are recycled, so each branch sets visibility both ways. Otherwise a holder last
            // used for an investigated point would keep its area and person rows when reused for a
            // satellite point.
            if (bean instanceof SatelliteFirePointBean.DataDTO) {
                SatelliteFirePointBean.DataDTO satFireBean = (SatelliteFirePointBean.DataDTO) bean;
                ViewUtils.changeViewVisibility(View.GONE, holder.tv_fire_point_area, holder.tv_fire_point_person);
                ViewUtils.changeViewVisibility(View.VISIBLE, holder.tv_fire_point_time);
                holder.tv_fire_point_time.setText("卫星时间：" + StringUtils.formatTime(satFireBean.getSatelliteTime()));
                holder.tv_fire_point_location.setText("位置：" + satFireBean.getPossibleAddress());
            } else if (bean instanceof InvestigateFirePointBean.DataDTO) {
                InvestigateFirePointBean.DataDTO investigateBean = (InvestigateFirePointBean.DataDTO) bean;
                ViewUtils.changeViewVisibility(View.VISIBLE, holder.tv_fire_point_area, holder.tv_fire_point_person);
                ViewUtils.changeViewVisibility(View.GONE, holder.tv_fire_point_time);
                holder.tv_fire_point_area.setText("面积：" + investigateBean.getFireAreaMu() + "亩");
                holder.tv_fire_point_person.setText("核查人：" + investigateBean.getInvestigatorName());
                holder.tv_fire_point_location.setText("位置：" + investigateBean.getAddress());
            }
            // The bean for this row is captured, so a click reports the point that was bound here.
            holder.rootView.setOnClickListener(v -> {
                if (onFirePointItemClickListener != null) {
                    onFirePointItemClickListener.onItemClick(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataToShow.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final TextView tv_fire_point_coordinate;
            public final TextView tv_fire_point_code;
            public final TextView tv_fire_point_time;
            public final TextView tv_fire_point_source;
            public final TextView tv_fire_point_area;
            public final TextView tv_fire_point_person;
            public final TextView tv_fire_point_location;

            /**
             * Looks up every row view once per holder, so binding does not repeat the lookups.
             */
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
