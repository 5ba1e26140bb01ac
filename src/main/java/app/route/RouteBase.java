package app.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of a route section: its id, parcelled before the section's own fields.
 */
public abstract class RouteBase implements Parcelable {
    public String id;

    public RouteBase() {
    }

    public RouteBase(Parcel in) {
        id = in.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
