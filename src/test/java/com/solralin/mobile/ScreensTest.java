/*
 * Smoke-tests the app's screens under Robolectric. storeMyFlight signs in and builds an itinerary
 * through the network manager and the local database. screen turns alternating key/value arguments
 * into launch intents, and everyScreenOpens drives each intent through the full activity
 * lifecycle. Between setup and teardown the test waits until over 300 ms have passed and no
 * request thread is left, and it idles the main looper on each check. Errors thrown during a
 * launch, and exceptions from other threads that reach the default handler, are collected, tagged
 * with the screen and its extras, and reported together in one assertion.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.solralin.mobile.activities.*;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.network.IAANetworkManager;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Every activity of the manifest opens as its caller starts it, and its first requests answer, without an error. */
public class ScreensTest extends AppTest {
    /**
     * Every place-related screen below gets this same enum constant, which screen stores as a
     * Serializable extra because it is not an Integer, Boolean or String.
     */
    private static final IAARouteDirection TOWARD = IAARouteDirection.TOWARD;
    /**
     * The label goes to the map, route and taxi screens, and the coordinates are two numbers
     * joined by a comma, in the form the "latlng" extra carries.
     */
    private static final String HERZL = "Herzl St 20, Tel Aviv-Yafo, Israel", HERZL_AT = "32.0636,34.7713";

