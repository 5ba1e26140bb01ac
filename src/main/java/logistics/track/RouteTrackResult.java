/*
 * Carries one track update: the current position and heading, matched and history point lists,
 * route link segments, traffic info, remaining distance and time, several timestamps, and toll and
 * traffic figures. It is a plain data holder that is passed as a Parcelable. writeToParcel and the
 * Parcel constructor must list the fields in the same order, and that order differs from the
 * declaration order, because trafficInfo comes right after userInfos. toString prints only a
 * subset of the fields.
 */
package logistics.track;

import android.os.Parcel;
import android.os.Parcelable;

import app.stop.model.RouteLink;
import app.stop.model.StopGroup;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class RouteTrackResult implements Parcelable {
    // 当前坐标点位置
    public LatLng position;
    // 当前方向
    public float direction;
    // 匹配的轨迹点
    public List<LatLng> points;
    // 历史点
    public List<LatLng> historyPoints;
    // 轨迹段信息
    public List<RouteLink> userInfos;
    // 剩余路程
    public int remainingDistance;
    // 剩余时间
    public int estimatedTime;
    // 途经点时间
    public long viaPointsTime;
    // 订单状态，-1 为初始值
    public int orderStatus = -1;
    // 交通状态
    public String trafficStatus;
    // 当前点的时间戳
    public long tsTime;
    // 上传时间
    public long uploadTime;
    // 轨迹时间
    public long routeTime;
    // 结果类型
    public int resultType;
    // 过路费
    public int tollCost;
    // 交通等级
    public int trafficLevel;
    // 路线描述字段
    public String routeDesc;
    // 路况信息
    public StopGroup trafficInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RouteTrackResult{" +
                "position=" + this.position +
                ", direction=" + this.direction +
                ", points=" + this.points +
                ", historyPoints=" + this.historyPoints +
                ", userInfos=" + this.userInfos +
                ", remainingDistance=" + this.remainingDistance +
                ", estimatedTime=" + this.estimatedTime +
                ", viaPointsTime='" + this.viaPointsTime + '\'' +
                ", orderStatus=" + this.orderStatus +
                ", trafficStatus='" + this.trafficStatus + '\'' +
                ", tsTime='" + this.tsTime + '\'' +
                ", uploadTime='" + this.uploadTime + '\'' +
                ", resultType=" + this.resultType +
                ", tollCost=" + this.tollCost +
                ", trafficStatus=" + this.trafficStatus +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.position, flags);
        dest.writeFloat(this.direction);
        // writeTypedList marks a null list so that createTypedArrayList restores it as null; an
        // empty list comes back empty.
        dest.writeTypedList(this.points);
        dest.writeTypedList(this.historyPoints);
        dest.writeTypedList(this.userInfos);
        // trafficInfo is written here rather than at its declared position, and the constructor
        // reads it at the same point. Moving it on only one side would corrupt every later int,
        // long and string.
        dest.writeParcelable(this.trafficInfo, flags);
        dest.writeInt(this.remainingDistance);
        dest.writeInt(this.estimatedTime);
        dest.writeLong(this.viaPointsTime);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.trafficStatus);
        dest.writeLong(this.tsTime);
        dest.writeLong(this.uploadTime);
        dest.writeLong(this.routeTime);
        dest.writeInt(this.resultType);
        dest.writeInt(this.tollCost);
        dest.writeInt(this.trafficLevel);
        dest.writeString(this.routeDesc);
    }

    public RouteTrackResult() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel used. orderStatus is restored from the
     * parcel, so the initial -1 is kept only if it was written that way.
     */
    public RouteTrackResult(Parcel in) {
        this.position = in.readParcelable(LatLng.class.getClassLoader());
        this.direction = in.readFloat();
        this.points = in.createTypedArrayList(LatLng.CREATOR);
        this.historyPoints = in.createTypedArrayList(LatLng.CREATOR);
        this.userInfos = in.createTypedArrayList(RouteLink.CREATOR);
        this.trafficInfo = in.readParcelable(StopGroup.class.getClassLoader());
        this.remainingDistance = in.readInt();
        this.estimatedTime = in.readInt();
        this.viaPointsTime = in.readLong();
        this.orderStatus = in.readInt();
        this.trafficStatus = in.readString();
        this.tsTime = in.readLong();
        this.uploadTime = in.readLong();
        this.routeTime = in.readLong();
        this.resultType = in.readInt();
        this.tollCost = in.readInt();
        this.trafficLevel = in.readInt();
        this.routeDesc = in.readString();
    }

    public static final Creator<RouteTrackResult> CREATOR = new Creator<RouteTrackResult>() {
        public RouteTrackResult createFromParcel(Parcel source) {
            return new RouteTrackResult(source);
        }

        public RouteTrackResult[] newArray(int size) {
            return new RouteTrackResult[size];
        }
    };
}
