/*
 * Shows a centered popup that explains the sort options and colors the entry matching the sort
 * type given to the constructor. The type is stored at construction and only read in onCreate,
 * after the four text views and the close icon are looked up from the xpop_sortdescription layout.
 * The close icon is the only view wired to onClick, which dismisses the popup.
 */
package com.android.pairtaxi.driver.ui.hotspot.xpop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.aop.SingleClick;
import com.hjq.base.action.ClickAction;

import com.android.pairtaxi.driver.R;
import com.lxj.xpopup.core.CenterPopupView;

public class SortDescriptionXpop extends CenterPopupView implements ClickAction {

  public TextView fastestView;
  public TextView nearestView;
  public TextView tripMoreView;
  public TextView earnBestView;
  public ImageView closeView;
  public String type;

  /**
   * type must not be null, because the switch in onCreate throws a NullPointerException on a null String.
   */
  public SortDescriptionXpop(@NonNull Context context, String type) {
    super(context);
    this.type = type;
  }

  @Override public void onCreate() {
    super.onCreate();

    closeView = findViewById(R.id.iv_close);

    fastestView = findViewById(R.id.tv_fastest);
    nearestView = findViewById(R.id.tv_nestest);
    tripMoreView = findViewById(R.id.tv_tripmore);
    earnBestView = findViewById(R.id.tv_earnbest);

    // Highlight the description of the current sort type
    switch (type) {
      // Matching is exact and case-sensitive, and a type outside these four cases leaves every
      // text in its layout color.
      case "YIELD":
        earnBestView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_00A0A8));
        break;
      case "CAPACITY":
        fastestView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_00A0A8));
        break;
      case "DISTANCE":
        nearestView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_00A0A8));
        break;
      case "TRIP":
        tripMoreView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_00A0A8));
        break;
    }

    // Registering the popup itself as listener sends close clicks to onClick below.
    closeView.setOnClickListener(this);
  }

  @Override public int getImplLayoutId() {
    return R.layout.xpop_sortdescription;
  }

  @SingleClick
  @Override public void onClick(View v) {

    if (v == closeView) {
      dismiss();
    }
  }
}
