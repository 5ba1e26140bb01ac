/*
 * Holds the query settings for a track request in two forms: typed fields and a string map that
 * becomes the request's query parameters. Each setter writes both, so the map holds only the keys
 * whose setters, or enablePoints, were called. writeToParcel and the Parcel constructor move the
 * typed fields in one shared order, and CREATOR builds instances from a Parcel.
 */
package app.logistics.track;

import android.os.Parcel;
import android.os.Parcelable;

import app.logistics.util.LogisticsUtil;

import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public final class TrackRequestParams implements Parcelable, Cloneable {
    /**
     * Keys sent to the server. TrackQueryRequest.getParams returns this same map object, so setter
     * calls made later change what it sends.
     */
    public Map<String, String> params;

    public String key;

    public String userId;

    public long startTime;

    public long endTime;

    /**
     * Starts at 1 in both constructors but enters the map only through enablePoints.
     */
    public int pointsMode;

    public String orderId;

    /**
     * Defaults to 1, which TrackQueryRequest maps to the order track endpoint. No setter is shown,
     * so it changes only by direct field assignment.
     */
    public int orderType;

    public LatLng startLocation;

    public LatLng endLocation;

    public final Map<String, String> getParams() {
        return this.params;
    }

    public final void enablePoints() {
        this.pointsMode = 1;
        // The map receives the string "1".
        this.params.put("isPoints", String.valueOf(this.pointsMode));
    }

    public final void setKey(String key) {
        this.key = key;
        this.params.put("key", key);
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
        // Times go into the map in decimal, so 1500 becomes "1500".
        this.params.put("startTime", String.valueOf(startTime));
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
        this.params.put("endTime", String.valueOf(endTime));
    }

    public final void setStartLocation(LatLng startLocation) {
        this.startLocation = startLocation;
        // The map receives LogisticsUtil.formatLatLng's text form of the location, not the LatLng
        // object.
        this.params.put("startLocation", LogisticsUtil.formatLatLng(startLocation));
    }

    public final void setEndLocation(LatLng endLocation) {
        this.endLocation = endLocation;
        this.params.put("endLocation", LogisticsUtil.formatLatLng(endLocation));
    }

    public final int getOrderType() {
        return this.orderType;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
        this.params.put("orderId", orderId);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    public TrackRequestParams(Parcel parcel) {
        this.pointsMode = 1;
        this.orderType = 1;
        // The capacity of 16 is only a sizing hint for the map.
        this.params = new HashMap<>(16);
        this.key = parcel.readString();
        this.userId = parcel.readString();
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.pointsMode = parcel.readInt();
        this.orderId = parcel.readString();
        this.startLocation = parcel.readParcelable(LatLng.class.getClassLoader());
        this.endLocation = parcel.readParcelable(LatLng.class.getClassLoader());
    }

    public TrackRequestParams() {
        this.pointsMode = 1;
        this.orderType = 1;
        this.params = new HashMap<>(16);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.key);
        parcel.writeString(this.userId);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeInt(this.pointsMode);
        parcel.writeString(this.orderId);
        parcel.writeParcelable(this.startLocation, flags);
        parcel.writeParcelable(this.endLocation, flags);
    }

    /**
     * parseParcel and newArrayOf do the work; createFromParcel and newArray forward to them.
     */
    public static final Creator<TrackRequestParams> CREATOR = new Creator<TrackRequestParams>() {
        public final TrackRequestParams parseParcel(Parcel parcel) {
            return new TrackRequestParams(parcel);
        }

        public final TrackRequestParams[] newArrayOf(int size) {
            return new TrackRequestParams[size];
        }

        @Override
        public final TrackRequestParams createFromParcel(Parcel parcel) {
            return this.parseParcel(parcel);
        }

        @Override
        public final TrackRequestParams[] newArray(int size) {
            return this.newArrayOf(size);
        }
    };
}
