/*
 * Exercises the checkpoint task screens against a signed-in backend. Each test starts from
 * openList(), which opens the list, sets a current location and waits for both the location and
 * the open tasks, since finishing a task depends on where the driver is. row() finds a task's row
 * by its description, and confirm() clicks through the confirmation step. The tests then check the
 * list, toasts, the navigation route, the detail screen and the points balance.
 */
package com.android.pairtaxi.driver.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.checkpoint.activity.CheckPointActivity;
import com.android.pairtaxi.driver.ui.checkpoint.activity.CheckPointDetailActivity;
import com.android.pairtaxi.driver.ui.integral.activity.IntegralActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.checkpoint.adapter.CheckPointAdapter;
import app.map.CurrentLocation;

/** Checkpoint tasks: the open list, finishing from a row and from the detail screen, navigation. */
@RunWith(RobolectricTestRunner.class)
public class CheckPointTest {

    @Rule
    public final SignedInBackend backend = new SignedInBackend("13800000001");

    private CheckPointActivity openList() {
        CheckPointActivity activity = Robolectric.buildActivity(CheckPointActivity.class).setup().get();
        // Only constructing it matters here; the test waits on the static CurrentLocation.location
        // that it fills.
        new CurrentLocation(activity);
        // Both the location and at least one open task must be present before rows can be found or
        // finished.
        SignedInBackend.await(() -> CurrentLocation.location != null && openTasks(activity).getItemCount() > 0);
        return activity;
    }

    private static CheckPointAdapter openTasks(CheckPointActivity activity) {
        // The open tasks are on the pager's first page.
        RecyclerView list = activity.viewPager.getChildAt(0).findViewById(R.id.rv_checkpoint);
        return (CheckPointAdapter) list.getAdapter();
    }

    /**
     * Searches only the rows currently attached to the list, so the task must be on screen.
     */
    private static View row(CheckPointActivity activity, String taskName) {
        RecyclerView list = activity.viewPager.getChildAt(0).findViewById(R.id.rv_checkpoint);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (taskName.equals(((TextView) row.findViewById(R.id.tv_description)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + taskName);
    }

    private static void confirm(CheckPointActivity activity) {
        // The confirm view appears only after the click, so the lookup waits for it.
        SignedInBackend.await(() -> activity.findViewById(R.id.tv_confirm) != null);
        activity.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void finishingAnOpenTaskInItsAreaCreditsItsPointsAndRemovesTheRow() {
        CheckPointActivity activity = openList();
        // There are three tabs, while the open list below holds two tasks.
        assertEquals(3, activity.tabLayout.getTabCount());
        // the expired task (its end has passed) is not among the open ones
        List<?> open = openTasks(activity).getData();
        assertEquals(2, open.size());
        assertEquals("完成可得5积分", ((TextView) row(activity, "双流机场T2蓄车场截点").findViewById(R.id.tv_point)).getText().toString());

        row(activity, "双流机场T2蓄车场截点").findViewById(R.id.tv_navigation).performClick();
        // The route is computed asynchronously; its last point must lie at the task's latitude.
        SignedInBackend.await(() -> AMapNavi.getInstance(activity).getNaviPath() != null);
        List<NaviLatLng> route = AMapNavi.getInstance(activity).getNaviPath().getCoordList();
        assertEquals(30.2305, route.get(route.size() - 1).getLatitude(), 1e-6);

        row(activity, "双流机场T2蓄车场截点").findViewById(R.id.tv_done).performClick();
        confirm(activity);
        // Finishing removes the row, taking the open list from two tasks to one.
        SignedInBackend.await(() -> openTasks(activity).getItemCount() == 1);
        assertEquals("截点任务已完成", ShadowToast.getTextOfLatestToast());
        assertEquals("东站西广场截点", ((TextView) row(activity, "东站西广场截点").findViewById(R.id.tv_description)).getText().toString());
        // the points went to the driver's balance (22 before)
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // The 5 points on top of the 22 held before make 27.
        SignedInBackend.await(() -> "27".contentEquals(((TextView) points.findViewById(R.id.tv_coin)).getText()));
    }

    @Test
    public void aTaskFinishedAwayFromItsAreaIsRefusedAndStays() {
        CheckPointActivity activity = openList();
        // This task's area does not contain the current location, so finishing it is refused with
        // a toast.
        row(activity, "东站西广场截点").findViewById(R.id.tv_done).performClick();
        confirm(activity);
        SignedInBackend.await(() -> "未到达截点区域，请到达后再完成任务".equals(ShadowToast.getTextOfLatestToast()));
        // A refused finish leaves both tasks listed.
        assertEquals(2, openTasks(activity).getItemCount());
    }

    @Test
    public void theDetailDrawsTheAreaAndRouteAndFinishesTheTask() {
        CheckPointActivity list = openList();
        SignedInBackend.nextClick();
        row(list, "双流机场T2蓄车场截点").findViewById(R.id.sll_item).performClick();
        // Tapping the row starts the detail screen; its intent is reused to build that activity.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CheckPointDetailActivity.class.getName(), detail.getComponent().getClassName());

        ActivityController<CheckPointDetailActivity> controller = Robolectric.buildActivity(CheckPointDetailActivity.class, detail).setup();
        CheckPointDetailActivity activity = controller.get();
        assertTrue(activity.drawer.isOpened());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        // The route overlay appears once driving directions to the task come back.
        SignedInBackend.await(() -> activity.drivingRouteOverlay != null);
        assertNotNull(activity.routeResult.getPaths().get(0));

        SignedInBackend.nextClick();
        activity.findViewById(R.id.tv_done).performClick();
        SignedInBackend.await(() -> activity.findViewById(R.id.tv_confirm) != null);
        activity.findViewById(R.id.tv_confirm).performClick();
        // Confirming the finish closes the detail screen.
        SignedInBackend.await(activity::isFinishing);
        assertEquals("截点任务已完成", ShadowToast.getTextOfLatestToast());
        // the list behind drops the finished row
        SignedInBackend.await(() -> openTasks(list).getItemCount() == 1);
    }
}