    @Test
    public void everyScreenOpens() {
        // The itinerary is built once, before any screen starts, so every launch below sees a
        // signed-in user with flight record 5001 already stored.
        IAAItineraryData myItinerary = storeMyFlight();
        // Each entry pairs an activity with the extras its caller passes, as alternating keys and
        // values. An activity may appear twice with different extras, as the profile and
        // public-relations screens do. The search-result date is today's date formatted as
        // dd.MM.yy.
        List<Intent> screens = Arrays.asList(
                screen(IAAProfileActivity.class),
                screen(IAAProfileActivity.class, "from_menu", true),
                screen(IAAAgreeNotificationsActivity.class),
                screen(IAATermsOfUseActivity.class, "language", 1),
                screen(IAAAboutActivity.class),
                screen(IAAHomeActivity.class, "starting_screen", true),
                screen(IAASearchFlightsActivity.class, "latest_date", "", "flight_not_found", false, "direction", "D"),
                screen(IAASearchFlightsResultActivity.class, "flight_number", "", "destination", "LONDON", "direction", "D",
                        "flight_date", new java.text.SimpleDateFormat("dd.MM.yy").format(new java.util.Date())),
                screen(IAAFlightListActivity.class),
                screen(IAAFlightActivity.class, "flight_id", 9001, "flight_record_number", 5001, "direction", "D", "existing_flight", true, "from_menu", false),
                screen(IAADatePickerActivity.class, "check_date", true),
                screen(IAATimePickerActivity.class),
                screen(IAAFlightActionsActivity.class, "flight_id", 9001),
                screen(IAAConfirmBackFlightActivity.class),
                screen(IAATaskListActivity.class, "flight_id", 9001, "direction", "D", "new_task", true, "task_id", 0),
                screen(IAANewTaskActivity.class, "flight_id", 9001, "direction", "D", "new_task", true, "task_id", 0),
                screen(IAANotificationActivity.class, "com.solralin.mobile.d", 9001, "com.solralin.mobile.a", "2", "com.solralin.mobile.b", "Gate changed"),
                screen(IAAPopupActivity.class, "flight_number", "SK 315", "destination", "LONDON", "set_flight_status", 1),
                screen(IAASelectPlaceActivity.class, "flight_id", 0, "from_menu", true, "direction", TOWARD),
                screen(IAASearchGpsCurrentPlaceActivity.class, "flight_id", 9001, "direction", TOWARD, "from_menu", false),
                screen(IAASearchManualCurrentPlaceActivity.class, "flight_id", 9001, "direction", TOWARD, "from_menu", false),
                screen(IAACurrentPlaceListActivity.class, "search_location", "Herzl, Tel Aviv", "flight_id", 9001, "direction", TOWARD, "from_menu", false),
                screen(IAACurrentPlaceMapActivity.class, "address", HERZL, "latlng", HERZL_AT, "reference", "ref-herzl-tel-aviv",
                        "flight_id", 9001, "direction", TOWARD, "from_menu", false),
                screen(IAATripRouteActivity.class, "latlng", HERZL_AT, "address", HERZL, "flight_id", 9001, "direction", TOWARD, "from_menu", false),
                screen(IAATaxiPriceCalculateActivity.class, "from_menu", false, "address", HERZL, "distance", "12.3 km", "duration", "20 mins"),
                screen(IAAParkingActivity.class),
                screen(IAAMyParkingActivity.class),
                screen(IAAMyParkingBigImageActivity.class, "my_parking_img_path", ""),
                screen(IAAExternalServiceCategoriesActivity.class, "external_service_type", 1),
                screen(IAAExternalServicesActivity.class, "external_service_type", 1, "bc_category_id", 11),
                screen(IAAExternalServicesStoresActivity.class, "external_service_type", 1, "bc_category_id", 11),
                screen(IAAExternalServicesFoodsActivity.class, "external_service_type", 2, "bc_category_id", 21),
                screen(IAAExternalServicesLoungeActivity.class, "external_service_type", 3, "bc_category_id", 30),
                screen(IAAExternalServicesAirlinesActivity.class, "external_service_type", 4, "bc_category_id", 40),
                screen(IAAExternalServicesAgenciesActivity.class, "external_service_type", 5, "bc_category_id", 50),
                screen(IAAExternalServicesTransportActivity.class, "external_service_type", 6, "bc_category_id", 60),
                screen(IAAExternalServicesBankActivity.class, "external_service_type", 7, "bc_category_id", 70),
                screen(IAAExternalServicesRentalCarActivity.class, "external_service_type", 8, "bc_category_id", 80),
                screen(IAAExternalServicesTaxiActivity.class, "external_service_type", 9, "bc_category_id", 90),
                screen(IAAExternalServiceDetailsActivity.class, "external_service_type", 1, "bc_buissness_id", 101, "bc_category_id", 11, "terminal", 3),
                screen(IAAGroundCompanyActivity.class, "air_company_id", 1, "air_company_name", "Skyline Air"),
                screen(IAAExternalServiceInfoActivity.class, "info_type", 1),
                screen(IAAExternalServiceInfoCustomActivity.class, "info_type", 1),
                screen(IAAExternalServiceInfoVatActivity.class, "info_type", 2),
                screen(IAAExternalServiceInfoInternetActivity.class, "info_type", 3),
                screen(IAAExternalServiceInfoSecurityActivity.class, "info_type", 5),
                screen(IAAExternalServiceInfoShattlesActivity.class, "info_type", 10),
                screen(IAAPublicContactsActivity.class),
                screen(IAAPhonesActivity.class),
                screen(IAALostAndFoundActivity.class),
                screen(IAALostAndFoundActivityOld.class),
                screen(IAAPublicRelationsActivity.class, "public_contacts_type", 1),
                screen(IAAPublicRelationsActivity.class, "public_contacts_type", 2),
                screen(IAAMessageBoardActivity.class),
                screen(IAAMyFlightsActivity.class, "offline", false, "show_confirmation", false),
                screen(IAAMainActivity.class));

        // The list is synchronized because the uncaught handler can add to it from worker threads
        // while the main thread adds and rewrites entries.
        List<String> failures = Collections.synchronizedList(new ArrayList<>());
        // The previous handler is saved so the finally block can restore the process-wide handler
        // for whatever runs after this test.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // An exception that escapes any thread without its own handler is recorded instead of
        // ending the run, so a crash on a request thread becomes a failure of the screen under
        // test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add("worker thread: " + e));
        try {
            for (Intent intent : screens) {
                // The static field is reassigned before every launch, so a screen that replaces or
                // clears it cannot change what the next screen starts with.
                IAAApplication.selectedItinerary = myItinerary;
                // This marks where the current screen's failures begin, so the loop after the
                // launch prefixes only entries added from here on.
                int before = failures.size();
                try {
                    // The activity class is resolved by name from the intent's component, and
                    // setup() then runs create, start, post-create, resume and visible.
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                    // IAAMainActivity's start chain begins on a 200 ms timer
                    long opened = System.currentTimeMillis();
                    // The condition stays false until more than 300 ms have passed and then until
                    // requestsAnswered finds no request thread. Each evaluation also idles the
                    // main looper, which runs posted callbacks and delivers replies.
                    waitFor(() -> System.currentTimeMillis() - opened > 300 && requestsAnswered());
                    // The remaining lifecycle steps run onPause, onStop and onDestroy, and an
                    // exception from any of them is caught just like one from startup.
                    controller.pause().stop().destroy();
                } catch (Throwable e) {
                    // Throwable is caught, not just Exception, so that errors from one screen are
                    // recorded and the loop still moves on to the next screen.
                    failures.add(e.toString());
                }
                // Every entry added for this screen is rewritten with the screen's short class
                // name and its extras. An intent without extras prints null there.
                for (int i = before; i < failures.size(); i++)
                    failures.set(i, intent.getComponent().getShortClassName() + " " + intent.getExtras() + ": " + failures.get(i));
            }
        } finally {
            // The previous handler is restored even when a launch throws something the inner catch
            // did not take.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Comparing against the empty string, instead of asserting that the list is empty, makes
        // the failure message show each collected error on its own line.
        assertEquals("", String.join("\n", failures));
    }

    /**
     * Builds an explicit intent from alternating key/value arguments. An odd argument count throws
     * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a value that
     * is not Serializable throws ClassCastException in the last branch.
     */
    private static Intent screen(Class<? extends Activity> activity, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            // The explicit unboxing picks the primitive putExtra overloads. Passing the boxed
            // Integer or Boolean would resolve to putExtra(String, Serializable) instead.
            if (value instanceof Integer)
                intent.putExtra(key, (int) (Integer) value);
            else if (value instanceof Boolean)
                intent.putExtra(key, (boolean) (Boolean) value);
            else if (value instanceof String)
                intent.putExtra(key, (String) value);
            else
                intent.putExtra(key, (Serializable) value);
        }
        return intent;
    }

