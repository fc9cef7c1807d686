/*
 * Drives the My flights screen and the popups around it under Robolectric, against the app's
 * network manager and its local database. Each test first builds its trips with setMyFlight, which
 * creates an itinerary on the server, optionally attaches a departure or arrival flight, and
 * mirrors both into the DB, so screen and server start out agreeing. The screen is then built with
 * openMyFlights, and settle advances the main looper until the asynchronous loading has drawn the
 * expected text, started an activity or changed the server's list. Popup results are fed back by
 * hand with receiveResult.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evnovia.network.requests.NGSHttpGsonRequest;
import com.solralin.mobile.activities.IAABaseActivity;
import com.solralin.mobile.activities.IAAConfirmBackFlightActivity;
import com.solralin.mobile.activities.IAAFlightActionsActivity;
import com.solralin.mobile.activities.IAAFlightActivity;
import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.activities.IAAMyFlightsActivity;
import com.solralin.mobile.activities.IAAPopupActivity;
import com.solralin.mobile.activities.IAASearchFlightsActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAItinerariesResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAAGetItinerariesRequest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** My flights: the carousels, adding, offline mode, the back-flight popup and the set-as-my-flight popup. */
public class MyFlightsTest extends AppTest {
    /**
     * Static so the static helpers can reach it; it is reassigned in signInAndOpenDb before each
     * test, so it always belongs to the current test's application.
     */
    static IAADBManager db;

    /**
     * Signing in first gives the network manager a token, which the itinerary requests in the
     * helpers need; the DB manager is then opened on the fresh Robolectric application.
     */
    @Before
    public void signInAndOpenDb() {
        signIn();
        db = new IAADBManager(RuntimeEnvironment.getApplication());
    }

    /**
     * "Set as my flight" as IAAFlightActivity does it: createItinerary and Add{Departure|Arrival}Flight (no flight
     * for record number 0) on the stand-in, then the itinerary and the flight under the server's flight id in the DB.
     */
    static IAAItineraryData setMyFlight(int itineraryType, String direction, int recordNumber) {
        // The server assigns the itinerary id; sendSync blocks until the reply is parsed, and the
        // assertion stops the test on failure, so getResponse is never read from a failed request.
        IAACreateItineraryRequest create = IAAApplication.networkManager.createItinerary(itineraryType, IAACreateItineraryResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(create));
        int itineraryId = create.getResponse().getResult();
        // Only the server's itinerary id and type are filled in here; flights are added below, so
        // with record number 0 the itinerary stays empty in both places, which
        // emptyAndNotFoundItinerariesAreRemoved and noItineraryLeftOpensHome rely on.
        db.createItinerary(new IAAItineraryData(0, 0, 0, itineraryId, itineraryType, -1, -1, null));
        if (recordNumber != 0) {
            // Any direction other than "D" is treated as an arrival.
            NGSHttpGsonRequest<IAAAddItineraryFlightResponseData> add = direction.equals("D")
                    ? IAAApplication.networkManager.AddDepartureFlight(itineraryId, recordNumber, IAAAddItineraryFlightResponseData.class)
                    : IAAApplication.networkManager.AddArrivalFlight(itineraryId, recordNumber, IAAAddItineraryFlightResponseData.class);
            assertTrue(IAAApplication.networkManager.sendSync(add));
            // The add reply carries only the server's flight id, for example 9004 for record 5004
            // as tapSelectsTheItineraryAndOpensTheDashboard checks, so the full flight is fetched
            // before it is stored.
            IAAFlightData flight = serverFlight(add.getResponse().getResult());
            if (direction.equals("D"))
                db.addDepartureFlightToItinerary(flight, itineraryId);
            else
                db.addArrivalFlightToItinerary(flight, itineraryId);
        }
        // Read back from the DB so callers get the stored form, including the flights array that
        // offlineShowsTheDbAndRemovesExpiredItineraries edits.
        return db.getItineraryData(itineraryId);
    }

    static IAAItineraryData setMyDepartureFlight(int itineraryType, int recordNumber) {
        return setMyFlight(itineraryType, "D", recordNumber);
    }

    /**
     * Fetches one flight by the server's id; the assertion makes a failed request end the test
     * instead of returning null.
     */
    static IAAFlightData serverFlight(int flightId) {
        IAAGetFlightRequest get = IAAApplication.networkManager.GetFlightById(flightId, IAAFlightResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(get));
        return get.getResponse().getResult();
    }

