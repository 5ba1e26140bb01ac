/*
 * A chart marker for MPAndroidChart that shows, for the highlighted entry, a time slot, the
 * reference planned count and today's actual count. The entry's x value is cast to int and used as
 * the index into items, so entries and items must be in the same order. currentIndex marks the
 * latest slot with real data, and later slots show a dash in place of a count.
 */
package app.flights.marker;

import android.content.Context;
import android.widget.TextView;

import app.flight.bean.IrregularBean;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import com.android.pairtaxi.driver.R;

import java.util.List;

public class IrregularMarkerView extends MarkerView {

    /**
     * Looked up once in the constructor and reused on every refresh.
     */
    public TextView timeView,planView,actualView;
    // 时间段，参考计划架数，今日实际架数
    public List<IrregularBean> items ;
    //当前下标
    public int currentIndex;

    /**
     * The list is stored, not copied, so changes made to it later appear on the next refresh.
     */
    public IrregularMarkerView(Context context, List<IrregularBean> items, int currentIndex) {
        super(context, R.layout.marker_irregular);
        this.items = items;
        this.currentIndex = currentIndex;
        timeView = (TextView) findViewById(R.id.tv_timetimeCarve);
        planView = (TextView) findViewById(R.id.tv_plan);
        actualView = (TextView) findViewById(R.id.tv_actual);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        //时间段
        items.get((int)e.getX()).getTimeCarve();
        // The (int) e.getX() index must lie within 0..items.size()-1.
        timeView.setText(items.get((int)e.getX()).getTimeCarve());
         //计划视图
        planView.setText("参考  " + items.get((int)e.getX()).getPlanNum() + "架");
        //实际视图
        if(currentIndex >= e.getX()){
            // The test compares the float x with currentIndex; with currentIndex 5, x = 5.0 shows
            // the count and x = 7.0 takes the dash branch.
            actualView.setText("今日" +"  " + items.get((int)e.getX()).getActualNum() +"架");
        }else{
            actualView.setText("今日" +"   —" +"架");
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Integer division: for a 203×80 marker the offset is (40, -40), which moves the marker a
        // fifth of its width right and half its height up from the touch point.
        return new MPPointF( getWidth()/5,-getHeight()/2);
    }
}
