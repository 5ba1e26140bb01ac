/*
 * Shows the signed-in user's phone number in masked form and starts either the phone-change flow
 * or deregistration. initData reads the cached user once and puts the masked number into
 * phoneView. Changing the number needs a confirmation popup, and only then does it open
 * VerifyOriginalPhoneActivity with both the masked and the raw number.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.SingleClick;
import app.base.BaseActivity;

import app.data.UserBean;
import app.data.UserSessionHelper;

import com.lxj.xpopup.XPopup;

import com.android.pairtaxi.driver.R;

public class AccountSecurityActivity  extends BaseActivity {

    public LinearLayout modifyLayout; // 跳转到修改手机号码
    public TextView  phoneView;      // 手机号码

    public LinearLayout deregisterLayout;    // 注销账号

    /**
     * Stays null if the session has no user, and then the modify row does nothing.
     */
    public UserBean userProfile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_accountsecurity;
    }

    @Override
    public void initData() {
        userProfile= UserSessionHelper.getUser();
        if (userProfile != null) {
            String eh=userProfile.getMobile();
            // 手机号码
            if(eh!=null){
                if(eh.length()>7){
                    // Keeps the first three characters and everything from index 7 on, so
                    // "13812345678" becomes "138****5678". Numbers of seven characters or fewer
                    // are not shown at all.
                    eh=eh.substring(0,3)+"****"+eh.substring(7);
                    phoneView.setText(eh);
                }
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == modifyLayout) {
            // The popup text formats the masked number shown in phoneView, not the raw one.
            if(userProfile!=null&&!TextUtils.isEmpty(userProfile.getMobile())) {
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asConfirm(getString(R.string.accountsecurity_modify_title),  String.format(getString(R.string.accountsecurity_modify_content),phoneView.getText()), getString(R.string.common_cancel),
                                getString(R.string.accountsecurity_modify), () -> {
                                    // Runs only on the confirm button; cancel just dismisses the
                                    // popup, which is destroyed on dismiss.
                                    goVerifyOriginalPhone();
                                }, null, false, R.layout.xpop_confirm_base_new).show();
            }
        }  else if (v == deregisterLayout) {
            // Opens deregistration with no check on the user or a confirmation.
            startActivity(new Intent(this,DeregisterActivity.class));
        }
    }



    @Override
    public void initView() {
        modifyLayout =  findViewById(R.id.ll_modify);
        phoneView =  findViewById(R.id.tv_phone);
        deregisterLayout =  findViewById(R.id.ll_deregister);

        setOnClickListener(modifyLayout, deregisterLayout); // 设置这两个控件的点击监听
    }

    /**
     * 跳转到验证原来的手机号
     */
    private void goVerifyOriginalPhone() {
        // userProfile is known to be non-null here, because the popup that leads here only opens
        // when it is.
        startActivity(new Intent(this,VerifyOriginalPhoneActivity.class).putExtra("phoneNumber",phoneView.getText().toString()).putExtra("originalPhoneNumber", userProfile.getMobile()));
    }
}
