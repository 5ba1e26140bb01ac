/*
 * Sends a vehicle batch as a JSON POST to "v1/logistics/data/vehicle". The constructor hands the
 * VehicleUpload to BaseRequest as params. getEntityBytes reads the params back, serializes them
 * through VehicleUploadData.toString and encodes the text as UTF-8. getParams adds a "key" entry
 * from DeviceUtil.getKey, and parseResponse turns the reply into an ApiResponse through
 * parseApiResponse.
 */
package logistics.vehicle;

import android.content.Context;

import app.tts.ErrorReporter;
import app.tts.DeviceUtil;
import app.logistics.util.LogisticsUtil;

import app.logistics.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VehicleUploadRequest extends BaseRequest {
    @Override
    public final Object parseResponse(String str) throws JSONException {
        return parseApiResponse(str);
    }

    public VehicleUploadRequest(Context context, VehicleUpload vehicleUpload) {
        super(context, vehicleUpload);
        // isPost and sendJson are set after super returns, so their values are in place once the
        // constructor has finished.
        this.isPost = true;
        this.sendJson = true;
    }

    @Override
    public final byte[] getEntityBytes() {
        try {
            // The cast relies on params being the VehicleUpload passed to the constructor. A
            // ClassCastException, or a null from getData, goes to the catch below, is reported and
            // gives a null body.
            String vehicleUploadData = ((VehicleUpload) this.params).getData().toString();
            // A null string from toString means an empty batch or a failed serialization, and no
            // body is sent.
            if (LogisticsUtil.isNullString(vehicleUploadData)) {
                return null;
            }
            return vehicleUploadData.getBytes("utf-8");
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, VehicleUploadRequest.class.getSimpleName(), "getEntityBytes");
            return null;
        }
    }

    @Override
    public final Map<String, String> getRequestHead() {
        Map<String, String> hashMap = new HashMap<>(8);
        hashMap.put("Content-Type", "application/json;charset=UTF-8");
        return hashMap;
    }

    @Override
    public final String getPath() {
        return "v1/logistics/data/vehicle";
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> hashMap = new HashMap<>(8);
        hashMap.put("key", DeviceUtil.getKey(this.context));
        return hashMap;
    }

    // Without an "errcode" entry the code stays -1 and the texts stay empty.
    public static ApiResponse parseApiResponse(String str) throws JSONException {
        int errorCode = -1;
        String errorMessage = "";
        String errorDetail = errorMessage;
        // Text that is not a JSON object throws JSONException here. It is not caught, so it leaves
        // parseResponse.
        JSONObject jsonObject = new JSONObject(str);
        if (jsonObject.has("errcode")) {
            // optInt gives 0 when errcode is present but not numeric. Missing errmsg or errdetail
            // come back as empty strings, so {"errcode":0} gives code 0 with both texts empty.
            errorCode = jsonObject.optInt("errcode");
            errorMessage = jsonObject.optString("errmsg");
            errorDetail = jsonObject.optString("errdetail");
        }
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.errorCode = errorCode;
        apiResponse.errorMessage = errorMessage;
        apiResponse.errorDetail = errorDetail;
        return apiResponse;
    }
}
