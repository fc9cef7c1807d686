/*
 * Drives the first-run profile, settings, notification consent, About, Home and the slide menu
 * under Robolectric, and checks what they leave in the IAAApplication.sPref preferences, the local
 * IAADBManager database and the server. Each test builds a screen with start, clicks its views,
 * then polls with waitFor or waitForStarted until the asynchronous work has landed. A NoExit
 * security manager is installed before each test and removed after it, so screens that end the
 * process are observed through waitForExit and assertRestarted while the JVM keeps running. The
 * helpers create or count server itineraries with synchronous requests through
 * IAAApplication.networkManager, and read the private general-info WebView by reflection.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solralin.mobile.activities.IAAAboutActivity;
import com.solralin.mobile.activities.IAAAgreeNotificationsActivity;
import com.solralin.mobile.activities.IAAExternalServiceInfoCustomActivity;
import com.solralin.mobile.activities.IAAExternalServiceInfoInternetActivity;
import com.solralin.mobile.activities.IAAExternalServiceInfoShattlesActivity;
import com.solralin.mobile.activities.IAAExternalServiceInfoVatActivity;
import com.solralin.mobile.activities.IAAFlightListActivity;
import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.activities.IAALostAndFoundActivity;
import com.solralin.mobile.activities.IAAMainActivity;
import com.solralin.mobile.activities.IAAMessageBoardActivity;
import com.solralin.mobile.activities.IAAMyParkingActivity;
import com.solralin.mobile.activities.IAAParkingActivity;
import com.solralin.mobile.activities.IAAPhonesActivity;
import com.solralin.mobile.activities.IAAPopupActivity;
import com.solralin.mobile.activities.IAAProfileActivity;
import com.solralin.mobile.activities.IAAPublicContactsActivity;
import com.solralin.mobile.activities.IAASelectPlaceActivity;
import com.solralin.mobile.activities.IAATermsOfUseActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.data.IAAItinerariesResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAAMyParking;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetItinerariesRequest;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** First-run profile, settings, About, the slide menu and the server's error codes (IAABaseActivity). */
public class ProfileTest extends AppTest {
    /** The app restarts itself with System.exit(0): the test JVM must stay, so the exit is refused and recorded. */
    private static final class NoExit extends SecurityManager {
        /**
         * Set from checkExit, which may run on a thread other than the test's, so volatile lets
         * the polling in waitForExit see the change.
         */
        volatile boolean exited;

        /**
         * Left empty so every other permission check passes; only the process exit is refused.
         */
        @Override public void checkPermission(Permission permission) { }

        /**
         * The flag is set before throwing, so it is recorded even when the app or the looper
         * catches the SecurityException.
         */
        @Override public void checkExit(int status) {
            exited = true;
            throw new SecurityException("the app exits (" + status + ")");
        }
    }

    /**
     * JUnit builds a new test object for each test, so exited starts false every time.
     */
    private final NoExit noExit = new NoExit();
    /**
     * Opened on the application context; used to seed itineraries and My Parking and to check that
     * they were deleted.
     */
    private final IAADBManager db = new IAADBManager(RuntimeEnvironment.getApplication());

    /**
     * Installed before any screen is built, so an exit during setup is refused as well.
     */
    @Before
    public void refuseExit() {
        System.setSecurityManager(noExit);
    }

