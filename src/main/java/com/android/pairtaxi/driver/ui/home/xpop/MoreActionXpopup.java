/*
 * Shows a two-column grid of shortcut actions. Each ClassBinding entry holds an icon, a label and
 * a target activity class, and initActions builds the list in a fixed order. Tapping an item first
 * dismisses the popup. Then it either starts that entry's activity or, for entries with no class,
 * posts an EventBus MessageEvent that names the hub view or the expected-income popup. Type "A" or
 * "B" appends the expected-income entry after the six fixed ones.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MoreActionAdapter;
import app.income.bean.ClassBinding;

import common.event.MessageEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.base.action.ClickAction;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.activity.DravoVexActivity;
import com.android.pairtaxi.driver.ui.integral.activity.IntegralActivity;
import com.android.pairtaxi.driver.ui.orderheat.activity.OrderHeatActivity;
import com.android.pairtaxi.driver.ui.prileza.activity.QrCodeScanActivity;
import com.android.pairtaxi.driver.ui.prileza.activity.PrileZaActivity;
import com.lxj.xpopup.core.CenterPopupView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *desc  更多弹窗
 *
 */
public class MoreActionXpopup extends CenterPopupView implements ClickAction {
    public RecyclerView recyclerView;

    public List<ClassBinding> actions;//集合

    public MoreActionAdapter adapter;
    public String type;

    public MoreActionXpopup(@NonNull Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rv_moreAction);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        initActions();
    }

    /**
     * 初始化数据
     */
    public final void initActions(){
        // Order matters: onActionClick finds the class-less entries by index, the hub entry at 1
        // and the income entry at 6. Index 6 only exists when type is "A" or "B".
        actions = new ArrayList<>();
        actions.add(new ClassBinding(R.drawable.moreaction_scan, getContext().getString(R.string.moreaction_scan), QrCodeScanActivity.class));
        actions.add(new ClassBinding(R.drawable.moreaction_hub, getContext().getString(R.string.moreaction_hub),null));//show hub
        actions.add(new ClassBinding(R.drawable.moreaction_farecode, getContext().getString(R.string.moreaction_farecode), PrileZaActivity.class));
        actions.add(new ClassBinding(R.drawable.moreaction_hotmap, getContext().getString(R.string.moreaction_hotmap), OrderHeatActivity.class));
        actions.add(new ClassBinding(R.drawable.moreaction_integral, getContext().getString(R.string.moreaction_integral), IntegralActivity.class));
        actions.add(new ClassBinding(R.drawable.moreaction_quick, getContext().getString(R.string.moreaction_quick), DravoVexActivity.class));
        //A、B 类型额外显示预期收入
        if ("A".equals(type) || "B".equals(type)) {
            actions.add(new ClassBinding(R.drawable.moreaction_revenue, getContext().getString(R.string.moreaction_incomeExpected), null));//show income
        }
        // The adapter receives the same list object that onActionClick later indexes into, so
        // positions line up with the entries.
        adapter = new MoreActionAdapter(actions);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // dismissWith runs the action once the popup has been dismissed, so the activity or event
        // follows the popup closing.
        dismissWith(() -> onActionClick(position));
    }

    private void onActionClick(int position) {
        //跳转 QrCodeScanActivity.class, PrileZaActivity.class, OrderHeatActivity.class 等
        if(actions.get(position).getType() == null){
            if(position == 1)//show hub
                EventBus.getDefault().post(new MessageEvent("MOREACTION_HUB"));
            else if(position == 6)//show income
                EventBus.getDefault().post(new MessageEvent("SHOW_INCOMEXPOP"));
            return;
        }
        // The activity is started from the popup's own context.
        getContext().startActivity(new Intent(getContext(), actions.get(position).getType()));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_moreaction;
    }
}
