/*
 * Guide screen whose content depends on the logged-in user's vehicle binding. Without a user or a
 * vehicle number, the unbound layout replaces the bound one. For a bound driver whose status is
 * not "REST", the settings button is hidden. initData uses the views that initView looks up, so it
 * relies on initView running first.
 */
package com.android.pairtaxi.driver.ui.hub.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.data.UserBean;
import app.data.UserSessionHelper;

import com.android.pairtaxi.driver.R;
import com.hjq.shape.view.ShapeTextView;

public class GuideChangeStateActivity extends BaseActivity {

  public LinearLayout noBindLayout, bindLayout;
  public ShapeTextView goSettingButton;
  public UserBean bindInfo;

  @Override public int getLayoutId() {
    return R.layout.activity_guidechangestate;
  }

  @Override public void initData() {

    bindInfo = UserSessionHelper.getUser();

    if (null == bindInfo || TextUtils.isEmpty(bindInfo.getVehicleNo())) {
      noBindLayout.setVisibility(View.VISIBLE);
      bindLayout.setVisibility(View.GONE);
    } else {
      if (!"REST".equals(bindInfo.getDriverStatus())) {
        goSettingButton.setVisibility(View.GONE);
      }
    }
  }

  @Override public void initView() {
    noBindLayout = findViewById(R.id.ll_noBindVehicle);
    bindLayout = findViewById(R.id.ll_bindVehicle);

    goSettingButton = findViewById(R.id.stv_gosetting);
    setOnClickListener(goSettingButton);
  }

  @SingleClick
  @Override public void onClick(View view) {

    // The settings button only finishes this screen, returning the user to the previous one.
    if (view == goSettingButton) {
      finish();
    }
  }
}
