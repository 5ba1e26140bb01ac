/*
 * Runs the app on the JVM so its screens can be inspected. Before the test, a push server, a
 * backend wired to it and a logistics server start, and their addresses go into system properties;
 * afterwards all three stop. run() walks a chain of activities. For each one, show() prints the
 * view tree through the recursive print() and draws the decor view into target/screenshots.
 */
package com.android.pairtaxi.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import backend.LogisticsServer;
import push.PushServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start (README): points the app at the local stand-in servers, launches the
 * manifest's launcher activity, prints its screen, saves a PNG of it and follows the activities it
 * starts. Run with {@code mvn -q test -Dtest=AppRunner}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    private final BackendServer backend = new BackendServer();
    private final PushServer push = new PushServer();
    private final LogisticsServer logistics = new LogisticsServer();

    /** The stand-in servers on 127.0.0.1, and the app's hosts setting pointed at them. */
    @Before
    public void startServers() {
        push.start();
        backend.setPushServer(push);
        backend.start();
        logistics.start();
        System.setProperty("hosts.backend", backend.url());
        // The ticket host reuses the same backend address as hosts.backend.
        System.setProperty("hosts.ticket", backend.url());
        System.setProperty("hosts.logistics", logistics.url());
        System.setProperty("hosts.push.host", push.host());
        System.setProperty("hosts.push.port", String.valueOf(push.port()));
        System.out.println("backend " + backend.url() + ", push " + push.host() + ":" + push.port());
    }

    @After
    public void stopServers() {
        backend.stop();
        logistics.stop();
        push.stop();
    }

    @Test
    public void run() throws Exception {
        // Restricting the query to the app's package keeps other apps' launchers out of the
        // result.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; with no match, get(0) throws and the run fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        System.out.println("launcher activity: " + info.activityInfo.name);
        // Setting the class makes the intent explicit, so its component names the activity to
        // build.
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Stops after five screens even if activities keep starting others; the chain also ends as
        // soon as a screen starts nothing.
        for (int step = 0; intent != null && step < 5; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // visible() attaches the window, so views get laid out and have sizes for the bitmap.
            Activity activity = Robolectric.buildActivity(clazz, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, step);
            // Only the first activity a screen starts is followed; that intent drives the next
            // round.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                System.out.println("started: " + intent.getComponent().getClassName());
            }
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        System.out.println("=== screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // A decor view that was not laid out has zero size, and a zero-sized bitmap cannot be
        // created, so such a screen is only printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Putting the step number first keeps files in visit order; for example, step 1 of a
            // class Main gives 1-Main.png.
            File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file);
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // A line reads like: TextView #title "Hi" [0,48 1080x96]. That is class, id name, text,
        // then left,top and width x height in pixels.
        System.out.println(line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']'));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