    /** The ids of the itineraries that the stand-in keeps for the user. */
    static List<Integer> serverItineraries() {
        IAAGetItinerariesRequest get = IAAApplication.networkManager.getItinerariesRequest(IAAItinerariesResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(get));
        List<Integer> ids = new ArrayList<>();
        // Only the ids are kept, in the server's order, so tests can compare the result with
        // List.of directly.
        for (IAAItineraryData itinerary : get.getResponse().getResultList())
            ids.add(itinerary.getItineraryId());
        return ids;
    }

    /** Like waitFor, but the main looper's clock moves on too, so animations end and delayed posts run. */
    static void settle(BooleanSupplier condition) {
        // The 15 second limit is wall-clock time, because the network calls run on real threads
        // that the looper's clock does not govern.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper's clock 100 ms, so a post delayed by 1 s runs after
            // about ten rounds, and the 20 ms real sleep gives background threads time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One more idle after success lets posts queued by the same change, such as the end of an
        // animation, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Intent started(Activity activity) {
        // The one-element array lets the lambda hand back the intent it polled;
        // getNextStartedActivity removes it from the shadow's queue, so successive calls return
        // successive starts.
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static IntentForResult startedForResult(Activity activity) {
        IntentForResult[] next = new IntentForResult[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // Popping the plain-start entry as well keeps a later call to started from returning this
        // popup instead of the next activity.
        shadowOf(activity).getNextStartedActivity(); // the same start, also listed among plain starts
        return next[0];
    }

    static String className(Intent intent) {
        // Assumes an explicit intent; an implicit one has no component and would throw here.
        return intent.getComponent().getClassName();
    }

    /** Runs the base screen's pending background-refresh task now instead of minutes later. */
    static void runRefreshTimer(IAABaseActivity activity) throws Exception {
        // The field is private to the base activity, so reflection reads it; the task is run
        // directly on the test thread rather than by its timer.
        Field task = IAABaseActivity.class.getDeclaredField("refreshDataTimerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(activity)).run();
    }

    static String texts(Activity activity, int id) {
        // Checks what the screen shows, via the texts visibleTexts gathers under the view with
        // this id, rather than the adapter's data.
        return visibleTexts(activity.findViewById(id));
    }

    /**
     * setup runs create, start and resume, so loading has already begun when the activity is
     * returned.
     */
    static IAAMyFlightsActivity openMyFlights(boolean offline, boolean showConfirmation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAMyFlightsActivity.class)
                .putExtra("offline", offline).putExtra("show_confirmation", showConfirmation);
        return Robolectric.buildActivity(IAAMyFlightsActivity.class, intent).setup().get();
    }

    @Test
    public void carouselsShowTheItinerariesByType() {
        // Itineraries of types 3, 1 and 2 fill the three carousels: type 3 is expected in layout
        // 1, type 1 in layout 2 and type 2, set with an arrival, in layout 3.
        setMyDepartureFlight(3, 5004);
        setMyDepartureFlight(1, 5005);
        setMyFlight(2, "A", 6002);
        IAAMyFlightsActivity screen = openMyFlights(false, false);
        // The first carousel's text is the readiness signal; the other two are checked right
        // after, without settling again.
        settle(() -> texts(screen, R.id.myFlightsLayout1).contains("SK 001"));
        assertTrue(texts(screen, R.id.myFlightsLayout1).contains("NEW YORK"));
        assertTrue(texts(screen, R.id.myFlightsLayout2).contains("SK 5101"));
        assertTrue(texts(screen, R.id.myFlightsLayout3).contains("SK 002"));
    }

    @Test
    public void emptyAndNotFoundItinerariesAreRemoved() {
        // Three type-3 itineraries: one empty with record 0, one with record 5009 and one with
        // 5004; once the screen opens online only the last may remain on the server, and SK 909
        // must not be shown.
        setMyDepartureFlight(3, 0);
        setMyDepartureFlight(3, 5009);
        int kept = setMyDepartureFlight(3, 5004).getItineraryId();
        IAAMyFlightsActivity screen = openMyFlights(false, false);
        // Removal happens on the server, so settle polls it over the network until one itinerary
        // is left.
        settle(() -> serverItineraries().size() == 1);
        assertEquals(List.of(kept), serverItineraries());
        settle(() -> texts(screen, R.id.myFlightsLayout1).contains("SK 001"));
        assertFalse(texts(screen, R.id.myFlightsLayout1).contains("SK 909"));
    }

    @Test
    public void noItineraryLeftOpensHome() {
        // With its only itinerary empty, the screen must start Home, and the DB must end up
        // without any itinerary.
        setMyDepartureFlight(1, 0);
        IAAMyFlightsActivity screen = openMyFlights(false, false);
        assertEquals(IAAHomeActivity.class.getName(), className(started(screen)));
        assertFalse(db.itinerariesExist());
    }

    @Test
    public void tapSelectsTheItineraryAndOpensTheDashboard() {
        IAAItineraryData itinerary = setMyDepartureFlight(3, 5004);
        IAAMyFlightsActivity screen = openMyFlights(false, false);
        ViewGroup pager = screen.findViewById(R.id.flightsListPager1);
        settle(() -> pager.getChildCount() > 0);
        // Tapping the first page of carousel 1 must both set IAAApplication.selectedItinerary and
        // start the dashboard with the departure's server flight id, 9004 for record 5004.
        pager.getChildAt(0).performClick();
        Intent intent = started(screen);
        assertEquals(IAAFlightActionsActivity.class.getName(), className(intent));
        assertEquals(9004, intent.getIntExtra("flight_id", 0));
        assertEquals(itinerary.getItineraryId(), IAAApplication.selectedItinerary.getItineraryId());
    }

    /** Back from a trip's dashboard shows My flights again, which lists its trips anew, online and offline. */
    @Test
    public void backFromTheDashboardListsTheTripsAgain() {
        setMyDepartureFlight(3, 5004);
        // The same round runs online, then offline, each time with a fresh My flights screen over
        // the same data.
        for (boolean offline : new boolean[] {false, true}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAMyFlightsActivity.class).putExtra("offline", offline);
            ActivityController<IAAMyFlightsActivity> controller = Robolectric.buildActivity(IAAMyFlightsActivity.class, intent).setup();
            IAAMyFlightsActivity screen = controller.get();
            ViewGroup pager = screen.findViewById(R.id.flightsListPager1);
            settle(() -> pager.getChildCount() > 0);
            pager.getChildAt(0).performClick();
            IAAFlightActionsActivity dashboard = Robolectric.buildActivity(IAAFlightActionsActivity.class, started(screen)).setup().get();
            // My flights is paused and stopped as it would be under the dashboard, so restart and
            // resume below replay its return.
            controller.pause().stop();
            shadowOf(dashboard).setIsTaskRoot(false); // opened over My flights
            dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // With the dashboard not the task root, back must finish it.
            assertTrue(dashboard.isFinishing());

            controller.restart().resume();
            View list = screen.findViewById(R.id.itinerariesLayout);
            // Alpha 1 marks the end of the list's fade-in after the return; settle moves the
            // looper's clock so the animation can complete.
            settle(() -> list.getAlpha() == 1f);
            assertTrue(texts(screen, R.id.myFlightsLayout1).contains("SK 001"));
        }
    }

    @Test
    public void addFetchesTheLatestDateAndOpensTheSearch() {
        setMyFlight(2, "A", 6002);
        IAAMyFlightsActivity screen = openMyFlights(false, false);
        // Layout 3 belongs to the type-2 carousel; pressing it must start the flight search for
        // arrivals with a latest_date of the form yyyy-MM-ddT00:00:00 and store 2 as
        // itinerary_type_for_create in the preferences.
        View add = screen.findViewById(R.id.addItineraryLayout3);
        // isShown needs the view and all its ancestors visible, so this waits until the carousel
        // layout has loaded.
        settle(() -> add.isShown());
        add.performClick();
        Intent intent = started(screen);
        assertEquals(IAASearchFlightsActivity.class.getName(), className(intent));
        assertEquals("A", intent.getStringExtra("direction"));
        assertTrue(intent.getStringExtra("latest_date").matches("\\d{4}-\\d\\d-\\d\\dT00:00:00"));
        assertEquals(2, IAAApplication.sPref.getInt("itinerary_type_for_create", 0));
    }

    @Test
    public void offlineShowsTheDbAndRemovesExpiredItineraries() throws Exception {
        int current = setMyDepartureFlight(3, 5004).getItineraryId();
        IAAItineraryData old = setMyDepartureFlight(1, 5005);
        IAAFlightData flown = old.getFlights()[0];
        // Setting the type-1 flight's update time to three days ago at 10:00 makes it the expired
        // one; the type-3 flight keeps the time it was fetched with.
        flown.setFlightUpdatedTimeUtc(java.time.LocalDate.now().minusDays(3) + "T10:00:00");
        db.updateFlight(flown);
        // Opened offline, both itineraries must be listed from the start, the expired one
        // included.
        IAAMyFlightsActivity screen = openMyFlights(true, false);
        settle(() -> texts(screen, R.id.myFlightsLayout2).contains("SK 5101"));
        assertTrue(texts(screen, R.id.myFlightsLayout1).contains("SK 001"));

        // The refresh task is run at once; it must remove the expired itinerary first from the DB
        // and then from the server, each checked by polling.
        runRefreshTimer(screen);
        settle(() -> db.getAllItineraries().size() == 1);
        assertEquals(current, db.getAllItineraries().get(0).getItineraryId());
        settle(() -> serverItineraries().size() == 1);
        assertEquals(List.of(current), serverItineraries());
    }

    @Test
    public void backFlightPopupLeadsToTheArrivalSearchFromTheOutboundPlace() {
        IAAItineraryData itinerary = setMyDepartureFlight(3, 5004);
        IAAApplication.selectedItinerary = itinerary;
        // The selected itinerary and the confirm_arrival_flight preference are set before the
        // screen opens with show_confirmation true, and the screen must then start the back-flight
        // popup for result with request code 110.
        IAAApplication.editor.putInt("confirm_arrival_flight", 9004).commit();
        IAAMyFlightsActivity screen = openMyFlights(false, true);
        IntentForResult popupIntent = startedForResult(screen);
        assertEquals(110, popupIntent.requestCode);
        assertEquals(IAAConfirmBackFlightActivity.class.getName(), className(popupIntent.intent));

        IAAConfirmBackFlightActivity popup = Robolectric.buildActivity(IAAConfirmBackFlightActivity.class, popupIntent.intent).setup().get();
        // A full back press, down and up, must leave the popup open.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isFinishing());
        // dialogButton2 accepts, so the popup finishes with RESULT_OK.
        popup.findViewById(R.id.dialogButton2).performClick();
        settle(popup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        // The result is delivered by hand; the screen must then start the search with
        // confirm_arrival_flight set, and that search must show NEW YORK, UNITED STATES in its
        // destination field.
        shadowOf(screen).receiveResult(popupIntent.intent, Activity.RESULT_OK, null);
        Intent search = started(screen);
        assertEquals(IAASearchFlightsActivity.class.getName(), className(search));
        assertTrue(search.getBooleanExtra("confirm_arrival_flight", false));
        IAASearchFlightsActivity searchScreen = Robolectric.buildActivity(IAASearchFlightsActivity.class, search).setup().get();
        assertEquals("NEW YORK, UNITED STATES", ((android.widget.TextView) searchScreen.findViewById(R.id.destinationTextView)).getText().toString());
    }

    @Test
    public void cancelledBackFlightPopupOpensNothing() {
        IAAApplication.selectedItinerary = setMyDepartureFlight(3, 5004);
        IAAMyFlightsActivity screen = openMyFlights(false, true);
        IntentForResult popupIntent = startedForResult(screen);
        IAAConfirmBackFlightActivity popup = Robolectric.buildActivity(IAAConfirmBackFlightActivity.class, popupIntent.intent).setup().get();
        // dialogButton1 cancels, so the popup finishes with RESULT_CANCELED, and once that result
        // reaches the screen no activity may be started.
        popup.findViewById(R.id.dialogButton1).performClick();
        settle(popup::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());

        shadowOf(screen).receiveResult(popupIntent.intent, Activity.RESULT_CANCELED, null);
        // A condition that already holds makes settle just idle the looper once, so any start
        // posted by the result is queued before the check.
        settle(() -> true);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** An arrival's "set as my flight" popup (status 2) cancelled changes nothing. */
    @Test
    public void setAsMyFlightCancelledAddsNothing() {
        // The flight screen opens for record 6004 as an arrival, with the server's flight 9104
        // passed whole in the flight extra; pressing set-as-my-flight must ask through
        // IAAPopupActivity with set_flight_status 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAFlightActivity.class)
                .putExtra("flight_record_number", 6004).putExtra("direction", "A").putExtra("flight", serverFlight(9104));
        IAAFlightActivity flight = Robolectric.buildActivity(IAAFlightActivity.class, intent).setup().get();
        flight.findViewById(R.id.setMyFlightButton).performClick();
        IntentForResult popupIntent = startedForResult(flight);
        assertEquals(2, popupIntent.intent.getIntExtra("set_flight_status", 0));
        IAAPopupActivity popup = Robolectric.buildActivity(IAAPopupActivity.class, popupIntent.intent).setup().get();
        popup.findViewById(R.id.dialogButton1).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());

        // After the cancel reaches the flight screen, neither the server nor the DB may hold an
        // itinerary.
        shadowOf(flight).receiveResult(popupIntent.intent, Activity.RESULT_CANCELED, null);
        settle(() -> true);
        assertTrue(serverItineraries().isEmpty());
        assertFalse(db.itinerariesExist());
    }
}
