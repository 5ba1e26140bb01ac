package logistics.track2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A track from startTime to endTime, split into segments that each carry their own points.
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
    public long startTime;
    public long endTime;
    public List<TrackSegment> segments;

    @Override
    public int describeContents() {
        return 0;
    }

    public TrackRecord() {
    }

    /**
     * Reads startTime, endTime, then segments, matching writeToParcel. Each TrackSegment then
     * reads its nested point list.
     */
    public TrackRecord(Parcel parcel) {
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.segments = parcel.createTypedArrayList(TrackSegment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeTypedList(this.segments);
    }
}
