/*
 * Binds channel items to list rows and drives booking from each row's appointment button. convert
 * fills the texts, enables the button only while slots remain, and routes its click through
 * onItemClick to showBookingDialog. That method first compares the points given to the constructor
 * with the item's cost, then measures the straight-line distance from CurrentLocation.location to
 * the item. The user then sees a not-enough-points notice, a distance warning whose confirm opens
 * the detail popup, or the detail popup directly.
 */
package app.dravovex.adapter;

import android.text.TextUtils;
import android.view.View;

import app.aop.SingleClick;
import app.map.CurrentLocation;
import app.util3.DecimalMath;
import app.speech.tts.SpeechManager;
import app.map.LocationInfo;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.response.fastchannelbean.DravoVexListV2Bean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.xpop.DravoVexXpopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;

public class DravoVexAdapter extends BaseQuickAdapter<DravoVexListV2Bean.mList, BaseViewHolder> {
    /**
     * Points balance, taken from the constructor's integral argument and compared with each item's
     * cost in showBookingDialog.
     */
    public int userPoints;
    /**
     * Passed unchanged into every detail popup this adapter creates.
     */
    public String userId;
    /**
     * The list parameter named userPoints is the row data for the base adapter; the integral
     * argument is what becomes the userPoints field.
     */
    public DravoVexAdapter(List<DravoVexListV2Bean.mList> userPoints, int integral, String userId) {
        super(R.layout.item_dravovex, userPoints);
        this.userPoints = integral;
        this.userId = userId;
    }
    private void showDetailPopup(DravoVexListV2Bean.mList data) {
        // isDestroyOnDismiss(false) keeps the popup view after it closes instead of tearing it
        // down.
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(false)
                .asCustom(new DravoVexXpopup(getContext(), data,userId))
                .show();
    }
    private void onItemClick(BaseViewHolder helper, View view) {
        // Subtracting one maps the layout position to the data index when one row sits ahead of
        // the items, so layout position 1 reads item 0.
        DravoVexListV2Bean.mList data = getData().get(helper.getLayoutPosition() - 1);
        showBookingDialog(data);
    }
    /**
     * 显示预约确认框
     * 
     * @param data 快速通道数据
     */
    public final void showBookingDialog(DravoVexListV2Bean.mList data) {
        BasePopupView messageDialog;
        // A balance equal to the cost counts as enough; only a strictly smaller balance shows this
        // notice, whose confirm carries no action.
        if (userPoints < data.getPoint()) {
            messageDialog = new XPopup.Builder(getContext())
                    .isDestroyOnDismiss(true)
                    .asConfirm(getContext().getResources().getString(R.string.common_tips),
                            getContext().getResources().getString(R.string.dravovex_not_enough_points),
                            getContext().getResources().getString(R.string.common_cancel),
                            getContext().getResources().getString(R.string.common_confirm), null, null, true,
                            R.layout.xpop_confirm_base_new);
        } else {
            // 计算当前位置到目的地的距离
            LocationInfo ui = CurrentLocation.location;
            // Reads the shared current location at tap time, so it must already be set when a
            // booking is attempted.
            LatLng fromNewLatLon = new LatLng(ui.getLatitude(), ui.getLongitude());
            LatLng toNewLatLon = new LatLng(data.getLat(), data.getLng());
            // Straight-line distance in meters between the driver and the channel.
            float distance = AMapUtils.calculateLineDistance(fromNewLatLon,toNewLatLon);
            // 距离大于5000米显示警告
            if (distance > 5000){
                // 转换为千米
                String rawDistance = String.valueOf(distance);
                // A distance of 7342.5 gives the text "7342.5", which is divided by 1000 with zero
                // decimal places to get whole-kilometer text.
                String pointSpanning = DecimalMath.divideToString(rawDistance,"1000",0);
                // Only the confirm button continues, by opening the detail popup; cancel just
                // closes the warning.
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .asConfirm("",""+pointSpanning+"",
                                getContext().getResources().getString(R.string.common_cancel),"",
                                ()->showDetailPopup(data), null, false, R.layout.xpop_confirm_base)
                        .show();
                // 语音报距离
                SpeechManager.getInstance(getContext()).speak(""+pointSpanning+"公里, 是否继续预约");
                // Returns early because this branch shows its own dialog and leaves messageDialog
                // unassigned.
                return;
            }else {
                // 显示快速通道详细信息弹窗
                messageDialog = new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(false)
                        .asCustom(new DravoVexXpopup(getContext(), data,userId));
            }
        }
        // Reached by the points notice and by the detail popup for distances of 5000 meters or
        // less.
        messageDialog.show();
    }
    @Override
    public void convert(BaseViewHolder helper, DravoVexListV2Bean.mList item) {
        // 绑定数据
        helper.setText(R.id.tv_name, item.getChannelName())
                .setText(R.id.tv_spent, String.format(getContext().getString(R.string.dravovex_spent),(item.getPoint())))
                .setText(R.id.tv_expire, String.format(getContext().getString(R.string.dravovex_time),item.getValidMinute()))
                .setText(R.id.tv_appointed, item.getRealOrderNum() + "")
                .setText(R.id.tv_canbook, (item.getMaxOrderNum() - item.getRealOrderNum()) + "")
                .setText(R.id.tv_slots, formatSlotRange(item.getStartHours(), item.getEndHours()));
        // Remaining slots are the maximum minus the booked count; 10 and 10 gives 0, which
        // disables the button.
        helper.getView(R.id.ll_appointment).setEnabled(((item.getMaxOrderNum() - item.getRealOrderNum()) > 0));
        // 使用 XPopup 展示对话框
        helper.getView(R.id.ll_appointment).setOnClickListener(v -> onItemClick(helper,v));
    }

    /**
     * 格式化Slot区间为00-00
     */
    public final String formatSlotRange(String startHours, String endHours) {
        // An empty start or end yields an empty label rather than a half-filled range.
        if (TextUtils.isEmpty(startHours) || TextUtils.isEmpty(endHours)) {
            return "";
        }
        // 去掉最后三个字符（:秒）
        String start = startHours.substring(0, startHours.length() - 3);
        String end = endHours.substring(0, endHours.length() - 3);

        // "08:00:00" and "18:00:00" give "08:00-18:00".
        return start + "-" + end;
    }
}
