/*
 * Shows a driver the drop-off point for a ride and the driving route to it. The destination can
 * come from three sources: an 8-character code typed into the code view, a DropOffBean passed in
 * the launching intent, or a scan result posted by QrCodeScanActivity. Each source ends in
 * showDropOffRoute, which sets the address text and starts an asynchronous drive-route search from
 * CurrentLocation.location. onDriveRouteSearched then draws the first returned path or shows a
 * toast with the error. Every lifecycle callback is forwarded to the MapView, and the saved Bundle
 * is kept so initView can hand it to the map.
 */
package com.android.pairtaxi.driver.ui.prileza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.meterorder.DropOffApi;
import com.android.httplib.http.response.meterorderbean.DropOffBean;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.tuo.customview.VerificationCodeView;

import org.greenrobot.eventbus.Subscribe;

import app.base.BaseActivity;
import app.aop.SingleClick;
import app.map.CurrentLocation;
import app.map.overlay.HeatMapLayer;
import app.map.navigation.NavigationHelper;
import app.map.route.RouteOverlay;
import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.map.LocationInfo;

@PageAnnotation
public class PrileZaActivity extends BaseActivity
        implements RouteSearch.OnRouteSearchListener {

    private VerificationCodeView codeInput;
    private ShapeLinearLayout scanToNavigateLayout;
    private TextView addressText;
    private ShapeLinearLayout navigateToDestinationLayout;
    private MapView mapView;
    private AMap aMap;
    /**
     * Holds the Bundle from onCreate so initView and initMap can pass it to the MapView and the
     * HeatMapLayer.
     */
    private Bundle savedState;
    private HeatMapLayer mapLayer;
    /**
     * The latest successful drive search, whose start and target positions feed the overlay.
     */
    private DriveRouteResult driveRouteResult;
    /**
     * The route currently on the map, kept so that a new route can remove it first.
     */
    private RouteOverlay routeOverlay;
    /**
     * The current destination, or null until one arrives from the intent, the typed code or a scan
     * event; the navigate button checks it.
     */
    private DropOffBean dropOffBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_prileza;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate, so the field is already set if the base class builds the
        // views during that call.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        codeInput = (VerificationCodeView) findViewById(R.id.vcv_prileza);
        scanToNavigateLayout = findViewById(R.id.ll_scan_to_navigate);
        addressText = findViewById(R.id.tv_address);
        navigateToDestinationLayout = findViewById(R.id.ll_navigate_to_destination);
        mapView = (MapView) findViewById(R.id.mapView);
        // AMap needs onCreate with the saved state before the map is used, and initMap, called at
        // the end of this method, reads the map from this view.
        mapView.onCreate(savedState);

        setOnClickListener(scanToNavigateLayout, navigateToDestinationLayout);

        codeInput.setInputCompleteListener(
                new VerificationCodeView.InputCompleteListener() {
                    @Override
                    public void deleteContent() {
                    }

                    @Override
                    public void inputComplete() {
                        // Only an exact length of 8 sends the request, so partial or over-long
                        // input does nothing.
                        if (codeInput.getInputContent().length() == 8) {
                            requestDropOff();
                            PrileZaActivity.this.hideKeyboard(codeInput);
                        }
                    }
                });

        initMap();
    }

    @Override
    public void initData() {
        // QrCodeScanActivity sets this extra when it was opened with fromType 0; a null value
        // leaves the map without a route and shows the not-set text.
        dropOffBean = (DropOffBean) getSerializable("dropOffBean");
        if (dropOffBean == null) {
            addressText.setText(getString(R.string.prileza_noset));
        } else {
            showDropOffRoute(dropOffBean);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == scanToNavigateLayout) {
            // fromType 1 makes the scanner post a SCAN_QRCODE_DROPOFF event back to this screen
            // instead of starting a new one.
            startActivity(new Intent(this, QrCodeScanActivity.class).putExtra("fromType", 1));
        } else if (view == navigateToDestinationLayout) {
            if (dropOffBean != null) {
                // Passes index 1 and then index 0 of getDropOffGps, the same order
                // showDropOffRoute uses for latitude and longitude.
                new NavigationHelper()
                        .navigate(getContext(), dropOffBean.getDropOffGps().get(1), dropOffBean.getDropOffGps().get(0), true);
            } else {
                this.toast(getString(R.string.prileza_no_destination_set));
            }
        }
    }

    private void requestDropOff() {
        // Only success is handled here: it replaces dropOffBean and redraws, so a later code
        // overrides an earlier scan and the reverse.
        EasyHttp.get(this)
                .api(new DropOffApi().setDropOffCode(codeInput.getInputContent()))
                .request(new HttpCallback<HttpData<DropOffBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<DropOffBean> result) {
                        dropOffBean = result.getData();
                        showDropOffRoute(dropOffBean);
                    }
                });
    }

    private void initMap() {
        aMap = mapView.getMap();
        mapLayer = new HeatMapLayer(this, aMap, savedState, "prileza_map");
        // Expects CurrentLocation.location to be filled before this screen opens, because its
        // coordinates are read without a check.
        LocationInfo locationInfo = CurrentLocation.location;
        LatLng center = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        // Centers on the driver at zoom 15, animated over 1000 ms.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15), 1000, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView state saved here comes back through savedState in mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void showDropOffRoute(DropOffBean dropOffBean) {
        addressText.setText(dropOffBean.getDropOffLocName());
        LocationInfo origin = CurrentLocation.location;
        LatLonPoint startPoint = new LatLonPoint(origin.getLatitude(), origin.getLongitude());
        // LatLonPoint takes latitude first, so the drop-off list holds latitude at index 1 and
        // longitude at index 0.
        LatLonPoint destinationPoint = new LatLonPoint(dropOffBean.getDropOffGps().get(1), dropOffBean.getDropOffGps().get(0));

        RouteSearch routeSearch = new RouteSearch(getContext());
        routeSearch.setRouteSearchListener(this);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, destinationPoint);
        // Default driving strategy with no waypoints, no avoid areas and an empty avoid-road
        // value.
        final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
        // Each call creates a new search whose result arrives in onDriveRouteSearched, because
        // this activity is its listener.
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // 1000 is AMap's success code; any other value goes straight to showError unchanged.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    // Only the first path is drawn, even when the search returns alternatives.
                    final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    // Without this removal, repeated lookups would stack several routes on the
                    // map.
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    routeOverlay = new RouteOverlay(
                            getContext(), aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null);
                    // Hides the step icons and uses a single-color line, then adds the overlay and
                    // zooms so the whole route fits.
                    routeOverlay.setNodeIconVisibility(false);
                    routeOverlay.setColorfulLine(false);
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                    return;
                } else {
                    // Reuses errorCode to carry the no-result string id, which showError
                    // recognizes. A null result, null paths or an empty list all end here.
                    errorCode = R.string.route_search_no_result;
                }
            } else {
                errorCode = R.string.route_search_no_result;
            }
        }
        showError(errorCode);
    }

    /** A string resource (the no-result message) or a route search error code. */
    private void showError(int error) {
        toast(error == R.string.route_search_no_result ? getString(error) : getString(R.string.route_search_failed, error));
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only SCAN_QRCODE_DROPOFF is handled. Its data is the drop-off response that
        // QrCodeScanActivity posts when started with fromType 1.
        String tag = event.getMessage();
        switch (tag) {
            case "SCAN_QRCODE_DROPOFF":
                dropOffBean = (DropOffBean) event.getData();
                showDropOffRoute(dropOffBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {}

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {}

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {}
}
