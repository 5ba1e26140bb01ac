/*
 * Static table mapping each message id to the body class that the packet decoder instantiates for
 * it; ids missing from it are decoded as ByteBody instead.
 */
package app.net.codec;

import app.protocol.body.EmptyBody;
import app.protocol.body.MessageBody;
import app.protocol.body.heartbeat.HeartBeatReqBody;
import app.protocol.body.heartbeat.HeartBeatRspBody;
import app.protocol.body.login.LoginBody;
import app.protocol.body.login.LoginRspBody;
import app.protocol.body.login.LogoutBody;
import app.protocol.body.push.JsonBody;
import app.protocol.body.push.PublishRspBody;

import java.util.HashMap;
import java.util.Map;

public class BodyTypes {

  // msgId -> body class
  public static final Map<Integer, Class<? extends MessageBody>> bodyTypes = new HashMap<>(20);
  static {
    // The decoder creates these classes with Class.newInstance, so each one needs an accessible
    // no-argument constructor; a repeated id here would overwrite the earlier entry.
    bodyTypes.put(8193, LoginBody.class);
    bodyTypes.put(8194, LoginRspBody.class);
    bodyTypes.put(8195, LogoutBody.class);
    bodyTypes.put(8196, EmptyBody.class);
    bodyTypes.put(8197, HeartBeatReqBody.class);
    bodyTypes.put(8198, HeartBeatRspBody.class);
    bodyTypes.put(12289, JsonBody.class);
    bodyTypes.put(12290, PublishRspBody.class);
  }

}
