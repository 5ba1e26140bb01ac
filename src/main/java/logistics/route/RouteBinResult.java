/*
 * Carries a stored-route query answer across a Parcel. writeToParcel and the Parcel constructor
 * handle the fields in the same order: code, message, detail, then data. CREATOR rebuilds the
 * object through that constructor.
 */
package logistics.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to a stored-route query: the server's code (10000 = found), message, detail and the
 * route data.
 */
public final class RouteBinResult implements Parcelable {
    public int code;
    public String message;
    public String detail;
    public RouteBinData data;

    public RouteBinResult() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, or each field takes another field's bytes.
     */
    public RouteBinResult(Parcel in) {
        code = in.readInt();
        message = in.readString();
        detail = in.readString();
        // RouteBinData's own class loader lets the nested Parcelable be found.
        data = in.readParcelable(RouteBinData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(detail);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<RouteBinResult> CREATOR = new Creator<RouteBinResult>() {
        @Override
        public RouteBinResult createFromParcel(Parcel in) {
            return new RouteBinResult(in);
        }

        @Override
        public RouteBinResult[] newArray(int size) {
            return new RouteBinResult[size];
        }
    };
}
