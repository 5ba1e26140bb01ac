/*
 * Sends a vehicle's transport state to the upload endpoint as an encrypted POST body and reads
 * back a status result. The TransportInfoParcel passed in is the single source. getParams takes
 * the cipher from it, and getEntityBytes calls buildUploadPayload, which hand-writes a JSON string
 * from its fields, then encrypts the UTF-8 bytes. The headers are fixed except X-INFO, which comes
 * from the context. parseResponse returns a ProcessResult holding only code, message and detail.
 */
package app.logistics.upload;

import android.content.Context;
import android.text.TextUtils;

import app.log.AppLogger;
import app.logistics.BaseRequest;
import app.logistics.util.LogisticsUtil;
import app.tts.DeviceUtil;
import app.tts.ErrorReporter;
import app.tts.InfoUtil;

import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransportUploadRequest extends BaseRequest {
    @Override
    public final byte[] getEntityBytes() {
        String data = this.buildUploadPayload();

        try {
            // Any failure on the UTF-8 path is reported through ErrorReporter, then retried with
            // the platform default charset. A throw from that second encryptData call escapes.
            return LogisticsUtil.encryptData(data.getBytes("utf-8"));
        } catch (Throwable e) {
            ErrorReporter.report(e, TransportUploadRequest.class.getSimpleName(), "getEntityBytes");
            return LogisticsUtil.encryptData(data.getBytes());
        }
    }

    /**
     * Unlike the track parser, this uses opt accessors, so a reply with errcode but no errmsg or
     * errdetail gives empty strings instead of throwing. Without errcode the code stays -1.
     */
    public static ProcessResult parseResult(String response) throws JSONException {
        int code = -1;
        String message = "";
        String detail = "";
        JSONObject root = new JSONObject(response);
        if (root.has("errcode")) {
            code = root.optInt("errcode");
            message = root.optString("errmsg");
            detail = root.optString("errdetail");
        }

        ProcessResult result = new ProcessResult();
        result.code = code;
        result.message = message;
        result.detail = detail;
        return result;
    }

    public TransportUploadRequest(Context context, TransportInfoParcel params) {
        super(context, params);
        // POST carries the encrypted body from getEntityBytes. Logging is always on for this
        // request.
        this.isPost = true;
        this.logEnabled = true;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        Map<String, String> header = new HashMap<>(8);
        header.put("Content-Type", "application/octet-stream");
        header.put("Accept-Encoding", "gzip");
        header.put("User-Agent", "AMAP_SDK_Android_Logistics_1.1.0");
        header.put("X-INFO", InfoUtil.getInfo(this.context));
        header.put("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "1.1.0", "logistics"));
        header.put("logversion", "2.1");
        return header;
    }

    @Override
    public final String getPath() {
        return "v1/logistics/transport/info/upload";
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> paramsMap = new HashMap<>(8);
        // The key comes from DeviceUtil, not from the transport info.
        paramsMap.put("key", DeviceUtil.getKey(this.context));
        TransportInfo transportInfo = ((TransportInfoParcel) this.params).getTransportInfo();
        paramsMap.put("cipher", transportInfo.cipher);
        // b64 is added only when the base class flag base64Enabled is set.
        if (this.base64Enabled) {
            paramsMap.put("b64", "1");
        }
        return paramsMap;
    }

    @Override
    public final Object parseResponse(String response) throws JSONException {
        return parseResult(response);
    }

    /**
     * Builds the JSON body of the upload request from the transport info.
     */
    public final String buildUploadPayload() {
        String trafficStatus = ((TransportInfoParcel) this.params).getTransportInfo().trafficStatus;
        // A missing, empty or literal "null" traffic status counts as absent and is omitted below.
        if (trafficStatus == null || trafficStatus.length() <= 0 || "null".equals(((TransportInfoParcel) this.params).getTransportInfo().trafficStatus)) {
            trafficStatus = "";
        }

        List<LatLng> points = ((TransportInfoParcel) this.params).getTransportInfo().points;
        boolean hasPoints = points != null && points.size() > 0;

        LatLng position = ((TransportInfoParcel) this.params).getTransportInfo().position;
        // With no position, the first route point stands in. For points [A, B] and no position, A
        // is sent as position.
        if (position == null && hasPoints) {
            position = ((TransportInfoParcel) this.params).getTransportInfo().points.get(0);
        }

        StringBuilder payload = new StringBuilder();
        payload.append("{").append("\"id\":\"").append(((TransportInfoParcel) this.params).getTransportInfo().transportId).append("\"");
        // pathID, tollCost and trafficLightCount are sent only alongside points, and as quoted
        // strings. orderStatus, direction, distance and duration are written as bare numbers.
        if (hasPoints) {
            payload.append(",\"points\":\"").append(LogisticsUtil.joinLatLngs(points)).append("\"");
            payload.append(",\"pathID\":\"").append(((TransportInfoParcel) this.params).getTransportInfo().pathId).append("\"");
            payload.append(",\"tollCost\":\"").append(((TransportInfoParcel) this.params).getTransportInfo().tollCost).append("\"");
            payload.append(",\"trafficLightCount\":\"").append(((TransportInfoParcel) this.params).getTransportInfo().trafficLightCount).append("\"");
        }

        if (!TextUtils.isEmpty(trafficStatus)) {
            payload.append(",\"trafficStatus\":\"").append(trafficStatus).append("\"");
        }
        // orderStatus, position and direction are written on every call.
        payload.append(",\"orderStatus\":").append(((TransportInfoParcel) this.params).getTransportInfo().orderStatus);
        payload.append(",\"position\":\"").append(LogisticsUtil.formatLatLng(position)).append("\"");
        if (!TextUtils.isEmpty(((TransportInfoParcel) this.params).getTransportInfo().userInfos)) {
            payload.append(",\"userInfos\":\"").append(((TransportInfoParcel) this.params).getTransportInfo().userInfos).append("\"");
        }

        payload.append(",\"direction\":").append(((TransportInfoParcel) this.params).getTransportInfo().direction);
        // A negative distance or duration leaves its key out entirely; zero is still sent.
        if (((TransportInfoParcel) this.params).getTransportInfo().distance >= 0) {
            payload.append(",\"distance\":").append(((TransportInfoParcel) this.params).getTransportInfo().distance);
        }

        if (((TransportInfoParcel) this.params).getTransportInfo().duration >= 0) {
            payload.append(",\"duration\":").append(((TransportInfoParcel) this.params).getTransportInfo().duration);
        }

        // The timestamp is the clock at build time, not TransportInfo.timestamp, so each call
        // yields a new value.
        Long timestamp = System.currentTimeMillis();
        payload.append(",\"timestamp\":").append(timestamp).append("}");
        String result = payload.toString();
        // The log line, with the path, timestamp and body, is built only when AppLogger.debug is
        // set.
        if (AppLogger.debug) {
            AppLogger.debug(this.getPath() + " upload: yawTime: " + timestamp + " " + result, this.logEnabled);
        }
        return result;
    }
}