    /** No request is on its way (NGSNetworkManager's worker threads), before and after the looper has run. */
    private static boolean requestsAnswered() {
        // Request threads are checked on both sides of idling the main looper, because running
        // queued callbacks can start a new request. The result is true only when none ran before
        // and none runs after.
        return noRequestThread() && idle() && noRequestThread();
    }

    /**
     * This always returns true, which lets the looper idle sit inside the && chain in
     * requestsAnswered and run only when the first check has passed.
     */
    private static boolean idle() {
        ShadowLooper.idleMainLooper();
        return true;
    }

    /**
     * Scans the stack of every live thread, including the one running the test, for a frame whose
     * class name starts with the checked prefix. A thread not currently inside such a frame does
     * not count.
     */
    private static boolean noRequestThread() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith("com.evnovia.network.NGSNetworkManager"));
    }

    /**
     * The request is sent on the calling thread, so the parsed flight is in hand before
     * storeMyFlight writes it to the database.
     */
    private static IAAFlightData flight(int recordNumber) {
        IAAGetFlightRequest request = IAAApplication.networkManager.GetFlightByRecordNumber(recordNumber, IAAFlightResponseData.class);
        IAAApplication.networkManager.sendSync(request);
        return request.getResponse().getResult();
    }

    /** A signed-in user whose itinerary holds departure 5001, on the stand-in and in the database, as IAAFlightActivity stores it. */
    private static IAAItineraryData storeMyFlight() {
        // The remote itinerary comes before the local copy because the local row and the flight
        // link both need the id the server returns.
        signIn();
        IAANetworkManager net = IAAApplication.networkManager;
        // The value 3 is passed here and again to the local IAAItineraryData, so both copies carry
        // the same value.
        IAACreateItineraryRequest create = net.createItinerary(3, IAACreateItineraryResponseData.class);
        net.sendSync(create);
        // Everything after this keys on the server-assigned id: the departure flight, the local
        // itinerary row and the lookup that is returned.
        int id = create.getResponse().getResult();
        net.sendSync(net.AddDepartureFlight(id, 5001, IAAAddItineraryFlightResponseData.class));
        IAADBManager db = new IAADBManager(RuntimeEnvironment.getApplication());
        // The local row is written under the same id as the server itinerary before the flight is
        // attached to it.
        db.createItinerary(new IAAItineraryData(0, 0, 0, id, 3, -1, -1, null));
        db.addDepartureFlightToItinerary(flight(5001), id);
        // Reading the itinerary back from the database returns it as stored, with the departure
        // flight added by the previous line.
        return db.getItineraryData(id);
    }
}
