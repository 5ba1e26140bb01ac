/*
 * Plain holder for the three values that RouteBinRequest.getParams sends as orderID, sdkVersion
 * and encoderVersion. The fields are public and also exposed through getters and setters without
 * any validation, so unset values stay null.
 */
package logistics.route;

/**
 * 查询轨迹时，网络请求的参数内容
 */
public final class RouteQueryParams {

    /**
     * 订单号
     */
    public String orderId;

    /**
     * SDK版本
     */
    public String sdkVersion;

    /**
     * 编码器版本
     */
    public String encoderVersion;

    public final String getOrderId() {
        return orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final String getEncoderVersion() {
        return encoderVersion;
    }

    public final void setEncoderVersion(String encoderVersion) {
        this.encoderVersion = encoderVersion;
    }
}
