/*
 * Binds each board of a transport hub to a row whose single ShapeTextView badge carries the status
 * label, text color, stroke and fill, above a nested RecyclerView of label, value and unit items
 * built by buildDetailItems and shown through ItemDetailAdapter. convert checks the size of the
 * adapter's whole data to pick between a three-item grid that also names the board and a four-item
 * grid for a lone board. Counts of zero or less display as "--".
 */
package app.hotspot.adapter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import taxi.common.driver.app.ui.hotspot.bean.ItemInfoBean;

import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

public class HotspotOldAdapter extends BaseQuickAdapter<PoiTransportHubBean.BoardList, BaseViewHolder> {

    public HotspotOldAdapter(List<PoiTransportHubBean.BoardList> data) {
        super(R.layout.item_hotspotdetail_old, data);
    }

    /**
     * A new GridLayoutManager and ItemDetailAdapter are made on every bind, so a recycled row
     * drops the previous board's items; unlike HotspotDetailAdapter, this row has no question
     * icon.
     */
    @Override
    public void convert(BaseViewHolder holder, PoiTransportHubBean.BoardList item) {
        ShapeTextView shapeTextView = holder.getView(R.id.tv_capacity);
        applyCapacityStyle(shapeTextView, item);
        RecyclerView recyclerView = holder.getView(R.id.item_recyclerView);
        ItemDetailAdapter adapter;
        // More than one element in getData() gives three items in 3 columns, one line. Otherwise four
        // items are laid out in 2 columns, giving two lines of two.
        if (getData().size() > 1) {
            // The board name is set only when several boards share the list; the single-board
            // branch leaves tv_hub_name as it is.
            holder.setText(R.id.tv_hub_name,item.getBoardName()) ;
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setHasFixedSize(true);
            List<ItemInfoBean> mItemInfoBeans = buildDetailItems(item,0);
            adapter = new ItemDetailAdapter(mItemInfoBeans);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setHasFixedSize(true);
            // Type 1 adds the distance or fare item that completes the second line.
            List<ItemInfoBean> mItemInfoBeans = buildDetailItems(item,1);
            adapter = new ItemDetailAdapter(mItemInfoBeans);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Example: 8 gives "8"; 0 and negative counts give "--".
     */
    public final String countText(int count) {
        return count > 0 ? String.valueOf(count) : "--";
    }

    /**
     * Every case sets the label, text color, stroke and fill of the same ShapeTextView, so
     * recycled rows carry no stale style. Any status other than "VERY_HOT", "HOT" and "OK" takes
     * the default styling, and a null status throws NullPointerException from the string switch.
     */
    public final void applyCapacityStyle(ShapeTextView textView, PoiTransportHubBean.BoardList item) {
        switch (item.getCapacityStatus()) {
            case "VERY_HOT":
                textView.setText( getContext().getString(R.string.hotspotlist_veryshort));
                textView.getTextColorBuilder().setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4d63)).intoTextColor();
                textView.getShapeDrawableBuilder().setStrokeColor(ContextCompat.getColor(getContext(),R.color.color_ff4d63)).
                        setSolidColor(ContextCompat.getColor(getContext(), R.color.color_1AFE4F4F)).intoBackground();
                break;
            case "HOT":
                textView.setText( getContext().getString(R.string.hotspotlist_short));
                textView.getTextColorBuilder().setTextColor(ContextCompat.getColor(getContext(), R.color.color_F5A623)).intoTextColor();
                textView.getShapeDrawableBuilder().setStrokeColor(ContextCompat.getColor(getContext(),R.color.color_F5A623)).
                        setSolidColor(ContextCompat.getColor(getContext(), R.color.color_1AF5A623)).intoBackground();
                break;
            case "OK":
                textView.setText( getContext().getString(R.string.hotspotlist_noshortage));
                textView.getTextColorBuilder().setTextColor(ContextCompat.getColor(getContext(), R.color.color_5FB760)).intoTextColor();
                textView.getShapeDrawableBuilder().setStrokeColor(ContextCompat.getColor(getContext(),R.color.color_5FB760)).
                        setSolidColor(ContextCompat.getColor(getContext(), R.color.color_1A5FB760)).intoBackground();
                break;
            default:
                textView.setText(getContext().getString(R.string.hotspotlist_toomuch));
                textView.getTextColorBuilder().setTextColor(ContextCompat.getColor(getContext(), R.color.color_096DD9)).intoTextColor();
                textView.getShapeDrawableBuilder().setStrokeColor(ContextCompat.getColor(getContext(),R.color.color_096DD9)).
                        setSolidColor(ContextCompat.getColor(getContext(), R.color.color_1A096DD9)).intoBackground();
                break;
        }
    }

    /**
     * Returns vehicle count, then passenger or trip count, then queueing minutes, plus a distance
     * or fare item only when type is 1.
     */
    public final List<ItemInfoBean> buildDetailItems(PoiTransportHubBean.BoardList boardList,int type) {
        List<ItemInfoBean> mItemInfoBeans = new ArrayList<>();

        mItemInfoBeans.add(new ItemInfoBean(
                getContext().getString(R.string.hotspotdetail_item_emptycar),
                countText(boardList.getVehicleCount()),
                getContext().getString(R.string.recommend_unit_vehicle))
        );
        // With no positive passenger count the slot still exists, showing the trip count with a
        // per-hour unit instead.
        if(boardList.getPassenCount()>0){
            mItemInfoBeans.add(new ItemInfoBean(
                    getContext().getString(R.string.hotspotdetail_item_queuenumber),
                    countText(boardList.getPassenCount()),
                    getContext().getString(R.string.hotspotdetail_item_unit_person))
            );
        }else {
            mItemInfoBeans.add(new ItemInfoBean(
                    getContext().getString(R.string.hotspotdetail_item_demand),
                    countText(boardList.getTripCount()),
                    getContext().getString(R.string.recommend_unit_perhour))
            );

        }
        mItemInfoBeans.add(new ItemInfoBean(
                getContext().getString(R.string.hotspotdetail_item_waittime),
                countText(boardList.getQueueingMinutes()),
                getContext().getString(R.string.recommend_unit_min))
        );
        if(type==1) {
            // The fare is copied from the hub by HubStatusHelper; a fare of zero or less falls
            // back to the average distance.
            if(boardList.getAvgDistanceFare() <= 0) {
                mItemInfoBeans.add(new ItemInfoBean(
                        getContext().getString(R.string.hotspotdetail_item_distance),
                        countText(boardList.getAvgDistance()),
                        getContext().getString(R.string.recommend_unit_km))
                );
            }else{
                // Truncation to int means a fare of 0.6 shows "--" and 35.8 shows "35".
                mItemInfoBeans.add(new ItemInfoBean(
                        getContext().getString(R.string.hotspotdetail_item_taxifare),
                        countText((int)boardList.getAvgDistanceFare()),
                        getContext().getString(R.string.hotspotdetail_item_unit_farehub))
                );
            }
        }
        return mItemInfoBeans;
    }

}
