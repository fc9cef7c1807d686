/*
 * Robolectric tests for the flight dashboard (IAAFlightActionsActivity): its flight details,
 * check-in countdown, task and route panels, the remove flow and the base screen's timed refresh.
 * Each test signs in, stores an itinerary through the MyFlightsTest helpers, sets
 * IAAApplication.selectedItinerary and only then builds the activity, because setup() runs
 * onCreate and the later lifecycle steps at once. Assertions are made after settle has been given
 * a condition on what the screen shows. Follow-up screens are not started for real: the test reads
 * the captured intent and request code, and where the flow needs it, builds the next activity from
 * that intent or sends a result back with receiveResult.
 */
package com.solralin.mobile;

import static com.solralin.mobile.MyFlightsTest.className;
import static com.solralin.mobile.MyFlightsTest.runRefreshTimer;
import static com.solralin.mobile.MyFlightsTest.serverItineraries;
import static com.solralin.mobile.MyFlightsTest.setMyDepartureFlight;
import static com.solralin.mobile.MyFlightsTest.settle;
import static com.solralin.mobile.MyFlightsTest.started;
import static com.solralin.mobile.MyFlightsTest.startedForResult;
import static com.solralin.mobile.MyFlightsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solralin.mobile.activities.IAAAboutActivity;
import com.solralin.mobile.activities.IAAFlightActionsActivity;
import com.solralin.mobile.activities.IAAFlightActivity;
import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.activities.IAAMyFlightsActivity;
import com.solralin.mobile.activities.IAANewTaskActivity;
import com.solralin.mobile.activities.IAAPopupActivity;
import com.solralin.mobile.activities.IAASearchFlightsActivity;
import com.solralin.mobile.activities.IAASelectPlaceActivity;
import com.solralin.mobile.activities.IAATaskListActivity;
import com.solralin.mobile.activities.IAATripRouteActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.common.IAARouteType;
import com.solralin.mobile.data.IAAAddTaskResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.solralin.mobile.data.IAARouteData;
import com.solralin.mobile.data.IAARouteLocationData;
import com.solralin.mobile.network.requests.IAAAddTaskRequest;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The flight dashboard (IAAFlightActionsActivity) of a flight set as "my flight", and the base screen's refresh. */
public class DashboardTest extends AppTest {
    /**
     * Kept so that tests can pause and resume the same dashboard instance, which is how they make
     * it reload after changing the server or the database behind it.
     */
    private ActivityController<IAAFlightActionsActivity> controller;
    /**
     * The itinerary that openDashboard stored last; the route test attaches its saved route to
     * this itinerary's id.
     */
    private IAAItineraryData itinerary;

    /**
     * Runs before each test, so every test starts signed in and with its own database manager.
     */
    @Before
    public void signInAndOpenDb() {
        signIn();
        // A static field of MyFlightsTest that this class also uses directly for database reads
        // and writes. It is assigned anew before each test so that no manager carries over from an
        // earlier test.
        MyFlightsTest.db = new IAADBManager(RuntimeEnvironment.getApplication());
    }

