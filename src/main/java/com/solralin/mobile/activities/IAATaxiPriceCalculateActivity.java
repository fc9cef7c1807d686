/*
 * Lets the user choose a destination from a server-supplied list plus counts of baggage, adults
 * and children, then looks up the destination's coordinates and the driving distance and duration
 * from it to a fixed coordinate. onCreate reads optional preset values from the intent extras,
 * requests the destination list and builds three 0–5 pickers; each picker writes its choice into a
 * summary text view, and currentViewArray remembers the highlighted item per picker. The calculate
 * button validates the input and sends an address lookup request. Its callback fetches the
 * distance synchronously, then either requests a price and shows the trip details (from_menu set)
 * or returns the selections to the caller with result code 107. The price response fills in the
 * price and swaps the details layout for the results layout.
 */
package com.solralin.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAATravelMode;
import com.solralin.mobile.data.IAAGetTaxiCalculateResponseData;
import com.solralin.mobile.data.IAAGoogleMapDistanceResponceData;
import com.solralin.mobile.data.IAAGoogleMapPositionResponseData;
import com.solralin.mobile.data.IAAGoogleMapResultData;
import com.solralin.mobile.data.IAATaxiDestinationsResponseData;
import com.solralin.mobile.fonts.IAASpinnerAdapter;
import com.solralin.mobile.network.requests.IAAGetGoogleMapPositionRequest;
import com.solralin.mobile.network.requests.IAAGetTaxiCalculateRequest;
import com.solralin.mobile.network.requests.IAAGetTaxiDestinationsRequest;
import com.evnovia.network.requests.NGSHttpBaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This activity is for user to deal with choosing destinations for transportations
 */
public class IAATaxiPriceCalculateActivity extends IAABaseActivity implements IAAGetTaxiDestinationsRequest.IAAGetTaxiDestinationsRequestListener, IAAGetGoogleMapPositionRequest.IAAGetGoogleMapPositionRequestListener, IAAGetTaxiCalculateRequest.IAAGetTaxiCalculateRequestListener {

    public IAASpinnerAdapter destinationsAdapter;

    /**
     * Preset destination from the "address" extra; the destination callback upper-cases it to find
     * the spinner entry to preselect.
     */
    public String address;
    /**
     * true if the activity was opened from the menu; otherwise the results are returned to the caller
     */
    public boolean fromMenu;

    public ArrayList<String> scrollItems = new ArrayList<>();

    public ArrayAdapter<String> scrollAdapter;

    /**
     * One slot per picker, indexed by the position passed to fillHorizontalScroll (0 baggage, 1
     * adults, 2 children), holding the item view currently highlighted; null until that picker
     * gets its first pick, so the click listener knows whether there is an old highlight to clear.
     */
    public View[] currentViewArray = new View[]{null, null, null};

    /**
     * Summary views showing each picker's chosen count; their text is later parsed as integers and
     * sent in the price request or returned to the caller.
     */
    public TextView tripTaxiNumberOfBaggageIAATextView, tripTaxiNumberOfPassengersUpIAATextView, tripTaxiNumberOfPassengersUnderIAATextView;

    /**
     * Defaults used when no values arrive; replaced by the intent extras and by a successful
     * distance response, then shown in the results or returned to the caller.
     */
    public String distance = "0", duration = "";

