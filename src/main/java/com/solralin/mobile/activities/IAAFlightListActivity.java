/*
 * Runs one screen with three tabs: a departures list, an arrivals list and a flight search form.
 * Each list tab installs a fresh adapter and sends an asynchronous request through
 * IAAApplication.networkManager, showing a progress dialog first. The replies arrive through the
 * onResponseArrived overloads, which switch to the UI thread to fill the adapter, the OMS
 * autocomplete or the latest-date labels, and then stop the dialog. The shared state is the
 * direction field ("D" or "A") and screenMode: the tab setters write both, the toggle animation
 * flips direction, and the search request, row clicks and refreshCurrentScreen read them. Tapping
 * a row saves its record number and direction, then either opens the flight screen from
 * dbManager's stored flight or first fetches the flight from the server.
 */
package com.solralin.mobile.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAAFlightListAdapter;
import com.solralin.mobile.common.IAAFilterTextWatcher;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightListItemData;
import com.solralin.mobile.data.IAAFlightListResponseData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAGetLatestDateResponseData;
import com.solralin.mobile.data.IAALocationData;
import com.solralin.mobile.data.IAALocationsListResponseData;
import com.solralin.mobile.data.IAASearchFlightListResponseData;
import com.solralin.mobile.fonts.IAAAutoCompleteTextView;
import com.solralin.mobile.fonts.IAAEditText;
import com.solralin.mobile.fonts.IAATextView;
import com.solralin.mobile.network.requests.IAAGetFlightListRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAAGetLatestDateRequest;
import com.solralin.mobile.network.requests.IAAGetLocationsListRequest;
import com.solralin.mobile.network.requests.IAASearchFlightsRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This class represents the flights list page: departures, arrivals and flight search
 *
 */

public class IAAFlightListActivity extends IAABaseActivity implements IAAGetFlightListRequest.IAAGetFlightListRequestListener, IAAGetLocationsListRequest.IAAGetLocationsListRequestListener, IAASearchFlightsRequest.IaaSearchFlightsTableRequestListener, IAAGetLatestDateRequest.IAAGetLatestDateRequestListener {

    /**
     * Screen modes record which tab is showing. refreshCurrentScreen reloads the list of the tab
     * shown; SCREEN_MODE_SEARCH also changes onResume and refreshParentActivityAfterNetworkError.
     */
    private static final int SCREEN_MODE_DEPARTURE = 1;
    private static final int SCREEN_MODE_ARRIVAL = 2;
    private static final int SCREEN_MODE_SEARCH = 3;
    /**
     * Request codes sent to the date picker and matched again in onActivityResult.
     */
    private static final int DATE_PICKER_1_REQUEST_CODE = 104;
    private static final int DATE_PICKER_2_REQUEST_CODE = 105;

    /**
     * Shared by all three tabs; its adapter is replaced by each tab setter and by the search
     * button.
     */
    private ListView flightsListView;
    /**
     * The adapter currently on flightsListView; response handlers fill whichever instance is
     * current when they run.
     */
    private IAAFlightListAdapter flightListAdapter;
    /**
     * Wraps the list; it is visible whenever a list or search results show, and hidden while the
     * search form is open.
     */
    private LinearLayout flightListTable;
    private ScrollView searchLayout;
    private ImageView departuresImageButton;
    private ImageView arrivalsImageButton;
    private ImageView searchImageButton;
    /**
     * Set on a row click and read by openFlightDetails, and read again by
     * onResponseArrived(IAAFlightResponseData) if the flight had to be fetched.
     */
    private String selectedFlightDirection;
    /**
     * Record number of the tapped row; it keeps its value until the next row click.
     */
    private int selectedflightRecordNumber;
    /**
     * Either "D" or "A". The two list setters write it, onAnimationEnd flips it, and
     * getSearchResult sends it as the search direction; any value other than "A" is treated as
     * departure.
     */
    private String direction;
    /**
     * Stays null until the first locations response; afterwards it holds the location names in
     * server order.
     */
    private String[] locations;
    /**
     * The static knobs at the two ends of the direction toggle; only one of them is left visible
     * once an animation ends.
     */
    private ImageView arrivalTogleButton;
    private ImageView departureTogleButton;
    private ImageView omsButtonBG;
    /**
     * The date that goes with the OMS field; filled only by the picker under
     * DATE_PICKER_1_REQUEST_CODE.
     */
    private EditText flightDateEditTextView;
    /**
     * The date that goes with the flight number; filled only by the picker under
     * DATE_PICKER_2_REQUEST_CODE.
     */
    private EditText flightDate2EditTextView;
    private IAAEditText flightNumberEditText;
    private IAAAutoCompleteTextView omsEditText;
    private TextView omsTextView;
    private TextView flightNumbertitleTextView;
    /**
     * The knob that slides during the toggle animation; it is hidden whenever no animation runs.
     */
    private ImageView directionTogleButton;
    /**
     * Shown in place of searchButtonDis; every handler here sets the two to opposite visibilities,
     * so only one shows at a time.
     */
    private Button searchButton;
    private Button searchButtonDis;
    private ImageView iconArrivalImageView;
    private ImageView iconDepartureImageView;
    /**
     * Read once in onCreate from the shared preferences, with 3 as the default. Both 1 and 3 open
     * departures, and 2 arrivals; refreshCurrentScreen then follows the current tab.
     */
    private int itineraryTypeForCreate;
    /**
     * Starts as departure; only the tab clicks and the type-2 branch of onCreate change it.
     */
    private int screenMode = SCREEN_MODE_DEPARTURE;

