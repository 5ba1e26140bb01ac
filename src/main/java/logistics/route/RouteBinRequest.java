/*
 * Builds the non-POST request that fetches route data for one order and parses the reply. Request
 * parameters come from RouteQueryParams: the device key, order id, SDK version and encoder
 * version. parseResult copies errcode, errmsg and errdetail into a RouteBinResult. Only when the
 * code is 10000 and the data field holds a JSON object does it convert that object with
 * LogisticsUtil.parseRouteData into a RouteBinData; otherwise result.data is left unset.
 */
package logistics.route;

import android.content.Context;

import app.logistics.BaseRequest;
import app.logistics.util.LogisticsUtil;
import app.tts.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询轨迹时，网络请求的封装
 */
public final class RouteBinRequest extends BaseRequest {
    public RouteBinRequest(Context context, RouteQueryParams param) {
        super(context, param);
        this.isPost = false;
        this.logEnabled = true;
    }

    @Override
    public final Object parseResponse(String response) throws JSONException {
        return RouteBinRequest.parseResult(response);
    }

    public static RouteBinResult parseResult(String response) throws JSONException {
        RouteBinResult result = new RouteBinResult();
        String detail = "";
        String message = "";
        int code = -1;

        JSONObject data = new JSONObject(response);
        // Without errcode the code stays -1, so the data branch below is skipped even if data is
        // present.
        if (data.has("errcode")) {
            code = data.optInt("errcode");
            message = data.optString("errmsg");
            if (data.has("errdetail")) {
                detail = data.optString("errdetail");
            }
        }

        result.code = code;
        result.message = message;
        result.detail = detail;

        // Data is read only for code 10000; any other code returns just the error fields.
        if (result.code == 10000) {
            // optString first checks that some data value exists. optJSONObject then returns null
            // when that value is not an object, for example a string or an array, and in that case
            // data stays unset.
            String dataStr = data.optString("data");
            if (!LogisticsUtil.isNullString(dataStr)) {
                JSONObject infos = data.optJSONObject("data");
                if (infos != null) {
                    RouteBinData routeData = LogisticsUtil.parseRouteData(infos);
                    result.data = routeData;
                }
            }
        }

        return result;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("key", DeviceUtil.getKey(context));
        // Values are copied from the params as they are; any field never set is put into the map
        // as null.
        params.put("orderID", ((RouteQueryParams) this.params).getOrderId());
        params.put("sdkVersion", ((RouteQueryParams) this.params).getSdkVersion());
        params.put("encoderVersion", ((RouteQueryParams) this.params).getEncoderVersion());

        return params;
    }

    @Override
    public final String getPath() {
        return "v1/logistics/transport/route/bin/get";
    }
}
