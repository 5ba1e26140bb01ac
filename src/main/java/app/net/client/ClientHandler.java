/*
 * Handles one client connection in the Netty pipeline. On activation it reports state 1 and sends
 * a login packet. On each inbound message it forwards the message text to the callback. For server
 * pushes (ID 0x3001) it writes an ack first, then hands the JSON to SystemMsgDispatcher on the
 * main thread. Idle events drive keep-alive: a write-idle period sends a heartbeat and a read-idle
 * period triggers a reconnect, while errors report state 0 and close the channel, and every
 * outbound packet is a PushMessage built from a PacketHeader with a message ID plus a MessageBody.
 */
package app.net.client;

import android.os.Handler;
import android.os.Looper;

import app.net.packet.PacketHeader;
import app.net.packet.SystemMsgDispatcher;
import app.net.codec.PushMessage;
import push.client.NettyClient;
import app.net.packet.login.LoginReqBody;
import app.util3.SpUtils;
import app.codec.HashUtil;
import app.codec.HexDecoder;
import app.protocol.body.MessageBody;
import app.protocol.body.heartbeat.HeartBeatReqBody;
import app.protocol.body.push.JsonBody;
import app.protocol.body.push.PublishRspBody;
import app.protocol.text.StringCodec;

import com.android.pairtaxi.driver.app.AppApplication;

import timber.log.Timber;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClientHandler extends ChannelInboundHandlerAdapter {

    /**
     * Receives connection state changes and the text of every inbound message; NettyClient passes
     * in its own callback when it builds the pipeline.
     */
    public ConnectionCallback callback;

    public ClientHandler(ConnectionCallback callback) {
        this.callback = callback;
    }

    public final MessageBody heartbeatBody() {
        return new HeartBeatReqBody();
    }

    public final MessageBody loginBody() {
        LoginReqBody loginReqBody = new LoginReqBody();
        loginReqBody.setAppId(0L); // 应用ID（占位）
        // The terminal ID is read from shared preferences under SOCKET_ID and converted to the
        // 32-byte field that LoginReqBody reads.
        String SOCKET_ID = SpUtils.getString(AppApplication.getInstance(), "SOCKET_ID");
        loginReqBody.setSocketId(StringCodec.toFixedBytes(SOCKET_ID, 32));  // 终端ID，32 字节
        // connectTime is computed once and used both for the 7-byte field and for the MAC text, so
        // the two always describe the same moment.
        String connectTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        loginReqBody.setConnectTime(HexDecoder.decode(connectTime));// 连接创建时间，7 字节
        // The MAC input is the platform tag, the app key and the timestamp, joined in that order;
        // changing any part or the order changes the digest.
        String sourceText = "android" + "YOUR_PUSH_APP_KEY" + connectTime;
        String mac = HashUtil.digestHex(sourceText); // 摘要
        loginReqBody.setMac(StringCodec.toFixedBytes(mac, 32));
        return loginReqBody;
    }

    public MessageBody ackBody(byte[] pushId) {
        PublishRspBody publishRspBody = new PublishRspBody();
        publishRspBody.setPushId(pushId);
        // Result 0 is the only value this client sends in an ack.
        publishRspBody.setResult((byte) 0);
        return publishRspBody;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // State 1 is reported as soon as TCP connects, before the server has answered the login.
        callback.onState(1);
        sendLogin(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Timber.d("NettyClientMsg channelInactive");
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        Timber.v("NettyClientMsg channelRead");
        // Every inbound object, push or not, reaches the callback as its toString() text.
        callback.onMessage(msg.toString());
        if (msg instanceof PushMessage) {
            PushMessage packet = (PushMessage) msg;
            if (packet.getHeader().getMsgId() == 0x3001 /* 服务端推送的消息 */) {
                JsonBody responseBody = (JsonBody) packet.getBody();
                // The ack for a push is written before the JSON is dispatched, so it goes out
                // whatever dispatch later does.
                sendAck(ctx, responseBody.getPushId());
                String jsonStr = StringCodec.decodeUtf8(responseBody.getJson());
                Timber.d(jsonStr);
                // Dispatch is posted to the Android main thread rather than run on the Netty event
                // loop, so SystemMsgDispatcher's static lastUid is updated on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> SystemMsgDispatcher.dispatch(jsonStr));
            }
            Timber.v("NettyClientMsg 消息ID:" + packet.getHeader().getMsgId());
        }
    }

    public final void sendLogin(ChannelHandlerContext ctx) {
        // Login goes out under message ID 0x2001 with a body built fresh on each call, so each
        // login carries a new connectTime and MAC.
        PacketHeader header = PacketHeader.create(0x2001);
        PushMessage message = new PushMessage();
        message.setHeader(header);
        message.setBody(loginBody());
        Timber.v("NettyClientMsg 客户端准备发送的数据包：" + message.toString());
        ctx.writeAndFlush(message);

    }

    public final void sendAck(ChannelHandlerContext ctx, byte[] pushId) {
        // Acks use ID 0x3002 and echo the push ID taken from the 0x3001 message.
        PacketHeader header = PacketHeader.create(0x3002);
        PushMessage message = new PushMessage();
        message.setHeader(header);
        message.setBody(ackBody(pushId));
        Timber.v("NettyClientMsg 客户端准备发送的数据包：" + message.toString());
        ctx.writeAndFlush(message);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Timber.d("NettyClientMsg exceptionCaught");
        // Closing the channel completes closeFuture in NettyClient.connect, whose finally block
        // then runs the reconnect path.
        callback.onState(0);
        cause.printStackTrace();
        ctx.close();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            // WRITER_IDLE fires after writeIdleSeconds (30 s) without any outbound write, so a
            // heartbeat with ID 0x2005 is sent; acks and logins also reset that timer.
            if (event.state() == IdleState.WRITER_IDLE) {
                PacketHeader header = PacketHeader.create(0x2005);
                PushMessage message = new PushMessage();
                message.setHeader(header);
                message.setBody(heartbeatBody());
                Timber.v("NettyClientMsg &&&&&&socket:发心跳包：" + message.toString());
                ctx.writeAndFlush(message);
            } else if (event.state() == IdleState.READER_IDLE) {
                Timber.v("NettyClientMsg &&&&&&socket:超过设置的接收心跳包时间，需要重连");
                // The reconnect goes through the instance returned by
                // push.client.NettyClient.getInstance, not through a reference held by this
                // handler.
                NettyClient.getInstance(AppApplication.getInstance()).reconnectOnReadTimeout();
            }
        }
    }
}
