package app.nearby.marker;

import android.content.Context;
import android.widget.TextView;

import b.i.c.a.d.h_2;
import b.i.c.a.e.n;
import b.i.c.a.g.d_2;

import com.android.pairtaxi.driver.R;

public class NearbyMarkerView extends h_2 {
    public TextView infoText;

    /**
     * The layout and the text view are looked up once, so every later bind only sets the text.
     */
    public NearbyMarkerView(Context context) {
        super(context, R.layout.view_nearbymarker);
        infoText = (TextView) findViewById(R.id.tv_info);
    }

    @Override
    public void a(n cluster, d_2 options) {
        // The (int) cast drops any fractional part before the value is turned into text.
        infoText.setText(String.valueOf((int) cluster.c()));
        super.a(cluster, options);
    }
}
