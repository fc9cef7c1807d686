/*
 * Robolectric tests for the search results (IAASearchFlightsResultActivity), the flight board
 * (IAAFlightListActivity) and a flight's details (IAAFlightActivity), including setting and
 * removing "my flight" and sharing. Each test signs in and builds its screen with an intent shaped
 * the way the calling screen builds it. The private helpers at the end prepare state by sending
 * requests synchronously through IAAApplication.networkManager and by writing through
 * IAADBManager, so the server and the local database agree before a screen opens. Confirmation
 * popups are handled by confirmPopup, which builds IAAPopupActivity from the captured intent, taps
 * OK and hands the result back to the screen that asked.
 */
package com.solralin.mobile;

import static com.solralin.mobile.HomeSearchTest.pickDate;
import static com.solralin.mobile.HomeSearchTest.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralin.mobile.activities.IAAFlightActivity;
import com.solralin.mobile.activities.IAAFlightListActivity;
import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.activities.IAAMyFlightsActivity;
import com.solralin.mobile.activities.IAAPopupActivity;
import com.solralin.mobile.activities.IAASearchFlightsResultActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightListItemData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAGetLatestDateResponseData;
import com.solralin.mobile.data.IAAItinerariesResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAASearchFlightListResponseData;
import com.solralin.mobile.network.requests.IAAAddDepartureFlightRequest;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAAGetItinerariesRequest;
import com.solralin.mobile.network.requests.IAAGetLatestDateRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Search results, the flight board and a flight's details. */
public class FlightsTest extends AppTest {

