/*
 * Drives the points screen against the signed-in backend. The test waits for the overview figures,
 * finds the all-records fragment, and pages its list until a short page ends it. It then checks a
 * spent record's sign and colour, opens its detail, and finally opens the rules screen. The row
 * click and the rules click both pass through a @SingleClick guard, so the clock is moved on
 * between them.
 */
package com.android.pairtaxi.driver.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.integral.activity.IntegralActivity;
import com.android.pairtaxi.driver.ui.integral.activity.IntegralRegularActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.integral.adapter.IntegralAdapter;
import app.integral.fragment.IntegralFragment;

/** Points: the overview, the paged record list with its end, a record's detail, the rules screen. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    @Rule
    public final SignedInBackend backend = new SignedInBackend("13800000001");

    @Test
    public void overviewAndRecordsPageUntilAShortPage() {
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // The balance text turning into 22 shows the overview answer has been applied.
        SignedInBackend.await(() -> "22".contentEquals(((TextView) activity.findViewById(R.id.tv_coin)).getText()));
        assertEquals("账号：13800000001", ((TextView) activity.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("累计获得72积分，累计使用50积分", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());

        IntegralFragment all = (IntegralFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IntegralFragment).findFirst().get();
        SignedInBackend.await(() -> all.adapter != null);
        IntegralAdapter adapter = all.adapter;
        // The first page holds 20 records. The next one holds 3, and because 3 is fewer than 20
        // the list is treated as ended.
        assertEquals(20, adapter.getData().size());
        SmartRefreshLayout refresh = all.refreshLayout;
        all.onLoadMore(refresh);
        SignedInBackend.await(() -> adapter.getData().size() == 23);
        // a short page ends the list: no further request
        all.onLoadMore(refresh);
        // Two seconds of looper time give any further request the chance to land, and the count
        // must stay at 23.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(23, adapter.getData().size());

        RecyclerView list = all.recyclerView;
        list.scrollToPosition(2);
        SignedInBackend.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        android.view.View row = list.findViewHolderForAdapterPosition(2).itemView;
        TextView point = row.findViewById(R.id.tv_point);
        assertEquals("-10", point.getText().toString());
        // A spent record shows its negative points in this colour.
        assertEquals(activity.getColor(R.color.color_ff4d63), point.getCurrentTextColor());
        row.findViewById(R.id.rl_integral_item).performClick();
        // The detail appears inside the same activity, so its content view is looked up there
        // until it exists.
        SignedInBackend.await(() -> activity.findViewById(R.id.tv_content) != null);
        assertEquals("预约快速通道扣除积分", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        // Without moving the clock on, the guard would drop this click because it comes so soon
        // after the row click.
        SignedInBackend.nextClick();
        activity.findViewById(R.id.ll_regular).performClick();
        assertEquals(IntegralRegularActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
