/*
 * Ranks taxi stands at a hub. Each stand gets a vehicles-per-trip proportion and a colour, and the
 * list is sorted in place by ascending proportion. The other sorts also work in place and return
 * the same list: by distance ascending, and by passenger or trip count descending.
 */
package app.hub.sort;

import app.util3.DecimalMath;

import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;

import java.util.Collections;
import java.util.List;

public class HubStandSorter {
    
    /**
     * The proportion is the vehicle count divided by the trip count. Examples: 1 vehicle for 2
     * trips gives 0.5 (red), 3 for 2 gives 1.5 (amber, range 1 to 1.6), and 4 for 2 gives 2.0
     * (blue). With zero trips, the proportion is set to 0 and the colour is blue.
     */
    public static void applyColorTint(HubStandListBean stand) {
        int colorResId;
        if (stand.getCountTrip() > 0) {
            float proportion = Float.parseFloat(
                DecimalMath.divideToString(
                    String.valueOf(stand.getCountVehicle()),
                    String.valueOf(stand.getCountTrip()), 1
                )
            );
            stand.setProportion(proportion);
            if (proportion < 1) {
                colorResId = R.color.color_ff4d63;
            } else if (proportion >= 1 && proportion <= 1.6f) {
                colorResId = R.color.color_F5A623;
            } else {
                colorResId = R.color.color_0091ff;
            }
        } else {
            stand.setProportion(0);
            colorResId = R.color.color_0091ff;
        }
        stand.setColorTint(colorResId);
    }

    
    public static void sortByProportion(List<HubStandListBean> stands) {
        for (HubStandListBean stand : stands) {
            applyColorTint(stand);
        }
        // Stands with zero trips get proportion 0, so they sort to the front alongside the
        // scarcest stands.
        Collections.sort(stands, (stand1, stand2) -> Float.compare(stand1.getProportion(), stand2.getProportion()));
    }

    
    public static List<HubStandListBean> sortByDistance(List<HubStandListBean> stands) {
        Collections.sort(stands, (stand1, stand2) -> Double.compare(stand1.getDist(), stand2.getDist()));
        return stands;
    }

    
    public static List<HubStandListBean> sortByPassengers(List<HubStandListBean> stands) {
        // Subtracting the counts in reverse order puts the largest passenger count first.
        // sortByTrips uses the same pattern.
        Collections.sort(stands, (stand1, stand2) -> stand2.getCountPassen() - stand1.getCountPassen());
        return stands;
    }

    
    public static List<HubStandListBean> sortByTrips(List<HubStandListBean> stands) {
        Collections.sort(stands, (stand1, stand2) -> stand2.getCountTrip() - stand1.getCountTrip());
        return stands;
    }
}
