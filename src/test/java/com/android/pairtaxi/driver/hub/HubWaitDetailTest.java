/*
 * Covers the hub-wait detail screen, both when reached from the history list and when built
 * directly from an intent. The first test takes the first non-virtual record and opens its detail.
 * It checks the title, the demand chart's trip-hour bar, the wait chart's marker time and the
 * share bitmap. The second test builds one record by hand and checks that zero waits split each
 * board's line into separate data sets while keeping their slots.
 */
package com.android.pairtaxi.driver.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hub.activity.BriteLioDetailActivity;
import com.android.pairtaxi.driver.ui.hub.activity.BriteLioHistoryActivity;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.hjq.bar.TitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.britelio.marker.BriteLioMarker;
import app.hub.wait.history.adapter.BriteLioHistoryAdapter;

/** Hub-wait detail: a page per record with the day's hourly chart (the trip's hour marked) and the boards' waits; share. */
@RunWith(RobolectricTestRunner.class)
public class HubWaitDetailTest {

    @Rule
    public final SignedInBackend backend = new SignedInBackend("13800000001");

    @Test
    public void aRecordsPageChartsItsDayAndShares() {
        BriteLioHistoryActivity history = Robolectric.buildActivity(BriteLioHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_hubwaithistory);
        SignedInBackend.await(() -> list.getAdapter() != null);
        BriteLioHistoryAdapter adapter = (BriteLioHistoryAdapter) list.getAdapter();
        // Virtual entries are skipped; the first real record is the one opened.
        BriteLioHistoryListBean record = adapter.getData().stream().filter(r -> !r.isVirtual()).findFirst().get();
        // The list's adapter positions run one ahead of the record's index in getData().
        int position = adapter.getData().indexOf(record) + 1;
        // Scrolling lets the row be bound, so its view holder can be found.
        list.scrollToPosition(position);
        SignedInBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_hasData).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();

        BriteLioDetailActivity activity = Robolectric.buildActivity(BriteLioDetailActivity.class, intent).setup().get();
        assertEquals(record.getBoardName(), activity.getTitle().toString());
        // The page shown comes from the position carried in the intent.
        int page = activity.viewPager.getCurrentItem();
        SignedInBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + page) != null);
        View root = activity.getSupportFragmentManager().findFragmentByTag("f" + page).requireView();
        CombinedChart demand = root.findViewById(R.id.chart_demand);
        SignedInBackend.await(() -> demand.getData() != null);
        // the trip's hour is the one bar of the "your trip" set
        Calendar on = Calendar.getInstance();
        on.setTimeInMillis(record.getTimeOn());
        // Data set 1 of the bar data holds a single entry, whose x is the hour the trip began.
        Entry yourTrip = demand.getData().getBarData().getDataSetByIndex(1).getEntryForIndex(0);
        assertEquals(on.get(Calendar.HOUR_OF_DAY), (int) yourTrip.getX());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_wait).getVisibility());

        // the wait chart's marker names the time of the sample, 5 minutes a step from half an hour before the trip
        CombinedChart wait = root.findViewById(R.id.chart_wait);
        BriteLioMarker marker = (BriteLioMarker) wait.getMarker();
        marker.refreshContent(new Entry(2, 15), null);
        // The trip time is rounded down to a 5-minute step and moved back 30 minutes. For example,
        // 08:47:30 becomes 08:45, then 08:15, and x = 2 adds two steps to give 08:25.
        long first = record.getTimeOn() - record.getTimeOn() % 300_000L - 30 * 60_000L;
        String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(first + 2 * 300_000L));
        assertEquals(expected, marker.xValueView.getText().toString());

        SignedInBackend.nextClick();
        // The title bar's right action prepares the share panel and its bitmap.
        activity.onRightClick(activity.findViewById(R.id.titlebar));
        SignedInBackend.await(() -> activity.findViewById(R.id.ll_shareWechat) != null);
        assertNotNull(activity.shareBitmap);
    }

    @Test
    public void aBoardsZeroWaitSamplesKeepTheirSlotsAndBreakItsLine() {
        BriteLioHistoryListBean record = new BriteLioHistoryListBean();
        record.setHubTripId("HT001");
        record.setBoardName("双流机场T2");
        // Only the trip id, board name and time are set on the hand-made record.
        record.setTimeOn(System.currentTimeMillis());
        // The detail screen reads the record list and the position to show from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BriteLioDetailActivity.class)
                .putExtra("hubwaithistorylist_list", new ArrayList<>(List.of(record)))
                .putExtra("hubwaithistorylist_position", 0);
        BriteLioDetailActivity activity = Robolectric.buildActivity(BriteLioDetailActivity.class, intent).setup().get();
        SignedInBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("f0") != null);
        CombinedChart wait = activity.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.chart_wait);
        SignedInBackend.await(() -> wait.getData() != null);
        // T2-A waits 0,12,..,10,0,8,11 and T2-B 9,11,0,0,16,..: each line starts at its first
        // positive slot and breaks at its zeros
        LineData lines = wait.getData().getLineData();
        // T2-A's first slot is 0, so its first set starts at x = 1.
        assertEquals(1, (int) lines.getDataSetByIndex(0).getEntryForIndex(0).getX());
        // Splitting at zeros leaves two runs for each board, four data sets in all.
        assertEquals(4, lines.getDataSetCount());
    }
}
