/*
 * Runs the driver's home map: it shows the driver's location, recommends nearby transport hubs,
 * and manages check-in at a hub's geofence along with a running wait timer. The first valid
 * location fix moves the camera to it, saves the coordinates to the user session, and then opens
 * either the once-a-day income popup or the hub recommendation. The geofences are loaded once in
 * initData. Each "POSITIONING_TIMES" event then runs getCheckinAddress, refreshReportStatus and
 * findPolygonStatus, which decide whether to show the check-in button or the timer, or to check
 * out through the server. The fields isCheckin, checkinInfoBean, elapsedTime, transportHubCode and
 * recommendShow are shared across the HTTP callbacks, the EventBus handler and the posted timer
 * runnables, all of which change them.
 */
package com.android.pairtaxi.driver.ui.home.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.aop.SingleClick;
import app.base.BaseFragment;
import app.map.CurrentLocation;
import app.map.overlay.HeatMapLayer;
import app.hotspot.util.HubStatusHelper;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util3.DateUtils;
import app.driver.common.core.util.preference.PreferenceHelper;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.checkin.AirPolygonListApi;
import com.android.httplib.http.request.checkin.CheckinAddDriverHubApi;
import com.android.httplib.http.request.checkin.CheckinCheckOutApi;
import com.android.httplib.http.request.checkin.CheckinExistsApi;
import com.android.httplib.http.request.common.DailyFareApi;
import com.android.httplib.http.request.common.PoiTransportHubApi;
import com.android.httplib.http.request.dispatchspots.TaskListApi;
import com.android.httplib.http.request.dravovex.OrderByDriverApi;
import com.android.httplib.http.request.transport.TransportHubDetailApi;
import com.android.httplib.http.response.checkinbean.AirPolygonListBean;
import com.android.httplib.http.response.checkinbean.CheckinInfoBean;
import com.android.httplib.http.response.commonbean.DailyFareBean;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.httplib.http.response.dispatchspotsbean.TaskListBean;
import com.android.httplib.http.response.fastchannelbean.OrderByDriverBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.checkpoint.activity.CheckPointActivity;
import com.android.pairtaxi.driver.ui.dravovex.activity.ReservationHistoryActivity;
import com.android.pairtaxi.driver.ui.flights.activity.FlightsActivity;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.home.xpop.IncomesXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.LeavingHubXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.MoreActionXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.RecommendXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.ReportDetectionXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.TimingWaitXpopup;
import com.android.pairtaxi.driver.ui.radar.activity.CruiseRadarActivity;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.tencent.mmkv.MMKV;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 首页界面
 */
@PageAnnotation
public class IndexFragment extends BaseFragment<IndexActivity> {
    /**
     * Captured in onCreateView before the view is built, then handed to MapView.onCreate and
     * HeatMapLayer so the map can restore its own state.
     */
    public Bundle savedInstanceState;
    public HeatMapLayer heatMapLayer;
    public AMap aMap;
    public MapView mapView;

    /**
     * Read from the session in initMap. timerLocation writes coordinates into it, and the check-in
     * request reads its vehicle number and mobile.
     */
    public UserBean userBean;

    // 当前定位
    public Location currentLocation;
    // 镜头是否需要移动到当前定位点
    public boolean isMoveToLocation = true;

    // 热点推荐弹窗是否展示
    public boolean recommendShow = false;
    // 更多

    public ImageButton ibMore;
    // 定位
    public ImageButton ibLocation;
    // 定位雷达
    public ImageButton ibRadar;
    // 热点推荐按钮
    public ImageButton ibHub;
    // 航班
    public ShapeTextView tvFlights;
    // 检查点
    public ShapeLinearLayout llCheckPoint;
    public TextView tvCheckPointNum;
    public ShapeLinearLayout llChannel;

    /**
     * Anchor view at which the timing popups are placed, both from the timer button and after a
     * successful check-in.
     */
    public View rlTimingPosition;
    public RelativeLayout llReports;
    public ImageView ivCheckIn;
    public RelativeLayout rlTiming;
    public ShapeLinearLayout llTiming;
    public CountdownView tvTiming;
    /**
     * Milliseconds the driver has waited since check-in, computed as now minus the server's
     * check-in time. tick() adds 1000 to it on each run, and check-out resets it to 0.
     */
    public long elapsedTime = 0;

    // 是否是第一次获取
    public boolean isFirstInquireCheckins = true;
    // 当前机场/交通枢纽名称
    public String transportHubName;
    // 当前机场/交通枢纽组码
    public String transportHubCode;
    /**
     * The hub list from the most recent successful recommendation request, passed to
     * RecommendXpopup.
     */
    public List<PoiTransportHubBean> poiTransportHubBeans;

