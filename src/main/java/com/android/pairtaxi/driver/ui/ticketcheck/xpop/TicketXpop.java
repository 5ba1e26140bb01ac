/*
 * Bottom popup that lists the tickets stored for one order. onCreate binds the close button and
 * the list, then loadTickets queries the ticket repository for rows whose ORDER_ID equals orderId,
 * so orderId must be set before the popup is created. Its height is capped at 450 dp, and the
 * close button dismisses it.
 */
package com.android.pairtaxi.driver.ui.ticketcheck.xpop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.TicketBean;
import app.data.Repositories;
import app.ui.ticketcheck.adapter.TicketAdapter;
import app.util3.DensityUtil;
import com.hjq.base.action.ClickAction;

import app.aop.SingleClick;

import com.android.pairtaxi.driver.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

public class TicketXpop extends BottomPopupView implements ClickAction {

    public List<TicketBean> tickets;
    public RecyclerView ticketList;
    public TicketAdapter ticketAdapter;
    public String orderId;
    public ImageView closeButton;

    public TicketXpop(Context context) {
        super(context);
    }

    /**
     * 加载自定义布局
     */
    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_ticket;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        closeButton = findViewById(R.id.iv_close);
        ticketList = findViewById(R.id.rv_ticket);
        ticketList.setLayoutManager(new LinearLayoutManager(getContext()));
        ticketList.setHasFixedSize(true);
        setOnClickListener(closeButton);
        loadTickets();
    }

    /**
     * Creates the adapter on the first call and only swaps its list afterwards, so calling this
     * again after changing orderId refreshes the rows in place.
     */
    public final void loadTickets() {
        tickets = Repositories.getInstance().getTicketRepository().queryRaw("where T.ORDER_ID = ? ", new String[]{
                orderId
        });
        if (ticketAdapter == null) {
            ticketAdapter = new TicketAdapter(tickets);
            ticketList.setAdapter(ticketAdapter);
        } else {
            ticketAdapter.setList(tickets);
        }
    }

    /**
     * 返回弹窗的最大高度
     */
    @Override
    public int getMaxHeight() {
        // 450 dp converted to pixels for this device's screen density.
        return DensityUtil.dp2px(getContext(), 450);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        }
    }
}
