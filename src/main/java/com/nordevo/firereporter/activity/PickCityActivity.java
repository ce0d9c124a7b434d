/*
 * Presents a two-level picker of a city and then one of its districts, preloaded from the
 * QueryCondition stored in CommonDataCenter, and returns the choice as Intent extras. Two adapters
 * share the selection indexes and the city list held by the activity. Picking a city resets the
 * district selection and refreshes the district list, whose rows depend on the chosen city. The
 * district list always starts with an "all" row at position 0, so district positions are offset by
 * one from the city's own district list.
 */
package com.nordevo.firereporter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.base.BaseActivityWithoutTitleBar;
import com.nordevo.firereporter.network.bean.CityBean;
import com.nordevo.firereporter.network.bean.DistrictBean;
import com.nordevo.firereporter.network.bean.QueryCondition;
import com.nordevo.firereporter.utils.SystemUtils;
import com.pelviren.base.managers.CommonDataCenter;
import com.pelviren.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PickCityActivity extends BaseActivityWithoutTitleBar {

    RecyclerView mRvCity;
    RecyclerView mRcDistrict;

    /**
     * Index into mCityList; the district index is 0 for the "all" row, and a value of n selects
     * district n-1 of the selected city.
     */
    private int INDEX_SELECTED_CITY = 0;
    private int INDEX_SELECTED_DISTRICT = 0;

    private int COLOR_BACKGROUND_GRAY = Color.parseColor("#F4F5F9");
    private int COLOR_TEXT_GRAY = Color.parseColor("#57585C");
    private int COLOR_TEXT_RED = Color.parseColor("#E8525E");


    private List<CityBean> mCityList;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_pick_city;
    }

    /**
     * Extra keys read back by the caller; a district pick carries the city name but no city id.
     */
    public static final String KEY_CITY_NAME = "CITY_NAME";
    public static final String KEY_CITY_ID = "CITY_ID";
    public static final String KEY_DISTRICT_NAME = "DISTRICT_NAME";
    public static final String KEY_DISTRICT_ID = "DISTRICT_ID";

    @Override
    protected void initView() {
        mRvCity = findViewById(R.id.rv_city);
        mRcDistrict = findViewById(R.id.rv_district);

        // Closing cancels the result, so no extras are returned.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            Intent intent = new Intent();
            CityBean cityBean = mCityList.get(INDEX_SELECTED_CITY);
            // With "all" selected, only the city name and id are returned.
            if (INDEX_SELECTED_DISTRICT == 0) {
                intent.putExtra(KEY_CITY_NAME, cityBean.getName());
                intent.putExtra(KEY_CITY_ID, cityBean.getId());
            } else {
                intent.putExtra(KEY_CITY_NAME, cityBean.getName());
                // Subtracting one undoes the "all" row offset; for example, position 3 is district
                // 2 of the city.
                DistrictBean districtBean = cityBean.getCityList().get(INDEX_SELECTED_DISTRICT - 1);
                intent.putExtra(KEY_DISTRICT_ID, districtBean.getId());
                intent.putExtra(KEY_DISTRICT_NAME, districtBean.getName());
            }
            setResult(RESULT_OK, intent);
            finish();
        });

        // Resetting returns RESULT_OK with no data Intent at all, unlike confirm, which always
        // attaches one.
        findViewById(R.id.tv_reset).setOnClickListener(v -> {

            setResult(RESULT_OK);
            finish();
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRvCity.setLayoutManager(cityLayoutManager);

        LinearLayoutManager districtLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRcDistrict.setLayoutManager(districtLayoutManager);
    }

    @Override
    protected void initData() {
        mCityList = SystemUtils.getCityListData(mContext);

        mCityAdapter = new CityAdapter();
        mRvCity.setAdapter(mCityAdapter);

        mDistrictAdapter = new DistrictAdapter();
        mRcDistrict.setAdapter(mDistrictAdapter);

        // Preselects the city and district saved in the current query; a condition with an empty
        // city falls back to the first city and the "all" district.
        QueryCondition queryCondition = (QueryCondition) CommonDataCenter.get().getData("QueryCondition");
        String city = queryCondition.getCity();
        if (TextUtils.isEmpty(city)) {
            INDEX_SELECTED_CITY = 0;
        } else {
            // The loop does not stop at a match, so with duplicate ids the last match wins; with
            // no match the index keeps its previous value.
            for (int i = 0; i < mCityList.size(); i++) {
                if (mCityList.get(i).getId().equals(city)) {
                    INDEX_SELECTED_CITY = i;
                }
            }
        }
        String county = queryCondition.getCounty();
        if (TextUtils.isEmpty(county)) {
            INDEX_SELECTED_DISTRICT = 0;
        } else {
            // Districts are looked up only inside the city just selected, so a county id belonging
            // to another city is not found.
            ArrayList<DistrictBean> cityList = mCityList.get(INDEX_SELECTED_CITY).getCityList();
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getId().equals(county)) {
                    // Adds one to skip the "all" row; a match at list index 2 selects row 3.
                    INDEX_SELECTED_DISTRICT = i + 1;
                }
            }
        }

        mCityAdapter.notifyDataSetChanged();
        mDistrictAdapter.notifyDataSetChanged();
    }

    private CityAdapter mCityAdapter;
    private DistrictAdapter mDistrictAdapter;

    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

        @NonNull
        @Override
        public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
            // The position is taken when the row is bound and captured by the click listener
            // below; the full refresh on each click rebinds rows, so it stays current.
            int bindingAdapterPosition = holder.getAdapterPosition();
            CityBean cityBean = mCityList.get(bindingAdapterPosition);
            //绑定数据
            holder.tv_content.setText(cityBean.getName());
            if (INDEX_SELECTED_CITY == bindingAdapterPosition) {
                holder.root_view.setBackgroundColor(Color.WHITE);
                holder.tv_content.setTextColor(COLOR_TEXT_RED);
            } else {
                holder.root_view.setBackgroundColor(COLOR_BACKGROUND_GRAY);
                holder.tv_content.setTextColor(COLOR_TEXT_GRAY);
            }

            // Clicking a city repaints the city list and resets the district to "all", which also
            // keeps the district index inside the new city's range.
            holder.itemView.setOnClickListener(v -> {
                INDEX_SELECTED_CITY = bindingAdapterPosition;
                notifyDataSetChanged();
                INDEX_SELECTED_DISTRICT = 0;
                mDistrictAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return mCityList.size();
        }

        public class CityViewHolder extends RecyclerView.ViewHolder {
            public final View root_view;
            public final TextView tv_content;

            public CityViewHolder(View itemView) {
                super(itemView);
                root_view = itemView.findViewById(R.id.root_view);
                tv_content = itemView.findViewById(R.id.tv_content);
            }
        }
    }

    private class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.DistrictViewHolder> {

        @NonNull
        @Override
        public DistrictViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DistrictViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DistrictViewHolder holder, int position) {
            int bindingAdapterPosition = holder.getAdapterPosition();
            //绑定数据
            TextView tv_content = holder.tv_content;
            tv_content.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            // Row 0 is the "all" entry and has no district behind it.
            if (bindingAdapterPosition == 0) {
                tv_content.setText("全部");
            } else {
                CityBean cityBean = mCityList.get(INDEX_SELECTED_CITY);
                // Rows after the first read from the selected city's districts, shifted by one.
                tv_content.setText(cityBean.getCityList().get(bindingAdapterPosition - 1).getName());
            }
            if (INDEX_SELECTED_DISTRICT == bindingAdapterPosition) {
                tv_content.setTextColor(COLOR_TEXT_RED);
                ViewUtils.changeViewVisibility(View.VISIBLE, holder.iv_checked);
            } else {
                tv_content.setTextColor(COLOR_TEXT_GRAY);
                ViewUtils.changeViewVisibility(View.GONE, holder.iv_checked);
            }

            holder.itemView.setOnClickListener(v -> {
                INDEX_SELECTED_DISTRICT = bindingAdapterPosition;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // One more than the city's district count for the "all" row; a city with 5 districts
            // shows 6 rows.
            return mCityList.get(INDEX_SELECTED_CITY).getCityList().size() + 1;
        }

        public class DistrictViewHolder extends RecyclerView.ViewHolder {
            public final TextView tv_content;
            public final ImageView iv_checked;

            public DistrictViewHolder(View itemView) {
                super(itemView);
                tv_content = itemView.findViewById(R.id.tv_content);
                iv_checked = itemView.findViewById(R.id.iv_checked);
            }
        }
    }
}
