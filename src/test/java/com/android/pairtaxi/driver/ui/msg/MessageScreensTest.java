/*
 * Tests the message centre (MsgActivity with a stored-push tab and a server tab), the message
 * detail screen and MessageActivity's local list. setUp starts a BackendServer, creates the
 * message table, signs in over plain OkHttp to get a real token, then stores the user and the
 * token header. It also registers this object on EventBus, so the strings of posted MessageEvents
 * pile up in events. Pushes are written straight into the message repository in the shape store
 * describes. Screens open through open, so tearDown can destroy every one. Lists are laid out on a
 * fixed 1080x1920 frame before their rows are read.
 */
package com.android.pairtaxi.driver.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.MessageBean;
import app.data.Repositories;
import app.data.UserSessionHelper;
import app.message.bean.SendMessageBean;
import app.msg.fragment.ApiMsgFragment;
import app.msg.fragment.DbMsgFragment;
import backend.BackendServer;
import common.event.MessageEvent;

import com.android.httplib.http.response.authbean.LoginBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.msg.activity.MessageActivity;
import com.android.pairtaxi.driver.ui.msg.activity.MessageDetailActivity;
import com.android.pairtaxi.driver.ui.msg.activity.MsgActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The message centre, its detail screen and the local message list, on stored pushes and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    private static final String PHONE = "13800000001";
    /**
     * Fixed base time; store calls add whole seconds to it so newest-first order is predictable.
     */
    private static final long NOW = 1_700_000_000_000L;

    private final BackendServer server = new BackendServer();
    private final List<String> events = new ArrayList<>();
    /**
     * Every controller built by open, destroyed in tearDown before the server stops.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("hosts.backend", server.url());
        // The table must exist before store inserts rows or any screen reads them.
        Repositories.getInstance().getMessageRepository().createTable();
        UserSessionHelper.clearUser();
        // signIn returns the response's data object as JSON, which carries the token used for the
        // header below.
        LoginBean login = new Gson().fromJson(signIn(), LoginBean.class);
        UserSessionHelper.insertUser(UserSessionHelper.fillUser(login, null, 0, "sock"));
        EasyConfig.getInstance().addHeader("x-me-token", login.getToken());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        opened.forEach(ActivityController::destroy);
        EventBus.getDefault().unregister(this);
        System.clearProperty("hosts.backend");
        server.stop();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void messageCentreListsStoredPushesNewestFirstAndTheServersList() {
        // Twelve pushes at NOW+1s through NOW+12s, so 推送12 is newest and 推送1 oldest.
        for (int i = 1; i <= 12; i++) {
            store(PHONE, "推送" + i, NOW + i * 1000L, false);
        }
        // A row for another mobile; it is not counted in this driver's list.
        store("13800000002", "别人的", NOW + 99_000L, false);
        MsgActivity activity = open(MsgActivity.class, null);
        idle();
        assertEquals("推送消息", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("系统消息", activity.tabLayout.getTabAt(1).getText().toString());

        DbMsgFragment stored = (DbMsgFragment) activity.pagerAdapter.getItem(0);
        // The first page holds 10 of this driver's 12 rows.
        assertEquals(10, stored.adapter.getData().size());
        assertEquals(List.of("推送12", "推送11", "推送10"), titlesShown(stored.recyclerView, 3));
        // Opening the list sets status 1 only on rows whose content is this driver's mobile; the
        // other driver's row stays at 0.
        for (MessageBean row : Repositories.getInstance().getMessageRepository().loadAll()) {
            assertEquals(row.getContent().equals(PHONE) ? 1 : 0, row.getStatus());
        }
        // Loading more brings in the remaining two, the last being the oldest at NOW+1000.
        stored.onLoadMore(stored.refreshLayout);
        assertEquals(12, stored.adapter.getData().size());
        assertEquals(NOW + 1000L, stored.adapter.getData().get(11).getTimestamp());

        activity.viewPager.setCurrentItem(1);
        ApiMsgFragment api = (ApiMsgFragment) activity.pagerAdapter.getItem(1);
        await(() -> api.adapter != null);
        // The server tab's first page has 20 items, a pinned one ahead of the newest.
        assertEquals(20, api.adapter.getData().size());
        assertEquals("车辆年检集中办理通知", api.adapter.getData().get(0).getTitle()); // pinned
        assertEquals("车辆消毒规范", api.adapter.getData().get(1).getTitle()); // newest
        api.onLoadMore(api.refreshLayout);
        // The next server page adds 2, for 22 in all.
        await(() -> api.adapter.getData().size() == 22);
        assertEquals("春运期间机场运力调度安排", api.adapter.getData().get(21).getTitle());
    }

    @Test
    public void aRefreshAfterAFailedFirstPageStopsSpinning() {
        // Port 1 refuses connections, so the first server page fails and a toast is shown.
        System.setProperty("hosts.backend", "http://127.0.0.1:1");
        MsgActivity centre = open(MsgActivity.class, null);
        centre.viewPager.setCurrentItem(1);
        ApiMsgFragment api = (ApiMsgFragment) centre.pagerAdapter.getItem(1);
        await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        // The real server is restored before the manual refresh, so this refresh succeeds.
        System.setProperty("hosts.backend", server.url());
        api.refreshLayout.autoRefresh();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        await(() -> api.adapter != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        // After a failed first page followed by a good refresh, the spinner must have stopped.
        assertFalse(api.refreshLayout.isRefreshing());
    }

    @Test
    public void aRowOpensTheDetailAndReadingTheLastUnreadClearsTheDot() {
        store(PHONE, "停运通知", NOW, false);
        MsgActivity centre = open(MsgActivity.class, null);
        idle();
        DbMsgFragment stored = (DbMsgFragment) centre.pagerAdapter.getItem(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        stored.recyclerView.getChildAt(0).findViewById(R.id.rl_msg_item).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The row is marked read as soon as it is clicked, before the detail screen opens.
        assertTrue(Repositories.getInstance().getMessageRepository().loadAll().get(0).getRead());

        MessageDetailActivity detail = open(MessageDetailActivity.class, intent);
        assertEquals("停运通知", detail.titleView.getText().toString());
        assertEquals("停运通知的内容", detail.contentView.getText().toString());
        // Reading the only unread push posts MSG_ALLREADED exactly once.
        assertEquals(List.of("MSG_ALLREADED"), events);

        centre.viewPager.setCurrentItem(1);
        ApiMsgFragment api = (ApiMsgFragment) centre.pagerAdapter.getItem(1);
        await(() -> api.adapter != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The second server row carries id 1022; the detail screen loads its title and content
        // from the server by that id.
        api.recyclerView.getChildAt(1).findViewById(R.id.rl_msg_item).performClick();
        intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(1022L, intent.getLongExtra("msgId", 0));
        MessageDetailActivity fromServer = open(MessageDetailActivity.class, intent);
        await(() -> "车辆消毒规范".contentEquals(fromServer.titleView.getText()));
        assertEquals("车辆消毒规范，详情请见公司通知。", fromServer.contentView.getText().toString());
    }

    @Test
    public void storedListKeepsAnInsertedRowAfterARefresh() {
        store(PHONE, "旧消息", NOW, false);
        DbMsgFragment stored = (DbMsgFragment) open(MsgActivity.class, null).pagerAdapter.getItem(0);
        idle();
        store(PHONE, "新消息", NOW + 5000L, false);
        // The MSG_INSERTED event plus a refresh must leave the new row above the old one, not drop
        // it.
        EventBus.getDefault().post(new MessageEvent("MSG_INSERTED"));
        stored.onRefresh(stored.refreshLayout);
        idle();
        assertEquals(List.of("新消息", "旧消息"), titlesShown(stored.recyclerView, 2));
    }

    @Test
    public void detailWithoutAMessageSaysSoAndCloses() {
        // With no intent the detail screen shows a toast and finishes during setup.
        MessageDetailActivity detail = open(MessageDetailActivity.class, null);
        assertTrue(detail.isFinishing());
        assertEquals("消息不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageActivityTakesInsertedRowsAtTheTop() {
        store(PHONE, "旧消息", NOW, false);
        MessageActivity activity = open(MessageActivity.class, null);
        idle();
        assertEquals(List.of("旧消息"), titlesShown(activity.recyclerView, 1));

        store(PHONE, "新消息", NOW + 5000L, false);
        EventBus.getDefault().post(new MessageEvent("MSG_INSERTED"));
        idle();
        assertEquals(2, activity.adapter.getData().size());
        assertEquals(List.of("新消息", "旧消息"), titlesShown(activity.recyclerView, 2));
        // No stored row is left with LOADED = 0 once the insert event has been handled.
        assertNull(Repositories.getInstance().getMessageRepository()
                .queryRaw("where T.LOADED = 0", new String[0]).stream().findFirst().orElse(null));
    }

    @Test
    public void messageActivityKeepsAnInsertedRowAfterARefresh() {
        store(PHONE, "旧消息", NOW, false);
        MessageActivity activity = open(MessageActivity.class, null);
        store(PHONE, "新消息", NOW + 5000L, false);
        EventBus.getDefault().post(new MessageEvent("MSG_INSERTED"));
        activity.onRefresh(activity.refreshLayout);
        idle();
        assertEquals(List.of("新消息", "旧消息"), titlesShown(activity.recyclerView, 2));
    }

    // ---- helpers ----

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A stored push as IndexActivity stores it: the whole JSON in title, the driver's mobile in content. */
    private static void store(String mobile, String title, long timestamp, boolean read) {
        SendMessageBean.MessageData data = new SendMessageBean.MessageData();
        data.setTitle(title);
        data.setDetail(title + "的内容");
        data.setTime(timestamp);
        SendMessageBean push = new SendMessageBean();
        push.setMsgType("MSG_SYSTEM");
        push.setData(data);
        MessageBean row = new MessageBean(null, mobile, null, "MSG_SYSTEM", new Gson().toJson(push), timestamp,
                "1", 0, 0, read, 0);
        Repositories.getInstance().getMessageRepository().insert(row);
    }

    /**
     * Children exist only after measure and layout; count must not exceed the laid-out rows, or
     * getChildAt returns null and the lookup throws.
     */
    private static List<String> titlesShown(RecyclerView list, int count) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_msg_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Requests a code, then logs in with the code the server issued for PHONE, returning the data
     * object as a JSON string.
     */
    private String signIn() throws Exception {
        OkHttpClient client = new OkHttpClient();
        post(client, "/auth/dGetCodeV3", "{\"phone\":\"" + PHONE + "\"}");
        JsonObject answer = post(client, "/auth/dLogin",
                "{\"phone\":\"" + PHONE + "\",\"code\":\"" + server.codeFor(PHONE) + "\",\"socketId\":\"sock\"}");
        return answer.get("data").toString();
    }

    private JsonObject post(OkHttpClient client, String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        // The body must be a JSON object, otherwise getAsJsonObject throws.
        return JsonParser.parseString(client.newCall(request).execute().body().string()).getAsJsonObject();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 5 wall-clock seconds, idling the main looper each time so UI
     * callbacks of background work run. The final idle runs work posted just as the condition
     * turned true.
     */
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > deadline);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
