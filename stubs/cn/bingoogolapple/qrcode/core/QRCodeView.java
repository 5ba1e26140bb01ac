// BGAQRCode QRCodeView (camera QR scanner view): plain stand-in; a plain View with no camera, fed by deliver(text).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeView extends View {
    public Delegate delegate;
    public boolean cameraOn;
    public boolean spotting;
    public boolean rectShown;
    public boolean flashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
        spotting = false;
        rectShown = false;
        flashlightOn = false;
    }

    public void startSpot() {
        spotting = true;
    }

    public void startSpotAndShowRect() {
        spotting = true;
        rectShown = true;
    }

    public void openFlashlight() {
        flashlightOn = true;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * The run's stand-in for a code in front of the camera: while the camera is on and spotting, hands the text
     * to the delegate and stops spotting (the caller starts it again). Returns whether it was delivered.
     */
    public boolean deliver(String text) {
        if (!cameraOn || !spotting || delegate == null) {
            return false;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(text);
        return true;
    }

    /** The run's stand-in for the light sensor: tells the delegate whether the scene is dark. */
    public void deliverBrightness(boolean isDark) {
        if (cameraOn && delegate != null) {
            delegate.onCameraAmbientBrightnessChanged(isDark);
        }
    }

    /** The run's stand-in for a camera that fails to open: the camera goes off and the delegate is told. */
    public void failCamera() {
        stopCamera();
        if (delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
