/*
 * Holds the route data fetched for one order: the raw track bytes and the start and end
 * coordinates, filled in by LogisticsUtil.parseRouteData inside RouteBinRequest. The parcel form
 * writes order id, bytes, start and end in a fixed order, and the Parcel constructor reads them
 * back in the same order.
 */
package logistics.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * 查询轨迹后，返回结果的封装
 */
public final class RouteBinData implements Parcelable {

    /**
     * 订单号
     */
    public String orderId;

    /**
     * 轨迹点原始数据
     */
    public byte[] data;

    /**
     * 轨迹点起点坐标
     */
    public LatLng startPoint = null;

    /**
     * 轨迹点终点坐标
     */
    public LatLng endPoint = null;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        // A null array is written with a marker that makes createByteArray return null; an empty
        // array comes back empty.
        dest.writeByteArray(data);
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(endPoint, flags);
    }

    public RouteBinData() {
    }

    /**
     * The read order must mirror writeToParcel; both coordinates use LatLng's class loader and may
     * come back null.
     */
    public RouteBinData(Parcel in) {
        orderId = in.readString();
        data = in.createByteArray();
        startPoint = in.readParcelable(LatLng.class.getClassLoader());
        endPoint = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<RouteBinData> CREATOR = new Creator<RouteBinData>() {
        @Override
        public RouteBinData createFromParcel(Parcel source) {
            return new RouteBinData(source);
        }

        @Override
        public RouteBinData[] newArray(int size) {
            return new RouteBinData[size];
        }
    };
}
