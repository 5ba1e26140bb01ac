/*
 * Decides where the app starts: it loads stored session and consent state, shows a privacy-consent
 * popup until the user agrees, and then routes to the guide, login or home screen. loadStoredState
 * copies PreferenceHelper values into SpUtils and restores the user. enterNextPage uses those
 * fields to set request headers, start analytics and pick the next activity. Consent arrives as an
 * EventBus MessageEvent: the agree branch stores the flag and calls enterNextPage, and the
 * disagree branch closes the screen. A hot-patch query runs at most once per four hours, and only
 * after consent.
 */
package com.android.pairtaxi.driver.ui.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.base.BaseActivity;
import app.util.BuildInfo;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util3.SpUtils;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.driver.core.common.util.stats.StatisticsReporter;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.api.utils.JCollectionAuth;

import com.android.httplib.http.response.authbean.LoginBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.app.AppApplication;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.android.pairtaxi.driver.ui.splash.xpop.LegalXpopup;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyConfig;
import com.lxj.xpopup.XPopup;
import com.mob.MobSDK;
import com.taobao.sophix.SophixManager;

import org.greenrobot.eventbus.Subscribe;

@PageAnnotation
public final class SplashActivity extends BaseActivity {

    /**
     * Filled by loadStoredState; legalFlag equals "needLegal" once consent is given, and guideFlag
     * equals "needGuide" once the guide has been finished.
     */
    public LoginBean loginBean;
    public UserBean userProfile;
    public String guideFlag;
    public String legalFlag;
    public String socketId;

    // 补丁这块
    public final void queryPatch() {
        // Gates the patch query on consent; while legalFlag is still null, equals returns false
        // and nothing is queried.
        if ("needLegal".equals(legalFlag)) {
            // 4 h × 60 min × 60 s × 1000 ms = 14,400,000 ms; the new timestamp is saved before the
            // query starts.
            long millis = 4 * 60 * 60 * 1000;
            long lastTimeMillis = PreferenceHelper.getInstance(this).getLong("SOPHIX_LAST_QUERY_TIME");
            if ((System.currentTimeMillis() - lastTimeMillis) > millis) {
                PreferenceHelper.getInstance(this).putLong("SOPHIX_LAST_QUERY_TIME", System.currentTimeMillis());
                SophixManager.getInstance().queryAndLoadNewPatch();
            }
        }
    }

