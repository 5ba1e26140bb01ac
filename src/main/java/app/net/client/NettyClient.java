/*
 * Keeps one TCP link to host:port alive with Netty and rebuilds it after a loss.
 * startConnectThread starts a background thread that calls connect. connect builds a fresh event
 * loop group and pipeline (idle timer, PacketEncoder, PacketDecoder, ClientHandler) and blocks
 * that thread until the channel closes. On close or failure the finally block reports state 0,
 * shuts the group down and calls reconnectIfNeeded, which sleeps a random backoff and starts a new
 * connect thread while autoReconnect is set and retries remain. disconnect and
 * reconnectOnReadTimeout both end the link by shutting the group down, differing in the
 * autoReconnect value they leave.
 */
package app.net.client;

import android.os.SystemClock;

import app.net.codec.PacketDecoder;
import app.net.codec.PacketEncoder;

import timber.log.Timber;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("AlibabaAvoidManuallyCreateThread")
public class NettyClient {

    public String host;

    public static final Integer CONNECT_TIMEOUT_MS = 20000;

    /**
     * Static, so the retry budget is shared by every NettyClient instance; each reconnect attempt
     * takes one and startConnectThread refills it.
     */
    public static int reconnectRetries = Integer.MAX_VALUE;

    /**
     * Volatile because these flags are written on the connect thread and in Netty's listener and
     * read from other threads.
     */
    public volatile boolean autoReconnect = true;
    public volatile boolean connected = false;
    public volatile boolean connecting = false;

    public Channel channel;
    /**
     * Must be set through setCallback before connect, since the pipeline hands it to ClientHandler
     * and the finally block calls it.
     */
    public ConnectionCallback callback;

    public EventLoopGroup group;

    /**
     * The 10 s start value is never slept on, because nextBackoffMs overwrites it before every
     * sleep.
     */
    public long backoffMs = 1000 * 10; // 默认 10s

    public final int readIdleSeconds = 100;  // 读空闲时间  100s-3~4个心跳周期

    public final int writeIdleSeconds = 30;   // 写空闲时间  30s-1个心跳周期

    public int port;

    public NettyClient(String address, int port) {
        this.host = address;
        this.port = port;
    }

    public void startConnectThread() {
        // A call made while an attempt is in progress or the link is up starts no new thread.
        if (connecting || connected) {
            return;
        }
        new Thread("sample-client-Netty-msg") {
            @Override
            public void run() {
                super.run();
                // A manual start re-enables reconnects and refills the retry budget that
                // disconnect or earlier attempts used up.
                autoReconnect = true;
                reconnectRetries = Integer.MAX_VALUE;
                connect();
            }
        }.start();
    }

    /**
     * Synchronized, so a connect started by reconnectIfNeeded waits until the previous connect
     * call, still in its finally block, has returned.
     */
    public final synchronized void connect() {
        if (connected) {
            return;
        }
        connecting = true;
        // A new group is built per attempt because the finally block shuts the previous one down.
        group = new NioEventLoopGroup();
        Bootstrap bootstrap = new Bootstrap().group(group)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) {
                        // 读空闲 100s、写空闲 30s 时触发 IdleStateEvent
                        ch.pipeline().addLast("ping", new IdleStateHandler(readIdleSeconds, writeIdleSeconds, 0, TimeUnit.SECONDS));
                        ch.pipeline().addLast(new PacketEncoder());
                        ch.pipeline().addLast(new PacketDecoder());
                        ch.pipeline().addLast(new ClientHandler(callback));
                    }
                });

        ChannelFuture future = null;
        try {
            // sync() throws if the connect fails or exceeds the 20 s timeout, skipping to catch
            // and then finally.
            future = bootstrap.connect(host, port)
                    .addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture channelFuture) {
                            // connected is set only on success; connecting is cleared in both
                            // cases, after which startConnectThread may start a new attempt.
                            if (channelFuture.isSuccess()) {
                                connected = true;
                                channel = channelFuture.channel();
                            } else {
                                Timber.d("NettyClientMsg 连接失败");
                                connected = false;
                            }
                            connecting = false;
                        }
                    }).sync();
            // Blocks this thread for the whole life of the connection, returning once the channel
            // is closed by an error, disconnect or read timeout.
            future.channel().closeFuture().sync();
            Timber.d("NettyClientMsg 断开连接");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connected = false;
            callback.onState(0);
            if (null != future) {
                if (future.channel() != null && future.channel().isOpen()) {
                    future.channel().close();
                }
            }
            group.shutdownGracefully();
            // Runs on this same connect thread, so the backoff sleep happens before connect
            // returns.
            reconnectIfNeeded();
        }
    }

    public void disconnect() {
        Timber.d("NettyClientMsg disconnect");
        // Cleared before the shutdown so that reconnectIfNeeded, reached from connect's finally
        // block, returns without retrying.
        this.autoReconnect = false;
        group.shutdownGracefully();
    }

    public boolean isConnected() {
        return this.connected;
    }

    public long nextBackoffMs() {
        // Math.random() is in [0, 1), so the sleep ranges from 0 to just under 60000 ms; for
        // example 0.25 gives 15000 ms.
        backoffMs = (long) (Math.random() * 1000 * 60); // 1min 内随机
        Timber.d("NettyClientMsg 休眠:" + backoffMs);
        return backoffMs;
    }

    public final void reconnectIfNeeded() {
        Timber.d("NettyClientMsg reconnect");
        // No retry when reconnects are off, the budget is spent, or the link is already up.
        if (!autoReconnect || reconnectRetries <= 0 || connected)
            return;
        reconnectRetries--;
        SystemClock.sleep(nextBackoffMs());
        // The same conditions are checked again after the sleep, since disconnect or another
        // connect may have changed them meanwhile.
        if (autoReconnect && reconnectRetries > 0 && !connected) {
            Timber.d("NettyClientMsg 重新连接");
            new Thread("sample-client-Netty-msg") {
                @Override
                public void run() {
                    super.run();
                    connect();
                }
            }.start();
        }
    }

    public void reconnectOnReadTimeout() {
        Timber.d("NettyClientMsg reconnectWithReadDataFromServerOverTime");
        // Set true so that the close caused by the shutdown goes through the reconnect path.
        autoReconnect = true;
        group.shutdownGracefully();
    }

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

}
