/*
 * Shows a driving route passed in the launching intent's data URI on a map that follows the device
 * location, with buttons to zoom, open turn-by-turn navigation or return through a link. onCreate
 * stores the saved state, lets the base class set up, then requests location permissions, and the
 * permission method leads to a delayed GPS check that keeps prompting until GPS is on or the
 * screen is closed. initView wires the views and calls initMap, and initData parses originGps,
 * destGps and routes from the URI and hands them to DriveRouteOverlay. The my-location style
 * switches between type 2, under which location updates recenter the camera at zoomLevel, and type
 * 6 while the user touches the map, reverting after five idle seconds through mainHandler.
 */
package com.android.pairtaxi.driver.ui.ticketcheck.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import lib.app.core.base.annotation.Permission;
import app.base.BaseActivity;
import app.util.BuildInfo;
import app.map.route.DriveRouteOverlay;
import com.lxj.xpopup.XPopup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.android.pairtaxi.driver.R;
import com.gyf.immersionbar.ImmersionBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TicketSimpleNaviActivity extends BaseActivity {

    public TextureMapView mapView;
    public TextView forceNaviButton;
    public TextView backButton;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    /**
     * Used both by the zoom buttons and by every recenter in moveCameraToLocation, so a zoom
     * change persists across location updates; starts at 17.
     */
    public Float zoomLevel = 17f;
    public AMap aMap;

    /**
     * Must be set before initView runs, since initView passes it to mapView.onCreate.
     */
    public Bundle savedInstanceState;
    /**
     * Built on the constructing thread's looper; it carries only the delayed style reset posted by
     * onMapTouched and is cleared in onDestroy.
     */
    public Handler mainHandler;

    public TicketSimpleNaviActivity() {
        mainHandler = new Handler(Looper.myLooper());
    }

    /*
    请求定位与存储权限，由 PermissionsAspect 织入
     */
    @Permission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.MANAGE_EXTERNAL_STORAGE})
    public final void requestLocationPermission() {
        // Runs checkGps about 1.5 seconds after this method body executes.
        postDelayed(this::checkGps, 1500L);
    }

    private void opneSettingsDialog() {
        // Request code 1001 is matched in onActivityResult so GPS is checked again when the user
        // returns from the location settings screen.
        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1001);
    }

    public final void checkGps() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            // The dialog cannot be dismissed by touching outside or pressing back, so the user
            // must either open settings (confirm) or close this screen (cancel); with GPS already
            // on nothing is shown.
            new XPopup.Builder(getContext()).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asConfirm(getResources().getString(R.string.common_tips), "检测到GPS开关未打开,去设置", getResources().getString(R.string.common_cancel), "去设置",
                            this::opneSettingsDialog, this::finish, false, R.layout.xpop_confirm_base_new).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass; rechecking here makes the prompt
        // reappear for as long as GPS stays off.
        if (requestCode == 1001) {
            checkGps();
        }
    }

    public final void showToast(String text) {
        toast(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticketcheck;
    }

    @Override
    public void initView() {
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        ImageButton imageLoactionButton = findViewById(R.id.ib_location);
        forceNaviButton = findViewById(R.id.btn_force_navi);
        backButton = findViewById(R.id.btn_back);
        zoomInButton = findViewById(R.id.zoom_in);
        zoomOutButton = findViewById(R.id.zoom_out);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("司机小秘书 V" + BuildInfo.getVersionName());
        setSupportActionBar(toolbar);
        // All five views share onClick, which tells them apart by identity.
        setOnClickListener(imageLoactionButton, forceNaviButton, backButton, zoomInButton, zoomOutButton);
        initMap();
    }

    public final void initMap() {
        aMap = mapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.car));
        // Type 2 is the style under which moveCameraToLocation recenters the camera; onMapTouched
        // and changeLocationStyle switch away from it and back.
        myLocationStyle.myLocationType(2);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
        // The built-in zoom controls are hidden because zoomInButton and zoomOutButton take their
        // place.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMyLocationChangeListener(this::moveCameraToLocation);
        aMap.setOnMapTouchListener(this::onMapTouched);
    }

    private void moveCameraToLocation(Location location) {
        // Recentering is skipped while the style is type 6, set by onMapTouched, so the user can
        // pan without the camera snapping back on each location update.
        if (aMap.getMyLocationStyle().getMyLocationType() == 2) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoomLevel);
            aMap.animateCamera(cameraUpdate);
        }
    }

    private void onMapTouched(MotionEvent motionEvent) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.car));
        myLocationStyle.myLocationType(6);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
        // Clearing all pending messages before posting makes the reset run 5 seconds after the
        // last touch, not the first: touches at 0 s and 3 s restore type 2 at 8 s.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(this::changeLocationStyle, 5000);
    }

    /**
     * Restores the same type 2 style as initMap, so moveCameraToLocation resumes recentering.
     */
    private void changeLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.car));
        myLocationStyle.myLocationType(2);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @NonNull
    @Override
    public ImmersionBar initImmersionBar() {
        return super.initImmersionBar().statusBarColor(R.color.color_2196F3)
                .fitsSystemWindows(true);
    }

    @Override
    public void initData() {
        try {
            if (getIntent() != null && getIntent().getData() != null) {
                // Strips quotes, square brackets and spaces so a value like "['120.1', '30.2']"
                // becomes "120.1,30.2"; a missing parameter gives null here, and the resulting
                // exception is only printed by the outer catch, with no toast.
                String originGps = getIntent().getData().getQueryParameter("originGps").replace("'", "").replace("[", "").replace("]", "").replace(" ", "").trim();
                String destGps = getIntent().getData().getQueryParameter("destGps").replace("'", "").replace("[", "").replace("]", "").replace(" ", "").trim();
                String routes = getIntent().getData().getQueryParameter("routes");
                List<LatLonPoint> mapPoints = new ArrayList<>();
                // Expects "lon,lat" pairs separated by semicolons; empty segments, such as one
                // after a trailing semicolon, are skipped.
                String[] twodimensionarray = routes.split(";");
                for (String twodimensionarrayFor : twodimensionarray) {
                    if (!TextUtils.isEmpty(twodimensionarrayFor)) {
                        String[] arrayFor = twodimensionarrayFor.split(",");
                        try {
                            // Index 1 is latitude and index 0 longitude, matching
                            // LatLonPoint(latitude, longitude): "120.1,30.2" gives latitude 30.2
                            // and longitude 120.1. A segment without a comma or with a non-number
                            // throws a RuntimeException, caught below, which abandons the whole
                            // route.
                            LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(arrayFor[1]), Double.parseDouble(arrayFor[0]));
                            mapPoints.add(latLonPoint);
                        } catch (RuntimeException exception) {
                            showToast("路径点经纬度有误");
                            return;
                        }
                    }
                }
                // Checked only after every route segment has parsed, so a bad route is reported
                // before a bad origin.
                if (!originGps.contains(",")) {
                    showToast("起点经纬度有误");
                    return;
                }
                String[] originGpsArray = originGps.split(",");
                LatLonPoint frompoint = null;
                try {
                    // Same lon,lat order as the route points; "120.1," still fails here because
                    // split drops the trailing empty field, leaving index 1 out of range.
                    frompoint = new LatLonPoint(Double.parseDouble(originGpsArray[1]), Double.parseDouble(originGpsArray[0]));
                } catch (RuntimeException exception) {
                    showToast("起点经纬度有误");
                    return;
                }
                if (!destGps.contains(",")) {
                    showToast("终点经纬度有误");
                    return;
                }
                String[] destGpsArray = destGps.split(",");
                LatLonPoint destpoint = null;
                try {
                    destpoint = new LatLonPoint(Double.parseDouble(destGpsArray[1]), Double.parseDouble(destGpsArray[0]));
                } catch (RuntimeException exception) {
                    showToast("终点经纬度有误");
                    return;
                }
                // The whole route is wrapped as one DriveStep whose polyline is every parsed point
                // in order, and that is the only path shape given to DriveRouteOverlay besides the
                // two endpoints.
                DrivePath drivePath = new DrivePath();
                List<DriveStep> driveSteps = new ArrayList<>();
                DriveStep step = new DriveStep();
                step.setPolyline(mapPoints);
                driveSteps.add(step);
                drivePath.setSteps(driveSteps);
                DriveRouteOverlay routeOverLay = new DriveRouteOverlay(this, aMap, drivePath, frompoint, destpoint, null, "", "");
                routeOverLay.drawRoute();
            } else {
                showToast("数据参数错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == forceNaviButton) {
            // Without a data URI none of the navigation parameters exist, so only the toast is
            // shown.
            if (getIntent().getData() == null) {
                showToast("数据参数错误");
            } else if (TextUtils.isEmpty(getIntent().getData().getQueryParameter("gdMpId"))) {
                // With no gdMpId the user is asked first; confirming calls openForceNavi, while
                // cancelling does nothing more.
                new XPopup.Builder(this).isDestroyOnDismiss(true).asConfirm("导航提示", "未查询到专用线路", getResources().getString(R.string.common_cancel), "高德导航", this::openForceNavi, null, false, R.layout.xpop_confirm_base).show();
            } else {
                openForceNavi();
            }
        } else if (v == backButton && getIntent().getData() != null) {
            openDingTalk(this);
        } else if (v == zoomInButton) {
            // Each tap moves two levels, up to the map's maximum.
            zoomLevel = Math.min(zoomLevel + 2, aMap.getMaxZoomLevel());
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
            aMap.animateCamera(cameraUpdate);
        } else if (v == zoomOutButton) {
            // Mirrors zoom in: each tap lowers two levels, down to the map's minimum, so 17
            // becomes 15.
            zoomLevel = Math.max(zoomLevel - 2, aMap.getMinZoomLevel());
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
            aMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Builds a link URI whose url query parameter is the base64-decoded, URL-encoded replyUrl, and
     * starts it only if some installed app resolves the intent; otherwise the tap has no effect.
     */
    public final void openDingTalk(Context context) {
        Intent dingTalkIntent = new Intent(Intent.ACTION_VIEW);//打开钉钉
        dingTalkIntent.setData(Uri.parse("dingtalk://dingtalkclient/page/link?url=" + URLEncoder.encode(TicketNaviActivity.base64Decode(getIntent().getData().getQueryParameter("replyUrl")))));
        if (dingTalkIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(dingTalkIntent);
        }
    }

    /**
     * Forwards the same data URI so TicketNaviActivity receives every query parameter, with the
     * FORCE extra set to true.
     */
    public final void openForceNavi() {
        Intent intent = new Intent(this, TicketNaviActivity.class);
        intent.setData(getIntent().getData());
        intent.putExtra("FORCE", true);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // Permissions are requested on every creation, including recreation from saved state.
        requestLocationPermission();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending style reset so changeLocationStyle cannot reach the map after
        // mapView.onDestroy.
        mainHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in outState, which comes back through
        // savedInstanceState to mapView.onCreate on recreation.
        mapView.onSaveInstanceState(outState);
    }

}