    /**
     * A LoginBean stored under USERINFO takes priority: the user is rebuilt from it with the saved
     * socket id and replaces whatever session UserSessionHelper held. Otherwise the current
     * session user, possibly null, is used.
     */
    public final void loadStoredState() {
        loginBean = (LoginBean) PreferenceHelper.getInstance(SplashActivity.this).getObject("USERINFO");
        if(loginBean!=null) {
            socketId = PreferenceHelper.getInstance(this).getString("SOCKET_ID", "");
            SpUtils.putString(SplashActivity.this, "SOCKET_ID", socketId);
            userProfile = UserSessionHelper.fillUser(loginBean, null, 2, socketId);
            UserSessionHelper.clearUser();
            UserSessionHelper.insertUser(userProfile);
        }
        else{
            userProfile= UserSessionHelper.getUser();
        }

        // For both flags, a non-empty PreferenceHelper value is copied into SpUtils; otherwise the
        // SpUtils value is used, so later SpUtils reads see the same value.
        guideFlag = PreferenceHelper.getInstance(this).getString("GUIDE_FIRST");
        if (!TextUtils.isEmpty(guideFlag)) {
            SpUtils.putString(SplashActivity.this, "GUIDE_FIRST", guideFlag);
        } else {
            guideFlag = SpUtils.getString(SplashActivity.this, "GUIDE_FIRST");
        }

        legalFlag = PreferenceHelper.getInstance(this).getString("LEGAL_FIRST");
        if (!TextUtils.isEmpty(legalFlag)) {
            SpUtils.putString(SplashActivity.this, "LEGAL_FIRST", legalFlag);
        } else {
            legalFlag = SpUtils.getString(SplashActivity.this, "LEGAL_FIRST");
        }
    }
    public final void enterNextPage() {
        // Reloaded here because the consent handler writes LEGAL_FIRST just before calling this
        // method.
        loadStoredState();
        // Headers are added only for a non-empty token; without one the HTTP config is left
        // untouched.
        if (userProfile != null && !TextUtils.isEmpty(userProfile.getToken())) {
            // 添加请求头
            EasyConfig.getInstance()
                    .addHeader("x-me-token", userProfile.getToken())
                    .addHeader("ABROLE", userProfile.getAbRole());
        }
        // Taken from SpUtils, where both the copy in loadStoredState and the consent handler store
        // it.
        legalFlag = SpUtils.getString(SplashActivity.this, "LEGAL_FIRST");
        if ("needLegal".equals(legalFlag)) {
            //极光统计初始化：
            JAnalyticsInterface.setDebugMode(BuildInfo.isDebugEnabled());
            JAnalyticsInterface.init(getApplicationContext());
            //用户统计事件上报
            StatisticsReporter.report(this, "LAUNCHE_APP");
            //Mob合规更新,启动SDK,此操作默认您已经阅读 用户协议 和 隐私政策
            MobSDK.submitPolicyGrantResult(true);
        }
        Intent intent;
        // Example: guideFlag "needGuide" with a restored user opens IndexActivity, and with no
        // user opens login. Any other value, including null, shows GuideActivity first. The home
        // route checks only for a non-null user, not for a token.
        if (!TextUtils.isEmpty(guideFlag) && "needGuide".equals(guideFlag)) {
            if (userProfile == null) {
                intent = new Intent(SplashActivity.this, LoginRegisterActivity.class);
            } else {
                Intent finalIntent = new Intent(SplashActivity.this, IndexActivity.class);
                intent = finalIntent;
            }
        } else {
            intent = new Intent(SplashActivity.this, GuideActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void handleDuplicateLaunch() {
        // A launcher MAIN intent reaching an instance that is not the task root means the app's
        // task already exists, so this copy closes instead of restarting the flow.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        super.handleDuplicateLaunch();
    }

    /**
     * Not calling super keeps the back key from closing the splash or consent screen.
     */
    @Override
    public void onBackPressed() {
        /*不用做任何的事情，这里是处理返回键的事件*/
    }


    @Override
    public int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    public void initData() {
        queryPatch();
    }

    @Override
    @NonNull
    public ImmersionBar initImmersionBar() {
        return super.initImmersionBar()
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }


    /**
     * 处理隐私协议同意或拒绝事件
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Messages other than the two below match no case and are ignored.
        switch (event.getMessage()) {
            case "LEGAL_AGREE":
                // Stored first because enterNextPage rereads LEGAL_FIRST from SpUtils to decide
                // whether to start analytics and report the launch.
                SpUtils.putString(getContext(), "LEGAL_FIRST", "needLegal");
                // 让极光消息服务生效
                JCollectionAuth.setAuth(getActivity(), true);
                AppApplication.getInstance().initAfterLegalAccepted();
                enterNextPage();
                break;
            case "LEGAL_DISAGREE":
                // 禁用极光消息服务
                JCollectionAuth.setAuth(getActivity(), false);
                // 退出应用
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        loadStoredState();
        // Without consent, the popup cannot be closed by the back key or by touches outside it;
        // the agree and disagree events that end it are handled in onEventMainThread.
        if ("needLegal".equals(legalFlag)) {
            enterNextPage();
        } else {
            // 弹出隐私协议窗口
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(Boolean.FALSE)
                    .dismissOnTouchOutside(Boolean.FALSE)
                    .isViewMode(true)
                    .hasStatusBar(false)
                    .asCustom(new LegalXpopup(getContext()))
                    .show();
        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Deprecated
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
