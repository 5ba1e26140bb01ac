/*
 * Chart marker that shows the value of a tapped point above it. For candle entries it shows the
 * high value as a whole number. For other entries it uses the entry's x as an index into the
 * detail bean's sum-on array, then shows a one-hour time range and the truncated y value. The
 * chart calls refreshContent() before drawing, and getOffset() centres the marker above the point.
 */
package app.britelio.marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import app.util3.DateUtils;

import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryDetailBean;
import com.android.pairtaxi.driver.R;

/*停靠时间marker*/
@SuppressLint("ViewConstructor")
public class BriteLioDetailMarker extends MarkerView {

    /**
     * Must stay in step with the chart's entries, because refreshContent() indexes its sum-on
     * array by each entry's x.
     */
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
        // The description label is set once here; refreshContent() only changes the value labels.
        this.yDescView.setText(getContext().getString(R.string.recommend_item_wait));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry candleEntry = (CandleEntry) e;
            // Formats with no decimal digits and with thousands separators.
            String money = Utils.formatNumber(candleEntry.getHigh(), 0, true);
            yValueView.setText(money + "");

        } else {
            // getX() is cut to an int and used as an index into the sum-on array, so it must lie
            // within that list's bounds.
            BriteLioHistoryDetailBean.SumOnArray sumOnArray = detailBean.getSumOnArray().get((int) e.getX());
            long time = sumOnArray.getTime();
            String formatMinute = DateUtils.formatMinute(time);
            // The end is the start plus one hour in milliseconds (3,600,000). For example, a start
            // of 23:00 gives an end that formats as 00:00, which the next line rewrites so the
            // range reads 23:00~24:00.
            String formatHourMinute2 = DateUtils.formatHourMinute(time + (60 * 60 * 1000));
            if ("00:00".equals(formatHourMinute2)) formatHourMinute2 = "24:00";
            xValueView.setText(formatMinute + "~" + formatHourMinute2);
            // Truncated rather than rounded, so 7.9 shows as 7.
            yValueView.setText((int) e.getY() + "");
        }
        // Lets MarkerView measure and lay out the updated text before it is drawn.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so it sits centred
        // above the point. For example, a 200x80 view is offset by (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
