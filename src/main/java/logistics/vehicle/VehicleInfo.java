/*
 * The same fields travel two ways. writeToParcel and the Parcel constructor share one fixed order,
 * and toJson maps the fields onto upload keys, renaming some of them: vehicleId becomes
 * "vehicleID", locationType becomes "locationtype" and orderId becomes "orderID".
 * VehicleUploadData.toString calls toJson for each vehicle in its batch and leaves out every
 * vehicle for which it returns null.
 */
package logistics.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import app.logistics.util.LogisticsUtil;

import org.json.JSONObject;

/**
 * A vehicle's specs plus its latest position, passed between components as a Parcelable and turned
 * into upload JSON by toJson().
 */
public final class VehicleInfo implements Parcelable {
    /**
     * VehicleUploadData uses this creator with createTypedArrayList to rebuild its vehicles list.
     */
    public static final Parcelable.Creator<VehicleInfo> CREATOR = new Parcelable.Creator<VehicleInfo>() {
        @Override
        public final VehicleInfo createFromParcel(Parcel parcel) {
            return new VehicleInfo(parcel);
        }

        @Override
        public final VehicleInfo[] newArray(int i) {
            return new VehicleInfo[i];
        }
    };
    /**
     * The value 1 only applies to objects made with the no-argument constructor; the Parcel
     * constructor overwrites it with the parcelled value.
     */
    public int locationType = 1;
    public String vehicleId;
    public int vehicleType;
    public int energyType;
    public String vehiclePlate;
    public double vehicleSize;
    public double vehicleLength;
    public double vehicleHeight;
    public double vehicleWidth;
    public double vehicleWeight;
    public double vehicleLoad;
    public int vehicleAxle;
    public double vehicleLoadSize;
    public double vehicleLoadLength;
    public double vehicleLoadHeight;
    public double vehicleLoadWidth;
    /**
     * location, naviLocation and destination are not written to JSON as objects. toJson stores
     * whatever LogisticsUtil.formatLatLngWithPrecision(value, true) returns for each of them.
     */
    public LatLng location;
    public String city;
    public int state;
    public long deviceTime;
    public long timestamp;
    public double accuracy;
    public double speed;
    public double direction;
    public double height;
    public String orderId;
    public LatLng naviLocation;
    public String roadInfo;
    public LatLng destination;

    public VehicleInfo() {
    }

    /**
     * Reads in writeToParcel order, which is not the order the fields are declared in:
     * locationType comes after location, not first. Both methods have to change together.
     */
    public VehicleInfo(Parcel parcel) {
        this.vehicleId = parcel.readString();
        this.vehicleType = parcel.readInt();
        this.energyType = parcel.readInt();
        this.vehiclePlate = parcel.readString();
        this.vehicleSize = parcel.readDouble();
        this.vehicleLength = parcel.readDouble();
        this.vehicleHeight = parcel.readDouble();
        this.vehicleWidth = parcel.readDouble();
        this.vehicleWeight = parcel.readDouble();
        this.vehicleLoad = parcel.readDouble();
        this.vehicleAxle = parcel.readInt();
        this.vehicleLoadSize = parcel.readDouble();
        this.vehicleLoadLength = parcel.readDouble();
        this.vehicleLoadHeight = parcel.readDouble();
        this.vehicleLoadWidth = parcel.readDouble();
        // Each of the three LatLng reads uses LatLng's class loader, and a null written on the
        // other side comes back as null.
        this.location = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.locationType = parcel.readInt();
        this.city = parcel.readString();
        this.state = parcel.readInt();
        this.deviceTime = parcel.readLong();
        this.timestamp = parcel.readLong();
        this.accuracy = parcel.readDouble();
        this.speed = parcel.readDouble();
        this.direction = parcel.readDouble();
        this.height = parcel.readDouble();
        this.orderId = parcel.readString();
        this.naviLocation = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.roadInfo = parcel.readString();
        this.destination = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
    }

