/*
 * Shows an AMap map with nearby taxi stands and driver-facing recommendations. When the camera
 * settles after a pan at an unchanged zoom, a request for stands around the new map centre is sent
 * after a one-second debounce; results are sorted, drawn as markers, summarised in a bottom card
 * and fed to a reusable list popup. The camera listener and marker clicks share zoomLevel,
 * skipCameraCallback and lastCenter to tell pans from zooms and programmatic moves. The recommend
 * button fetches recommended stands and speaks each one's tips. MapView lifecycle events are
 * forwarded from the activity's own lifecycle methods.
 */
package com.android.pairtaxi.driver.ui.radar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.aop.SingleClick;
import app.hub.sort.HubStandSorter;
import app.map.CurrentLocation;
import app.map.overlay.HeatMapLayer;
import app.map.overlay.StandMarkerManager;
import app.base.BaseActivity;
import app.data.UserBean;
import app.data.UserSessionHelper;
import b.common.app.module.util.AnimationUtils;
import app.util3.DecimalMath;
import app.speech.tts.SpeechManager;
import app.driver.core.common.util.stats.StatisticsReporter;
import app.map.LocationInfo;
import com.lxj.xpopup.interfaces.SimpleCallback;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.taxistand.NearByStandApi;
import com.android.httplib.http.request.taxistand.RecommendStandApi;
import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.radar.xpop.NearbyHotspotsXpop;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.tencent.mmkv.MMKV;

import java.util.List;

import okhttp3.Call;

/**
 * 全局雷达页
 */
public class CruiseRadarActivity extends BaseActivity {
    //地图
    private MapView mapView;
    //地图
    private AMap aMap;
    //地图管理器
    private HeatMapLayer mapManager;
    //Marker 管理器
    private StandMarkerManager cruiseMarkerManager;

    //保存的状态
    private Bundle savedInstanceState;
    //定位按钮
    private ImageView locationButton;
    //推荐热点
    private ImageView recommendButton;
    //上拉热点布局
    private LinearLayout contentLayout;
    //站点布局
    private ShapeLinearLayout standLayout;
    //推荐热点布局
    private LinearLayout recommendLayout;
    //XPopup
    private BasePopupView popupView;
    //XPopup 布局
    private NearbyHotspotsXpop nearbyHotspotsPopup;
    /**
     * Read once in initView; its mobile and vehicle number are sent with both the nearby and the
     * recommended stand requests.
     */
    private UserBean driverInfo;
    //是否启用热点推荐
    private boolean recommendEnabled;
    //是否跳过相机回调
    private boolean skipCameraCallback;

    /**
     * 站点信息
     */
    //站点名称
    private TextView standNameText;
    //站点距离
    private TextView distanceText;
    //乘客人数
    private TextView passengersText;
    //空车数量
    private TextView emptyCarText;
    //发车次数
    private TextView departuresText;

    /**
     * Holds the data of the last successful nearby response, which may be null or empty.
     */
    private List<HubStandListBean> standList;
    /**
     * Point where the location marker is redrawn after a zoom or a skipped callback. It is set
     * when a pan settles and when a marker is clicked, and is null until one of those happens.
     */
    private LatLng lastCenter;
    /**
     * Zoom recorded when the camera last settled. A settle whose zoom equals this exact float
     * counts as a pan.
     */
    private float zoomLevel = 13;

    /**
     * Time of the last pan settle, used with pendingCameraAction to debounce nearby-stand
     * requests.
     */
    private long lastCameraFinishTime = 0;
    private Runnable pendingCameraAction;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cruiseradar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept so mapView.onCreate and the HeatMapLayer created in setupMap can restore map state
        // from it.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // 统计次数
        StatisticsReporter.report(this, "STANDS_NEAR_BY");

        // 更新是否启用热点推荐的开关
        recommendEnabled = MMKV.defaultMMKV().decodeBool("RECOMMENDED_HOT_SPOTS_SWITCH", true);

