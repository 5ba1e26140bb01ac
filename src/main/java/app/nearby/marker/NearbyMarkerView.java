/*
 * Chart marker whose text view shows the highlighted entry's Y value as a whole number.
 */
package app.nearby.marker;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import com.android.pairtaxi.driver.R;

public class NearbyMarkerView extends MarkerView {
    public TextView infoText;

    public NearbyMarkerView(Context context) {
        super(context, R.layout.view_nearbymarker);
        infoText = (TextView) findViewById(R.id.tv_info);
    }

    @Override
    public void refreshContent(Entry cluster, Highlight options) {
        // The cast truncates, so 3.9 shows as 3. The text is set before super.refreshContent so
        // the base marker measures the updated content.
        infoText.setText(String.valueOf((int) cluster.getY()));
        super.refreshContent(cluster, options);
    }
}
