package app.logistics.track;

import logistics.track2.TrackRecord;

/**
 * The answer to a history track query: the server's code (10000 = found), message, detail and
 * the track.
 */
public final class HistoryQueryResponse {
    public int code;
    public String message;
    public String detail;
    public TrackRecord record;
}