    /**
     * returns result to the search according to the user input information send to server
     */
    private void getSearchResult() {
        String flightNumber = flightNumberEditText.getText().toString();
        String dataInput;
        // A non-empty flight number selects the second date field, which goes with it; otherwise
        // the date next to the OMS field is used.
        if (flightNumber != null && !flightNumber.isEmpty()) {
            dataInput = flightDate2EditTextView.getText().toString();
        } else {
            dataInput = flightDateEditTextView.getText().toString();
        }
        String oms = omsEditText.getText().toString();
        Calendar cal = Calendar.getInstance();
        // The date text is parsed as dd.MM.yy and written again as dd.MM.yyyy, e.g. "05.03.24"
        // becomes "05.03.2024".
        DateFormat formatter = new SimpleDateFormat("dd.MM.yy");
        DateFormat formatter2 = new SimpleDateFormat("dd.MM.yyyy");
        String dateTimeAfterFormat = "";
        try {
            Date currentDate = formatter.parse(dataInput);
            dateTimeAfterFormat = formatter2.format(currentDate);
        } catch (ParseException ex) {
            // An empty or unparsable date falls back to today's date, so the search is still sent.
            dateTimeAfterFormat = formatter2.format(cal.getTime());
        }
        //send request to server
        IAASearchFlightsRequest request = IAAApplication.networkManager.searchFlightsRequest(direction, 0, 1000, dateTimeAfterFormat, dateTimeAfterFormat, flightNumber, oms, IAASearchFlightListResponseData.class);
        request.setListener(this);
        // onResponseArrived(IAASearchFlightListResponseData) stops this dialog after it fills the
        // list.
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(request);
    }

    /**
     * opens the detail information of a particular flight.
     */
    private void openFlightDetails() {
        // For a record dbManager already holds, the flight screen opens at once with
        // existing_flight true. flight_id is added only when getFlightByRecordNumber returns a
        // flight.
        if (dbManager.isMyFlightRecordNumber(selectedflightRecordNumber)) { //if in my flights
            Intent myIntent = new Intent(getApplicationContext(), IAAFlightActivity.class);
            IAAFlightData myFlight = dbManager.getFlightByRecordNumber(selectedflightRecordNumber);
            if (myFlight != null) {
                myIntent.putExtra("flight_id", myFlight.getFlightId());
            }

            myIntent.putExtra("flight_record_number", selectedflightRecordNumber);
            myIntent.putExtra("direction", selectedFlightDirection);
            myIntent.putExtra("existing_flight", true);
            startAnimatedActivity(myIntent);
        } else {
            //get from server
            IAAGetFlightRequest request = IAAApplication.networkManager.GetFlightByRecordNumber(selectedflightRecordNumber, IAAFlightResponseData.class);
            request.setListener(this);
            startProgressDialog();
            IAAApplication.networkManager.sendAsync(request);
        }
    }

    /**
     * this method requests the latest flight data date from the server.
     */
    private void setLatestFlightDate()
    {
        // Unlike the other requests, this one starts no progress dialog; its handler only shows or
        // hides the date labels.
        IAAGetLatestDateRequest request = IAAApplication.networkManager.getLatestDate(IAAGetLatestDateResponseData.class);
        request.setListener(this);
        IAAApplication.networkManager.sendAsync(request);
    }

    /**
     * Get the OMS locations from server and fill it into Locations array
     */
    public void getLocations() {
        // The reply handler fills locations and the autocomplete adapter, then stops this dialog.
        IAAGetLocationsListRequest request = IAAApplication.networkManager.getLocationsListRequest(0, 1000, IAALocationsListResponseData.class);
        request.setListener(this);
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(request);
    }