    // 是否已报到
    public boolean isCheckin = false;

    // 报到电子栅栏
    public List<AirPolygonListBean> airPolygonListBeans;
    /**
     * Fence shapes drawn from airPolygonListBeans. findPolygonStatus reads both lists with the
     * same index, so polygon i is taken as the fence of bean i.
     */
    public List<Polygon> polygons;

    // 上一次处理的运力不足通知标识，用于去重
    public String notifyId;
    // 报到信息
    public CheckinInfoBean checkinInfoBean;
    // 是否展示优质热点
    public boolean isShowHotSpot;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void initView() {
        this.mapView = (MapView) findViewById(R.id.mapView);
        // The map view must receive onCreate before initMap calls getMap on it, so this call stays
        // ahead of initMap at the end of initView.
        this.mapView.onCreate(this.savedInstanceState);
        this.ibMore = (ImageButton) findViewById(R.id.ib_more);
        this.ibLocation = (ImageButton) findViewById(R.id.ib_location);
        this.ibRadar = (ImageButton) findViewById(R.id.ib_radar);
        this.ibHub = (ImageButton) findViewById(R.id.ib_hub);
        this.tvFlights = (ShapeTextView) findViewById(R.id.tv_flights);
        this.llCheckPoint = (ShapeLinearLayout) findViewById(R.id.ll_check_point);
        this.tvCheckPointNum = (TextView) findViewById(R.id.tv_check_point_num);
        this.llChannel = (ShapeLinearLayout) findViewById(R.id.ll_channel);

        this.rlTimingPosition = findViewById(R.id.view_timingPosition);

        this.llReports = (RelativeLayout) findViewById(R.id.rl_reports);
        this.ivCheckIn = (ImageView) findViewById(R.id.iv_check_in);
        this.rlTiming = (RelativeLayout) findViewById(R.id.rl_timing);
        this.llTiming = (ShapeLinearLayout) findViewById(R.id.ll_timing);
        this.tvTiming = (CountdownView) findViewById(R.id.cdv_time);

        // 设置点击事件
        setOnClickListener(
                this.ibMore,
                this.ibLocation,
                this.ibRadar,
                this.ibHub,
                this.tvFlights,
                this.llCheckPoint,
                this.llChannel,
                this.ivCheckIn,
                this.llTiming
        );

        // 是否展示优质热点
        this.isShowHotSpot = MMKV.defaultMMKV().decodeBool("RECOMMENDED_HOT_SPOTS_SWITCH", true);

        // 地图
        initMap();
    }

    @Override
    public void initData() {
        // 查询电子栅栏
        getAirPolygons();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before delegating to super so that the field is already set by the time initView
        // passes it to the map view and the heat map layer.
        this.savedInstanceState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // onResume 生命周期，在此处同步地图的生命周期
    @Override
    public void onResume() {
        super.onResume();
        // Besides forwarding resume to the map, this re-runs the checkpoint and channel-order
        // queries on every resume, so the badge and channel button pick up changes made in the
        // activities this screen opens.
        this.mapView.onResume();

        // 查询检查点任务
        getCheckPointTasks();
        // 查询是否有已接单的渠道订单
        queryReservationHistory();
    }

    // onPause 生命周期，在此处同步地图的生命周期
    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    // onDestroy 生命周期，在此处同步地图的生命周期
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
    }

