/*
 * Covers the settings screen: the voice and hot-spot switches and where their state is stored, the
 * cache size and its clearing, the language choice with its restart of home, and logout. Some
 * controls are reached through fields the activity exposes, others through view ids. The backend
 * is signed in per test. tearDown resets the static location and the default locale because both
 * outlive a test.
 */
package com.android.pairtaxi.driver.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.android.pairtaxi.driver.ui.setting.activity.SettingActivity;
import com.hjq.http.EasyConfig;
import com.hjq.language.MultiLanguages;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import app.data.UserBean;
import app.data.UserSessionHelper;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.map.CurrentLocation;
import app.map.LocationInfo;
import app.speech.tts.SpeechManager;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SignedIn backend;
    private UserBean user;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        backend = new SignedIn();
        // Keeps the signed-in user so the logout test can replay its token afterwards.
        user = backend.as("13800000002");
    }

    @After
    public void tearDown() {
        CurrentLocation.location = null;
        Locale.setDefault(locale);
        backend.stop();
    }

    @Test
    public void switchesAreStoredLanguageRestartsHomeCacheIsCleared() throws Exception {
        // A 2048-byte file in the cache dir gives a known size before the screen opens: 2048 /
        // 1024 = 2.00, shown as 2.00KB.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertTrue(activity.voiceSwitch.isChecked());
        activity.voiceSwitch.performClick();
        // Turning voice off stores the string "0" under CAN_SPEAK and turns the speech manager off
        // at once.
        assertEquals("0", PreferenceHelper.getInstance(activity).getString("CAN_SPEAK"));
        assertFalse(SpeechManager.getInstance(activity).enabled);
        activity.hotSpotSwitch.performClick();
        // The default passed to decodeBool is true, so false can only come from a value the switch
        // wrote.
        assertFalse(MMKV.defaultMMKV().decodeBool("RECOMMENDED_HOT_SPOTS_SWITCH", true));

        TextView cache = activity.findViewById(R.id.tv_currentCache);
        assertEquals("2.00KB", cache.getText().toString());
        SignedIn.nextClick();
        activity.findViewById(R.id.ll_cache).performClick();
        SignedIn.await(() -> activity.findViewById(R.id.tv_confirm) != null);
        activity.findViewById(R.id.tv_confirm).performClick();
        // Clearing runs after the confirm popup and finishes asynchronously. The wait ends once
        // the file is gone and the label no longer shows the old size.
        SignedIn.await(() -> !cached.exists() && !"2.00KB".equals(cache.getText().toString()));

        SignedIn.nextClick();
        activity.findViewById(R.id.ll_language).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ViewGroup list = options.findViewById(R.id.ll_option_list);
        // Entry 1 of the option list is English; no other entry is checked.
        assertEquals("English", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(Locale.ENGLISH, MultiLanguages.getAppLanguage());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        // Home restarts in a fresh task with exactly NEW_TASK and CLEAR_TASK, and settings
        // finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void englishChosenInTheSettingsShowsSettingsAndLoginInEnglish() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("退出登录", activity.logoutView.getText().toString());
        SignedIn.nextClick();
        activity.languageLayout.performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_option_list)).getChildAt(1).performClick();

        // Screens built after the choice show English, so the language outlives the screen that
        // chose it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Log out", settings.logoutView.getText().toString());
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        assertEquals("Log in", ((TextView) login.findViewById(R.id.sbtn_login)).getText().toString());
    }

    @Test
    public void logoutDropsTheSessionAndOpensLogin() throws Exception {
        // A current location is set before logout; tearDown clears it again.
        CurrentLocation.location = new LocationInfo(30.57, 104.06, "zh_CN");
        String socketId = backend.connectPush();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SignedIn.nextClick();
        activity.findViewById(R.id.tv_logout).performClick();
        SignedIn.await(() -> UserSessionHelper.getUser() == null);

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // After logout the token header is an empty string and the LOGIN_OUT analytics event is
        // recorded.
        assertEquals("", EasyConfig.getInstance().getHeaders().get("x-me-token"));
        assertTrue(JAnalyticsInterface.EVENTS.contains("LOGIN_OUT"));
        assertTrue(activity.isFinishing());
        // Replaying the old token against the profile endpoint gets 401, so the server ended that
        // session too.
        assertEquals(401, backend.codeWithToken("/profile/dGetProfile", user.getToken()));
        SignedIn.await(() -> !backend.push.isConnected(socketId));
    }
}
