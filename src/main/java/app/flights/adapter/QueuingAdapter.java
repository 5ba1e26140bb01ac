/*
 * Binds a timeline of queued flights. The time label, dot colour, line colour and dot position all
 * come from the whole minutes between referenceTime and the row's plan time. Rows later than
 * referenceTime get one colour and earlier rows the other, and flightType 2 swaps both the colours
 * and the aircraft icon. A divider marks where the list passes referenceTime. Each bind stores its
 * interval in estimatedMinutes, and tapping a row opens QueuingListActivity.
 */
package app.flights.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.flight.bean.QueuingBean;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.flights.activity.QueuingListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;
import com.hjq.shape.view.ShapeView;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.base.AbstractDateTime;

import java.util.List;

public class QueuingAdapter extends BaseQuickAdapter<QueuingBean, BaseViewHolder>
	implements HandlerAction
{

	public int flightType;
	public DateTime referenceTime;
	public int estimatedMinutes;

	public QueuingAdapter(List<QueuingBean> data, int flightType, DateTime referenceTime) {
		super(R.layout.item_queuing, data);
		this.flightType = flightType;
		this.referenceTime = referenceTime;
	}

	@Override
	public void convert(BaseViewHolder holder, QueuingBean queuingBean) {
		holder.setText(R.id.tv_passenger_num, queuingBean.getPassengerNum())
				.setText(R.id.tv_target_location, queuingBean.getDepartureArrival());
		holder.setImageResource(R.id.iv_aircraft, flightType == 2 ? R.drawable.aircraft_right : R.drawable.aircraft_left);

		ShapeView svPoint = (ShapeView) holder.getView(R.id.sv_point);
		// A positive interval means the plan time is after referenceTime. A minutes-only Period
		// counts whole minutes, so 90 seconds later gives 1.
		AbstractDateTime planTime = new DateTime(queuingBean.getPlanTime());
		//当前时间与计划时间差
		int interval = new Period(referenceTime, planTime, PeriodType.minutes()).getMinutes();

		// The line is shown only when the previous row was at or before referenceTime and this row
		// is after it. The previous row's interval is taken from the data, so the result does not
		// depend on bind order. Row 0 never shows this line.
		int position = holder.getLayoutPosition() - getHeaderLayoutCount();
		// Header rows are subtracted from the position so that it can index getData directly.
		if (position > 0) {
			int previousInterval = new Period(referenceTime, new DateTime(getData().get(position - 1).getPlanTime()), PeriodType.minutes()).getMinutes();
			// For example, a previous row at -3 and this row at 12 show the line, while a previous
			// row at 5 and this row at 12 hide it.
			if (previousInterval <= 0 && interval > 0) {
				holder.setGone(R.id.view_vertical_line, false);
			} else {
				holder.setGone(R.id.view_vertical_line, true);
			}
		} else {
			holder.setGone(R.id.view_vertical_line, true);
		}

		// Stores this row's interval as the most recently bound one.
		setEstimatedMinutes(interval);

		//显示时分
		if (interval >= 60) {
			// At 60 minutes or more ahead, the row shows the plan time as HH:mm rather than a
			// minute count.
			holder.setText(R.id.tv_estimated_time, planTime.toString("HH:mm"))
					.setBackgroundColor(R.id.view_line, ContextCompat.getColor(getContext(), flightType == 2 ? R.color.color_87CEFA : R.color.color_0091ff));
			svPoint.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), flightType == 2 ? R.color.color_87CEFA : R.color.color_0091ff)).intoBackground();
		} else if (interval > 0 && interval < 60) {
			// From 1 to 59 minutes ahead, the row shows a minute count with the "after" label, in
			// the same colour as the 60-or-more case.
			holder.setText(R.id.tv_estimated_time, Math.abs(interval) + "分钟后")
					.setBackgroundColor(R.id.view_line, ContextCompat.getColor(getContext(), flightType == 2 ? R.color.color_87CEFA : R.color.color_0091ff));
			svPoint.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), flightType == 2 ? R.color.color_87CEFA : R.color.color_0091ff)).intoBackground();
		} else if (interval <= 0 && interval > -60) {
			// An interval of 0 falls here, so a row exactly at referenceTime reads 0 with the
			// "before" label and uses the past colour.
			holder.setText(R.id.tv_estimated_time, Math.abs(interval) + "分钟前")
					.setBackgroundColor(R.id.view_line, ContextCompat.getColor(getContext(), flightType == 2 ? R.color.color_0091ff : R.color.color_87CEFA));
			svPoint.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), flightType == 2 ? R.color.color_0091ff : R.color.color_87CEFA)).intoBackground();
		} else {
			holder.setText(R.id.tv_estimated_time, planTime.toString("HH:mm"))
					.setBackgroundColor(R.id.view_line, ContextCompat.getColor(getContext(), flightType == 2 ? R.color.color_0091ff : R.color.color_87CEFA));
			svPoint.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), flightType == 2 ? R.color.color_0091ff : R.color.color_87CEFA)).intoBackground();
		}

		View viewTop = holder.getView(R.id.view_top_weight);
		View viewBottom = holder.getView(R.id.view_bottom_weight);
		LinearLayout.LayoutParams layoutParams1, layoutParams2;
		// The top and bottom weights place the dot within the row. Past rows give all the space to
		// the top view, rows more than 30 minutes ahead give it all to the bottom, and in between
		// an interval of 10 gives top 20 and bottom 10.
		if (interval < 0) {
			layoutParams1 = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1);
			layoutParams2 = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 0);
		} else if (interval > 30) {
			layoutParams1 = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 0);
			layoutParams2 = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1);
		} else {
			layoutParams1 = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 30 - interval);
			layoutParams2 = new LinearLayout.LayoutParams(MATCH_PARENT, 0, interval);
		}

		viewTop.setLayoutParams(layoutParams1);
		viewBottom.setLayoutParams(layoutParams2);

		// The listener reads flightType when tapped, so a later setFlightType changes the type
		// extra even for rows that have not been rebound.
		holder.getView(R.id.rl_queuing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), QueuingListActivity.class)
						.putExtra("type", flightType));
			}
		});
	}

	/**
	 * Holds the interval of whichever row convert bound last, which follows scroll and bind order
	 * rather than list position.
	 */
	public final int getEstimatedMinutes() {
		return estimatedMinutes;
	}

	public final void setEstimatedMinutes(int estimatedMinutes) {
		this.estimatedMinutes = estimatedMinutes;
	}

	public void setFlightType(int flightType) {
		this.flightType = flightType;
	}

	/**
	 * Only stores the time; rows already shown keep their labels, colours and divider until they
	 * are bound again.
	 */
	public void setReferenceTime(DateTime referenceTime) {
		this.referenceTime = referenceTime;
	}
}
