/*
 * Derives a status color for transport hubs and their boards from queueing minutes, vehicle and
 * trip counts and target minutes, and sorts hub lists. hubColor and boardHubColor check the
 * reported queueing minutes against an estimate and divide by target minutes to get a rate.
 * toHubColor buckets that rate into a color resource id, which toCapacityStatus and
 * toCapacityStatusType then read back. applyHubStatus and applyHubStatusAll write these results
 * into the beans in place and pass the hub's fare and targets down to its boards.
 */
package app.hotspot.util;

import app.map.LocationInfo;
import app.map.CurrentLocation;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HubStatusHelper {

    /**
     * Any id other than the four listed, including the R.color.gray that toHubColor returns for a
     * rate of zero or less, gives "ABNORMAL".
     */
    public static String toCapacityStatus(int hubColor) {
        String capacityStatus = "ABNORMAL";
        if (hubColor == R.color.color_5FB760) {
            capacityStatus = "OK";
        } else if (hubColor == R.color.color_F5A623) {
            capacityStatus = "HOT";
        } else if (hubColor == R.color.color_ff4d63) {
            capacityStatus = "VERY_HOT";
        } else if (hubColor == R.color.color_096DD9) {
            capacityStatus = "OVER_SUPPLY";
        }
        return capacityStatus;
    }

    /**
     * Tests the same four ids as toCapacityStatus, so the string and the number always agree; any
     * other id gives 0.
     */
    public static int toCapacityStatusType(int hubColor) {
        //1-太多 2-正常 3-太慢 4-非常慢 0-无效
        int capacityStatusType = 0;
        if (hubColor == R.color.color_5FB760) {
            capacityStatusType = 2;
        } else if (hubColor == R.color.color_F5A623) {
            capacityStatusType = 3;
        } else if (hubColor == R.color.color_ff4d63) {
            capacityStatusType = 4;
        } else if (hubColor == R.color.color_096DD9) {
            capacityStatusType = 1;
        }
        return capacityStatusType;
    }

    /**
     * Example: 0.75 falls in (0.5, 1.0] and returns color_F5A623, which toCapacityStatus reads
     * back as "HOT". A NaN rate fails every comparison and takes the last branch.
     */
    public static int toHubColor(float earnRate) {
        if (earnRate <= 0.0f) {
            return R.color.gray;
        } else if (earnRate <= 0.5f) {
            return R.color.color_ff4d63;
        } else if (earnRate <= 1.0f) {
            return R.color.color_F5A623;
        } else if (earnRate <= 2.0f) {
            return R.color.color_5FB760;
        } else {
            return R.color.color_096DD9;
        }
    }

    /**
     * Board targets come from the hub: avgTargetMins is scaled by targetMinuteRate, floored at 1
     * so that a smaller rate never shortens the target.
     */
    public static int boardHubColor(PoiTransportHubBean.BoardList boardList, int avgTargetMins, float targetMinuteRate) {
        float earnRate;
        {
            float targetMinutes = avgTargetMins * Math.max(1.0f, targetMinuteRate);
            float adjustVehicleNumber = boardAdjustment(boardList.getHubCode());
            float queuingMinutes = boardList.getQueueingMinutes();
            // Divides vehicles by (tripCount + 0.1) / 60; the 0.1 keeps the divisor nonzero at
            // zero trips. Here the adjustment is subtracted unconditionally, unlike in hubColor,
            // so the estimate can drop below zero.
            float waitingMinutes = (float) (boardList.getVehicleCount() /
                    ((boardList.getTripCount() + 0.1) / 60) - adjustVehicleNumber);
            double ratio = waitingMinutes / queuingMinutes;
            // A reported 0 with a nonzero estimate makes the ratio infinite, so the estimate is
            // used.
            if(ratio > 1.5 || ratio < 0.6) //比例异常,取一个用实时计算
                queuingMinutes = waitingMinutes;
            // Example: 10 vehicles, 30 trips and no adjustment give 10 / (30.1 / 60) ≈ 19.93.
            // Against 15 reported minutes the ratio ≈ 1.33 stays in band, so 15 is kept. A target
            // of 20 then gives 0.75, hence color_F5A623. Zero trips or a target of zero or less
            // force the rate to 0, and so gray.
            earnRate = targetMinutes > 0 && boardList.getTripCount() > 0 ? queuingMinutes / targetMinutes : 0f;
        }
        return toHubColor(earnRate);
    }

    public static int hubColor(PoiTransportHubBean item) {
        float earnRate;
        {
            float adjustVehicleNumber = boardAdjustment(item.getHubCode());
            float queuingMinutes = item.getQueueingMinutes();
            float waitingMinutes = (float) (item.getVehicleCount() /
                    ((item.getTripCount() + 0.1) / 60));
            // The adjustment is taken off only when the estimate exceeds it, so this step never
            // makes the estimate negative.
            waitingMinutes = waitingMinutes > adjustVehicleNumber ? waitingMinutes - adjustVehicleNumber : waitingMinutes;
            float ratio = waitingMinutes / queuingMinutes;
            if(ratio > 1.5 || ratio < 0.6) //比例异常,取一个用实时计算
                queuingMinutes = waitingMinutes;
            // Uses the hub's own target minutes and rate, with the rate floored at 1.
            float targetMinutes = Math.max(1.0f, item.getTargetMinuteRate()) * (item.getTargetMinutes());
            earnRate = targetMinutes > 0 && item.getTripCount() > 0 ? queuingMinutes / targetMinutes : 0f;
        }
        return toHubColor(earnRate);
    }

    /**
     * Up to 15 minutes rounds up to the next multiple of 3; above that, the integer division
     * always moves to the next multiple of 5, so 17 gives 20 but 20 gives 25. Rounding twice
     * therefore changes values past 15: 20 becomes 25, then 30.
     */
    public static int roundQueueingMinutes(int queuingMins) {
        if (queuingMins <= 0)
            return 0;
        else if (queuingMins <= 3)
            return 3;
        else if (queuingMins <= 6)
            return 6;
        else if (queuingMins <= 9)
            return 9;
        else if (queuingMins <= 12)
            return 12;
        else if (queuingMins <= 15)
            return 15;
        else
            return 5 * (queuingMins / 5) + 5;
    }

    /**
     * Returns a fixed amount for three codes and 0 for any other; callers pass hub codes, and a
     * null code throws NullPointerException from equals.
     */
    public static float boardAdjustment(String boardName){
        //调整因子
        float minutesOfBoardAdjustment = 0;
        if (boardName.equals("CD_AIR_SL"))
            minutesOfBoardAdjustment = 5;
        else if (boardName.equals("CD_RAIL_EAST"))
            minutesOfBoardAdjustment = 5;
        else if (boardName.equals("CD_RAIL_NORTH"))
            minutesOfBoardAdjustment = 1;
        return minutesOfBoardAdjustment;
    }

    /**
     * The color is computed before setQueueingMinutes, so it uses the raw minutes; running this
     * twice on one bean rounds the minutes again.
     */
    public static void applyHubStatus(PoiTransportHubBean item) {
        int hubColor = hubColor(item);
        item.setCapacityStatus(toCapacityStatus(hubColor));
        item.setCapacityStatusType(toCapacityStatusType(hubColor));
        item.setHubColor(hubColor);
        item.setQueueingMinutes(roundQueueingMinutes(item.getQueueingMinutes()));

        if (item.getBoardList() != null && item.getBoardList().size() > 0) {
            for(PoiTransportHubBean.BoardList boardList : item.getBoardList()) {
                // The copied fare is what buildDetailItems in the detail adapters tests to choose
                // between the fare and distance items.
                boardList.setAvgDistanceFare(item.getAvgDistanceFare());
                boardList.setHubColor(boardHubColor(boardList,
                        item.getTargetMinutes(), item.getTargetMinuteRate()));
                boardList.setCapacityStatus(toCapacityStatus(boardList.getHubColor()));
                boardList.setQueueingMinutes(roundQueueingMinutes(boardList.getQueueingMinutes()));
                // Only these two board codes get an abbreviated name; other boards keep theirs.
                if ("CD_AIR_SL_T1".equals(boardList.getBoardCode()))
                    boardList.setAbbrName("T1缺车");
                else if ("CD_AIR_SL_T2".equals(boardList.getBoardCode()))
                    boardList.setAbbrName("T2缺车");
            }
        }
    }

    /**
     * Per hub this matches applyHubStatus, except that it sets the numeric type but not the status
     * string. It also resets earnRate to 0 when the type is 0, which puts such hubs below any
     * positive rate in sortByEarnRate.
     */
    public static void applyHubStatusAll(List<PoiTransportHubBean> list) {
        for (int i = 0; i < list.size(); i++) {
            int hubColor = hubColor(list.get(i));
            PoiTransportHubBean item = list.get(i);
            item.setCapacityStatusType(toCapacityStatusType(hubColor));
            if(item.getCapacityStatusType() == 0){
                item.setEarnRate(0);
            }
            item.setHubColor(hubColor);
            item.setQueueingMinutes(roundQueueingMinutes(item.getQueueingMinutes()));

            if (item.getBoardList() != null && item.getBoardList().size() > 0) {
                for(PoiTransportHubBean.BoardList boardList : item.getBoardList()) {
                    boardList.setAvgDistanceFare(item.getAvgDistanceFare());
                    boardList.setHubColor(boardHubColor(boardList,
                            item.getTargetMinutes(), item.getTargetMinuteRate()));
                    boardList.setCapacityStatus(toCapacityStatus(boardList.getHubColor()));
                    boardList.setQueueingMinutes(roundQueueingMinutes(boardList.getQueueingMinutes()));
                    if ("CD_AIR_SL_T1".equals(boardList.getBoardCode()))
                        boardList.setAbbrName("T1缺车");
                    else if ("CD_AIR_SL_T2".equals(boardList.getBoardCode()))
                        boardList.setAbbrName("T2缺车");
                }
            }
        }
    }

    /**
     * 按拥堵程度进行排序
     */
    @Deprecated
    public static List<PoiTransportHubBean> sortByCapacityStatus(List<PoiTransportHubBean> list) {
        // Builds a new list and leaves the input alone. VERY_HOT comes first, HOT next, any other
        // status after, and ABNORMAL is appended last. Each group keeps input order because each
        // insert index counts the items already placed in the earlier groups and in this one.
        // Example: [OK a, VERY_HOT b, ABNORMAL c, HOT d] becomes [b, d, a, c].
        List<PoiTransportHubBean> tempList = new ArrayList<>();
        int veryHotIndex = 0;//非常堵塞
        int hotIndex = 0;//有点堵塞
        int okIndex = 0;//一般堵塞
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getCapacityStatus()) {
                case "VERY_HOT":
                    tempList.add(veryHotIndex, list.get(i));
                    veryHotIndex++;
                    break;
                case "HOT":
                    tempList.add(veryHotIndex + hotIndex, list.get(i));
                    hotIndex++;
                    break;
                case "ABNORMAL":
                    tempList.add(list.get(i));
                    break;
                default:
                    tempList.add(veryHotIndex + hotIndex + okIndex, list.get(i));
                    okIndex++;
                    break;
            }
        }

        return tempList;
    }

    /**
     * 按距离进行排序
     */
    public static List<PoiTransportHubBean> sortByDistance(List<PoiTransportHubBean> list) {
        // Sorts the list in place and returns it. gps holds longitude at index 0 and latitude at
        // index 1, as passed to LatLng(latitude, longitude), and CurrentLocation.location must be
        // set. The distance difference is scaled by 10 and truncated, so distances closer than 0.1
        // compare equal.
        LocationInfo currentLocation = CurrentLocation.location;
        Collections.sort(list, (o1, o2) -> ((int) ((AMapUtils.calculateLineDistance(new LatLng(o1.getGps().get(1), o1.getGps().get(0)), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())) * 10)
                - (AMapUtils.calculateLineDistance(new LatLng(o2.getGps().get(1), o2.getGps().get(0)), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())) * 10)
        )));
        return list;
    }

    /**
     * 按收益率排序 从大到小
     */
    public static List<PoiTransportHubBean> sortByEarnRate(List<PoiTransportHubBean> list) {
        // Sorts descending, in place. Rates are scaled by 10000 and the difference truncated, so
        // rates closer than 0.0001 compare equal, e.g. 0.75 and 0.74995.
        Collections.sort(list, (o1, o2) -> (int) (o2.getEarnRate() * 10000 - o1.getEarnRate()*10000));
        return list;
    }

    /**
     * 按拥堵程度保守程度 从大到小
     */
    public static List<PoiTransportHubBean> sortByCapacityStatusType(List<PoiTransportHubBean> list) {
        // Sorts descending, in place: type 4 first, type 0 last.
        Collections.sort(list, (o1, o2) -> o2.getCapacityStatusType() - o1.getCapacityStatusType());
        return list;
    }

    /**
     * 按单量排序 从大到小
     */
    public static List<PoiTransportHubBean> sortByTripCount(List<PoiTransportHubBean> list) {
        // Sorts descending by trip count, in place.
        Collections.sort(list, (o1, o2) -> o2.getTripCount() - o1.getTripCount());
        return list;
    }
}
