/*
 * Turns a track-history query into an HTTP GET and its JSON reply into a HistoryQueryResponse. The
 * constructor marks the request as GET. getPath picks the order or vehicle endpoint from the
 * params' order type, and getParams passes the params object's own map through. parseResponse
 * delegates to the static parser, which builds a TrackRecord of segments, each holding its points,
 * only when the reply signals success.
 */
package app.logistics.track;

import android.content.Context;

import app.logistics.BaseRequest;
import app.logistics.util.LogisticsUtil;
import logistics.track2.TrackPoint;
import logistics.track2.TrackRecord;
import logistics.track2.TrackSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackQueryRequest extends BaseRequest {

    /**
     * Reads errcode, errmsg and the optional errdetail. When errcode is absent the response keeps
     * code -1 and an empty message and detail, so it never matches the success check below. If
     * errcode is present but errmsg is missing, getString throws JSONException to the caller.
     */
    public static HistoryQueryResponse parseTrackResponse(String response) throws JSONException {
        int code = -1;
        String message = "";
        String detail = "";
        JSONObject root = new JSONObject(response);
        if (root.has("errcode")) {
            code = root.getInt("errcode");
            message = root.getString("errmsg");
            if (root.has("errdetail")) {
                detail = root.getString("errdetail");
            }
        }

        HistoryQueryResponse historyQueryResponse = new HistoryQueryResponse();
        historyQueryResponse.code = code;
        historyQueryResponse.message = message;
        historyQueryResponse.detail = detail;
        // 10000 is the success code of the service
        if (code == 10000 && root.has("data")) {
            // record stays null unless data is a JSON object; any other data value is skipped
            // without error.
            JSONObject dataObject = root.optJSONObject("data");
            if (dataObject != null) {
                TrackRecord record = new TrackRecord();
                record.distance = dataObject.optLong("distance");
                record.duration = dataObject.optInt("duration");
                JSONArray tracksArray = dataObject.optJSONArray("tracks");
                if (tracksArray != null) {
                    int segmentCount = tracksArray.length();
                    // A missing or empty tracks array leaves record.segments unset, while distance
                    // and duration are still kept.
                    if (segmentCount > 0) {
                        List<TrackSegment> segments = new ArrayList<>();

                        for (int i = 0; i < segmentCount; ++i) {
                            TrackSegment segment = new TrackSegment();
                            // getJSONObject throws JSONException when an element is not an object,
                            // which aborts the whole parse. The points loop below instead skips
                            // such entries.
                            JSONObject segmentItem = tracksArray.getJSONObject(i);
                            if (segmentItem != null) {
                                segment.setDistance(segmentItem.optDouble("distance"));
                                JSONArray pointsArray = segmentItem.optJSONArray("points");
                                if (pointsArray != null) {
                                    int pointCount = pointsArray.length();
                                    if (pointCount > 0) {
                                        List<TrackPoint> trackPoints = new ArrayList<>();

                                        for (int j = 0; j < pointCount; ++j) {
                                            // Non-object entries are dropped, so a points array of
                                            // 5 with one bad entry yields 4 TrackPoints.
                                            JSONObject pointObject = pointsArray.optJSONObject(j);
                                            if (pointObject != null) {
                                                TrackPoint point = new TrackPoint();
                                                // location is a single string handed to
                                                // LogisticsUtil.parseLatLng, and locatetime becomes
                                                // the point time. Missing numeric fields come back
                                                // as NaN from optDouble and as 0 from optLong.
                                                point.setLocation(LogisticsUtil.parseLatLng(pointObject.optString("location")));
                                                point.setTime(pointObject.optLong("locatetime"));
                                                point.setSpeed(pointObject.optDouble("speed"));
                                                point.setDirection(pointObject.optDouble("direction"));
                                                point.setAccuracy(pointObject.optDouble("accuracy"));
                                                point.setHeight(pointObject.optDouble("height"));
                                                trackPoints.add(point);
                                            }
                                        }

                                        segment.setPoints(trackPoints);
                                    }
                                }

                                // A segment is added even when it has no points, carrying only its
                                // distance.
                                segments.add(segment);
                            }
                        }

                        record.segments = segments;
                    }
                }

                historyQueryResponse.record = record;
            }
        }

        return historyQueryResponse;
    }

    public TrackQueryRequest(Context context, TrackRequestParams params, boolean logging) {
        super(context, params);
        this.isPost = false;
        this.logEnabled = logging;
    }

    @Override
    public final String getPath() {
        // Order type 1, the constructor default in TrackRequestParams, selects the order track
        // path; any other value selects the vehicle track path.
        return ((TrackRequestParams) this.params).getOrderType() == 1 ? "v1/logistics/track/order" : "v1/logistics/track/vehicle";
    }

    @Override
    public final Map<String, String> getParams() {
        return ((TrackRequestParams) this.params).getParams();
    }

    @Override
    public final Object parseResponse(String response) throws JSONException {
        return parseTrackResponse(response);
    }
}
