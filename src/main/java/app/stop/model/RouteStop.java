/*
 * Extends MapPoint with the per-stop data a route needs: category, distance, count, weight, marker
 * type, label, and the hidden, arrived and selected flags. Hiding a stop zeroes its distance and
 * weight and blocks later distance updates while it stays hidden. That zero distance also makes
 * the marker overlay skip the stop. The parcel form appends category, distance, count, weight,
 * markerType, hidden and label after the MapPoint part.
 */
package app.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.route.MapPoint;

import com.amap.api.maps.model.LatLng;

/**
 * 线路点
 */
public class RouteStop extends MapPoint {
    public int category = 0; // 分类
    public int distance = 0; // 距离

    public int count = 0; // 计数
    public int weight = 0; // 权重

    public int markerType = 0; // Marker类型

    public boolean hidden = false; // 是否隐藏
    public boolean arrived = false; // 是否已到达
    public boolean selected = false; // 是否选中
    public String label = null; // 标注信息

    public RouteStop(int type, String name, LatLng corrdinate, int category) {
        super(type, name, corrdinate);
        this.category = category;
    }

    public RouteStop(Parcel in) {
        super(in);
        category = in.readInt();
        distance = in.readInt();
        count = in.readInt();
        weight = in.readInt();
        markerType = in.readInt();

        if (in.readInt() == 1) {
            hidden = true;
        } else {
            hidden = false;
        }
        label = in.readString();
    }

    public final String getLabel() {
        return label;
    }

    public final void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * 设置是否隐藏
     */
    public final void setHidden(boolean hidden) {
        // Showing the stop again does not restore the cleared distance or weight; they stay 0
        // until set anew. For example, a distance of 1200 becomes 0 on hide and remains 0 after
        // setHidden(false).
        this.hidden = hidden;
        if (hidden) {
            this.distance = 0;
            this.weight = 0;
        }
    }

    public final int getMarkerType() {
        return markerType;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    public final void setDistance(int distance) {
        // While the stop is hidden the new value is dropped, so distance keeps the 0 set by
        // setHidden.
        if (hidden) {
            return;
        }
        this.distance = distance;
    }

    public final int getDistance() {
        return distance;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final int getWeight() {
        return weight;
    }

    public final boolean isArrived() {
        return arrived;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * 判断是否隐藏
     */
    public final boolean isHidden() {
        return hidden;
    }

    /**
     * 判断是否有自定义Icon
     */
    public final boolean hasIconOverride() {
        // A null style, or one whose isValid returns false, counts as no override, and the overlay
        // then falls back to the type-based icon.
        return (getIconStyle() != null && getIconStyle().isValid());
    }

    /**
     * 转换成MapPoint
     */
    public final MapPoint toMapPoint() {
        // Produces a plain MapPoint with only type, name, position and icon style. Category,
        // distance and the flags are not carried over.
        MapPoint point = new MapPoint(getType(), getName(), getPosition());
        point.setIconStyle(getIconStyle());
        return point;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The MapPoint part is written first, matching the super(in) call that opens the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(category);
        dest.writeInt(distance);
        dest.writeInt(count);
        dest.writeInt(weight);
        dest.writeInt(markerType);

        int hiddenInt = hidden ? 1 : 0;
        dest.writeInt(hiddenInt);
        dest.writeString(label);
    }

    public static final Parcelable.Creator<RouteStop> CREATOR = new Parcelable.Creator<RouteStop>() {
        public RouteStop createFromParcel(Parcel in) {
            return new RouteStop(in);
        }

        public RouteStop[] newArray(int size) {
            return new RouteStop[size];
        }
    };
}
