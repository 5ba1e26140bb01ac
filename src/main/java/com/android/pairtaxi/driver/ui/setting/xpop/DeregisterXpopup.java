/*
 * Shows a centered popup that deletes the driver's account once a verification code is entered. On
 * creation it masks the given mobile number inside a highlighted message. It also requests a code,
 * unless the last successful request, timed in preferences, was within about two minutes.
 * Confirming checks the code length and posts the code with the number; on success the session is
 * torn down and every activity except the login screen is finished. Failures of these requests are
 * reported through this popup's own onFail, since each callback is built with it as its listener.
 */
package com.android.pairtaxi.driver.ui.setting.xpop;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.aop.SingleClick;
import app.data.UserSessionHelper;
import app.manager.ActivityStack;
import push.client.NettyClient;
import app.driver.common.core.util.preference.PreferenceHelper;

import com.hjq.base.action.ClickAction;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.profile.CaptchaToBindMobileApi;
import com.android.httplib.http.request.profile.DeleteDriverApi;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 注销弹窗
 */
public class DeregisterXpopup extends CenterPopupView implements ClickAction, OnHttpListener<Object> {

    private TextView titleView;
    private TextView contentView;
    private EditText codeEditText;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Supplied by the caller and used both for the masked message and, unmasked, in the delete
     * request. If it is null or too short, the message keeps the layout's text.
     */
    private String mobile;

    public DeregisterXpopup(@NonNull Context context, String mobile) {
        super(context);
        this.mobile = mobile;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_deregister;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        codeEditText = findViewById(R.id.et_verfiycode);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);

        // Numbers of 7 characters or fewer keep the layout's default text. Example: 12345678901
        // becomes 123****8901, since the characters at indices 3 to 6 are replaced.
        if(mobile != null && mobile.length() > 7) {
            // 隐藏第 4 到第 7 位数字
            String display = mobile.substring(0, 3) + "****" + mobile.substring(7);

            String text = String.format(getContext().getString(R.string.accountsecurity_has_send_verification), display);
            // The span covers the first place the masked number appears in the formatted text, so
            // only that part is colored.
            int start = text.indexOf(display);
            int end = start + display.length();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_00A0A8)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(stringBuilder);
        }


        setOnClickListener(cancelButton, confirmButton);

        // 请求验证码
        requestCodeIfExpired();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if(view == cancelButton){
            dismiss();
        }else if(view == confirmButton){
            confirmDeregister();
        }
    }

    private void confirmDeregister() {
        // Same rule as the verification screen: only 4- or 6-character codes are sent, and
        // anything else ends with a toast.
        if(codeEditText.getText().toString().length() != 4 && codeEditText.getText().toString().length() != 6){
            ToastUtils.show(getContext().getString(R.string.accountsecurity_input_correct_code));
            return;
        }

        // The request carries the typed code together with the full, unmasked mobile number.
        EasyHttp.post(this)
                .api(new DeleteDriverApi()
                        .setCode(codeEditText.getText().toString())
                        .setMobile(mobile)
                )
                .request(new HttpCallback<HttpData<String>>(this) {
                    // The push connection is closed, local user data cleared and the token header
                    // set to empty before the login screen opens, so later requests go out with an
                    // empty token.
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // 成功回调
                        ToastUtils.show(getContext().getString(R.string.deregister_xpop_account_cancelled));
                        // 断开push连接
                        NettyClient.getInstance(getContext()).disconnect();
                        // 清除用户数据
                        UserSessionHelper.clearUser();
                        // 退出登录
                        EasyConfig.getInstance().addHeader("x-me-token", "");
                        // 返回登录界面
                        getContext().startActivity(new Intent(getContext(), LoginRegisterActivity.class));
                        // Every activity other than the login screen is finished, so Back cannot
                        // lead into screens of the deleted account.
                        ActivityStack.getInstance().finishAllActivitiesExcept(LoginRegisterActivity.class);
                    }
                });
    }

    /**
     * Throttles code requests. A new code is asked for only when more than one whole minute has
     * passed since the last successful request.
     */
    private void requestCodeIfExpired(){
        long currentTime = System.currentTimeMillis();
        long lastRequestTime = PreferenceHelper.getInstance(getContext()).getLong("LAST_DEREGISTER_CODE");

        // Counts whole minutes, truncated by integer division. For example, 150 seconds gives 2
        // and sends a new code, while 90 seconds gives 1 and sends none.
        int duration = (int) ((currentTime - lastRequestTime)/1000L/60L);

        //请求验证码
        if (duration > 1) {
            EasyHttp.post(this)
                    .api(new CaptchaToBindMobileApi())
                    .request(new HttpCallback<HttpData<String>>(this) {
                        @Override
                        public void onSucceed(HttpData<String> result) {
                            // The time is stored only after the server accepts the request, so a
                            // failed request does not hold back the next attempt.
                            PreferenceHelper.getInstance(getContext()).putLong("LAST_DEREGISTER_CODE", System.currentTimeMillis());
                        }
                    });
        }
    }

    /**
     * Required by OnHttpListener; success handling lives in each request's own callback.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {
        // Shows the exception message for a failure of either the code request or the delete
        // request.
        ToastUtils.show(e.getMessage());
    }


}