        mapView = findViewById(R.id.mapView);
        // The MapView needs its onCreate before getMap is used in setupMap; later lifecycle events
        // are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        locationButton = findViewById(R.id.iv_location);
        recommendButton = findViewById(R.id.iv_recommend);
        contentLayout = findViewById(R.id.ll_content);
        standLayout = findViewById(R.id.ll_stand);
        standNameText = findViewById(R.id.tv_stand_name);
        distanceText = findViewById(R.id.tv_distance);
        passengersText = findViewById(R.id.tv_passengers);
        emptyCarText = findViewById(R.id.tv_emptycar);
        departuresText = findViewById(R.id.tv_departures);
        recommendLayout = findViewById(R.id.ll_recommend);
        driverInfo = UserSessionHelper.getUser();
        setOnClickListener(locationButton, recommendButton, recommendLayout);
        // Runs after the views are bound because it reads mapView.
        setupMap();
    }

    @Override
    public void initData() {
        // 加载推荐热点
        loadRecommendedStands(true);
    }

    private void setupMap() {
        aMap = mapView.getMap();
        mapManager = new HeatMapLayer(this, aMap, savedInstanceState, "cruiseradar_map");
        cruiseMarkerManager = new StandMarkerManager(this, aMap);
        // This first move sets zoomLevel to 13 before animating to 13. Its settle therefore counts
        // as a pan, which triggers the first nearby-stand load at the current location.
        moveToCurrentLocation();

        aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // While the camera moves, a zoom change or a skipped move hides the heat marker. A
                // pure pan instead moves the heat marker to follow the map centre.
                if (skipCameraCallback || zoomLevel != cameraPosition.zoom) {
                    cruiseMarkerManager.removeHeatMarker();
                } else {
                    // 缩放层级没有发生变化，则显示热点图标并更新热力图显示中心
                    cruiseMarkerManager.removeLocationMarker();
                    cruiseMarkerManager.showHeatMarker(cameraPosition.target);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Consumes the one-shot skip set by handleMarkerClick. Only the new zoom (15) is
                // recorded, then control falls through to redraw the location marker at
                // lastCenter.
                if (skipCameraCallback) {
                    skipCameraCallback = false;
                    zoomLevel = cameraPosition.zoom;
                } else {
                    // For example, with zoomLevel 13, a pan that settles at 13 takes this branch
                    // and schedules a load. A pinch to 14 instead stores 14 without any request.
                    if (zoomLevel == cameraPosition.zoom) {
                        cruiseMarkerManager.animateHeatMarker();
                        lastCenter = cameraPosition.target;
                        // 解决触摸地图时频繁回调 API 的问题
                        if (System.currentTimeMillis() - lastCameraFinishTime < 1000 && pendingCameraAction != null) {
                            removeCallbacks(pendingCameraAction);
                        }
                        lastCameraFinishTime = System.currentTimeMillis();
                        pendingCameraAction = () -> loadNearbyStands(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        postDelayed(pendingCameraAction, 1000);
                        // Returning here skips showLocationMarker, so after a pan only the heat
                        // marker remains.
                        return;
                    } else {
                        zoomLevel = cameraPosition.zoom;
                    }
                }
                cruiseMarkerManager.showLocationMarker(getContext(), lastCenter);
            }
        });

        // handleMarkerClick returns true, so the map does not apply its own marker-click handling.
        aMap.addOnMarkerClickListener(marker -> handleMarkerClick(marker));
    }

    private void showHotspotPopup(List<HubStandListBean> beanList) {
        // The popup is built once, from the first list, and only shown from onClick. Later results
        // replace its data through setNewData. Because it is not destroyed on dismiss it can be
        // reused, and onDismiss brings back the content card that onClick hid.
        if (popupView == null) {
            nearbyHotspotsPopup = new NearbyHotspotsXpop(this, beanList);
            popupView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isDestroyOnDismiss(false).setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            contentLayout.setVisibility(View.VISIBLE);
                            contentLayout.setAnimation(AnimationUtils.showAnimation());
                        }
                    }).asCustom(nearbyHotspotsPopup);
        } else {
            nearbyHotspotsPopup.setNewData(beanList);
        }
    }

    public void moveToCurrentLocation() {
        // Uses the globally cached location; the same field feeds loadRecommendedStands.
        LocationInfo location = CurrentLocation.location;
        // Set before the animation so that its settle at zoom 13 is treated as a pan, which
        // reloads nearby stands at the current location.
        zoomLevel = 13.0f;
        aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13.0f), 1000, null);
    }

    // 加载地图中心附近的站点
    private void loadNearbyStands(double latitude, double longitude) {
        EasyHttp.get(this)
                .api(new NearByStandApi()
                        .setLat(latitude)
                        .setLng(longitude)
                        .setDriverMobile(driverInfo.getMobile())
                        .setVehicleNo(driverInfo.getVehicleNo()))
                .request(new HttpCallback<HttpData<List<HubStandListBean>>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }


                    @Override
                    public void onSucceed(HttpData<List<HubStandListBean>> result) {
                        // A null or empty result leaves the previous markers, card and popup
                        // unchanged, although standList is still overwritten.
                        standList = result.getData();
                        if (standList != null && standList.size() > 0) {
                            cruiseMarkerManager.clearStandMarkers();
                            // Sorts the list in place, so the card shows the first stand after
                            // sorting and the markers and popup get the same order.
                            HubStandSorter.sortByProportion(standList);
                            cruiseMarkerManager.addStandMarkers(standList);
                            showStandInfo(standList.get(0));
                            showHotspotPopup(standList);
                        }
                    }

                });
    }

    /**
     * 加载推荐站点
     */
    private void loadRecommendedStands(boolean fromEntrance) {
        // A call from initData returns quietly when the switch is off; a button press explains how
        // to enable the feature.
        if (!recommendEnabled) {
            if (fromEntrance) {
                return;
            }
            // 提示未启用开关
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asConfirm(getString(R.string.common_tips),
                            "推荐热点功能被禁止!请在\"设置-个性化推荐\"开启此功能",
                            getString(R.string.common_cancel),
                            getString(R.string.common_confirm),
                            null, null, true, R.layout.xpop_confirm_base_new).show();
            return;
        }
        LocationInfo location = CurrentLocation.location;
        EasyHttp.get(this)
                .api(new RecommendStandApi()
                        .setLat(location.getLatitude())
                        .setLng(location.getLongitude())
                        .setDriverMobile(driverInfo.getMobile())
                        .setVehicleNo(driverInfo.getVehicleNo()))
                .request(new HttpCallback<HttpData<List<HubStandListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<HubStandListBean>> result) {
                        List<HubStandListBean> recommendationList = result.getData();
                        // An empty or null list only shows a toast, and nothing is spoken.
                        if (recommendationList == null || recommendationList.size() == 0) {
                            toast(getString(R.string.radar_no_recommend));
                            return;
                        }

                        // Each recommended stand's tip text is passed to SpeechManager in list
                        // order; the listener's callbacks do nothing.
                        for (HubStandListBean standListBean : recommendationList) {
                            SpeechManager.getInstance(CruiseRadarActivity.this).speakWithListener(standListBean.getTips(), new SpeechSynthesizerListener() {
                                @Override
                                public void onError(String s, SpeechError speechError) {

                                }

                                @Override
                                public void onSpeechFinish(String s) {

                                }

                                @Override
                                public void onSpeechProgressChanged(String s, int i) {

                                }

                                @Override
                                public void onSpeechStart(String s) {

                                }

                                @Override
                                public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

                                }

                                @Override
                                public void onSynthesizeFinish(String s) {

                                }

                                @Override
                                public void onSynthesizeStart(String s) {

                                }
                            });
                        }
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The recommend layout responds only once popupView exists, which means after the first
        // non-empty nearby result.
        if (view == locationButton) {
            moveToCurrentLocation();
        } else if (view == recommendButton) {
            loadRecommendedStands(false);
        } else if (view == recommendLayout && popupView != null) {
            contentLayout.setVisibility(View.GONE);
            contentLayout.setAnimation(AnimationUtils.hideAnimation());
            popupView.show();
        }
    }

    private void showStandInfo(HubStandListBean standInfo) {
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setAnimation(AnimationUtils.showAnimation());
        // An empty name shows "--". The text colour comes from the resource id returned by
        // getColorTint.
        standNameText.setText(!TextUtils.isEmpty(standInfo.getStandName()) ? standInfo.getStandName() : "--");
        standNameText.setTextColor(ContextCompat.getColor(this, standInfo.getColorTint()));
        // Distances of 1000 or more are divided by 1000 with scale 0 and cast to int, then shown
        // with the km unit string. Smaller values are cast to int and shown with the metre unit,
        // so 450 goes through formatCount with unit_x_m.
        if (standInfo.getDist() >= 1000) {
            String s = String.valueOf((int) DecimalMath.divideDouble(standInfo.getDist(), 1000, 0));
            distanceText.setText(String.format(getString(R.string.unit_x_km), s));
        } else {
            distanceText.setText(formatCount(R.string.unit_x_m, (int) standInfo.getDist()));
        }

        passengersText.setText(formatCount(R.string.unit_x_people, standInfo.getCountPassen()));
        emptyCarText.setText(formatCount(R.string.unit_x_vehicle, standInfo.getCountVehicle()));
        departuresText.setText(formatCount(R.string.unit_x_trip, standInfo.getCountTrip()));

        // Replaced on every call, so tapping the card opens the stand currently shown.
        standLayout.setOnClickListener(v -> openStandDetail(standInfo, v));
    }

    private String formatCount(int stringResId, int count) {
        // Counts of 0 or below show "--". For example, 0 passengers gives "--", while 3 is
        // formatted into the people unit string.
        return count > 0 ? String.format(getString(stringResId), count) : "--";
    }

    /**
     * Sets skipCameraCallback so that the settle of the zoom-to-15 move below does not start a
     * nearby request. It also picks lastCenter from the location marker if one exists and is not
     * removed, otherwise from the heat marker. The method relies on each clicked marker carrying a
     * HubStandListBean as its object.
     */
    private boolean handleMarkerClick(Marker marker) {
        // 跳过本次移动产生的相机回调
        skipCameraCallback = true;
        // 优先取未被移除的首选 Marker 位置作为中心
        lastCenter = (cruiseMarkerManager.getLocationMarker() != null && !cruiseMarkerManager.getLocationMarker().isRemoved()
                ? cruiseMarkerManager.getLocationMarker() : cruiseMarkerManager.getHeatMarker()).getPosition();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), 15));
        showStandInfo((HubStandListBean) marker.getObject());
        return true;
    }

    private void openStandDetail(HubStandListBean standListBean, View v) {
        // The stand is passed as an extra together with a fixed position of 0.
        startActivity(new Intent(this, NearByStandDetailActivity.class)
                .putExtra("nearbystanddetail_item", standListBean)
                .putExtra("nearbystanddetail_position", 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override calls super and then forwards the same event to the MapView,
        // keeping the map's rendering in step with the activity.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is destroyed after super.onDestroy, as the last step of the activity's teardown.
        mapView.onDestroy();
    }

}
