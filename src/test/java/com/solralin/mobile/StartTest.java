/*
 * Drives IAAMainActivity with Robolectric from different stored states and checks which screen it
 * opens next, or which dialog it shows first. Each test sets up the shared preferences, the local
 * database and the server through the inherited AppTest helpers (signIn, server, waitFor,
 * waitForStarted) and the app-wide IAAApplication.networkManager. It then builds the activity with
 * setup(), which runs create, start and resume. The activity's requests answer on other threads,
 * so tests wait with waitFor or waitForStarted before asserting. Dialog buttons are tapped with
 * performClick, following the path a user would take through the start.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.activities.IAAMainActivity;
import com.solralin.mobile.activities.IAAMyFlightsActivity;
import com.solralin.mobile.activities.IAAProfileActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAItinerariesResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAAGetItinerariesRequest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The start (IAAMainActivity): the root gate and the chain of requests that picks the first screen. */
public class StartTest extends AppTest {
    @Test
    public void suOnThePhoneShowsTheRootedDialogAndOkFinishes() throws Exception {
        // Relative to the working directory of the test run; Files.write creates no parent
        // folders, so phone/bin must already exist.
        File su = new File("phone/bin/su");
        try {
            Files.write(su.toPath(), "#!/bin/sh\nexit 0\n".getBytes());
            // setExecutable returns false when the permission cannot be set, so the test stops
            // here instead of checking the dialog against a plain file.
            assertTrue(su.setExecutable(true));
            IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
            // Read without waitFor, so this dialog must already be shown when setup() returns,
            // unlike the dialogs in the later tests.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.error_text_rooted_device), dialogText(dialog));
            // Tapping the dialog's button both dismisses it and finishes the activity, and both
            // are asserted.
            dialog.findViewById(R.id.dialogButton3).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(main.isFinishing());
        } finally {
            // Deleted in finally so a failed assertion does not leave su behind for every later
            // test.
            su.delete();
        }
    }

