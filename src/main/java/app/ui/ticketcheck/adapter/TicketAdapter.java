package app.ui.ticketcheck.adapter;

import androidx.core.content.ContextCompat;

import app.mobile.driver.main.annotation.SingleClick;
import app.data.TicketBean;
import b.g.a.a.a.e_2;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.aop.SingleClickAspect;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import g.a.a.c_2;
import g.a.b.b.b_2;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * <p>车票适配器
 */
public class TicketAdapter extends e_2<TicketBean, BaseViewHolder> {
    // convert 方法执行连接点的静态信息
    public static g.a.a.a_2.a_3 convertStaticPart;
    // 缓存的 SingleClick 注解
    public static Annotation singleClickAnnotation;

    static {
        // Builds the static join-point data once, when the class loads, before any bind.
        initStaticParts();
    }

    public TicketAdapter(List<TicketBean> data) {
        super(R.layout.item_ticket, data);
    }

    /**
     * Called from the static initializer. Calling it again replaces convertStaticPart.
     */
    public static void initStaticParts() {
        b_2 factory = new b_2("TicketAdapter.java", TicketAdapter.class);
        convertStaticPart = factory.h("method-execution",
                factory.g("4", "convert", "b.d.c.a.j.t.c.a",
                        "com.chad.library.adapter.base.viewholder.BaseViewHolder:com.android.pairtaxi.driver.greendao.TicketBean",
                        "helper:item", "", "void"), 30);
    }

    // 原始的绑定逻辑
    public static final void convertBody(TicketAdapter adapter, BaseViewHolder helper, TicketBean item,
            g.a.a.a_2 joinPoint) {
        // The type column reads "APP" only for an exact "APP" status. Every other status, null
        // included, shows "卡".
        helper.setText(R.id.tv_id, item.getPickup())
                .setText(R.id.tv_type, "APP".equals(item.getStatus()) ? "APP" : "卡");

        // getRemark must not be null, because String.endsWith throws NullPointerException on a
        // null argument.
        boolean isValid = "VALID".endsWith(item.getRemark());
        int textColor = ContextCompat.getColor(adapter.getContext(), isValid ? R.color.white : R.color.color_E6574C);

        helper.setTextColor(R.id.tv_status, textColor);

        // The status is tested in order: VALID, then INVALID, and anything else becomes 退票. The
        // colour above uses the same VALID test, so the text and colour agree.
        helper.setText(R.id.tv_status, "VALID".endsWith(item.getRemark()) ? "有效" :
                "INVALID".endsWith(item.getRemark()) ? "无效" : "退票");
    }

    // 防快速点击：同一方法同一参数在间隔内重复调用时直接忽略
    public static final void convertWithSingleClick(TicketAdapter adapter, BaseViewHolder helper, TicketBean item,
            g.a.a.a_2 joinPoint, SingleClickAspect aspect, c_2 proceedingJoinPoint, SingleClick singleClick) {
        g.a.a.d_2 signature = (g.a.a.e.a_2) proceedingJoinPoint.a();
        String className = signature.a().getName();
        String methodName = signature.getName();
        // The tag has the form Class.method(arg1, arg2), built from each argument's toString. Two
        // binds match only when the holder and item print the same.
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] args = proceedingJoinPoint.b();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(arg);
        }
        String tag = builder.append(")").toString();
        // With value 1000, a second call with the same tag 400 ms later is dropped. One at 1200 ms
        // runs and becomes the new reference.
        long currentTimeMillis = System.currentTimeMillis();
        // Both the time window and the tag must match to drop a call. A different tag always runs,
        // even inside the window.
        if (currentTimeMillis
                - SingleClickAspect.ajc$inlineAccessFieldGet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTime(aspect)
                < singleClick.value()
                && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTag(aspect))) {
            h.a.a_2.e("SingleClick");
            h.a.a_2.c("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
            return;
        }
        // The time and tag are updated only when a call goes through, so dropped calls don't
        // extend the window.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTime(aspect,
                currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTag(aspect,
                tag);
        // A dropped call returns before this point, so the holder keeps whatever it showed before.
        convertBody(adapter, helper, item, proceedingJoinPoint);
    }

    @SingleClick
    @Override
    public void r(BaseViewHolder helper, TicketBean item) {
        try {
            g.a.a.a_2 joinPoint = b_2.d(convertStaticPart, this, this, helper, item);
            // The last time and tag live on the aspect instance, which is shared by every caller
            // of aspectOf.
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            c_2 proceedingJoinPoint = (c_2) joinPoint;
            Annotation annotation = singleClickAnnotation;
            // The annotation is looked up by reflection once and cached in a static field for
            // later binds.
            if (annotation == null) {
                annotation = TicketAdapter.class.getDeclaredMethod("s0", BaseViewHolder.class, TicketBean.class)
                        .getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            convertWithSingleClick(this, helper, item, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Rethrows the original Throwable unchanged, checked ones included, instead of
            // wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased, so the throwable leaves as it is. The RuntimeException return type
        // only lets callers write throw.
        throw (T) throwable;
    }
}
