package app.britelio.marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b.i.c.a.d.h_2;
import b.i.c.a.e.j;
import b.i.c.a.e.n;
import b.i.c.a.g.d_2;
import b.i.c.a.m.e_2;
import b.i.c.a.m.i;

import app.util3.DateUtils;

import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryDetailBean;
import com.android.pairtaxi.driver.R;

/*停靠时间marker*/
@SuppressLint("ViewConstructor")
public class BriteLioDetailMarker extends h_2 {

    public BriteLioHistoryDetailBean detailBean;
    public TextView xValueView;
    public TextView yValueView;
    public TextView yDescView;

    public BriteLioDetailMarker(@NonNull Context context, BriteLioHistoryDetailBean detailBean) {
        super(context, R.layout.view_hubwaitmarker);
        this.detailBean = detailBean;
        this.xValueView = (TextView) findViewById(R.id.tv_valueX);
        this.yValueView = (TextView) findViewById(R.id.tv_valueY);
        this.yDescView = (TextView) findViewById(R.id.tv_valueYdesc);
        // The description label is set once here; a() only changes the value labels.
        this.yDescView.setText(getContext().getString(R.string.recommend_item_wait));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void a(n e, d_2 highlight) {
        if (e instanceof j) {
            j candleEntry = (j) e;
            // This branch sets only the y value, so the x label keeps the text from the previous
            // entry.
            String money = i.h(candleEntry.g(), 0, true);
            yValueView.setText(money + "");

        } else {
            // f() is cut to an int and used as an index into the sum-on array, so it must lie
            // within that list's bounds.
            BriteLioHistoryDetailBean.SumOnArray sumOnArray = (BriteLioHistoryDetailBean.SumOnArray) detailBean.getSumOnArray().get((int) e.f());
            long time = sumOnArray.getTime();
            String formatMinute = DateUtils.formatMinute(time);
            // The range ends one hour (3,600,000 ms) after the bucket time.
            String formatHourMinute2 = DateUtils.formatHourMinute(time + (60 * 60 * 1000));
            // An end that formats as midnight is shown as "24:00" so the last bucket of the day
            // does not wrap to "00:00".
            if ("00:00".equals(formatHourMinute2)) formatHourMinute2 = "24:00";
            xValueView.setText(formatMinute + "~" + formatHourMinute2);
            yValueView.setText((int) e.c() + "");
        }
        super.a(e, highlight);
    }

    @Override
    public e_2 getOffset() {
        // Shifts by minus half the width and minus the full height; e.g. a 200x80 view gives
        // (-100, -80).
        return new e_2(-(getWidth() / 2), -getHeight());
    }
}
