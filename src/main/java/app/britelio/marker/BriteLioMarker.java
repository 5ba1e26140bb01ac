/*
 * Chart marker for the wait-time chart that shows a minute value and a time label for the tapped
 * point. Candle entries show their high value as a whole number inside a minutes unit string.
 * Other entries show their truncated y with a minutes unit, but only when both x and y are
 * non-negative. The time comes from the wait samples of the board with the most samples when x is
 * a whole number, and from the detail bean's time-on value otherwise. Any exception during the
 * lookup is swallowed, so the previous labels stay in place.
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

import java.util.ArrayList;
import java.util.List;

/*停靠时间marker*/
@SuppressLint("ViewConstructor")
public class BriteLioMarker extends MarkerView {

    public TextView                    xValueView;
    public TextView                    yValueView;
    /**
     * Read on each refresh; its hub board list supplies the times for the x axis.
     */
    public BriteLioHistoryDetailBean    detailBean;

    public BriteLioMarker(@NonNull Context context, BriteLioHistoryDetailBean detailBean) {
        super(context, R.layout.view_hubwaitmarker);
        this.detailBean = detailBean;
        this.xValueView = findViewById(R.id.tv_valueX);
        this.yValueView = findViewById(R.id.tv_valueY);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
            if (e instanceof CandleEntry) {
                CandleEntry candleEntry = (CandleEntry) e;
                yValueView.setText(String.format(getContext().getString(R.string.unit_x_min), Utils.formatNumber(candleEntry.getHigh(), 0, true)));
            }else {
                // A sample index past the end of the list, or a null list, throws here and is
                // caught below. The marker then keeps its old text instead of crashing.
                try {
                    // A negative coordinate leaves both labels unchanged from the last refresh.
                    if (e.getX() >= 0 && e.getY() >= 0) {
                        yValueView.setText((int) e.getY() + String.format(getContext().getString(R.string.unit_min)));
                        // Only a whole-number x is used as a sample index. For example, x = 3.0
                        // reads sample 3, while x = 2.5 falls back to the time-on value.
                        if ((int) e.getX() == e.getX()) {   // 规避强制转换int 出现数值有偏差
                            xValueView.setText(DateUtils.formatMinute(waitSampleTime((int) e.getX())));
                        } else {
                            xValueView.setText(DateUtils.formatMinute(detailBean.getTimeOn()));
                        }
                    }
                }catch (Exception e1){

                }

            }
        super.refreshContent(e, highlight);
    }

    /**
     * Time of the x-th wait sample of the board with the most samples, the board whose times label
     * the wait chart's x axis.
     */
    private long waitSampleTime(int x) {
        // Starts empty so that the first board with any samples replaces it. The comparison is
        // strict greater-than, so on a tie the earlier board wins.
        List<BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray> samples = new ArrayList<>();
        for (BriteLioHistoryDetailBean.HubBoardArray board : detailBean.getHubBoardArray()) {
            if (board.getTimeWaitArray().size() > samples.size()) {
                samples = board.getTimeWaitArray();
            }
        }
        // Throws if x lies outside the chosen board's list, including when every board is empty;
        // refreshContent() catches this.
        return samples.get(x).getTime();
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally over the point and puts its bottom edge at the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
