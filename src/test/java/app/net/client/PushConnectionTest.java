/*
 * Runs the push client, a NettyClient singleton, against a local PushServer whose host and port go
 * in system properties. setUp stores the socket id, registers for EventBus events, connects and
 * waits until the server sees the login, so each test starts logged in. Pushed messages come back
 * as MessageEvents, recorded along with whether each arrived on the main thread. await keeps the
 * main looper running so those posts are delivered.
 */
package app.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util3.SpUtils;
import common.event.MessageEvent;
import io.netty.handler.timeout.IdleStateEvent;
import push.PushServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The push connection as IndexActivity starts it and logout stops it, against the push server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    /** Marker bytes in the socket id: the login frame only keeps its length when they are escaped. */
    private static final String SOCKET_ID = "drv^Z[13800000001]";

    private final PushServer server = new PushServer();
    private final List<MessageEvent> events = new CopyOnWriteArrayList<>();
    private final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
    private push.client.NettyClient client;

    @Before
    public void setUp() {
        server.start();
        System.setProperty("hosts.push.host", server.host());
        System.setProperty("hosts.push.port", String.valueOf(server.port()));
        // Stored before connect, since the login frame carries this id.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "SOCKET_ID", SOCKET_ID);
        // Registered before connecting so no event from the first frames is missed.
        EventBus.getDefault().register(this);
        client = push.client.NettyClient.getInstance(RuntimeEnvironment.getApplication());
        client.connect();
        await(() -> server.isConnected(SOCKET_ID));
    }

    @After
    public void tearDown() {
        client.disconnect();
        // Clearing the singleton makes the next test's getInstance build a fresh client.
        push.client.NettyClient.instance = null;
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("hosts.push.host");
        System.clearProperty("hosts.push.port");
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
        onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
    }

    @Test
    public void logsInWithSocketIdAndMacKeepsAliveAndAcksAPush() {
        PushServer.Login login = server.logins().get(0);
        assertEquals(SOCKET_ID, login.socketId);
        assertEquals(32, login.mac.length());
        assertTrue(login.accepted);

        // A writer-idle event makes the client send one heartbeat.
        client.connection.channel.pipeline().fireUserEventTriggered(IdleStateEvent.WRITER_IDLE_STATE_EVENT);
        await(() -> server.heartbeats() == 1);

        String json = "{\"uid\":\"u-ack\",\"msgType\":\"MSG_SYSTEM\",\"data\":{\"title\":\"[通知] ^_^\",\"detail\":\"Z\","
                + "\"param\":{\"type\":\"0\",\"pushId\":123,\"recDate\":1700000000000,\"displayType\":\"POPUP\"}}}";
        String pushId = server.push(SOCKET_ID, json);
        assertNotNull(pushId);
        // Both the server's ack of that push id and the EventBus delivery are awaited.
        await(() -> server.acked(pushId) && !events.isEmpty());
        MessageEvent event = events.get(0);
        assertEquals("INSERT_SYSTEM_MSG", event.getMessage());
        // The second payload is the raw JSON as pushed, the third is "1", and the fourth is the
        // pushId as a long, 123L.
        assertEquals(json, event.getSecondParam());
        assertEquals("1", event.getThirdParam());
        assertEquals(123L, event.getFourthParam());
        assertTrue(onMainThread.get(0));
        // The server dropped no frame from this client.
        assertEquals(0, server.droppedFrames());
    }

    @Test
    public void reconnectsAfterADropAndAReadTimeoutUntilDisconnected() throws Exception {
        server.drop(SOCKET_ID);
        // A dropped connection brings a second login without any call from the test.
        await(() -> server.logins().size() == 2 && server.isConnected(SOCKET_ID));

        // A reader-idle event makes the client reconnect, giving a third login.
        client.connection.channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
        await(() -> server.logins().size() == 3 && server.isConnected(SOCKET_ID));

        client.disconnect();
        await(() -> !server.isConnected(SOCKET_ID));
        // Gives any stray reconnect 300 ms to show up; none should come after disconnect.
        Thread.sleep(300);
        assertEquals(3, server.logins().size());
        assertFalse(client.connection.isConnected());
    }

    /**
     * Polls every 20 ms for up to 5 s of wall time, idling the main looper so posted events reach
     * onEvent. A last idle after success runs anything the final step posted.
     */
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
