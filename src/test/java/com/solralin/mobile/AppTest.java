package com.solralin.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralin.mobile.data.IAARegisterUserResponseData;
import com.solralin.mobile.network.requests.IAARegisterUserRequest;
import com.solralin.stub.StandInServer;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Base of the app's tests: the app under Robolectric, its server setting pointed at the stand-in server. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static StandInServer server;

    @Before
    public void pointAtStandInServer() throws ReflectiveOperationException {
        if (server == null) {
            server = StandInServer.start();
        }
        System.setProperty("iaa.server.url", server.serverUrl());
        System.setProperty("iaa.google.url", server.googleUrl());
        // the app's static state outlives a test; its preferences and database don't
        IAAApplication.networkManager.setMobileToken("");
        IAAApplication.selectedItinerary = null;
        // FileProvider keeps each authority's roots, and so an earlier test's files dir, in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Registers a user on the stand-in server and stores the profile as IAAAgreeNotificationsActivity does. */
    public static String signIn() {
        IAARegisterUserRequest request = IAAApplication.networkManager.registerUser(1, "push-token", IAARegisterUserResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(request));
        String token = request.getResponse().getResult();
        IAAApplication.editor.putString("mobile_token", token).putString("push_token", "push-token")
                .putBoolean("profile_selected", true).putInt("language", 1).commit();
        IAAApplication.networkManager.setMobileToken(token);
        return token;
    }

    /** Runs the main looper until the condition holds: the app's requests answer on worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The value of an object's own field that the app keeps private. */
    public static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The texts of the shown text views under the view, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