    /** Opens the dashboard as IAAMyFlightsActivity does: the itinerary selected, the flight id as extra. */
    private IAAFlightActionsActivity openDashboard(int itineraryType, int recordNumber, int flightId) {
        // Stores the itinerary with its departure flight and keeps it in the field for later use.
        itinerary = setMyDepartureFlight(itineraryType, recordNumber);
        // Must be set before setup() below, because the activity is created inside that call.
        IAAApplication.selectedItinerary = itinerary;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAFlightActionsActivity.class).putExtra("flight_id", flightId);
        // setup() drives create, start and resume, so the returned activity has already started
        // its own loading.
        controller = Robolectric.buildActivity(IAAFlightActionsActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStatusAndTimes() {
        IAAFlightActionsActivity screen = openDashboard(3, 5004, 9004);
        // Waits until the status text has arrived, so the other fields are read from a filled
        // layout and not from the placeholders.
        settle(() -> texts(screen, R.id.flightDetailsLayout).contains("On Time"));
        String details = texts(screen, R.id.flightDetailsLayout);
        assertTrue(details, details.contains("SK 001") && details.contains("NEW YORK") && details.contains("12:00"));
        // The flight is expected on the day after the test runs, written as dd.MM.yy, so the
        // expected text follows the clock and is not fixed.
        String tomorrow = LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy"));
        assertTrue(details, details.contains(tomorrow));
        assertEquals("Departure flight", text(screen, R.id.flightDirectionTextView));
    }

    /** Minutes from now to check-in, three hours before the flight's UTC time. */
    private static long minutesToCheckin(String flightTimeUtc) {
        // Truncates toward zero, so a value 59.9 minutes away counts as 59, and the result goes
        // negative once check-in has opened. Example: flight at 09:00 UTC tomorrow, now 10:00 UTC
        // today: check-in is at 06:00 tomorrow, 20 hours away, so 1200.
        return Duration.between(LocalDateTime.now(ZoneOffset.UTC), LocalDateTime.parse(flightTimeUtc).minusHours(3)).toMinutes();
    }

    private static long shownMinutes(View panel, int id) {
        TextView view = panel.findViewById(id);
        // A hidden field counts as zero, so the panel may leave out the days or hours part. A
        // field that is shown but holds no digits makes parseLong throw.
        return view.isShown() ? Long.parseLong(view.getText().toString()) : 0;
    }

    @Test
    public void checkinPanelCountsDownToTheNearestDeparture() {
        IAAFlightActionsActivity screen = openDashboard(3, 5004, 9004);
        View panel = screen.findViewById(R.id.checkinPanel);
        settle(() -> texts(screen, R.id.checkinPanel).contains("Check-in opens in"));
        // The departure time in UTC that the test expects the panel to count down to, in the ISO
        // form that LocalDateTime.parse reads.
        String utc = LocalDate.now().plusDays(1) + "T09:00:00";
        // Measured after the screen drew its value, so `before` can only be equal or smaller. The
        // window below allows one minute either way for truncation and for the clock moving
        // between the two reads.
        long before = minutesToCheckin(utc);
        // Sums the three fields in minutes. Example: 0 days, 20 hours and 0 minutes give 0*1440 +
        // 20*60 + 0 = 1200.
        long shown = shownMinutes(panel, R.id.daysBeforeCheckinTextView) * 1440 + shownMinutes(panel, R.id.hoursBeforeCheckinTextView) * 60
                + shownMinutes(panel, R.id.minutesBeforeCheckinTextView);
        assertTrue(texts(screen, R.id.checkinPanel), shown <= before + 1 && shown >= minutesToCheckin(utc) - 1);
        assertTrue(texts(screen, R.id.checkinPanel).contains("SK 001"));
    }

    /** Another stored departure, of flight SK 5101, whose UTC time is the given one and boarding an hour before it. */
    private static void storeDeparture(LocalDateTime utc) {
        // The same pattern that minutesToCheckin's parse accepts, so stored times and expected
        // times agree.
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        // Starts from the flight with id 9005 as MyFlightsTest.serverFlight builds it, then
        // overrides its times.
        IAAFlightData flight = MyFlightsTest.serverFlight(9005);
        // With a null argument both times are stored as null, which gives the departure that has
        // no time.
        flight.setFlightUpdatedTimeUtc(utc == null ? null : utc.format(format));
        // Boarding one hour before the departure. Example: a departure at 12:00:30 UTC gives
        // boarding at 11:00:30.
        flight.setFlightBoardingTimeUtc(utc == null ? null : utc.minusHours(1).format(format));
        MyFlightsTest.db.addFlight(flight);
    }

    /** Under a minute before check-in opens, the panel counts down to boarding instead of disappearing. */
    @Test
    public void checkinPanelMovesOnToBoardingAsCheckinOpens() {
        // Departure 3 h 30 s from now, so check-in, 3 hours earlier, opens in 30 seconds. That is
        // under the one-minute threshold this test is about.
        storeDeparture(LocalDateTime.now(ZoneOffset.UTC).plusHours(3).plusSeconds(30));
        IAAFlightActionsActivity screen = openDashboard(3, 5004, 9004);
        settle(() -> texts(screen, R.id.checkinPanel).contains("Boarding starts in"));
        assertTrue(texts(screen, R.id.checkinPanel).contains("SK 5101"));
    }

    /** A stored departure with no UTC time is passed over, and the panel counts down to the next one. */
    @Test
    public void checkinPanelPassesOverADepartureWithoutATime() {
        // Passing null stores the SK 5101 departure with a null update time and a null boarding
        // time.
        storeDeparture(null);
        IAAFlightActionsActivity screen = openDashboard(3, 5004, 9004);
        settle(() -> texts(screen, R.id.checkinPanel).contains("Check-in opens in"));
        assertTrue(texts(screen, R.id.checkinPanel).contains("SK 001"));
    }

    @Test
    public void checkinLinkOpensThePopupThatOpensTheUrl() {
        // Uses the itinerary with flight 5001/9001, whose check-in link is shown, unlike the
        // 5004/9004 itinerary used elsewhere.
        IAAFlightActionsActivity screen = openDashboard(3, 5001, 9001);
        View link = screen.findViewById(R.id.checkinLayout);
        settle(link::isShown);
        link.performClick();
        Intent popupIntent = started(screen);
        assertEquals(IAAPopupActivity.class.getName(), className(popupIntent));
        // The popup is told which kind of prompt to show through this extra; 8 is the value the
        // check-in link sends.
        assertEquals(8, popupIntent.getIntExtra("set_flight_status", 0));

        // The popup is built from the captured intent, as the system would start it, so it sees
        // the same extras.
        IAAPopupActivity popup = Robolectric.buildActivity(IAAPopupActivity.class, popupIntent).setup().get();
        // Confirming must both open the browser on the check-in URL and finish with RESULT_OK, as
        // checked below.
        popup.findViewById(R.id.dialogButton2).performClick();
        Intent browser = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://checkin.example/SK315"), browser.getData());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
    }

    @Test
    public void tasksSummaryOpensANewTaskThenTheTaskList() {
        IAAFlightActionsActivity screen = openDashboard(3, 5004, 9004);
        // With no task yet stored, the empty tasks layout is shown; the same tap leads elsewhere
        // once a task exists.
        settle(() -> screen.findViewById(R.id.tasksEmptyDetailsLayout).isShown());
        screen.findViewById(R.id.tasksLayout).performClick();
        IntentForResult newTask = startedForResult(screen);
        assertEquals(IAANewTaskActivity.class.getName(), className(newTask.intent));
        // The dashboard asks for a result from the new-task screen under request code 106.
        assertEquals(106, newTask.requestCode);

        // Adds the task straight on the server instead of driving IAANewTaskActivity, then checks
        // the request succeeded.
        IAAAddTaskRequest add = IAAApplication.networkManager.addTask(9004, "Passport", false, 0, IAAAddTaskResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(add));
        // The dashboard picks up the new task only after this pause and resume; without it the
        // settle below would not see "Passport".
        controller.pause().resume();
        settle(() -> texts(screen, R.id.notificationDetailsLayout).contains("Passport"));
        screen.findViewById(R.id.tasksLayout).performClick();
        assertEquals(IAATaskListActivity.class.getName(), className(startedForResult(screen).intent));
    }

    @Test
    public void routePanelOpensPlaceSelectionThenTheSavedRoute() {
        IAAFlightActionsActivity screen = openDashboard(3, 5004, 9004);
        settle(() -> screen.findViewById(R.id.routeTowardEmptyDetailsLayout).isShown());
        // A departure itinerary shows only the route toward the airport; the backward panel stays
        // hidden.
        assertFalse(screen.findViewById(R.id.routeBackwardLayout).isShown());
        screen.findViewById(R.id.routeTowardLayout).performClick();
        IntentForResult select = startedForResult(screen);
        assertEquals(IAASelectPlaceActivity.class.getName(), className(select.intent));
        // The place screen learns which way the route goes from the serializable "direction"
        // extra.
        assertEquals(IAARouteDirection.TOWARD, select.intent.getSerializableExtra("direction"));
        assertEquals(100, select.requestCode);

        // Writes a finished route straight to the database under the dashboard's itinerary, as if
        // the place and route screens had saved it. The -1 ids are left for the database manager
        // to handle.
        MyFlightsTest.db.addUpdateRoute(new IAARouteData(-1, IAARouteDirection.TOWARD, IAARouteType.PRIVATE, "14 km", "25 mins",
                new IAARouteLocationData(-1, "Herzl St 1, Tel Aviv", "32.06,34.77"), new IAARouteLocationData(-1, "Airport", "32.0,34.88"),
                "", "", 1, null), itinerary.getItineraryId());
        // Delivers a result for the place selection intent, then the pause and resume below make
        // the screen read the stored route.
        shadowOf(screen).receiveResult(select.intent, 100, null);
        controller.pause().resume();
        settle(() -> texts(screen, R.id.routeTowardDetailsLayout).contains("25 mins"));
        assertTrue(texts(screen, R.id.routeTowardDetailsLayout).contains("Herzl St 1, Tel Aviv"));
        screen.findViewById(R.id.routeTowardLayout).performClick();
        // Once a route exists, tapping the same panel opens the saved route and no longer the
        // place selection.
        assertEquals(IAATripRouteActivity.class.getName(), className(startedForResult(screen).intent));
    }

    /** A pick-up shows both route panels; the way back opens place selection for the backward route. */
    @Test
    public void pickupShowsBothRoutePanels() {
        // An arrival itinerary (type 2, direction "A", record 6004) instead of openDashboard's
        // departure.
        itinerary = MyFlightsTest.setMyFlight(2, "A", 6004);
        IAAApplication.selectedItinerary = itinerary;
        // Built without openDashboard, so the controller field stays unset and this test cannot
        // pause or resume the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAFlightActionsActivity.class).putExtra("flight_id", 9104);
        IAAFlightActionsActivity screen = Robolectric.buildActivity(IAAFlightActionsActivity.class, intent).setup().get();
        settle(() -> screen.findViewById(R.id.routeBackwardEmptyDetailsLayout).isShown());
        // Both empty route panels are visible at once for this itinerary.
        assertTrue(screen.findViewById(R.id.routeTowardEmptyDetailsLayout).isShown());
        screen.findViewById(R.id.routeBackwardLayout).performClick();
        IntentForResult select = startedForResult(screen);
        assertEquals(IAASelectPlaceActivity.class.getName(), className(select.intent));
        assertEquals(IAARouteDirection.BACKWARD, select.intent.getSerializableExtra("direction"));
    }

    @Test
    public void flightDetailsOpenTheFlightScreen() {
        IAAFlightActionsActivity screen = openDashboard(3, 5004, 9004);
        settle(() -> texts(screen, R.id.flightDetailsLayout).contains("On Time"));
        screen.findViewById(R.id.flightDetailsLayout).performClick();
        Intent intent = started(screen);
        assertEquals(IAAFlightActivity.class.getName(), className(intent));
        // The flight screen gets both the flight id and its record number, and is told the flight
        // is already stored.
        assertEquals(9004, intent.getIntExtra("flight_id", 0));
        assertEquals(5004, intent.getIntExtra("flight_record_number", 0));
        assertTrue(intent.getBooleanExtra("existing_flight", false));
    }

    @Test
    public void longPressAsksThenRemovesTheFlightAndItsItinerary() {
        // Itinerary type 1 here, unlike the type 3 used by most other tests.
        IAAFlightActionsActivity screen = openDashboard(1, 5004, 9004);
        settle(() -> texts(screen, R.id.flightDetailsLayout).contains("On Time"));
        screen.findViewById(R.id.flightDetailsLayout).performLongClick();
        IntentForResult ask = startedForResult(screen);
        // The long press starts the confirmation popup for a result under request code 102, with
        // prompt kind 7.
        assertEquals(102, ask.requestCode);
        assertEquals(7, ask.intent.getIntExtra("set_flight_status", 0));
        IAAPopupActivity popup = Robolectric.buildActivity(IAAPopupActivity.class, ask.intent).setup().get();
        popup.findViewById(R.id.dialogButton2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        // Feeding RESULT_OK back makes the dashboard remove the flight: it opens the home screen
        // and leaves no itinerary on the server or in the database.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(IAAHomeActivity.class.getName(), className(started(screen)));
        assertTrue(serverItineraries().isEmpty());
        assertFalse(MyFlightsTest.db.itinerariesExist());
    }

    @Test
    public void longPressOnTheDetailsOpensOnlyTheRemovePopup() {
        IAAFlightActionsActivity screen = openDashboard(1, 5004, 9004);
        settle(() -> texts(screen, R.id.flightDetailsLayout).contains("On Time"));
        View details = screen.findViewById(R.id.flightDetailsLayout);
        // Drives a real press instead of performLongClick, so that the click that a lifted finger
        // can cause is exercised as well.
        details.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two seconds of main-looper time pass while the finger is down, which is long enough for
        // the long-press timeout to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Lifting the finger at 2000 ms must not also start the flight screen, which the null
        // check below confirms.
        details.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, startedForResult(screen).requestCode);
        // Nothing else was started without a result: the press led only to the remove popup.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void opensWithAStoredFlightWithoutDirection() {
        // Sets the selected itinerary without openDashboard so the stored row can be changed
        // before the screen opens.
        IAAApplication.selectedItinerary = setMyDepartureFlight(3, 5004);
        ContentValues noDirection = new ContentValues();
        noDirection.putNull("direction");
        SQLiteDatabase database = MyFlightsTest.db.getWritableDatabase();
        // Nulls the direction column of flight 9004 in t_flight directly with SQL, since the
        // flight object path would not store a null here.
        database.update("t_flight", noDirection, "flight_id=?", new String[] {"9004"});
        MyFlightsTest.db.close(database, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAFlightActionsActivity.class).putExtra("flight_id", 9004);
        IAAFlightActionsActivity screen = Robolectric.buildActivity(IAAFlightActionsActivity.class, intent).setup().get();
        settle(() -> texts(screen, R.id.flightDetailsLayout).contains("On Time"));
        // Even with no stored direction, the screen still labels the flight as a departure.
        assertEquals("Departure flight", text(screen, R.id.flightDirectionTextView));
    }

    @Test
    public void flightNotFoundOffersANewSearch() {
        // Record 5009 with flight id 9009 is the case for which the screen shows its not-found
        // layout.
        IAAFlightActionsActivity screen = openDashboard(3, 5009, 9009);
        View notFound = screen.findViewById(R.id.flightNotfoundLayout);
        settle(notFound::isShown);
        assertFalse(screen.findViewById(R.id.flightDetailsLayout).isShown());
        notFound.performClick();
        Intent search = started(screen);
        assertEquals(IAASearchFlightsActivity.class.getName(), className(search));
        assertTrue(search.getBooleanExtra("flight_not_found", false));
        // The search is opened for departures ("D"), matching the itinerary's departure flight.
        assertEquals("D", search.getStringExtra("direction"));
    }

    /** A flight the server no longer knows comes back as an empty result: the screen stays, and its tasks are still asked. */
    @Test
    public void replyWithoutAFlightLeavesTheScreenUsable() {
        // Flight id 9999 is one the server has no flight for.
        IAAFlightActionsActivity screen = openDashboard(3, 5004, 9999);
        View empty = screen.findViewById(R.id.tasksEmptyDetailsLayout);
        settle(empty::isShown);
        // The details layout stays shown and the not-found layout stays hidden, unlike the 5009
        // case above.
        assertTrue(screen.findViewById(R.id.flightDetailsLayout).isShown());
        assertFalse(screen.findViewById(R.id.flightNotfoundLayout).isShown());
    }

    /**
     * The base screen's timer, on a screen that fetches no flight itself: the selected itinerary is fetched again
     * and its actual flight re-read and stored.
     */
    @Test
    public void backgroundRefreshStoresTheItinerarysFlightAgain() throws Exception {
        IAAApplication.selectedItinerary = setMyDepartureFlight(3, 5004);
        IAAFlightData stale = MyFlightsTest.db.getFlight(9004);
        // Marks the stored flight with a value the server never sends, so a later re-store can be
        // detected.
        stale.setCheckinUrl("stale");
        MyFlightsTest.db.updateFlight(stale);
        IAAAboutActivity screen = Robolectric.buildActivity(IAAAboutActivity.class).setup().get();
        // The condition is true at once; the assertion right after checks that start-up alone left
        // the marker in place, so any later change comes from the timer.
        settle(() -> true);
        assertEquals("stale", MyFlightsTest.db.getFlight(9004).getCheckinUrl());

        // Runs the base screen's refresh timer by hand instead of waiting for it.
        runRefreshTimer(screen);
        settle(() -> {
            IAAFlightData refreshed = MyFlightsTest.db.getFlight(9004);   // stored again: deleted, then inserted
            // Null while the old row is deleted and the new one not yet inserted, so both the null
            // check and the emptied check-in URL are needed.
            return refreshed != null && refreshed.getCheckinUrl().isEmpty();
        });
    }

    /**
     * A background refresh of an itinerary the server no longer has ends with that answer: a later itinerary answer,
     * here the one that error 36 asks for, is acted on again.
     */
    @Test
    public void backgroundRefreshOfAGoneItineraryLeavesLaterAnswersActedOn() throws Exception {
        IAAApplication.selectedItinerary = setMyDepartureFlight(3, 5004);
        IAAAboutActivity screen = Robolectric.buildActivity(IAAAboutActivity.class).setup().get();
        settle(() -> true);
        // Removes the itinerary on the server behind the app's back, so the timed refresh finds it
        // gone.
        assertTrue(IAAApplication.networkManager.sendSync(IAAApplication.networkManager.removeItinerary(
                IAAApplication.selectedItinerary.getItineraryId(), IAARemoveItineraryResponseData.class))); // removed elsewhere

        runRefreshTimer(screen);
        // Waits until the refresh has cleared its flag; the answer below must then be handled as
        // an ordinary one.
        settle(() -> !screen.fromFlightDataRefresh);
        // An error answer with code 36 is built by hand and passed to the screen;
        // responseArrivedWithError returns true for it.
        IAAGeneralInfoResponseData response = new IAAGeneralInfoResponseData(null);
        response.setErrorCode("36");
        assertTrue(screen.responseArrivedWithError(response));
        // The screen shows a dialog for this error; the test waits until its third button exists
        // before tapping it.
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton3) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton3).performClick();
        // Tapping that button leads to My flights, which shows the answer was acted on.
        assertEquals(IAAMyFlightsActivity.class.getName(), className(started(screen)));
    }
}
