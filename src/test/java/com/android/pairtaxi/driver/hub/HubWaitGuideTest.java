/*
 * Checks that when the signed-in driver's first hub-wait history answer is empty, the history
 * screen finishes and starts the guide screen instead. The SignedInBackend rule signs the driver
 * in before the test. The test then builds the guide from the intent the history screen started
 * and checks which of its panels are shown.
 */
package com.android.pairtaxi.driver.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hub.activity.BriteLioHistoryActivity;
import com.android.pairtaxi.driver.ui.hub.activity.GuideChangeStateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A driver without hub-wait records is sent to the guide, which tells an operating driver how records come. */
@RunWith(RobolectricTestRunner.class)
public class HubWaitGuideTest {

    @Rule
    public final SignedInBackend backend = new SignedInBackend("13800000002");

    @Test
    public void anEmptyFirstAnswerOpensTheGuideInstead() {
        BriteLioHistoryActivity history = Robolectric.buildActivity(BriteLioHistoryActivity.class).setup().get();
        // The redirect happens only after the HTTP answer arrives on OkHttp threads, so the looper
        // is run until the history screen is finishing.
        SignedInBackend.await(history::isFinishing);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(GuideChangeStateActivity.class.getName(), next.getComponent().getClassName());

        // The guide is built from the captured intent so that it gets whatever extras the history
        // screen put on it.
        GuideChangeStateActivity guide = Robolectric.buildActivity(GuideChangeStateActivity.class, next).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.ll_noBindVehicle).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_bindVehicle).getVisibility());
        // operating (AVL), not resting: no button to go and change state
        assertEquals(View.GONE, guide.goSettingButton.getVisibility());
        // A bound vehicle's number must have been loaded for the bound panel to mean anything.
        assertTrue(guide.bindInfo.getVehicleNo().length() > 0);
    }
}
