/*
 * Checks the about screen against a signed-in backend in three steps. First, a screen sees a newer
 * server version and its update dialog opens the download. Second, a screen built after the server
 * version is changed reports it is up to date. Third, that same second screen opens the bundled
 * privacy page in the browser screen. versionBean holds the screen's fetched version record and
 * stays null until the reply arrives, so each screen is awaited before its tag is read.
 */
package com.android.pairtaxi.driver.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.setting.activity.AboutActivity;
import com.android.pairtaxi.driver.ui.webview.activity.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private SignedIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new SignedIn();
        // Each test starts from a signed-in driver; tearDown stops the backend.
        backend.as("13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newerVersionOffersTheUpdateOtherwiseLatestAndThePrivacyPageOpens() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View newTag = activity.findViewById(R.id.tv_new);
        SignedIn.await(() -> activity.versionBean != null);
        assertEquals(View.VISIBLE, newTag.getVisibility());
        assertEquals("V5.1.1 (bulid:202312271957)", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        SignedIn.nextClick();
        activity.findViewById(R.id.ll_checkVersion).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("20240115", ((TextView) dialog.findViewById(R.id.tv_update_name)).getText().toString());
        // The dialog's update button opens the download link with a plain view intent, checked
        // through the next started activity.
        dialog.findViewById(R.id.tv_update_update).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://api.service.example/app/driver-20240115.apk", download.getDataString());

        // The first screen already holds its versionBean, so a second activity is built to fetch
        // the changed version.
        backend.server.setVersion("20231226");
        AboutActivity current = Robolectric.buildActivity(AboutActivity.class).setup().get();
        SignedIn.await(() -> current.versionBean != null);
        assertEquals(View.GONE, current.findViewById(R.id.tv_new).getVisibility());
        SignedIn.nextClick();
        current.findViewById(R.id.ll_checkVersion).performClick();
        // With no newer version, the check row answers with the latest-version string as a toast.
        assertEquals(current.getString(R.string.aboutus_latest_version), ShadowToast.getTextOfLatestToast());

        SignedIn.nextClick();
        current.findViewById(R.id.tv_third_sdk).performClick();
        Intent page = shadowOf(current).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The privacy row hands the browser screen a local asset page through its URL extra.
        assertEquals("file:///android_asset/protocols.html", page.getStringExtra(BrowserActivity.INTENT_KEY_URL));
    }
}
