/*
 * Binds delay rows that show a delay label, a count, and a horizontal bar whose length is the
 * count weighed against capacity. Rows with a count of 0, and every row while capacity is 0, show
 * a fixed 6dp dot instead of a bar.
 */
package app.flights.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.view.View;
import android.widget.LinearLayout;

import app.flight.bean.ImplementDelayBean;
import app.util3.DensityUtil;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;
import com.hjq.shape.view.ShapeView;

import java.util.List;

public class ImplementDelayAdapter extends BaseQuickAdapter<ImplementDelayBean, BaseViewHolder>
		implements HandlerAction
{

	public int capacity;

	public ImplementDelayAdapter(List<ImplementDelayBean> data, int capacity) {
		super(R.layout.item_implementdelay, data);
		this.capacity = capacity;
	}

	@Override
	public void convert(BaseViewHolder holder, ImplementDelayBean item) {
		holder.setText(R.id.tv_delayed, item.getDelayTime())
				.setText(R.id.tv_times, String.valueOf(item.getTimes()));

		ShapeView viewTimes = (ShapeView) holder.getView(R.id.view_times);
		View viewOccupancy = holder.getView(R.id.view_occupancy);


		LinearLayout.LayoutParams layoutParams1, layoutParams2;
		// A capacity of 0 would leave no weights to compare, so both it and a count of 0 fall back
		// to the dot, with a filler of weight 1 taking the rest of the row.
		if (capacity != 0) {
			if (item.getTimes() == 0) {
				layoutParams1 = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 6), DensityUtil.dp2px(getContext(), 6));
				layoutParams2 = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1);
			} else {
				// With capacity 10 and 3 times, the bar and filler get weights 3 and 7, so the bar
				// spans 3/10 of the width.
				layoutParams1 = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(getContext(), 6), item.getTimes());
				layoutParams2 = new LinearLayout.LayoutParams(0, MATCH_PARENT, capacity - item.getTimes());
			}
		} else {
			layoutParams1 = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 6), DensityUtil.dp2px(getContext(), 6));
			layoutParams2 = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1);
		}

		viewTimes.setLayoutParams(layoutParams1);
		viewOccupancy.setLayoutParams(layoutParams2);
	}

	/**
	 * Only stores the value; rows already shown keep their widths until they are bound again.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
