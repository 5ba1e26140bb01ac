/*
 * Binds each board of a transport hub to a list row made of a capacity badge and a nested grid of
 * label, value and unit items. applyCapacityStyle styles the badge from the board's capacity
 * status string, and buildDetailItems builds the items that ItemDetailAdapter shows in the nested
 * RecyclerView. convert checks the size of the adapter's whole data to choose between two layouts,
 * so the same board renders differently depending on how many boards share the list. Counts of
 * zero or less display as "--", and only the first row shows a question icon that opens a
 * description popup.
 */
package app.hotspot.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import taxi.common.driver.app.ui.hotspot.bean.ItemInfoBean;

import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.xpop.ImgDescriptionXpop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class HotspotDetailAdapter extends BaseQuickAdapter<PoiTransportHubBean.BoardList, BaseViewHolder> {

    public HotspotDetailAdapter(List<PoiTransportHubBean.BoardList> data) {
        super(R.layout.item_hotspotdetail, data);
    }

    /**
     * Each click builds a fresh ImgDescriptionXpop on the adapter's context, and
     * isDestroyOnDismiss(true) discards the popup when it closes.
     */
    private void showImgDescription(View view) {
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asCustom(new ImgDescriptionXpop(getContext()))
                .show();
    }

    /**
     * Runs for each row as it is bound and makes a new GridLayoutManager and ItemDetailAdapter
     * every time, so a recycled row never shows the nested items of the board it held before.
     */
    @Override
    public void convert(BaseViewHolder holder, PoiTransportHubBean.BoardList item) {
        ShapeLinearLayout ll_capacity = holder.getView(R.id.ll_capacity);
        TextView tv_capacity = holder.getView(R.id.tv_capacity);
        ImageView iv_capacity = holder.getView(R.id.iv_capacity);
        applyCapacityStyle(ll_capacity, tv_capacity, iv_capacity, item);
        RecyclerView recyclerView = holder.getView(R.id.item_recyclerView);
        ItemDetailAdapter adapter;
        // With more than one element in getData(), each row shows its board name and three items in 3
        // columns. Otherwise the single row shows four items in 4 columns, so it stays one line.
        if (getData().size() > 1) {
            // Only the multi-board branch sets tv_hub_name; the single-board branch leaves it
            // untouched.
            holder.setText(R.id.tv_hub_name, item.getBoardName());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setHasFixedSize(true);
            // Type 0 returns three items (vehicle count, passenger or trip count, queueing
            // minutes), one per column.
            List<ItemInfoBean> mItemInfoBeans = buildDetailItems(item, 0);
            adapter = new ItemDetailAdapter(mItemInfoBeans);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            recyclerView.setHasFixedSize(true);
            // Type 1 appends a distance or fare item, giving four items for the four columns.
            List<ItemInfoBean> mItemInfoBeans = buildDetailItems(item, 1);
            adapter = new ItemDetailAdapter(mItemInfoBeans);
        }
        recyclerView.setAdapter(adapter);
        // Visibility depends on the layout position, not on the board, so the icon follows
        // whichever board is at the top; the click listener is attached on every row regardless.
        holder.setVisible(R.id.iv_ques, holder.getLayoutPosition() == 0);
        holder.getView(R.id.iv_ques).setOnClickListener(v ->
                showImgDescription(v)
        );
    }

    /**
     * Example: 12 gives "12", while 0 and -3 both give "--".
     */
    public final String countText(int count) {
        return count > 0 ? String.valueOf(count) : "--";
    }

    /**
     * Only "VERY_HOT", "HOT" and "OK" are matched by name; any other value, such as "OVER_SUPPLY"
     * or "ABNORMAL" from HubStatusHelper.toCapacityStatus, takes the default styling. Each case
     * sets the same five things (stroke, fill, label, text color, icon), so a recycled row is
     * fully restyled. A null status throws NullPointerException, as any string switch on null
     * does.
     */
    public final void applyCapacityStyle(ShapeLinearLayout layout, TextView textView, ImageView imageView,
                                    PoiTransportHubBean.BoardList item) {
        switch (item.getCapacityStatus()) {
            case "VERY_HOT":
                layout.getShapeDrawableBuilder()
                        .setStrokeColor(ContextCompat.getColor(getContext(), R.color.color_ff4d63))
                        .setSolidColor(ContextCompat.getColor(getContext(), R.color.color_1AFE4F4F))
                        .intoBackground();
                textView.setText(getContext().getString(R.string.hotspotlist_veryshort));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4d63));
                imageView.setImageResource(R.drawable.hub_example_red);
                break;
            case "HOT":
                layout.getShapeDrawableBuilder()
                        .setStrokeColor(ContextCompat.getColor(getContext(), R.color.color_F5A623))
                        .setSolidColor(ContextCompat.getColor(getContext(), R.color.color_1AF5A623))
                        .intoBackground();
                textView.setText(getContext().getString(R.string.hotspotlist_short));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F5A623));
                imageView.setImageResource(R.drawable.hub_example_orange);
                break;
            case "OK":
                layout.getShapeDrawableBuilder()
                        .setStrokeColor(ContextCompat.getColor(getContext(), R.color.color_5FB760))
                        .setSolidColor(ContextCompat.getColor(getContext(), R.color.color_1A5FB760))
                        .intoBackground();
                textView.setText(getContext().getString(R.string.hotspotlist_noshortage));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5FB760));
                imageView.setImageResource(R.drawable.hub_example_green);
                break;
            default:
                layout.getShapeDrawableBuilder()
                        .setStrokeColor(ContextCompat.getColor(getContext(), R.color.color_096DD9))
                        .setSolidColor(ContextCompat.getColor(getContext(), R.color.color_1A096DD9))
                        .intoBackground();
                textView.setText(getContext().getString(R.string.hotspotlist_toomuch));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_096DD9));
                imageView.setImageResource(R.drawable.hub_example_blue);
                break;
        }
    }

    /**
     * Items come in a fixed order: vehicle count, then the second slot, then queueing minutes, and
     * a fourth item only for type 1; any type other than 1 yields three items.
     */
    public final List<ItemInfoBean> buildDetailItems(PoiTransportHubBean.BoardList boardList, int type) {
        List<ItemInfoBean> mItemInfoBeans = new ArrayList<>();

        mItemInfoBeans.add(new ItemInfoBean(
                getContext().getString(R.string.hotspotdetail_item_emptycar),
                countText(boardList.getVehicleCount()),
                getContext().getString(R.string.recommend_unit_vehicle))
        );
        // A positive passenger count fills the second slot; otherwise the trip count fills it with
        // a per-hour unit, so the list length never depends on the counts.
        if (boardList.getPassenCount() > 0) {
            mItemInfoBeans.add(new ItemInfoBean(
                    getContext().getString(R.string.hotspotdetail_item_queuenumber),
                    countText(boardList.getPassenCount()),
                    getContext().getString(R.string.hotspotdetail_item_unit_person))
            );
        } else {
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
        if (type == 1) {
            // avgDistanceFare is copied onto each board from its hub by HubStatusHelper's
            // applyHubStatus methods; a fare of zero or less shows the average distance instead.
            if (boardList.getAvgDistanceFare() <= 0) {
                mItemInfoBeans.add(new ItemInfoBean(
                        getContext().getString(R.string.hotspotdetail_item_distance),
                        countText(boardList.getAvgDistance()),
                        getContext().getString(R.string.recommend_unit_km))
                );
            } else {
                // The fare is truncated before countText: 35.8 shows "35", and 0.6 becomes 0 and
                // shows "--" even though the fare was positive.
                mItemInfoBeans.add(new ItemInfoBean(
                        getContext().getString(R.string.hotspotdetail_item_taxifare),
                        countText((int) boardList.getAvgDistanceFare()),
                        getContext().getString(R.string.hotspotdetail_item_unit_farehub))
                );
            }
        }
        return mItemInfoBeans;
    }

}