    /**
     * Removing the manager after each test lets the runner and later tests exit normally.
     */
    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    /**
     * A launch with no extra is the first-run profile: the enabled save button stays hidden until
     * the terms box is ticked, the disabled one starts nothing, and a successful save stores
     * language 2 for the Hebrew choice.
     */
    @Test
    public void firstRunSaveNeedsTheTermsBoxAndLeadsToNotifications() {
        IAAProfileActivity profile = start(IAAProfileActivity.class, null);
        profile.findViewById(R.id.hebrewLanguageRB).performClick();
        profile.findViewById(R.id.serviceAgreementTextView).performClick();
        assertEquals(IAATermsOfUseActivity.class.getName(), waitForStarted(profile).getComponent().getClassName());

        View save = profile.findViewById(R.id.saveProfileButtonEn);
        assertFalse(save.isShown());
        profile.findViewById(R.id.saveProfileButtonDis).performClick();
        // The always-true condition only gives whatever waitFor runs before checking a chance to
        // start a screen, so that a late start would still be caught by the null check.
        waitFor(() -> true);
        assertNull(shadowOf(profile).getNextStartedActivity());

        profile.findViewById(R.id.agreeCB).performClick();
        save.performClick();
        assertEquals(IAAAgreeNotificationsActivity.class.getName(), waitForStarted(profile).getComponent().getClassName());
        assertEquals(2, IAAApplication.sPref.getInt("language", 0));
    }

    /**
     * Agreeing sends the stored push token along with the registration; the test then reads the
     * saved mobile_token and asks the server which push token it holds for it.
     */
    @Test
    public void agreeingRegistersWithThePushTokenStoresTheProfileAndTermsVersionAndRestarts() {
        IAAApplication.editor.putString("push_token", "push-token").putInt("language", 1).commit();
        IAAAgreeNotificationsActivity agree = start(IAAAgreeNotificationsActivity.class, null);
        agree.findViewById(R.id.agreeButton).performClick();
        // Registration is asynchronous and ends with the app exiting the process, so the refused
        // exit marks the point where everything has been stored.
        waitForExit();

        String token = IAAApplication.sPref.getString("mobile_token", "");
        assertEquals("push-token", server.pushToken(token));
        assertTrue(IAAApplication.sPref.getBoolean("profile_selected", false));
        assertTrue(IAAApplication.sPref.getBoolean("get_notifications", false));
        // Read with an empty default, so a missing key fails the assertion rather than passing.
        assertEquals("3", IAAApplication.sPref.getString("terms_of_use_version", "")); // general info 25
        assertRestarted(agree);
    }

    @Test
    public void decliningRegistersWithoutAPushToken() {
        IAAApplication.editor.putString("push_token", "push-token").commit();
        IAAAgreeNotificationsActivity agree = start(IAAAgreeNotificationsActivity.class, null);
        agree.findViewById(R.id.disagreeButton).performClick();
        waitForExit();

        String token = IAAApplication.sPref.getString("mobile_token", "");
        assertTrue(IAAApplication.sPref.getBoolean("profile_selected", false));
        assertFalse(IAAApplication.sPref.getBoolean("get_notifications", true));
        String sent = server.pushToken(token);
        // Both null and empty count as "no token", because the test does not fix which of the two
        // the server keeps.
        assertTrue("push token " + sent, sent == null || sent.isEmpty());
    }

    /**
     * Seeds one itinerary on both the server and the local database, plus a My Parking entry. A
     * language change from the menu must then leave none of them and restart the app.
     */
    @Test
    public void languageChangeGoesToTheServerThenDeletesItinerariesAndMyParkingAndRestarts() {
        signIn();
        int itinerary = createItinerary();
        // The fourth argument links the local row to the server itinerary id, and type 3 matches
        // the server request made in createItinerary.
        db.createItinerary(new IAAItineraryData(0, 0, 0, itinerary, 3, 0, 0, null));
        db.saveMyParking(new IAAMyParking(1, "Parking A", "2", "14", "", null));

        // With the from_menu extra the screen acts as settings, so the enabled save button is
        // clicked directly without ticking the terms box.
        IAAProfileActivity settings = start(IAAProfileActivity.class, "from_menu");
        settings.findViewById(R.id.hebrewLanguageRB).performClick();
        settings.findViewById(R.id.saveProfileButtonEn).performClick();
        waitForExit();

        assertEquals(2, IAAApplication.sPref.getInt("language", 0));
        // Counted on the server with a synchronous request, so zero means the removal reached the
        // server and not only the local database.
        assertEquals(0, serverItineraries());
        assertFalse(db.itinerariesExist());
        assertNull(db.getMyParking());
        assertRestarted(settings);
    }

