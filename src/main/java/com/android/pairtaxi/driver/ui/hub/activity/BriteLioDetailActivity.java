/*
 * Displays a swipeable pager of hub waiting history entries passed in as extras, and keeps the
 * title showing the current entry's board name. initView reads the list and starting position,
 * lets BriteLioHistoryProcessor filter the list and re-report the selected index, then builds the
 * adapter. The page callback retitles once a swipe settles. The title bar's right button captures
 * the visible fragment's scroll root into a bitmap for the share popup, and that bitmap is
 * recycled when the popup is dismissed.
 */
package com.android.pairtaxi.driver.ui.hub.activity;

import android.graphics.Bitmap;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.hub.wait.history.adapter.BriteLioHistoryPagerAdapter;
import app.britelio.detail.BriteLioDetailFragment;
import app.hub.wait.history.data.BriteLioHistoryProcessor;
import app.util3.ShareHelper;
import app.driver.core.common.util.stats.StatisticsReporter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.share.xpop.ShareTypeXpop;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;

/**
 * 枢纽等待历史详情
 */
public class BriteLioDetailActivity extends BaseActivity {

  public ViewPager2 viewPager;
  public int currentPosition;
  public BriteLioHistoryPagerAdapter pagerAdapter;
  public List<BriteLioHistoryListBean> historyList;
  public BriteLioHistoryProcessor listManager;

  public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
    @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
    }

    @Override public void onPageScrollStateChanged(int state) {

      // Checking for the idle state makes the title change once per settled page instead of while
      // the user is still dragging.
      if (state == ViewPager2.SCROLL_STATE_IDLE) {
        setTitle(historyList.get(viewPager.getCurrentItem()).getBoardName());
      }
    }
  };
  public Bitmap shareBitmap;

  @Override public int getLayoutId() {
    return R.layout.activity_hubwaitdetail;
  }

  @Override public void initData() {
    StatisticsReporter.report(this, "HUB_WAIT_HIS_DETAIL");
  }

  @Override public void initView() {
    viewPager = findViewById(R.id.mViewPager2);
    listManager = new BriteLioHistoryProcessor();

    historyList = (List<BriteLioHistoryListBean>) getSerializable("hubwaithistorylist_list");
    // The value -1 is used when the extra is absent, and it is still handed to the processor.
    currentPosition = getInt("hubwaithistorylist_position", -1);

    // The position is set before removeEmptyTimes and read back after it, so the index given to
    // the pager matches the filtered list rather than the original one.
    listManager.setSelectedPosition(currentPosition);
    historyList = listManager.removeEmptyTimes(historyList);
    currentPosition = listManager.getSelectedPosition();

    pagerAdapter = new BriteLioHistoryPagerAdapter(this, historyList);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(currentPosition);
    // The title is set here because the callback fires only on scroll state changes and is
    // registered after the initial item is chosen.
    setTitle(historyList.get(viewPager.getCurrentItem()).getBoardName());
    viewPager.registerOnPageChangeCallback(pageChangeListener);
  }

  public View rootView;

  @SingleClick @Override public void onRightClick(TitleBar titleBar) {
    // ViewPager2 tags its fragments with "f" + item id
    BriteLioDetailFragment fragment = (BriteLioDetailFragment) getSupportFragmentManager().findFragmentByTag("f"
      + pagerAdapter.getItemId(viewPager.getCurrentItem()));
    rootView = fragment.findViewById(R.id.nsv_root);

    // Without the root view there is nothing to capture, so no share popup is shown.
    if (null == rootView) {
      return;
    }

    shareBitmap = ShareHelper.getInstance().captureView(rootView);

    // On dismiss the callback recycles the captured bitmap and clears the field, so a later
    // dismissal or share does not touch a recycled bitmap.
    new XPopup.Builder(this).isDestroyOnDismiss(true).setPopupCallback(new SimpleCallback() {
      @Override public void onDismiss(BasePopupView popupView) {
        super.onDismiss(popupView);
        if (null != shareBitmap) {
          shareBitmap.recycle();
          shareBitmap = null;
        }
      }
    }).asCustom(new ShareTypeXpop(this,
      "【枢纽等待历史—" + historyList.get(viewPager.getCurrentItem()).getBoardName() + "】", "HUB_HISTORY",
      "SHARE_WX_HUB_HISTORY", shareBitmap)).show();
  }
}
