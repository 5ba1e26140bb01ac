package com.android.pairtaxi.driver.ui.ticketcheck.xpop;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.TicketBean;
import app.data.Repositories;
import app.ui.ticketcheck.adapter.TicketAdapter;
import app.util3.DensityUtil;
import b.j.b.k.d_2;

import app.aop.SingleClick;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.aop.SingleClickAspect;
import com.lxj.xpopup.core.BottomPopupView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Bottom popup that lists the tickets stored for orderId and closes from iv_close.
 */
public class TicketXpop extends BottomPopupView implements d_2 {

    public static JoinPoint.StaticPart ajc$tjp_0;
    public static Annotation ajc$anno$0;

    public List<TicketBean> tickets;
    public RecyclerView ticketList;
    public TicketAdapter ticketAdapter;
    /**
     * Read by loadTickets during onCreate, so assign it before the popup is created.
     */
    public String orderId;
    public ImageView closeButton;

    static {
        ajc$preClinit();
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("TicketXpop.java", TicketXpop.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.android.pairtaxi.driver.ui.ticketcheck.xpop.TicketXpop", "android.view.View", "view", "", "void"), 83);
    }

    protected TicketXpop() {
        super(null);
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
        // Tells RecyclerView its own size does not depend on adapter contents, so data changes
        // skip relayout of the list view itself.
        ticketList.setHasFixedSize(true);
        setOnClickListener(closeButton);
        loadTickets();
    }

    public final void loadTickets() {
        // orderId is bound to the '?' as an argument rather than joined into the clause.
        tickets = Repositories.getInstance().getTicketRepository().query("where T.ORDER_ID = ? ", new String[]{
                orderId
        });
        // The first load creates and attaches the adapter; later calls reuse it.
        if (ticketAdapter == null) {
            ticketAdapter = new TicketAdapter(tickets);
            ticketList.setAdapter(ticketAdapter);
        } else {
            ticketAdapter.k0(tickets);
        }
    }

    /**
     * 返回弹窗的最大高度
     */
    @Override
    public int getMaxHeight() {
        return DensityUtil.dp2px(getContext(), 450);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$0;
            // Found once by reflection on onClick(View) and cached. Changing that signature makes
            // the lookup throw, which is rethrown.
            if (annotation == null) {
                annotation = TicketXpop.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                ajc$anno$0 = annotation;
            }
            onClick_aroundBody1$advice(this, v, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public static final void onClick_aroundBody0(TicketXpop ticketXpop, View v, JoinPoint joinPoint) {
        if (v == ticketXpop.closeButton) {
            ticketXpop.dismiss();
        }
    }

    // 在间隔时间内对同一方法、同一参数的重复点击予以忽略
    public static final void onClick_aroundBody1$advice(TicketXpop ticketXpop, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        // The key is the declaring class, the method and its arguments, e.g.
        // "...TicketXpop.onClick(<view toString>)", so a click on a different view is never a
        // repeat.
        CodeSignature codeSignature = (CodeSignature) proceedingJoinPoint.getSignature();
        String className = codeSignature.getDeclaringType().getName();
        String methodName = codeSignature.getName();
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] args = proceedingJoinPoint.getArgs();
        for (int i = 0; i < args.length; i++) {
            Object object = args[i];
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(object);
        }
        String request = builder.append(")").toString();
        long currentTimeMillis = System.currentTimeMillis();
        // mLastTime and mLastTag are kept on the aspect instance, not on this popup, so another
        // advised click replaces the stored tag.
        if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTime(aspect) < singleClick.value()
                && request.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTag(aspect))) {
            h.a.a_2.e("SingleClick");
            h.a.a_2.c("%s 毫秒内发生快速点击：%s", singleClick.value(), request);
            return;
        }
        // Time is stored only for accepted clicks. With value() 500, clicks at 0, 300 and 600 ms
        // run at 0 and 600.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTime(aspect, currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTag(aspect, request);
        onClick_aroundBody0(ticketXpop, v, proceedingJoinPoint);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
