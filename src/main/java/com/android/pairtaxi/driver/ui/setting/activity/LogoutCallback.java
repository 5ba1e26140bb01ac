package com.android.pairtaxi.driver.ui.setting.activity;

import core.driver.common.app.helper.stats.StatisticsReporter;
import push.client.NettyClient;
import app.data.UserSessionHelper;
import core.driver.common.app.util.ActivityStack;

import b.j.d.p.a_2;
import b.j.d.p.c_2;

import com.android.httplib.http.model.HttpData;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;

import okhttp3.Call;

/**
 * Handles a successful logout response by tearing down the local session. J leaves the request
 * start with no action.
 */
public class LogoutCallback extends a_2<HttpData<String>> {

    public final SettingActivity activity;

    public LogoutCallback(SettingActivity activity, c_2 callback) {
        super(callback);
        this.activity = activity;
    }


    @Override
    public void J(Call call) {


    }

    @Override
    public void q(HttpData<String> result) {


        IndexActivity.gpsUtils.stop();
        // gpsUtils must be non-null here; it is stopped and then released.
        IndexActivity.gpsUtils = null;

        StatisticsReporter.onEvent(activity,"LOGIN_OUT");

        //断开客户端
        NettyClient.getInstance(activity.getContext()).disconnect();

        UserSessionHelper.clearUser();
        // Blanks the token header so later requests stop carrying the old session token.
        b.j.d.g_2.e().a("x-me-token", "");//清除header 请求头里token

        activity.startActivity(LoginRegisterActivity.class);
        // The login screen is started before the stack is cleared, so the task never becomes
        // empty.
        ActivityStack.getInstance().finishAllExcept(LoginRegisterActivity.class);

    }
}
