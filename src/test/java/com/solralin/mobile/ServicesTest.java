/*
 * Drives the airport-services screens under Robolectric against the server field the tests share.
 * start launches an activity with int or string extras. row forces a list to lay out at 720x1280
 * so its row views exist. Each test then clicks views and checks the intent that click starts,
 * read through waitForStarted. The tests cover the home menu's mapping to service types and
 * category ids, category and business lists with their terminal tabs, details rows that dial or
 * open a site, the error path of the services list, and the airline search with its web page and
 * fallback card.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solralin.mobile.activities.IAAExternalServiceCategoriesActivity;
import com.solralin.mobile.activities.IAAExternalServiceDetailsActivity;
import com.solralin.mobile.activities.IAAExternalServicesActivity;
import com.solralin.mobile.activities.IAAExternalServicesAgenciesActivity;
import com.solralin.mobile.activities.IAAExternalServicesAirlinesActivity;
import com.solralin.mobile.activities.IAAExternalServicesBankActivity;
import com.solralin.mobile.activities.IAAExternalServicesLoungeActivity;
import com.solralin.mobile.activities.IAAExternalServicesRentalCarActivity;
import com.solralin.mobile.activities.IAAExternalServicesStoresActivity;
import com.solralin.mobile.activities.IAAExternalServicesTaxiActivity;
import com.solralin.mobile.activities.IAAExternalServicesTransportActivity;
import com.solralin.mobile.activities.IAAGroundCompanyActivity;
import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.common.IAAProgressDialog;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Airport services: business categories, their lists and details, and the airlines. */
public class ServicesTest extends AppTest {

    /**
     * Extras alternate key and value. Integer values are stored as they are, and every other value
     * is cast to String, so a boolean here throws ClassCastException. setup() takes the activity
     * through resume and its first layout before the instance is returned.
     */
    private static <T extends Activity> T start(Class<T> screen, Object... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the visible text of everything under the activity's decor view, using visibleTexts.
     */
    private static String texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The rows of the list as the list lays them out. */
    private static View row(ListView list, int position) {
        // A ListView creates row views only during layout, so measuring and laying it out at
        // exactly 720x1280 gives rows to fetch. The index is a child index: it matches the adapter
        // position only while the list is scrolled to the top, and it yields null past the last
        // laid-out row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position);
    }

    /**
     * This compares the component's full class name, so an implicit intent with no component fails
     * with NullPointerException rather than a mismatch.
     */
    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeStoresTheBusinessTypesAndTheMenuOpensCategoriesOrTheServicesList() {
        signIn();
        IAAHomeActivity home = start(IAAHomeActivity.class);
        IAADBManager db = new IAADBManager(home);
        // The wait holds until the business categories stored locally after home starts include
        // category 9.
        waitFor(() -> db.getBuissnessCategory(9) != null);

        // The first two store items both open the categories screen with type 1 and no category
        // id, which leaves the choice of category to that screen.
        home.findViewById(R.id.menuItemStores1).performClick();
        Intent stores = waitForStarted(home);
        assertStarted(IAAExternalServiceCategoriesActivity.class, stores);
        assertEquals(1, stores.getIntExtra("external_service_type", 0));
        assertFalse(stores.hasExtra("bc_category_id"));
        home.findViewById(R.id.menuItemStores2).performClick();
        assertStarted(IAAExternalServiceCategoriesActivity.class, waitForStarted(home));

        // These are parallel arrays: item i must start screens[i] with service type types[i] and
        // category id types[i] * 10. For example, the rental-car item starts its screen with type
        // 8 and category 80.
        int[] items = {R.id.menuItemStores3, R.id.menuItemInfo5, R.id.menuItemInfo3, R.id.menuItemTransportation7,
                R.id.menuItemTransportation4, R.id.menuItemTransportation5, R.id.menuItemInfo2};
        Class<?>[] screens = {IAAExternalServicesLoungeActivity.class, IAAExternalServicesBankActivity.class,
                IAAExternalServicesAgenciesActivity.class, IAAExternalServicesRentalCarActivity.class,
                IAAExternalServicesTransportActivity.class, IAAExternalServicesTaxiActivity.class, IAAExternalServicesAirlinesActivity.class};
        int[] types = {3, 7, 5, 8, 6, 9, 4};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            // waitForStarted is called once per click, so the intent checked is the one this item
            // started.
            Intent list = waitForStarted(home);
            assertStarted(screens[i], list);
            assertEquals(types[i], list.getIntExtra("external_service_type", 0));
            assertEquals(types[i] * 10, list.getIntExtra("bc_category_id", 0));
        }
    }

