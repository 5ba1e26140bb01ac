/*
 * An immutable road link: start and end indexes into a route's point list, a road type code and a
 * length in metres. It is parcelled as four ints in declaration order. The Parcel constructor
 * reads them in the same order that writeToParcel writes them, so the two must change together.
 */
package app.route.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One road link of a navigation path: the range of route point indexes it covers, its road type
 * and length in metres.
 */
public final class RouteLink implements Parcelable {
    /**
     * Indexes are stored as given, with no check that startIndex is at most endIndex or that
     * either fits a point list.
     */
    public final int startIndex;
    public final int endIndex;
    public final int roadType;
    public final int length;

    public RouteLink(int startIndex, int endIndex, int roadType, int length) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.roadType = roadType;
        this.length = length;
    }

    public RouteLink(Parcel in) {
        startIndex = in.readInt();
        endIndex = in.readInt();
        roadType = in.readInt();
        length = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is startIndex, endIndex, roadType, length, matching the Parcel
        // constructor.
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeInt(roadType);
        dest.writeInt(length);
    }

    public static final Creator<RouteLink> CREATOR = new Creator<RouteLink>() {
        @Override
        public RouteLink createFromParcel(Parcel in) {
            return new RouteLink(in);
        }

        @Override
        public RouteLink[] newArray(int size) {
            return new RouteLink[size];
        }
    };
}