    /**
     * Goes through the search locations list and check if the OMS that was chosen by the user exists in the list
     *
     * @param oms a String that represent the OMS that was chosen by the user
     * @return true - if the OMS exists in the list, false - otherwise
     */
    public boolean inLocationsList(String oms) {
        // The match is exact and case-sensitive. While locations is still null, before the first
        // response, every value gives false.
        boolean retVal = false;
        if (locations != null) {
            for (String s : locations) {
                if (s.equals(oms)) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * this method handles the moving of the toggle button in the search section.
     * This button has 2 states - one when it is in departure position and the other being arrivals position
     * When the user changes status change happens
     */
    public void moveTogleButton() {
        // get arrivalButton Loc
        int arrivalLocation[] = new int[2];
        arrivalTogleButton.getLocationOnScreen(arrivalLocation);
        // get departureButton Loc
        int departureLocation[] = new int[2];
        departureTogleButton.getLocationOnScreen(departureLocation);
        // This is the horizontal distance between the two static knobs on screen; e.g. with the
        // arrival knob at x=100 and the departure knob at x=300, moveWidth is 200.
        int moveWidth = departureLocation[0] - arrivalLocation[0];
        ObjectAnimator move;
        // direction still holds the old side here, because it is flipped only in onAnimationEnd.
        if (direction.equals("D")) //if departure
        {
            // On the departure side the knob slides from the arrival button's left edge plus
            // moveWidth (e.g. left+200) back to that left edge. The arrival branch runs the same
            // path in reverse.
            move = ObjectAnimator.ofFloat(directionTogleButton, "x", arrivalTogleButton.getLeft() + moveWidth, arrivalTogleButton.getLeft());
        }
        else //arrival
        {
            move = ObjectAnimator.ofFloat(directionTogleButton, "x", arrivalTogleButton.getLeft(), arrivalTogleButton.getLeft() + moveWidth);
        }
        move.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(move);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The background and flight-number title change to the new side as the slide
                // starts: leaving departure sets the incoming background and flight_number_org,
                // the same ones setArrivalFlightsList uses.
                if (direction.equals("D")) //if departure
                {
                    generalLayout.setBackgroundResource(R.drawable.backgrounds_incoming_flight_bg);
                    flightNumbertitleTextView.setText(getText(R.string.flight_number_org));
                } else //arrival
                {
                    generalLayout.setBackgroundResource(R.drawable.backgrounds_outbound_flight_bg);
                    flightNumbertitleTextView.setText(getText(R.string.flight_number_dest));
                }
                // During the slide only the moving knob shows; both static knobs are hidden.
                directionTogleButton.setVisibility(View.VISIBLE);
                departureTogleButton.setVisibility(View.INVISIBLE);
                arrivalTogleButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Flips direction, sets the OMS label to origin or destination, shows the static
                // knob of the new side and dims the other side's icon to 0.7 alpha.
                if (direction.equals("D")) //set direction
                {
                    direction = "A";
                    omsTextView.setText(getResources().getString(R.string.origin));
                    arrivalTogleButton.setVisibility(View.VISIBLE);
                    departureTogleButton.setVisibility(View.INVISIBLE);
                    setAlpha(iconDepartureImageView, 0.7f);
                    setAlpha(iconArrivalImageView, 1F);
                } else {
                    direction = "D";
                    omsTextView.setText(getResources().getString(R.string.destination));
                    arrivalTogleButton.setVisibility(View.INVISIBLE);
                    departureTogleButton.setVisibility(View.VISIBLE);
                    setAlpha(iconArrivalImageView, 0.7f);
                    setAlpha(iconDepartureImageView, 1f);
                }
                // Hides the moving knob again, leaving only the static knob made visible just
                // above.
                directionTogleButton.setVisibility(View.INVISIBLE);
                directionTogleButton.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * when a news screen is opened and now we return to this screen, this method handles the results for different capabilities
     *
     * @param requestCode - which capability
     * @param resultCode  - code of result
     * @param data        - the data that was returned
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without extras, leaves the fields and buttons unchanged.
        if(resultCode != RESULT_OK || data == null || data.getExtras() == null)
            return;
        switch (requestCode) {
            case DATE_PICKER_1_REQUEST_CODE: //DatePickerActivity for destination search
                // The cast assumes the picker returns a String under flight_date; an empty string
                // sets the field but does not enable search.
                String fromDate = (String) data.getExtras().get("flight_date");
                // For language id 2 the date text is aligned to the right and centered vertically.
                if(selectedLanguageId == 2) // Hebrew
                {
                    flightDateEditTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                flightDateEditTextView.setText(fromDate);

                // Search is enabled only when OMS is filled too. Nothing here disables it; other
                // listeners and refreshSearchDetails do that.
                if (!fromDate.isEmpty() && !omsEditText.getText().toString().trim().isEmpty()) {
                    searchButton.setVisibility(View.VISIBLE);
                    searchButtonDis.setVisibility(View.GONE);
                }
                break;
            case DATE_PICKER_2_REQUEST_CODE: //DatePickerActivity for flight number
                String flightDate = (String) data.getExtras().get("flight_date");
                if(selectedLanguageId == 2) // Hebrew
                {
                    flightDate2EditTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                flightDate2EditTextView.setText(flightDate);

                // The same rule for the flight-number pair: search is enabled only when the number
                // is also filled.
                if (!flightDate.isEmpty() && !flightNumberEditText.getText().toString().trim().isEmpty()) {
                    searchButton.setVisibility(View.VISIBLE);
                    searchButtonDis.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentBackgroundView(findViewById(R.id.mainListLayout));
        // Defaults to 3 when the preference was never stored; the switch at the end of this method
        // uses the value.
        itineraryTypeForCreate = IAAApplication.sPref.getInt("itinerary_type_for_create", 3);
        titleTextView.setText(getText(R.string.title_flights_list));
        iconArrivalImageView = (ImageView) findViewById(R.id.iconArrivalImageView);
        iconDepartureImageView = (ImageView) findViewById(R.id.iconDepartureImageView);
        departuresImageButton = (ImageView) findViewById(R.id.departuresImageButton);
        arrivalsImageButton = (ImageView) findViewById(R.id.arrivalsImageButton);
        searchImageButton = (ImageView) findViewById(R.id.searchImageButton);
        searchButton = (Button) findViewById(R.id.searchButton);
        searchButtonDis = (Button) findViewById(R.id.searchButtonDis);
        flightsListView = (ListView) findViewById(R.id.flightsListView);
        // A transparent selector removes the row highlight on press.
        flightsListView.setSelector(getResources().getDrawable(R.color.transparent));

        arrivalTogleButton = (ImageView) findViewById(R.id.arrivalTogleButton);
        departureTogleButton = (ImageView) findViewById(R.id.departureTogleButton);
        omsButtonBG = (ImageView) findViewById(R.id.togleButtonBG);
        directionTogleButton = (ImageView) findViewById(R.id.directionTogleButton);
        flightNumbertitleTextView = (TextView) findViewById(R.id.flightNumbertitleTextView);
        omsTextView = (TextView) findViewById(R.id.destinationTextView);
        // The whole toggle background takes the tap; each tap starts moveTogleButton, which flips
        // direction when the slide ends.
        omsButtonBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTogleButton();
            }
        });

        flightListTable = (LinearLayout) findViewById(R.id.flightListTable);
        searchLayout = (ScrollView) findViewById(R.id.searchLayout);
        //init the search layout
        searchLayout.setVisibility(View.GONE);

        // A tab tap reloads its list from the server. screenMode is set after the setter, which
        // does not change it.
        departuresImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics events are sent only when runnigInProdEnv returns true; the same check
                // guards every logEvent call here.
                if (runnigInProdEnv()) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.departures).toString());
                    IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }
                disableKeyboard();
                setDeparturesFlightsList();
                screenMode = SCREEN_MODE_DEPARTURE;
            }
        });
        arrivalsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (runnigInProdEnv()) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.arrivals).toString());
                    IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }
                disableKeyboard();
                setArrivalFlightsList();
                screenMode = SCREEN_MODE_ARRIVAL;
            }
        });
        searchImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnigInProdEnv()) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.flight_search).toString());
                    IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }
                // Search mode keeps direction from the last list tab, so the form opens on the
                // same side the list was showing.
                screenMode = SCREEN_MODE_SEARCH;
                departuresImageButton.setImageResource(R.drawable.buttons_departures_tab_idle);
                arrivalsImageButton.setImageResource(R.drawable.buttons_arrivals_tab_idle);
                searchImageButton.setImageResource(R.drawable.buttons_search_tab_selected);
                flightListTable.setVisibility(View.GONE);

                // When connectionError is set, only the tab images change and the form stays
                // hidden, as it does in refreshParentActivityAfterNetworkError.
                if (connectionError) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    // Each entry to this tab reloads the locations and clears the form through
                    // refreshSearchDetails, so earlier input is lost.
                    getLocations(); //refresh the locations list
                    searchLayout.setVisibility(View.VISIBLE);
                    refreshSearchDetails();
                    //set direction to screen
                    if (direction.equals("A")) //arrival
                    {
                        omsTextView.setText(getResources().getString(R.string.origin));
                        arrivalTogleButton.setVisibility(View.VISIBLE);
                        departureTogleButton.setVisibility(View.INVISIBLE);
                        setAlpha(iconDepartureImageView, 0.7f);
                        setAlpha(iconArrivalImageView, 1F);
                    } else {
                        omsTextView.setText(getResources().getString(R.string.destination));
                        departureTogleButton.setVisibility(View.VISIBLE);
                        arrivalTogleButton.setVisibility(View.INVISIBLE);
                        setAlpha(iconArrivalImageView, 0.7f);
                        setAlpha(iconDepartureImageView, 1f);
                    }
                    directionTogleButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        omsEditText = (IAAAutoCompleteTextView) findViewById(R.id.destinationEditText);
        omsEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Only language id 2 gets the extra IAAFilterTextWatcher on this field.
        if(selectedLanguageId == 2) // Hebrew
        {
            IAAFilterTextWatcher myWatcher = new IAAFilterTextWatcher(this, R.id.destinationEditText, false);
            omsEditText.addTextChangedListener(myWatcher);
        }
        omsEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));

        omsEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down this field becomes currentEditText and focusable by touch.
                // Returning false lets the view go on handling the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    currentEditText = omsEditText;
                    omsEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        omsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // On Done the keyboard closes, and text that does not match a name in locations is
                // cleared, so only a listed name can be searched.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    disableKeyboard();
                    if (!inLocationsList(omsEditText.getText().toString())) {
                        omsEditText.setText("");
                        // Clearing the OMS disables search only if the flight-number pair is also
                        // incomplete, because a full number pair is a valid search on its own.
                        if (flightDate2EditTextView.getText().toString().trim().isEmpty() || flightNumberEditText.getText().toString().trim().isEmpty()) {
                            searchButton.setVisibility(View.GONE);
                            searchButtonDis.setVisibility(View.VISIBLE);
                        }
                    }
                    // The scroll to the top is posted, so it runs after this editor event has been
                    // handled.
                    searchLayout.post(new Runnable() {
                        public void run() {
                            searchLayout.smoothScrollTo(0, 0);
                        }
                    });
                    handled = true;
                }
                return handled;
            }
        });

        // Choosing a suggestion enables search only if the date that goes with OMS is already
        // filled.
        omsEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                disableKeyboard();
                if (!flightDateEditTextView.getText().toString().trim().isEmpty()) {
                    searchButton.setVisibility(View.VISIBLE);
                    searchButtonDis.setVisibility(View.GONE);
                }
            }
        });

        // Runs whenever focus is gained or lost, because hasFocus is never checked.
        omsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((IAAAutoCompleteTextView) v).performValidation();
            }
        });

        flightDateEditTextView = (EditText) findViewById(R.id.flightDateEditTextView);
        flightDateEditTextView.setHintTextColor(getResources().getColor(R.color.T2_purple));
        // This date can be set only through the picker; the result comes back in onActivityResult
        // under DATE_PICKER_1_REQUEST_CODE.
        flightDateEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplicationContext(), IAADatePickerActivity.class);
                startAnimatedActivityForResult(myIntent, DATE_PICKER_1_REQUEST_CODE);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_nothing);
            }
        });

        flightDate2EditTextView = (EditText) findViewById(R.id.flightDate2EditTextView);
        flightDate2EditTextView.setHintTextColor(getResources().getColor(R.color.T2_purple));
        // The same as the first date, but the result comes back under DATE_PICKER_2_REQUEST_CODE
        // for the flight-number pair.
        flightDate2EditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplicationContext(), IAADatePickerActivity.class);
                startAnimatedActivityForResult(myIntent, DATE_PICKER_2_REQUEST_CODE);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_nothing);
            }
        });

        flightNumberEditText = (IAAEditText) findViewById(R.id.flightNumberEditText);
        flightNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        flightNumberEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));

        // Both typefaces are loaded once here; the text watcher below captures them for language
        // id 2.
        Typeface myHebTypeface = Typeface.createFromAsset(getAssets(), "OS Aran_400FFC.otf");
        Typeface myEngTypeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed_Regular.ttf");

        if(selectedLanguageId == 2) // Hebrew
        {
            flightNumberEditText.setTextSize(21);
            flightNumberEditText.setTypeface(myHebTypeface);
            IAAFilterTextWatcher myWatcher = new IAAFilterTextWatcher(this, R.id.flightNumberEditText, false);
            flightNumberEditText.addTextChangedListener(myWatcher);
        }

        // Hides the hint while there is text and restores it when the field is emptied. For
        // language id 2 the font also changes: size 21 with myHebTypeface when empty, and 19 with
        // myEngTypeface once something is typed.
        flightNumberEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (flightNumberEditText.getText().length() == 0) {
                    flightNumberEditText.setHint(getText(R.string.search_flight_number_hint));
                } else if(flightNumberEditText.getHint().length() > 0) {
                    flightNumberEditText.setHint("");
                }
                if (flightNumberEditText.getText().length() == 0)
                {
                    if(selectedLanguageId == 2)
                    {
                        flightNumberEditText.setTextSize(21);
                        flightNumberEditText.setTypeface(myHebTypeface);
                    }
                }
                else
                {
                    if(selectedLanguageId == 2)
                    {
                        flightNumberEditText.setTextSize(19);
                        flightNumberEditText.setTypeface(myEngTypeface);
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        flightNumberEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    currentEditText = flightNumberEditText;
                    flightNumberEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        flightNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // On Done, a filled number enables search only when its date is set. An empty
                // number disables search and clears the field only when the OMS pair is also
                // incomplete.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    disableKeyboard();

                    if (!flightNumberEditText.getText().toString().trim().isEmpty()) {
                        if (!flightDate2EditTextView.getText().toString().isEmpty()) {
                            searchButton.setVisibility(View.VISIBLE);
                            searchButtonDis.setVisibility(View.GONE);
                        }
                    } else {
                        if (flightDateEditTextView.getText().toString().isEmpty() || omsEditText.getText().toString().isEmpty()) {
                            searchButtonDis.setVisibility(View.VISIBLE);
                            searchButton.setVisibility(View.GONE);
                            flightNumberEditText.setText("");
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input shows validateSearchData's dialog and leaves the form open;
                // nothing is sent.
                if (validateSearchData()) {
                    if (runnigInProdEnv()) {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_search_flight).toString());
                        IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }

                    flightListTable.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    // A new adapter with null data goes in before the request;
                    // onResponseArrived(IAASearchFlightListResponseData) fills it.
                    flightListAdapter = new IAAFlightListAdapter(IAAFlightListActivity.this, null);
                    flightsListView.setAdapter(flightListAdapter);
                    flightsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // After an empty search, NoSearchResults has flagged the adapter, and
                            // taps on the list are ignored.
                            if (flightListAdapter.isNoSearchResults()) {
                                return;
                            }
                            if (runnigInProdEnv()) {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.flight_info).toString());
                                IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                            }
                            // A search row supplies its own direction; the list tabs use the
                            // direction field instead.
                            selectedflightRecordNumber = ((IAAFlightListItemData) flightListAdapter.getItem(position)).getFlightRecordNumber();
                            selectedFlightDirection = ((IAAFlightListItemData) flightListAdapter.getItem(position)).getDirection();
                            openFlightDetails();
                        }
                    });
                    getSearchResult();
                }
            }
        });

        // The form starts with the disabled button showing, until a full pair of inputs enables
        // search.
        searchButtonDis.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);

        Button clearButton = (Button) findViewById(R.id.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSearchDetails();
            }
        });

        //for presenting the correct page according to the user selection
        switch (itineraryTypeForCreate) {
            // Types 1, 3 and any unknown value open departures; only type 2 opens arrivals, and
            // only that branch changes screenMode from its default.
            case 1: // departure
                setDeparturesFlightsList();
                break;
            case 2: // arrival
                setArrivalFlightsList();
                screenMode = SCREEN_MODE_ARRIVAL;
                break;
            case 3:
                setDeparturesFlightsList();
                break;
            default:
                setDeparturesFlightsList();
                break;
        }

        // The latest-date request is sent once per creation, after the first list request.
        setLatestFlightDate();
    }

    @Override
    public void onResponseArrived(final IAAFlightListResponseData response) {
        if (!responseArrivedWithError(response)) {
            // The callback posts to the UI thread before touching the adapter or the dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fills whichever adapter is current, which is the one created by the most
                    // recent tab setter.
                    flightListAdapter.setListData(response);
                    flightListAdapter.notifyDataSetChanged();
                    stopProgressDialog();
                    // Only list responses call startNextRefreshflightDataTimer; the search
                    // response handler does not.
                    startNextRefreshflightDataTimer();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // In search mode refreshData is cleared before super.onResume runs, so the base class sees
        // false.
        if(screenMode == SCREEN_MODE_SEARCH) {
            refreshData = false;
        }
        // bottomLayout is hidden on every resume, before the base resume runs.
        bottomLayout.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void refreshCurrentScreen() {
        super.refreshCurrentScreen();

        // Nothing is reloaded unless isInFront returns true.
        if (isInFront()) {
            // Any type outside 1 to 3 reloads departures, whatever tab is showing.
            switch (itineraryTypeForCreate) {
                case 1: // departure
                case 2: // arrival
                // Types 1 to 3 follow the current tab; in search mode nothing is reloaded, so the
                // search results stay on screen.
                case 3: {
                    switch (screenMode) {
                        case SCREEN_MODE_DEPARTURE:
                            setDeparturesFlightsList();
                            break;
                        case SCREEN_MODE_ARRIVAL:
                            setArrivalFlightsList();
                            break;
                    }
                }
                break;
                default:
                    setDeparturesFlightsList();
                    break;
            }
        }
    }

    @Override
    public void refreshFlightList() {
        // Unlike refreshCurrentScreen, this follows the stored type and not the current tab: type
        // 2 reloads arrivals, and any other value reloads departures.
        switch (itineraryTypeForCreate) {
            case 1: // departure
                setDeparturesFlightsList();
                break;
            case 2: // arrival
                setArrivalFlightsList();
                break;
            case 3:
                setDeparturesFlightsList();
                break;
            default:
                setDeparturesFlightsList();
                break;
        }
    }

    @Override
    public void refreshParentActivityAfterNetworkError() {
        super.refreshParentActivityAfterNetworkError();

        // After the base handling, the search form is hidden if it is the current tab.
        if(screenMode == SCREEN_MODE_SEARCH) {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * this method cleares the search partial in the search screen after user clicked clear button
     */
    public void refreshSearchDetails() {
        // Clears all four inputs and shows the disabled button. The clear button calls it, and so
        // does every entry to the search tab.
        flightNumberEditText.setText("");
        omsEditText.setText("");
        flightDateEditTextView.setText("");
        flightDate2EditTextView.setText("");
        searchButtonDis.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        searchLayout.post(new Runnable() {
            public void run() {
                searchLayout.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * this method displays the option to present Arrival flights and set all relevant data to the screen
     */
    public void setArrivalFlightsList() {
        // Shows the list, sets direction to "A" with the arrival title, background and tab images,
        // puts in a new empty adapter, then requests the arrivals list.
        flightListTable.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        direction = "A";
        flightNumbertitleTextView.setText(getText(R.string.flight_number_org));
        generalLayout.setBackgroundResource(R.drawable.backgrounds_incoming_flight_bg);
        departuresImageButton.setImageResource(R.drawable.buttons_departures_tab_idle);
        arrivalsImageButton.setImageResource(R.drawable.buttons_arrivals_tab_selected);
        searchImageButton.setImageResource(R.drawable.buttons_search_tab_idle);
        flightListAdapter = new IAAFlightListAdapter(IAAFlightListActivity.this, null);
        flightsListView.setAdapter(flightListAdapter);
        flightsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedflightRecordNumber = ((IAAFlightListItemData) flightListAdapter.getItem(position)).getFlightRecordNumber();
                // Copies the direction field at the time of the tap, not a direction taken from
                // the row.
                selectedFlightDirection = direction;
                openFlightDetails();
            }
        });

        //send request to server
        IAAGetFlightListRequest arraivalFlightListRequest = IAAApplication.networkManager.getArrivalFlightListRequest(0, 1000, IAAFlightListResponseData.class);
        arraivalFlightListRequest.setListener(this);
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(arraivalFlightListRequest);

    }

    /**
     * this method displays the option to present Departure flights and set all relevant data to the screen
     */
    public void setDeparturesFlightsList() {
        // Mirrors setArrivalFlightsList with direction "D", the outbound background and
        // flight_number_dest. The old adapter is detached before the new one is set.
        flightListTable.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        direction = "D";
        flightNumbertitleTextView.setText(getText(R.string.flight_number_dest));
        generalLayout.setBackgroundResource(R.drawable.backgrounds_outbound_flight_bg);
        departuresImageButton.setImageResource(R.drawable.buttons_departures_tab_selected);
        arrivalsImageButton.setImageResource(R.drawable.buttons_arrivals_tab_idle);
        searchImageButton.setImageResource(R.drawable.buttons_search_tab_idle);
        flightListAdapter = null;
        flightsListView.setAdapter(null);
        flightListAdapter = new IAAFlightListAdapter(IAAFlightListActivity.this, null);
        flightsListView.setAdapter(flightListAdapter);
        flightsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedflightRecordNumber = ((IAAFlightListItemData) flightListAdapter.getItem(position)).getFlightRecordNumber();
                // Rows from this list open as departures because direction was set to "D" above,
                // unless something changes the field before the tap.
                selectedFlightDirection = direction;
                openFlightDetails();
            }
        });

        //send request to server
        IAAGetFlightListRequest departureFlightListRequest = IAAApplication.networkManager.getDepartureFlightListRequest(0, 1000, IAAFlightListResponseData.class);
        departureFlightListRequest.setListener(this);
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(departureFlightListRequest);

    }

    /**
     * this method displays Error Dialog for different search errors. msg is the message that is shown to user
     *
     * @param msg
     */
    public void showSearchErrorMessage(String msg) {
        // The dialog comes from getAlertDialog; dialogButton3 in its layout is the OK button,
        // which only dismisses it.
        final Dialog dialog = getAlertDialog(msg, true);

        Button okButton = (Button) dialog.findViewById(R.id.dialogButton3);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * this method checks if the search data in correct and returns true or false based on the results
     * @return true -if data is ok, false - otherwise
     */
    public boolean validateSearchData() {
        boolean isOK = true;
        String flightDate = flightDateEditTextView.getText().toString();
        String oms = omsEditText.getText().toString();
        String flightNumber = flightNumberEditText.getText().toString();
        String flightDate2 = flightDate2EditTextView.getText().toString();

        // A form with all four inputs empty fails as missing destination data.
        if (flightDate.isEmpty() && oms.isEmpty() && flightNumber.isEmpty() && flightDate2.isEmpty()) {
            showSearchErrorMessage(getResources().getString(R.string.missing_destination_data));
            isOK = false;
        } else if ((flightDate.isEmpty() && !oms.isEmpty() || !flightDate.isEmpty() && oms.isEmpty()) && (flightNumber.isEmpty() || flightDate2.isEmpty())) {
            showSearchErrorMessage(getResources().getString(R.string.missing_destination_data));
            isOK = false;
        } else if ((flightNumber.isEmpty() && !flightDate2.isEmpty() || !flightNumber.isEmpty() && flightDate2.isEmpty()) && (flightDate.isEmpty() || oms.isEmpty())) {
            showSearchErrorMessage(getResources().getString(R.string.missing_flight_data));
            isOK = false;
        }

        return isOK;
    }

    /**
     * Getting the OMS locations from the server
     * @param response
     */
    @Override
    public void onResponseArrived(IAALocationsListResponseData response) {
        // The name array is built on the callback thread and stored in locations before the
        // adapter update is posted.
        if (!responseArrivedWithError(response) && response != null) {
            IAALocationData[] currLocaDataArr = response.getResult();
            ArrayList<String> locationsArrayList = new ArrayList<String>();
            // Only each location's name is kept, in server order.
            for (int i = 0; i < currLocaDataArr.length; i++) {
                locationsArrayList.add(currLocaDataArr[i].getName());
            }
            locations = locationsArrayList.toArray(new String[locationsArrayList.size()]);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same locations array goes to the suggestion adapter and to setValues,
                    // and inLocationsList reads it, so all three use the same names.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(IAAFlightListActivity.this, R.layout.autocomplete_edittext_item, locations);
                    omsEditText.setAdapter(adapter);
                    omsEditText.setValues(locations);
                    stopProgressDialog();
                }
            });
        }
    }

    /**
     * Getting the Flights search results from the server and presenting them to the user in a list with direction arrows and colors
     * @param response
     */
    @Override
    public void onResponseArrived(final IAASearchFlightListResponseData response) {
        if (!responseArrivedWithError(response)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The search items are wrapped in a list response, so the adapter takes the
                    // same type as the list tabs.
                    IAAFlightListItemData[] currFlightDataArr = response.getResult();
                    IAAFlightListResponseData parsedFlightList = new IAAFlightListResponseData(currFlightDataArr);
                    // An empty result flags the adapter with NoSearchResults before the empty data
                    // is set, which makes the row click handler ignore taps.
                    if (currFlightDataArr.length == 0) {
                        flightListAdapter.NoSearchResults();

                    }
                    flightListAdapter.setListData(parsedFlightList);
                    flightListAdapter.notifyDataSetChanged();
                    stopProgressDialog();
                    // The tab images then mark the list tab for the searched direction, but
                    // screenMode stays SCREEN_MODE_SEARCH.
                    if (direction.equals("A")) //if arrival
                    {
                        departuresImageButton.setImageResource(R.drawable.buttons_departures_tab_idle);
                        arrivalsImageButton.setImageResource(R.drawable.buttons_arrivals_tab_selected);
                        searchImageButton.setImageResource(R.drawable.buttons_search_tab_idle);
                    } else {
                        departuresImageButton.setImageResource(R.drawable.buttons_departures_tab_selected);
                        arrivalsImageButton.setImageResource(R.drawable.buttons_arrivals_tab_idle);
                        searchImageButton.setImageResource(R.drawable.buttons_search_tab_idle);
                    }
                }
            });
        }
    }

    /**
     * After getting the flight data from the server, this method will open the Flight details screen and send all relevant data to it
     * @param response
     */
    @Override
    public void onResponseArrived(IAAFlightResponseData response) {
        // When fromFlightDataRefresh is set, the response goes to the base class and no screen is
        // opened.
        if (fromFlightDataRefresh) {
            super.onResponseArrived(response);
        } else {
            if (!responseArrivedWithError(response)) {
                final IAAFlightData flight = response.getResult();
                // Only stopping the dialog is posted to the UI thread; the intent below is started
                // from the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressDialog();
                    }
                });
                // A null flight only stops the dialog; no screen opens.
                if (flight != null) {
                    Intent myIntent = new Intent(getApplicationContext(), IAAFlightActivity.class);
                    myIntent.putExtra("flight_id", flight.getFlightId());
                    myIntent.putExtra("flight_record_number", selectedflightRecordNumber);
                    myIntent.putExtra("direction", selectedFlightDirection);
                    // The whole flight object goes with existing_flight false, while the dbManager
                    // path in openFlightDetails sends only ids.
                    myIntent.putExtra("flight", flight);
                    myIntent.putExtra("existing_flight", false);
                    startAnimatedActivity(myIntent);
                }
            }
        }
    }
    /**
     * After getting the latest date from the server, this method will show it on the screen.
     * @param response
     */
    @Override
    public void onResponseArrived(final IAAGetLatestDateResponseData response) {
        // The four label views are looked up on the callback thread and captured by the runnables
        // below.
        final IAATextView lastDateTextView = (IAATextView) findViewById(R.id.lastDateTextView);
        final IAATextView lastDateTextView2 = (IAATextView) findViewById(R.id.lastDateTextView2);
        final IAATextView lastDateTitleTextView = (IAATextView) findViewById(R.id.lastDateTitleTextView);
        final IAATextView lastDateTitleTextView2 = (IAATextView) findViewById(R.id.lastDateTitleTextView2);

        // An error response hides both date values and both titles.
        if (responseArrivedWithError(response)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                            lastDateTextView.setVisibility(View.GONE);
                            lastDateTextView2.setVisibility(View.GONE);
                            lastDateTitleTextView.setVisibility(View.GONE);
                            lastDateTitleTextView2.setVisibility(View.GONE);
                    }
            });
        }

        else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String dateData = response.getResult();
                    if (dateData != null && !dateData.isEmpty()) {
                        // A server value such as "2024-03-05T14:30:00" becomes "05.03.24", and
                        // both date views get the same text.
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        DateFormat formatter2 = new SimpleDateFormat("dd.MM.yy");
                        String dateTimeAfterFormat = "";
                        Date resultDate = null;
                        try {
                            //transaction displayed dd.mm.yy
                            resultDate = formatter.parse(response.getResult());
                            dateTimeAfterFormat = formatter2.format(resultDate);
                            lastDateTextView.setText(dateTimeAfterFormat);
                            lastDateTextView2.setText(dateTimeAfterFormat);
                        } catch (ParseException ex) {
                            lastDateTextView.setVisibility(View.GONE);
                            lastDateTextView2.setVisibility(View.GONE);
                            lastDateTitleTextView.setVisibility(View.GONE);
                            lastDateTitleTextView2.setVisibility(View.GONE);
                        }
                        catch(NullPointerException nle)
                        {

                        }
                    } else {
                        lastDateTextView.setVisibility(View.GONE);
                        lastDateTextView2.setVisibility(View.GONE);
                        lastDateTitleTextView.setVisibility(View.GONE);
                        lastDateTitleTextView2.setVisibility(View.GONE);
                    }
                        }
            });
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_flight_list;
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
    }
}
