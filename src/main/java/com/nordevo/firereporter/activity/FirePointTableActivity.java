/*
 * Shows satellite and investigated fire points in two tabs, current and history, and hands the
 * point the user taps back to the caller. Callers use startForResult, which copies both lists into
 * static fields before launching. initView builds the pager and its fragments, and initData splits
 * the static lists between them. Tapping an item in either fragment returns RESULT_OK with the
 * bean under the "FirePoint" extra and finishes, answering the VIEW_FIRE_POINT_LIST request code.
 */
package com.nordevo.firereporter.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.TimeUtils;
import com.nordevo.firereporter.base.BaseActivityWithoutTitleBar;
import com.nordevo.firereporter.fragment.CurrentFireBehaviorFragment;
import com.nordevo.firereporter.fragment.HistoryFireBehaviorFragment;
import com.nordevo.firereporter.network.bean.BaseFirePointBean;
import com.nordevo.firereporter.network.bean.InvestigateFirePointBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointBean;
import com.nordevo.firereporter.network.global.RequestCodes;
import com.nordevo.firereporter.network.global.VerifyStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 显示火情表
 */
public class FirePointTableActivity extends BaseActivityWithoutTitleBar {

    /**
     * Static so the lists reach the new activity without going through the Intent; they stay in
     * memory across recreation within the process and are replaced by the next startForResult
     * call.
     */
    private static final List<SatelliteFirePointBean.DataDTO> mSatelliteData = new ArrayList<>();
    private static final List<InvestigateFirePointBean.DataDTO> mInvestigateData = new ArrayList<>();

    TabLayout mTabLayout;
    ViewPager mViewPager;

    private CustomAdapter mAdapter;