    // onSaveInstanceState 生命周期，在此处同步地图的生命周期
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mapView.onSaveInstanceState(outState);
    }

    // 地图
    public final void initMap() {
        this.userBean = UserSessionHelper.getUser();
        // The heat map layer draws onto this same AMap instance, and getAirPolygons later asks
        // that layer to draw the geofences.
        this.aMap = this.mapView.getMap();
        // 添加热力图图层
        this.heatMapLayer = new HeatMapLayer(getContext(), this.aMap, this.savedInstanceState, "index_map");
        // Every fix is routed to onLocationChanged, which always records the location but moves
        // the camera only on the first usable fix.
        this.aMap.addOnMyLocationChangeListener(location -> IndexFragment.this.onLocationChanged(location));
    }

    // 地理定位变动执行
    private void onLocationChanged(Location location) {
        this.currentLocation = location;
        // A latitude of exactly 0 counts as having no fix. The flag lets only the first good fix
        // move the camera and trigger timerLocation; later fixes just update currentLocation.
        if (!this.isMoveToLocation || location == null || location.getLatitude() == 0) {
            return;
        }
        // The flag is cleared before animating so that fixes arriving during the one-second
        // animation do not schedule a second timerLocation.
        this.isMoveToLocation = false;
        this.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16), 1000, null);
        // The one-second delay matches the camera animation length, so the popups in timerLocation
        // open once the camera has settled on the driver.
        postDelayed(() -> IndexFragment.this.timerLocation(location), 1000);
    }

    // 定位成功一秒后执行
    private void timerLocation(Location location) {
        // Persists the first fix into the session user, so code reading the user later gets these
        // coordinates.
        this.userBean.setLatitude(location.getLatitude());
        this.userBean.setLongitude(location.getLongitude());
        // 保存用户信息
        UserSessionHelper.updateUser(this.userBean);

        // 如果没有关闭个性化推荐热点开关则推荐周边热点
        if (isShowHotSpot) {
            // The daily income popup applies only to the roles "A" and "B". Other roles, and role
            // A or B once today's popup has been shown, fall through to the hub recommendation.
            if ("A".equals(IndexActivity.userRole) || "B".equals(IndexActivity.userRole)) {
                DateTime todayDayOfWeek = new DateTime();
                // Example: the popup shows on Tuesday at 14:30 and stores Wednesday 06:00. A fix
                // at Wednesday 03:00 fails the check and gets the hub recommendation instead; the
                // first fix after Wednesday 06:00 shows the popup again and stores Thursday 06:00.
                long lastShowTime = PreferenceHelper.getInstance(getAttachActivity()).getLong("LAST_INCOMESXPOPUP_SHOW");
                long currentTime = System.currentTimeMillis();
                // The stored value is the next time the popup may show (tomorrow 06:00), so it
                // shows once a day.
                if (currentTime > lastShowTime) {
                    PreferenceHelper.getInstance(getAttachActivity()).putLong("LAST_INCOMESXPOPUP_SHOW", todayDayOfWeek.dayOfWeek().roundCeilingCopy().plusHours(6).getMillis());
                    showIncomesPopup();
                    return;
                }
            }
            // Uses the field rather than the parameter, though both hold the same fix because
            // onLocationChanged set the field just before scheduling this.
            showRecommendHubs(currentLocation);
        }
    }

    // 每秒计时器
    private void tick() {
        // The countdown view shows the value from before this tick, so the display lags
        // elapsedTime by one step. Starting from a wait of 0, it shows 0, then 1000, then 2000 ms.
        this.tvTiming.updateShow(this.elapsedTime);
        this.elapsedTime += 1000;
        startClock(1000);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        final XPopup.Builder messageDialogBuilder;
        final BasePopupView basePopupView;
        // The popup branches only assign the builder and popup view, which are shown together at
        // the end. The location, navigation and hub branches return early, and a view not listed
        // here also returns without effect.
        if (view == this.ibMore) {
            // 更多按钮
            messageDialogBuilder = new XPopup.Builder(getContext())
                    .isDestroyOnDismiss(true);
            basePopupView = new MoreActionXpopup(getAttachActivity(), IndexActivity.userRole);
        } else if (view == this.ibLocation) {
            // 定位回到现实位置
            if (this.currentLocation != null && this.currentLocation.getLatitude() != 0) {
                // Recenters on the last recorded fix at zoom 16. A missing fix, or one with
                // latitude 0, does nothing. Clearing the flag stops a later first fix from moving
                // the camera again.
                this.isMoveToLocation = false;
                this.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude()), 16), 1000, null);
            }

            return;
        } else {
            // These branches start a screen or the recommendation and return directly, because
            // they need no popup.
            if (view == this.ibRadar) {
                // 巡游雷达
                Intent cruiseRadarIntent = new Intent(getContext(), CruiseRadarActivity.class);
                startActivity(cruiseRadarIntent);

                return;
            } else if (view == this.ibHub) {
                // 热点推荐
                showRecommendHubs(this.currentLocation);

                return;
            } else if (view == this.tvFlights) {
                // 航班
                startActivity(FlightsActivity.class);

                return;
            } else if (view == this.llCheckPoint) {
                // 检查点
                Intent checkPointIntent = new Intent(getContext(), CheckPointActivity.class);
                startActivity(checkPointIntent);

                return;
            } else if (view == this.llChannel) {
                // 渠道
                Intent reservationHistoryIntent = new Intent(getContext(), ReservationHistoryActivity.class);
                startActivity(reservationHistoryIntent);

                return;
            } else if (view == this.ivCheckIn) {
                // 通知司机去报到，已报到则不处理
                if (this.isCheckin) return;

                // 弹出提示框，当前定位在报到范围内，是否确定报到
                messageDialogBuilder = new XPopup.Builder(getAttachActivity())
                        .isDestroyOnDismiss(true);
                // ReportDetectionXpopup is only a prompt. The isCheckin check just above keeps it
                // from opening once the driver is already checked in.
                basePopupView = new ReportDetectionXpopup(getAttachActivity());
            } else {
                // llTiming is the last view handled, and any other clicked view returns here.
                if (view != this.llTiming) return;
                // 等待时间
                // 在指定位置弹出枢纽计时窗口
                messageDialogBuilder = new XPopup.Builder(getAttachActivity())
                        .isDestroyOnDismiss(true)
                        .hasShadowBg(Boolean.FALSE)
                        .positionByWindowCenter(true)
                        .atView(this.rlTimingPosition);
                // Passes the current elapsedTime by value, so the popup starts from the wait time
                // at the moment of the click.
                basePopupView = new TimingWaitXpopup(getAttachActivity(), this.elapsedTime);
            }
        }

        // Only reached by the more-actions, check-in and timing branches, which all assigned both
        // locals.
        messageDialogBuilder.asCustom(basePopupView).show();
    }

    // 热点推荐
    public final void showRecommendHubs(Location currentLocation) {
        // 个性化推荐热点开关
        this.isShowHotSpot = MMKV.defaultMMKV().decodeBool("RECOMMENDED_HOT_SPOTS_SWITCH", true);
        // The switch is read again on each call, so turning it off in settings takes effect here
        // without recreating the fragment, and it also updates the field that timerLocation
        // checks.
        if (!this.isShowHotSpot) {
            toast("您关闭了个性化推荐，请在设置中打开个性化推荐开关后使用");
            return;
        }

        // 当前定位
        if (currentLocation == null) {
            toast(getString(R.string.home_map_location_failed));
            return;
        }

        // recommendShow is true while a recommendation or shortage popup is open, so repeated
        // clicks or events do not stack a second popup.
        if (this.recommendShow) {
            return;
        }

        // 查询周边枢纽
        PoiTransportHubApi api = new PoiTransportHubApi()
                .setLat(currentLocation.getLatitude())
                .setLng(currentLocation.getLongitude());
        EasyHttp.get(IndexFragment.this)
                .api(api)
                .request(new HttpCallback<HttpData<List<PoiTransportHubBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PoiTransportHubBean>> result) {
                        IndexFragment.this.poiTransportHubBeans = result.getData();
                        // A null or empty hub list shows nothing and leaves recommendShow false,
                        // so the next request can still show a popup.
                        if(IndexFragment.this.poiTransportHubBeans == null || IndexFragment.this.poiTransportHubBeans.size() == 0) {
                            return;
                        }
                        HubStatusHelper.applyHubStatusAll(IndexFragment.this.poiTransportHubBeans);
                        // Set only once a popup is actually about to open, and cleared in
                        // onDismiss. Both the recommendation and shortage popups follow this
                        // pairing, so dismissing either one re-enables the other.
                        recommendShow = true;
                        new XPopup.Builder(IndexFragment.this.getContext())
                                .isDestroyOnDismiss(true)
                                .setPopupCallback(new SimpleCallback() {
                                    @Override
                                    public boolean onBackPressed(BasePopupView popupView) {
                                        Timber.d("onBackPressed");
                                        return super.onBackPressed(popupView);
                                    }

                                    @Override
                                    public void onDismiss(BasePopupView popupView) {
                                        super.onDismiss(popupView);
                                        recommendShow = false;
                                    }
                                })
                                .asCustom(new RecommendXpopup(getAttachActivity(),
                                        IndexFragment.this.poiTransportHubBeans,
                                        new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                                        IndexActivity.userRole))
                                .show();
                    }
                });
    }

    // 运力不足
    public final void showTransHubShortage(Location currentLocation, String orgPoiCode, String createTime, String notifyId) {
        // 当前定位
        if (currentLocation == null) {
            ToastUtils.show(getString(R.string.home_map_location_failed));
            return;
        }
        // createTime is parsed into epoch milliseconds and compared with now. The popup proceeds
        // only when the difference is zero or negative, that is, when createTime is not before the
        // current time. Example: createTime one minute ago gives a difference of 60000, which is
        // positive, so the method returns.
        long currentTimeMillis = System.currentTimeMillis();
        long insTimeMillis = DateUtils.parseDateTime(createTime);
        if (this.recommendShow || (currentTimeMillis - insTimeMillis) > 0) {
            return;
        }
        // A null or empty id becomes "", and isNotify then ends up false. So the request flags the
        // notification path only when a real notify id arrived.
        if (TextUtils.isEmpty(notifyId)) {
            notifyId = "";
        }
        boolean isNotify = !TextUtils.isEmpty(notifyId);
        TransportHubDetailApi api = new TransportHubDetailApi()
                .setHubCode(orgPoiCode)
                .setLat(currentLocation.getLatitude())
                .setLng(currentLocation.getLongitude())
                .setNotifyId(notifyId)
                .setOtw(isNotify)
                .setRequestMark(String.valueOf(System.currentTimeMillis()));
        // The request is bound to the host activity, which is cast to OnHttpListener for the
        // callback, unlike the other requests, which are bound to this fragment.
        EasyHttp.get(getAttachActivity())
                .api(api)
                .request(new HttpCallback<HttpData<PoiTransportHubBean>>((OnHttpListener) getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<PoiTransportHubBean> result) {
                        PoiTransportHubBean hubBean = result.getData();
                        HubStatusHelper.applyHubStatus(hubBean);
                        // The popup is tagged "M_NOTIFY_TRANSHUB" instead of the user role, which
                        // tells the popup it came from a shortage notice rather than a
                        // recommendation.
                        recommendShow = true;
                        new XPopup.Builder(IndexFragment.this.getContext())
                                .isDestroyOnDismiss(true)
                                .setPopupCallback(new SimpleCallback() {
                                    @Override
                                    public void onDismiss(BasePopupView popupView) {
                                        super.onDismiss(popupView);
                                        recommendShow = false;
                                    }
                                })
                                .asCustom(new RecommendXpopup(IndexFragment.this.getContext(),
                                        hubBean,
                                        new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                                        "M_NOTIFY_TRANSHUB"))
                                .show();
                    }
                });
    }

    // 接收事件消息
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // EventBus delivers these string-keyed events. Each case reads getData, getSecondParam or
        // getThirdParam with the type that event is expected to carry.
        switch (event.getMessage()) {
            case "NOTIFY_TRANSHUB_HUB_SHORTAGE":
                String orgPoiCode = (String) event.getData();
                // The notice is dropped when its id equals the last handled one, so a repeated
                // push of the same notice opens at most one popup. An empty stored id never
                // matches.
                if (!TextUtils.isEmpty(this.notifyId) && this.notifyId.equals((String) event.getThirdParam())) {
                    return;
                }
                // The id is recorded before the location and time checks in showTransHubShortage,
                // so even a notice that those checks reject is treated as handled.
                this.notifyId = (String) event.getThirdParam();
                String createTime = (String) event.getSecondParam();
                showTransHubShortage(this.currentLocation, orgPoiCode, createTime, this.notifyId);
                break;
            case "MOREACTION_HUB":
                showRecommendHubs(this.currentLocation);
                break;
            case "PROACTIVE_CHECKOUT":
                // The check-in may not be loaded here yet; its id comes with the event.
                if (this.checkinInfoBean == null) {
                    // checkOut dereferences checkinInfoBean for its id. Building a bean from the
                    // event's Integer id keeps the call working when no check-in record has been
                    // loaded yet.
                    this.checkinInfoBean = new CheckinInfoBean();
                    this.checkinInfoBean.setId((Integer) event.getData());
                }
                // Type 2 marks a check-out the driver asked for. It is passed on to
                // LeavingHubXpopup to pick the message.
                checkOut(2);
                break;
            case "POSITIONING_TIMES":
                // 查询报到状态
                getCheckinAddress();
                break;
            case "CHECK_IN":
                // Check-in is attempted only when there is a vehicle number, fences are drawn, and
                // findPolygonStatus has already set a hub code. Otherwise the event is ignored
                // without any feedback.
                if (!TextUtils.isEmpty(this.userBean.getVehicleNo()) && this.polygons != null && this.polygons.size() != 0 && !TextUtils.isEmpty(this.transportHubCode)) {
                    // 报到
                    CheckinAddDriverHubApi mCic = new CheckinAddDriverHubApi()
                            .setCheckInType("IN")
                            .setHubCode(this.transportHubCode)
                            .setVehicleNo(this.userBean.getVehicleNo());
                    EasyHttp.post(IndexFragment.this)
                        .api(mCic)
                        .request(new HttpCallback<HttpData<CheckinInfoBean>>(this) {
                            @Override
                            public void onStart(Call call) {

                            }

                            @Override
                            public void onSucceed(HttpData<CheckinInfoBean> result) {
                                IndexFragment.this.checkinInfoBean = result.getData();

                                IndexFragment.this.isCheckin = true;
                                // Wait time is derived from the server's check-in timestamp.
                                // Example: a check-in 25 minutes ago gives 1,500,000 ms, which the
                                // timer then continues from.
                                IndexFragment.this.elapsedTime = System.currentTimeMillis() - IndexFragment.this.checkinInfoBean.getCheckInTime();

                                ivCheckIn.setVisibility(View.GONE);
                                rlTiming.setVisibility(View.VISIBLE);
                                // isCheckin was set to true above, which the runnable posted by
                                // startClock checks, so the tick chain starts right away.
                                startClock(0);
                                // 弹出报到成功
                                XPopup.Builder messageDialogXpopup = new XPopup.Builder(getAttachActivity())
                                        .isDestroyOnDismiss(true)
                                        .hasShadowBg(Boolean.FALSE)
                                        .positionByWindowCenter(true)
                                        .atView(rlTimingPosition);
                                // The success popup receives the same elapsedTime that the timer
                                // starts from, so both show the same wait.
                                messageDialogXpopup.asCustom(new TimingWaitXpopup(getAttachActivity(), elapsedTime)).show();

                                // 保存报到机场名称
                                MMKV.defaultMMKV().encode("LAST_CHECKIN_HUBNAME" + userBean.getMobile(), transportHubName);
                            }
                        });
                }

                break;
            case "SHOW_INCOMEXPOP":
                // 弹出每日报表
                showIncomesPopup();
                break;
            default:
        }
    }

    // 加载检查点任务
    public final void getCheckPointTasks() {
        // Requests only the first page of ten not-completed tasks. The badge shows how many items
        // this page returned, not a server total.
        TaskListApi mTla = new TaskListApi()
                .setCurrentPage(1)
                .setPageSize(10)
                .setRefreshTotalRecord(true)
                .setQueryVO(new TaskListApi.QueryVO("NO_COMPLETED"));
        EasyHttp.post(this)
                .api(mTla)
                .request(new HttpCallback<HttpData<List<TaskListBean>>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<List<TaskListBean>> result) {
                        List<TaskListBean> list = result.getData();
                        // Besides toggling the badge, this broadcasts whether unfinished
                        // checkpoint tasks exist, as a boolean in the event data.
                        if (list == null || list.size() == 0) {
                            llCheckPoint.setVisibility(View.GONE);
                            EventBus.getDefault().post(new MessageEvent("CHECKPOINT_UNCOMPLETE", false));
                        } else {
                            llCheckPoint.setVisibility(View.VISIBLE);
                            tvCheckPointNum.setText(String.valueOf(list.size()));
                            EventBus.getDefault().post(new MessageEvent("CHECKPOINT_UNCOMPLETE", true));
                        }
                    }
                });
    }

    // 加载电子栅栏
    public final void getAirPolygons() {
        EasyHttp.get(this)
                .api(new AirPolygonListApi())
                .request(new HttpCallback<HttpData<List<AirPolygonListBean>>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<List<AirPolygonListBean>> result) {
                        // A null result leaves the polygons field as it was. While polygons is
                        // null, getCheckinAddress returns immediately and check-in cannot proceed.
                        IndexFragment.this.airPolygonListBeans = result.getData();
                        if(IndexFragment.this.airPolygonListBeans != null) {
                            List<String> polygonPaths = new ArrayList<>();
                            // Paths are collected in the server's list order, which
                            // findPolygonStatus relies on when it pairs polygon i with bean i.
                            for (AirPolygonListBean bean : IndexFragment.this.airPolygonListBeans) {
                                polygonPaths.add(bean.getPolygonPath());
                            }

                            // 绘制电子栅栏
                            IndexFragment.this.polygons = IndexFragment.this.heatMapLayer.drawPolygons(polygonPaths, false);
                        }
                    }
                });
    }

    // 查询报到地址
    public final void getCheckinAddress() {
        // 电子栅栏
        if(this.polygons == null || this.polygons.size() == 0) {
            // Without drawn fences no status can be computed, so this call does nothing until
            // getAirPolygons has succeeded.
            return;
        }

        // 第一次进入查询车辆在那个机场那个区域的报到记录
        if (this.isFirstInquireCheckins) {
            // Only the first successful lookup asks the server for an existing check-in. Later
            // calls reuse the in-memory state and go straight to refreshReportStatus.
            EasyHttp.get(this)
                .api(new CheckinExistsApi())
                .request(new HttpCallback<HttpData<CheckinInfoBean>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<CheckinInfoBean> result) {
                        IndexFragment.this.checkinInfoBean = result.getData();
                        // Cleared only on success, so a failed lookup is retried on the next
                        // positioning event.
                        IndexFragment.this.isFirstInquireCheckins = false;
                        if (IndexFragment.this.checkinInfoBean != null && !TextUtils.isEmpty(IndexFragment.this.checkinInfoBean.getHubCode())) {
                            // A record with a hub code restores the state: isCheckin is true only
                            // for type "IN", and the wait is recomputed from the server's check-in
                            // time. A missing record or an empty hub code resets both to the
                            // not-checked-in state.
                            IndexFragment.this.isCheckin = "IN".equals(IndexFragment.this.checkinInfoBean.getCheckInType());
                            IndexFragment.this.elapsedTime = System.currentTimeMillis() - IndexFragment.this.checkinInfoBean.getCheckInTime();
                            if (IndexFragment.this.isCheckin) {
                                startClock(0);
                            }
                            // 已有报离时间则直接报离
                            if (IndexFragment.this.checkinInfoBean.getCheckOutTime() != 0) {
                                // The server already holds a check-out time, so check-out is
                                // finished with type 3 and the status refresh is skipped here.
                                // checkOut re-runs getCheckinAddress itself after it succeeds.
                                checkOut(3);
                                return;
                            }
                        } else {
                            IndexFragment.this.isCheckin = false;
                            IndexFragment.this.elapsedTime = 0;
                        }

                        refreshReportStatus();
                    }
                });
        } else {
            // This path also runs after a check-out, when isCheckin is false, so it only shows or
            // hides the check-in button.
            refreshReportStatus();
        }
    }

    public final void refreshReportStatus() {
        // 根据当前状态展示不同的位置图标
        int checkinStatus = findPolygonStatus(isCheckin);
        // Converts the status code into screen state. Code 0 or 4 shows the timer or the check-in
        // button, 5 hides the panel, and 1, 2 or 3 check the driver out. Codes 2 and 3 share type
        // 1 for the leaving popup.
        switch (checkinStatus) {
            case 0:
                // 已报到，在枢纽范围内,当前位置跟报到枢纽是同一个枢纽，且 等待未超时
                Timber.d("已报到，在枢纽范围内,当前位置跟报到枢纽是同一个枢纽，且 等待未超时");

                // 显示计时器按钮
                llReports.setVisibility(View.VISIBLE);
                ivCheckIn.setVisibility(View.GONE);
                rlTiming.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 已报到，在枢纽范围内,当前位置跟报到枢纽是同一个枢纽，但 等待超时
                Timber.d("已报到，在枢纽范围内,当前位置跟报到枢纽是同一个枢纽，但 等待超时");

                // 弹出离开提示
                checkOut(0);
                break;
            case 2:
            case 3:
                // 已报到，不在同一枢纽范围内/不在枢纽范围内
                Timber.d("已报到，不在同一枢纽范围内/不在枢纽范围内,(判断一下离电子围栏距离)，弹出离开提示");

                // 弹出离开提示
                checkOut(1);
                break;
            case 4:
                // 未报到，在枢纽范围内
                Timber.d("未报到，在枢纽范围内，显示报到图标按钮");

                // 显示报到按钮
                llReports.setVisibility(View.VISIBLE);
                ivCheckIn.setVisibility(View.VISIBLE);
                rlTiming.setVisibility(View.GONE);
                break;
            case 5:
                // 未报到，不在枢纽范围内
                Timber.d("未报到，不在枢纽范围内，不做操作");

                // 隐藏报到按钮
                llReports.setVisibility(View.GONE);
            default:
        }
    }

    // 检测定位在电子栅栏的那个位置
    // 0 已报到时，在同一电子栅栏内，等待未超时；
    // 1 已报到时，在同一电子栅栏内，等待已超时；
    // 2 已报到时，在电子栅栏内，但不是报到的枢纽；
    // 3 已报到时，在电子栅栏外；
    // 4 未报到时，在电子栅栏内；
    // 5 未报到时，在电子栅栏外；
    public final int findPolygonStatus(boolean isCheckin) {
        // Starts at 5, "not checked in, outside every fence". It becomes 3 when a checked-in
        // driver is outside the fence being examined, and the first match for the other cases
        // returns at once.
        int index = 5;
        for (int i = 0; i < this.polygons.size(); i++) {
            Polygon polygon = this.polygons.get(i);
            // Reads the shared CurrentLocation singleton rather than this fragment's
            // currentLocation field, so the test uses whatever position that singleton last held.
            LatLng mLatLng = new LatLng(CurrentLocation.instance.latitude(), CurrentLocation.instance.longitude());
            boolean contains = polygon.contains(mLatLng);
            // The code and name are overwritten on every pass. On an early return they belong to
            // the fence being tested. When the loop runs to the end, they hold the last fence's
            // values, and the CHECK_IN event uses those values.
            this.transportHubCode = this.airPolygonListBeans.get(i).getPolygonCode();
            this.transportHubName = this.airPolygonListBeans.get(i).getPolygonName();
            // 是否已经报到
            if (isCheckin) {
                // For a checked-in driver, the first fence containing the position decides the
                // result. Without a loaded check-in record, the loop stops and returns the current
                // index.
                if (contains && this.airPolygonListBeans != null) {
                    if (this.checkinInfoBean != null && !TextUtils.isEmpty(this.checkinInfoBean.getHubCode())) {
                        if (this.checkinInfoBean.getHubCode().equals(this.transportHubCode)) {
                            long checkInTime = this.checkinInfoBean.getCheckInTime();
                            long currentTime = System.currentTimeMillis();
                            // 10800000 ms is three hours. Example: a check-in at 10:00 checked at
                            // 13:00:01 has 10,801,000 ms elapsed, so it returns 1 (timed out); at
                            // 12:59 it returns 0.
                            if (currentTime - checkInTime > 10800000)
                                return 1;
                            else
                                return 0;
                        } else {
                            // Inside a fence, but its code differs from the hub the driver checked
                            // in at.
                            return 2;
                        }
                    }
                    // 没有报到信息时停止检测
                    break;
                } else {
                    index = 3;
                }
            } else if (contains) {
                // For a driver who is not checked in, the first fence that contains the position
                // wins, and the fields above now name that hub.
                return 4;
            }
        }

        // Returns 5 when no fence contains a not-checked-in driver. For a checked-in driver it is
        // 3 if any fence missed before the loop ended, and otherwise still 5.
        return index;
    }

    // 报到离开弹出提示
    public final void checkOut(int type) {
        // Requires a non-null checkinInfoBean. Every caller reaches this with a bean, either
        // restored from the server or built from the event id.
        CheckinCheckOutApi api = new CheckinCheckOutApi().setId(checkinInfoBean.getId());
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // Local state changes only after the server confirms the check-out. On
                        // failure the panel, flag and timer stay as they were.
                        llReports.setVisibility(View.GONE);
                        // Clearing isCheckin stops the tick chain, because each posted runnable
                        // checks this flag before it calls tick.
                        isCheckin = false;
                        // 弹出离开提示
                        XPopup.Builder messageDialogBuilder = new XPopup.Builder(getAttachActivity())
                                .isDestroyOnDismiss(true);
                        // The popup is built before elapsedTime and checkinInfoBean are cleared
                        // below. Moving the reset above this line would show 0 or read a null
                        // bean. Type 3 shows the wait the server recorded (check-out minus
                        // check-in); the other types show the running wait time.
                        messageDialogBuilder.asCustom(new LeavingHubXpopup(getAttachActivity(), type == 3 ? checkinInfoBean.getCheckOutTime() - checkinInfoBean.getCheckInTime() : elapsedTime, type)).show();
                        elapsedTime = 0;
                        checkinInfoBean = null;
                        // Resets the countdown display to 0 and hides the timer panel. This goes
                        // with clearing isCheckin above, which stops further ticks.
                        refreshState();

                        // Re-evaluates the fences with isCheckin now false. The result is status 4
                        // or 5, which shows the check-in button or hides the panel.
                        getCheckinAddress();
                    }
                });
    }

    // 查询已接单的渠道
    public final void queryReservationHistory() {
        // Only the first ten "SUCCESS" orders are requested, since the result is used only to
        // decide whether the channel button is visible.
        OrderByDriverApi mBdr = new OrderByDriverApi()
                .setCurrentPage(1)
                .setPageSize(10)
                .setRefreshTotalRecord(true)
                .setQueryVO(new OrderByDriverApi.QueryVO("SUCCESS"));
        EasyHttp.post(this)
                .api(mBdr)
                .request(new HttpCallback<HttpData<List<OrderByDriverBean>>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<List<OrderByDriverBean>> result) {
                        List<OrderByDriverBean> orderByDriverBeans = result.getData();
                        // Hides the channel entry when there are no accepted orders and shows it
                        // when there is at least one.
                        if (orderByDriverBeans == null || orderByDriverBeans.size() == 0) {
                            llChannel.setVisibility(View.GONE);
                        } else {
                            llChannel.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // 计时器
    public final void startClock(long time) {
        // The view is made visible even when the driver is not checked in. In that case the posted
        // runnable simply does nothing.
        this.tvTiming.setVisibility(View.VISIBLE);
        // A delay of 0 runs the first tick immediately. tick() then keeps the chain going at
        // one-second steps while checked in; a check-out ends it.
        postDelayed(() -> { if (isCheckin) tick(); }, time);
    }

    // 报离后：计时清零并隐藏
    public final void refreshState() {
        // Only the displayed value is reset here. checkOut sets elapsedTime back to 0 itself.
        this.tvTiming.updateShow(0);
        this.rlTiming.setVisibility(View.GONE);
    }

    // 弹出收入页面
    public final void showIncomesPopup() {
        // The popup opens only after the daily fare request succeeds, and it is built from the
        // returned bean, so a failed request shows no popup.
        EasyHttp.get(this)
                .api(new DailyFareApi())
                .request(new HttpCallback<HttpData<DailyFareBean>>(this) {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData<DailyFareBean> result) {
                DailyFareBean fareBean = result.getData();
                new XPopup.Builder(IndexFragment.this.getContext())
                        .isDestroyOnDismiss(true)
                        .asCustom(new IncomesXpopup(getAttachActivity(), fareBean))
                        .show();
            }
        });
    }
}
