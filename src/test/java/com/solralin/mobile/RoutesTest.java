/*
 * Drives the trip screens under Robolectric: choosing the start point, GPS and typed-address
 * search, the result list, the map, the route, the taxi fare and the flight dashboard. Each test
 * starts a screen with the extras built by trip, acts on it, and checks the intent it starts, its
 * result code, or what IAADBManager stored. Screens are built one at a time, by hand, from the
 * intents the previous screen produced, and results go back with receiveResult. myDeparture and
 * saveRoute create a signed-in itinerary on the server and in the local database, and reload
 * IAAApplication.selectedItinerary after each change.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solralin.mobile.activities.IAACurrentPlaceListActivity;
import com.solralin.mobile.activities.IAACurrentPlaceMapActivity;
import com.solralin.mobile.activities.IAAFlightActionsActivity;
import com.solralin.mobile.activities.IAASearchGpsCurrentPlaceActivity;
import com.solralin.mobile.activities.IAASearchManualCurrentPlaceActivity;
import com.solralin.mobile.activities.IAASelectPlaceActivity;
import com.solralin.mobile.activities.IAATaxiPriceCalculateActivity;
import com.solralin.mobile.activities.IAATripRouteActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.common.IAARouteType;
import com.solralin.mobile.common.IAATravelMode;
import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAGoogleMapDistanceResponceData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAARouteData;
import com.solralin.mobile.data.IAARouteLocationData;
import com.solralin.mobile.network.requests.IAAAddDepartureFlightRequest;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAAGetGoogleMapDistanceRequest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Issue 11: getting to and from the airport - start point, GPS, address search, map and route. */
public class RoutesTest extends AppTest {

    /**
     * Full address with the country. It serves as the start of saved routes and as the map marker
     * title; HERZL_LATLNG gives its coordinates as the "lat,lng" string the app passes in the
     * latlng extra.
     */
    private static final String HERZL = "Herzl St 20, Tel Aviv-Yafo, Israel";
    private static final String HERZL_LATLNG = "32.0636,34.7713";
    /** as the app shows it: without the country */
    private static final String HERZL_SHOWN = "Herzl St 20, Tel Aviv-Yafo";

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Sets the component on the intent that is passed in, so the caller's extras are kept and
        // that intent is changed in place.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The extras the app sends along the trip screens. */
    private static Intent trip(IAARouteDirection direction, boolean fromMenu) {
        // Every trip intent carries flight_id 0. The direction is read back with
        // getSerializableExtra.
        return new Intent().putExtra("flight_id", 0).putExtra("direction", direction).putExtra("from_menu", fromMenu);
    }

    private static IAADBManager db() {
        // A new manager for each call, opened on the application context.
        return new IAADBManager(RuntimeEnvironment.getApplication());
    }

    /** A signed-in user's itinerary with departure 5001, made as IAAFlightActivity makes it, and selected. */
    private static IAAFlightData myDeparture() {
        // Type 3 by default; see the overload for what the type changes on the dashboard.
        return myDeparture(3);
    }

    /** Of the type: 1 and 2 show both ways on the dashboard, 3 only its flight's. */
    private static IAAFlightData myDeparture(int type) {
        // Creates the itinerary, adds departure 5001 and fetches that flight, all synchronously.
        // The id returned by the add request becomes the flight's id, so the dashboard can be
        // opened with it.
        signIn();
        IAACreateItineraryRequest create = IAAApplication.networkManager.createItinerary(type, IAACreateItineraryResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(create));
        int itineraryId = create.getResponse().getResult();
        IAAAddDepartureFlightRequest add = IAAApplication.networkManager.AddDepartureFlight(itineraryId, 5001, IAAAddItineraryFlightResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(add));
        IAAGetFlightRequest get = IAAApplication.networkManager.GetFlightByRecordNumber(5001, IAAFlightResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(get));
        IAAFlightData flight = get.getResponse().getResult();
        flight.setFlightId(add.getResponse().getResult());
        // Stores the same itinerary locally, attaches the fetched flight, then reloads it as the
        // selected itinerary.
        db().createItinerary(new IAAItineraryData(0, 0, 0, itineraryId, type, -1, -1, null));
        db().addDepartureFlightToItinerary(flight, itineraryId);
        IAAApplication.selectedItinerary = db().getItineraryData(itineraryId);
        return flight;
    }

