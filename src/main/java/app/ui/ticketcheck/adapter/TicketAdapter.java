/*
 * Binds TicketBean rows into the item_ticket layout. convert delegates to the static convertBody,
 * which writes the pickup value, a type label and a status label whose text and colour depend on
 * the remark.
 */
package app.ui.ticketcheck.adapter;

import androidx.core.content.ContextCompat;

import app.data.TicketBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * <p>车票适配器
 */
public class TicketAdapter extends BaseQuickAdapter<TicketBean, BaseViewHolder> {
    public TicketAdapter(List<TicketBean> data) {
        super(R.layout.item_ticket, data);
    }

    // 原始的绑定逻辑
    public static final void convertBody(TicketAdapter adapter, BaseViewHolder helper, TicketBean item) {
        // The type label is "APP" only when the status is exactly "APP"; any other status,
        // including null, shows 卡.
        helper.setText(R.id.tv_id, item.getPickup())
                .setText(R.id.tv_type, "APP".equals(item.getStatus()) ? "APP" : "卡");

        // getRemark may be null; String.equals returns false for a null argument.
        boolean isValid = "VALID".equals(item.getRemark());
        // White only for "VALID"; "INVALID", any other remark and null all use color_E6574C.
        int textColor = ContextCompat.getColor(adapter.getContext(), isValid ? R.color.white : R.color.color_E6574C);

        helper.setTextColor(R.id.tv_status, textColor);

        // Maps "VALID" to 有效 and "INVALID" to 无效; anything else, including null, falls through to
        // 退票.
        helper.setText(R.id.tv_status, "VALID".equals(item.getRemark()) ? "有效" :
                "INVALID".equals(item.getRemark()) ? "无效" : "退票");
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketBean item) {
        convertBody(this, helper, item);
    }
}
