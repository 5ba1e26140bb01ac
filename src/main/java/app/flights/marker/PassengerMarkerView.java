package app.flights.marker;

import android.content.Context;
import android.widget.TextView;

import app.flight.bean.PassengerBean;
import b.i.c.a.d.h_2;
import b.i.c.a.e.n;
import b.i.c.a.g.d_2;
import b.i.c.a.m.e_2;

import com.android.pairtaxi.driver.R;

import java.util.List;

/**
 * Chart marker that shows a time period with its passenger count. It has no currentIndex, so every
 * point shows its number.
 */
public class PassengerMarkerView extends h_2 {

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
    public void a(n e, d_2 highlight) {
        // The (int) e.f() index must lie within 0..items.size()-1.
        timePeriodView.setText(items.get((int)e.f()).getTimePeriod());
        passengersView.setText(items.get((int)e.f()).getPassengerNum() +"人");
        super.a(e, highlight);
    }

    @Override
    public e_2 getOffset() {
        // The offset matches the other markers: getWidth()/5 and -getHeight()/2.
        return new e_2( getWidth()/5,-getHeight()/2);
    }
}
