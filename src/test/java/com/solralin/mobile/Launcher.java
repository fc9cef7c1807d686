/*
 * Runs any activity of the app under Robolectric with native graphics and follows the screens it
 * starts for a set time. It then prints the visible texts and writes a PNG of the last window, or
 * of a dialog showing over it. The activity class, the string extras and the duration come from
 * system properties. start builds each activity from its intent's component and gives its window
 * focus.
 */
package com.solralin.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric against the stand-in server and follows the screens it opens for a few
 * seconds; then prints the visible texts of the window (and of a shown dialog) and saves a PNG of it under
 * target/. Not matched by surefire's default includes; run with
 * mvn -B test -Dtest=Launcher [-Dactivity=activities.IAAHomeActivity] [-Dextras=key=value,...] [-Dseconds=6]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("com.solralin.mobile." + System.getProperty("activity", "activities.IAAMainActivity")));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                // Each comma-separated item splits at its first '=', so a=b=c gives key a and
                // value b=c. Items without '=' are skipped, which includes the empty default, and
                // every extra is put as a string.
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Activity activity = start(intent);
        // With the default of 6 seconds, the deadline lies 6000 ms ahead.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "6"));
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
            Thread.sleep(100);
            // At most one started intent is taken per 100 ms pass, and intents without an explicit
            // component are never followed.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The followed screen replaces activity, so the printed texts and the screenshot
                // come from the newest screen.
                activity = start(next);
            }
        }
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + "\n" + visibleTexts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = activity.getWindow().getDecorView();
        if (dialog != null && dialog.isShowing()) {
            // A showing dialog takes the place of the activity window in the picture, while the
            // activity's texts are still printed first.
            window = dialog.getWindow().getDecorView();
            System.out.println("DIALOG\n" + visibleTexts(window));
        }
        // The bitmap takes the window's laid-out size, and createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Each screen class gets its own file under the working directory, and mkdirs creates the
        // folder when it is missing.
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("SCREENSHOT " + out);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // windowFocusChanged(true) gives the window focus after setup.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }
}
