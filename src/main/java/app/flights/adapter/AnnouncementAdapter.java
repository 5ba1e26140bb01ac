/*
 * Binds each announcement's time and content into item_announcement and gives the row a tap
 * handler that shows a fixed toast.
 */
package app.flights.adapter;

import app.flight.bean.AnnouncementBean;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class AnnouncementAdapter extends BaseQuickAdapter<AnnouncementBean, BaseViewHolder>
		implements HandlerAction
{

	public AnnouncementAdapter(List<AnnouncementBean> list) {
		super(R.layout.item_announcement, list);
	}

	@Override
	public void convert(BaseViewHolder baseViewHolder, AnnouncementBean announcementBean) {
		baseViewHolder.setText(R.id.tv_announ_time, announcementBean.getAnnounceTime())
				.setText(R.id.tv_announ_content, announcementBean.getAnnounceContent());


		// This is set on every bind, so a recycled row view's earlier listener is replaced rather
		// than added to.
		baseViewHolder.getView(R.id.ll_announ).setOnClickListener(view -> ToastUtils.show("跳转公告url"));


	}
}
