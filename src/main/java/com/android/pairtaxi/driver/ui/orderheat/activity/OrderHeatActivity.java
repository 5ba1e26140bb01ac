/*
 * Fetches two trip heat-map answers for the driver's last known location, one from the taxi API
 * and one from the ride-hailing API, and draws them on an AMap view once both are in. Both
 * requests run in parallel with one shared requestMark. Each success callback stores its bean in a
 * field and calls drawTrips, which returns until both fields are set, so the later answer triggers
 * the draw. The MapView is created in initView with the bundle kept in onCreate, and it is
 * forwarded the resume, pause, save and destroy events.
 */
package com.android.pairtaxi.driver.ui.orderheat.activity;

import android.os.Bundle;

import app.base.BaseActivity;
import app.driver.heatmap.HeatMapHelper;
import app.map.CurrentLocation;
import app.map.LocationInfo;
import app.map.overlay.HeatMapLayer;

import com.amap.api.maps.MapView;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.common.DriverTripHeatMapApi;
import com.android.httplib.http.request.common.PhvDriverTripHeatMapApi;
import com.android.httplib.http.response.commonbean.DriverTripHeatMapBean;
import com.android.pairtaxi.driver.R;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 * 订单热力图: the fare grids and trip points around the driver. The taxi trips of the driver's grid
 * take in a share of the ride-hailing trips there (HeatMapHelper.mergeCurrentGrid); the grids are
 * ranked by fare and drawn with their labels, the trips as points.
 */
public class OrderHeatActivity extends BaseActivity {

    private MapView mapView;
    private HeatMapLayer heatMapLayer;
    private Bundle savedState;
    private DriverTripHeatMapBean taxiTrips;
    private DriverTripHeatMapBean phvTrips;
    /** What is drawn: the taxi trips with the ride-hailing share merged in, grids ranked by fare. */
    public DriverTripHeatMapBean trips;

    @Override
    public int getLayoutId() {
        return R.layout.activity_orderheat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the bundle is already set if initView runs from within
        // it.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mapView = findViewById(R.id.mapView);
        // The MapView must get onCreate before getMap is used for the layer below; a null bundle,
        // as on a fresh start, gives a fresh map.
        mapView.onCreate(savedState);
        heatMapLayer = new HeatMapLayer(this, mapView.getMap(), savedState, "orderheat_map");
    }

    @Override
    public void initData() {
        LocationInfo location = CurrentLocation.location;
        // With no location fix yet nothing is requested and the map stays empty; nothing here asks
        // again later.
        if (location == null) {
            return;
        }
        // One timestamp is shared by both requests, so the two answers are tied to the same mark.
        long requestMark = System.currentTimeMillis();
        EasyHttp.get(this)
                .api(new DriverTripHeatMapApi().setLat(location.getLatitude()).setLng(location.getLongitude()).setRequestMark(requestMark))
                .request(new HttpCallback<HttpData<DriverTripHeatMapBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DriverTripHeatMapBean> data) {
                        taxiTrips = data.getData();
                        drawTrips();
                    }
                });
        EasyHttp.get(this)
                .api(new PhvDriverTripHeatMapApi().setLat(location.getLatitude()).setLng(location.getLongitude()).setRequestMark(requestMark))
                .request(new HttpCallback<HttpData<DriverTripHeatMapBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DriverTripHeatMapBean> data) {
                        phvTrips = data.getData();
                        drawTrips();
                    }
                });
    }

    /** Draws once both answers are in. */
    private void drawTrips() {
        // A request that fails never reaches onSucceed and leaves its field null, so nothing is
        // drawn unless both requests succeed.
        if (taxiTrips == null || phvTrips == null) {
            return;
        }
        // The two answers are merged first and the merged grids are then ranked; the grids are
        // drawn before the trip points.
        trips = HeatMapHelper.sortGridsByFare(HeatMapHelper.mergeCurrentGrid(taxiTrips, phvTrips));
        heatMapLayer.drawGrids(trips);
        heatMapLayer.drawMultiPoints(trips.getPoint());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