    /**
     * Filled by the destination response with an empty first entry that stands for "no destination
     * chosen".
     */
    public Spinner taxiCalculateAddressSpinner;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_taxi_price_calculate;
    }

    @SuppressWarnings("all")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentBackgroundView(findViewById(R.id.transportationMainLayout));

        final HorizontalScrollView taxiCalculateNumberOfBaggageScrollView = (HorizontalScrollView) findViewById(R.id.taxiCalculateNumberOfBaggageScrollView);

        final LinearLayout taxiCalculateNumberOfBaggageLinearLayout = (LinearLayout) findViewById(R.id.taxiCalculateNumberOfBaggageLinearLayout);

        tripTaxiNumberOfBaggageIAATextView = (TextView) findViewById(R.id.tripTaxiNumberOfBaggageIAATextView);

        final HorizontalScrollView taxiCalculatePassengersUpScrollView = (HorizontalScrollView) findViewById(R.id.taxiCalculatePassengersUpScrollView);

        final LinearLayout taxiCalculatePassengersUpLinearLayout = (LinearLayout) findViewById(R.id.taxiCalculatePassengersUpLinearLayout);

        tripTaxiNumberOfPassengersUpIAATextView = (TextView) findViewById(R.id.tripTaxiNumberOfPassengersUpIAATextView);

        final HorizontalScrollView taxiCalculatePassengersUnderScrollView = (HorizontalScrollView) findViewById(R.id.taxiCalculatePassengersUnderScrollView);

        final LinearLayout taxiCalculatePassengersUnderLinearLayout = (LinearLayout) findViewById(R.id.taxiCalculatePassengersUnderLinearLayout);

        tripTaxiNumberOfPassengersUnderIAATextView = (TextView) findViewById(R.id.tripTaxiNumberOfPassengersUnderIAATextView);

        Button taxiCalculateButton = (Button) findViewById(R.id.taxiCalculateButton);

        taxiCalculateAddressSpinner = (Spinner) findViewById(R.id.taxiCalculateAddressSpinner);

        titleTextView.setText(getText(R.string.title_taxi_calculate));

        // Without extras the presets stay at "-1", address stays unset and no destination request
        // is sent.
        Bundle data = getIntent().getExtras();

        // "-1" matches none of the item indices 0–5, so fillHorizontalScroll preselects nothing
        // and the summary view keeps its layout text.
        String taxiCalculateNumberOfBaggageScrollViewValue = "-1";

        String taxiCalculatePassengersUpScrollViewValue = "-1";

        String taxiCalculatePassengersUnderScrollViewValue = "-1";

        if (data != null) {
            address = data.getString("address");
            taxiCalculateNumberOfBaggageScrollViewValue = data.getString("baggage");
            taxiCalculatePassengersUpScrollViewValue = data.getString("adults");
            taxiCalculatePassengersUnderScrollViewValue = data.getString("children");
            distance = data.getString("distance");
            duration = data.getString("duration");
            // getBoolean yields false when the key is absent, which selects the return-to-caller
            // path after the distance lookup.
            fromMenu = data.getBoolean("from_menu");
            // The progress dialog started here is stopped in the destination callback once the
            // spinner is filled.
            if (!connectionError) {
                //send request for information about transportations
                IAAGetTaxiDestinationsRequest request = IAAApplication.networkManager.getTaxiDestinationsRequest(IAATaxiDestinationsResponseData.class);
                request.setListener(this);
                startProgressDialog();
                IAAApplication.networkManager.sendAsync(request);
            }
        }

        // getString returns null for a missing key, which is mapped back to "-1"; the extras must
        // otherwise hold integer strings, or parseInt throws NumberFormatException.
        fillHorizontalScroll(taxiCalculateNumberOfBaggageScrollView, taxiCalculateNumberOfBaggageLinearLayout, 0, tripTaxiNumberOfBaggageIAATextView,
                Integer.parseInt(taxiCalculateNumberOfBaggageScrollViewValue == null ? "-1" : taxiCalculateNumberOfBaggageScrollViewValue));


        fillHorizontalScroll(taxiCalculatePassengersUpScrollView, taxiCalculatePassengersUpLinearLayout, 1, tripTaxiNumberOfPassengersUpIAATextView,
                Integer.parseInt(taxiCalculatePassengersUpScrollViewValue == null ? "-1" : taxiCalculatePassengersUpScrollViewValue));

        fillHorizontalScroll(taxiCalculatePassengersUnderScrollView, taxiCalculatePassengersUnderLinearLayout, 2, tripTaxiNumberOfPassengersUnderIAATextView,
                Integer.parseInt(taxiCalculatePassengersUnderScrollViewValue == null ? "-1" : taxiCalculatePassengersUnderScrollViewValue));

        // Tapping a summary view shows only its own picker; choosing an item in that picker hides
        // it again.
        tripTaxiNumberOfBaggageIAATextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                taxiCalculateNumberOfBaggageScrollView.setVisibility(View.VISIBLE);
                taxiCalculatePassengersUpScrollView.setVisibility(View.GONE);
                taxiCalculatePassengersUnderScrollView.setVisibility(View.GONE);
            }
        });

        tripTaxiNumberOfPassengersUpIAATextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                taxiCalculateNumberOfBaggageScrollView.setVisibility(View.GONE);
                taxiCalculatePassengersUpScrollView.setVisibility(View.VISIBLE);
                taxiCalculatePassengersUnderScrollView.setVisibility(View.GONE);
            }

        });

        tripTaxiNumberOfPassengersUnderIAATextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                taxiCalculateNumberOfBaggageScrollView.setVisibility(View.GONE);
                taxiCalculatePassengersUpScrollView.setVisibility(View.GONE);
                taxiCalculatePassengersUnderScrollView.setVisibility(View.VISIBLE);
            }

        });

        taxiCalculateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Index 0 is the empty entry added in the destination callback, so selecting it
                // means no destination was chosen.
                if (taxiCalculateAddressSpinner.getSelectedItem().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getText(R.string.trip_taxi_calculate_destination_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // The summary views hold digits 0–5 once a picker item has been chosen, written by
                // OnScrollItemClickListener.
                int taxiCalculatePassengersUpAmount = Integer.parseInt(tripTaxiNumberOfPassengersUpIAATextView.getText().toString());
                int taxiCalculatePassengersUnderAmount = Integer.parseInt(tripTaxiNumberOfPassengersUnderIAATextView.getText().toString());

                // Only people are counted, not baggage: 3 adults and 2 children (5) pass, 3 and 3
                // (6) are rejected.
                if (taxiCalculatePassengersUpAmount + taxiCalculatePassengersUnderAmount > 5) {
                    Toast.makeText(getApplicationContext(), getText(R.string.trip_taxi_calculate_count_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // The analytics event is logged only when runnigInProdEnv reports the production
                // environment.
                if (runnigInProdEnv()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.calculate_taxi_price_click).toString());
                    IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }

                // Local variable that shadows the address field; the field is left unchanged.
                String address = "";

                try {
                    // Joins the destination and the country string with a comma and URL-encodes
                    // the result, so spaces become '+'; UTF-8 is always supported in Java, and the
                    // catch falls back to an empty address.
                    address = URLEncoder.encode(taxiCalculateAddressSpinner.getSelectedItem().toString() + "," + getText(R.string.trip_address_country), "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    address = "";
                }

                // The response arrives in onResponseArrived(IAAGoogleMapPositionResponseData),
                // which ends this progress dialog.
                IAAGetGoogleMapPositionRequest googleMapAddressRequest = IAAApplication.networkManager.getGoogleMapAddressRequest(address, currentLanguage);
                googleMapAddressRequest.setListener(IAATaxiPriceCalculateActivity.this);
                startProgressDialog();
                IAAApplication.networkManager.sendAsync(googleMapAddressRequest);
            }
        });
    }

    /**
     * Fills the destination spinner from the server list and preselects the preset address.
     */
    @Override
    public void onResponseArrived(final IAATaxiDestinationsResponseData responseData) {
        // On an error the method returns without touching the spinner.
        if (responseArrivedWithError(responseData)) {
            return;
        }
        // Adapter and selection changes are posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                List<String> values = responseData.getResult();
                // Inserting the empty entry shifts every server item up by one index.
                values.add(0, "");

                ArrayAdapter<String> adapter = new IAASpinnerAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, values);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                taxiCalculateAddressSpinner.setAdapter(adapter);

                // The lookup uses the upper-cased preset, so an entry matches only if the list
                // stores it in upper case; indexOf gives -1 when nothing matches.
                int itemPosition = values.indexOf(address.toUpperCase());

                taxiCalculateAddressSpinner.setSelection(itemPosition);

                stopProgressDialog();
            }

        });
    }

    /**
     * Takes the first lookup result's coordinates and asks for the driving distance to a fixed
     * coordinate string; sendSync blocks this callback until that reply arrives.
     */
    @Override
    public void onResponseArrived(IAAGoogleMapPositionResponseData responseData) {
        if (responseData.getItemGoogleDataList().length > 0) {
            IAAGoogleMapResultData[] result = (IAAGoogleMapResultData[]) responseData.getItemGoogleDataList();
            if (result.length > 0) {
                IAAGoogleMapResultData resultObj = result[0];
                NGSHttpBaseRequest googleMapDistanceRequest = IAAApplication.networkManager.getGoogleMapDistanceRequest(resultObj.getLatLng(), "32.000179,34.870401",
                        IAATravelMode.DRIVING, currentLanguage);

                // If the request fails or returns no data, distance and duration keep their
                // earlier values: the intent extras, or "0" and "".
                if (IAAApplication.networkManager.sendSync(googleMapDistanceRequest)) {
                    IAAGoogleMapDistanceResponceData googleMapDistanceResponceData = (IAAGoogleMapDistanceResponceData) googleMapDistanceRequest.getResponse();
                    if (googleMapDistanceResponceData != null) {
                        distance = googleMapDistanceResponceData.getDistance();
                        duration = googleMapDistanceResponceData.getDuration();
                    }
                }
            }
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopProgressDialog();
                // Opened with from_menu: ask for a price and show the details here. Otherwise hand
                // the selections back to the caller under the same keys onCreate reads.
                if (fromMenu) {
                    showTaxiCalculationResults();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("address", taxiCalculateAddressSpinner.getSelectedItem().toString());
                    intent.putExtra("baggage", tripTaxiNumberOfBaggageIAATextView.getText());
                    intent.putExtra("adults", tripTaxiNumberOfPassengersUpIAATextView.getText());
                    intent.putExtra("children", tripTaxiNumberOfPassengersUnderIAATextView.getText());
                    intent.putExtra("distance", distance);
                    intent.putExtra("duration", duration);

                    // The caller must check for result code 107, not RESULT_OK, to receive these
                    // extras.
                    setResult(107, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Shows the price returned by the calculation request; Float.toString renders 12.5 as "12.5"
     * and 100 as "100.0".
     */
    @Override
    public void onResponseArrived(final IAAGetTaxiCalculateResponseData responseData) {

        if (responseArrivedWithError(responseData)) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                TextView taxiCalculatorResultsTextView = (TextView) findViewById(R.id.tripRouteTaxiPriceTextView);

                taxiCalculatorResultsTextView.setText(Float.toString(responseData.getResult()));

                stopProgressDialog();

                LinearLayout taxiCalculatorResultsLayout = (LinearLayout) findViewById(R.id.taxiCalculatorResultsLayout);

                LinearLayout taxiCalculatorDetailsLayout = (LinearLayout) findViewById(R.id.taxiCalculatorDetailsLayout);

                // Hides the input details and shows the results layout only after the price is
                // set.
                taxiCalculatorDetailsLayout.setVisibility(View.GONE);

                taxiCalculatorResultsLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
    }

    /**
     * When the activity returns to a caller, the check-in panel gets the
     * general_countdown_purple_bg background before the base class shows it.
     */
    @Override
    public void showCheckinPanelOnResume() {
        if (!fromMenu) {
            checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_purple_bg);
        }
        super.showCheckinPanelOnResume();
    }

    /**
     * fills the horizontal scroll with the items 0 to 5 and preselects the given one
     */
    private void fillHorizontalScroll(final HorizontalScrollView hScrollView, final ViewGroup hScrollLayout, int position, final TextView textView, int selectedItem) {
        // Creates six items with the values 0 to 5, each with its own listener bound to this
        // picker's slot in currentViewArray and its summary view.
        for (int i = 0; i < 6; i++) {
            // Each item is inflated with no parent, so addView gives it the container's default
            // layout params.
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final TextView scrollItemTextView = (TextView) layoutInflater.inflate(R.layout.trip_horizontal_scroll_item, null);
            hScrollLayout.addView(scrollItemTextView);

            scrollItemTextView.setText(Integer.toString(i));

            // 20 dp of horizontal padding converted to pixels, e.g. 40 px at density 2.0.
            scrollItemTextView.setPadding((int) (20 * getApplicationContext().getResources().getDisplayMetrics().density),
                    0, (int) (20 * getApplicationContext().getResources().getDisplayMetrics().density), 0);

            scrollItemTextView.setOnClickListener(new OnScrollItemClickListener(hScrollView, position, textView));
            // performClick runs the item's listener, so a preselected value is highlighted and
            // written into the summary view, and the picker is hidden.
            if (selectedItem == i) {
                scrollItemTextView.performClick();
            }
        }
    }

    /**
     * requests the price for the selected settings and shows the trip details to the user
     */
    public void showTaxiCalculationResults() {
        // Reads the values the user sees, so the price request uses the current selections.
        final String address = taxiCalculateAddressSpinner.getSelectedItem().toString();
        final String baggage = tripTaxiNumberOfBaggageIAATextView.getText().toString();
        final String adults = tripTaxiNumberOfPassengersUpIAATextView.getText().toString();
        final String children = tripTaxiNumberOfPassengersUnderIAATextView.getText().toString();

        // The date is sent as yyyy-MM-dd and the hour (0–23) and minute without zero padding, so
        // 09:05 is sent as "9" and "5".
        Date currentTime = new Date();
        DateFormat dt = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTime);
        String date = dt.format(calendar.getTime());
        String hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = Integer.toString(calendar.get(Calendar.MINUTE));

        // The progress dialog is stopped in the price callback.
        startProgressDialog();
        // Send request for price with selected settings
        IAAGetTaxiCalculateRequest request = IAAApplication.networkManager.getTaxiCalculateRequest(address, baggage, adults, children, date, hour, minutes, IAAGetTaxiCalculateResponseData.class);
        request.setListener(this);
        IAAApplication.networkManager.sendAsync(request);

        // The detail rows are shown and filled right away, while the price fills in later when its
        // response arrives.
        findViewById(R.id.tripRouteTaxiView).setVisibility(View.VISIBLE);

        findViewById(R.id.tripRouteTaxiPriceView).setVisibility(View.VISIBLE);

        findViewById(R.id.tripRouteTaxiBaggageView).setVisibility(View.VISIBLE);

        findViewById(R.id.tripRouteTaxiUpView).setVisibility(View.VISIBLE);

        findViewById(R.id.tripRouteTaxiUnderView).setVisibility(View.VISIBLE);

        TextView taxiCityTextView = (TextView) findViewById(R.id.tripRouteTaxiCityTextView);
        taxiCityTextView.setText(address);

        TextView taxiBaggageTextView = (TextView) findViewById(R.id.tripRouteTaxiBaggageTextView);

        taxiBaggageTextView.setText(baggage);

        TextView taxiUpTextView = (TextView) findViewById(R.id.tripRouteTaxiUpTextView);

        taxiUpTextView.setText(adults);

        TextView taxiUnderTextView = (TextView) findViewById(R.id.tripRouteTaxiUnderTextView);

        taxiUnderTextView.setText(children);

        TextView taxiDistanceTextView = (TextView) findViewById(R.id.tripRouteTaxiDistanceTextView);

        taxiDistanceTextView.setText(distance);

        TextView taxiTimeTextView = (TextView) findViewById(R.id.tripRouteTimeTextView);

        taxiTimeTextView.setText(duration);
    }

    /**
     * click listener for scroll item
     */
    public class OnScrollItemClickListener implements OnClickListener {

        public HorizontalScrollView scrollView;

        public int currentViewIndex;

        public TextView textView;

        public OnScrollItemClickListener(HorizontalScrollView hScrollView, int position, TextView textView) {
            this.scrollView = hScrollView;
            this.currentViewIndex = position;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            // Only the slot for this picker is touched, so choices in the other two pickers keep
            // their highlight.
            if (currentViewArray[currentViewIndex] != null) {
                currentViewArray[currentViewIndex].setBackgroundResource(R.color.transparent);

                // setBackgroundResource can replace the view's padding with the drawable's
                // padding, so the 20 dp padding is set again after each background change.
                currentViewArray[currentViewIndex].setPadding((int) (20 * getApplicationContext().getResources().getDisplayMetrics().density),
                        0, (int) (20 * getApplicationContext().getResources().getDisplayMetrics().density), 0);
            }
            currentViewArray[currentViewIndex] = v;
            currentViewArray[currentViewIndex].setBackgroundResource(R.drawable.general_time_reminder_cursor);

            currentViewArray[currentViewIndex].setPadding((int) (20 * getApplicationContext().getResources().getDisplayMetrics().density),
                    0, (int) (20 * getApplicationContext().getResources().getDisplayMetrics().density), 0);

            // The item's digit text becomes the summary value that the calculate button later
            // parses.
            textView.setText(((TextView) currentViewArray[currentViewIndex]).getText());

            scrollView.setVisibility(View.GONE);
        }

    }
}
