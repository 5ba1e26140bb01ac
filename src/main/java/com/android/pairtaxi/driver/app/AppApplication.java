package com.android.pairtaxi.driver.app;

import android.app.Application;

import app.data.DbManager;
import app.manager.ActivityStack;
import app.util.BuildInfo;
import app.util.StackTraceFormatter;
import app.util3.SpUtils;

import com.android.httplib.http.model.RequestHandler;
import com.android.httplib.http.model.RequestServer;
import com.hjq.http.EasyConfig;
import com.hjq.language.MultiLanguages;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;
import com.mob.MobSDK;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * The application: opens the database, tracks the activities and configures the HTTP client;
 * the outside services that collect data start only once the privacy policy is accepted.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    static {
        // Every refresh layout gets the classic header and footer: without them it never returns to idle.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (BuildInfo.isDebugEnabled()) {
            Timber.plant(new StackTraceFormatter());
        }
        DbManager.getInstance().setApplication(this);
        ToastUtils.init(this);
        MMKV.initialize(this);
        MultiLanguages.init(this);
        ActivityStack.getInstance().register(this);
        EasyConfig.with(new OkHttpClient())
                .setServer(new RequestServer())
                .setHandler(new RequestHandler())
                .into();
        if ("needLegal".equals(SpUtils.getString(this, "LEGAL_FIRST"))) {
            initAfterLegalAccepted();
        }
    }

    /** Starts what may run only after the privacy policy was accepted. */
    public void initAfterLegalAccepted() {
        MobSDK.init(this);
    }
}
