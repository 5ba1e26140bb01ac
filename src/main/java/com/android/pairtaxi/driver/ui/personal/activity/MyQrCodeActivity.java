/*
 * Shows the signed-in driver's name and vehicle number from the session, and loads the QR image
 * whose address the personal QR code API returns. The text is filled in initView. The image is
 * loaded only when the request succeeds, so after a failure the image view keeps whatever the
 * layout gives it.
 */
package com.android.pairtaxi.driver.ui.personal.activity;

import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util.loader.ImageLoader;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.profile.PersonalQrCodeApi;
import com.android.pairtaxi.driver.R;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 * The driver's own QR code (drawer row): name and plate of the stored user, and the QR code image
 * whose address /profile/dGetPersonalQrCode answers.
 */
public class MyQrCodeActivity extends BaseActivity {

    private ImageView qrCodeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myqrcode;
    }

    @Override
    public void initView() {
        qrCodeView = findViewById(R.id.iv_qrcode);
        UserBean user = UserSessionHelper.getUser();
        // With no stored user, the name and plate keep their layout text.
        if (user != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(user.getDriverName());
            ((TextView) findViewById(R.id.tv_vehicleNo)).setText(user.getVehicleNo());
        }
    }

    @Override
    public void initData() {
        EasyHttp.get(this).api(new PersonalQrCodeApi()).request(new HttpCallback<HttpData<String>>(this) {
            @Override
            public void onSucceed(HttpData<String> result) {
                // The answer's data is the image address, which is handed to the image loader for
                // this view.
                ImageLoader.with(MyQrCodeActivity.this).load(result.getData()).into(qrCodeView);
            }
        });
    }
}
