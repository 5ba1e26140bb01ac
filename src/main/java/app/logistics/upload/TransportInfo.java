/*
 * Carries one vehicle's transport state between components and into the upload payload: its id,
 * route points, current position, heading, route cost figures and status strings. It can be
 * parcelled, and writeToParcel and the Parcel constructor share one field order that must stay in
 * step.
 */
package app.logistics.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class TransportInfo implements Parcelable {
    public String transportId;
    public int orderStatus;
    public List<LatLng> points;
    public LatLng position;
    public double direction;
    public String userInfos;
    public String pathId;
    public int tollCost;
    public int trafficLightCount;
    public String trafficStatus;
    /**
     * Sent as the cipher query parameter by TransportUploadRequest; it starts as "1".
     */
    public String cipher = "1";
    /**
     * Boxed so it can be null.
     */
    public Long timestamp;
    /**
     * TransportUploadRequest puts distance and duration into its payload only when they are zero
     * or greater.
     */
    public int distance;
    public int duration;

    public TransportInfo(Parcel parcel) {
        this.transportId = parcel.readString();
        // Read as a typed LatLng list through LatLng.CREATOR, matching writeTypedList in
        // writeToParcel.
        this.points = parcel.createTypedArrayList(LatLng.CREATOR);
        this.position = parcel.readParcelable(LatLng.class.getClassLoader());
        this.direction = parcel.readDouble();
        this.distance = parcel.readInt();
        this.duration = parcel.readInt();
        this.timestamp = parcel.readLong();
        this.userInfos = parcel.readString();
        this.tollCost = parcel.readInt();
        this.trafficLightCount = parcel.readInt();
        this.pathId = parcel.readString();
    }

    public TransportInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.transportId);
        parcel.writeTypedList(this.points);
        parcel.writeParcelable(this.position, flags);
        parcel.writeDouble(this.direction);
        parcel.writeInt(this.distance);
        parcel.writeInt(this.duration);
        // A timestamp never set is written as 0, so it reads back as 0.
        parcel.writeLong(this.timestamp == null ? 0L : this.timestamp);
        parcel.writeString(this.userInfos);
        parcel.writeInt(this.tollCost);
        parcel.writeInt(this.trafficLightCount);
        parcel.writeString(this.pathId);
    }

    /**
     * createFromParcel and newArray forward to parseParcel and newArrayOf.
     */
    public static final Creator<TransportInfo> CREATOR = new Creator<TransportInfo>() {
        public TransportInfo parseParcel(Parcel parcel) {
            return new TransportInfo(parcel);
        }

        public TransportInfo[] newArrayOf(int size) {
            return new TransportInfo[size];
        }

        @Override
        public final TransportInfo createFromParcel(Parcel parcel) {
            return this.parseParcel(parcel);
        }

        @Override
        public final TransportInfo[] newArray(int size) {
            return this.newArrayOf(size);
        }
    };
}