    /**
     * Computed once when the class loads, as day.month.four-digit year, and sent as the results'
     * flight_date so searches cover the current day.
     */
    private static final String TODAY = new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime());

    @Test
    public void resultsListTheDaysFlights_aTapFetchesTheFlight() {
        signIn();
        // An empty flight number with a destination searches by destination only; PARIS is
        // expected to list BZ 1621 but not SK 315.
        IAASearchFlightsResultActivity results = openResults("", "PARIS", "D");
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(visibleTexts(list).contains("BZ 1621"));
        assertFalse(visibleTexts(list).contains("SK 315"));

        // A tap on a flight that is not stored opens the details with the flight as a parcelable
        // extra and existing_flight false.
        list.performItemClick(null, 0, 0);
        Intent flight = waitForScreen(results, IAAFlightActivity.class);
        assertFalse(flight.getBooleanExtra("existing_flight", true));
        assertEquals(5002, flight.getIntExtra("flight_record_number", 0));
        assertEquals("BZ 1621", ((IAAFlightData) flight.getParcelableExtra("flight")).getFlightNumber());
    }

    @Test
    public void resultsWithoutAMatchShowAPlaceholderThatOpensNothing() {
        signIn();
        // A number that matches nothing still fills the list, with a placeholder row at position
        // 0.
        IAASearchFlightsResultActivity results = openResults("ZZ 999", "", "D");
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);

        list.performItemClick(null, 0, 0);
        // Lets any work posted by the tap run before checking that no screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void resultsReplyWithoutAnArrayShowsThePlaceholderWhoseRowHasNoFlight() {
        signIn();
        IAASearchFlightsResultActivity results = openResults("ZZ 999", "", "D");
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);

        IAASearchFlightListResponseData reply = new IAASearchFlightListResponseData();
        // A success code with no result array: the reply passed to onResponseArrived carries no
        // flights.
        reply.setErrorCode("0");
        results.onResponseArrived(reply);
        shadowOf(Looper.getMainLooper()).idle();
        // Footer rows count in getCount, so they are taken off; exactly one row remains, the
        // placeholder, and its item is null.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertNull(list.getAdapter().getItem(0));
    }

    @Test
    public void resultsOpenAStoredFlightFromTheDatabase() {
        signIn();
        // Stores the flight first, so the results must open it from the database with its stored
        // id instead of from the search reply.
        int flightId = storeMyDeparture(5001);
        IAASearchFlightsResultActivity results = openResults("SK 315", "", "D");
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);

        list.performItemClick(null, 0, 0);
        Intent flight = waitForScreen(results, IAAFlightActivity.class);
        assertTrue(flight.getBooleanExtra("existing_flight", false));
        assertEquals(flightId, flight.getIntExtra("flight_id", 0));
    }

    @Test
    public void resultsFooterRowOpensNothing_theButtonsOpenTheBoardOrGoBack() {
        signIn();
        IAASearchFlightsResultActivity results = openResults("", "PARIS", "D");
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);

        // The footer is the last position because getCount includes footer views; tapping it must
        // start nothing.
        list.performItemClick(null, list.getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(results).getNextStartedActivity());

        results.findViewById(R.id.fullFlightsListButton).performClick();
        // The full-list button opens the board; the back button then finishes the results screen.
        assertEquals(IAAFlightListActivity.class.getName(), waitForStarted(results).getComponent().getClassName());
        results.findViewById(R.id.backSearchButton).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void boardShowsDeparturesArrivalsAndTheLatestDate_aTapOpensTheFlight() throws ParseException {
        signIn();
        IAAFlightListActivity board = Robolectric.buildActivity(IAAFlightListActivity.class).setup().get();
        ListView list = board.findViewById(R.id.flightsListView);
        // The board shows five departures once loaded; its latest-date label must match the
        // server's latest date reformatted.
        waitFor(() -> list.getCount() == 5);
        assertTrue(visibleTexts(list).contains("SK 315"));
        TextView latest = board.findViewById(R.id.lastDateTextView);
        waitFor(() -> latest.getText().length() > 0);
        assertEquals(latestDateOnServer(), latest.getText().toString());

        // Switching to arrivals replaces the list, so SK 315 (a departure) must disappear and SK
        // 316 appear.
        board.findViewById(R.id.arrivalsImageButton).performClick();
        waitFor(() -> visibleTexts(list).contains("SK 316"));
        assertFalse(visibleTexts(list).contains("SK 315"));
        // Picks the row by record number, so the test does not depend on row order.
        tapBoardFlight(list, 6001);
        Intent flight = waitForScreen(board, IAAFlightActivity.class);
        // The flight screen gets direction "A" for a flight opened from the arrivals tab.
        assertEquals("A", flight.getStringExtra("direction"));
        assertEquals("SK 316", ((IAAFlightData) flight.getParcelableExtra("flight")).getFlightNumber());
    }

    @Test
    public void theBoardShowsADelayedFlightsStatusInRed() {
        signIn();
        IAAFlightListActivity board = Robolectric.buildActivity(IAAFlightListActivity.class).setup().get();
        ListView list = board.findViewById(R.id.flightsListView);
        waitFor(() -> visibleTexts(list).contains("DJ 2326"));
        int row = 0;
        // Walks the visible child views until the one showing DJ 2326; child indexes are only
        // valid for rows that are on screen.
        while (!visibleTexts(list.getChildAt(row)).contains("DJ 2326"))
            row++;
        TextView status = list.getChildAt(row).findViewById(R.id.flightStatusTextView);
        // The status badge is a GradientDrawable whose fill colour must equal status_red.
        assertEquals(board.getColor(R.color.status_red), ((GradientDrawable) status.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void boardSearchByDestinationAndDate() {
        signIn();
        IAAFlightListActivity board = openBoardSearch();
        EditText destination = board.findViewById(R.id.destinationEditText);
        // A place that is not in the board's place list is cleared when the keyboard's Done action
        // fires.
        destination.setText("NOWHERE");
        destination.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", destination.getText().toString());
        destination.setText("BUDAPEST");
        // BUDAPEST is in the list, so it stays in the field and takes part in the search.
        destination.onEditorAction(EditorInfo.IME_ACTION_DONE);
        board.findViewById(R.id.flightDateEditTextView).performClick();
        // Picks today through the date dialog, as HomeSearchTest.pickDate drives it; one flight,
        // DJ 2326, is expected.
        pickDate(board, Calendar.getInstance());
        board.findViewById(R.id.searchButton).performClick();

        ListView list = board.findViewById(R.id.flightsListView);
        waitFor(() -> list.getCount() == 1);
        assertTrue(visibleTexts(list).contains("DJ 2326"));
    }

    @Test
    public void boardSearchByFlightNumberAndDateForArrivals() {
        signIn();
        IAAFlightListActivity board = openBoardSearch();
        // Switches the search form to flight number and date; the second of idling lets the switch
        // finish before the fields are used.
        board.findViewById(R.id.togleButtonBG).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText number = board.findViewById(R.id.flightNumberEditText);
        number.setText("SK 316");
        // The number search has its own date field, flightDate2EditTextView, separate from the
        // destination search's one.
        board.findViewById(R.id.flightDate2EditTextView).performClick();
        pickDate(board, Calendar.getInstance());
        board.findViewById(R.id.searchButton).performClick();

        ListView list = board.findViewById(R.id.flightsListView);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent flight = waitForScreen(board, IAAFlightActivity.class);
        assertEquals("A", flight.getStringExtra("direction"));
        // The single result opens as an arrival with record number 6001.
        assertEquals(6001, flight.getIntExtra("flight_record_number", 0));
    }

    @Test
    public void boardSearchWithAnEmptiedFlightNumberShowsTheMessage() {
        signIn();
        IAAFlightListActivity board = openBoardSearch();
        EditText number = board.findViewById(R.id.flightNumberEditText);
        number.setText("SK 316");
        board.findViewById(R.id.flightDate2EditTextView).performClick();
        pickDate(board, Calendar.getInstance());
        // Emptying the number after the date was picked must still be caught when Search is
        // pressed.
        number.setText("");
        board.findViewById(R.id.searchButton).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message dialog shows the missing_flight_data text and the board stays on its search
        // layout.
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(board.getString(R.string.missing_flight_data)));
        assertTrue(board.findViewById(R.id.searchLayout).isShown());
    }

    @Test
    public void flightDetailsShowTheFlightsFields() {
        signIn();
        IAAFlightActivity details = openNewFlight(5001, "D");
        String texts = visibleTexts(details.getWindow().getDecorView());
        // Each field is checked on its own, so a failure reports which text is missing together
        // with everything shown.
        for (String field : new String[] {"SK 315", "On Time", "LONDON, UNITED KINGDOM", "HEATHROW", "21-24", "GBP", "02:00"})
            assertTrue(field + " in\n" + texts, texts.contains(field));
    }

    @Test
    public void setAsMyFlightStoresItAndAsksForTheBackFlight() {
        signIn();
        // The itinerary type to create is read from preferences; it is committed before the screen
        // opens so the screen sees 3.
        IAAApplication.editor.putInt("itinerary_type_for_create", 3).commit();
        IAAFlightActivity details = openNewFlight(5001, "D");
        details.findViewById(R.id.setMyFlightButton).performClick();
        // Setting "my flight" goes through a popup started under request code 108.
        confirmPopup(details, 108);

        Intent myFlights = waitForScreen(details, IAAMyFlightsActivity.class);
        // For this itinerary type My flights is opened with show_confirmation true, while the
        // pick-up test below expects false.
        assertTrue(myFlights.getBooleanExtra("show_confirmation", false));
        IAAFlightData stored = new IAADBManager(details).getFlightByRecordNumber(5001);
        // The flight is stored locally under the id 9001 that the server assigned.
        assertEquals(9001, stored.getFlightId());
        IAAItineraryData[] onServer = itinerariesOnServer();
        assertEquals(1, onServer.length);
        assertEquals(3, onServer[0].getItineraryTypeId());
        // The server holds one itinerary of type 3 whose departure flight is 9001.
        assertEquals(9001, onServer[0].getDepartureFlightId());
    }

    @Test
    public void setAsMyFlightForAPickUpAddsTheArrivalWithoutAskingForABackFlight() {
        signIn();
        // Type 2 with an arrival flight: the server's itinerary must get the arrival (9101) and no
        // departure (0).
        IAAApplication.editor.putInt("itinerary_type_for_create", 2).commit();
        IAAFlightActivity details = openNewFlight(6001, "A");
        details.findViewById(R.id.setMyFlightButton).performClick();
        confirmPopup(details, 108);

        Intent myFlights = waitForScreen(details, IAAMyFlightsActivity.class);
        assertFalse(myFlights.getBooleanExtra("show_confirmation", true));
        IAAItineraryData[] onServer = itinerariesOnServer();
        assertEquals(2, onServer[0].getItineraryTypeId());
        assertEquals(9101, onServer[0].getArrivalFlightId());
        assertEquals(0, onServer[0].getDepartureFlightId());
    }

    @Test
    public void aDomesticFlightCannotBeSetAsMyFlight() {
        signIn();
        // Record 5005 is a domestic flight: the set button is hidden and the not-available layout
        // is shown instead.
        IAAFlightActivity details = openNewFlight(5005, "D");
        assertFalse(details.findViewById(R.id.setMyFlightButton).isShown());
        assertTrue(details.findViewById(R.id.flightNotAvailableLayout).isShown());
    }

    @Test
    public void removeDropsTheFlightAndGoesHomeWhenNoneIsLeft() {
        signIn();
        storeMyDeparture(5001);
        IAAFlightActivity details = openStoredFlight(5001);
        details.findViewById(R.id.removeMyFlightButton).performClick();
        // Removal is confirmed through a popup started under request code 102.
        confirmPopup(details, 102);

        Intent home = waitForScreen(details, IAAHomeActivity.class);
        // With no itinerary left, home is opened as the starting screen, and both the database and
        // the server are empty.
        assertTrue(home.getBooleanExtra("starting_screen", false));
        assertFalse(new IAADBManager(details).itinerariesExist());
        assertEquals(0, itinerariesOnServer().length);
    }

    @Test
    public void removeFromTheResultsWithNoTripSelectedDropsTheFlightsOwnTrip() {
        signIn();
        storeMyDeparture(5001);
        IAASearchFlightsResultActivity results = openResults("SK 315", "", "D");
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        // Opens the details through the intent overload, which leaves
        // IAAApplication.selectedItinerary as this test found it.
        IAAFlightActivity details = openStoredFlight(waitForScreen(results, IAAFlightActivity.class));
        details.findViewById(R.id.removeMyFlightButton).performClick();
        confirmPopup(details, 102);

        waitForScreen(details, IAAHomeActivity.class);
        assertEquals(0, itinerariesOnServer().length);
    }

    @Test
    public void removeFromTheBoardWhileAnotherTripIsSelectedKeepsThatTrip() {
        signIn();
        // Two trips are stored; the one for 5002 is then made the selected trip, and 5001 is
        // removed from the board.
        int other = storeMyDeparture(5002);
        storeMyDeparture(5001);
        IAADBManager db = new IAADBManager(RuntimeEnvironment.getApplication());
        // as after opening the other trip from My flights
        IAAApplication.selectedItinerary = db.getAllItineraries().stream().filter(trip -> trip.getDepartureFlightId() == other).findFirst().get();
        IAAFlightListActivity board = Robolectric.buildActivity(IAAFlightListActivity.class).setup().get();
        ListView list = board.findViewById(R.id.flightsListView);
        waitFor(() -> list.getCount() == 5);
        tapBoardFlight(list, 5001);
        IAAFlightActivity details = openStoredFlight(waitForScreen(board, IAAFlightActivity.class));
        details.findViewById(R.id.removeMyFlightButton).performClick();
        confirmPopup(details, 102);

        waitForScreen(details, IAAMyFlightsActivity.class);
        IAAItineraryData[] onServer = itinerariesOnServer();
        assertEquals(1, onServer.length);
        assertEquals(other, onServer[0].getDepartureFlightId());
        // Only the selected trip stays, both on the server and in the database, and My flights is
        // opened instead of home.
        assertEquals(other, db.getAllItineraries().get(0).getDepartureFlightId());
    }

    @Test
    public void shareSendsTheTextAndTheScreenshot() {
        signIn();
        // The share flow writes a screenshot file, so storage permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IAAFlightActivity details = openNewFlight(5001, "D");
        details.findViewById(R.id.shareImageButton).performClick();

        // Sharing starts a chooser for a result under request code 111; the SEND intent is wrapped
        // in its EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(111, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("SK 315"));
        Uri screenshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is passed as a content Uri from the app's file provider and not as a file
        // path.
        assertEquals("com.solralin.mobile.fileprovider", screenshot.getAuthority());
        File file = new File(details.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "IAA/myflightdetails.png");
        assertTrue(file.length() > 0);

        // Once the chooser returns, the screen deletes the screenshot file it had written.
        shadowOf(details).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(file.exists());
    }

    @Test
    public void boardRefreshLeavesAnEscortOnTheSearchTab() {
        signIn();
        // Type 1 is the case where a refresh must leave the board on its search tab instead of
        // showing the flight table.
        IAAApplication.editor.putInt("itinerary_type_for_create", 1).commit();
        IAAFlightListActivity board = openBoardSearch();
        board.refreshFlightData();
        assertTrue(board.findViewById(R.id.searchLayout).isShown());
        assertFalse(board.findViewById(R.id.flightListTable).isShown());
    }

    @Test
    public void aRefreshWithoutTheFlightKeepsItAndStopsTheProgress() {
        signIn();
        IAAFlightData flight = fetchFlight(5001);
        // Changes the id so the server has no flight for it, while the local copy still holds SK
        // 315.
        flight.setFlightId(9999);   // a stored flight that the server no longer knows
        IAADBManager db = new IAADBManager(RuntimeEnvironment.getApplication());
        // Same shape as storeMyDeparture's local itinerary, with 77 where that helper passes the
        // server's itinerary id.
        db.createItinerary(new IAAItineraryData(0, 0, 0, 77, 3, -1, -1, null));
        db.addDepartureFlightToItinerary(flight, 77);
        IAAFlightActivity details = openStoredFlight(5001);
        // The refresh must close its progress dialog even though the reply has no flight.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The screen's myFlight field, read with the field helper, still holds the stored flight.
        assertEquals("SK 315", ((IAAFlightData) field(details, "myFlight")).getFlightNumber());
    }

    @Test
    public void shareWorksWithAnOddUpdateTimeOrNoStoredFlight() throws ReflectiveOperationException {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IAAFlightData odd = fetchFlight(5001);
        // Sets the update time by reflection, bypassing the setter, to a text in a format other
        // than the one the tests store elsewhere.
        Field time = IAAFlightData.class.getDeclaredField("flightUpdatedTime");
        time.setAccessible(true);
        time.set(odd, "18/12/2026 10:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAFlightActivity.class).putExtra("flight_id", odd.getFlightId())
                .putExtra("flight_record_number", 5001).putExtra("direction", "D").putExtra("flight", odd).putExtra("existing_flight", false);
        IAAFlightActivity details = Robolectric.buildActivity(IAAFlightActivity.class, intent).setup().get();
        details.findViewById(R.id.shareImageButton).performClick();
        Intent send = shadowOf(details).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing still builds its text with the flight number.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("SK 315"));

        // a stored flight that is neither in the database nor on the server
        intent = new Intent(RuntimeEnvironment.getApplication(), IAAFlightActivity.class).putExtra("flight_id", 9999)
                .putExtra("flight_record_number", 5999).putExtra("direction", "D").putExtra("existing_flight", true);
        // No flight exists for id 9999 in the database or on the server, yet sharing must still
        // start the chooser.
        IAAFlightActivity missing = openStoredFlight(intent);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        missing.findViewById(R.id.shareImageButton).performClick();
        assertEquals(111, shadowOf(missing).getNextStartedActivityForResult().requestCode);
    }

    private static IAASearchFlightsResultActivity openResults(String number, String destination, String direction) {
        // Builds the intent the way the search screen does: number, destination, direction and
        // today's date as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAASearchFlightsResultActivity.class)
                .putExtra("flight_number", number).putExtra("destination", destination)
                .putExtra("direction", direction).putExtra("flight_date", TODAY);
        return Robolectric.buildActivity(IAASearchFlightsResultActivity.class, intent).setup().get();
    }

    /** The board as the menu opens it, on its search tab once the places arrived. */
    private static IAAFlightListActivity openBoardSearch() {
        IAAFlightListActivity board = Robolectric.buildActivity(IAAFlightListActivity.class).setup().get();
        // Switches to the search tab, then waits until the place list has arrived, since the
        // destination checks need it.
        board.findViewById(R.id.searchImageButton).performClick();
        waitFor(() -> board.inLocationsList("BUDAPEST"));
        return board;
    }

    /** IAAFlightActivity for a flight not stored, as the results and the board open it. */
    private static IAAFlightActivity openNewFlight(int recordNumber, String direction) {
        // Fetches the flight from the server and passes it in the intent, with existing_flight
        // false.
        IAAFlightData flight = fetchFlight(recordNumber);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAFlightActivity.class)
                .putExtra("flight_id", flight.getFlightId()).putExtra("flight_record_number", recordNumber)
                .putExtra("direction", direction).putExtra("flight", flight).putExtra("existing_flight", false);
        return Robolectric.buildActivity(IAAFlightActivity.class, intent).setup().get();
    }

    /** IAAFlightActivity for a stored flight, as the trip screen opens it (its itinerary selected). */
    private static IAAFlightActivity openStoredFlight(int recordNumber) {
        IAADBManager db = new IAADBManager(RuntimeEnvironment.getApplication());
        IAAFlightData flight = db.getFlightByRecordNumber(recordNumber);
        // Selects the first stored itinerary, so this overload assumes the test stored one before.
        IAAApplication.selectedItinerary = db.getAllItineraries().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAFlightActivity.class)
                .putExtra("flight_id", flight.getFlightId()).putExtra("flight_record_number", recordNumber)
                .putExtra("direction", flight.getFlightDirection()).putExtra("existing_flight", true);
        return openStoredFlight(intent);
    }

    /** Taps the board's row of the flight with that record number. */
    private static void tapBoardFlight(ListView list, int recordNumber) {
        int row = 0;
        // Walks items from the top until the record number matches; a number not on the list makes
        // getItemAtPosition fail.
        while (((IAAFlightListItemData) list.getItemAtPosition(row)).getFlightRecordNumber() != recordNumber)
            row++;
        list.performItemClick(null, row, 0);
    }

    /** IAAFlightActivity for a stored flight, opened with the intent that another screen started. */
    private static IAAFlightActivity openStoredFlight(Intent intent) {
        // the screen's flight refresh answers on a worker thread that shares the screen's database
        // connection: the stand-in answers once the screen is up, as a real network would
        synchronized (server) {
            // Building inside the lock delays the server's answer until setup() has returned.
            return Robolectric.buildActivity(IAAFlightActivity.class, intent).setup().get();
        }
    }

    /** The confirmation popup that the screen started for this request is shown and its OK tapped. */
    private static void confirmPopup(Activity screen, int requestCode) {
        ShadowActivity.IntentForResult popup = shadowOf(screen).getNextStartedActivityForResult();
        // Checks that the screen asked for the popup with the expected request code before
        // anything is tapped.
        assertEquals(IAAPopupActivity.class.getName(), popup.intent.getComponent().getClassName());
        assertEquals(requestCode, popup.requestCode);
        IAAPopupActivity shown = Robolectric.buildActivity(IAAPopupActivity.class, popup.intent).setup().get();
        shown.findViewById(R.id.dialogButton2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
        // Hands the popup's own result intent back, so any extras it set reach the screen as they
        // would on a device.
        shadowOf(screen).receiveResult(popup.intent, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
    }

    private static IAAFlightData fetchFlight(int recordNumber) {
        // Fetches one flight by record number synchronously and fails the test if the request does
        // not succeed.
        IAAGetFlightRequest request = IAAApplication.networkManager.GetFlightByRecordNumber(recordNumber, IAAFlightResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(request));
        return request.getResponse().getResult();
    }

    /** A flying itinerary with the departure on the stand-in and in the database; returns the flight's id. */
    private static int storeMyDeparture(int recordNumber) {
        IAACreateItineraryRequest create = IAAApplication.networkManager.createItinerary(3, IAACreateItineraryResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(create));
        // The server returns the new itinerary's id, which is reused for the local copy so both
        // sides match.
        int itineraryId = create.getResponse().getResult();
        IAAAddDepartureFlightRequest add = IAAApplication.networkManager.AddDepartureFlight(itineraryId, recordNumber, IAAAddItineraryFlightResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(add));
        IAAFlightData flight = fetchFlight(recordNumber);
        // The fetched flight carries no itinerary flight id, so the id returned by the add request
        // is set before storing.
        flight.setFlightId(add.getResponse().getResult());
        IAADBManager db = new IAADBManager(RuntimeEnvironment.getApplication());
        // Mirrors the server's itinerary locally with type 3 and the same id, then stores the
        // departure under it.
        db.createItinerary(new IAAItineraryData(0, 0, 0, itineraryId, 3, -1, -1, null));
        db.addDepartureFlightToItinerary(flight, itineraryId);
        return flight.getFlightId();
    }

    /** The stand-in's latest flight date, as dd.MM.yy. */
    private static String latestDateOnServer() throws ParseException {
        IAAGetLatestDateRequest request = IAAApplication.networkManager.getLatestDate(IAAGetLatestDateResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(request));
        // Parses the server's yyyy-MM-dd'T'HH:mm:ss value and formats it as dd.MM.yy, dropping the
        // time, as the board shows it.
        return new SimpleDateFormat("dd.MM.yy").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(request.getResponse().getResult()));
    }

    private static IAAItineraryData[] itinerariesOnServer() {
        IAAGetItinerariesRequest request = IAAApplication.networkManager.getItinerariesRequest(IAAItinerariesResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(request));
        // Returns the itineraries the server currently holds, so tests can check what removal or
        // creation left there.
        return request.getResponse().getResult();
    }
}
