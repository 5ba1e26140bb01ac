/*
 * A chart marker for MPAndroidChart that shows the time period and passenger count of the
 * highlighted entry. The entry's x value is cast to int and used as the index into items, so
 * entries and items must be in the same order.
 */
package app.flights.marker;

import android.content.Context;
import android.widget.TextView;

import app.flight.bean.PassengerBean;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import com.android.pairtaxi.driver.R;

import java.util.List;

public class PassengerMarkerView extends MarkerView {

    /**
     * Stored, not copied, so changes to the list show on the next highlight.
     */
    public List<PassengerBean> items ;
    public TextView timePeriodView,passengersView;

    public PassengerMarkerView(Context context, List<PassengerBean> items) {
        super(context, R.layout.marker_passengers);
        this.items = items;
        timePeriodView = (TextView) findViewById(R.id.tv_timePeriod);
        passengersView = (TextView) findViewById(R.id.tv_passengers);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The (int) e.getX() index must lie within 0..items.size()-1.
        timePeriodView.setText(items.get((int)e.getX()).getTimePeriod());
        // getPassengerNum is joined to the "人" suffix, so a count of 12 shows as "12人".
        passengersView.setText(items.get((int)e.getX()).getPassengerNum() +"人");
        // The superclass call runs after the text is set, so its layout pass measures the new
        // content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Uses integer division: for a 150×60 marker the offset is (30, -30).
        return new MPPointF( getWidth()/5,-getHeight()/2);
    }
}
