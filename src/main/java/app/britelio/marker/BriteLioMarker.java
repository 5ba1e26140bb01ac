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
public class BriteLioMarker extends h_2 {

    public TextView                    xValueView;
    public TextView                    yValueView;
    public BriteLioHistoryDetailBean    detailBean;

    public BriteLioMarker(@NonNull Context context, BriteLioHistoryDetailBean detailBean) {
        super(context, R.layout.view_hubwaitmarker);
        this.detailBean = detailBean;
        this.xValueView = findViewById(R.id.tv_valueX);
        this.yValueView = findViewById(R.id.tv_valueY);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void a(n e, d_2 highlight) {
            if (e instanceof j) {
                j candleEntry = (j) e;
                // This branch sets only the y label; the x label keeps its previous text.
                yValueView.setText(String.format(getContext().getString(R.string.unit_x_min), i.h(candleEntry.g(), 0, true)));
            }else {
                // Any exception, such as an index outside the list, is swallowed, so both labels
                // keep their previous text.
                try {
                    // Entries with a negative x or y are skipped and leave both labels unchanged.
                    if (e.f() >= 0 && e.c() >= 0) {
                        yValueView.setText((int) e.c() + String.format(getContext().getString(R.string.unit_min)));
                        if ((int) e.f() == e.f()) {   // 规避强制转换int 出现数值有偏差
                            // Only a whole-number x is used as an index; a fractional x shows
                            // detailBean's timeOn instead.
                            xValueView.setText(DateUtils.formatMinute(((BriteLioHistoryDetailBean.SumOnArray) detailBean.getSumOnArray().get((int) e.f())).getTime()));
                        } else {
                            xValueView.setText(DateUtils.formatMinute(detailBean.getTimeOn()));
                        }
                    }
                }catch (Exception e1){

                }

            }
        // The superclass is called even when the labels were not updated.
        super.a(e, highlight);
    }

    @Override
    public e_2 getOffset() {
        return new e_2(-(getWidth() / 2), -getHeight());
    }

}