    @Test
    public void newUserStartChecksTheVersionAndEndsOnProfile() {
        // Newer than 2.9 as a version number, yet "2.10" sorts before "2.9" as plain text, so a
        // string comparison would not see it as newer.
        server.latestVersion = "2.10";
        try {
            // a newer version on the server: the forced-upgrade dialog, whose button opens the store
            IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
            // The version check answers on another thread, so the dialog appears only after
            // setup() has returned.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.upgrade_app_version_message), dialogText(dialog));
            dialog.findViewById(R.id.dialogButton3).performClick();
            // The intent started by the button carries a market link with the app's own package
            // id.
            assertEquals("market://details?id=com.solralin.mobile", waitForStarted(main).getDataString());
            assertTrue(main.isFinishing());
        } finally {
            // Restored in finally because server is shared by later tests; with 2.9 the start goes
            // on past the version check.
            server.latestVersion = "2.9";
        }
        // With nobody signed in, the start continues past the version check to the profile screen.
        IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
        assertEquals(IAAProfileActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void storedTokensSendThePushTokenReplaceTheTokenAndRemoveExpiredItineraries() {
        // signIn returns the mobile token it stored, kept to check that the start replaces it.
        String oldToken = signIn();
        // Only current gets a departure flight below; expired gets none, and the start is expected
        // to delete it from both the server and the database.
        int expired = createItinerary();
        int current = createItinerary();
        IAAGetFlightRequest flight = IAAApplication.networkManager.GetFlightByRecordNumber(5001, IAAFlightResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(flight));
        assertTrue(IAAApplication.networkManager.sendSync(IAAApplication.networkManager.AddDepartureFlight(current, 5001,
                IAAAddItineraryFlightResponseData.class)));
        // The database entries mirror the server ones, so the start finds two stored itineraries
        // to check.
        IAADBManager db = new IAADBManager(RuntimeEnvironment.getApplication());
        db.createItinerary(new IAAItineraryData(0, 0, 0, expired, 3, 0, 0, null));
        db.createItinerary(new IAAItineraryData(0, 0, 0, current, 3, 0, 0, null));
        // The flight fetched by record number 5001 is stored under current, matching the departure
        // added on the server.
        db.addDepartureFlightToItinerary(flight.getResponse().getResult(), current);
        // Saved as the pending push token; it is read back from the server below under the new
        // mobile token.
        IAAApplication.editor.putString("push_token", "new-push-token").commit();

        IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
        Intent next = waitForStarted(main);

        assertEquals(IAAMyFlightsActivity.class.getName(), next.getComponent().getClassName());
        // Default true, so a missing extra fails the check just as an offline start does.
        assertFalse(next.getBooleanExtra("offline", true));
        String newToken = IAAApplication.sPref.getString("mobile_token", "");
        assertNotEquals(oldToken, newToken);
        assertEquals("new-push-token", server.pushToken(newToken));
        IAAGetItinerariesRequest itineraries = IAAApplication.networkManager.getItinerariesRequest(IAAItinerariesResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(itineraries));
        // Only current remains, on the server and then in the database.
        assertEquals(1, itineraries.getResponse().getResult().length);
        assertEquals(current, itineraries.getResponse().getResult()[0].getItineraryId());
        assertEquals(1, db.getAllItineraries().size());
        assertEquals(current, db.getAllItineraries().get(0).getItineraryId());
    }

    @Test
    public void storedProfileWithoutItinerariesGoesHome() {
        signIn();
        IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
        assertEquals(IAAHomeActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void tokenTheServerNoLongerKnowsWipesTheProfileAndOpensProfile() {
        signIn();
        // Changed in both the preference and the network manager, so the stored token and the one
        // sent on requests agree.
        IAAApplication.editor.putString("mobile_token", "forgotten-token").commit();
        IAAApplication.networkManager.setMobileToken("forgotten-token"); // the stand-in answers code 2
        IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.error_text1), dialogText(dialog));
        dialog.findViewById(R.id.dialogButton3).performClick();
        assertEquals(IAAProfileActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        // The defaults are the opposite of the expected values, so a removed key fails just like a
        // wrong one.
        assertFalse(IAAApplication.sPref.getBoolean("profile_selected", true));
        assertEquals("", IAAApplication.sPref.getString("mobile_token", "?"));
    }

    /** The push-token update is refused with code 2 while the stored itineraries can still be removed. */
    @Test
    public void registrationErrorOpensProfileOnlyThoughEachStoredItineraryIsRemoved() throws Exception {
        String token = signIn();
        IAADBManager db = new IAADBManager(RuntimeEnvironment.getApplication());
        // Two itineraries exist both on the server and in the database, so the start has something
        // to remove after the dialog.
        db.createItinerary(new IAAItineraryData(0, 0, 0, createItinerary(), 3, 0, 0, null));
        db.createItinerary(new IAAItineraryData(0, 0, 0, createItinerary(), 3, 0, 0, null));
        // Only the network manager's token changes, not the stored preference, so the requests
        // sent during the start are refused.
        IAAApplication.networkManager.setMobileToken("forgotten-token");
        IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The valid token is restored before the tap, so the removals that follow the dialog
        // succeed.
        IAAApplication.networkManager.setMobileToken(token);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton3).performClick();
        waitFor(() -> !db.itinerariesExist());
        // Gives any further activity start time to be queued; without it the null check below
        // could pass before a second start arrives.
        Thread.sleep(500);
        waitFor(() -> true);
        // getNextStartedActivity removes the intent it returns, so the next call sees only a
        // second start.
        assertEquals(IAAProfileActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unreachableServerStartsOffline() {
        signIn();
        new IAADBManager(RuntimeEnvironment.getApplication()).createItinerary(new IAAItineraryData(0, 0, 0, 7, 3, 0, 0, null));
        // A local address with nothing listening, so each request fails to connect.
        System.setProperty("iaa.server.url", "http://127.0.0.1:9/MobileApi/");
        IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
        Intent next = waitForStarted(main);
        assertEquals(IAAMyFlightsActivity.class.getName(), next.getComponent().getClassName());
        // Default false, so only an explicit offline flag passes.
        assertTrue(next.getBooleanExtra("offline", false));
    }

    /**
     * Creates an itinerary on the server and returns its id; sendSync must report success before
     * the reply's result is read.
     */
    private static int createItinerary() {
        IAACreateItineraryRequest request = IAAApplication.networkManager.createItinerary(3, IAACreateItineraryResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(request));
        return request.getResponse().getResult();
    }

    /**
     * Reads the message text from the app's dialog layout; a dialog without dialogMessageTextView
     * throws NullPointerException.
     */
    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogMessageTextView)).getText().toString();
    }
}
