package logistics.track2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A track's distance and duration, split into segments that each carry their own points.
 */
public class TrackRecord implements Parcelable {
    public static final Parcelable.Creator<TrackRecord> CREATOR = new Parcelable.Creator<TrackRecord>() {
        @Override
        public final TrackRecord createFromParcel(Parcel parcel) {
            return new TrackRecord(parcel);
        }

        @Override
        public final TrackRecord[] newArray(int i) {
            return new TrackRecord[i];
        }
    };
    public long distance;
    public long duration;
    public List<TrackSegment> segments;

    @Override
    public int describeContents() {
        return 0;
    }

    public TrackRecord() {
    }

    /**
     * Reads distance, duration, then segments, matching writeToParcel. Each TrackSegment then
     * reads its nested point list.
     */
    public TrackRecord(Parcel parcel) {
        this.distance = parcel.readLong();
        this.duration = parcel.readLong();
        this.segments = parcel.createTypedArrayList(TrackSegment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.distance);
        parcel.writeLong(this.duration);
        parcel.writeTypedList(this.segments);
    }
}
