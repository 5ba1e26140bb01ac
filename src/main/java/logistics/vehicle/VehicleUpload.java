/*
 * Wraps one VehicleUploadData as the params object that VehicleUploadRequest receives;
 * getEntityBytes reads it back through getData to build the request body. Parcelling writes only
 * the nested data with writeParcelable, and the Parcel constructor reads it back with
 * VehicleUploadData's class loader.
 */
package logistics.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

public final class VehicleUpload implements Parcelable, Cloneable {
    public static final Parcelable.Creator<VehicleUpload> CREATOR = new Parcelable.Creator<VehicleUpload>() {
        @Override
        public final VehicleUpload createFromParcel(Parcel parcel) {
            return new VehicleUpload(parcel);
        }

        @Override
        public final VehicleUpload[] newArray(int i) {
            return new VehicleUpload[i];
        }
    };
    public VehicleUploadData data;

    @Override
    public final int describeContents() {
        return 0;
    }

    public final VehicleUploadData getData() {
        return this.data;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.data, i);
    }

    public VehicleUpload(Parcel parcel) {
        // If data was written as null, it reads back as null, and getData then returns null.
        this.data = (VehicleUploadData) parcel.readParcelable(VehicleUploadData.class.getClassLoader());
    }

    public VehicleUpload(VehicleUploadData vehicleUploadData) {
        this.data = vehicleUploadData;
    }
}
