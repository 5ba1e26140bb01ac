package app.ui.adapter;

import app.income.bean.ClassBinding;
import b.g.a.a.a.e_2;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MoreActionAdapter extends e_2<ClassBinding, BaseViewHolder> implements b.j.b.k.e_2 {

    public MoreActionAdapter(List<ClassBinding> data) {
        super(R.layout.item_moreaction, data);
    }

    @Override
    public void r(BaseViewHolder helper, ClassBinding item) {
        // getCode() is passed as a drawable resource id, so each code must name an existing
        // drawable.
        helper.setImageResource(R.id.iv_action, item.getCode()).setText(R.id.tv_action, item.getName());
    }
}
