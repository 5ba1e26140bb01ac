/*
 * Checks how HubStandSorter orders and tints taxi stands, and how HubStatusHelper colours a hub
 * board, using small hand-built beans.
 */
package app.hotspot;

import static org.junit.Assert.assertEquals;

import app.hotspot.util.HubStatusHelper;
import app.hub.sort.HubStandSorter;

import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ranking rules the stand and hub screens sort and colour by. */
public class StandAndHubRankingTest {

    @Test
    public void standsSortByVehiclesPerTripEvenWhenTheyDifferByLessThanOne() {
        // Vehicles per trip: A 8/5 = 1.6, B 5/4 = 1.25, C 3/6 = 0.5, so ascending order is C, B,
        // A.
        List<HubStandListBean> stands = new ArrayList<>(Arrays.asList(stand("A", 8, 5, 40.7), stand("B", 5, 4, 40.2), stand("C", 3, 6, 900)));
        HubStandSorter.sortByProportion(stands);
        assertEquals("CBA", names(stands));
        // B's 1.25 is stored as 1.3.
        assertEquals(1.3f, stands.get(1).getProportion(), 0.001f);
        // The lowest ratio, C, takes ff4d63, and the highest, A, takes F5A623.
        assertEquals(R.color.color_ff4d63, stands.get(0).getColorTint());
        assertEquals(R.color.color_F5A623, stands.get(2).getColorTint());
        HubStandSorter.sortByDistance(stands);
        // Distances 40.2, 40.7 and 900 give B, A, C, so a gap under one still decides the order.
        assertEquals("BAC", names(stands));
    }

    @Test
    public void aBoardTakesItsHubsAdjustmentWhateverItsName() {
        PoiTransportHubBean.BoardList board = new PoiTransportHubBean.BoardList();
        board.setHubCode("CD_AIR_SL");
        board.setVehicleCount(12);
        board.setTripCount(60);
        board.setQueueingMinutes(7);
        // 12 vehicles for 60 trips an hour is a 12-minute wait, 7 after the airport's 5: close to the
        // 7 reported, so 7 of a 20-minute target stays, and the board is short of cars
        assertEquals(R.color.color_ff4d63, HubStatusHelper.boardHubColor(board, 20, 1f));
    }

    /**
     * Builds a stand with only the fields these tests set.
     */
    private static HubStandListBean stand(String name, int vehicles, int trips, double dist) {
        HubStandListBean stand = new HubStandListBean();
        stand.setStandName(name);
        stand.setCountVehicle(vehicles);
        stand.setCountTrip(trips);
        stand.setDist(dist);
        return stand;
    }

    /**
     * Joins the stand names in list order, for example "CBA".
     */
    private static String names(List<HubStandListBean> stands) {
        StringBuilder names = new StringBuilder();
        stands.forEach(stand -> names.append(stand.getStandName()));
        return names.toString();
    }
}
