/*
 * Describes one route point and parcels its type, name, position, POI id and car-pool order id.
 * The icon style is not written, so a MapPoint read from a parcel has a null iconStyle. type and
 * name are fixed at construction, while position, POI id and icon style can be changed.
 * carPoolOrderId has no setter, so only a parcel read gives it a value.
 */
package app.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

/**
 * A point of a route: its type (0 start, 1 end, other via point), name and position, with an
 * optional POI id, car-pool order id and icon style.
 */
public class MapPoint implements Parcelable {
    /**
     * The class stores the code as given and does not check its range.
     */
    private final int type;
    private final String name;
    private LatLng position;
    private String poiId;
    private String carPoolOrderId;
    private IconStyle iconStyle;

    public MapPoint(int type, String name, LatLng position) {
        this.type = type;
        this.name = name;
        this.position = position;
    }

    public MapPoint(Parcel in) {
        type = in.readInt();
        name = in.readString();
        // LatLng is itself Parcelable, and its class loader lets readParcelable find it. A null
        // position written by writeParcelable reads back as null.
        position = in.readParcelable(LatLng.class.getClassLoader());
        poiId = in.readString();
        carPoolOrderId = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * getPosition, getLatLng and getLocation all return the same field.
     */
    public LatLng getLatLng() {
        return position;
    }

    public LatLng getLocation() {
        return position;
    }

    /**
     * Replaces the position that all three getters return.
     */
    public void setLocation(LatLng location) {
        this.position = location;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getCarPoolOrderId() {
        return carPoolOrderId;
    }

    public IconStyle getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(IconStyle iconStyle) {
        this.iconStyle = iconStyle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        // The flags are passed through to LatLng's own writeToParcel.
        dest.writeParcelable(position, flags);
        dest.writeString(poiId);
        dest.writeString(carPoolOrderId);
    }

    public static final Creator<MapPoint> CREATOR = new Creator<MapPoint>() {
        @Override
        public MapPoint createFromParcel(Parcel in) {
            return new MapPoint(in);
        }

        @Override
        public MapPoint[] newArray(int size) {
            return new MapPoint[size];
        }
    };

    /** A point's own marker icon and anchor; valid when it has an icon. */
    public static class IconStyle {
        /**
         * The descriptor may hold no bitmap; isValid checks for that.
         */
        private final BitmapDescriptor icon;
        private final float anchorU;
        private final float anchorV;

        public IconStyle(BitmapDescriptor icon, float anchorU, float anchorV) {
            this.icon = icon;
            this.anchorU = anchorU;
            this.anchorV = anchorV;
        }

        public BitmapDescriptor getIcon() {
            return icon;
        }

        public float getAnchorU() {
            return anchorU;
        }

        public float getAnchorV() {
            return anchorV;
        }

        public boolean isValid() {
            // With a null icon the second test is skipped, so a missing icon gives false instead
            // of an exception.
            return icon != null && icon.getBitmap() != null;
        }
    }
}
