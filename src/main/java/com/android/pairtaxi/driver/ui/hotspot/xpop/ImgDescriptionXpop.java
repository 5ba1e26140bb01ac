/*
 * Shows a centered popup built from the xpop_imgdescription layout and reports a statistics event
 * each time the popup is created.
 */
package com.android.pairtaxi.driver.ui.hotspot.xpop;

import android.content.Context;

import androidx.annotation.NonNull;

import app.driver.core.common.util.stats.StatisticsReporter;

import com.android.pairtaxi.driver.R;
import com.lxj.xpopup.core.CenterPopupView;

public class ImgDescriptionXpop extends CenterPopupView {

  public ImgDescriptionXpop(@NonNull Context context) {
    super(context);
  }

  @Override public void onCreate() {
    super.onCreate();

    // Reports the "S_THUB_HMAP_QA" event every time onCreate runs, after the superclass step.
    StatisticsReporter.report(getContext(), "S_THUB_HMAP_QA");
  }

  /**
   * The popup library inflates this layout as the popup's content, so the id chosen here decides
   * what the popup shows.
   */
  @Override public int getImplLayoutId() {
    return R.layout.xpop_imgdescription;
  }
}
