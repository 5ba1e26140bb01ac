/*
 * Follows the app's launch path: SplashActivity, started with a launcher intent, asks for consent
 * or goes to the guide, the login screen or home. The target depends on the SpUtils flags
 * "LEGAL_FIRST" and "GUIDE_FIRST" and on whether a user is stored. start() builds the activity and
 * drains the main looper, so navigation that was posted runs before next() reads the started
 * intent. The user store and the preference store outlive a single test, so @Before clears the
 * user, and one test resets the hot-fix query time it leaves behind. The hot-fix query throttle, a
 * launcher start into a running task and the five-page guide are covered too.
 */
package com.android.pairtaxi.driver.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.android.httplib.http.response.authbean.LoginBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.android.pairtaxi.driver.ui.splash.activity.GuideActivity;
import com.android.pairtaxi.driver.ui.splash.activity.SplashActivity;
import com.google.gson.Gson;
import com.taobao.sophix.SophixManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.data.UserSessionHelper;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.util3.SpUtils;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.api.utils.JCollectionAuth;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    /**
     * The application whose preferences SpUtils reads and writes in the asserts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The database object outlives a test's application in Robolectric: start each test signed out. */
    @Before
    public void signedOut() {
        UserSessionHelper.clearUser();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // Runs the tasks posted during setup, so a redirect has already been requested by the time
        // next() is called.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric removes the intent from its queue, so a second call returns the next start
        // or null; null means nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAsksForConsentAndAgreeingStartsTheServicesAndTheGuide() {
        SplashActivity splash = start();
        // Before a choice nothing is started: the consent screen waits for a tap.
        assertNull(next(splash));
        splash.findViewById(R.id.tv_agree).performClick();

        // Agreeing stores "needLegal" under LEGAL_FIRST, grants collection, logs the launch event
        // and moves on to the guide, closing the splash.
        assertEquals("needLegal", SpUtils.getString(app, "LEGAL_FIRST"));
        assertEquals(Boolean.TRUE, JCollectionAuth.auth);
        assertTrue(JAnalyticsInterface.EVENTS.contains("LAUNCHE_APP"));
        assertEquals(GuideActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeingRefusesCollectionAndClosesTheApp() {
        SplashActivity splash = start();
        splash.findViewById(R.id.tv_disagree).performClick();

        // Refusing sets collection auth to FALSE and stores no flag, so the next launch asks
        // again; the app closes with no next screen.
        assertEquals(Boolean.FALSE, JCollectionAuth.auth);
        assertNull(SpUtils.getString(app, "LEGAL_FIRST"));
        assertNull(next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withConsentAndGuideDoneALaunchGoesToLoginOrHome() {
        // With both flags set, routing depends only on a stored user. The first start has none
        // (cleared in @Before) and goes to login; after a user is inserted, the next start goes to
        // IndexActivity.
        SpUtils.putString(app, "LEGAL_FIRST", "needLegal");
        SpUtils.putString(app, "GUIDE_FIRST", "needGuide");
        assertEquals(LoginRegisterActivity.class.getName(), next(start()));

        // A user built from a LoginBean that holds only a mobile number is enough for the launch
        // to count as signed in.
        UserSessionHelper.insertUser(UserSessionHelper.fillUser(new Gson().fromJson("{\"mobile\":\"13800000001\"}", LoginBean.class), null, 0, ""));
        assertEquals(IndexActivity.class.getName(), next(start()));
    }

    @Test
    public void withConsentButTheGuideUnfinishedALaunchGoesToTheGuideWithoutAskingAgain() {
        SpUtils.putString(app, "LEGAL_FIRST", "needLegal");
        // With consent given but no GUIDE_FIRST flag, the launch goes straight to the guide and
        // shows no consent screen.
        assertEquals(GuideActivity.class.getName(), next(start()));
        // the store outlives the test (it keeps the first application's file): leave no hot-fix query time
        PreferenceHelper.getInstance(app).putLong("SOPHIX_LAST_QUERY_TIME", 0);
    }

    @Test
    public void theHotFixIsQueriedAtMostOnceInFourHours() {
        SpUtils.putString(app, "LEGAL_FIRST", "needLegal");
        // The SophixManager instance is shared across tests, so the count is checked relative to
        // its value now.
        int before = SophixManager.getInstance().queryCount;
        start();
        // The second start comes right after the first, inside the window, so only one query is
        // counted.
        start();
        assertEquals(before + 1, SophixManager.getInstance().queryCount);

        // Sets the last query time to 4 h 1 min ago, just past the four-hour window, so the third
        // start queries again: before + 2.
        PreferenceHelper.getInstance(app).putLong("SOPHIX_LAST_QUERY_TIME", System.currentTimeMillis() - Duration.ofHours(4).plusMinutes(1).toMillis());
        start();
        assertEquals(before + 2, SophixManager.getInstance().queryCount);
    }

    @Test
    public void aLauncherStartIntoARunningTaskJustFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher());
        // Marking the activity as not the task root before setup models a launcher intent reaching
        // a task that is already running; the splash then finishes and starts nothing.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();

        assertTrue(splash.isFinishing());
        assertNull(next(splash));
    }

    @Test
    public void theGuideShowsFivePagesAndItsLastButtonOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().visible().get();
        ViewPager2 pager = guide.findViewById(R.id.vp_guide_pager);
        // The guide's adapter has five pages, indexes 0 to 4.
        assertEquals(5, pager.getAdapter().getItemCount());
        View complete = guide.findViewById(R.id.btn_guide_complete);
        // On the first page the finish button is not visible.
        assertFalse(complete.getVisibility() == View.VISIBLE);

        // Index 4 is the last page; idling the main looper for two seconds of test time lets the
        // smooth scroll and the page callback complete.
        pager.setCurrentItem(4, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, complete.getVisibility());
        // The system clock is moved on two seconds before the click, which is then expected to
        // take effect.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        complete.performClick();

        // Finishing the guide stores "needGuide" under GUIDE_FIRST, so later launches skip the
        // guide, and opens login.
        assertEquals("needGuide", SpUtils.getString(app, "GUIDE_FIRST"));
        assertEquals(LoginRegisterActivity.class.getName(), next(guide));
    }
}
