/*
 * Decoding runs while the screen is started: the camera starts in onStart and stops in onStop. A
 * decoded string triggers a short vibration and a POST lookup. On success the drop-off response is
 * routed onward and the screen finishes; on failure spotting restarts so another scan can follow.
 * The flashlight button switches the torch and its own icon, text and color, and it is shown while
 * the torch is on or the camera reports darkness. cameraRetried allows one automatic retry after a
 * camera-open error per onStart.
 */
package com.android.pairtaxi.driver.ui.prileza.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.scantrip.QrCodeInfoApi;
import com.android.httplib.http.response.scantripbean.QrCodeInfoBean;
import com.android.pairtaxi.driver.R;

import org.greenrobot.eventbus.EventBus;

import app.base.BaseActivity;
import lib.app.core.base.annotation.Permission;
import app.aop.SingleClick;
import common.event.MessageEvent;

/**
 * Scans a QR code, looks up its drop-off data, and either opens PrileZaActivity or hands the
 * result back to it through an event, depending on fromType.
 */
public class QrCodeScanActivity extends BaseActivity
        implements QRCodeView.Delegate {

    private int fromType;
    private ZXingView zxingView;
    private Button lightButton;
    /**
     * Tracks the torch state; onClick chooses its branch from this value and flips it afterwards.
     */
    private boolean flashlightOn;
    /**
     * Set after the first retry so repeated camera errors cannot loop through startZxingView.
     */
    private boolean cameraRetried;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcodescan;
    }

    @Override
    public void initData() {
        // A missing extra gives 0, which means open PrileZaActivity. PrileZaActivity starts this
        // screen with 1, which means return the result through an event.
        fromType = getInt("fromType", 0);
    }

    @Override
    public void initView() {
        zxingView = findViewById(R.id.zxingview);
        lightButton = findViewById(R.id.btn_lighton);
        setOnClickListener(lightButton);

        zxingView.setDelegate(this);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == lightButton) {
            // Torch is on: turn it off and show the white "light on" label.
            if (flashlightOn) {
                zxingView.closeFlashlight();
                Drawable drawableTop = getResources().getDrawable(R.drawable.ic_flash_off);
                lightButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
                lightButton.setText(getString(R.string.scanqr_light_on));
                lightButton.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            } else {
                zxingView.openFlashlight();
                Drawable drawableTop = getResources().getDrawable(R.drawable.ic_flash_on);
                lightButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
                lightButton.setText(getString(R.string.scanqr_light_off));
                lightButton.setTextColor(ContextCompat.getColor(this, R.color.color_01EB6C));
            }
            // Flipped after the UI update, so both branches read the state from before the click.
            flashlightOn = !flashlightOn;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so each visible period gets its own single retry.
        cameraRetried = false;
        startZxingView();
    }

    // Starts the camera preview and scanning, guarded by the permission annotation
    @Permission({Manifest.permission.CAMERA})
    private void startZxingView() {
        zxingView.startCamera();
        // Starts decoding with the scan frame shown; a decoded string arrives in
        // onScanQRCodeSuccess.
        zxingView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        // Releases the camera whenever the screen is hidden; onStart opens it again.
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // 震动一下手机
        this.vibrate();
        // 查询二维码补充数据
        queryQrCodeInfo(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Stays visible while the torch is on, so it can still be switched off after the scene
        // turns bright.
        if (flashlightOn || isDark) {
            lightButton.setVisibility(View.VISIBLE);
        } else {
            lightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Tries once to open the camera again through the same permission-guarded method.
        if (!cameraRetried) {
            cameraRetried = true;
            startZxingView();
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(QrCodeScanActivity.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }

    private void queryQrCodeInfo(String content) {
        // Sends the raw scanned text; the drop-off response is read from the nested data of the
        // reply.
        EasyHttp.post(this)
                .api(new QrCodeInfoApi().setContent(content))
                .request(new HttpCallback<HttpData<QrCodeInfoBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<QrCodeInfoBean> result) {
                        QrCodeInfoBean qrCodeInfoBean = result.getData();
                        // Both branches close this screen afterwards. For fromType 1,
                        // PrileZaActivity gets the result through SCAN_QRCODE_DROPOFF.
                        if (fromType == 0) {
                            // 跳转Ride Code
                            startActivity(new Intent(QrCodeScanActivity.this, PrileZaActivity.class)
                                    .putExtra("dropOffBean", qrCodeInfoBean.getData().getDropOffCodeResponse()));
                        } else {
                            // Event通知修改目的地
                            EventBus.getDefault().post(new MessageEvent("SCAN_QRCODE_DROPOFF", qrCodeInfoBean.getData().getDropOffCodeResponse()));
                        }
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed lookup does not close the screen; spotting restarts so the user
                        // can scan again.
                        zxingView.startSpot();
                    }
                });
    }

}
