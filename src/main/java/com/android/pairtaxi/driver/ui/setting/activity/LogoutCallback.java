package com.android.pairtaxi.driver.ui.setting.activity;

import app.driver.core.common.util.stats.StatisticsReporter;
import push.client.NettyClient;
import app.data.UserSessionHelper;
import app.manager.ActivityStack;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import com.android.httplib.http.model.HttpData;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;

import okhttp3.Call;

/**
 * Handles a successful logout response by tearing down the local session. onStart leaves the
 * request start with no action.
 */
public class LogoutCallback extends HttpCallback<HttpData<String>> {

    public final SettingActivity activity;

    public LogoutCallback(SettingActivity activity, OnHttpListener callback) {
        super(callback);
        this.activity = activity;
    }


    @Override
    public void onStart(Call call) {


    }

    @Override
    public void onSucceed(HttpData<String> result) {


        // gpsUtils is null when location was never allowed; otherwise it is stopped and released.
        if (IndexActivity.gpsUtils != null) IndexActivity.gpsUtils.stop();
        IndexActivity.gpsUtils = null;

        StatisticsReporter.report(activity,"LOGIN_OUT");

        //断开客户端
        NettyClient.getInstance(activity.getContext()).disconnect();

        UserSessionHelper.clearUser();
        // Blanks the token header so later requests stop carrying the old session token.
        EasyConfig.getInstance().addHeader("x-me-token", "");//清除header 请求头里token

        activity.startActivity(LoginRegisterActivity.class);
        // The login screen is started before the stack is cleared, so the task never becomes
        // empty.
        ActivityStack.getInstance().finishAllActivitiesExcept(LoginRegisterActivity.class);

    }
}
