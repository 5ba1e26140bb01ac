/*
 * Groups the stops of a route with an optional start and end point of interest. hasAny reports
 * whether the group holds anything at all. The class can be parcelled, with stops, start and end
 * written and read in that order.
 */
package app.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

import java.util.List;

/**
 * 站点分组(站点、起点、终点)
 */
public class StopGroup implements Parcelable {
    public List<RouteStop> stops = null; // 线路站点
    public Poi start = null; // 起点
    public Poi end = null; // 终点

    public StopGroup() {

    }

    public StopGroup(Parcel in) {
        // Reads in the same order writeToParcel writes: the stop list, then start, then end.
        stops = in.createTypedArrayList(RouteStop.CREATOR);
        start = in.readParcelable(LatLng.class.getClassLoader());
        end = in.readParcelable(LatLng.class.getClassLoader());
    }

    public final List<RouteStop> getStops() {
        return stops;
    }

    public final void setStops(List<RouteStop> stops) {
        this.stops = stops;
    }

    public final Poi getStart() {
        return start;
    }

    public final void setStart(Poi start) {
        this.start = start;
    }

    public final Poi getEnd() {
        return end;
    }

    public final void setEnd(Poi end) {
        this.end = end;
    }

    /**
     * True when the stop list has at least one entry or either endpoint is set. An empty or null
     * stop list with both endpoints null gives false.
     */
    public final boolean hasAny() {
        if (stops != null && stops.size() > 0) {
            return true;
        }
        if (start != null) {
            return true;
        }
        if (end != null) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null start or end, and readParcelable restores it as null.
        dest.writeTypedList(stops);
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
    }

    public static final Parcelable.Creator<StopGroup> CREATOR = new Parcelable.Creator<StopGroup>() {
        public StopGroup createFromParcel(Parcel in) {
            return new StopGroup(in);
        }

        public StopGroup[] newArray(int size) {
            return new StopGroup[size];
        }
    };
}
