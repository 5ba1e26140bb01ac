/*
 * Confirms that the driver controls the current phone number before a new one is bound. When data
 * loads, it shows which number the code was sent to and asks the server to send a verification
 * code. The entered code is length-checked and sent to the server, and only a successful reply
 * opens the new-number screen. A second view places a direct call to a service line.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lib.app.core.base.annotation.Permission;
import app.aop.SingleClick;
import app.base.BaseActivity;
import app.manager.InputValidator;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.profile.CaptchaToBindMobileApi;
import com.android.httplib.http.request.profile.ValidateAuthCodeApi;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.view.ShapeTextView;

/**
 * 验证原手机号码界面
 */
public class VerifyOriginalPhoneActivity extends BaseActivity {

    /**
     * Read from the launch data under the key "phoneNumber" in initData and shown in the code-sent
     * message.
     */
    private String phoneNumber;
    private String originalPhoneNumber;
    private TextView hasSendTextView;
    private EditText codeEditText;
    private ShapeTextView nextButton;
    private TextView serviceNumberView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verifyoriginalphone;
    }

    @Override
    public void initView() {
        hasSendTextView = findViewById(R.id.tv_hasSendVerifi);
        codeEditText = findViewById(R.id.et_verfiycode);
        nextButton = findViewById(R.id.tv_next);
        serviceNumberView = findViewById(R.id.tv_serviceNumber);

        setOnClickListener(nextButton, serviceNumberView);


        // The code field is registered with the validator, with the next button as its main view.
        // The 4-or-6 length rule is still enforced on its own in verifyCode.
        InputValidator.with(this)
                .addView(codeEditText)
                .setMain(nextButton)
                .build();
    }

    @Override
    public void initData() {
        phoneNumber = getString("phoneNumber");
        originalPhoneNumber = getString("originalPhoneNumber");
        // Puts phoneNumber into the resource's format placeholder, so the driver sees which number
        // the code went to.
        hasSendTextView.setText(String.format(getString(R.string.accountsecurity_has_send_verification), phoneNumber));

        //请求验证码
        EasyHttp.post(this)
                .api(new CaptchaToBindMobileApi())
                .request(new HttpCallback<HttpData<String>>(this) {
                    // The reply body is not used; the driver types the received code into the
                    // field.
                    @Override
                    public void onSucceed(HttpData<String> result) {

                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if(view == nextButton){
            verifyCode();
        }else if(view == serviceNumberView){
            /**
             * 拨打电话
             */
            callService();
        }
    }

    private void verifyCode() {
        // Only codes of exactly 4 or 6 characters reach the server. A 5-character entry, for
        // example, shows a toast and stops here.
        if(codeEditText.getText().toString().length() != 4 && codeEditText.getText().toString().length() != 6){
            toast(getString(R.string.accountsecurity_input_correct_code));
            return;
        }

        // The server decides whether the code is correct. onSucceed is the only override, so this
        // screen stays open unless the reply succeeds.
        EasyHttp.get(this)
                .api(new ValidateAuthCodeApi().setCode(codeEditText.getText().toString()))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // 由服务器验证验证码 如果成功下一步
                        startActivity(new Intent(VerifyOriginalPhoneActivity.this, BunldeNewPhoneActivity.class));
                        // Finishing removes this screen from the back stack, so Back from the
                        // new-number screen does not return to verification.
                        finish();
                    }
                });
    }

    /**
     * ACTION_CALL dials at once without a confirmation step and needs the CALL_PHONE runtime
     * permission, which the annotation names.
     */
    @Permission(Manifest.permission.CALL_PHONE)
    public void callService() {

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000 55501234"));
        startActivity(intent);
    }
}