    public final JSONObject toJson() {
        // Without a usable vehicleId there is no JSON at all, and VehicleUploadData.toString then
        // leaves this vehicle out of the batch.
        if (LogisticsUtil.isNullString(this.vehicleId)) {
            return null;
        }
        // Android's JSONObject.put(String, double) throws for NaN or infinite values. A NaN speed
        // therefore ends up in the catch below, and the whole vehicle is dropped rather than just
        // that field.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vehicleID", this.vehicleId);
            jsonObject.put("vehicleType", this.vehicleType);
            jsonObject.put("energyType", this.energyType);
            // On Android, putting a null value removes the key. So a null vehiclePlate, city,
            // roadInfo or orderId makes that key absent instead of sending a JSON null.
            jsonObject.put("vehiclePlate", this.vehiclePlate);
            jsonObject.put("vehicleSize", this.vehicleSize);
            jsonObject.put("vehicleLength", this.vehicleLength);
            jsonObject.put("vehicleHeight", this.vehicleHeight);
            jsonObject.put("vehicleWidth", this.vehicleWidth);
            jsonObject.put("vehicleWeight", this.vehicleWeight);
            jsonObject.put("vehicleLoad", this.vehicleLoad);
            jsonObject.put("vehicleAxle", this.vehicleAxle);
            jsonObject.put("vehicleLoadSize", this.vehicleLoadSize);
            jsonObject.put("vehicleLoadLength", this.vehicleLoadLength);
            jsonObject.put("vehicleLoadHeight", this.vehicleLoadHeight);
            jsonObject.put("vehicleLoadWidth", this.vehicleLoadWidth);
            jsonObject.put("state", this.state);
            jsonObject.put("city", this.city);
            jsonObject.put("locationtype", this.locationType);
            jsonObject.put("location", LogisticsUtil.formatLatLngWithPrecision(this.location, true));
            jsonObject.put("accuracy", this.accuracy);
            jsonObject.put("direction", this.direction);
            jsonObject.put("speed", this.speed);
            jsonObject.put("height", this.height);
            jsonObject.put("naviLocation", LogisticsUtil.formatLatLngWithPrecision(this.naviLocation, true));
            jsonObject.put("roadInfo", this.roadInfo);
            // deviceTime and timestamp are sent as separate keys, and the values are passed
            // through unchanged.
            jsonObject.put("deviceTime", this.deviceTime);
            jsonObject.put("timestamp", this.timestamp);
            jsonObject.put("orderID", this.orderId);
            jsonObject.put("destination", LogisticsUtil.formatLatLngWithPrecision(this.destination, true));
            return jsonObject;
        } catch (Throwable throwable) {
            // The failure is only printed. The caller sees null, which means the same thing as a
            // missing vehicleId.
            throwable.printStackTrace();
            return null;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.vehicleId);
        parcel.writeInt(this.vehicleType);
        parcel.writeInt(this.energyType);
        parcel.writeString(this.vehiclePlate);
        parcel.writeDouble(this.vehicleSize);
        parcel.writeDouble(this.vehicleLength);
        parcel.writeDouble(this.vehicleHeight);
        parcel.writeDouble(this.vehicleWidth);
        parcel.writeDouble(this.vehicleWeight);
        parcel.writeDouble(this.vehicleLoad);
        parcel.writeInt(this.vehicleAxle);
        parcel.writeDouble(this.vehicleLoadSize);
        parcel.writeDouble(this.vehicleLoadLength);
        parcel.writeDouble(this.vehicleLoadHeight);
        parcel.writeDouble(this.vehicleLoadWidth);
        // The same flags are passed on to each nested LatLng write. location is written before
        // locationType, matching the read side.
        parcel.writeParcelable(this.location, flags);
        parcel.writeInt(this.locationType);
        parcel.writeString(this.city);
        parcel.writeInt(this.state);
        parcel.writeLong(this.deviceTime);
        parcel.writeLong(this.timestamp);
        parcel.writeDouble(this.accuracy);
        parcel.writeDouble(this.speed);
        parcel.writeDouble(this.direction);
        parcel.writeDouble(this.height);
        parcel.writeString(this.orderId);
        parcel.writeParcelable(this.naviLocation, flags);
        parcel.writeString(this.roadInfo);
        parcel.writeParcelable(this.destination, flags);
    }
}
