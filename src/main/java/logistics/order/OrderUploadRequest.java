/*
 * Wraps one OrderInfo so it can be handed to OrderSaveRequest as its params and passed through
 * parcels. The parcel form is only the nested OrderInfo, written with writeParcelable and read
 * back using OrderInfo's class loader and CREATOR.
 */
package logistics.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传订单时，网络请求的参数封装
 */
public final class OrderUploadRequest implements Parcelable, Cloneable {
    /**
     * May be null. OrderSaveRequest then builds no body, but its getParams dereferences this
     * field.
     */
    public OrderInfo order;

    public OrderUploadRequest(OrderInfo order) {
        this.order = order;
    }

    public final OrderInfo getOrder() {
        return order;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(order, flags);
    }

    public OrderUploadRequest(Parcel in) {
        order = in.readParcelable(OrderInfo.class.getClassLoader());
    }

    public static final Creator<OrderUploadRequest> CREATOR = new Creator<OrderUploadRequest>() {
        @Override
        public OrderUploadRequest createFromParcel(Parcel source) {
            return new OrderUploadRequest(source);
        }

        @Override
        public OrderUploadRequest[] newArray(int size) {
            return new OrderUploadRequest[size];
        }
    };
}
