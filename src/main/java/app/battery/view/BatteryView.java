/*
 * Chart marker that shows, for a highlighted point, the clock time of its slot and either
 * end-of-charge values or a distance value. The constructor builds 288 five-minute time labels
 * from startTime and maps each end-charge node to a slot index. refreshContent looks both up by
 * the entry's x value, so x must be a slot index counted from startTime.
 */
package app.battery.view;

import android.content.Context;
import android.widget.TextView;

import app.util3.DateUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import com.android.httplib.http.response.batterybean.ElecInfoBean;
import com.android.pairtaxi.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 自定义标记视图
 */
public class BatteryView extends MarkerView {

	public ElecInfoBean elecInfo;
	public long startTime;
	public List<String> timeLabels;
	/**
	 * Slot index of each end-charge node, in the same order as getEndChargeData(), so entry i here
	 * matches node i there.
	 */
	public List<Float> chargeIndexes;
	public boolean charging;

	public TextView timeText;
	public TextView handoverText;
	public TextView recommendText;

	public BatteryView(Context context, ElecInfoBean elecInfo, boolean charging, long startTime) {
		super(context, R.layout.view_battery);

		this.elecInfo = elecInfo;
		this.startTime = startTime;

		// Both init methods read elecInfo and startTime, so those two must be assigned first.
		initTimeLabels();
		initChargeIndexes();

		this.charging = charging;
		timeText = findViewById(R.id.tv_time);
		handoverText = findViewById(R.id.tv_handover);
		recommendText = findViewById(R.id.tv_recommend);
	}

	@Override
	public void refreshContent(Entry entry, Highlight highlight) {
		// Entries at 288 and above are ignored. timeLabels holds 288 slots, at indexes 0 to 287.
		if(entry.getX() >= 288) return;
		if(charging) {
			timeText.setText(String.format(getContext().getString(R.string.battery_time), timeLabels.get((int) entry.getX())));
			handoverText.setText(String.format(getContext().getString(R.string.battery_end_soc), entry.getY()));

			// Each node's slot is compared with the entry's x. A match replaces the default text
			// with that node's end charge and shows the recommendation only when it is non-zero.
			// Each node that does not match hides the recommendation. With no nodes the loop does
			// not run, and the recommendation's visibility stays as it was.
			for (int i = 0; i < elecInfo.getEndChargeData().size(); i++) {
				if (chargeIndexes.get(i) == entry.getX()) {
					timeText.setText(String.format(getContext().getString(R.string.battery_time), timeLabels.get((int) entry.getX())));
					handoverText.setText(String.format(getContext().getString(R.string.battery_end_coc), elecInfo.getEndChargeData().get(i).getEndCharge()));
					if (elecInfo.getEndChargeData().get(i).getRecommend() != 0) {
						recommendText.setVisibility(VISIBLE);
						recommendText.setText(String.format(getContext().getString(R.string.battery_opimized), elecInfo.getEndChargeData().get(i).getRecommend()));
					} else {
						recommendText.setVisibility(GONE);
					}
					break;
				} else {
					recommendText.setVisibility(GONE);
				}
			}
		}
		else {
			timeText.setText(String.format(getContext().getString(R.string.battery_time), timeLabels.get((int) entry.getX())));
			handoverText.setText(String.format(getContext().getString(R.string.battery_distance), entry.getY()));
			recommendText.setVisibility(GONE);
		}
		super.refreshContent(entry, highlight);
	}

	public final void initChargeIndexes() {
		chargeIndexes = new ArrayList<>();
		for (ElecInfoBean.EndChargeData node : elecInfo.getEndChargeData()) {
			// Milliseconds since startTime divided by 300000, which is one 5-minute slot. A node
			// 15 minutes after startTime gives 900000 / 300000 = 3.0.
			chargeIndexes.add((float) ((node.getTime() - startTime) / (5 * 60 * 1000)));
		}
	}

	public final void initTimeLabels() {
		timeLabels = new ArrayList<>();
		for (int index = 0; index < 24 * 12; index ++) {
			// Slot index times 5 minutes, added to startTime. Index 12 is one hour after it, and
			// index 287 is 23:55 after it.
			timeLabels.add(index, DateUtils.formatHourMinute(index * 5 * 60 * 1000 + startTime));
		}
	}

	@Override
	public MPPointF getOffset() {
		// A negative half width and a negative full height place the marker centred above the
		// highlighted point.
		return new MPPointF(-(getWidth() / 2), -getHeight());
	}
}
