package com.android.pairtaxi.driver.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.android.httplib.http.response.commonbean.DriverTripHeatMapBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.orderheat.activity.OrderHeatActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order heat map around the driver. */
@RunWith(RobolectricTestRunner.class)
public class OrderHeatTest extends HotspotTestBase {

    @Test
    public void gridsAroundTheDriverAreRankedByFareWithTheRideHailingShareInTheDriversGrid() throws Exception {
        String at = "?lat=" + LAT + "&lng=" + LNG;
        DriverTripHeatMapBean taxi = new Gson().fromJson(get("/common/dGetDriverTripHeatmap" + at), DriverTripHeatMapBean.class);
        DriverTripHeatMapBean phv = new Gson().fromJson(get("/common/dGetPhvDriverTripHeatmap" + at), DriverTripHeatMapBean.class);

        OrderHeatActivity activity = open(OrderHeatActivity.class, null);
        await(() -> activity.trips != null);
        DriverTripHeatMapBean shown = activity.trips;
        // the driver's own grid: its taxi trips plus half the ride-hailing trips there (fewer than 15 own trips)
        int own = taxi.getCurrentGrid().getTripsCount();
        assertTrue(own > 0 && own < 15);
        assertEquals((int) (own + phv.getCurrentGrid().getTripsCount() * 0.5), shown.getCurrentGrid().getTripsCount());
        assertEquals(taxi.getPoint().size() + phv.getPoint().size(), shown.getPoint().size());
        // best fares first: the top three grids are level 1, the next three level 2
        for (int i = 1; i < shown.getGridList().size(); i++) {
            assertTrue((int) shown.getGridList().get(i - 1).getAvgFare() >= (int) shown.getGridList().get(i).getAvgFare());
        }
        assertEquals(1, shown.getGridList().get(0).getFareLevel());
        assertEquals(2, shown.getGridList().get(3).getFareLevel());
        // the camera was fitted to the grids
        CameraPosition camera = ((MapView) activity.findViewById(R.id.mapView)).getMap().getCameraPosition();
        assertNotEquals(10f, camera.zoom, 0.01f);
    }
}
