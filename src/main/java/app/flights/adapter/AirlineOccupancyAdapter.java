/*
 * Binds airline rows into item_airlines, showing each airline's name and an
 * implemented/to-be-implemented ratio, then sizing two nested bars with LinearLayout weights. The
 * to-be-implemented count of the row at layout position 0 is kept in maxOccupancy. Every row
 * scales its outer bar against whatever value that field holds when the row is bound.
 */
package app.flights.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.view.View;
import android.widget.LinearLayout;

import app.flight.bean.AirLinesBean;
import app.util3.DensityUtil;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeView;

import java.util.List;

public class AirlineOccupancyAdapter extends BaseQuickAdapter<AirLinesBean, BaseViewHolder>
		implements HandlerAction
{

	public int maxOccupancy;

	public AirlineOccupancyAdapter(List<AirLinesBean> data) {
		super(R.layout.item_airlines, data);
	}

	@Override
	public void convert(BaseViewHolder holder, AirLinesBean item) {
		holder.setText(R.id.tv_airline, item.getAirline())
				.setText(R.id.tv_ratio, item.getImplemented() + "/" + item.getToBeImplemented());

		if (holder.getLayoutPosition() == 0) {
			maxOccupancy = item.getToBeImplemented();
		}

		ShapeRelativeLayout rlSecond = (ShapeRelativeLayout) holder.getView(R.id.rl_second);
		View viewOccupancy = holder.getView(R.id.view_occupancy);
		// Zero width plus a weight splits the row by ratio. With maxOccupancy 10 and 4 to be
		// implemented, the 6dp-high bar takes 4/10 of the width and the filler takes 6/10.
		rlSecond.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtil.dp2px(getContext(), 6), item.getToBeImplemented()));
		viewOccupancy.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, maxOccupancy - item.getToBeImplemented()));

		ShapeView viewFirst = (ShapeView) holder.getView(R.id.view_first);
		View viewOccupancyInternal = holder.getView(R.id.view_occupancy_internal);
		// Inside the bar, the implemented count is weighed against the rest, so 3 implemented out
		// of 4 gives a 3:1 split.
		viewFirst.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, item.getImplemented()));
		viewOccupancyInternal.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, item.getToBeImplemented() - item.getImplemented()));
	}
}
