/*
 * Fills a chart marker with the day and average income of the highlighted entry, looked up in the
 * given list by the entry's x value, and places the marker relative to the point.
 */
package app.income.marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import app.income.bean.IncomeBean;

import com.android.pairtaxi.driver.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

@SuppressLint("ViewConstructor")
public class IncomeMarkerView extends MarkerView {

    public List<IncomeBean> incomes;
    public TextView dateText;
    public TextView averageIncomeText;

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show in the marker;
     * the two text views come from marker_income.
     */
    public IncomeMarkerView(Context context, List<IncomeBean> incomes) {
        super(context, R.layout.marker_income);
        this.incomes = incomes;
        dateText = findViewById(R.id.tv_date);
        averageIncomeText = findViewById(R.id.tv_aveDailyIncome);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // The value of entry.getX(), truncated to int, indexes incomes, so incomes must have an
        // element at that position.
        dateText.setText(incomes.get((int) entry.getX()).getDayofMonth() + "日 "
                + incomes.get((int) entry.getX()).getDayofWeek()
        );
        averageIncomeText.setText("平均日收入：" + incomes.get((int) entry.getX()).getAveIncome() + "元");
        super.refreshContent(entry, highlight); //在此处保证文字大小变化重新布局
    }

    @Override
    public MPPointF getOffset() {
        // getWidth() and getHeight() are ints, so the division truncates; a 200 by 80 marker gets
        // offset (40, -40), a fifth of its width to the right and half its height up.
        return new MPPointF(
                getWidth() / 5,
                -getHeight() / 2
        );
    }
}
