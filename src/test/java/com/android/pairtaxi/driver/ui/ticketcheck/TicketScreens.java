package com.android.pairtaxi.driver.ui.ticketcheck;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pairtaxi.driver.aop.SingleClickAspect;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** What the ticket screen tests share: the trip link, the device set-up, clock and view helpers. */
final class TicketScreens {
    static final String ORDER = "DEBUG-TRIP-001";
    static final String REPLY = "https://workflow.example/trip/" + ORDER;

    private TicketScreens() {
    }

    /** The trip link the screens are opened with; routes may be replaced. */
    static Uri trip(String originGps, String destGps, String routes, String gdMpId) {
        return new Uri.Builder().scheme("pairtaxi").authority("ticket").path("/qr")
                .appendQueryParameter("orderId", ORDER)
                .appendQueryParameter("vehicleNo", "川A·T1001")
                .appendQueryParameter("replyUrl", Base64.encodeToString(REPLY.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .appendQueryParameter("originGps", originGps)
                .appendQueryParameter("destGps", destGps)
                .appendQueryParameter("routes", routes)
                .appendQueryParameter("gdMpId", gdMpId)
                .appendQueryParameter("tripType", "PICKUP")
                .build();
    }

    static Uri trip() {
        return trip("[104.429788, 30.230243]", "[104.438788, 30.239243]",
                "104.429788,30.230243;104.434288,30.234743;104.438788,30.239243", "");
    }

    /** The return link the screens open, made resolvable so they start it. */
    static Intent replyLink() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dingtalk://dingtalkclient/page/link?url=" + URLEncoder.encode(REPLY, "UTF-8")));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.alibaba.android.rimet";
        info.activityInfo.name = "Link";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(link, info);
        return link;
    }

    /** Camera, location and storage granted; the beep plays. */
    static void grantDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard"); // all-files access is asked of the external storage
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** A ticket QR code as the passenger app makes it: "userId:code" under the app's key. */
    static String qr(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_QR_DECRYPT_KEY".getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** The click guard keeps the last click across tests on its own clock: forget it. */
    static void forgetClicks() throws Exception {
        Object aspect = SingleClickAspect.class.getMethod("aspectOf").invoke(null);
        Field lastTag = SingleClickAspect.class.getDeclaredField("mLastTag");
        lastTag.setAccessible(true);
        lastTag.set(aspect, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on in 100 ms steps, letting the background threads keep up. */
    static void advance(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            Thread.sleep(2);
        }
    }

    /** Waits (real time) for a host's answer to come back to the main thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    /** The shown view (popups included) whose text is exactly this, or null. */
    static TextView text(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
