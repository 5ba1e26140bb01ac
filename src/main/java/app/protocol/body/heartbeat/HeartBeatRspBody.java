/*
 * Empty heartbeat response body; it keeps the zero-length encoding and only renames toString.
 */
package app.protocol.body.heartbeat;

import app.protocol.body.EmptyBody;

public class HeartBeatRspBody extends EmptyBody {

    @Override
    public String toString() {
        return "HeartBeatRspBody{}";
    }
}
