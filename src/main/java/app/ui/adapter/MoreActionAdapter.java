/*
 * Binds each ClassBinding to an item_moreaction row, using its code as the icon and its name as
 * the label.
 */
package app.ui.adapter;

import app.income.bean.ClassBinding;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;

import java.util.List;

public class MoreActionAdapter extends BaseQuickAdapter<ClassBinding, BaseViewHolder> implements HandlerAction {

    public MoreActionAdapter(List<ClassBinding> data) {
        super(R.layout.item_moreaction, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ClassBinding item) {
        // getCode is passed as a drawable resource id, so it must hold an R.drawable value.
        helper.setImageResource(R.id.iv_action, item.getCode()).setText(R.id.tv_action, item.getName());
    }
}