    /** A route of the selected itinerary stored as the route screen stores it. */
    private static void saveRoute(IAARouteDirection direction, String address) {
        // The start always uses HERZL_LATLNG, whatever the address, so a test can change the
        // stored address without changing the coordinates. The end is the airport, and the
        // distance and duration are fixed strings.
        db().addUpdateRoute(new IAARouteData(-1, direction, IAARouteType.PRIVATE, "9.1 km", "9 mins",
                new IAARouteLocationData(-1, address, HERZL_LATLNG), new IAARouteLocationData(-1, "Airport", "32.000179,34.870401"),
                null, null, 0, null), IAAApplication.selectedItinerary.getItineraryId());
        // Reloaded because the selected itinerary was read before this route was added.
        IAAApplication.selectedItinerary = db().getItineraryData(IAAApplication.selectedItinerary.getItineraryId());
    }

    private static String drivingDistance(String from) {
        // Asks for the driving distance to the airport coordinates that saveRoute also uses, so
        // the tests compare the screen against the service's own answer instead of a fixed number.
        IAAGetGoogleMapDistanceRequest request = IAAApplication.networkManager.getGoogleMapDistanceRequest(from, "32.000179,34.870401", IAATravelMode.DRIVING, "en");
        assertTrue(IAAApplication.networkManager.sendSync(request));
        return ((IAAGoogleMapDistanceResponceData) request.getResponse()).getDistance();
    }

    private static GoogleMap map(IAACurrentPlaceMapActivity screen) {
        // getMapAsync delivers the map through a callback, so a one-element array carries it out
        // of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static void grantLocation() {
        // Grants fine and coarse location; tests that skip this call run the screens without
        // location permission.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theMenuStartPointOffersGpsOrTypedAddress() {
        IAASelectPlaceActivity select = start(IAASelectPlaceActivity.class, trip(IAARouteDirection.TOWARD, true));
        // Opened from the menu, the screen hides the button that copies a saved route.
        assertEquals(View.GONE, select.findViewById(R.id.tripGetStartPointButton).getVisibility());

        select.findViewById(R.id.tripSearchButton).performClick();
        Intent gps = waitForStarted(select);
        assertEquals(IAASearchGpsCurrentPlaceActivity.class.getName(), gps.getComponent().getClassName());
        // The GPS screen gets the same direction and from_menu extras it was opened with.
        assertEquals(IAARouteDirection.TOWARD, gps.getSerializableExtra("direction"));
        assertTrue(gps.getBooleanExtra("from_menu", false));

        select.findViewById(R.id.tripManualSearchButton).performClick();
        assertEquals(IAASearchManualCurrentPlaceActivity.class.getName(), waitForStarted(select).getComponent().getClassName());
    }

    @Test
    public void theWayBackCopiesTheSavedOutboundRoute() {
        // Only a TOWARD route exists. The copy must add a BACKWARD route with the same start
        // address and duration, and must keep the outbound route.
        myDeparture();
        saveRoute(IAARouteDirection.TOWARD, HERZL);
        IAASelectPlaceActivity select = start(IAASelectPlaceActivity.class, trip(IAARouteDirection.BACKWARD, false));

        select.findViewById(R.id.tripGetStartPointButton).performClick();

        Intent route = waitForStarted(select);
        assertEquals(IAATripRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(IAARouteDirection.BACKWARD, route.getSerializableExtra("direction"));
        IAARouteData back = db().getRoute(IAARouteDirection.BACKWARD, IAAApplication.selectedItinerary.getItineraryId());
        assertEquals(HERZL, back.getRouteStartLocation().getAddress());
        assertEquals("9 mins", back.getRouteDuration());
        assertEquals(HERZL, db().getRoute(IAARouteDirection.TOWARD, IAAApplication.selectedItinerary.getItineraryId())
                .getRouteStartLocation().getAddress());
    }

    /** GPS on its own is enough for a fix. */
    @Test
    public void aGpsFixIsLookedUpWithTheNetworkProviderOff() {
        // With the network provider off, the fix comes from GPS and still reaches the map intent
        // as latlng.
        Intent map = waitForStarted(gpsScreenWithFix(false));
        assertEquals("32.1624,34.8447", map.getStringExtra("latlng"));
    }

    /** The GPS search screen with GPS on, the network provider on or off, and a fix from the last provider on. */
    private IAASearchGpsCurrentPlaceActivity gpsScreenWithFix(boolean networkOn) {
        grantLocation();
        // Built without setup so that the providers and the fix are in place before the screen's
        // create and resume run.
        ActivityController<IAASearchGpsCurrentPlaceActivity> screen = Robolectric.buildActivity(IAASearchGpsCurrentPlaceActivity.class,
                trip(IAARouteDirection.TOWARD, true).setClass(RuntimeEnvironment.getApplication(), IAASearchGpsCurrentPlaceActivity.class));
        LocationManager locations = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkOn);
        // The fix is attributed to the network provider when it is on, and to GPS otherwise.
        Location fix = new Location(networkOn ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.1624);
        fix.setLongitude(34.8447);
        shadowOf(locations).simulateLocation(fix);
        return screen.setup().get();
    }

