/*
 * Empty heartbeat request body; it keeps the zero-length encoding and only renames toString.
 */
package app.protocol.body.heartbeat;

import app.protocol.body.EmptyBody;

public class HeartBeatReqBody extends EmptyBody {

    @Override
    public String toString() {
        return "HeartBeatReqBody{}";
    }
}
