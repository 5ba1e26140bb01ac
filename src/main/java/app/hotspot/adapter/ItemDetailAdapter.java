/*
 * Binds each detail entry's title, value and unit to a row, and shows the approximate marker only
 * on the row whose title equals the localized wait-time string.
 */
package app.hotspot.adapter;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import taxi.common.driver.app.ui.hotspot.bean.ItemInfoBean;

import java.util.List;

/**
 * 热点详情的适配器
 */
public class ItemDetailAdapter extends BaseQuickAdapter<ItemInfoBean, BaseViewHolder> {

    public ItemDetailAdapter(List<ItemInfoBean> data) {
        super(R.layout.item_itemdetail, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ItemInfoBean item) {
        // The comparison calls equals on the localized string, so a null title or any other
        // wording hides the marker.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_desc, item.getValue())
                .setText(R.id.tv_unit, item.getUnit())
                .setGone(R.id.tv_approx, !getContext().getString(R.string.hotspotdetail_item_waittime).equals(item.getTitle()));
    }
}
