/*
 * Checks the profile screen for a driver signed in through SignedIn: name, phone, company and
 * plate come from the backend. Renaming goes through a popup whose input and confirm views exist
 * only while it is open. A one-character name is refused with a toast and leaves the backend
 * unchanged. A valid name updates the backend record, the screen and the stored session user, and
 * posts a USERNAME_CHANGED MessageEvent carrying the new name, which onEvent collects.
 */
package com.android.pairtaxi.driver.ui.personal;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.personal.activity.UserInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.data.UserSessionHelper;
import common.event.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static final String PHONE = "13800000001";
    private SignedIn backend;
    private final List<String> renamed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new SignedIn();
        // Signs in as PHONE before any activity is built.
        backend.as(PHONE);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Other MessageEvents are ignored, so renamed only records renames.
        if ("USERNAME_CHANGED".equals(event.getMessage())) {
            renamed.add((String) event.getData());
        }
    }

    @Test
    public void showsTheProfileAndRenamesThroughThePopup() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        SignedIn.await(() -> "王建国".equals(name.getText().toString()));
        assertEquals(PHONE, ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("锦城出租汽车有限公司", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("川A·T1001", ((TextView) activity.findViewById(R.id.tv_vehicleNo)).getText().toString());

        rename(activity, "王");
        assertEquals(activity.getString(R.string.personal_invalid_name), ShadowToast.getTextOfLatestToast());
        // The refused name never reached the backend.
        assertEquals("王建国", backend.server.driver(PHONE).get("driverName").getAsString());

        rename(activity, "王建军");
        SignedIn.await(() -> "王建军".equals(name.getText().toString()));
        assertEquals("王建军", backend.server.driver(PHONE).get("driverName").getAsString());
        assertEquals("王建军", UserSessionHelper.getUser().getDriverName());
        // Exactly one rename event, from the valid rename only.
        assertEquals(List.of("王建军"), renamed);
    }

    private static void rename(UserInfoActivity activity, String text) {
        SignedIn.nextClick();
        activity.findViewById(R.id.ll_name).performClick();
        // The popup's input exists only once it is shown, so the test waits for it.
        SignedIn.await(() -> activity.findViewById(R.id.et_input) != null);
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.tv_confirm).performClick();
        // Waits for the popup to close so the next rename opens a fresh one.
        SignedIn.await(() -> activity.findViewById(R.id.et_input) == null);
    }
}
