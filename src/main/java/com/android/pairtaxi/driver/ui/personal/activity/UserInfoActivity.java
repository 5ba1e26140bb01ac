/*
 * Shows the signed-in driver's profile and lets the driver change their name. initView binds the
 * views and takes the cached session user as profile, and initData refreshes that profile from the
 * server and fills the avatar and text views. Tapping the name row opens an input dialog; the
 * entered text is checked, posted to the server and, only on success, written to the view, the
 * session copy and an event bus broadcast.
 */
package com.android.pairtaxi.driver.ui.personal.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.data.UserBean;
import app.data.UserSessionHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.http.EasyHttp;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.profile.EditInfoApi;
import com.android.httplib.http.request.profile.GetProfileApi;
import com.android.httplib.http.response.authbean.LoginBean;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.view.ShapeImageView;

import app.util.BuildInfo;
import common.event.MessageEvent;
import app.util.loader.ImageLoader;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends BaseActivity {

    private LinearLayout avatarLayout;
    private ShapeImageView avatarView;
    private LinearLayout nameLayout;
    private TextView nameView, phoneView, companyView, vehicleNoView;

    /**
     * Working copy of the session user. loadProfile replaces it with the result built from the
     * server data, and a successful rename changes it in place; both times it is saved back
     * through UserSessionHelper.updateUser.
     */
    private UserBean profile;


    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initData() {
        loadProfile();
    }

    @Override
    public void initView() {
        avatarLayout = findViewById(R.id.ll_avatar);
        avatarView = findViewById(R.id.iv_avatar);
        nameLayout = findViewById(R.id.ll_name);
        nameView = findViewById(R.id.tv_name);
        phoneView = findViewById(R.id.tv_phone);
        companyView = findViewById(R.id.tv_company);
        vehicleNoView = findViewById(R.id.tv_vehicleNo);
        setOnClickListener(avatarLayout, avatarView, nameLayout);
        profile = UserSessionHelper.getUser();
    }

    @SingleClick
    @Override
    public void onClick(final View view) {
        if (view == avatarLayout) {
        } else if (view == avatarView) {
        } else if (view == nameLayout) {
            // The dialog is prefilled with the current driver name from profile, so profile must
            // already be set; the confirmed text is passed to validateAndSubmitName.
            new XPopup.Builder(getContext())
                    .asInputConfirm(getString(R.string.personal_editname),"","",profile.getDriverName(),s-> validateAndSubmitName(s),null, R.layout.xpop_edit_base)
                    .show();
        }
    }

    private void validateAndSubmitName(String text) {
        // Names shorter than two characters get a toast and no request is sent, so "A" is rejected
        // while "Li" is submitted.
        if (TextUtils.isEmpty(text) || text.length()<2) {
            toast(getString(R.string.personal_invalid_name));
            return;
        }
        updateDriverName(text);
    }

    private void updateDriverName(final String name) {
        EasyHttp.post(this).api(new EditInfoApi()
                .setDriverName(name)
        ).request(new HttpCallback<HttpData<String>>(this) {

            // Only success is handled here, so if the request fails the shown name, profile and
            // session copy all keep the old value.
            @Override
            public void onSucceed(HttpData<String> result) {
                nameView.setText(name);
                profile.setDriverName(name);
                UserSessionHelper.updateUser(profile);
                // 通知用户名已修改
                EventBus.getDefault().post(new MessageEvent("USERNAME_CHANGED",name));
            }
        });
    }


    private void loadProfile() {
        String version = BuildInfo.getVersionName();
        // Prepending an empty string gives the same text as version, so both request fields carry
        // the version name.
        String versionCode = "" + version;
        EasyHttp.get(this)
                .api(new GetProfileApi()
                        .setApkVersion(version)
                        .setHotfixVersion(versionCode)
                        .setPhoneType("Android")
                )
                .request(new HttpCallback<HttpData<LoginBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginBean> result) {
                        LoginBean user = result.getData();
                        // fillUser combines the server data with the current profile, and its
                        // result becomes the new profile, which is saved before the views read
                        // from it.
                        profile = UserSessionHelper.fillUser(user,profile,1,"");
                        UserSessionHelper.updateUser(profile);

                        // Disk caching is off so a replaced photo is fetched again rather than
                        // read from disk; the placeholder shows until the image loads, and the
                        // image is cropped to a circle.
                        ImageLoader.with(UserInfoActivity.this).load(profile.getPhoto())
                                .placeholder(R.drawable.ico_driver_avatar)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .centerCrop().circleCrop()
                                .into(avatarView);

                        nameView.setText(profile.getDriverName());
                        phoneView.setText(profile.getMobile());
                        companyView.setText(profile.getCompName());
                        vehicleNoView.setText(profile.getVehicleNo());
                    }
                });
    }
}
