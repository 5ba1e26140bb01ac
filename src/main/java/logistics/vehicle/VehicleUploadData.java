/*
 * A batch of vehicles plus the message header fields key, msgId, time, type and coordType.
 * toString serializes the batch for upload: VehicleUploadRequest.getEntityBytes encodes its result
 * as UTF-8, so a null from toString means no request body. The Parcel order is msgId, type, time,
 * key, coordType, vehicles, which differs from the declaration order, so both parcel methods must
 * change together.
 */
package logistics.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logistics.util.LogisticsUtil;

public class VehicleUploadData implements Parcelable {
    public static final Parcelable.Creator<VehicleUploadData> CREATOR = new Parcelable.Creator<VehicleUploadData>() {
        @Override
        public final VehicleUploadData createFromParcel(Parcel parcel) {
            return new VehicleUploadData(parcel);
        }

        @Override
        public final VehicleUploadData[] newArray(int i) {
            return new VehicleUploadData[i];
        }
    };
    /**
     * The "gcj02" default holds only for new objects; the Parcel constructor replaces it with the
     * parcelled value.
     */
    public String coordType = "gcj02";
    public String msgId;
    public String type;
    public long time;
    public String key;
    public List<VehicleInfo> vehicles;

    @Override
    public int describeContents() {
        return 0;
    }

    public VehicleUploadData() {
    }

    @Override
    public String toString() {
        // An empty or missing vehicle list produces null instead of JSON, so no body is built for
        // the request.
        if (LogisticsUtil.isListEmpty(this.vehicles)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // A null key, msgId or type removes that key from the header rather than sending a
            // JSON null.
            jsonObject.put("key", this.key);
            jsonObject.put("msgID", this.msgId);
            jsonObject.put("time", this.time);
            jsonObject.put("type", this.type);
            jsonObject.put("coordType", this.coordType);
            JSONObject dataObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Vehicles whose toJson() returns null are skipped. If none remain, "data" is still sent as
            // an empty object without a "vehicles" key.
            for (VehicleInfo vehicleInfo : this.vehicles) {
                JSONObject vehicleJson = vehicleInfo.toJson();
                if (vehicleJson != null) {
                    jsonArray.put(vehicleJson);
                }
            }
            if (jsonArray.length() > 0) {
                dataObject.put("vehicles", jsonArray);
            }
            jsonObject.put("data", dataObject);
            return jsonObject.toString();
        } catch (Throwable throwable) {
            // Any failure while building the JSON is printed and turned into null, the same result
            // as an empty vehicle list.
            throwable.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.msgId);
        parcel.writeString(this.type);
        parcel.writeLong(this.time);
        parcel.writeString(this.key);
        parcel.writeString(this.coordType);
        // writeTypedList writes each VehicleInfo through its own writeToParcel, and the
        // constructor below reads them back through VehicleInfo.CREATOR.
        parcel.writeTypedList(this.vehicles);
    }

    public VehicleUploadData(Parcel parcel) {
        this.msgId = parcel.readString();
        this.type = parcel.readString();
        this.time = parcel.readLong();
        this.key = parcel.readString();
        this.coordType = parcel.readString();
        this.vehicles = parcel.createTypedArrayList(VehicleInfo.CREATOR);
    }
}
