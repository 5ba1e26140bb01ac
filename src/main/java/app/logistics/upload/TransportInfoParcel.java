/*
 * Wraps a single TransportInfo so it can serve as the params object of TransportUploadRequest.
 * That request casts its params back to this type to reach the info. Parcelling writes and reads
 * the wrapped object as one nested Parcelable.
 */
package app.logistics.upload;

import android.os.Parcel;
import android.os.Parcelable;

public final class TransportInfoParcel implements Parcelable, Cloneable {
    public TransportInfo transportInfo;

    /**
     * @return 返回TransportInfo 对象
     */
    public final TransportInfo getTransportInfo() {
        return transportInfo;
    }

    public TransportInfoParcel(Parcel parcel) {
        // TransportInfo's class loader is passed so that the nested object's CREATOR can be found.
        this.transportInfo = parcel.readParcelable(TransportInfo.class.getClassLoader());
    }

    public TransportInfoParcel(TransportInfo transportInfo) {
        // Keeps the given object itself, so changes made to it afterwards show up in the upload.
        this.transportInfo = transportInfo;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.transportInfo, flags);
    }

    /**
     * createFromParcel and newArray forward to parseParcel and newArrayOf.
     */
    public static final Creator<TransportInfoParcel> CREATOR = new Creator<TransportInfoParcel>() {
        public final TransportInfoParcel parseParcel(Parcel parcel) {
            return new TransportInfoParcel(parcel);
        }

        public final TransportInfoParcel[] newArrayOf(int size) {
            return new TransportInfoParcel[size];
        }

        @Override
        public final TransportInfoParcel createFromParcel(Parcel parcel) {
            return this.parseParcel(parcel);
        }

        @Override
        public final TransportInfoParcel[] newArray(int size) {
            return this.newArrayOf(size);
        }
    };
}
