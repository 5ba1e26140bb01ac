/*
 * Robolectric tests for the flights dashboard, the flight board and the queue list, run with no
 * backend. Each test builds an activity and then steps the main looper with idle(millis), which
 * moves its clock and runs the tasks due, so one-second loads and spinners finish on demand.
 * Assertions read the activities' fields, adapters and chart data directly and check started
 * activities through the shadow activity's intents. The tall 400x1600 dp screen lets many list
 * rows lay out at once, while one test shrinks it to 600 dp so the list must scroll.
 */
package com.android.pairtaxi.driver.ui.flights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.flight.bean.ScreensBean;
import app.flights.marker.PassengerMarkerView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.flights.activity.FlightsActivity;
import com.android.pairtaxi.driver.ui.flights.activity.QueuingListActivity;
import com.android.pairtaxi.driver.ui.flights.activity.ScreensActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The flights dashboard, the flight board and the queue list, on the data they make on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w400dp-h1600dp")
public class FlightsScreensTest {

    @Test
    public void dashboardFillsItsListsAndChartsSwitchesPagesAndTypeAndOpensTheBoardAndTheQueue() {
        // idle(0) runs the tasks queued during setup, which fill the lists checked below.
        FlightsActivity activity = Robolectric.buildActivity(FlightsActivity.class).setup().get();
        idle(0);
        assertEquals(5, activity.screensAdapter.getData().size());
        assertEquals(8, activity.queuingAdapter.getData().size());
        assertEquals(4, activity.delayAdapter.getData().size());
        assertEquals(3, activity.announcementAdapter.getData().size());
        // Each row is compared only with the first, so this checks that the first airline has the
        // largest value, not a full ordering.
        int first = activity.airlineAdapter.getData().get(0).getToBeImplemented();
        activity.airlineAdapter.getData().forEach(row -> assertTrue(row.getToBeImplemented() <= first));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_airlines)).getChildCount());

        // Page 0: planned and actual flights per hour, marked with PlanMarkerView.
        LineChart plan = activity.charts[0];
        assertEquals(2, plan.getData().getDataSetCount());
        assertEquals(24, plan.getData().getDataSetByIndex(0).getEntryCount());
        // Highlighting index currentIndex in data set 1 and drawing to a 400x200 bitmap makes the
        // chart refresh its marker view, so its tv_actual text can be read after the draw.
        plan.highlightValue(activity.currentIndex, 1);
        plan.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        assertEquals("实际  " + activity.implementedItems.get(activity.currentIndex).getActualNum() + "架",
                ((TextView) ((View) plan.getMarker()).findViewById(R.id.tv_actual)).getText().toString());

        // After one simulated second the passengers label must have moved the dashboard to page 2,
        // selected that label and given chart 2 a PassengerMarkerView.
        activity.findViewById(R.id.tv_page_passengers).performClick();
        idle(1000);
        assertEquals(2, activity.currentPage);
        assertTrue(activity.pageLabels[2].isSelected());
        assertTrue(activity.charts[2].getMarker() instanceof PassengerMarkerView);

        // Outbound: the refresh view spins for the simulated second, then every list is made anew.
        List<ScreensBean> before = activity.screensAdapter.getData();
        ScreensBean firstRow = before.get(0);
        // performClick is used here without moving the clock first, and the spinner is checked at
        // once, before any looper time passes.
        activity.outboundButton.performClick();
        assertEquals(View.VISIBLE, activity.refreshView.refreshImage.getVisibility());
        idle(1000);
        assertEquals(View.GONE, activity.refreshView.refreshImage.getVisibility());
        assertEquals(2, activity.queuingAdapter.flightType);
        // assertNotSame compares identity, so the first row must be a new object after the
        // outbound switch, not the one kept in firstRow.
        assertNotSame(firstRow, activity.screensAdapter.getData().get(0));

        RecyclerView board = activity.findViewById(R.id.rv_screens);
        // Both started intents carry "type" 2, the direction chosen by the outbound switch above.
        board.getChildAt(0).performClick();
        Intent screens = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreensActivity.class.getName(), screens.getComponent().getClassName());
        assertEquals(2, screens.getIntExtra("type", 0));

        RecyclerView queue = activity.findViewById(R.id.rv_queuing);
        queue.getChildAt(0).performClick();
        Intent queuing = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueuingListActivity.class.getName(), queuing.getComponent().getClassName());
        assertEquals(2, queuing.getIntExtra("type", 0));
    }

    @Test
    public void flightBoardFiltersByStatusKeepsRowsOnRefreshAndLoadMoreAndStaysInTheWeek() {
        // Type 2 is passed in the intent, and the departure-or-arrival column label follows it.
        ScreensActivity activity = Robolectric.buildActivity(ScreensActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        idle(0);
        assertEquals("到达地", activity.departureArrivalLabel.getText().toString());
        assertEquals(30, activity.adapter.getData().size());
        assertTrue(activity.tabLayout.getTabAt(1).getText().toString().startsWith("取消("));

        // Switching to tab 1 replaces the rows with a fresh 30, and every row then has status 1 or
        // 2.
        activity.tabLayout.getTabAt(1).select();
        idle(1000);
        assertEquals(30, activity.adapter.getData().size());
        activity.adapter.getData().forEach(row -> assertTrue(row.getStatus() == 1 || row.getStatus() == 2));

        ScreensBean top = activity.adapter.getData().get(0);
        // A pull adds 30 rows at the top: the earlier top row, the same object, moves from index 0
        // to 30.
        activity.onRefresh(activity.refreshLayout);
        idle(1000);
        assertEquals(60, activity.adapter.getData().size());
        assertSame(top, activity.adapter.getData().get(30));
        // Load more appends 30 at the end, so the row at 30 stays put; rows 0 and 60 come from
        // different batches.
        activity.onLoadMore(activity.refreshLayout);
        idle(1000);
        assertEquals(90, activity.adapter.getData().size());
        assertSame(top, activity.adapter.getData().get(30));
        assertNotSame(activity.adapter.getData().get(0), activity.adapter.getData().get(60));

        // Two steps forward stop at tomorrow, and ten steps back stop at seven days ago, so the
        // day stays within that range; click() spaces the taps two seconds apart.
        DateTime today = new DateTime();
        click(activity.nextButton);
        click(activity.nextButton);
        assertEquals(String.valueOf(today.plusDays(1).getDayOfMonth()), activity.dayText.getText().toString());
        for (int i = 0; i < 10; i++) {
            click(activity.previousButton);
        }
        assertEquals(String.valueOf(today.minusDays(7).getDayOfMonth()), activity.dayText.getText().toString());

        click(activity.screenButton);
        assertEquals("弹出筛选", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTabSwitchAndAPullWithinOneSecondShowBothBatches() {
        ScreensActivity activity = Robolectric.buildActivity(ScreensActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        idle(0);
        activity.tabLayout.getTabAt(1).select();
        activity.onRefresh(activity.refreshLayout);
        idle(1000);
        assertEquals(60, activity.adapter.getData().size());
        assertNotSame(activity.adapter.getData().get(0), activity.adapter.getData().get(30));
    }

    @Test
    public void boardOpenedFromTheDashboardTakesEveryPullAndReturnsToIdleAfterEach() {
        FlightsActivity dashboard = Robolectric.buildActivity(FlightsActivity.class).setup().get();
        idle(0);
        ((RecyclerView) dashboard.findViewById(R.id.rv_screens)).getChildAt(0).performClick();
        // The board is built from the exact intent the dashboard started, not from a hand-made
        // one.
        ScreensActivity activity = Robolectric.buildActivity(ScreensActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        idle(0);
        // autoRefresh and autoLoadMore return true only when the layout starts the action, so each
        // true here shows the state went back to None after the previous pull.
        assertTrue(activity.refreshLayout.autoRefresh());
        idle(3000);
        // Each pull adds one batch of 30: 60, then 90, then 120 rows.
        assertEquals(60, activity.adapter.getData().size());
        assertEquals(RefreshState.None, activity.refreshLayout.getState());
        assertTrue(activity.refreshLayout.autoLoadMore());
        idle(3000);
        assertEquals(90, activity.adapter.getData().size());
        assertEquals(RefreshState.None, activity.refreshLayout.getState());
        assertTrue(activity.refreshLayout.autoRefresh());
        idle(3000);
        assertEquals(120, activity.adapter.getData().size());
        assertEquals(RefreshState.None, activity.refreshLayout.getState());
    }

    @Test
    public void queueListGreysPastRowsNumbersTheNextOnesAndReloadsPerDirection() {
        // Type 1 gives the landing-time label; type 2 after the outbound switch gives the take-off
        // label.
        QueuingListActivity activity = Robolectric.buildActivity(QueuingListActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        idle(0);
        assertEquals(30, activity.adapter.getData().size());
        assertEquals("降落时间", activity.actualTimeLabel.getText().toString());
        int grey = ContextCompat.getColor(activity, R.color.color_666666);
        // Row 2 is a past flight: no sequence number, grey flight code and a time in the past;
        // rows 5 and 6 are the first two numbered rows.
        assertEquals("", text(activity, 2, R.id.tv_sequences));
        assertEquals(grey, ((TextView) row(activity, 2).findViewById(R.id.tv_flight_code)).getCurrentTextColor());
        // The pattern accepts two neighbouring minute values, so a minute turning over during the
        // run does not fail the check.
        assertTrue(text(activity, 2, R.id.tv_actual_time).matches("4[45]分钟前"));
        assertEquals("1", text(activity, 5, R.id.tv_sequences));
        assertTrue(text(activity, 5, R.id.tv_actual_time).matches("[12]分钟后"));
        assertEquals("2", text(activity, 6, R.id.tv_sequences));

        click(activity.outboundButton);
        idle(1000);
        assertEquals("起飞时间", activity.actualTimeLabel.getText().toString());
        assertEquals(2, activity.adapter.flightType);
        assertEquals(30, activity.adapter.getData().size());
        assertEquals("1", text(activity, 5, R.id.tv_sequences));

        activity.onLoadMore(activity.refreshLayout);
        idle(1000);
        // One load more moves to page 2 and appends 30 rows, the first of which carries order
        // "25".
        assertEquals(2, activity.page);
        assertEquals(60, activity.adapter.getData().size());
        assertEquals("25", activity.adapter.getData().get(30).getOrder());

        click(activity.screenButton);
        assertEquals("弹出筛选", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "+w400dp-h600dp")
    public void queueNumbersStayTheRowsPlaceAfterScrollingDownAndBack() {
        // At 600 dp not all 30 rows fit, so scrolling to 29 and back recycles row views; rows 5
        // and 6 must show "1" and "2" again afterwards.
        QueuingListActivity activity = Robolectric.buildActivity(QueuingListActivity.class).setup().get();
        idle(0);
        activity.recyclerView.scrollToPosition(29);
        idle(0);
        activity.recyclerView.scrollToPosition(0);
        idle(0);
        assertEquals("1", text(activity, 5, R.id.tv_sequences));
        assertEquals("2", text(activity, 6, R.id.tv_sequences));
    }

    private static View row(QueuingListActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible positions can be read here.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(QueuingListActivity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    /**
     * Unlike SignedInRig.click this does not idle afterwards; callers idle themselves or read
     * results that are already there, such as the toast.
     */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    private static void idle(long millis) {
        // idleFor moves the clock by millis and runs the tasks due along the way; the extra idle
        // runs whatever they posted at the final time, and with 0 only due tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
