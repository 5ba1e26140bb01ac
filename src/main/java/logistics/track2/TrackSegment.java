/*
 * One track segment: a distance and an ordered list of TrackPoint objects, parcelled as the
 * distance followed by the typed point list. TrackRecord rebuilds its segment list through this
 * CREATOR, and each segment then rebuilds its points through TrackPoint.CREATOR.
 */
package logistics.track2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrackSegment implements Parcelable {
    public static final Parcelable.Creator<TrackSegment> CREATOR = new Parcelable.Creator<TrackSegment>() {
        @Override
        public final TrackSegment createFromParcel(Parcel parcel) {
            return new TrackSegment(parcel);
        }

        @Override
        public final TrackSegment[] newArray(int i) {
            return new TrackSegment[i];
        }
    };
    public double distance;
    public List<TrackPoint> points;

    @Override
    public int describeContents() {
        return 0;
    }

    public TrackSegment() {
    }

    public TrackSegment(Parcel parcel) {
        this.distance = parcel.readDouble();
        // A null points list written by writeTypedList reads back as null, not as an empty list.
        this.points = parcel.createTypedArrayList(TrackPoint.CREATOR);
    }

    public List<TrackPoint> getPoints() {
        return this.points;
    }

    public void setDistance(double value) {
        this.distance = value;
    }

    public void setPoints(List<TrackPoint> list) {
        this.points = list;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.distance);
        parcel.writeTypedList(this.points);
    }
}
