/*
 * Customer service screen with three rows: one opens a long help image about changing the phone
 * number, one opens the suggestion screen, and one places a call to support. A call is placed only
 * when DateUtils reports the current time inside the 10 to 18 window. Otherwise a confirm popup is
 * shown instead of dialing. initView must bind the three rows before onClick can match them,
 * because onClick compares the clicked view by reference.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import lib.app.core.base.annotation.Permission;
import app.aop.SingleClick;
import app.base.BaseActivity;
import app.util3.DateUtils;
import com.lxj.xpopup.XPopup;

import com.android.pairtaxi.driver.R;

/**
 * 客服中心
 */
public class CustomerServiceActivity extends BaseActivity {
    public LinearLayout howToChangePhoneLayout, suggestionLayout, callingLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_customerservice;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        howToChangePhoneLayout = findViewById(R.id.ll_howToChangePhone);
        suggestionLayout = findViewById(R.id.ll_suggestion);
        callingLayout = findViewById(R.id.ll_calling);
        setOnClickListener(howToChangePhoneLayout,suggestionLayout,callingLayout);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Only the first two branches build an Intent. The calling branch either dials directly or
        // shows a popup, so intent stays null there and nothing is started at the end.
        Intent intent = null;
        if (view == howToChangePhoneLayout) {
            intent = new Intent(this, LongImageActivity.class).putExtra("longImgId", R.drawable.ques_changephone);
        } else if (view == suggestionLayout) {
            intent = new Intent(this, SuggestionActivity.class);
        } else if (view == callingLayout) {
            // Both popup callbacks below are null, so outside the window either button only
            // dismisses the popup.
            if (DateUtils.isWorkingHour(10, 18)) {
                callPhone();
            } else {
                //非工作时间 弹窗提醒
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asConfirm(getContext().getResources().getString(R.string.common_tips),
                                getContext().getResources().getString(R.string.customerservice_xpop_title),
                                getContext().getResources().getString(R.string.common_cancel),
                                getContext().getResources().getString(R.string.common_confirm),
                                null,
                                null,
                                true,
                                R.layout.xpop_confirm_base_new)
                        .show();
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 申请权限后自动跳转拨号界面
     */
    @Permission("android.permission.CALL_PHONE")
    public final void callPhone() {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:000 00000000")));
    }
}
