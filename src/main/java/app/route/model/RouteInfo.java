/*
 * Holds one delivery route line: its coordinates, detour coordinates, traffic ranges, linked stops
 * and sections, plus progress, timing, speed and last known position. Most members are plain
 * getters and setters over public fields. setState and setLastPosition also record the current
 * time as a side effect. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them: lists first, then scalars, then visible, sections and tag. Adding or moving a field
 * therefore means changing both places together.
 */
package app.route.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 配送路线段(封装线段详细信息)
 */
public final class RouteInfo implements Parcelable {
    public int type; // 线路类型
    public String tag = null; // 线路标识
    public int level; // 线路等级
    public int state; // 线路状态
    /**
     * Stays -1 until setStatus is called or a parcel supplies a value.
     */
    public int status = -1; // 线路进度状态
    public String title = null; // 标题
    public String subtitle = null; // 子标题
    public String code = null; // 标识
    public boolean visible = true;
    public int progress = 0; // 线路执行进度
    public List<LatLng> points = null; // 线路坐标点
    public List<LatLng> detourPoints = null;
    public List<TrafficStatus> trafficList = null; // 拥堵情况
    public List<RouteLink> stops = null; // 线路停靠点

    public LatLng lastPosition = null; // 上一次坐标位置
    /**
     * Set only by setLastPosition, to the wall-clock time of that call in milliseconds.
     */
    public long lastPositionTime = 0; // 最后获取位置时间
    public float speed = 0; // 速度
    public long startTime = 0; // 开始时间, ms
    public long endTime = 0; // 结束时间
    public int offset = 0; // 偏移
    public int index = 0; // 索引
    public List<RouteSection> sections = null; // 区间

    public RouteInfo() {
    }

    /**
     * Reads values in the same order writeToParcel writes them. A parcel written in a different
     * order would assign values to the wrong fields without raising any error.
     */
    public RouteInfo(Parcel in) {
        points = in.createTypedArrayList(LatLng.CREATOR);
        detourPoints = in.createTypedArrayList(LatLng.CREATOR);
        trafficList = in.createTypedArrayList(TrafficStatus.CREATOR);
        stops = in.createTypedArrayList(RouteLink.CREATOR);

        lastPosition = in.readParcelable(LatLng.class.getClassLoader());
        speed = in.readFloat();
        title = in.readString();
        subtitle = in.readString();
        type = in.readInt();
        level = in.readInt();
        startTime = in.readLong();
        state = in.readInt();
        progress = in.readInt();
        endTime = in.readLong();
        offset = in.readInt();
        index = in.readInt();
        code = in.readString();
        status = in.readInt();
        // visible travels as an int; 1 restores true, and any other value, including 0, restores
        // false.
        if (in.readInt() == 1) {
            visible = true;
        } else {
            visible = false;
        }
        sections = in.createTypedArrayList(RouteSection.CREATOR);
        tag = in.readString();
    }

    public final int getType() {
        return type;
    }

    public final int getLevel() {
        return level;
    }

    public final int getState() {
        return state;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getProgress() {
        return progress;
    }

    public final long getLastPositionTime() {
        return lastPositionTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getIndex() {
        return index;
    }

    public final int getStatus() {
        return status;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final List<RouteLink> getStops() {
        return stops;
    }

    public final List<RouteSection> getSections() {
        return sections;
    }

    public final List<LatLng> getPoints() {
        return points;
    }

    public final float getSpeed() {
        return speed;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * startTime is stamped with the current time only on a change into state 3 from a different
     * state. Setting 3 again keeps the first stamp, and other states leave startTime untouched.
     * For example, the sequence 1, then 3, then 3 stamps once.
     */
    public final void setState(int state) {
        if (state == 3) {
            if (state != this.state) {
                // 切换到状态3时记录开始时间
                this.startTime = System.currentTimeMillis();
            }
        }
        this.state = state;
    }

    /**
     * Stores the position and stamps lastPositionTime with the current time in milliseconds, so
     * through this setter the two always change together.
     */
    public final void setLastPosition(LatLng lastPosition) {
        this.lastPosition = lastPosition;
        this.lastPositionTime = System.currentTimeMillis();
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final List<LatLng> getDetourPoints() {
        return detourPoints;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setDetourPoints(List<LatLng> detourPoints) {
        this.detourPoints = detourPoints;
    }

    public final List<TrafficStatus> getTrafficList() {
        return trafficList;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setTrafficList(List<TrafficStatus> trafficList) {
        this.trafficList = trafficList;
    }

    public final LatLng getLastPosition() {
        return lastPosition;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setStops(List<RouteLink> stops) {
        this.stops = stops;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setSections(List<RouteSection> sections) {
        this.sections = sections;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * 清除点集
     */
    public final void clearPoints() {
        // The lists are emptied in place rather than replaced, so any other holder of the same
        // list objects also sees them empty. Null lists stay null.
        if (points != null) {
            points.clear();
        }
        if (detourPoints != null) {
            detourPoints.clear();
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the read order in the parcel constructor.
        // writeTypedList accepts a null list, and createTypedArrayList reads it back as null.
        dest.writeTypedList(points);
        dest.writeTypedList(detourPoints);
        dest.writeTypedList(trafficList);
        dest.writeTypedList(stops);

        dest.writeParcelable(lastPosition, flags);
        dest.writeFloat(speed);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeLong(startTime);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeLong(endTime);
        dest.writeInt(offset);
        dest.writeInt(index);
        dest.writeString(code);
        dest.writeInt(status);
        int visibleInt = visible ? 1 : 0;
        dest.writeInt(visibleInt);
        dest.writeTypedList(sections);
        dest.writeString(tag);
    }

    /**
     * Rebuilds instances through the parcel constructor and allocates arrays of the requested
     * size.
     */
    public static final Parcelable.Creator<RouteInfo> CREATOR = new Parcelable.Creator<RouteInfo>() {
        public RouteInfo createFromParcel(Parcel in) {
            return new RouteInfo(in);
        }

        public RouteInfo[] newArray(int size) {
            return new RouteInfo[size];
        }
    };
}
