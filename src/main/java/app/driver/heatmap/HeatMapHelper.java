/*
 * Orders heat-map grid cells by truncated average fare, then by trip count, both descending, and
 * gives each cell a fare level of 1, 2 or 3 by its position, then copies the matching level onto
 * the current grid. mergeCurrentGrid adds a weighted share of one bean's current-grid trips, and
 * all of its points, into the other bean. Both methods change a bean they are given and return it.
 */
package app.driver.heatmap;

import com.android.httplib.http.response.commonbean.DriverTripHeatMapBean;

import java.util.Collections;
import java.util.Comparator;

public class HeatMapHelper {

    public static DriverTripHeatMapBean sortGridsByFare(DriverTripHeatMapBean data) {

        // Higher average fare first, then more trips first
        Comparator<DriverTripHeatMapBean.GridList> c = (gridList1, gridList2) -> {

            // Fares are truncated to int, so 12.9 and 12.1 tie and the trip count decides the
            // order.
            if ((int) (gridList1.getAvgFare()) < (int) (gridList2.getAvgFare())) {
                return 1;
            } else if ((int) (gridList1.getAvgFare()) == (int) (gridList2.getAvgFare()) && gridList1.getTripsCount() < gridList2.getTripsCount()) {
                return 1;
            } else if ((int) (gridList1.getAvgFare()) == (int) (gridList2.getAvgFare()) && gridList1.getTripsCount() == gridList2.getTripsCount()) {
                return 0;
            } else {
                return -1;
            }
        };

        Collections.sort(data.getGridList(), c);

        int highFareStartIndex;
        int midFareStartIndex;
        // With 7 cells, highFareStartIndex is 4 and midFareStartIndex is 1, so indices 4-6 get
        // level 3, 1-3 get level 2 and 0 gets level 1. With three or fewer cells the high index is
        // 0, so every cell gets level 3.
        if (data.getGridList().size() < 9) {
            highFareStartIndex = data.getGridList().size() <= 3 ? 0 : (data.getGridList().size() - 3);
            midFareStartIndex = Math.max(highFareStartIndex - 3, 0);
        } else {
            // With nine or more cells, indices 0-2 (the top fares after sorting) get level 1,
            // indices 3-5 get level 2, and every later index gets level 3.
            highFareStartIndex = 6;
            midFareStartIndex = 3;
        }

        for (int i = data.getGridList().size() - 1; i >= 0; i--) {

            if (highFareStartIndex == 0 || i >= highFareStartIndex) {
                data.getGridList().get(i).setFareLevel(3);
            } else {
                DriverTripHeatMapBean.GridList grid = data.getGridList().get(i);
                if (i >= midFareStartIndex) {
                    grid.setFareLevel(2);
                } else {
                    grid.setFareLevel(1);
                }
            }
        }

        // Cells are matched on their first two gridGps entries. If no cell matches, the current
        // grid keeps its previous level.
        for (DriverTripHeatMapBean.GridList grid : data.getGridList()) {
            if (grid.getGridGps().get(0).equals(data.getCurrentGrid().getGridGps().get(0))
                && grid.getGridGps().get(1).equals(data.getCurrentGrid().getGridGps().get(1))) {
                data.getCurrentGrid().setFareLevel(grid.getFareLevel());
            }
        }
        return data;
    }

    public static DriverTripHeatMapBean mergeCurrentGrid(DriverTripHeatMapBean currentGridData, DriverTripHeatMapBean allGridData) {

        int currentTripsCount = currentGridData.getCurrentGrid().getTripsCount();
        double basePercent = new Double(0);
        // At 500 or more trips basePercent stays 0, so the other bean adds nothing. For example,
        // 40 and 25 give (int)(40 + 25*0.4) = 50.
        if (currentTripsCount < 15) {
            basePercent = 0.5;
        } else if (currentTripsCount < 50) {
            basePercent = 0.4;
        } else if (currentTripsCount < 100) {
            basePercent = 0.3;
        } else if (currentTripsCount < 200) {
            basePercent = 0.2;
        } else if (currentTripsCount < 500) {
            basePercent = 0.1;
        }

        int totalGridWeight = (int) (currentTripsCount + allGridData.getCurrentGrid().getTripsCount() * basePercent);
        currentGridData.getCurrentGrid().setTripsCount(totalGridWeight);

        currentGridData.getPoint().addAll(allGridData.getPoint());

        return currentGridData;
    }
}
