/*
 * Robolectric test for IncomesXpopup, fed with the daily fare data fetched from the backend
 * started by HomeTestSupport. The test signs in, requests DailyFareApi, waits for the Answer, and
 * shows the popup over a plain Host activity. It then checks the date line, the city and
 * top-driver figures, the two chart data sets with today highlighted, the marker text for today,
 * and the colored span in the evaluation text. The expected dates and weekday are computed from
 * the device's current date, so the assertions hold on any day.
 */
package com.android.pairtaxi.driver.ui.home;

import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.advance;
import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.common.DailyFareApi;
import com.android.httplib.http.response.commonbean.DailyFareBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.xpop.IncomesXpopup;
import com.github.mikephil.charting.components.MarkerView;
import com.hjq.http.EasyHttp;
import com.lxj.xpopup.XPopup;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import backend.BackendServer;

/**
 * Daily income: date and weekday, city and top figures, the 14-day chart (8 solid days, 14
 * dashed, today marked), and the evaluation for a driver below the city average.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomesXpopupTest {

    private BackendServer server;
    private HomeTestSupport.Host host;

    @Before
    public void setUp() {
        // Starts the backend and clears the stored user, settings and single-click state before
        // the host activity is created.
        server = HomeTestSupport.startBackend();
        host = Robolectric.setupActivity(HomeTestSupport.Host.class);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheCityFiguresTheFourteenDaysAndTheEvaluation() {
        HomeTestSupport.signIn(server, host, "13800000001");
        HomeTestSupport.Answer<HttpData<DailyFareBean>> fares = new HomeTestSupport.Answer<HttpData<DailyFareBean>>() { };
        // Waits for the answer on the main looper; a failed request would leave value null and
        // fail at getData() below.
        EasyHttp.get(host).api(new DailyFareApi()).request(fares);
        await(() -> fares.done);

        IncomesXpopup popup = new IncomesXpopup(host, fares.value.getData());
        new XPopup.Builder(host).isDestroyOnDismiss(true).asCustom(popup).show();
        advance(0);
        // The weekday comes from Joda's short text in the Chinese locale; substring(1) drops its
        // first character for the last-week label.
        String weekday = new DateTime().dayOfWeek().getAsShortText(Locale.CHINESE);
        assertEquals(new DateTime().toString("yyyy-MM-dd") + " " + weekday, popup.todayText.getText().toString());
        assertEquals("上周" + weekday.substring(1) + "经营情况", popup.lastWeekText.getText().toString());
        assertEquals("620元", popup.avgIncomeCityText.getText().toString());
        assertEquals("28单", popup.avgOrderCityText.getText().toString());
        assertEquals("910元", popup.highIncomeAvgIncomeText.getText().toString());
        assertEquals("41单", popup.highIncomeAvgOrderText.getText().toString());

        // Data set 0 has 8 entries and data set 1 has 14; x 0 formats as the day seven days ago,
        // so x 7, the highlight, is today.
        assertEquals(8, popup.lineChart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(14, popup.lineChart.getData().getDataSetByIndex(1).getEntryCount());
        assertEquals(7f, popup.lineChart.getHighlighted().getX(), 0f);
        assertEquals(String.valueOf(new DateTime().minusDays(7).getDayOfMonth()),
                popup.lineChart.getXAxis().getValueFormatter().getFormattedValue(0f));
        MarkerView marker = (MarkerView) popup.lineChart.getMarker();
        // refreshContent is called by hand with entry 7 of data set 0, filling the marker's date
        // and average texts without drawing the chart.
        marker.refreshContent(popup.lineChart.getData().getDataSetByIndex(0).getEntryForIndex(7), popup.lineChart.getHighlighted());
        assertEquals(new DateTime().getDayOfMonth() + "日 " + weekday, ((TextView) marker.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("平均日收入：570元", ((TextView) marker.findViewById(R.id.tv_aveDailyIncome)).getText().toString());

        // 14-day average 571 is below the city's 620
        assertEquals(View.VISIBLE, popup.evaluationLayout.getVisibility());
        Spanned evaluation = (Spanned) popup.evaluationText.getText();
        // The first ForegroundColorSpan must cover characters 2 to 10, eight characters of the
        // evaluation text.
        ForegroundColorSpan span = evaluation.getSpans(0, evaluation.length(), ForegroundColorSpan.class)[0];
        assertEquals(2, evaluation.getSpanStart(span));
        assertEquals(10, evaluation.getSpanEnd(span));

        // Two seconds pass before OK is tapped and one more afterwards; after that the dismissed
        // popup is no longer attached to the window.
        advance(2000);
        popup.okButton.performClick();
        advance(1000);
        assertFalse(popup.isAttachedToWindow());
    }
}
