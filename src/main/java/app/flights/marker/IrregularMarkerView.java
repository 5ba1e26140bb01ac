package app.flights.marker;

import android.content.Context;
import android.widget.TextView;

import app.flight.bean.IrregularBean;
import b.i.c.a.d.h_2;
import b.i.c.a.e.n;
import b.i.c.a.g.d_2;
import b.i.c.a.m.e_2;

import com.android.pairtaxi.driver.R;

import java.util.List;

/**
 * Chart marker that shows the reference count next to today's count.
 */
public class IrregularMarkerView extends h_2 {

    public TextView timeView,planView,actualView;
    // 时间段，参考计划架数，今日实际架数
    public List<IrregularBean> items ;
    //当前下标
    public int currentIndex;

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
    public void a(n e, d_2 highlight) {
        //时间段
        items.get((int)e.f()).getTimeCarve();
        // The (int) e.f() index must lie within 0..items.size()-1.
        timeView.setText(items.get((int)e.f()).getTimeCarve());
         //计划视图
        planView.setText("参考  " + items.get((int)e.f()).getPlanNum() + "架");
        //实际视图
        if(currentIndex >= e.f()){
            actualView.setText("今日" +"  " + items.get((int)e.f()).getActualNum() +"架");
        }else{
            // Points after currentIndex show a dash instead of a number, so today's value is only
            // shown up to the current point.
            actualView.setText("今日" +"   —" +"架");
        }
        super.a(e, highlight);
    }

    @Override
    public e_2 getOffset() {
        // Uses the same offsets as the other markers: a 200×100 marker gives 40 and -50.
        return new e_2( getWidth()/5,-getHeight()/2);
    }
}