    /**
     * 在火点表格中每一个item被点击时都会将该回调传递给Fragment
     */
    public interface OnFirePointItemClickListener {
        void onItemClick(BaseFirePointBean bean);
    }
    /**
     * Given to both fragments, so whichever list the tap comes from, the caller receives the bean
     * in onActivityResult and this screen closes.
     */
    private final OnFirePointItemClickListener onFirePointItemClickListener = (bean -> {
        Intent intent = new Intent();
        intent.putExtra("FirePoint", bean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    });

    /**
     * Clears both static lists before copying, so points from an earlier launch never carry over;
     * a null or empty argument leaves that list empty.
     */
    public static void startForResult(Activity activity, List<SatelliteFirePointBean.DataDTO> satelliteData, List<InvestigateFirePointBean.DataDTO> investigateData) {
        Intent intent = new Intent(activity, FirePointTableActivity.class);
        mSatelliteData.clear();
        if (satelliteData != null && satelliteData.size() > 0) {
            mSatelliteData.addAll(satelliteData);
        }
        mInvestigateData.clear();
        if (investigateData != null && investigateData.size() > 0) {
            mInvestigateData.addAll(investigateData);
        }
        activity.startActivityForResult(intent, RequestCodes.VIEW_FIRE_POINT_LIST.getValue());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_fp_table;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
        //ViewPager填充自定义Fragment
        // After a recreation the pager shows the pages the FragmentManager restored (found under
        // the adapter's tags), so those are the ones to fill; new ones only on a first start.
        Fragment current = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        Fragment history = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        List<Fragment> fragments = new ArrayList<>();
        // Order matters: fillData casts position 0 to CurrentFireBehaviorFragment and position 1
        // to HistoryFireBehaviorFragment.
        fragments.add(current != null ? current : new CurrentFireBehaviorFragment());
        fragments.add(history != null ? history : new HistoryFireBehaviorFragment());
        mAdapter = new CustomAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // Tab labels come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        fillData();
    }

    /**
     * 为两个Fragment设置点击回调并填充火点数据
     */
    private void fillData() {
        CurrentFireBehaviorFragment currentFragment = (CurrentFireBehaviorFragment) mAdapter.getItem(0);
        HistoryFireBehaviorFragment historyFragment = (HistoryFireBehaviorFragment) mAdapter.getItem(1);
        currentFragment.setOnFirePointItemClickListener(onFirePointItemClickListener);
        historyFragment.setOnFirePointItemClickListener(onFirePointItemClickListener);
        //未核实的卫星火点填充到历史火情，其中当天的卫星火点和当天的核查火点填充到当前火情
        Predicate<SatelliteFirePointBean.DataDTO> predicate = dto -> VerifyStatus.VERIFIED.getValue() != dto.getVerifyStatus();
        List<SatelliteFirePointBean.DataDTO> unverifiedPoints = mSatelliteData.stream().filter(predicate).collect(Collectors.toList());

        // History gets every unverified satellite point and every investigated point, with no date
        // limit.
        historyFragment.setData(unverifiedPoints, mInvestigateData);

        // Today's date comes from the device clock; Calendar.MONTH counts from zero, hence the +1
        // here and in both predicates. Locale.CHINA does not change the time zone, which stays the
        // device default.
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        instance.setTimeInMillis(System.currentTimeMillis());
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int month = instance.get(Calendar.MONTH) + 1;
        int year = instance.get(Calendar.YEAR);
        // A satellite point counts as today only if its time parses and year, month and day all
        // match; when TimeUtils.parse returns null the point is excluded, and a point from the
        // same day one year earlier fails on the year.
        Predicate<SatelliteFirePointBean.DataDTO> isSatelliteTimeToday = dto -> {
            Date date = TimeUtils.parse(dto.getSatelliteTime());
            Calendar pointCalendar = Calendar.getInstance(Locale.CHINA);
            boolean isCurrentDay = false;
            if (date != null) {
                pointCalendar.setTime(date);
                int targetDay = pointCalendar.get(Calendar.DAY_OF_MONTH);
                int targetMonth = pointCalendar.get(Calendar.MONTH) + 1;
                int targetYear = pointCalendar.get(Calendar.YEAR);
                isCurrentDay = year == targetYear && month == targetMonth && day == targetDay;
            }
            return isCurrentDay;
        };
        // Filtered from unverifiedPoints, so verified satellite points appear in neither tab.
        List<SatelliteFirePointBean.DataDTO> todaySatellitePoints = unverifiedPoints.stream().filter(isSatelliteTimeToday).collect(Collectors.toList());

        // Applies the same same-day test to the verify time; its local Calendar shadows the outer
        // instance, while year, month and day are the values captured above.
        Predicate<InvestigateFirePointBean.DataDTO> isVerifyTimeToday = new Predicate<InvestigateFirePointBean.DataDTO>() {
            @Override
            public boolean test(InvestigateFirePointBean.DataDTO dataDTO) {
                Date date = TimeUtils.parse(dataDTO.getVerifyTime());
                Calendar instance = Calendar.getInstance(Locale.CHINA);
                boolean isCurrentDay = false;
                if (date != null) {
                    instance.setTime(date);
                    int targetDay = instance.get(Calendar.DAY_OF_MONTH);
                    int targetMonth = instance.get(Calendar.MONTH) + 1;
                    int targetYear = instance.get(Calendar.YEAR);
                    isCurrentDay = year == targetYear && month == targetMonth && day == targetDay;
                }
                return isCurrentDay;
            }
        };
        List<InvestigateFirePointBean.DataDTO> todayInvestigatePoints = mInvestigateData.stream().filter(isVerifyTimeToday).collect(Collectors.toList());
        // Current therefore holds a same-day subset of what history shows.
        currentFragment.setData(todaySatellitePoints, todayInvestigatePoints);
    }

    /**
     * 火情表的适配器
     */
    private static class CustomAdapter extends FragmentPagerAdapter {

        /**
         * getCount is the title count, so the pager has two pages and mFragments must hold at
         * least two fragments in title order.
         */
        private final String[] mTitles = new String[]{"当前火情", "历史火情"};
        private final List<Fragment> mFragments;

        public CustomAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            // With this behavior only the visible page's fragment is resumed; the other stays
            // started.
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mFragments = fragments;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment is attached under the
            // page's tag, which is why initView hands over restored fragments rather than new
            // ones.
            return mFragments.get(position);
        }
    }
}
