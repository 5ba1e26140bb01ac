// Stand-in for the app's push server (not to be had): working replacement, the app's frame protocol over TCP on 127.0.0.1.
package push;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The push server: frames are '[' length(u32) msgId(u16) body ']' with the bytes between the flags
 * escaped ([ → 5A 01, Z → 5A 02, ] → 5E 01, ^ → 5E 02) and length = body + 8. It takes logins
 * (0x2001: app id, socket id, BCD connect time, MAC), answers them (0x2002) and heartbeats
 * (0x2005 → 0x2006), sends pushes (0x3001: 32-byte push id + JSON) to a logged-in socket id and
 * records their acks (0x3002). A frame whose length does not match what arrived is dropped.
 */
public final class PushServer {

    public static final int LOGIN = 0x2001;
    public static final int LOGIN_RSP = 0x2002;
    public static final int HEARTBEAT = 0x2005;
    public static final int HEARTBEAT_RSP = 0x2006;
    public static final int PUSH = 0x3001;
    public static final int PUSH_ACK = 0x3002;
    /** The key the app makes its login MAC with: MD5("android" + key + connect time) in hex. */
    public static final String APP_KEY = "YOUR_PUSH_APP_KEY";

    /** One login frame as read. */
    public static final class Login {
        public final long appId;
        public final String socketId;
        public final String connectTime;
        public final String mac;
        public final boolean accepted;

        Login(long appId, String socketId, String connectTime, String mac, boolean accepted) {
            this.appId = appId;
            this.socketId = socketId;
            this.connectTime = connectTime;
            this.mac = mac;
            this.accepted = accepted;
        }
    }

    private final List<Login> logins = new CopyOnWriteArrayList<>();
    private final Map<String, Channel> drivers = new ConcurrentHashMap<>();
    private final Set<String> acks = ConcurrentHashMap.newKeySet();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger dropped = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private NioEventLoopGroup group;
    private Channel server;

    /** Starts on an ephemeral port of 127.0.0.1. */
    public void start() {
        start(0);
    }

    public void start(int port) {
        group = new NioEventLoopGroup(1);
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new FrameDecoder(), new Session());
                    }
                })
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)).syncUninterruptibly().channel();
    }

    public void stop() {
        server.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** Pushes a JSON message to the driver logged in with this socket id: its push id, or null if none is. */
    public String push(String socketId, String json) {
        Channel channel = drivers.get(socketId);
        if (channel == null || !channel.isActive()) {
            return null;
        }
        String pushId = UUID.randomUUID().toString().replace("-", "");
        byte[] body = (pushId + json).getBytes(StandardCharsets.UTF_8);
        channel.writeAndFlush(frame(PUSH, body));
        return pushId;
    }

    public boolean isConnected(String socketId) {
        Channel channel = drivers.get(socketId);
        return channel != null && channel.isActive();
    }

    /** Closes the driver's connection from the server's side. */
    public void drop(String socketId) {
        Channel channel = drivers.remove(socketId);
        if (channel != null) {
            channel.close().syncUninterruptibly();
        }
    }

    public List<Login> logins() {
        return logins;
    }

    public boolean acked(String pushId) {
        return acks.contains(pushId);
    }

    public int heartbeats() {
        return heartbeats.get();
    }

    /** Frames dropped because their length did not match. */
    public int droppedFrames() {
        return dropped.get();
    }

    // ---- frames ----

    /** Cuts '[' ... ']' frames, unescapes them and keeps those whose length matches: length, msgId, body. */
    private final class FrameDecoder extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            int begin = in.indexOf(in.readerIndex(), in.writerIndex(), (byte) '[');
            if (begin < 0) {
                in.skipBytes(in.readableBytes());
                return;
            }
            int end = in.indexOf(begin + 1, in.writerIndex(), (byte) ']');
            if (end < 0) {
                in.readerIndex(begin);
                return;
            }
            byte[] escaped = new byte[end - begin - 1];
            in.getBytes(begin + 1, escaped);
            in.readerIndex(end + 1);
            byte[] frame = unescape(escaped);
            if (frame.length < 6 || ByteBuffer.wrap(frame).getInt() != frame.length + 2) {
                dropped.incrementAndGet();
                return;
            }
            out.add(frame);
        }
    }

    private final class Session extends SimpleChannelInboundHandler<byte[]> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, byte[] frame) {
            ByteBuffer buffer = ByteBuffer.wrap(frame);
            buffer.getInt();
            int msgId = buffer.getShort() & 0xFFFF;
            if (msgId == LOGIN && buffer.remaining() == 4 + 32 + 7 + 32) {
                long appId = buffer.getInt() & 0xFFFFFFFFL;
                String socketId = text(buffer, 32);
                byte[] time = new byte[7];
                buffer.get(time);
                String connectTime = hex(time);
                String mac = text(buffer, 32);
                boolean accepted = !socketId.isEmpty() && mac.equals(md5Hex("android" + APP_KEY + connectTime));
                logins.add(new Login(appId, socketId, connectTime, mac, accepted));
                if (accepted) {
                    drivers.put(socketId, ctx.channel());
                }
                ctx.writeAndFlush(frame(LOGIN_RSP, ByteBuffer.allocate(5).put((byte) (accepted ? 0 : 1))
                        .putInt(random.nextInt()).array()));
            } else if (msgId == HEARTBEAT) {
                heartbeats.incrementAndGet();
                ctx.writeAndFlush(frame(HEARTBEAT_RSP, new byte[0]));
            } else if (msgId == PUSH_ACK && buffer.remaining() == 33) {
                acks.add(text(buffer, 32));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            drivers.values().remove(ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    static ByteBuf frame(int msgId, byte[] body) {
        byte[] content = ByteBuffer.allocate(6 + body.length).putInt(body.length + 8).putShort((short) msgId)
                .put(body).array();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('[');
        for (byte b : content) {
            if (b == '[' || b == 'Z') {
                out.write('Z');
                out.write(b == '[' ? 1 : 2);
            } else if (b == ']' || b == '^') {
                out.write('^');
                out.write(b == ']' ? 1 : 2);
            } else {
                out.write(b);
            }
        }
        out.write(']');
        return Unpooled.wrappedBuffer(out.toByteArray());
    }

    static byte[] unescape(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if ((in[i] == 'Z' || in[i] == '^') && i + 1 < in.length && (in[i + 1] == 1 || in[i + 1] == 2)) {
                out.write(in[i] == 'Z' ? (in[i + 1] == 1 ? '[' : 'Z') : (in[i + 1] == 1 ? ']' : '^'));
                i++;
            } else {
                out.write(in[i]);
            }
        }
        return out.toByteArray();
    }

    private static String text(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        int n = length;
        while (n > 0 && bytes[n - 1] == 0) {
            n--;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8).trim();
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xFF));
        }
        return s.toString();
    }

    static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
