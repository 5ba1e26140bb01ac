/*
 * Account deregistration screen: the apply button asks for confirmation, and only after confirm
 * does it open a DeregisterXpopup seeded with the current user's mobile number. The think-again
 * button just closes the screen. userInfo is read from UserSessionHelper in initData and used
 * later by showDeregisterDialog.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.view.View;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.data.UserBean;
import app.data.UserSessionHelper;
import com.lxj.xpopup.XPopup;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.setting.xpop.DeregisterXpopup;
import com.hjq.shape.view.ShapeTextView;

/**
 * 注销
 */
public class DeregisterActivity extends BaseActivity {
    public ShapeTextView applyButton,thinkAgainButton;
    public UserBean userInfo;
    @Override
    public int getLayoutId() {
        return R.layout.activity_deregister;
    }

    @Override
    public void initData() {
        userInfo=UserSessionHelper.getUser();
    }

    @Override
    public void initView() {
        applyButton=findViewById(R.id.tv_apply);
        thinkAgainButton=findViewById(R.id.tv_thinkAgain);
        setOnClickListener(applyButton,thinkAgainButton);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Confirm runs showDeregisterDialog, while cancel has no callback and only dismisses the
        // popup.
        if(view==applyButton){
            //弹窗弹窗
            new XPopup.Builder(getContext())
                    .isDestroyOnDismiss(true)
                    .asConfirm(getResources().getString(R.string.common_tips),
                            getResources().getString(R.string.deregister_xpop_content),
                            getResources().getString(R.string.common_cancel),
                            getResources().getString(R.string.common_confirm),
                            ()-> showDeregisterDialog(),
                            null,
                            false,
                            R.layout.xpop_confirm_base_new)
                    .show();
        }else if(view==thinkAgainButton){
            finish();
        }
    }
    /**
     * This dialog cannot be closed by tapping outside or pressing back, so the user must act
     * inside DeregisterXpopup. userInfo must be non-null here because getMobile is called on it
     * directly.
     */
    public final void showDeregisterDialog(){
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new DeregisterXpopup(this,userInfo.getMobile()))
                .show();
    }
}
