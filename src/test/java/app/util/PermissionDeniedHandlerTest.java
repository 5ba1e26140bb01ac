/*
 * Checks the hint text built from denied permissions, and the toast shown when only background
 * location is denied, against the app's string resources under Robolectric.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.pairtaxi.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDeniedHandlerTest {

    /**
     * The grant callback does nothing here; only the denial side is tested.
     */
    private final PermissionDeniedHandler handler = new PermissionDeniedHandler() {
        @Override
        public void onGranted(List<String> permissions, boolean all) {
        }
    };

    @Test
    public void hintNamesEachDeniedGroupOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // Fine and background location fall in one group, so the three permissions name two
        // groups, each once, joined with '、' and ending in a space.
        assertEquals(context.getString(R.string.common_permission_fail_3, "相机、定位 "),
                handler.getPermissionHint(context, Arrays.asList("android.permission.CAMERA",
                        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION")));
        // An empty list gets the generic failure text instead of a list of groups.
        assertEquals(context.getString(R.string.common_permission_fail_2), handler.getPermissionHint(context, Collections.emptyList()));
    }

    @Test
    public void deniedBackgroundLocationAloneGetsItsOwnToast() {
        handler.onDenied(Collections.singletonList("android.permission.ACCESS_BACKGROUND_LOCATION"), false);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_permission_fail_4), ShadowToast.getTextOfLatestToast());
    }
}