    @Test
    public void categoriesShowLogoAndNameAndATapOpensThatCategorysServices() {
        IAAExternalServiceCategoriesActivity categories = start(IAAExternalServiceCategoriesActivity.class, "external_service_type", 1);
        ListView list = categories.findViewById(R.id.categoriesListView);
        // Service type 1 yields two categories, and the wait holds until the adapter has both.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Laying out first makes both rows exist before their text and logo are read. Row 1 is the
        // second category.
        View dutyFree = row(list, 1);
        assertEquals("Fashion\nDuty free\n", visibleTexts(list));
        ImageView logo = dutyFree.findViewById(R.id.categoryLogoImageView);
        // The bitmap's width can only be read once the logo has been fetched, decoded and set on
        // the row's image view.
        assertEquals(16, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // Clicking the second row must pass that category's id, 12, with the service type
        // unchanged.
        list.performItemClick(dutyFree, 1, 0);
        Intent services = waitForStarted(categories);
        assertStarted(IAAExternalServicesActivity.class, services);
        assertEquals(1, services.getIntExtra("external_service_type", 0));
        assertEquals(12, services.getIntExtra("bc_category_id", 0));
    }

    @Test
    public void aSingleCategoryGoesStraightToItsServices() {
        // With type 2 a single category comes back, so the screen skips its list, starts the
        // services list for category 21 and finishes itself.
        IAAExternalServiceCategoriesActivity categories = start(IAAExternalServiceCategoriesActivity.class, "external_service_type", 2);
        Intent services = waitForStarted(categories);
        assertStarted(IAAExternalServicesActivity.class, services);
        assertEquals(21, services.getIntExtra("bc_category_id", 0));
        assertTrue(categories.isFinishing());
    }

    @Test
    public void servicesListShowsTheCategorysBusinessesByTerminalAndOpensDetails() {
        IAAExternalServicesStoresActivity stores = start(IAAExternalServicesStoresActivity.class,
                "external_service_type", 1, "bc_category_id", 11);
        ListView list = stores.findViewById(R.id.externalServiceListView);
        // The wait is on isShown, which needs the list and all its ancestors to be visible.
        waitFor(list::isShown);
        row(list, 0);
        assertTrue(visibleTexts(list), visibleTexts(list).contains("Blue Jeans") && visibleTexts(list).contains("Sky Fashion"));
        // Before any terminal is picked, the both-terminals tab is selected and both businesses
        // are listed.
        assertTrue(stores.findViewById(R.id.tabBothSelectedLayout).isShown());

        // Picking terminal 1 filters the list down to one business. The wait is on the adapter
        // count because the filtering can land after the click returns.
        stores.findViewById(R.id.tab1Layout).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0);
        assertFalse(visibleTexts(list).contains("Blue Jeans"));
        assertTrue(visibleTexts(list).contains("Sky Fashion"));
        assertTrue(stores.findViewById(R.id.tab1SelectedLayout).isShown());

        // The details intent carries the business id, the category and the terminal of the tab
        // that was selected, here 1.
        list.performItemClick(row(list, 0), 0, 0);
        Intent details = waitForStarted(stores);
        assertStarted(IAAExternalServiceDetailsActivity.class, details);
        assertEquals(102, details.getIntExtra("bc_buissness_id", 0));
        assertEquals(11, details.getIntExtra("bc_category_id", 0));
        assertEquals(1, details.getIntExtra("terminal", 0));
    }

