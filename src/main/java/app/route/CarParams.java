/*
 * Holds one vehicle's data in public fields with matching getters, and parcels it for passing
 * between Android components. writeToParcel writes the sixteen fields in a fixed order, and the
 * Parcel constructor reads them back in the same order. The two lists must change together: a
 * field added, removed or moved in one and not the other shifts every later read.
 */
package app.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The vehicle of an order: id, type code (a number as text), energy type, state, plate, body
 * measures and load space. Navigation, order and vehicle uploads read it.
 */
public class CarParams implements Parcelable {
    public String vehicleId;
    /**
     * A String, so it is parcelled with writeString and readString; a null value round-trips as
     * null.
     */
    public String vehicleType;
    public int energyType;
    public int state;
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
     * Leaves the strings null and the numbers zero until callers set the public fields.
     */
    public CarParams() {
    }

    /**
     * The reads must match writeToParcel in order and type. energyType, state and vehicleAxle are
     * ints among doubles, and reading the wrong type misaligns every field after it.
     */
    public CarParams(Parcel in) {
        vehicleId = in.readString();
        vehicleType = in.readString();
        energyType = in.readInt();
        state = in.readInt();
        vehiclePlate = in.readString();
        vehicleSize = in.readDouble();
        vehicleLength = in.readDouble();
        vehicleHeight = in.readDouble();
        vehicleWidth = in.readDouble();
        vehicleWeight = in.readDouble();
        vehicleLoad = in.readDouble();
        vehicleAxle = in.readInt();
        vehicleLoadSize = in.readDouble();
        vehicleLoadLength = in.readDouble();
        vehicleLoadHeight = in.readDouble();
        vehicleLoadWidth = in.readDouble();
    }

    public String getVehicleId() { return vehicleId; }
    public String getVehicleType() { return vehicleType; }
    public int getEnergyType() { return energyType; }
    public int getState() { return state; }
    public String getVehiclePlate() { return vehiclePlate; }
    public double getVehicleSize() { return vehicleSize; }
    public double getVehicleLength() { return vehicleLength; }
    public double getVehicleHeight() { return vehicleHeight; }
    public double getVehicleWidth() { return vehicleWidth; }
    public double getVehicleWeight() { return vehicleWeight; }
    public double getVehicleLoad() { return vehicleLoad; }
    public int getVehicleAxle() { return vehicleAxle; }
    public double getVehicleLoadSize() { return vehicleLoadSize; }
    public double getVehicleLoadLength() { return vehicleLoadLength; }
    public double getVehicleLoadHeight() { return vehicleLoadHeight; }
    public double getVehicleLoadWidth() { return vehicleLoadWidth; }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written with a marker that readString turns back into null.
        dest.writeString(vehicleId);
        dest.writeString(vehicleType);
        dest.writeInt(energyType);
        dest.writeInt(state);
        dest.writeString(vehiclePlate);
        dest.writeDouble(vehicleSize);
        dest.writeDouble(vehicleLength);
        dest.writeDouble(vehicleHeight);
        dest.writeDouble(vehicleWidth);
        dest.writeDouble(vehicleWeight);
        dest.writeDouble(vehicleLoad);
        // The axle count is the only int among the measures, matched by the readInt in the
        // constructor.
        dest.writeInt(vehicleAxle);
        dest.writeDouble(vehicleLoadSize);
        dest.writeDouble(vehicleLoadLength);
        dest.writeDouble(vehicleLoadHeight);
        dest.writeDouble(vehicleLoadWidth);
    }

    /**
     * Android rebuilds instances from a parcel through this public static field, which must be
     * named CREATOR.
     */
    public static final Creator<CarParams> CREATOR = new Creator<CarParams>() {
        @Override
        public CarParams createFromParcel(Parcel in) {
            return new CarParams(in);
        }

        @Override
        public CarParams[] newArray(int size) {
            // The new array's elements are all null.
            return new CarParams[size];
        }
    };
}
