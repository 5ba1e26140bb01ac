/*
 * Shows the driver's reservable items together with their point balance, and links to the points,
 * earning-rules and reservation-history screens. initView finds the views and builds the empty and
 * header views first, and initData then fills in the vehicle number and mobile from the session
 * user. On each resume the point overview is requested, and its success handler then loads the
 * list. That list goes into a DravoVexAdapter that is created once and refreshed afterwards.
 */
package com.android.pairtaxi.driver.ui.dravovex.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.data.UserBean;
import app.data.UserSessionHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import app.dravovex.adapter.DravoVexAdapter;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dravovex.DravoVexListV2Api;
import com.android.httplib.http.request.point.PointOverviewApi;
import com.android.httplib.http.response.fastchannelbean.DravoVexListV2Bean;
import com.android.httplib.http.response.pointbean.PointOverviewBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.integral.activity.IntegralActivity;
import com.android.pairtaxi.driver.ui.integral.activity.IntegralRegularActivity;
import com.hjq.shape.view.ShapeTextView;

public class DravoVexActivity extends BaseActivity {


    private TextView vehicleText , accountText ,coinText;
    private ShapeTextView earnPointsButton , historyButton;
    private RecyclerView reserveList;

    /**
     * Session user read in initData; its vehicle number is also passed to the adapter when it is
     * first built in loadChannelList.
     */
    private UserBean userInfo;

    private ImageView emptyImage ;
    private TextView emptyText;
    private LinearLayout backgroundLayout;
    private View emptyView;
    private View headerView;

    private TextView tipsText;

    private DravoVexAdapter adapter;
    /**
     * Latest list response; its note fills the header tips only when the adapter is first created.
     */
    private DravoVexListV2Bean mDravoVexListV2Bean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dravovex;
    }

    @Override
    public void initData() {

        userInfo = UserSessionHelper.getUser();

        // vehicleText and accountText are assigned only in initView, so this relies on initView having run
        // first.
        vehicleText.setText(String.format(getString(R.string.dravovex_vehicle),userInfo.getVehicleNo()));
        accountText.setText(String.format(getString(R.string.dravovex_account),userInfo.getMobile()));

    }

    @SingleClick
    @Override
    public void onClick(View view) {
       // Views are matched by identity against the three registered in initView; clicks from any
       // other view do nothing.
       if (view == coinText) {
            startActivity(new Intent(this, IntegralActivity.class));
        } else if (view == earnPointsButton){
           startActivity(new Intent(this, IntegralRegularActivity.class));
        }else if (view == historyButton){
            startActivity(new Intent(this, ReservationHistoryActivity.class));
        }
    }

    /**
     * Assigned by the overview callback just before loadChannelList runs, so the list callback
     * reads the balance of that same response.
     */
    private PointOverviewBean pointOverview;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the points or history screens refetches the
        // balance and the list. The list is requested only from onSucceed, so a failed overview
        // leaves the list as it was for this resume.
        EasyHttp.get(this).api(new PointOverviewApi())
                .request(new HttpCallback<HttpData<PointOverviewBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<PointOverviewBean> data) {
                        pointOverview = data.getData();
                        coinText.setText(String.format(getString(R.string.integral_point),pointOverview.getBalance()));
                        loadChannelList();
                    }
                });
    }

    private void loadChannelList(){
        EasyHttp.get(this).api(new DravoVexListV2Api())
                .request(new HttpCallback<HttpData<DravoVexListV2Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DravoVexListV2Bean> data) {
                        mDravoVexListV2Bean = data.getData();
                        // The adapter is built only once. Later loads replace its list and give
                        // it the balance from the latest overview.
                        if (adapter == null) {
                            // First success after launch: adapter is null, so it is built with the
                            // list, the balance and the vehicle number. Each later resume takes
                            // the else branch instead.
                            adapter = new DravoVexAdapter(mDravoVexListV2Bean.getList(), pointOverview.getBalance(), userInfo.getVehicleNo());
                            // Empty and header views come from initView and are attached before
                            // the adapter is set on the RecyclerView.
                            adapter.setEmptyView(emptyView);
                            adapter.setHeaderView(headerView);
                            // 有数据并且第一次请求成功的时候才更新文字
                            if (mDravoVexListV2Bean.getList() != null && mDravoVexListV2Bean.getList().size() > 0) {
                                tipsText.setText(mDravoVexListV2Bean.getNote());
                            }
                            reserveList.setAdapter(adapter);
                        } else {
                            // The balance is assigned before setList so the new balance is already
                            // in place when the new list is applied.
                            adapter.userPoints = pointOverview.getBalance();
                            adapter.setList(mDravoVexListV2Bean.getList());
                        }
                    }
                });
    }

    @Override
    public void initView() {
        vehicleText = findViewById(R.id.tv_vehicle);
        accountText = findViewById(R.id.tv_account);
        coinText = findViewById(R.id.tv_coin);
        earnPointsButton = findViewById(R.id.stv_earnpoints);
        reserveList = findViewById(R.id.rv_reserve);
        historyButton = findViewById(R.id.tv_history);

        reserveList.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that adapter changes do not alter its own size.
        reserveList.setHasFixedSize(true);

        // Inflated without a parent because the adapter, not the activity layout, places it as the
        // empty view.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_base, null);
        emptyImage = emptyView.findViewById(R.id.iv_empty);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        backgroundLayout = emptyView.findViewById(R.id.ll_bg);

        // The shared empty layout is given this screen's white background, image and no-data text.
        backgroundLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.color_white));
        emptyImage.setImageResource(R.drawable.empty_view);
        emptyText.setText(getString(R.string.dravovex_nodata));
        // headerView 加载
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_dravovex, null);
        tipsText = headerView.findViewById(R.id.tv_tips);
        // Registers the three views that onClick dispatches on.
        setOnClickListener(coinText,earnPointsButton,historyButton);
    }

}
