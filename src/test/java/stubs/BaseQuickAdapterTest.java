package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The list screens' adapter: rows bound through convert, the empty view, appended pages, row clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseQuickAdapterTest {

    @Test
    public void bindsRowsShowsEmptyViewAndDeliversClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        List<String> rows = new ArrayList<>(Arrays.asList("a", "b"));
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, rows) {
                    @Override
                    protected void convert(BaseViewHolder holder, String item) {
                        holder.setText(android.R.id.text1, item + "@" + holder.getLayoutPosition());
                    }
                };
        TextView empty = new TextView(activity);
        adapter.setEmptyView(empty);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, position) -> clicked.add(position));
        list.setAdapter(adapter);
        idle();

        assertEquals("a@0", rowText(list, 0));
        assertEquals("b@1", rowText(list, 1));
        assertSame(rows, adapter.getData());

        adapter.addData(Arrays.asList("c"));
        idle();
        assertEquals(3, list.getChildCount());
        assertEquals("c@2", rowText(list, 2));
        list.getChildAt(2).performClick();
        assertEquals(Collections.singletonList(2), clicked);

        adapter.setList(Collections.emptyList());
        idle();
        assertEquals(1, list.getChildCount());
        assertSame(empty, ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0));

        adapter.setList(Arrays.asList("d"));
        idle();
        assertEquals("d@0", rowText(list, 0));
        assertEquals(Arrays.asList("d"), rows);
    }

    private static String rowText(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(android.R.id.text1)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
