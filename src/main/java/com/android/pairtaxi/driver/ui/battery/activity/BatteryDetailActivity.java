/*
 * Shows a pager of day pages for the signed-in user's vehicle. initData asks the server for
 * vehicles with their latest data time and takes the time of the entry whose vehicle number
 * matches the user's. showDays turns that time into seven midnight timestamps, oldest first, for
 * ItemPagerAdapter. On failure or with no match the current time is used instead, and the pager
 * opens on its last page with the title showing that page's day.
 */
package com.android.pairtaxi.driver.ui.battery.activity;

import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseActivity;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util3.DateUtils;
import ui.adapter.ItemPagerAdapter;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.battery.ElecVehicleNoAndDateListApI;
import com.android.httplib.http.response.batterybean.ElecVehicleNoAndDateBean;
import com.android.pairtaxi.driver.R;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Battery detail of the driver's vehicle, a page per day (BatteryDetailFragment): the week up to the
 * vehicle's latest day with data, opened on that day.
 */
public class BatteryDetailActivity extends BaseActivity {

    /**
     * Number of day pages; showDays makes one per day, the last one for the latest day.
     */
    private static final int DAYS = 7;
    private ViewPager2 viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_batterydetail;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_battery);
    }

    @Override
    public void initData() {
        EasyHttp.get(this)
                .api(new ElecVehicleNoAndDateListApI())
                .request(new HttpCallback<HttpData<List<ElecVehicleNoAndDateBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ElecVehicleNoAndDateBean>> result) {
                        // Stays at now when the list is null or empty, the user is null, or no
                        // matching entry has a time above zero; with several matches the later one
                        // in the list wins.
                        long latest = System.currentTimeMillis();
                        UserBean user = UserSessionHelper.getUser();
                        for (ElecVehicleNoAndDateBean bean : result.getData() == null ? new ArrayList<ElecVehicleNoAndDateBean>() : result.getData()) {
                            if (user != null && bean.getVehicleNo().equals(user.getVehicleNo()) && bean.getLatestTime() > 0) {
                                latest = bean.getLatestTime();
                            }
                        }
                        showDays(latest);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        showDays(System.currentTimeMillis());
                    }
                });
    }

    /** Pages for the DAYS days ending on lastDay (each the start of its day), the last one shown. */
    private void showDays(long lastDay) {
        List<Long> days = new ArrayList<>();
        // i runs from 6 down to 0, so days[0] is six days before lastDay and days[6] is lastDay
        // itself; a lastDay at 15:30 gives pages at 00:00 of each of the seven days ending with
        // that one.
        for (int i = DAYS - 1; i >= 0; i--) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(lastDay);
            // Truncating to midnight before stepping back by whole days keeps every page at the
            // start of its day.
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            day.add(Calendar.DAY_OF_MONTH, -i);
            days.add(day.getTimeInMillis());
        }
        viewPager.setAdapter(new ItemPagerAdapter(this, days));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setTitle(DateUtils.formatDay(days.get(position)));
            }
        });
        // Runs after the callback is registered, so the jump to the last page also sets the title;
        // false skips the scroll animation.
        viewPager.setCurrentItem(days.size() - 1, false);
    }
}