    @Test
    public void aGpsFixIsLookedUpAndShownOnTheMap() {
        IAASearchGpsCurrentPlaceActivity gps = gpsScreenWithFix(true);

        Intent map = waitForStarted(gps);
        assertEquals(IAACurrentPlaceMapActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates are looked up to the address Herzliya, which the map intent carries
        // along with latlng.
        assertEquals("Herzliya", map.getStringExtra("address"));
        assertEquals("32.1624,34.8447", map.getStringExtra("latlng"));

        // The back button on the GPS screen leads to the typed-address search.
        gps.findViewById(R.id.tripGpsBackButton).performClick();
        assertEquals(IAASearchManualCurrentPlaceActivity.class.getName(), waitForStarted(gps).getComponent().getClassName());
    }

    @Test
    public void aTypedAddressListsPlacesWithTheirDrivingDistance() {
        myDeparture();
        // Picking a new place must delete this older outbound route, so getRoute returns null at
        // the end.
        saveRoute(IAARouteDirection.TOWARD, "Old place");
        IAASearchManualCurrentPlaceActivity manual = start(IAASearchManualCurrentPlaceActivity.class, trip(IAARouteDirection.TOWARD, false));
        ((TextView) manual.findViewById(R.id.tripSearchLocationEditText)).setText("Herzl, Tel Aviv");
        manual.findViewById(R.id.tripManualSearchButton).performClick();
        Intent search = waitForStarted(manual);
        assertEquals("Herzl, Tel Aviv", search.getStringExtra("search_location"));

        // Built from the intent the manual search started, so search_location holds the typed
        // text.
        IAACurrentPlaceListActivity list = start(IAACurrentPlaceListActivity.class, search);
        ListView results = list.findViewById(R.id.resultCurrentPlaceListView);
        waitFor(() -> results.getAdapter().getCount() > 1);
        String shown = visibleTexts(results);
        // A row shows the address without the country and a line break, and the driving distance
        // appears in the same list.
        assertTrue(shown, shown.contains(HERZL_SHOWN + "\n"));
        assertTrue(shown, shown.contains(drivingDistance(HERZL_LATLNG)));

        // Picks the first result.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent map = waitForStarted(list);
        assertEquals(IAACurrentPlaceMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(HERZL_SHOWN, map.getStringExtra("address"));
        assertNull(db().getRoute(IAARouteDirection.TOWARD, IAAApplication.selectedItinerary.getItineraryId()));
    }

    @Test
    public void anEmptyAddressFindsNothingAndBackToSearchReturns101() {
        IAACurrentPlaceListActivity list = start(IAACurrentPlaceListActivity.class,
                trip(IAARouteDirection.TOWARD, true).putExtra("search_location", ""));
        // the stand-in finds nothing for the country alone, and the Android Geocoder fallback nothing either
        long replied = System.currentTimeMillis() + 3000;
        // A fixed three-second wait, because no result appears that could be waited for.
        waitFor(() -> System.currentTimeMillis() > replied);
        ListView results = list.findViewById(R.id.resultCurrentPlaceListView);
        // When nothing is found, the list still has exactly one row.
        assertEquals(1, results.getAdapter().getCount());

        list.findViewById(R.id.tripBackToSearchButton).performClick();
        assertTrue(list.isFinishing());
        // "Back to search" finishes the list with result code 101.
        assertEquals(101, shadowOf(list).getResultCode());
    }

    @Test
    public void theMapShowsThePlaceAndContinuesToTheRoute() {
        grantLocation();
        IAACurrentPlaceMapActivity screen = start(IAACurrentPlaceMapActivity.class,
                trip(IAARouteDirection.TOWARD, true).putExtra("address", HERZL).putExtra("latlng", HERZL_LATLNG));
        // With latlng given, the map shows exactly one marker, titled with the full address.
        List<MarkerOptions> markers = map(screen).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(HERZL, markers.get(0).getTitle());
        assertEquals(32.0636, markers.get(0).getPosition().latitude, 1e-4);

        screen.findViewById(R.id.tripContinueButton).performClick();
        Intent route = waitForStarted(screen);
        assertEquals(IAATripRouteActivity.class.getName(), route.getComponent().getClassName());
        // Continue passes the same coordinates and the full address on to the route screen.
        assertEquals(HERZL_LATLNG, route.getStringExtra("latlng"));
        assertEquals(HERZL, route.getStringExtra("address"));
    }

    @Test
    public void aPlaceByReferenceIsLookedUpForTheMap() {
        grantLocation();
        IAACurrentPlaceMapActivity screen = start(IAACurrentPlaceMapActivity.class,
                trip(IAARouteDirection.TOWARD, true).putExtra("address", "Dizengoff").putExtra("reference", "ref-dizengoff"));
        GoogleMap map = map(screen);
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(32.0778, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals("Dizengoff Square, Tel Aviv-Yafo", map.getMarkers().get(0).getTitle());
    }

    @Test
    public void withoutLocationPermissionTheMapStillShowsThePlaceAndLooksUpAReference() {
        // No grantLocation here. The marker from latlng and the lookup by reference must both work
        // without location permission.
        IAACurrentPlaceMapActivity screen = start(IAACurrentPlaceMapActivity.class,
                trip(IAARouteDirection.TOWARD, true).putExtra("address", HERZL).putExtra("latlng", HERZL_LATLNG));
        assertEquals(1, map(screen).getMarkers().size());
        assertEquals(HERZL, map(screen).getMarkers().get(0).getTitle());

        GoogleMap map = map(start(IAACurrentPlaceMapActivity.class,
                trip(IAARouteDirection.TOWARD, true).putExtra("address", "Dizengoff").putExtra("reference", "ref-dizengoff")));
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals("Dizengoff Square, Tel Aviv-Yafo", map.getMarkers().get(0).getTitle());
    }

    @Test
    public void theMapPassesTheRouteScreensResultsUp() {
        grantLocation();
        // The map finishes with the same result code its route screen returns, including 0.
        for (int code : new int[] {100, 101, 0}) {
            IAACurrentPlaceMapActivity screen = start(IAACurrentPlaceMapActivity.class,
                    trip(IAARouteDirection.TOWARD, true).putExtra("address", HERZL).putExtra("latlng", HERZL_LATLNG));
            screen.findViewById(R.id.tripContinueButton).performClick();
            // Only the started intent is used; receiveResult hands the code back as if the route
            // screen had finished.
            ShadowActivity.IntentForResult route = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(route.intent, code, null);
            assertTrue(screen.isFinishing());
            assertEquals(code, shadowOf(screen).getResultCode());
        }
    }


    /** The route screen for a new place, as the map screen's "continue" opens it. */
    private static IAATripRouteActivity routeFromHerzl(boolean fromMenu) {
        // Opens the route screen for a new place, with coordinates and the address without the
        // country.
        return start(IAATripRouteActivity.class, trip(IAARouteDirection.TOWARD, fromMenu)
                .putExtra("latlng", HERZL_LATLNG).putExtra("address", HERZL_SHOWN));
    }

    /** Picks the count's item (0-5) in the taxi screen's scroll of that count. */
    private static void pick(Activity taxi, int scrollLayoutId, int count) {
        ((ViewGroup) taxi.findViewById(scrollLayoutId)).getChildAt(count).performClick();
    }

    @Test
    public void byCarTheCarParksAreOfferedAndNavigationLeadsToTheChosenOne() {
        // By car, three car parks are listed, and save stays disabled until one is picked.
        IAATripRouteActivity route = routeFromHerzl(true);
        ListView parks = route.findViewById(R.id.tripRouteListView);
        waitFor(() -> parks.getAdapter().getCount() == 3);
        assertTrue(visibleTexts(parks).contains("Short-term parking Terminal 3"));
        assertTrue(text(route, R.id.tripRouteSummaryTextView).contains(drivingDistance(HERZL_LATLNG)));
        assertFalse(route.findViewById(R.id.tripSaveRouteButton).isEnabled());

        parks.performItemClick(parks.getChildAt(1), 1, 1);
        route.findViewById(R.id.tripNavigationButton).performClick();

        Intent navigation = waitForStarted(route);
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // Navigation opens a geo: view intent at the park in row 1, not at the start address.
        assertEquals("geo:32.0071,34.8821", navigation.getDataString());
        assertTrue(route.findViewById(R.id.tripSaveRouteButton).isEnabled());
    }

    @Test
    public void aRecycledCarParkRowShowsItsFreePlacesAndSecondPrice() {
        IAATripRouteActivity route = routeFromHerzl(true);
        ListView parks = route.findViewById(R.id.tripRouteListView);
        waitFor(() -> parks.getAdapter().getCount() == 3);

        // the full car park's row handed back for the first car park, then the one-price car park's
        View row = parks.getAdapter().getView(0, parks.getAdapter().getView(2, null, parks), parks);
        // Row 0 is built over the full car park's recycled row and must show the free-places title
        // and count again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tripPrivateFreeTitleTextView).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tripPrivateFreeTextView).getVisibility());
        // Row 0 is built over the one-price car park's row and must show the second price again.
        row = parks.getAdapter().getView(0, parks.getAdapter().getView(1, null, parks), parks);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tripPrivateExtPriceTextView).getVisibility());
    }

    @Test
    public void byPublicTransportTheDirectionsShowAsATimeline() {
        IAATripRouteActivity route = routeFromHerzl(true);
        // Switching to public transport lists three steps and enables saving at once.
        route.findViewById(R.id.tripRoutePublicButton).performClick();
        ListView steps = route.findViewById(R.id.tripPublicRouteListView);
        waitFor(() -> steps.getAdapter().getCount() == 3);

        String shown = visibleTexts(steps);
        assertTrue(shown, shown.contains("Walk to Tel Aviv HaHagana Station"));
        assertTrue(shown, shown.contains("Train from Tel Aviv HaHagana Station\n"));
        assertTrue(shown, shown.contains("arrives at Airport Train Station"));
        // The timeline starts from the address without the country.
        assertTrue(shown, shown.contains("From: " + HERZL_SHOWN));
        assertTrue(route.findViewById(R.id.tripSaveRouteButton).isEnabled());
    }

    @Test
    public void aTaxiRideIsSavedAndShowsOnTheFlightDashboard() {
        IAAFlightData flight = myDeparture();
        IAATripRouteActivity route = routeFromHerzl(false);
        route.findViewById(R.id.tripRouteTaxiButton).performClick();
        // Taxi opens the fare screen for a result, with request code 107.
        ShadowActivity.IntentForResult calculate = shadowOf(route).getNextStartedActivityForResult();
        assertEquals(IAATaxiPriceCalculateActivity.class.getName(), calculate.intent.getComponent().getClassName());
        assertEquals(107, calculate.requestCode);

        // Built from the route screen's own intent, so the fare screen gets the same extras.
        IAATaxiPriceCalculateActivity taxi = start(IAATaxiPriceCalculateActivity.class, calculate.intent);
        Spinner destinations = taxi.findViewById(R.id.taxiCalculateAddressSpinner);
        // The destination spinner has no adapter until its data arrives.
        waitFor(() -> destinations.getAdapter() != null);
        destinations.setSelection(1);
        // The scroll indexes equal the counts: 2 bags, 3 passengers up, 1 under. Only the city and
        // the 3 are checked below.
        pick(taxi, R.id.taxiCalculateNumberOfBaggageLinearLayout, 2);
        pick(taxi, R.id.taxiCalculatePassengersUpLinearLayout, 3);
        pick(taxi, R.id.taxiCalculatePassengersUnderLinearLayout, 1);
        taxi.findViewById(R.id.taxiCalculateButton).performClick();
        waitFor(taxi::isFinishing);
        // The fare screen finishes with 107, the same code as the request.
        assertEquals(107, shadowOf(taxi).getResultCode());

        // Hands the fare result to the route screen as if the fare screen had returned.
        shadowOf(route).receiveResult(calculate.intent, 107, shadowOf(taxi).getResultIntent());
        assertEquals("TEL AVIV", text(route, R.id.tripRouteTaxiCityTextView));
        assertEquals("3", text(route, R.id.tripRouteTaxiUpTextView));
        // Taken from the fare result, so the dashboard's remaining-time text can be compared with
        // it.
        String duration = shadowOf(taxi).getResultIntent().getStringExtra("duration");
        route.findViewById(R.id.tripSaveRouteButton).performClick();
        // Saving finishes the route screen with 100.
        assertEquals(100, shadowOf(route).getResultCode());

        // Opened with the id the server gave when the flight was added, so the dashboard finds the
        // saved route.
        IAAFlightActionsActivity dashboard = start(IAAFlightActionsActivity.class, new Intent().putExtra("flight_id", flight.getFlightId()));
        View panel = dashboard.findViewById(R.id.routeTowardDetailsLayout);
        assertTrue(panel.isShown());
        assertEquals(HERZL_SHOWN, text(dashboard, R.id.routeTowardAddressTextView));
        assertEquals(route.getText(R.string.trip_public_route_iaa).toString(), text(dashboard, R.id.routeTowardDestinationTextView));
        assertEquals(duration, text(dashboard, R.id.routeTowardRemainTimeTextView));
        // The icon is compared by the resource id it was made from.
        assertEquals(R.drawable.taxi_dashbord, shadowOf(((ImageView) dashboard.findViewById(R.id.routeTowardIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theWayBackRightAfterSavingTheWayThereOffersTheCopy() {
        // Type 1 shows both directions on the dashboard, so the way-back panel can be clicked.
        IAAFlightData flight = myDeparture(1);
        IAAFlightActionsActivity dashboard = start(IAAFlightActionsActivity.class, new Intent().putExtra("flight_id", flight.getFlightId()));
        IAATripRouteActivity route = routeFromHerzl(false);
        ListView parks = route.findViewById(R.id.tripRouteListView);
        waitFor(() -> parks.getAdapter().getCount() == 3);
        parks.performItemClick(parks.getChildAt(0), 0, 0);
        route.findViewById(R.id.tripSaveRouteButton).performClick();

        dashboard.findViewById(R.id.routeBackwardLayout).performClick();
        // The dashboard was built before the route was saved. The select screen it opens must
        // still see the new route and offer the copy.
        IAASelectPlaceActivity select = start(IAASelectPlaceActivity.class, waitForStarted(dashboard));
        View copy = select.findViewById(R.id.tripGetStartPointButton);
        assertTrue(copy.isShown());
        copy.performClick();
        assertEquals(IAATripRouteActivity.class.getName(), waitForStarted(select).getComponent().getClassName());
    }

    @Test
    public void aSavedPublicRouteComesBackOnTheRouteScreen() {
        myDeparture();
        IAATripRouteActivity route = routeFromHerzl(false);
        route.findViewById(R.id.tripRoutePublicButton).performClick();
        waitFor(() -> ((ListView) route.findViewById(R.id.tripPublicRouteListView)).getAdapter().getCount() == 3);
        // The summary is read before saving, to be compared with the one the reopened screen
        // shows.
        String summary = text(route, R.id.tripRouteSummaryTextView);
        route.findViewById(R.id.tripSaveRouteButton).performClick();

        // Without latlng or address, the route screen reopens the saved route: start text, public
        // layout, three steps and the same summary.
        IAATripRouteActivity saved = start(IAATripRouteActivity.class, trip(IAARouteDirection.TOWARD, false));
        assertEquals(HERZL_SHOWN, text(saved, R.id.tripSearchCurrentPlaceTextView));
        assertTrue(saved.findViewById(R.id.tripRoutePublicLayout).isShown());
        assertEquals(3, ((ListView) saved.findViewById(R.id.tripPublicRouteListView)).getAdapter().getCount());
        assertEquals(summary, text(saved, R.id.tripRouteSummaryTextView));
    }

    @Test
    public void theSearchScreensCloseTheChainWhenTheRouteIsSaved() {
        IAASelectPlaceActivity select = start(IAASelectPlaceActivity.class, trip(IAARouteDirection.TOWARD, true));
        select.findViewById(R.id.tripManualSearchButton).performClick();
        IAASearchManualCurrentPlaceActivity manual = start(IAASearchManualCurrentPlaceActivity.class, trip(IAARouteDirection.TOWARD, true));
        manual.findViewById(R.id.tripManualSearchButton).performClick();
        // Haifa is searched so there are results to pick; the list then starts the map for a
        // result.
        IAACurrentPlaceListActivity list = start(IAACurrentPlaceListActivity.class, trip(IAARouteDirection.TOWARD, true).putExtra("search_location", "Haifa"));
        ListView results = list.findViewById(R.id.resultCurrentPlaceListView);
        waitFor(() -> results.getAdapter().getCount() > 1);
        results.performItemClick(results.getChildAt(0), 0, 0);

        for (Activity screen : new Activity[] {select, manual, list}) {
            // Each search screen that gets 100 from the screen it started finishes and passes 100
            // up, so saving a route closes the whole chain.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 100, null);
            assertTrue(screen.isFinishing());
            assertEquals(100, shadowOf(screen).getResultCode());
        }
    }
}
