package app.flights.marker;

import android.content.Context;
import android.widget.TextView;

import app.flight.bean.ImplementedBean;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import com.android.pairtaxi.driver.R;

import java.util.List;

/**
 * Chart marker that shows a time period with its planned and actual counts.
 */
public class PlanMarkerView extends MarkerView {

    public TextView timePeriodView,planView,actualView;
    //时间段，计划架数，实际架数
    public List<ImplementedBean> items ;
    //当前下标
    public int currentIndex;

    public PlanMarkerView(Context context,List<ImplementedBean> items,int currentIndex) {
        super(context, R.layout.marker_implemented);
        this.items = items;
        this.currentIndex = currentIndex;
        timePeriodView = (TextView) findViewById(R.id.tv_timePeriod);
        planView = (TextView) findViewById(R.id.tv_plan);
        actualView = (TextView) findViewById(R.id.tv_actual);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // e.getX() is cast to int and used as an index into items, so it must lie within
        // 0..items.size()-1.
        timePeriodView.setText(items.get((int)e.getX()).getTimePeriod());
        planView.setText("计划  " + items.get((int)e.getX()).getPlanNum() + "架");
        // Compares the uncast float. For example, 2.5 with currentIndex 2 shows "预计" while reading
        // items[2].
        if(currentIndex >= e.getX()){
            actualView.setText("实际  " + items.get((int)e.getX()).getActualNum() +"架");
        }else{
            actualView.setText("预计  " + items.get((int)e.getX()).getActualNum() +"架");
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A 200×100 marker gives 40 and -50.
        return new MPPointF( getWidth()/5,-getHeight()/2);
    }
}
