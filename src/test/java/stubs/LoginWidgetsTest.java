package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.SubmitButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The login form's widgets: the code button counts down and comes back; the submit button reverts after an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginWidgetsTest {

    @Test
    public void countdownReenablesAndSubmitErrorReverts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        LinearLayout form = new LinearLayout(activity);
        activity.setContentView(form);
        CountdownView code = new CountdownView(activity);
        form.addView(code);
        code.setmRecordText("Get code");
        code.setText("Get code");
        shadowOf(Looper.getMainLooper()).idle();
        code.start();
        assertFalse(code.isEnabled());
        assertEquals("60 S", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("59 S", code.getText().toString());
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertTrue(code.isEnabled());
        assertEquals("Get code", code.getText().toString());

        SubmitButton submit = new SubmitButton(activity);
        form.addView(submit);
        submit.setText("Log in");
        submit.showProgress();
        submit.showError(3000);
        assertEquals("\u2717", submit.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("Log in", submit.getText().toString());
        assertTrue(submit.isClickable());
    }
}
