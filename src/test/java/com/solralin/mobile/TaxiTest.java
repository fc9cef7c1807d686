/*
 * Robolectric tests drive the taxi price screen through its intent extras, either passed directly
 * or taken from the intent that the route screen's taxi button starts. The screen is built, and
 * each test waits until the destination spinner has an adapter before it clicks anything. Tests
 * then click counts in the baggage and passenger rows and press calculate. They check the shown
 * price against a fresh request to IAAApplication.networkManager, a destination picked from the
 * spinner's popup, or the error toasts and the result handed back.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solralin.mobile.activities.IAATaxiPriceCalculateActivity;
import com.solralin.mobile.activities.IAATripRouteActivity;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.data.IAAGetTaxiCalculateResponseData;
import com.solralin.mobile.network.requests.IAAGetTaxiCalculateRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the taxi price - destinations, baggage and passengers, the price or the ride back. */
public class TaxiTest extends AppTest {

    /** The taxi screen with the extras the route screen sends, from the menu or not. */
    private static IAATaxiPriceCalculateActivity taxi(boolean fromMenu, String address) {
        return taxi(new Intent(RuntimeEnvironment.getApplication(), IAATaxiPriceCalculateActivity.class)
                .putExtra("from_menu", fromMenu).putExtra("address", address));
    }

    /** The taxi screen as the intent opens it, once its destinations are in. */
    private static IAATaxiPriceCalculateActivity taxi(Intent intent) {
        IAATaxiPriceCalculateActivity taxi = Robolectric.buildActivity(IAATaxiPriceCalculateActivity.class, intent).setup().get();
        // An AdapterView with no adapter returns null from getSelectedItem, so reading or picking
        // a destination before this point would fail.
        waitFor(() -> ((Spinner) taxi.findViewById(R.id.taxiCalculateAddressSpinner)).getAdapter() != null);
        return taxi;
    }

    /**
     * Each argument is a child index within its row, and it equals the count sent. For example,
     * pick(taxi, 1, 2, 2) matches the request strings "1", "2", "2" further down.
     */
    private static void pick(IAATaxiPriceCalculateActivity taxi, int baggage, int adults, int children) {
        ((ViewGroup) taxi.findViewById(R.id.taxiCalculateNumberOfBaggageLinearLayout)).getChildAt(baggage).performClick();
        ((ViewGroup) taxi.findViewById(R.id.taxiCalculatePassengersUpLinearLayout)).getChildAt(adults).performClick();
        ((ViewGroup) taxi.findViewById(R.id.taxiCalculatePassengersUnderLinearLayout)).getChildAt(children).performClick();
    }

    @Test
    public void fromTheMenuTheRouteScreensTaxiOptionShowsThePrice() {
        IAATripRouteActivity route = Robolectric.buildActivity(IAATripRouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IAATripRouteActivity.class).putExtra("direction", IAARouteDirection.TOWARD)
                        .putExtra("from_menu", true).putExtra("latlng", "31.7683,35.2137").putExtra("address", "Jerusalem")).setup().get();
        route.findViewById(R.id.tripRouteTaxiButton).performClick();
        // Robolectric records the started activity without launching it, so the recorded intent is
        // replayed into a new taxi screen.
        IAATaxiPriceCalculateActivity taxi = taxi(shadowOf(route).getNextStartedActivityForResult().intent);
        // The route screen sent "Jerusalem", and the spinner holds it upper-cased.
        assertEquals("JERUSALEM", ((Spinner) taxi.findViewById(R.id.taxiCalculateAddressSpinner)).getSelectedItem());
        pick(taxi, 1, 2, 2);
        taxi.findViewById(R.id.taxiCalculateButton).performClick();

        View results = taxi.findViewById(R.id.taxiCalculatorResultsLayout);
        waitFor(results::isShown);
        Calendar now = Calendar.getInstance();
        // The same destination, counts, date, hour and minute are sent here, so this independent
        // price should equal the one the screen shows.
        IAAGetTaxiCalculateRequest price = IAAApplication.networkManager.getTaxiCalculateRequest("JERUSALEM", "1", "2", "2",
                new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()), Integer.toString(now.get(Calendar.HOUR_OF_DAY)),
                Integer.toString(now.get(Calendar.MINUTE)), IAAGetTaxiCalculateResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(price));
        // The screen shows the float result through Float.toString, so a result of 150 reads
        // "150.0".
        assertEquals(Float.toString(price.getResponse().getResult()), ((TextView) taxi.findViewById(R.id.tripRouteTaxiPriceTextView)).getText().toString());
        assertFalse(taxi.findViewById(R.id.taxiCalculatorDetailsLayout).isShown());
        assertTrue(((TextView) taxi.findViewById(R.id.tripRouteTaxiDistanceTextView)).getText().toString().endsWith(" km"));
    }

    @Test
    public void fromAPlaceThatIsNoDestinationTheDestinationCanBePicked() {
        IAATaxiPriceCalculateActivity taxi = taxi(false, "Dizengoff Square, Tel Aviv-Yafo");
        Spinner destinations = taxi.findViewById(R.id.taxiCalculateAddressSpinner);
        // A positive height proves the spinner was laid out, not just flagged visible.
        assertTrue(destinations.isShown() && destinations.getHeight() > 0);

        destinations.performClick();
        // The spinner's items open in the application's latest list popup, and the pick is made
        // from that popup.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Position 3 is HAIFA, the same index setSelection(3) uses in the next test.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("HAIFA", destinations.getSelectedItem());
    }

    @Test
    public void aRideNeedsADestinationAndAtMostFivePassengers() {
        // An empty address leaves no destination chosen, so the destination error comes before the
        // count check.
        IAATaxiPriceCalculateActivity taxi = taxi(false, "");
        // Three adults plus three children make six, above five, which raises the count error once
        // a destination is set.
        pick(taxi, 0, 3, 3);
        taxi.findViewById(R.id.taxiCalculateButton).performClick();
        assertEquals(taxi.getText(R.string.trip_taxi_calculate_destination_error), ShadowToast.getTextOfLatestToast());

        ((Spinner) taxi.findViewById(R.id.taxiCalculateAddressSpinner)).setSelection(3);
        taxi.findViewById(R.id.taxiCalculateButton).performClick();
        assertEquals(taxi.getText(R.string.trip_taxi_calculate_count_error), ShadowToast.getTextOfLatestToast());

        // Three plus two makes five, which is accepted. A screen not opened from the menu finishes
        // with a result instead of showing a price.
        pick(taxi, 0, 3, 2);
        taxi.findViewById(R.id.taxiCalculateButton).performClick();
        waitFor(taxi::isFinishing);
        assertEquals(107, shadowOf(taxi).getResultCode());
        assertEquals("HAIFA", shadowOf(taxi).getResultIntent().getStringExtra("address"));
        // The children extra is stored as a CharSequence, so it is turned into a String before
        // comparing.
        assertEquals("2", shadowOf(taxi).getResultIntent().getCharSequenceExtra("children").toString());
    }
}