    /**
     * Checks that a removal request answered with an error does not block the restart.
     */
    @Test
    public void languageChangeRestartsThoughAnItineraryRemovalAnswersAnError() {
        signIn();
        db.createItinerary(new IAAItineraryData(0, 0, 0, createItinerary(), 3, 0, 0, null));
        IAAProfileActivity settings = start(IAAProfileActivity.class, "from_menu");
        settings.findViewById(R.id.hebrewLanguageRB).performClick();
        settings.findViewById(R.id.saveProfileButtonEn).performClick();
        IAAApplication.networkManager.setMobileToken("forgotten-token"); // the language is sent; the removal is answered 2
        waitForExit();

        assertEquals(2, IAAApplication.sPref.getInt("language", 0));
        assertRestarted(settings);
    }

    /**
     * Each pass toggles notifications. The first turns them off and sends an empty token; the
     * second turns them back on and sends the push token. get_notifications is read with the
     * opposite default (true when "" is expected), so a missing key fails.
     */
    @Test
    public void pushSwitchSendsThePushTokenOrAnEmptyOne() {
        String token = signIn();
        for (String expected : new String[] {"", "push-token"}) {
            IAAProfileActivity settings = start(IAAProfileActivity.class, "from_menu");
            settings.findViewById(R.id.togleButtonBG).performClick();
            // Runs 500 ms of delayed main-looper work from the toggle before save is pressed.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            settings.findViewById(R.id.saveProfileButtonEn).performClick();
            // A successful save from settings finishes the screen instead of restarting, so
            // isFinishing marks that the server call is done.
            waitFor(settings::isFinishing);
            assertEquals(expected, server.pushToken(token));
            assertEquals(!expected.isEmpty(), IAAApplication.sPref.getBoolean("get_notifications", expected.isEmpty()));
        }
    }

