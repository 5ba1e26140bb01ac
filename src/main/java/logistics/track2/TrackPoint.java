/*
 * Holds one recorded position sample and lets it cross Android Parcel boundaries. The sample is a
 * LatLng location, a long time, and doubles for accuracy, direction, speed and height.
 * writeToParcel and the Parcel constructor have to use the same field order, because a Parcel
 * holds values only by position. TrackSegment rebuilds its point list through CREATOR, so this
 * order also decides how every nested point is read.
 */
package logistics.track2;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class TrackPoint implements Parcelable {
    public static final Parcelable.Creator<TrackPoint> CREATOR = new Parcelable.Creator<TrackPoint>() {
        @Override
        public final TrackPoint createFromParcel(Parcel parcel) {
            return new TrackPoint(parcel);
        }

        @Override
        public final TrackPoint[] newArray(int i) {
            return new TrackPoint[i];
        }
    };
    public LatLng location;
    public long time;
    public double accuracy;
    public double direction;
    public double speed;
    public double height;

    @Override
    public int describeContents() {
        return 0;
    }

    public TrackPoint() {
    }

    public TrackPoint(Parcel parcel) {
        // A location written as null by writeParcelable comes back as null here, so callers of
        // getLocation must allow for a missing position.
        this.location = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.time = parcel.readLong();
        this.accuracy = parcel.readDouble();
        this.direction = parcel.readDouble();
        this.speed = parcel.readDouble();
        this.height = parcel.readDouble();
    }

    public LatLng getLocation() {
        return this.location;
    }

    public void setHeight(double value) {
        this.height = value;
    }

    public void setAccuracy(double value) {
        this.accuracy = value;
    }

    public void setDirection(double value) {
        this.direction = value;
    }

    public void setTime(long value) {
        this.time = value;
    }

    public void setLocation(LatLng latLng) {
        this.location = latLng;
    }

    public void setSpeed(double value) {
        this.speed = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is location, time, accuracy, direction, speed, height, as in the Parcel
        // constructor. A new field must go at the same position on both sides, or every later
        // value is read into the wrong field.
        parcel.writeParcelable(this.location, i);
        parcel.writeLong(this.time);
        parcel.writeDouble(this.accuracy);
        parcel.writeDouble(this.direction);
        parcel.writeDouble(this.speed);
        parcel.writeDouble(this.height);
    }
}
