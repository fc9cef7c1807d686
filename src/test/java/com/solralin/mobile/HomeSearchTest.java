/*
 * Drives the home screen and the flight search screen under Robolectric and checks the extras each
 * one hands to the next screen. Most tests start from openSearch, which stores the trip type in
 * the shared preferences before it builds the search screen with its launch extras. A date is
 * chosen through pickDate, which runs the picker screen that the search screen started and feeds
 * the picker's result back. Tests then end on waitForScreen, which passes over started intents for
 * other screens until the results screen's intent turns up. The three helpers are static and
 * package-visible.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.solralin.mobile.activities.IAADatePickerActivity;
import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.activities.IAASearchFlightsActivity;
import com.solralin.mobile.activities.IAASearchFlightsResultActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Home's trip types and the flight search screen. */
public class HomeSearchTest extends AppTest {

    @Test
    public void pickUpOpensArrivalSearchWithTheLatestDate() {
        signIn();
        IAAHomeActivity home = Robolectric.buildActivity(IAAHomeActivity.class).setup().get();
        // Tapping pick-up is expected to store trip type 2 and open the search screen with
        // direction A, as the assertions below check.
        home.findViewById(R.id.homePickupView).performClick();

        Intent search = waitForScreen(home, IAASearchFlightsActivity.class);
        assertEquals("A", search.getStringExtra("direction"));
        // Only the shape of latest_date is checked, a day at midnight written as
        // yyyy-MM-ddT00:00:00, because the actual day depends on when the test runs.
        assertTrue(search.getStringExtra("latest_date").matches("\\d{4}-\\d\\d-\\d\\dT00:00:00"));
        // The default of 0 in getInt makes a missing key fail the check instead of passing it.
        assertEquals(2, IAAApplication.sPref.getInt("itinerary_type_for_create", 0));
    }

    @Test
    public void originFromTheFilteredListAndADateOpenTheResults() {
        // The screen opens with direction D, but the results below are expected with direction A,
        // so choosing a destination changes the direction that is sent on.
        IAASearchFlightsActivity search = openSearch(3, "D");
        ListView locations = search.findViewById(R.id.locationsListView);
        // The unfiltered location list must hold five entries before any query is typed.
        waitFor(() -> locations.getCount() == 5);

        search.findViewById(R.id.destinationButton).performClick();
        search.findViewById(R.id.togleButtonBG).performClick();
        // Advances the main looper clock by one second, so that work the toggle posts with a delay
        // has run before the query is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("LON", false);
        // The query LON must narrow the list to a single row, which position 0 then selects, and
        // the results expect that row to resolve to LONDON.
        waitFor(() -> locations.getCount() == 1);
        locations.performItemClick(null, 0, 0);
        search.findViewById(R.id.flightDateEditText).performClick();
        pickDate(search, Calendar.getInstance());
        search.findViewById(R.id.searchButton).performClick();

        Intent results = waitForScreen(search, IAASearchFlightsResultActivity.class);
        assertEquals("LONDON", results.getStringExtra("destination"));
        assertEquals("A", results.getStringExtra("direction"));
        // The manual search sends the date as dd.MM.yyyy, so a day or month below ten keeps its
        // leading zero.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime()), results.getStringExtra("flight_date"));
    }

    @Test
    public void flightNumberAndDateOpenTheResults_aBlankNumberStaysOnEntry() {
        IAASearchFlightsActivity search = openSearch(3, "D");
        search.findViewById(R.id.flightNumberButton).performClick();
        EditText number = search.findViewById(R.id.flightNumberEditText);
        number.setText("  ");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A number of only spaces counts as blank, so after Done the date field stays hidden and
        // the screen does not move on.
        assertFalse(search.findViewById(R.id.flightDateLayout).isShown());

        number.setText("SK 315");
        // With a real number, Done reveals the date field, and the number together with direction
        // D is carried to the results.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        search.findViewById(R.id.flightDateEditText).performClick();
        pickDate(search, Calendar.getInstance());
        search.findViewById(R.id.searchButton).performClick();

        Intent results = waitForScreen(search, IAASearchFlightsResultActivity.class);
        assertEquals("SK 315", results.getStringExtra("flight_number"));
        assertEquals("D", results.getStringExtra("direction"));
    }

