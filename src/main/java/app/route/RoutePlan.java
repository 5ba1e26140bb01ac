/*
 * Describes one planned route, with its type, name, start point, end point and via points as map
 * POIs, plus optional route parameters, summary and remark, and carries it across a Parcel. The
 * coordinate constructor builds the POIs through LogisticsUtil. routeInfo and summary are filled
 * only by the Parcel constructor or by direct field writes.
 */
package app.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

import app.logistics.util.LogisticsUtil;

import java.util.List;

public class RoutePlan implements Parcelable {

    /**
     * 路线类型
     */
    public int type = 0;

    /**
     * 路线起点
     */
    public Poi startPoi = null;

    /**
     * 路线终点
     */
    public Poi endPoi = null;

    /**
     * 路线途经点
     */
    public List<Poi> viaPois = null;

    /**
     * 路线名称
     */
    public String name;

    /**
     * 路线info
     */
    public CarParams routeInfo;

    /**
     * 汇总信息
     */
    public String summary;

    /**
     * 备注
     */
    public String remark;

    /**
     * @param name 路线名称
     */
    public RoutePlan(int type, String name, LatLng startPoint, LatLng endPoint, List<LatLng> viaPoints) {
        // Only 1 is kept; any other value, such as 2 or -1, becomes 0. The Parcel constructor
        // reads type back without this check.
        this.type = type == 1 ? 1 : 0;
        this.name = name;
        this.startPoi = LogisticsUtil.toPoi(startPoint);
        this.endPoi = LogisticsUtil.toPoi(endPoint);
        this.viaPois = LogisticsUtil.toPoiList(viaPoints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Poi getEndPoi() {
        return endPoi;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Poi getStartPoi() {
        return startPoi;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Poi> getViaPois() {
        return viaPois;
    }

    public CarParams getRouteInfo() {
        return routeInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field. viaPois goes as a
        // typed list, and a null list is written as -1 and read back as null.
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeParcelable(this.startPoi, flags);
        dest.writeParcelable(this.endPoi, flags);
        dest.writeTypedList(this.viaPois);
        dest.writeParcelable(this.routeInfo, flags);
        dest.writeString(this.summary);
        dest.writeString(this.remark);
    }

    public RoutePlan(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        // Poi's class loader is needed to rebuild the nested Parcelable.
        this.startPoi = in.readParcelable(Poi.class.getClassLoader());
        this.endPoi = in.readParcelable(Poi.class.getClassLoader());
        this.viaPois = in.createTypedArrayList(Poi.CREATOR);
        this.routeInfo = in.readParcelable(CarParams.class.getClassLoader());
        this.summary = in.readString();
        this.remark = in.readString();
    }

    public static final Creator<RoutePlan> CREATOR = new Creator<RoutePlan>() {
        @Override
        public RoutePlan createFromParcel(Parcel source) {
            return new RoutePlan(source);
        }

        @Override
        public RoutePlan[] newArray(int size) {
            return new RoutePlan[size];
        }
    };
}
