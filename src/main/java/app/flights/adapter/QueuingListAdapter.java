/*
 * Binds a list of flights, splitting them at the current clock into past rows and future rows.
 * Past rows are greyed, unnumbered and use a dashed divider. Future rows are white, numbered in
 * list order among future rows, and show the takeoff or landing icon chosen by flightType. Within
 * an hour either way of now, the time label gives minutes relative to now; outside that window it
 * gives the clock time.
 */
package app.flights.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import app.flight.bean.ScreensBean;
import app.util2.TimeUtils;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;
import com.hjq.shape.view.ShapeView;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.base.AbstractInterval;

import java.util.List;

public class QueuingListAdapter extends BaseQuickAdapter<ScreensBean, BaseViewHolder>
	implements HandlerAction
{

	/**
	 * A value of 2 selects the takeoff icon for future rows; any other value selects the landing
	 * icon.
	 */
	public int flightType;

	/**
	 * The place of the row bound last among the future rows, counted over the rows above it, so
	 * the numbering does not depend on bind order.
	 */
	public int sequence = 0;

	public QueuingListAdapter(List<ScreensBean> data, int flightType) {
		super(R.layout.item_queuinglist, data);
		this.flightType = flightType;
	}

	@Override
	public void convert(BaseViewHolder holder, ScreensBean item) {
		// Colours, icon, sequence number and time label are all set from the actual time before
		// the text fields are filled.
		bindEstimatedTime(holder, item.getActualTime());

		holder.setText(R.id.tv_flight_code, item.getFlightNumber())
				.setText(R.id.tv_departure_arrival, item.getDepartureArrival())
				.setText(R.id.tv_passengers, String.valueOf(item.getPassengers()))
				.setText(R.id.tv_delayed, item.getDelayed())
				.setText(R.id.tv_terminal, item.getTerminal());

		holder.getView(R.id.ll_queuing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * The time string is a date and a time separated by a space, and the space becomes 'T' so that
	 * Joda parses it in ISO form. now is read once for both the window and the minute count, while
	 * past or future is decided against the clock at the moment of the check.
	 */
	public final void bindEstimatedTime(BaseViewHolder holder, String time) {
		DateTime now = new DateTime();
		//当前时间前1小时
		DateTime beforeOneHourNow = now.minusHours(1);
		//当前时间后1小时
		DateTime afterOneHourNow = now.plusHours(1);

		//[beforeOneHourNow, afterOneHourNow)
		AbstractInterval queryInterval = new Interval(beforeOneHourNow, afterOneHourNow);
		//实际时间
		DateTime actualTime = new DateTime(time.replace(" ", "T"));

		ShapeView svSplit = (ShapeView) holder.getView(R.id.view_split);

		// Future rows count the future rows above them: with rows past, future, future, the third
		// row gets 2. The count reparses every earlier row, so the work grows with position.
		if (actualTime.isBeforeNow()) {
			//已经起飞/已经降落
			holder.setTextColor(R.id.tv_flight_code, ContextCompat.getColor(getContext(), R.color.color_666666))
					.setTextColor(R.id.tv_departure_arrival, ContextCompat.getColor(getContext(), R.color.color_666666))
					.setTextColor(R.id.tv_passengers, ContextCompat.getColor(getContext(), R.color.color_666666))
					.setTextColor(R.id.tv_delayed, ContextCompat.getColor(getContext(), R.color.color_666666))
					.setTextColor(R.id.tv_terminal, ContextCompat.getColor(getContext(), R.color.color_666666))
					.setTextColor(R.id.tv_actual_time, ContextCompat.getColor(getContext(), R.color.color_666666))
					.setTextColor(R.id.tv_sequences, ContextCompat.getColor(getContext(), R.color.color_666666))
					.setImageResource(R.id.iv_flight_signs, R.drawable.aircraft_default)
					.setText(R.id.tv_sequences, "")
					.setGone(R.id.tv_expected, true);
			// A dash gap of 5 makes the divider dashed for past rows, and the gap of 0 in the
			// future branch draws it solid.
			svSplit.getShapeDrawableBuilder().setDashGap(5).intoBackground();
		} else {
			//未起飞/未降落
			sequence = (int) getData().subList(0, holder.getLayoutPosition() - getHeaderLayoutCount()).stream()
					.filter(row -> !new DateTime(row.getActualTime().replace(" ", "T")).isBeforeNow()).count() + 1;
			holder.setTextColor(R.id.tv_flight_code, ContextCompat.getColor(getContext(), R.color.color_white))
					.setTextColor(R.id.tv_departure_arrival, ContextCompat.getColor(getContext(), R.color.color_white))
					.setTextColor(R.id.tv_passengers, ContextCompat.getColor(getContext(), R.color.color_white))
					.setTextColor(R.id.tv_delayed, ContextCompat.getColor(getContext(), R.color.color_white))
					.setTextColor(R.id.tv_terminal, ContextCompat.getColor(getContext(), R.color.color_white))
					.setTextColor(R.id.tv_actual_time, ContextCompat.getColor(getContext(), R.color.color_white))
					.setTextColor(R.id.tv_sequences, ContextCompat.getColor(getContext(), R.color.color_white))
					.setImageResource(R.id.iv_flight_signs, flightType == 2 ? R.drawable.aircraft_takeoff : R.drawable.aircraft_landing)
					.setText(R.id.tv_sequences, String.valueOf(sequence))
					.setGone(R.id.tv_expected, false);
			svSplit.getShapeDrawableBuilder().setDashGap(0).intoBackground();
		}

		String formatTime = "";
		// The window includes its start and excludes its end, so a time exactly one hour ahead
		// shows as clock time.
		if (queryInterval.contains(actualTime)) {
			//在查询间隔内,显示XX分钟后,XX分钟前
			int minutes = new Period(now, actualTime, PeriodType.minutes()).getMinutes();
			// Negative minutes are in the past: 25 minutes ago reads 25 with the "before" label,
			// and 0 reads 0 with the "after" label.
			formatTime = minutes < 0 ? Math.abs(minutes) + "分钟前" : Math.abs(minutes) + "分钟后";
		} else {

			formatTime = TimeUtils.formatTime("HH:mm", actualTime.getMillis());
		}
		holder.setText(R.id.tv_actual_time, formatTime);

	}

	/**
	 * Only zeroes the field; the next future row to be bound overwrites it with its own place.
	 */
	public void resetSequence() {
		this.sequence = 0;
	}

	public void setFlightType(int flightType) {
		this.flightType = flightType;
	}
}