    @Test
    public void aNumberLeftWithBackIsNotSentWithTheDestination() {
        IAASearchFlightsActivity search = openSearch(3, "D");
        ListView locations = search.findViewById(R.id.locationsListView);
        waitFor(() -> locations.getCount() == 5);
        search.findViewById(R.id.flightNumberButton).performClick();
        ((EditText) search.findViewById(R.id.flightNumberEditText)).setText("SK 315");
        // Back is sent straight to onKeyDown while the number entry is open, and the typed number
        // must then be dropped, so the results get an empty flight_number.
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        search.findViewById(R.id.destinationButton).performClick();
        // Picks the first of the five unfiltered locations.
        locations.performItemClick(null, 0, 0);
        search.findViewById(R.id.flightDateEditText).performClick();
        pickDate(search, Calendar.getInstance());
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("", waitForScreen(search, IAASearchFlightsResultActivity.class).getStringExtra("flight_number"));
    }

    @Test
    public void datePickerRefusesAPastDate() {
        IAASearchFlightsActivity search = openSearch(3, "D");
        search.findViewById(R.id.flightDateEditText).performClick();
        // Builds the picker from the intent that the date field started, as pickDate does, but
        // never hands a result back to the search screen.
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        IAADatePickerActivity picker = Robolectric.buildActivity(IAADatePickerActivity.class, started.intent).setup().get();
        Calendar yesterday = Calendar.getInstance();
        // Calendar rolls DAY_OF_YEAR -1 across month and year boundaries, so this is always the
        // day before today.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        ((DatePicker) picker.findViewById(R.id.myDatePicker)).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.addButton).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The picker must show a dialog with the past-date message and stay open, instead of
        // finishing with a result.
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(picker.getString(R.string.past_date_message)));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void boardingPassScanGivesFlightNumberAndDate() {
        IAASearchFlightsActivity search = openSearch(3, "D");
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that answers the SCAN action in the default category with the
        // shadow package manager, so the scan intent sent by the button can be resolved.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, filter);

        search.findViewById(R.id.readBarcodeButton).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        Calendar today = Calendar.getInstance();
        // The scanned text carries today's day of the year as three zero-padded digits, so day 5
        // becomes 005 and day 45 becomes 045, and the parsed flight date is today.
        String pass = "M1DOE/JOHN EABC123 TLVLHRSK 0315 " + String.format("%03d", today.get(Calendar.DAY_OF_YEAR)) + "Y012A0001 100";
        shadowOf(search).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", pass).putExtra("SCAN_RESULT_FORMAT", "PDF_417"));

        Intent results = waitForScreen(search, IAASearchFlightsResultActivity.class);
        // The scanned number comes back as SK 315 with its leading zero dropped.
        assertEquals("SK 315", results.getStringExtra("flight_number"));
        // A scanned date comes out as dd.MM.yy with a two-digit year, unlike the dd.MM.yyyy of the
        // manual search.
        assertEquals(new SimpleDateFormat("dd.MM.yy").format(today.getTime()), results.getStringExtra("flight_date"));
    }

    /** The search screen as Home opens it, after the trip type was stored. */
    static IAASearchFlightsActivity openSearch(int itineraryType, String direction) {
        // commit writes synchronously, so the trip type is stored before setup creates the screen.
        IAAApplication.editor.putInt("itinerary_type_for_create", itineraryType).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAASearchFlightsActivity.class)
                .putExtra("latest_date", "").putExtra("flight_not_found", false).putExtra("direction", direction);
        return Robolectric.buildActivity(IAASearchFlightsActivity.class, intent).setup().get();
    }

    /** Runs the date picker that the screen just started, picks the day and hands its result back. */
    static void pickDate(Activity screen, Calendar day) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The next started intent is consumed here, so the test fails at once if the screen
        // started anything other than the picker.
        assertEquals(IAADatePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        IAADatePickerActivity picker = Robolectric.buildActivity(IAADatePickerActivity.class, started.intent).setup().get();
        ((DatePicker) picker.findViewById(R.id.myDatePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.addButton).performClick();
        // Replays the picker's result code and result intent into the screen through its shadow,
        // so the screen receives the picked date as an activity result.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The next started screen of that class, passing over others (popups) started before it. */
    static Intent waitForScreen(Activity activity, Class<?> screen) {
        Intent started;
        do {
            // Each pass consumes one started intent, and intents for other screens are dropped, so
            // later calls can no longer see them.
            started = waitForStarted(activity);
        } while (!started.getComponent().getClassName().equals(screen.getName()));
        return started;
    }
}
