/*
 * Shows the driver's points account: the login mobile, the current balance, and total earned and
 * spent points, above three tabbed lists of point records. initView builds three IntegralFragment
 * pages, filtered by ALL, CREDIT and DEBIT, and binds the tabs to the pager. initData fills the
 * header from the stored session user and from one overview request. Tapping the rules row opens
 * IntegralRegularActivity.
 */
package com.android.pairtaxi.driver.ui.integral.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.base.BaseFragment;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.integral.fragment.IntegralFragment;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.point.PointOverviewApi;
import com.android.httplib.http.response.pointbean.PointOverviewBean;
import com.android.pairtaxi.driver.R;
import com.google.android.material.tabs.TabLayout;
import com.hjq.widget.layout.NestedViewPager;

/**
 * 我的积分
 */
public class IntegralActivity extends BaseActivity{

    private TabLayout tabLayout;
    private NestedViewPager viewPager;
    private FragmentPagerAdapter<BaseFragment<?>> pagerAdapter;
    private TextView accountText,coinText,totalText;
    private LinearLayout regularLayout;
    private PointOverviewBean pointOverview;
    private UserBean userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral;
    }

    @Override
    public void initView() {
        accountText = findViewById(R.id.tv_account);
        coinText = findViewById(R.id.tv_coin);
        regularLayout = findViewById(R.id.ll_regular);
        totalText = findViewById(R.id.tv_total);
        tabLayout = findViewById(R.id.tl_integral_tab);
        viewPager = findViewById(R.id.vp_integral_pager);

        // The order of the addFragment calls fixes the tab order: all, earned, then used.
        pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(IntegralFragment.newInstance("ALL"),
                getString(R.string.integral_type_all));
        pagerAdapter.addFragment(IntegralFragment.newInstance("CREDIT"),
                getString(R.string.integral_type_earnpoint));
        pagerAdapter.addFragment(IntegralFragment.newInstance("DEBIT"),
                getString(R.string.integral_type_usedpoint));

        viewPager.setAdapter(pagerAdapter);
        // The tab strip is built from the pager adapter's pages, so this call has to follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        setOnClickListener(regularLayout);
    }

    @Override
    public void initData() {
        // This relies on the views bound in initView; the mobile shown comes from the locally held
        // session user, not from the request below.
        userInfo = UserSessionHelper.getUser();
        accountText.setText(String.format(
                getString(R.string.integral_account),
                userInfo.getMobile()));

        EasyHttp.get(this)
                .api(new PointOverviewApi())
                .request(new HttpCallback<HttpData<PointOverviewBean>>(this){

                    @Override
                    public void onSucceed(HttpData<PointOverviewBean> data) {
                        // The overview is kept in a field as well as shown; the balance and totals
                        // are set only when this request succeeds, and this callback does not
                        // override onFail.
                        pointOverview = data.getData();

                        coinText.setText(
                                String.format(
                                        getString(R.string.integral_point),
                                        pointOverview.getBalance()
                                )
                        );

                        // The arguments go in credit-then-debit order, so the placeholders in
                        // integral_total must take them in that order.
                        totalText.setText(
                                String.format(
                                        getString(R.string.integral_total),
                                        pointOverview.getTotalCredit(),
                                        pointOverview.getTotalDebit()
                                )
                        );
                    }
                });

    }

    @SingleClick
    @Override
    public void onClick(View view) {

        // regularLayout is the only view this activity registers for clicks.
        if(view == regularLayout){
            startActivity(new Intent(IntegralActivity.this, IntegralRegularActivity.class));
        }

    }
}