    @Test
    public void aboutShowsTheVersionAndContactMailWhichOpensAMailChooser() {
        IAAAboutActivity about = start(IAAAboutActivity.class, "from_menu");
        TextView email = about.findViewById(R.id.emailTextView);
        // The email arrives asynchronously, so the test waits for the text rather than reading it
        // at once.
        waitFor(() -> email.getText().toString().equals("app@airport.example")); // general info 4
        assertEquals("2.9", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());

        about.findViewById(R.id.emailImageView).performClick();
        Intent chooser = waitForStarted(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT; the message/rfc822 type offers it to
        // mail apps.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"app@airport.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        about.findViewById(R.id.urlImageView).performClick();
        assertEquals(IAATermsOfUseActivity.class.getName(), waitForStarted(about).getComponent().getClassName());
    }

    @Test
    public void menuOpensFromAScreenAndItsItemsOpenTheirScreens() {
        IAAAboutActivity about = start(IAAAboutActivity.class, "from_menu");
        about.findViewById(R.id.openMenuImageButtonBig).performClick();
        waitFor(() -> about.menuSlider.isExpand());

        // LinkedHashMap keeps the insertion order, so each click is checked against the screen
        // started right after it.
        Map<Integer, Class<?>> targets = new LinkedHashMap<>();
        targets.put(R.id.menuItemUserFlights, IAAHomeActivity.class); // no itineraries stored
        targets.put(R.id.menuItemFlightList, IAAFlightListActivity.class);
        targets.put(R.id.menuItemMessages, IAAMessageBoardActivity.class);
        targets.put(R.id.menuItemUserSettings, IAAProfileActivity.class);
        targets.put(R.id.menuItemTransportation1, IAASelectPlaceActivity.class);
        targets.put(R.id.menuItemTransportation2, IAAParkingActivity.class);
        targets.put(R.id.menuItemTransportation3, IAAMyParkingActivity.class);
        targets.put(R.id.menuItemTransportation6, IAAExternalServiceInfoShattlesActivity.class);
        targets.put(R.id.menuItemInfo1, IAAExternalServiceInfoInternetActivity.class);
        targets.put(R.id.menuItemInfo4, IAAPopupActivity.class);
        targets.put(R.id.menuItemInfo6, IAAExternalServiceInfoVatActivity.class);
        targets.put(R.id.menuItemInfo7, IAAExternalServiceInfoCustomActivity.class);
        targets.put(R.id.menuItemContacts1, IAAPublicContactsActivity.class);
        targets.put(R.id.menuItemContacts2, IAAPhonesActivity.class);
        targets.put(R.id.menuItemContacts3, IAALostAndFoundActivity.class);
        for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
            // Every item is clicked on the same About screen, and the next started intent must
            // name the mapped screen.
            about.findViewById(target.getKey()).performClick();
            assertEquals(target.getValue().getName(), waitForStarted(about).getComponent().getClassName());
        }

        // the item of the screen already shown only closes the menu
        about.findViewById(R.id.menuItemAbout).performClick();
        // Runs 500 ms of delayed looper work, such as the closing slide, so that a late start
        // would show up in the null check.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitFor(() -> true);
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /**
     * A session error on save shows error_text1 and keeps the old language. Its button clears
     * profile_selected and mobile_token, opens the profile and finishes the settings screen.
     */
    @Test
    public void sessionErrorKeepsTheLanguageThenWipesTheProfileAndOpensProfile() {
        signIn();
        IAAApplication.networkManager.setMobileToken("forgotten-token"); // the stand-in answers 2
        IAAProfileActivity settings = start(IAAProfileActivity.class, "from_menu");
        settings.findViewById(R.id.hebrewLanguageRB).performClick();
        settings.findViewById(R.id.saveProfileButtonEn).performClick();

        Dialog dialog = waitForDialog(R.id.dialogMessageTextView);
        assertEquals(settings.getString(R.string.error_text1), dialogText(dialog));
        // The stored language keeps its value from before the save while the error is shown,
        // because the failed request stored nothing.
        assertEquals(1, IAAApplication.sPref.getInt("language", 0));
        dialog.findViewById(R.id.dialogButton3).performClick();

        assertEquals(IAAProfileActivity.class.getName(), waitForStarted(settings).getComponent().getClassName());
        assertFalse(IAAApplication.sPref.getBoolean("profile_selected", true));
        // The "?" default tells an emptied token apart from a missing key.
        assertEquals("", IAAApplication.sPref.getString("mobile_token", "?"));
        assertTrue(settings.isFinishing());
    }

    /**
     * Each code goes straight to responseArrivedWithError, which must report it as handled and
     * show the mapped text. Code 39 is put last because its dialog button opens the store, and
     * that intent is checked once, after the loop.
     */
    @Test
    public void otherErrorCodesShowTheirTextsAnd39OpensTheStore() {
        IAAAboutActivity about = start(IAAAboutActivity.class, "from_menu");
        waitFor(() -> true);
        Map<Integer, Integer> texts = new LinkedHashMap<>();
        texts.put(11, R.string.error_text2);
        texts.put(12, R.string.error_text3);
        texts.put(13, R.string.error_text4);
        texts.put(17, R.string.error_text5);
        texts.put(18, R.string.error_text6);
        texts.put(22, R.string.error_text7);
        texts.put(26, R.string.error_text8);
        texts.put(42, R.string.error_text10);
        texts.put(77, R.string.application_error_text);
        texts.put(39, R.string.error_text9);
        for (Map.Entry<Integer, Integer> text : texts.entrySet()) {
            IAAGeneralInfoResponseData response = new IAAGeneralInfoResponseData(null);
            // The error code is the only field set on the response.
            response.setErrorCode(String.valueOf(text.getKey()));
            assertTrue(about.responseArrivedWithError(response));
            waitFor(() -> true);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("code " + text.getKey(), about.getString(text.getValue()), dialogText(dialog));
            dialog.findViewById(R.id.dialogButton3).performClick();
            // Each dialog is dismissed before the next code, so getLatestDialog then points at the
            // dialog for the new code.
            assertFalse(dialog.isShowing());
        }
        assertEquals("market://details?id=com.solralin.mobile", waitForStarted(about).getDataString());
    }

    /**
     * A stored terms version older than the server's makes Home ask again. Accepting needs the box
     * ticked and stores the new version; declining finishes Home and keeps the old version.
     */
    @Test
    public void newTermsVersionAsksToAcceptWithTheBoxOrDeclineClosesTheScreen() {
        signIn();
        IAAApplication.editor.putString("terms_of_use_version", "2").commit();
        IAAHomeActivity home = start(IAAHomeActivity.class, null);
        Dialog popup = waitForDialog(R.id.agreeCB);
        View accept = popup.findViewById(R.id.dialogButton2);
        // Accept stays disabled until the box is ticked.
        assertFalse(accept.isEnabled());
        popup.findViewById(R.id.agreeCB).performClick();
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertFalse(popup.isShowing());
        assertEquals("3", IAAApplication.sPref.getString("terms_of_use_version", ""));
        assertFalse(home.isFinishing());

        // Resetting to 2 makes the next Home ask again, this time to test declining.
        IAAApplication.editor.putString("terms_of_use_version", "2").commit();
        IAAHomeActivity next = start(IAAHomeActivity.class, null);
        waitForDialog(R.id.agreeCB).findViewById(R.id.dialogButton1).performClick();
        assertTrue(next.isFinishing());
        assertEquals("2", IAAApplication.sPref.getString("terms_of_use_version", ""));
    }

    @Test
    public void homeShowsTheGeneralInfoPopupOncePerProcess() throws Exception {
        signIn();
        IAAApplication.editor.putString("terms_of_use_version", "3").putBoolean("show_general_info", true).commit();
        IAAHomeActivity home = start(IAAHomeActivity.class, null);
        // The WebView is created asynchronously, so the test waits for the private field to be
        // set.
        waitFor(() -> infoWebView(home) != null);
        WebView page = infoWebView(home);
        assertEquals("https://www.terminal-portal.example/en/welcome", shadowOf(page).getLastLoadedUrl()); // general info 24
        // Robolectric's WebView loads no page, so the test fires onPageFinished by hand; the
        // dialog shows only after it.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.infoWebView) == page);

        IAAHomeActivity again = start(IAAHomeActivity.class, null);
        // The sleep and an extra waitFor pass give a second Home time to build the popup if it
        // were going to; it must not, because the popup is shown once per process.
        Thread.sleep(1000);
        waitFor(() -> true);
        assertNull(infoWebView(again));
    }

    /** In Hebrew the menu comes in from the right, and the screen beside it moves left at its own size. */
    @Test
    public void theMenuFromTheRightMovesTheScreenAtItsOwnSize() {
        // Language 2 is stored before the screen is built, so the layout and the slide direction
        // are chosen for it.
        IAAApplication.editor.putInt("language", 2).commit();
        IAAAboutActivity about = start(IAAAboutActivity.class, "from_menu");
        View main = about.findViewById(R.id.mainLayout);
        int width = main.getWidth();
        int bottom = main.getBottom();
        about.findViewById(R.id.openMenuImageButtonBig).performClick();
        waitFor(() -> about.menuSlider.isExpand());
        // MyFlightsTest.settle waits until the slide animation is cleared, so the final layout
        // position is read.
        MyFlightsTest.settle(() -> main.getAnimation() == null);
        // A negative left edge means the screen moved left. The same width and bottom mean it was
        // shifted, not squeezed.
        assertTrue(main.getLeft() < 0);
        assertEquals(width, main.getWidth());
        assertEquals(bottom, main.getBottom());
    }

    @Test
    public void infoPopupLinkThatNoAppOpensIsIgnored() {
        signIn();
        IAAApplication.editor.putString("terms_of_use_version", "3").putBoolean("show_general_info", true).commit();
        IAAHomeActivity home = start(IAAHomeActivity.class, null);
        waitFor(() -> infoWebView(home) != null);
        WebView page = infoWebView(home);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. The client must still handle the geo link, and Home must stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a phone without a maps app
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "geo:32.0,34.88"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void storedLanguageShowsHomeAndItsMenuInHebrewOrEnglish() {
        signIn();
        IAAApplication.editor.putString("terms_of_use_version", "3").putBoolean("show_general_info", false).commit();
        // Hebrew (2) first, then English (1); each pass builds a new Home after the language is
        // stored.
        for (int language : new int[] {2, 1}) {
            IAAApplication.editor.putInt("language", language).commit();
            IAAHomeActivity home = start(IAAHomeActivity.class, null);
            home.findViewById(R.id.openMenuImageButtonBig).performClick();
            waitFor(() -> home.menuSlider.isExpand());
            // Gathers the texts shown in the whole window, expanded menu included, and uses them
            // as the failure message.
            String texts = visibleTexts(home.getWindow().getDecorView());
            // Each language must show its own labels and not the other's.
            assertEquals(texts, language == 2, texts.contains("אני טס/ה") && texts.contains("לוח טיסות"));
            assertEquals(texts, language == 1, texts.contains("I'm flying") && texts.contains("Flight board"));
        }
    }

    /** Starts the screen as the app does: with an extra when it comes from the menu. */
    private static <T extends Activity> T start(Class<T> type, String flag) {
        // Any non-null flag becomes a boolean extra set to true, and null gives a plain launch.
        // setup() then takes the screen through create, start and resume before returning it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (flag != null) {
            intent.putExtra(flag, true);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app's System.exit, which the main looper may be the one to run. */
    private void waitForExit() {
        // When the exit runs on the looper that waitFor drives, the SecurityException from
        // checkExit comes out of waitFor; the flag is already set by then and is asserted.
        try {
            waitFor(() -> noExit.exited);
        } catch (SecurityException refused) {
            assertTrue(noExit.exited);
        }
    }

    /**
     * The next started screen must be IAAMainActivity with FLAG_ACTIVITY_CLEAR_TASK, so the app
     * relaunches from its entry screen over an emptied task.
     */
    private static void assertRestarted(Activity activity) {
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(IAAMainActivity.class.getName(), restart.getComponent().getClassName());
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** The shown dialog that holds the view, not the progress dialog that may show before it. */
    private static Dialog waitForDialog(int viewId) {
        // Re-reads getLatestDialog on each poll, because a newer dialog can replace the one seen
        // before.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogMessageTextView)).getText().toString();
    }

    /**
     * Creates a type-3 itinerary on the server synchronously and returns the id the server
     * assigns.
     */
    private static int createItinerary() {
        IAACreateItineraryRequest request = IAAApplication.networkManager.createItinerary(3, IAACreateItineraryResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(request));
        return request.getResponse().getResult();
    }

    /**
     * Returns the length of the server's itinerary array, so an empty array gives 0.
     */
    private static int serverItineraries() {
        IAAGetItinerariesRequest request = IAAApplication.networkManager.getItinerariesRequest(IAAItinerariesResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(request));
        return request.getResponse().getResult().length;
    }

    /** The general-info popup's page, which the phone's web engine loads before the popup shows. */
    private static WebView infoWebView(Activity activity) {
        try {
            // The field is declared on IAABaseActivity, so looking it up on that class reaches it
            // for any screen that extends it; it stays null until the popup is built.
            Field field = com.solralin.mobile.activities.IAABaseActivity.class.getDeclaredField("generalInfoWebView");
            field.setAccessible(true);
            return (WebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            // Wraps a missing or inaccessible field in an AssertionError, so the test fails
            // instead of throwing a checked exception.
            throw new AssertionError(e);
        }
    }
}
