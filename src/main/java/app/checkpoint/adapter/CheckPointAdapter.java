/*
 * Binds checkpoint tasks to list rows, styles each row by its status string, and wires the row,
 * navigation and done clicks. The done button leads through a confirmation popup to finishTask,
 * which sends the task id with the current coordinates. On success the item is removed from the
 * adapter's data, a FINISH_TASK event is posted and the whole list is redrawn. getContext() must
 * be an Activity, because the request is tied to its lifecycle through a cast.
 */
package app.checkpoint.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.map.CurrentLocation;
import app.map.navigation.NavigationHelper;
import app.util3.DateUtils;
import app.map.LocationInfo;
import common.event.MessageEvent;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dispatchspots.FinishTaskApi;
import com.android.httplib.http.response.dispatchspotsbean.TaskListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.checkpoint.activity.CheckPointDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.shape.layout.ShapeLinearLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * The adapter passes itself into the finish-request callback. Its own onSucceed and onFail do nothing.
 */
public class CheckPointAdapter extends BaseQuickAdapter<TaskListBean, BaseViewHolder> implements OnHttpListener<Object>, HandlerAction {

	public CheckPointAdapter(@NonNull List<TaskListBean> data) {
		super(R.layout.item_checkpoint, data);
	}
	@Override
	public void convert(@NonNull BaseViewHolder helper, TaskListBean item) {
		// Only COMPLETED, NO_COMPLETED and EXPIRED change the row's look. Any other status skips
		// straight to the shared fields below.
		switch (item.getStatus()){
			case "COMPLETED":
				// 已完成
				helper.setText(R.id.tv_point, String.format(getContext().getString(R.string.check_item_pointcomplete), item.getTaskPoint()))
					.setText(R.id.tv_done_time, String.format(getContext().getString(R.string.check_item_completetime), DateUtils.formatDateTime(item.getFinishTime())));

				break;
			case  "NO_COMPLETED":
				// 未完成
				helper.setText(R.id.tv_point, String.format(getContext().getString(R.string.check_item_pointuncomplete), item.getTaskPoint()))
					.setGone(R.id.ll_operate, false)
					.setGone(R.id.iv_next, false)
					.setGone(R.id.tv_done_time, true);

				// Only unfinished rows get a row click that opens the detail screen.
				helper.getView(R.id.sll_item).setOnClickListener(v -> openDetail(helper, v));
				break;
			case  "EXPIRED":
				// 已过期
				((ShapeLinearLayout) helper.getView(R.id.ll_top)).getShapeDrawableBuilder()
					.setSolidColor(ContextCompat.getColor(getContext(), R.color.color_26333333)).intoBackground();
				helper.setImageResource(R.id.iv_icon,  R.drawable.ic_interal_coin_gray)
					.setTextColor(R.id.tv_point, getContext().getResources().getColor(R.color.color_999999))
					.setText(R.id.tv_point, getContext().getString(R.string.check_item_pointexpired))
					.setGone(R.id.tv_done_time, true);
				break;
			default:
				break;
		}

		// Name, time window and place are set for every row, whatever its status.
		helper.setText(R.id.tv_description, item.getTaskName())
			.setText(R.id.tv_time,
				String.format(getContext().getString(R.string.britelio_header_till),
					DateUtils.formatMinute(item.getTaskBeginTime()), DateUtils.formatMonthDayTime(item.getTaskEndTime())))
			.setText(R.id.tv_address, item.getTaskPlace());

		// The done and navigation buttons are wired for every status, and neither the popup nor
		// the request checks the status.
		helper.getView(R.id.tv_done).setOnClickListener(v -> {
			showFinishConfirm(helper, v);
		});

		helper.getView(R.id.tv_navigation).setOnClickListener(v -> {
			navigateToTask(item, v);
		});
	}

	/** 导航 */
	private void navigateToTask(TaskListBean itemBean, View v) {
		new NavigationHelper().navigate(getContext(), itemBean.getTaskPlaceLat(), itemBean.getTaskPlaceLng(), true);
	}

	/** 詳情 */
	private void openDetail(BaseViewHolder helper, View view) {
		// The position is read at tap time rather than bind time. The item must be Serializable,
		// or the cast throws ClassCastException.
		getContext().startActivity(new Intent(getContext(), CheckPointDetailActivity.class)
			.putExtra("itemBean", (Serializable) getData().get(helper.getLayoutPosition()))
			.putExtra("itemPosition", helper.getLayoutPosition()));
	}

	/** 完成确认弹窗 */
	private void showFinishConfirm(BaseViewHolder helper, View v) {
		new XPopup.Builder(getContext())
			.isDestroyOnDismiss(true)
			.asConfirm(getContext().getResources().getString(R.string.common_tips),
				getContext().getResources().getString(R.string.check_xpop_content),
				getContext().getResources().getString(R.string.common_cancel),
				getContext().getResources().getString(R.string.common_confirm),
				() -> {
					// Runs only when the user confirms; the cancel button is given no listener.
					onFinishClicked(helper);
				}, null, false, R.layout.xpop_confirm_base_new).show();
	}

	/** 完成任务 */
	private void onFinishClicked(@NonNull BaseViewHolder helper) {
		// Position and task id are read at confirm time, from the same data list that the success
		// callback later removes from.
		finishTask(helper.getLayoutPosition(), getData().get(helper.getLayoutPosition()).getTaskDetailId());
	}

	/** 完成任务 */
	public final void finishTask(int itemPosition, String taskDetailId) {
		LocationInfo nowLocation = ((CurrentLocation) null).location;
		// The request is bound to the Activity's lifecycle; the cast throws if the adapter's
		// context is any other kind of Context.
		EasyHttp.get(new ActivityLifecycle((Activity) getContext()))
			.api(new FinishTaskApi()
				.setTaskDetailId(taskDetailId)
				.setREQ_LAT(nowLocation.getLatitude())
				.setREQ_LNG(nowLocation.getLongitude())
			).request(new HttpCallback<HttpData<String>>(this) {
				@Override
				public void onSucceed(HttpData<String> data) {
					ToastUtils.show(getContext().getString(R.string.check_task_complete));
					// Removes the row at the position captured before the request was sent.
					CheckPointAdapter.this.getData().remove(itemPosition);
					// The event and the full refresh are deferred through post, so they run after
					// the removal.
					post(() -> {
						notifyFinished();
					});
				}

				@Override
				public void onFail(Exception e) {
					// The base failure handling runs first, then the exception's message is shown
					// as a toast.
					super.onFail(e);
					ToastUtils.show(e.getMessage());
				}

				private void notifyFinished() {
					EventBus.getDefault().post(new MessageEvent("FINISH_TASK"));
					notifyDataSetChanged();
				}
			});
	}

	@Override
	public void onSucceed(Object result) {
		// do nothing
	}

	@Override
	public void onFail(Exception e) {
		// do nothing
	}
}
