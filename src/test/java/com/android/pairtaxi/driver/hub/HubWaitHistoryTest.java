/*
 * Drives the hub-wait history screen against the signed-in backend. The tests check the last-week
 * summary header, the record rows and the virtual rows that stand for days between records,
 * opening a record's detail, paging with load-more, refreshing back to the first list, and
 * retrying a load-more that failed. Each test builds a fresh activity and waits for the list's
 * adapter, which is set only once the first answer has arrived. The private helpers turn a
 * screen's rows into comparable day strings.
 */
package com.android.pairtaxi.driver.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hub.activity.BriteLioDetailActivity;
import com.android.pairtaxi.driver.ui.hub.activity.BriteLioHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import app.hub.wait.history.adapter.BriteLioHistoryAdapter;

/** Hub-wait history: last week's header, the month's records with the days between, a record's detail. */
@RunWith(RobolectricTestRunner.class)
public class HubWaitHistoryTest {

    @Rule
    public final SignedInBackend backend = new SignedInBackend("13800000001");

    @Test
    public void lastWeekThenTheNewestMonthsRecordsWithTheEmptyDaysBetween() {
        BriteLioHistoryActivity activity = Robolectric.buildActivity(BriteLioHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_hubwaithistory);
        // The adapter is attached only after the first answer arrives, so its presence marks the
        // first load as done.
        SignedInBackend.await(() -> list.getAdapter() != null);
        BriteLioHistoryAdapter adapter = (BriteLioHistoryAdapter) list.getAdapter();

        // The header range runs from seven days ago to yesterday: a run on day 10 of a month
        // expects day 3 through day 9, the second add moving the calendar on by 6.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -7);
        String from = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 6);
        String to = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(from + " 至 " + to, ((TextView) activity.findViewById(R.id.tv_totalDesc)).getText().toString());
        assertEquals("260分钟", ((TextView) activity.findViewById(R.id.tv_total_wait_time)).getText().toString());
        assertEquals("72分钟", ((TextView) activity.findViewById(R.id.tv_total_save_time)).getText().toString());

        List<BriteLioHistoryListBean> rows = adapter.getData();
        // Virtual rows carry no record, so the first non-virtual row is the newest record.
        BriteLioHistoryListBean newest = rows.stream().filter(r -> !r.isVirtual()).findFirst().get();
        assertEquals("成都东站", newest.getBoardName());
        // the days are in descending order, and a day between two records is a virtual row
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).getDayofMonth() >= rows.get(i).getDayofMonth());
            // A gap of more than one day, such as day 12 followed by day 9, must have a virtual
            // row on one side of it.
            if (rows.get(i - 1).getDayofMonth() - rows.get(i).getDayofMonth() > 1) {
                assertTrue(rows.get(i - 1).isVirtual() || rows.get(i).isVirtual());
            }
        }

        // Adapter positions run one ahead of data indexes, so the view holder at index + 1 shows
        // the newest record, and the detail extra is expected to carry its data index.
        int position = rows.indexOf(newest) + 1;
        list.scrollToPosition(position);
        SignedInBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_hasData).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BriteLioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(position - 1, detail.getIntExtra("hubwaithistorylist_position", -1));

        // load more: the next pages, then the month before
        int before = rows.size();
        // onLoadMore is called directly with the refresh layout, as its listener would be.
        activity.onLoadMore(activity.findViewById(R.id.rl_refresh));
        // This only checks that more rows arrived, not which pages they came from.
        SignedInBackend.await(() -> adapter.getData().size() > before);
    }

    @Test
    public void aRefreshAfterLoadingMoreShowsTheFirstListAgain() {
        BriteLioHistoryActivity activity = Robolectric.buildActivity(BriteLioHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_hubwaithistory);
        SignedInBackend.await(() -> list.getAdapter() != null);
        BriteLioHistoryAdapter adapter = (BriteLioHistoryAdapter) list.getAdapter();
        // The day strings of the first list are kept so they can be compared after the refresh.
        List<String> first = days(adapter.getData());
        int before = adapter.getData().size();
        activity.onLoadMore(activity.findViewById(R.id.rl_refresh));
        SignedInBackend.await(() -> adapter.getData().size() > before);
        int more = adapter.getData().size();
        activity.onRefresh(activity.findViewById(R.id.rl_refresh));
        // The refresh replaces the longer list, so a change in size marks its answer as applied.
        SignedInBackend.await(() -> adapter.getData().size() != more);
        assertEquals(first, days(adapter.getData()));
    }

    @Test
    public void aLoadMoreTriedAgainAfterAFailureLoadsThePageThatFailed() {
        // Both runs start from a fresh screen. Their rows must match, so a failed load-more must
        // not advance the paging.
        assertEquals(days(rowsAfterLoadMore(false)), days(rowsAfterLoadMore(true)));
    }

    /** A new history screen's rows after one load-more, optionally after one that failed. */
    private static List<BriteLioHistoryListBean> rowsAfterLoadMore(boolean failFirst) {
        BriteLioHistoryActivity activity = Robolectric.buildActivity(BriteLioHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_hubwaithistory);
        SignedInBackend.await(() -> list.getAdapter() != null);
        BriteLioHistoryAdapter adapter = (BriteLioHistoryAdapter) list.getAdapter();
        int before = adapter.getData().size();
        if (failFirst) {
            // The backend host is pointed at a local port where the request fails. The toast count
            // rising shows the failure was handled, and then the real host is put back for the
            // retry.
            String host = System.getProperty("hosts.backend");
            System.setProperty("hosts.backend", "http://127.0.0.1:9");
            int toasts = ShadowToast.shownToastCount();
            activity.onLoadMore(activity.findViewById(R.id.rl_refresh));
            SignedInBackend.await(() -> ShadowToast.shownToastCount() > toasts);
            System.setProperty("hosts.backend", host);
        }
        activity.onLoadMore(activity.findViewById(R.id.rl_refresh));
        SignedInBackend.await(() -> adapter.getData().size() > before);
        return adapter.getData();
    }

    /** Each row's day, marked where it is a span of days without records. */
    private static List<String> days(List<BriteLioHistoryListBean> rows) {
        // For example, a record on day 12 becomes "12", and a virtual row starting on day 10
        // becomes "10 to " plus its end time.
        return rows.stream().map(r -> r.getDayofMonth() + (r.isVirtual() ? " to " + r.getEndTime() : "")).collect(Collectors.toList());
    }
}
