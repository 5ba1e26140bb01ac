/*
 * Holds the fields of one order upload and serializes them in two ways. toString builds the JSON
 * request body and leaves out optional keys whose values are unset. writeToParcel and the Parcel
 * constructor copy every field so the order can pass through Android parcels. A body is produced
 * only when orderId is non-empty; in that case, or when JSON building throws, toString returns
 * null. The parcel write and the parcel read must keep the same field order.
 */
package logistics.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.log.AppLogger;
import app.route.CarParams;
import app.stop.model.RouteStop;
import app.logistics.util.LogisticsUtil;

import com.amap.api.maps.model.Poi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传订单时，网络请求的参数内容
 */
public class OrderInfo implements Parcelable {
    /**
     * 订单号
     */
    public String orderId;
    /**
     * 订单类型，-1 为初始值，1 为拼单
     */
    public int orderType = -1;
    /**
     * 订单状态，-1 为初始值
     */
    public int orderStatus = -1;
    /**
     * 请求参数 cipher 的值
     */
    public String cipher = "1";
    /**
     * 起点，非必须
     */
    public Poi startPoint = null;
    /**
     * 终点，非必须
     */
    public Poi endPoint = null;
    /**
     * 途径点，非必须
     */
    public List<RouteStop> viaPoints = null;
    /**
     * 车辆信息，非必须
     */
    public CarParams vehicle = null;
    /**
     * 时间戳
     */
    public Long timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the JSON body that OrderSaveRequest sends, not a debug string. OrderSaveRequest gets
     * it through String.valueOf, so a null result here means no request entity is built.
     */
    @Override
    public String toString() {
        // 订单编号不能为空
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // key ： 必须项，订单编号
            jsonObject.put("orderID", orderId);

            // key ： 非必须项，订单状态
            if (orderStatus >= 0) {
                jsonObject.put("orderStatus", String.valueOf(orderStatus));
            }
            // key ： 非必须项，订单类型
            if (orderType != -1) {
                jsonObject.put("orderType", String.valueOf(orderType));
            }

            if (null != startPoint) {
                // key ： 非必须项，起点坐标
                if (null != startPoint.getCoordinate()) {
                    jsonObject.put("startPoint", LogisticsUtil.formatLatLng(startPoint.getCoordinate()));
                }
                // key ： 非必须项，起点ID
                if (!TextUtils.isEmpty(startPoint.getPoiId())) {
                    jsonObject.put("startID", startPoint.getPoiId());
                }
            }

            if (null != endPoint) {
                // key ： 非必须项，终点坐标
                if (null != endPoint.getCoordinate()) {
                    jsonObject.put("endPoint", LogisticsUtil.formatLatLng(endPoint.getCoordinate()));
                }
                // key ： 非必须项，终点ID
                if (!TextUtils.isEmpty(endPoint.getPoiId())) {
                    jsonObject.put("endID", endPoint.getPoiId());
                }
            }

            // A null or empty list adds no key. Null entries are skipped, so the array can be
            // shorter than the list; if every entry is null, "[]" is still sent.
            if (null != viaPoints && viaPoints.size() > 0) {
                JSONArray viaPointArray = new JSONArray();
                for (RouteStop via : viaPoints) {
                    if (via != null) {
                        JSONObject viaJson = new JSONObject();
                        //必须字段
                        viaJson.put("pos", LogisticsUtil.formatLatLng(via.getPosition()));
                        if (!TextUtils.isEmpty(via.getLabel())) {
                            viaJson.put("poiId", via.getLabel());
                        }
                        //只有在拼单的时候使用
                        if (orderType == 1 && !TextUtils.isEmpty(via.getCarPoolOrderId())) {
                            viaJson.put("carPoolOrderId", via.getCarPoolOrderId());
                        }
                        viaPointArray.put(viaJson);
                    }
                }

                // key ： 非必须项，途经点拼装json数组
                jsonObject.put("viaPoints", viaPointArray.toString());
            }

            // Unlike viaPoints, the vehicle is put as a nested JSON object, with all eight fields
            // always written.
            if (null != vehicle) {
                // key ： 非必须项，车辆信息
                JSONObject vehicleJson = new JSONObject();
                vehicleJson.put("id", vehicle.getVehicleId());
                vehicleJson.put("type", vehicle.getVehicleType());
                vehicleJson.put("plateNumber", vehicle.getVehiclePlate());

                vehicleJson.put("length", vehicle.getVehicleLength());
                vehicleJson.put("width", vehicle.getVehicleWidth());
                vehicleJson.put("height", vehicle.getVehicleHeight());

                vehicleJson.put("weight", vehicle.getVehicleWeight());
                vehicleJson.put("load", vehicle.getVehicleLoad());
                vehicleJson.put("axles", vehicle.getVehicleAxle());

                jsonObject.put("vehicle", vehicleJson);
            }

            // key ： 必须项，时间戳
            jsonObject.put("timestamp", timestamp);

            return jsonObject.toString();
        } catch (Throwable e) {
            // 拼接参数出错的log，错误不需要进行抛出，程序继续进行即可，仅仅打印掉即可
            String tip = "拼接参数出错！！" + e.getMessage();
            // The error is only logged and control falls through to the final return null; callers
            // must handle a null body.
            AppLogger.logException(true, "", "AccidentReportUploadParams", "toString", tip, e);
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor exactly. Reordering
        // one side alone shifts every later field.
        dest.writeString(orderId);
        dest.writeInt(orderType);
        dest.writeInt(orderStatus);
        dest.writeLong(timestamp);
        dest.writeString(cipher);
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(endPoint, flags);
        // writeTypedList marks a null list so that createTypedArrayList reads it back as null. An
        // empty list stays empty.
        dest.writeTypedList(viaPoints);
        dest.writeParcelable(vehicle, flags);
    }

    public OrderInfo() {
    }

    /**
     * Reads the fields back in the same sequence writeToParcel wrote them. The class loaders let
     * the nested Poi and CarParams objects be recreated.
     */
    public OrderInfo(Parcel in) {
        orderId = in.readString();
        orderType = in.readInt();
        orderStatus = in.readInt();
        timestamp = in.readLong();
        cipher = in.readString();
        startPoint = in.readParcelable(Poi.class.getClassLoader());
        endPoint = in.readParcelable(Poi.class.getClassLoader());
        viaPoints = in.createTypedArrayList(RouteStop.CREATOR);
        vehicle = in.readParcelable(CarParams.class.getClassLoader());
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
