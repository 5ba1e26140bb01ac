/*
 * Connects two route stops, from and to, under a name and a numeric kind, with order and rank
 * values alongside. The parcel form carries name, kind and both stops, written and read in that
 * sequence. Each stop is nested through writeParcelable, so either end may be null.
 */
package app.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 线路连接点
 */
public final class RouteLink implements Parcelable {
    public String name = null; // 名称
    public int kind = 0; // 分类
    public RouteStop from = null; // 起点
    public RouteStop to = null; // 终点
    public int order = 0;
    public int rank = 0;

    public RouteLink() {
    }

    public RouteLink(Parcel in) {
        name = in.readString();
        kind = in.readInt();
        // The RouteStop class loader lets readParcelable find the nested stop's CREATOR.
        from = in.readParcelable(RouteStop.class.getClassLoader());
        to = in.readParcelable(RouteStop.class.getClassLoader());
    }

    public final RouteStop getFrom() {
        return from;
    }

    public final RouteStop getTo() {
        return to;
    }

    public final String getName() {
        return name;
    }

    public final int getKind() {
        return kind;
    }

    public final int getOrder() {
        return order;
    }

    public final int getRank() {
        return rank;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(kind);
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
    }

    public static final Parcelable.Creator<RouteLink> CREATOR = new Parcelable.Creator<RouteLink>() {
        public RouteLink createFromParcel(Parcel in) {
            return new RouteLink(in);
        }

        public RouteLink[] newArray(int size) {
            return new RouteLink[size];
        }
    };
}
