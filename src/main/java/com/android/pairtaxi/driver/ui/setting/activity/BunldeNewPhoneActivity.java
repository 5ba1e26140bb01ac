/*
 * Binds a new phone number to the account with an SMS code. The countdown view also works as the
 * get-code button, and its countdown starts only after the server accepts the code request. Each
 * of the two requests first checks the field lengths locally, then shakes the bad field and shows
 * a toast if a check fails. When submission succeeds, the cached user's mobile is updated and
 * saved, and the app returns to IndexActivity and finishes this screen.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.manager.InputValidator;

import app.data.UserBean;
import app.data.UserSessionHelper;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.profile.EditMobileApi;
import com.android.httplib.http.request.profile.GetCodeByMobileApi;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.RegexEditText;

public class BunldeNewPhoneActivity  extends BaseActivity implements TextView.OnEditorActionListener{


    /**
     * If the code request fails, the countdown is not started, so the user can tap again at once.
     */
    public CountdownView countdownView; // 刷新按钮计时
    public RegexEditText newPhoneInput; // 新的手机号码输入
    public EditText codeInput;          // 验证码输入

    public ShapeTextView commitView;

    /**
     * Read in initData and changed after a successful submit, which relies on the session having a
     * user.
     */
    public UserBean userProfile;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bunldenewphone;
    }

    @Override
    public void initData() {
        // 获取用户信息
        userProfile = UserSessionHelper.getUser();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == countdownView) {
            // 获取验证码
            requestVerifyCode();
        } else if (v == commitView) {
            // 发送绑定
            submitNewPhone();
        }
    }



    @Override
    public void initView() {

        newPhoneInput =  findViewById(R.id.et_newphone);
        codeInput =  findViewById(R.id.et_code);
        countdownView =  findViewById(R.id.cdv_getVerifycode);
        commitView =  findViewById(R.id.tv_commit);

        setOnClickListener(countdownView, commitView);
        // The Done key on the code field submits the form. InputValidator controls whether the
        // commit button is enabled, based on the two fields.
        codeInput.setOnEditorActionListener(this);

        // 验证
        InputValidator.with(this)
                .addView(newPhoneInput)
                .addView(codeInput)
                .setMain(commitView)
                .build();
    }

    /**
     * 输入法动作监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled, and only while commit is enabled; returning false
        // leaves other actions to the system.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (commitView.isEnabled()) {
                onClick(commitView);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取验证码
     */
    public final void requestVerifyCode() {
        // Only the length is checked, so any 11 characters pass, while a 10-digit entry shakes the
        // field and shows a toast.
        if (newPhoneInput.getText().toString().length() != 11) {
            newPhoneInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.login_input_mobile);
            return;
        }
        // 请求验证码
        EasyHttp.get(this)
                .api(new GetCodeByMobileApi().setMobile(newPhoneInput.getText().toString()))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onFail(Exception e) {
                        // Only the base handling runs; the countdown stays idle, so a retry is
                        // possible.
                        super.onFail(e);
                    }

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        countdownView.start();
                    }
                });
    }


    /**
     * 提交新手机号码
     */
    public final void submitNewPhone() {
        String mobile=newPhoneInput.getText().toString();
        String code=codeInput.getText().toString();

        // This is the same 11-character rule as requestVerifyCode, checked again because the field
        // can change after the code was sent.
        if(mobile.length()!=11){
            newPhoneInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.login_input_mobile);
            return;
        }
        // Accepts a 4- or 6-character code, so "12345" is rejected before any request.
        if(code.length()!=4&& code.length()!=6){
            codeInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.login_input_code);
            return;
        }
        hideKeyboard(getCurrentFocus());

        EasyHttp.post(this)
                .api(new EditMobileApi().setMobile(mobile).setCode(code))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // Updating and saving the cached user lets screens that read
                        // UserSessionHelper, such as the masked number in account security, show
                        // the new number.
                        userProfile.setMobile(mobile);
                        UserSessionHelper.updateUser(userProfile);
                        // Goes to IndexActivity instead of back to the previous settings screens,
                        // and finish() removes this screen.
                        startActivity(new Intent(BunldeNewPhoneActivity.this, IndexActivity.class));
                        finish();
                    }
                });
    }

}