    @Test
    public void theTerminalTabFollowsMyNearestFlight() {
        signIn();
        // Flight 5004 is fetched and stored as a departure in itinerary 1, so the screen has a
        // nearest flight to take its terminal from. assertTrue fails the test if the request does
        // not succeed.
        IAAGetFlightRequest flight = IAAApplication.networkManager.GetFlightByRecordNumber(5004, IAAFlightResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(flight));
        new IAADBManager(org.robolectric.RuntimeEnvironment.getApplication()).addDepartureFlightToItinerary(flight.getResponse().getResult(), 1);

        IAAExternalServicesStoresActivity stores = start(IAAExternalServicesStoresActivity.class,
                "external_service_type", 1, "bc_category_id", 11);
        ListView list = stores.findViewById(R.id.externalServiceListView);
        waitFor(list::isShown);
        // The terminal 3 tab is selected on start, and the list holds only the one business at
        // that terminal.
        assertTrue(stores.findViewById(R.id.tab3SelectedLayout).isShown());
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0);
        assertTrue(visibleTexts(list).contains("Blue Jeans"));
    }

    @Test
    public void anErrorReplyShowsTheErrorAndLeavesTheListOnScreenFromTheUiThread() {
        // Worker exceptions are gathered here and compared with an empty list once the error has
        // been shown.
        List<Throwable> workerFaults = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> workerFaults.add(e));
        // Replacing the API segment of the server URL makes this screen's requests get an error
        // reply instead of data.
        System.setProperty("iaa.server.url", server.serverUrl().replace("MobileApi", "NoApi"));
        try {
            IAAExternalServicesStoresActivity stores;
            ListView list;
            synchronized (server) { // the stand-in answers once the hidden list is laid out on screen
                stores = start(IAAExternalServicesStoresActivity.class, "external_service_type", 1, "bc_category_id", 11);
                list = stores.findViewById(R.id.externalServiceListView);
                // Idling the main looper for 100 ms runs pending layout while the reply is held
                // back, so the list must have a width and still be INVISIBLE.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                assertTrue(list.getWidth() > 0 && list.getVisibility() == View.INVISIBLE);
            }
            // Once the reply is released, an error dialog must appear and the list must become
            // VISIBLE, and no exception may have reached the worker handler.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && list.getVisibility() == View.VISIBLE);
            assertEquals("[]", workerFaults.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void detailsShowLogoNameAndRowsThatCallAndOpenTheSite() {
        IAAExternalServiceDetailsActivity details = start(IAAExternalServiceDetailsActivity.class,
                "external_service_type", 1, "bc_buissness_id", 101, "bc_category_id", 11, "terminal", 0);
        // The permission is granted before the taps below, which expect an ACTION_CALL intent.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ListView rows = details.findViewById(R.id.buissnessDetailsListView);
        // All four labelled fields of the business sit in one adapter row.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        View row = row(rows, 0);
        assertNotNull(((ImageView) details.findViewById(R.id.buissnessLogoImageView)).getDrawable());
        assertTrue(texts(details).contains("Blue Jeans"));
        assertEquals("Location\nDepartures hall, gate B\nOpening hours\n06:00-23:00\nPhone\n+972-3-555-1010\nWebsite\nhttps://jeans.example\n",
                visibleTexts(row));

        // The phone icon dials the row's number directly. The web icon starts a screen carrying
        // the URL under external_url and the value 8 under set_flight_status.
        row.findViewById(R.id.phoneImageView).performClick();
        Intent call = waitForStarted(details);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+972-3-555-1010", call.getDataString());
        row.findViewById(R.id.webImageView).performClick();
        Intent site = waitForStarted(details);
        assertEquals(8, site.getIntExtra("set_flight_status", 0));
        assertEquals("https://jeans.example", site.getStringExtra("external_url"));
    }

    @Test
    public void detailsOfABusinessTheServerNoLongerListsCloseTheSpinner() {
        // Business 999 is absent from the server's list for this category. The progress dialog
        // shown at start must close, and the screen must stay open rather than finish.
        IAAExternalServiceDetailsActivity details = start(IAAExternalServiceDetailsActivity.class,
                "external_service_type", 1, "bc_buissness_id", 999, "bc_category_id", 11, "terminal", 0);
        // The dialog is read right after start, before any reply arrives, so the latest dialog is
        // the spinner.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof IAAProgressDialog);
        waitFor(() -> !spinner.isShowing());
        assertFalse(details.isFinishing());
    }

    @Test
    public void airlinesAreSearchedAndATapOpensTheAirlinesPage() {
        IAAExternalServicesAirlinesActivity airlines = start(IAAExternalServicesAirlinesActivity.class,
                "external_service_type", 4, "bc_category_id", 40);
        ListView list = airlines.findViewById(R.id.externalServiceListView);
        // Type 4 loads three airlines, and the search box is shown alongside them.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(airlines.findViewById(R.id.searchView).isShown());

        ((SearchView) airlines.findViewById(R.id.searchView)).setQuery("azu", false);
        // The query filters the list without being submitted, because setQuery is called with
        // false, and the wait holds until one airline remains.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        Intent page = waitForStarted(airlines);
        assertStarted(IAAGroundCompanyActivity.class, page);
        // The intent carries the airline's id, 2, and the same intent is then used to build the
        // company screen.
        assertEquals(2, page.getIntExtra("air_company_id", 0));

        IAAGroundCompanyActivity company = Robolectric.buildActivity(IAAGroundCompanyActivity.class, page).setup().get();
        WebView web = company.findViewById(R.id.airlineWebview);
        // The page loaded is the airlines_url string resource with the airline's path segment
        // appended.
        assertEquals(company.getString(R.string.airlines_url) + "blue-azur", shadowOf(web).getLastLoadedUrl());
        // The test calls onPageFinished on the client the screen installed, and after that the web
        // view shows and the ground-company layout hides.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());
        assertFalse(company.findViewById(R.id.groundCompanyLayout).isShown());
    }

    @Test
    public void whenTheAirlinePageFailsTheGroundCompanyCardShowsTheAirlineAndItsRowsAct() {
        IAAGroundCompanyActivity company = start(IAAGroundCompanyActivity.class, "air_company_id", 1, "air_company_name", "Skyline Air");
        shadowOf(company.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        WebView web = company.findViewById(R.id.airlineWebview);
        // A main-frame error on the last loaded URL, with code -2 (WebViewClient's host-lookup
        // error), switches the screen to the ground-company card.
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame(shadowOf(web).getLastLoadedUrl()), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        waitFor(() -> company.findViewById(R.id.groundCompanyMainLayout).isShown());
        assertEquals("Skyline Air", ((TextView) company.findViewById(R.id.airCompanyTextView)).getText().toString());   // not the page's address form
        // The card must show the handling company's name, terminal, phone number, website and
        // email address.
        String card = texts(company);
        assertTrue(card, card.contains("Terminal Handling") && card.contains("Terminal 3") && card.contains("+972-3-555-2014")
                && card.contains("https://handling.example") && card.contains("th@handling.example"));

        // Each card row starts an intent. The operator row dials the number, the web row opens the
        // in-app page with external_url, and the email row starts an intent that wraps another
        // under EXTRA_INTENT, which carries the address in EXTRA_EMAIL.
        company.findViewById(R.id.operatorLayout).performClick();
        assertEquals("tel:+972-3-555-2014", waitForStarted(company).getDataString());
        company.findViewById(R.id.webLayout).performClick();
        assertEquals("https://handling.example", waitForStarted(company).getStringExtra("external_url"));
        company.findViewById(R.id.emailLayout).performClick();
        Intent mail = waitForStarted(company).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("th@handling.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * The request is a GET with no redirect or gesture, and it is marked main-frame so the error
     * is reported for the page rather than a subresource. Its headers are an empty mutable map.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }
}
