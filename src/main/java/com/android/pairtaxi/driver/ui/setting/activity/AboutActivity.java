/*
 * Shows the installed version and build time, checks the server for a newer release, and opens the
 * legal and SDK pages. initView binds the views and click targets, and initData sends a version
 * request with the device and app details. When the request succeeds, its callback stores the
 * returned VersionBean and shows or hides the "new" tag. The callback needs newTag to be bound
 * already, and onClick reads the same stored bean, so the check-version row does nothing until a
 * response has arrived.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.ui.common.dialog.UpdateDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import app.util.BuildInfo;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.common.GetVersionApi;
import com.android.httplib.http.response.commonbean.VersionBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.webview.activity.BrowserActivity;
import com.hjq.shape.view.ShapeTextView;

/**
 * 关于我们
 */
public final class AboutActivity extends BaseActivity {


    /**
     * Filled once in initView from BuildInfo and not changed when the server responds.
     */
    public AppCompatTextView versionText;    // 版本
    public LinearLayout checkVersionLayout;  // 检查最新版本

    public ShapeTextView newTag;    // 是否有新版本
    /**
     * Null until the version request succeeds, and each later success replaces it.
     */
    public VersionBean versionBean; // 新版本


    public LinearLayout introductionLayout;
    public TextView serviceTermsView;

    public TextView privacyPolicyView;
    public TextView copyrightView;
    public TextView thirdSdkView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        // Sends fixed "ANDROID" and "DRIVER" tags with the brand, model, OS release and SDK level,
        // plus BuildInfo.getVersionName() through setVersionCode.
        EasyHttp.get(this)
                .api(new GetVersionApi().setAppDeviceType("ANDROID").setAppType("DRIVER").setBrand(android.os.Build.BRAND).setModel(android.os.Build.MODEL).setVersionRelease(android.os.Build.VERSION.RELEASE).setSdkInt(android.os.Build.VERSION.SDK_INT).setVersionCode(BuildInfo.getVersionName()))
                .request(new HttpCallback<HttpData<VersionBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<VersionBean> data) {
                        versionBean=data.getData();
                        // The server's version string is parsed as an integer and compared with
                        // the local version code, so a server "105" against local 104 shows the
                        // tag, and 104 against 104 hides it.
                        if (Integer.parseInt(versionBean.getVersion()) > BuildInfo.getVersionCode()) {
                            newTag.setVisibility(View.VISIBLE);
                        } else {
                            newTag.setVisibility(View.GONE);
                        }

                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == checkVersionLayout) {
            if (versionBean != null) {
                // The comparison is repeated here so the dialog follows the last fetched bean,
                // even if the tag was drawn from an earlier response.
                if (Integer.parseInt(versionBean.getVersion()) > BuildInfo.getVersionCode()) { // 有新版本
                    // The dialog can't be dismissed by back or outside taps, but it isn't forced,
                    // and it gets the server's version string, description and download URL as
                    // they are.
                    new UpdateDialog(this).setVersionName(versionBean.getVersion())
                            .setForceUpdate(false)
                            .setCancelable(false)
                            .setUpdateLog(versionBean.getDescription())
                            .setDownloadUrl(versionBean.getDownloadUrl())
                            .setUpdateMode(1)
                            .show();

                } else { // 当前是最新版本
                    // Also shown when the server version equals the local code, not only when it
                    // is lower.
                    toast(getString(R.string.aboutus_latest_version));
                }
            }
        } else if (view == introductionLayout || view==serviceTermsView){

        } else if (view == privacyPolicyView){
            // Opens the remote privacy policy page in the in-app browser.
            BrowserActivity.start(getContext(), "https://api.company.example/cdmaas/dashboard/driver/protocol.html");
        } else if (view == copyrightView){

        } else if(view == thirdSdkView){
            // Loads a page packaged in the app's assets, so it needs no network.
            BrowserActivity.start(getContext(), "file:///android_asset/protocols.html");
        }

    }

    @Override
    public void initView() {
        versionText =  findViewById(R.id.tv_version);
        checkVersionLayout =  findViewById(R.id.ll_checkVersion);
        newTag =  findViewById(R.id.tv_new);

        introductionLayout=findViewById(R.id.ll_introduction);
        serviceTermsView=findViewById(R.id.tv_service_terms);

        privacyPolicyView=findViewById(R.id.tv_privacy_policy);
        copyrightView=findViewById(R.id.tv_copyright_statement);
        thirdSdkView=findViewById(R.id.tv_third_sdk);


        // For a version name of 1.2.0 the text reads "V1.2.0 (bulid:<build time>)".
        versionText.setText("V" + BuildInfo.getVersionName() + " (bulid:" + BuildInfo.getBuildTime() + ")");
        // onClick tells the six views apart by reference, so a view missing here never reaches its
        // branch.
        setOnClickListener(checkVersionLayout, introductionLayout,serviceTermsView,privacyPolicyView,copyrightView,thirdSdkView);
    }



}
