/*
 * One section of a route: its own coordinates, traffic ranges and an enabled flag, on top of
 * whatever RouteBase carries. Parcelling writes the base fields first and then appends points,
 * segments and enabled. The parcel constructor reads them back in that same order.
 */
package app.route.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.route.RouteBase;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 配送路线区间(封装多段点)
 */
public final class RouteSection extends RouteBase {
    public List<LatLng> points = null;
    public List<TrafficStatus> segments = null; // 拥堵情况
    public boolean enabled = true;

    public RouteSection() {

    }

    /**
     * super(in) must run first because the base part of the parcel comes before this class's
     * fields. enabled is restored as true only for the value 1.
     */
    public RouteSection(Parcel in) {
        super(in);
        points = in.createTypedArrayList(LatLng.CREATOR);
        segments = in.createTypedArrayList(TrafficStatus.CREATOR);

        if (in.readInt() == 1) {
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public final List<LatLng> getPoints() {
        return points;
    }

    public final List<TrafficStatus> getSegments() {
        return segments;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(points);
        dest.writeTypedList(segments);

        int enabledInt = enabled ? 1 : 0;
        dest.writeInt(enabledInt);
    }

    public static final Parcelable.Creator<RouteSection> CREATOR = new Parcelable.Creator<RouteSection>() {
        public RouteSection createFromParcel(Parcel in) {
            return new RouteSection(in);
        }

        public RouteSection[] newArray(int size) {
            return new RouteSection[size];
        }
    };
}
