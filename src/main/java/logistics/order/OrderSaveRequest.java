/*
 * Builds the order-save POST request. The body is the OrderInfo JSON from the wrapped
 * OrderUploadRequest, encoded as UTF-8 and passed through LogisticsUtil.encryptData. The request
 * parameters carry the device key and the order's cipher value, and fixed headers mark the body as
 * an octet stream. parseResult reads errcode, errmsg and errdetail into an OrderSaveResult; when
 * errcode is absent it leaves code at -1 and both strings empty.
 */
package logistics.order;

import android.content.Context;
import android.text.TextUtils;

import app.log.AppLogger;
import app.logistics.BaseRequest;
import app.logistics.util.LogisticsUtil;
import app.tts.DeviceUtil;
import app.tts.InfoUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传订单时，网络请求的封装
 */
public final class OrderSaveRequest extends BaseRequest {

    public OrderSaveRequest(Context context, OrderUploadRequest param) {
        super(context, param);
        this.isPost = true;
        this.logEnabled = true;
    }

    @Override
    public final Object parseResponse(String response) throws JSONException {
        return OrderSaveRequest.parseResult(response);
    }

    /**
     * No success code is checked here; the caller reads result.code. For example,
     * {"errcode":10000,"errmsg":"OK"} gives code 10000, message "OK" and detail "", because
     * optString returns "" for a missing key. Malformed JSON throws JSONException to the caller.
     */
    public static OrderSaveResult parseResult(String response) throws JSONException {
        String detail = "";
        String message = "";
        int code = -1;

        JSONObject data = new JSONObject(response);
        if (data.has("errcode")) {
            code = data.optInt("errcode");
            message = data.optString("errmsg");
            detail = data.optString("errdetail");
        }

        OrderSaveResult result = new OrderSaveResult();
        result.code = code;
        result.message = message;
        result.detail = detail;

        return result;
    }

    @Override
    public final byte[] getEntityBytes() {
        String bodyParams = null;
        // String.valueOf calls OrderInfo.toString, which can return null; bodyParams then stays
        // null and the method returns null, so no entity is sent.
        if (((OrderUploadRequest) params).getOrder() != null) {
            bodyParams = String.valueOf(((OrderUploadRequest) params).getOrder());
        }

        if (TextUtils.isEmpty(bodyParams)) {
            return null;
        }

        try {
            // The plain JSON is logged before encryption, and only when AppLogger.debug is set.
            if (AppLogger.debug) {
                AppLogger.debug(getPath() + " bodyParams: " + bodyParams, this.logEnabled);
            }

            return LogisticsUtil.encryptData(bodyParams.getBytes("utf-8"));
        } catch (Throwable e) {
            AppLogger.logException(true, "", "AccidentReportUploadHandler", "getEntityBytes", "",
                    e);
            // If encoding or encryption throws, the body is built again with the platform default
            // charset. An exception from this second attempt is not caught here.
            return LogisticsUtil.encryptData(bodyParams.getBytes());
        }
    }

    @Override
    public final String getPath() {
        return "v1/logistics/transport/order/save";
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>(8);
        params.put("key", DeviceUtil.getKey(context));
        // Requires a non-null order; the cipher defaults to "1" in OrderInfo.
        params.put("cipher", ((OrderUploadRequest) this.params).getOrder().cipher);
        return params;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        Map<String, String> head = new HashMap<String, String>(8);
        // The body is encrypted bytes, not JSON text, so it is sent as an octet stream.
        head.put("Content-Type", "application/octet-stream");
        head.put("Accept-Encoding", "gzip");
        head.put("User-Agent", "AMAP_SDK_Android_Logistics_1.1.0");

        head.put("X-INFO", InfoUtil.getInfo(context));
        // Locale.US keeps the formatted header the same whatever the device locale.
        head.put("platinfo", String.format(Locale.US,
                "platform=Android&sdkversion=%s&product=%s",
                "1.1.0", "logistics"));
        head.put("logversion", "2.1");

        return head;
    }
}
