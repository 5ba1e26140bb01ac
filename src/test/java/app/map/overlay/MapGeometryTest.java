package app.map.overlay;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import org.junit.Test;

/** The distances and headings the app sorts hubs and turns its car marker by. */
public class MapGeometryTest {

    @Test
    public void lineDistanceIsTheGreatCircleDistanceInMetres() {
        // one degree along a meridian: pi * 6371008.8 m / 180 = 111195 m
        assertEquals(111195f, AMapUtils.calculateLineDistance(new LatLng(30, 104), new LatLng(31, 104)), 2f);
        // a tenth of a degree along the 60th parallel: 11119.5 m * cos 60 = 5559.8 m
        assertEquals(5559.8f, AMapUtils.calculateLineDistance(new LatLng(60, 104), new LatLng(60, 104.1)), 1f);
    }

    @Test
    public void bearingBetweenIsClockwiseFromNorth() {
        NaviLatLng from = new NaviLatLng(30.0, 104.0);
        assertEquals(0f, GeoMath.bearingBetween(from, new NaviLatLng(30.01, 104.0)), 0.01f);
        assertEquals(90f, GeoMath.bearingBetween(from, new NaviLatLng(30.0, 104.01)), 0.01f);
        assertEquals(180f, GeoMath.bearingBetween(from, new NaviLatLng(29.99, 104.0)), 0.01f);
    }
}
