package app.ui.hotspot;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.aop.SingleClick;
import app.util3.DecimalMath;
import b.g.a.a.a.e_2;

import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.aop.SingleClickAspect;
import com.android.pairtaxi.driver.ui.radar.activity.NearByStandDetailActivity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import g.a.a.c_2;
import g.a.a.d_2;
import g.a.b.b.b_2;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.List;

/**
 * List adapter for nearby stands; every bind passes through the SingleClick check before the row
 * is filled.
 */
public class NearbyHotspotsAdapter extends e_2<HubStandListBean, BaseViewHolder> {

    /**
     * Join-point static part is built once in the static initializer; the annotation is cached
     * lazily on first bind.
     */
    public static g.a.a.a_2.a_3 staticPart;
    public static Annotation cachedAnnotation;

    static {
        initJoinPoints();
    }

    public NearbyHotspotsAdapter(List<HubStandListBean> stands) {
        super(R.layout.item_nearbyhotspots, stands);
    }

    /**
     * Counts of zero or below show "--" instead of a formatted unit string.
     */
    public static final void convertItem(NearbyHotspotsAdapter NearbyHotspotsAdapter, final BaseViewHolder baseViewHolder, HubStandListBean hubStandListBean, g.a.a.a_2 joinPoint) {
        baseViewHolder.setText(R.id.tv_standId, hubStandListBean.getStandName())
                .setText(R.id.tv_countPassen, hubStandListBean.getCountPassen() > 0 ? String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_people), hubStandListBean.getCountPassen()) : "--")
                .setText(R.id.tv_countVehicle, hubStandListBean.getCountVehicle() > 0 ? String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_vehicle), hubStandListBean.getCountVehicle()) : "--")
                .setText(R.id.tv_countTrip, hubStandListBean.getCountTrip() > 0 ? String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_trip), hubStandListBean.getCountTrip()) : "--");

        String strDist;
        // Distances of 1000 or more are shown in kilometres at scale 0, e.g. 3000 gives "3"; below
        // that, metres with the fraction cut, e.g. 999.9 gives "999".
        if (hubStandListBean.getDist() >= 1000) {
            strDist = String.valueOf((int) DecimalMath.divideDouble(hubStandListBean.getDist(), 1000, 0));
            strDist = String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_km), strDist);
        } else {
            strDist = String.valueOf((int) hubStandListBean.getDist());
            strDist = String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_m), strDist);
        }
        baseViewHolder.setText(R.id.tv_dist, strDist);

        // colorTint is compared with colour resource ids. Red turns the passenger count red with a
        // red arrow; orange only swaps the arrow and keeps the count grey.
        if (hubStandListBean.getColorTint() == R.color.color_ff4d63) {
            baseViewHolder.setTextColor(R.id.tv_countPassen, ContextCompat.getColor(NearbyHotspotsAdapter.getContext(), R.color.color_ff4d63))
                    .setImageResource(R.id.iv_arrow, R.drawable.arrow_right_red);

        } else if (hubStandListBean.getColorTint() == R.color.color_F5A623) {
            baseViewHolder.setTextColor(R.id.tv_countPassen, ContextCompat.getColor(NearbyHotspotsAdapter.getContext(), R.color.color_666666))
                    .setImageResource(R.id.iv_arrow, R.drawable.arrow_right_orange);
        } else {
            baseViewHolder.setTextColor(R.id.tv_countPassen, ContextCompat.getColor(NearbyHotspotsAdapter.getContext(), R.color.color_666666))
                    .setImageResource(R.id.iv_arrow, R.drawable.arrow_right);
        }
        // The listener is replaced on every bind and reads the holder's layout position only when
        // clicked, so it follows recycling.
        baseViewHolder.getView(R.id.ll_item).setOnClickListener((View view) -> {
            NearbyHotspotsAdapter.openStandDetail(baseViewHolder, view);
        });
    }


    /**
     * The whole list from y() is cast to Serializable for the extra; a list that is not
     * Serializable fails here with ClassCastException.
     */
    private void openStandDetail(BaseViewHolder holder, View view) {
        Context context = getContext();
        context.startActivity(new Intent(context, NearByStandDetailActivity.class)
                .putExtra("nearbystanddetail_list", (Serializable) y())
                .putExtra("nearbystanddetail_position", holder.getLayoutPosition()));
    }

    /**
     * Builds a tag "Class.method(arg1, arg2)" from the join point. The same tag within
     * singleClick.value() ms of the last one is logged and skipped. With a value of 1000, a
     * previous call at 5000 and a new one at 5600, the call is dropped.
     */
    public static final void applySingleClickAdvice(NearbyHotspotsAdapter nearbyHotspotsAdapter, BaseViewHolder baseViewHolder, HubStandListBean hubStandListBean, g.a.a.a_2 jp, SingleClickAspect singleClickAspect, c_2 pjp, SingleClick singleClick) {
        // 获取方法所在类的名字和方法名
        d_2 signature = (g.a.a.e.a_2) pjp.a();
        String className = signature.a().getName();
        String methodName = signature.getName();
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] args = pjp.b();
        for (int i = 0, length = args.length; i < length; i++) {
            Object arg = args[i];
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(arg);
        }
        builder.append(")");
        String buildTag = builder.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // Both parts must hold: a different tag always proceeds, even inside the time window.
        if ((currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTime(singleClickAspect) < singleClick.value()
                && buildTag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTag(singleClickAspect)))) {
            h.a.a_2.e("SingleClick");
            h.a.a_2.c("%s 毫秒内发生快速点击：%s", singleClick.value(), buildTag);
            return;
        }
        // Time and tag are recorded before the body runs, so a body that throws still counts as
        // the last call.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTime(singleClickAspect, currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTag(singleClickAspect, buildTag);
        NearbyHotspotsAdapter.convertItem(nearbyHotspotsAdapter, baseViewHolder, hubStandListBean, pjp);
    }

    /**
     * Describes execution of convert; it must exist before the first r() call, hence the static
     * block.
     */
    public static void initJoinPoints() {
        b_2 factory = new b_2("NearbyHotspotsAdapter.java", NearbyHotspotsAdapter.class);
        staticPart = factory.h("method-execution", factory.g("4", "convert", "b.d.c.a.j.p.b.c", "com.chad.library.adapter.base.viewholder.BaseViewHolder:com.android.httplib.http.response.taxistandbean.HubStandListBean", "helper:item", "", "void"), 36);
    }

    @Override
    @SingleClick
    public void r(BaseViewHolder baseViewHolder, HubStandListBean hubStandListBean) {
        try {
            g.a.a.a_2 makeJP = b_2.d(NearbyHotspotsAdapter.staticPart, this, this, baseViewHolder, hubStandListBean);
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            c_2 proceedingJoinPoint = (c_2) makeJP;
            // The annotation is read reflectively from s0 once and then reused from the static
            // field.
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                annotation = NearbyHotspotsAdapter.class.getDeclaredMethod("s0", BaseViewHolder.class, HubStandListBean.class).getAnnotation(SingleClick.class);
                cachedAnnotation = annotation;
            }
            applySingleClickAdvice(this, baseViewHolder, hubStandListBean, makeJP, aspectOf, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // 反射查找方法的受检异常原样抛出
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The generic cast is erased, so the original throwable, checked or not, is rethrown
     * unwrapped. The return type only lets callers write "throw sneakyThrow(...)"; it never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
