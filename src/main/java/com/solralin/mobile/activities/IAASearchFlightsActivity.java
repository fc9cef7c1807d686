/*
 * Builds a flight search from one of two inputs and opens the results screen with it. The user
 * either picks a place from a location list loaded from the server and filtered by a search view,
 * or types a flight number; in both cases a date then comes from a date picker. A scanned barcode
 * can instead supply a flight number and date and go straight to results. Two fields drive the
 * screen: searchStep (0 nothing chosen, 1 choosing, 2 chosen) and searchMode (destination or
 * flight number), which the show methods set and which Back, the keyboard back and the clear
 * button read to step back one stage. The direction string, "D" or "A", is shared by the toggle
 * animation, the titles and the result intent.
 */
package com.solralin.mobile.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAALocationsAdapter;
import com.solralin.mobile.common.IAAFilterTextWatcher;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAALocationData;
import com.solralin.mobile.data.IAALocationsListResponseData;
import com.solralin.mobile.fonts.IAAAutoCompleteTextView;
import com.solralin.mobile.fonts.IAAEditText;
import com.solralin.mobile.fonts.IAATextView;
import com.solralin.mobile.network.requests.IAAGetLocationsListRequest;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the location list callback and the keyboard-back callbacks of the custom text fields,
 * so it is registered as the listener for all three.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "StatementWithEmptyBody"})
public class IAASearchFlightsActivity extends IAABaseActivity implements IAAGetLocationsListRequest.IAAGetLocationsListRequestListener, IAAEditText.EditTextImeBackListener, IAAAutoCompleteTextView.AutoCompleteTextViewImeBackListener{

	private SearchView searchView;
	private TextView noResultsTextView;
	private LinearLayout buttonsLayout, separatorLayout, separatorLayout2, barcodeLayout;
	private RelativeLayout toggleLayout, searchLayout, destinationHeader, flightNumberHeader, destinationLayout, flightNumberLayout, flightDateLayout;
	private Button destinationButton, flightNumberButton;
	private ListView locationsListView;
	private ImageView arrivalTogleButton, departureTogleButton, destIconforAction, flightDateIconforAction, flightNumberIconforAction, directionTogleButton, iconArrivalImageView, iconDepartureImageView;
	private IAAEditText flightNumberEditText;
	private TextView flightNumberTextView, flightDateTextView, destinationTitleTextView, destinationTextView;
	private EditText flightDateEditText;
	// Either "D" or "A". onCreate defaults it to "D" when the intent has none, moveToggleButton
	// flips it, and the confirm-arrival path forces "A". searchForFlight sends it on to the
	// results screen.
	private String direction;

	
	private IAALocationsAdapter locationsAdapter;
	// Location names from the last successful response. The list click handler searches this full
	// array by value, so it must be filled before an item can be picked.
	private String[] locations;
	// Holds each location's local value at the same index as its name in locations.
	private int[] locals;
	
	// Set from the intent extra; when true, onCreate may prefill the origin from a stored flight.
	private boolean confirmArrivalFlight = false;
	// Stage of the search: 0 when neither input is open, 1 while a chooser (flight number entry or
	// location list) is open, 2 once a value has been entered or picked. The back and clear
	// handlers step down one stage based on it.
	private int searchStep = 0;
	private int searchMode = 0;					//	1 for destination search and 2 for flight number searchMode
	private final int SEARCH_MODE_DESTINATION = 1;
	private final int SEARCH_MODE_FLIGHT_NUMBER = 2;
	private int itineraryTypeForCreate;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_search_flight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setCurrentBackgroundView(findViewById(R.id.flightsMainLayout));

		// The stored itinerary type picks the destination titles and, later, whether the direction
		// toggle is shown. The value defaults to 3 when the preference is absent.
		itineraryTypeForCreate = IAAApplication.sPref.getInt("itinerary_type_for_create", 3/*BOTH*/);
		String originText = "";
		String latest_date = "";
		Bundle extras = getIntent().getExtras();
		// An intent without extras leaves confirmArrivalFlight false, direction null and
		// latest_date empty, so the last-date row is hidden below.
		if (extras != null) {
			confirmArrivalFlight = extras.getBoolean("confirm_arrival_flight", false);
			direction = extras.getString("direction");
			latest_date = extras.getString("latest_date");
		}

		if (direction == null)
			direction = "D";

		IAATextView date_textView = (IAATextView) findViewById(R.id.lastDateTextView);
		RelativeLayout lastDateLayout = (RelativeLayout)findViewById(R.id.flightLastDateLayout);
		// Reformats the server timestamp pattern into day.month.two-digit-year for display. A
		// missing or unparsable value hides the whole row rather than showing raw text.
		if (latest_date != null && !latest_date.isEmpty()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd.MM.yy");
			Date myDate;
			String dateString;
			try {
				myDate = dateFormat.parse(latest_date);
				dateString = dateFormat2.format(myDate);
				date_textView.setText(dateString);
			} catch (ParseException e) {
				lastDateLayout.setVisibility(View.GONE);
			}
		} else
			lastDateLayout.setVisibility(View.GONE);

		separatorLayout = ( LinearLayout )this.findViewById( R.id.separatorLayout );
		destinationLayout = ( RelativeLayout )this.findViewById( R.id.destinationLayout );
		flightNumberLayout = ( RelativeLayout )this.findViewById( R.id.flightNumberLayout );
		buttonsLayout = ( LinearLayout )this.findViewById( R.id.buttonsLayout );
		flightDateLayout = ( RelativeLayout )this.findViewById( R.id.flightDateLayout );

		destinationTextView = ( TextView ) findViewById( R.id.destinationTextView );
		flightNumberTextView = ( TextView ) findViewById( R.id.flightNumberTextView );
		flightDateTextView = ( TextView ) findViewById( R.id.flightDateTextView );

		separatorLayout2 = ( LinearLayout )this.findViewById( R.id.separatorLayout2 );
		barcodeLayout = ( LinearLayout )this.findViewById( R.id.barcodeLayout );

		searchLayout = ( RelativeLayout )this.findViewById( R.id.searchLayout );
		destinationHeader = ( RelativeLayout )this.findViewById( R.id.destinationHeader );
		flightNumberHeader = ( RelativeLayout )this.findViewById( R.id.flightNumberHeader );

		flightNumberButton = ( Button )this.findViewById( R.id.flightNumberButton );
		destinationButton = ( Button )this.findViewById( R.id.destinationButton );

		locationsListView = ( ListView )this.findViewById( R.id.locationsListView );
		noResultsTextView = ( TextView )this.findViewById( R.id.noResultsTextView );
		searchView = ( SearchView )this.findViewById( R.id.searchView );

		toggleLayout = ( RelativeLayout )this.findViewById( R.id.toggleLayout );
		arrivalTogleButton = ( ImageView ) findViewById( R.id.arrivalTogleButton );
		departureTogleButton = ( ImageView ) findViewById( R.id.departureTogleButton );
		ImageView togleButtonBG = ( ImageView ) findViewById( R.id.togleButtonBG );
		directionTogleButton = ( ImageView ) findViewById( R.id.directionTogleButton );
		iconArrivalImageView = (ImageView ) findViewById( R.id.iconArrivalImageView );
		iconDepartureImageView = (ImageView ) findViewById( R.id.iconDepartureImageView );


		// The adapter starts with no data; onResponseArrived supplies the names once the request
		// completes.
		locationsAdapter = new IAALocationsAdapter( IAASearchFlightsActivity.this, null );
		locationsListView.setAdapter( locationsAdapter );
		// Returning false hides the keyboard on touch while still letting the list scroll and
		// handle item clicks.
		locationsListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				disableKeyboard();
				return false;
			}
		});

		destinationTitleTextView = ( TextView ) findViewById(R.id.destinationTitleTextView);

		String title = getText( R.string.title_search_flight ).toString();
		String destinationTitle = "";
		String destinationButtonTitle = "";

		// Any type other than 1, 2 or 3 leaves both the title and the button label empty.
		switch( itineraryTypeForCreate ){ // 1 = Escort, 2 = Picking Up, 3 = Both
			case 1:
				destinationTitle = getText( R.string.escort_destination_text ).toString( );
				destinationButtonTitle = getText( R.string.select_destination ).toString( );
				break;
			case 2:
				destinationTitle = getText( R.string.picking_up_destination_text ).toString( );
				destinationButtonTitle = getText( R.string.select_origin ).toString( );
				break;
			case 3:
				destinationTitle = getText( R.string.search_flight_destination ).toString( );
				destinationButtonTitle = getText( R.string.select_dest_origin ).toString( );
				break;

			default:
				break;
		}
		titleTextView.setText( title );

		destinationTitleTextView.setText(destinationTitle);
		destinationButton.setText(destinationButtonTitle);


		flightNumberEditText = ( IAAEditText )this.findViewById( R.id.flightNumberEditText );
		flightNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		flightNumberEditText.setHintTextColor( getResources().getColor(R.color.T8_white ));
		final Typeface myHebTypeface = Typeface.createFromAsset(getAssets(), "OS Aran_400FFC.otf");
		final Typeface myEngTypeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed_Regular.ttf");
		// For language id 2 a filtering watcher is added before the hint watcher, so both run on
		// every edit of the flight number.
		if (selectedLanguageId == 2) { //Hebrew
			flightNumberEditText.setTextSize(21);
			flightNumberEditText.setTypeface(myHebTypeface);
			IAAFilterTextWatcher myTextWatcher = new IAAFilterTextWatcher(IAASearchFlightsActivity.this, R.id.flightNumberEditText, false);
			flightNumberEditText.addTextChangedListener(myTextWatcher);
		}
		// Keeps the hint visible only while the field is empty. For language id 2 it swaps fonts:
		// the Hebrew face at size 21 when empty and the Roboto face at size 19 once text is typed.
		flightNumberEditText.addTextChangedListener( new TextWatcher( ) {
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}


			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {

				if ( flightNumberEditText.getText( ).length( ) == 0 ) {
					flightNumberEditText.setHint(getText( R.string.search_flight_number_hint ) );
				} else {
					// Clears the hint only if one is set, so repeated edits do not reset it each
					// time.
					if ( flightNumberEditText.getHint( ).length( ) > 0 ) {
						flightNumberEditText.setHint( "" );
					}

				}
				if ( flightNumberEditText.getText( ).length( ) == 0) {
					if (selectedLanguageId == 2) { //Hebrew
						flightNumberEditText.setTextSize(21);
						flightNumberEditText.setTypeface(myHebTypeface);
					}
				} else {
					if (selectedLanguageId == 2) { //Hebrew
						flightNumberEditText.setTextSize(19);
						flightNumberEditText.setTypeface(myEngTypeface);
					}
				}

			}
		} );


		// On the first touch this field becomes currentEditText, registers for keyboard back and
		// hides the destination, separator and barcode sections. Returning false lets the EditText
		// still take focus and place the cursor.
		flightNumberEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					currentEditText = flightNumberEditText;
					flightNumberEditText.setFocusableInTouchMode(true);
					flightNumberEditText.setOnEditTextImeBackListener(IAASearchFlightsActivity.this);
					destinationLayout.setVisibility(View.GONE);
					separatorLayout.setVisibility(View.GONE);
					separatorLayout2.setVisibility(View.GONE);
					barcodeLayout.setVisibility(View.GONE);
					flightNumberEditText.requestFocus();
				}

				return false;
			}
		});

		flightNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Done with a non-empty number freezes it into the read-only text view, reveals
				// the date row and moves to step 2. A blank entry reopens the flight number entry
				// instead.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					disableKeyboard();
					String flightNumber = flightNumberEditText.getText().toString().trim();
					if (!flightNumber.isEmpty()) {
						flightNumberTextView.setText(flightNumber);
						flightNumberTextView.setVisibility(View.VISIBLE);
						flightNumberEditText.setVisibility(View.GONE);
						flightDateLayout.setVisibility(View.VISIBLE);
						flightNumberIconforAction.setVisibility(View.VISIBLE);
						searchStep = 2;
					} else {
						showSearchForFlightNumberScreen();
					}
				}


				return false;
			}
		});



		flightDateEditText = ( EditText )this.findViewById( R.id.flightDateEditText );
		flightDateEditText.setHintTextColor( getResources().getColor(R.color.T8_white ));
		// Opens the date picker with request code 104, which onActivityResult handles by showing
		// the chosen date and the search buttons.
		flightDateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( getApplicationContext( ), IAADatePickerActivity.class );
				startAnimatedActivityForResult(intent, 104);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_nothing);
			}
		});

		destIconforAction = ( ImageView ) findViewById( R.id.destinationIconforAction );
		// Hides the keyboard and reopens the location chooser 200 ms later. The TimerTask runs on
		// the timer's own thread, so the view changes are posted back with runOnUiThread.
		// Cancelling the timer inside the task ends that thread after its single run.
		destIconforAction.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				disableKeyboard();
				final Timer T = new Timer();
				T.schedule(new TimerTask() {
					@Override
					public void run() {
						T.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showSearchForDestinationScreen();
							}
						});
					}
				}, 200);
			}
		});

		flightDateIconforAction = ( ImageView ) findViewById( R.id.flightDateIconforAction );
		// Same delayed pattern as the destination icon, but it only clears the chosen date and
		// shows the date field again.
		flightDateIconforAction.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				disableKeyboard();
				final Timer T = new Timer();
				T.schedule(new TimerTask() {
					@Override
					public void run() {
						T.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshDateField();
							}
						});
					}
				}, 200);
			}
		});

		flightNumberIconforAction = ( ImageView ) findViewById( R.id.flightNumberIconforAction );
		// Same delayed pattern, reopening the flight number entry, which also clears the typed
		// number and the date.
		flightNumberIconforAction.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				disableKeyboard();
				final Timer T = new Timer();
				T.schedule(new TimerTask() {
					@Override
					public void run() {
						T.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showSearchForFlightNumberScreen();
							}
						});
					}
				}, 200);
			}
		});


		Button searchButton = ( Button ) findViewById( R.id.searchButton );
		// Reads the editable flight number field, not the frozen text view. The destination text
		// view holds either the picked location or the placeholder text set by
		// showSearchForDestinationScreen.
		searchButton.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {

				String flightNumber = flightNumberEditText.getText().toString().trim();
				String destination = destinationTextView.getText().toString().trim();
				String flightDate = flightDateTextView.getText().toString();

				searchForFlight(flightNumber, flightDate, destination);
			}
		});
		Button clearButton = ( Button ) findViewById( R.id.clearButton );
		// At step 2 it reopens the chooser for the current mode; at step 1 it resets the whole
		// screen. At step 0 it does nothing.
		clearButton.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				if (searchStep == 2) { //Cancel Search
					if (searchMode == SEARCH_MODE_FLIGHT_NUMBER )
						showSearchForFlightNumberScreen();
					else
						showSearchForDestinationScreen();
				} else if (searchStep == 1) { //Cancel Flight Number or Location List
					refreshScreen();
				}
			}
		});

		// A stored flight id above 0 prefills the stored flight's destination town and country as
		// the origin and jumps to step 2 in destination mode with direction "A". The preference is
		// then reset to 0, so the prefill happens only on this one launch.
		if ( confirmArrivalFlight  ) {
			int flightIdToConfirm = IAAApplication.sPref.getInt("confirm_arrival_flight", 0);
			if (flightIdToConfirm > 0) {
				destinationTextView.setVisibility(View.VISIBLE);
				destinationTitleTextView.setVisibility(View.VISIBLE);
				destIconforAction.setVisibility(View.VISIBLE);
				flightDateLayout.setVisibility(View.VISIBLE);

				separatorLayout.setVisibility(View.GONE);
				separatorLayout2.setVisibility(View.GONE);
				barcodeLayout.setVisibility(View.GONE);

				destinationButton.setVisibility(View.GONE);
				flightNumberButton.setVisibility(View.GONE);

				destinationHeader.setVisibility(View.VISIBLE);

				destinationTitleTextView.setText(getResources().getString(R.string.search_flight_origin));

				IAAFlightData flight = dbManager.getFlight(flightIdToConfirm);

				if (flight != null) {
					originText = flight.getFlightDestinationTown() + ", " + flight.getFlightDestinationCountry();
					destinationTextView.setText(originText);
				}

				searchStep = 2;
				searchMode = SEARCH_MODE_DESTINATION;
				direction = "A";

				IAAApplication.editor.putInt("confirm_arrival_flight", 0);
				IAAApplication.editor.commit();

			}
		}

		Button readBarcodeButton = ( Button ) findViewById( R.id.readBarcodeButton );
		readBarcodeButton.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick( View view ) {
				// The analytics event is sent only when runnigInProdEnv reports true; the scan
				// starts either way.
				if (runnigInProdEnv()) {
					//Attempt to send FireBase Analytic Event
					Bundle bundle = new Bundle();
					bundle.putString("item_id", getText(R.string.barcode_read).toString());
					IAAApplication.mFirebaseAnalytics.logEvent("select_content", bundle);
				}

				openBarcodeActivity();
			}
		});

		destinationButton.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick( View view ) {

				//Attempt to send FireBase Analytic Event
				if ( runnigInProdEnv() ) {
					Bundle bundle = new Bundle();
					bundle.putString( "item_id", getText( R.string.select_dest_origin ).toString() );
					IAAApplication.mFirebaseAnalytics.logEvent( "select_content", bundle );
				}

				showSearchForDestinationScreen( );
			}
		} );

		flightNumberButton.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick( View view ) {

				//Attempt to send FireBase Analytic Event
				if ( runnigInProdEnv() ) {
					Bundle bundle = new Bundle();
					bundle.putString( "item_id", getText( R.string.enter_flight_number ).toString() );
					IAAApplication.mFirebaseAnalytics.logEvent( "select_content", bundle );
				}

				showSearchForFlightNumberScreen( );

			}
		} );

		// The clicked position indexes the filtered list, so the selected name is looked up in the
		// full locations array by equality. A match hides the list and search box, shows the
		// chosen name, reveals the date row and sets step 2. No match leaves the screen unchanged.
		locationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener( ) {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

				String item = (String) parent.getItemAtPosition( position );
				int positionFound = -1;
				for( int i = 0; i < locations.length; i++ ){
					if ( locations[ i ].equals( item ) ) {
						positionFound = i;
						break;
					}
				}
				if (positionFound >= 0) {
					disableKeyboard();
					flightDateLayout.setVisibility(View.VISIBLE);
					destinationTextView.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					locationsListView.setVisibility(View.GONE);
					destIconforAction.setVisibility(View.VISIBLE);
					toggleLayout.setVisibility(View.GONE);

					destinationTextView.setText(item);

					searchStep = 2;
				}
			}
		} );


		 // Tapping the toggle background animates the knob and flips direction when the animation
		 // ends.
		 togleButtonBG.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick( View view ) {
				moveToggleButton();
			}
		} );


        // Starts the asynchronous location load with a progress dialog; the list stays empty until
        // the response arrives.
        getLocations( );


        setSearchViewProperties();
    }

    // Returns false at the first character that is neither an uppercase letter nor a digit, so
    // "AB12CD" passes but "AB-12" fails. An empty string returns true, but the barcode parser only
    // calls this for tokens of length 8 or more.
    private boolean isUpperCaseOrNumeric(String value) {
	for(int iIndex=0;iIndex<value.length();iIndex++) {
  	if (Character.isUpperCase(value.charAt(iIndex)) || Character.isDigit(value.charAt(iIndex)))
    continue;
  	else
    return false;
}
	return true;
}

	// Splitting on a single space turns runs of spaces into empty tokens. For example, "A  B"
	// splits to ["A", "", "B"] and this returns ["A", "B"], so the parser's i+1 and i+2 neighbours
	// are real words.
	private String[] clearEmptyItems(String[] items) {
		List<String> list = new ArrayList<String>(Arrays.asList(items));
		List<String> finalList = new ArrayList<String>();
		for (int i=0; i<list.size(); i++) {
			if (!list.get(i).isEmpty())
				finalList.add(list.get(i));
		}
		String[] finalItems = finalList.toArray(new String[finalList.size()]);
		return finalItems;
	}

	// Treats day 365 as the last day only in a year that isCurrentLeapYear reports as non-leap,
	// and day 366 only in one it reports as leap. Every other day returns false.
	private boolean isLastDayInYear() {
		Calendar c = Calendar.getInstance();
		int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
		if (dayOfYear == 365) {
			if (isCurrentLeapYear()) {
				return false;
			} else {
				return true;
			}
		} else if (dayOfYear == 366) {
			return isCurrentLeapYear();
		} else {
			return false;
		}
	}

	// Sets the calendar's year field to the current year minus 1900 and reports true when that
	// year's maximum day-of-year exceeds 365.
	private boolean isCurrentLeapYear() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1900);
		if (c.getActualMaximum(Calendar.DAY_OF_YEAR) > 365) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	private boolean dateIsLessThanToday(Date myDate) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(myDate);
		int day1 = cal1.get(Calendar.DAY_OF_MONTH);
		int month1 = cal1.get(Calendar.MONTH);
		int year1 = cal1.get(Calendar.YEAR);

		int day2 = cal2.get(Calendar.DAY_OF_MONTH);
		int month2 = cal2.get(Calendar.MONTH);
		int year2 = cal2.get(Calendar.YEAR);

		if (year2 != year1)
			return year2 > year1;
		if (month2 != month1)
			return month2 > month1;
		if (day2 > day1)
			return true;
		else
			return false;
	}

	// The pattern "yyyyD" reads the current year followed by a day-of-year number, so "045" gives
	// day 45 of this year. If that day is already past, it re-parses with next year, so scanning
	// "045" on day 100 yields day 45 of next year. A parse failure falls back to the current
	// moment.
	private Date getDateFromJulian(String julianDate) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		SimpleDateFormat myformat = new SimpleDateFormat("yyyyD");
		Date date;
		try {
			date = myformat.parse(Integer.toString(year)+julianDate);
		} catch (ParseException e) {
			date = new Date();
		}
		if (dateIsLessThanToday(date)) {
			try {
				year += 1;
				date = myformat.parse(Integer.toString(year)+julianDate);
			} catch (ParseException e) {
				date = new Date();
			}
		}
		return date;
	}



	// All four values travel as string extras; the barcode path passes an empty destination.
	private void searchForFlight(String flightNumber, String flightDate, String destination) {
		Intent intent = new Intent(getApplicationContext(), IAASearchFlightsResultActivity.class);
		intent.putExtra("flight_number", flightNumber);
		intent.putExtra("destination", destination);
		intent.putExtra("direction", direction);
		intent.putExtra("flight_date", flightDate);
		startAnimatedActivity(intent);
	}

	/**
	 * Starts a barcode scan; its result comes back to onActivityResult's default branch.
	 */
	private void openBarcodeActivity() {
		// A default IntentIntegrator scan; its result does not use code 104, so it reaches the
		// default branch below.
		new IntentIntegrator(this).initiateScan();
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent ) {
		super.onActivityResult( requestCode, resultCode, intent );
		// 104 is the date picker launched from the date field; every other request code is treated
		// as a possible scan result.
		switch (requestCode) {


			case 104: {
				if (resultCode == Activity.RESULT_OK && intent != null) {

					Bundle extras = intent.getExtras();
					if (extras != null) {
						// The picker returns the date already formatted as a string, which is
						// shown as-is and later sent unchanged with the search.
						String flightDate = (String) extras.get("flight_date");
						flightDateTextView.setText(flightDate);
						flightDateTextView.setVisibility(View.VISIBLE);
						flightDateIconforAction.setVisibility(View.VISIBLE);
						flightDateEditText.setVisibility(View.GONE);
						buttonsLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			default: {
				IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				if (result != null) {
					String contents = result.getContents();
					if (contents != null) {
						// Scans tokens for the first one of at least 8 uppercase or digit
						// characters that has a token after it. Characters from index 6 of that
						// token, plus the next token with one leading zero removed, form the
						// flight number: "ABCDEFXY" and "0123" give "XY 123".
						final String[] info = clearEmptyItems(contents.split(" "));
						for (int i = 0; i < info.length; i++) {
							String currentString = info[i].trim();
							if (currentString.length() >= 8 && isUpperCaseOrNumeric(currentString)) {
								if (i < info.length - 1) {
									String flightNumber = currentString.substring(6);
									String nextString = info[i + 1];
									// Only one leading '0' is removed, so "0012" becomes "012".
									if (nextString.charAt(0) == '0') {
										nextString = nextString.substring(1);
									}
									flightNumber = flightNumber + " " + nextString;
									// The date defaults to today and is replaced only when a third
									// token starts with a digit and has at least three characters.
									SimpleDateFormat myFormat = new SimpleDateFormat("dd.MM.yy");
									Date myDate = new Date();
									String currentDate = myFormat.format(myDate);
									if (i < info.length - 2) {
										String nextDate = info[i + 2];
										if (nextDate != null && nextDate.length() >= 3) {
											nextDate = nextDate.substring(0, 3);

											// Takes the longest run of leading digits, up to
											// three: "045Y" uses "045", "45Y" uses "45", "4YY"
											// uses "4". The result is treated as a day of the year
											// by getDateFromJulian.
											if (nextDate.length() == 3 && Character.isDigit(nextDate.charAt(0))) {
												if (isLastDayInYear()) {
													if (Character.isDigit(nextDate.charAt(1))) {
														if (Character.isDigit(nextDate.charAt(2))) {
															myDate = getDateFromJulian(nextDate.substring(0, 3));
														} else {
															myDate = getDateFromJulian(nextDate.substring(0, 2));
														}
													} else {
														myDate = getDateFromJulian(nextDate.substring(0, 1));
													}
												} else {
													if (Character.isDigit(nextDate.charAt(1))) {
														if (Character.isDigit(nextDate.charAt(2))) {
															myDate = getDateFromJulian(nextDate.substring(0, 3));
														} else {
															myDate = getDateFromJulian(nextDate.substring(0, 2));
														}
													} else {
														myDate = getDateFromJulian(nextDate.substring(0, 1));
													}

												}

												currentDate = myFormat.format(myDate);
											}
										}
									}

									// Only the first matching token starts a search; a scan with
									// no such token does nothing.
									searchForFlight(flightNumber, currentDate, "");
									break;
								}
							}

						}
					}
				}
			}

		}
	}

	// Resets only the date row to its empty editable state and hides the search buttons, which
	// need a date before they reappear.
	public void refreshDateField() {

		flightDateTextView.setVisibility(View.GONE);
		flightDateTextView.setText("");
		flightDateEditText.setVisibility(View.VISIBLE);
		flightDateIconforAction.setVisibility(View.INVISIBLE);
		buttonsLayout.setVisibility(View.GONE);
	}

	// Enters step 1 in flight number mode. It clears any earlier number and date and hides the
	// destination, separator, barcode and date sections, so only the flight number input is
	// visible.
	public void showSearchForFlightNumberScreen() {
		searchStep = 1;
		searchMode = SEARCH_MODE_FLIGHT_NUMBER;
		currentEditText = flightNumberEditText;
		flightNumberEditText.setText("");
		flightNumberButton.setVisibility(View.GONE);
		flightNumberEditText.setVisibility(View.VISIBLE);
		flightNumberHeader.setVisibility(View.VISIBLE);
		flightNumberEditText.setFocusableInTouchMode(true);
		flightNumberEditText.setOnEditTextImeBackListener(this);
		flightNumberTextView.setText("");
		flightNumberIconforAction.setVisibility(View.INVISIBLE);

		destinationLayout.setVisibility(View.GONE);
		separatorLayout.setVisibility(View.GONE);
		separatorLayout2.setVisibility(View.GONE);
		barcodeLayout.setVisibility(View.GONE);

		buttonsLayout.setVisibility(View.GONE);

		refreshDateField();
		flightDateLayout.setVisibility(View.GONE);

	}

	// Enters step 1 in destination mode. Types 1 and 2 use a fixed title and hide the direction
	// toggle, while type 3 shows the toggle and titles it by direction. Any earlier choice and
	// date are cleared, the search query is emptied (which refilters the list to everything) and
	// the location list is shown.
	public void showSearchForDestinationScreen() {
		searchStep = 1;
		searchMode = SEARCH_MODE_DESTINATION;

		String destinationTitle = "";
		switch( itineraryTypeForCreate ){ // 1 = Escort, 2 = Picking Up, 3 = Both
			case 1:
				destinationTitle = getResources().getString(R.string.escort_destination_text );
				toggleLayout.setVisibility( View.GONE );
				break;
			case 2:
				destinationTitle = getResources().getString(R.string.picking_up_destination_text );
				toggleLayout.setVisibility( View.GONE );
				break;
			case 3:
				if ( direction.equals( "D" ) ) {
					destinationTitle = getResources( ).getString( R.string.search_flight_destination );
				} else {
					destinationTitle = getResources( ).getString( R.string.search_flight_origin );
				}
				toggleLayout.setVisibility( View.VISIBLE );
				break;

			default:
				break;
		}

		destinationTitleTextView.setText(destinationTitle);

		destinationHeader.setVisibility(View.VISIBLE);
		destinationButton.setVisibility(View.GONE);
		destinationTextView.setVisibility(View.GONE);
		destIconforAction.setVisibility(View.GONE);
		flightDateLayout.setVisibility(View.GONE);
		flightNumberLayout.setVisibility(View.GONE);
		separatorLayout.setVisibility(View.GONE);
		separatorLayout2.setVisibility(View.GONE);
		barcodeLayout.setVisibility(View.GONE);
		locationsListView.setVisibility(View.VISIBLE);
		refreshDateField();
		flightDateLayout.setVisibility(View.GONE);
		searchView.setQuery("", true);
		searchLayout.setVisibility(View.VISIBLE);
		// The visible static toggle icon and the icon opacities reflect the current direction; the
		// moving knob stays hidden until an animation runs.
		if ( direction.equals( "D" ) ) {
			destinationTextView.setText(getResources( ).getString( R.string.destination) );
			departureTogleButton.setVisibility(View.VISIBLE);
			arrivalTogleButton.setVisibility(View.INVISIBLE);
			setAlpha(iconArrivalImageView, 0.7f);
			setAlpha( iconDepartureImageView, 1.0f );
		} else {
			destinationTextView.setText(getResources().getString( R.string.origin ) );
			arrivalTogleButton.setVisibility( View.VISIBLE );
			departureTogleButton.setVisibility( View.INVISIBLE );
			setAlpha(iconDepartureImageView, 0.7f);
			setAlpha( iconArrivalImageView, 1.0f );
		}
		directionTogleButton.setVisibility(View.INVISIBLE);
		buttonsLayout.setVisibility(View.GONE);
	}

	public void moveToggleButton( ) {
		AnimatorSet animation = null;

		ObjectAnimator animator = null;

		// The slide distance is the horizontal gap between the two static toggle buttons on
		// screen. For example, arrival at screen x 40 and departure at 200 give 160; with
		// arrival's left at 10, direction "D" animates the knob from 170 to 10.
		int[] location = new int[2];
		arrivalTogleButton.getLocationOnScreen( location );
		int leftPaddingWidth = location[0];
		int[] location2 = new int[2];
		departureTogleButton.getLocationOnScreen( location2 );
		int rightPaddingWidth = location2[0];
		int moveWidth = rightPaddingWidth - leftPaddingWidth;

		if ( direction.equals( "D" ) ) {

			animator = ObjectAnimator .ofFloat ( directionTogleButton, "x", arrivalTogleButton.getLeft( ) + moveWidth, arrivalTogleButton.getLeft( ));


		} else {

			animator = ObjectAnimator .ofFloat ( directionTogleButton, "x", arrivalTogleButton.getLeft(), arrivalTogleButton.getLeft( )+ moveWidth );

		}

		animator.setDuration(400);

		animation = new AnimatorSet();
		animation.play(animator);

		animation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator) {

				if ( direction.equals( "D" ) ) {
					direction = "A";
					destinationTextView.setText(getResources( ).getString( R.string.origin ) );
					arrivalTogleButton.setVisibility(View.VISIBLE);
					departureTogleButton.setVisibility(View.INVISIBLE);
					setAlpha(iconDepartureImageView, 0.7f);
					setAlpha( iconArrivalImageView, 1.0f );
				} else {

					direction = "D";
					destinationTextView.setText(getResources( ).getString( R.string.destination ) );
					arrivalTogleButton.setVisibility(View.INVISIBLE);
					departureTogleButton.setVisibility(View.VISIBLE);
					setAlpha(iconArrivalImageView, 0.7f);
					setAlpha( iconDepartureImageView, 1.0f );
				}

				if ( direction.equals( "D" ) ) {
					destinationTitleTextView.setText( getResources( ).getString( R.string.search_flight_destination ) );
				} else {
					destinationTitleTextView.setText( getResources( ).getString( R.string.search_flight_origin ) );
				}

				directionTogleButton.setVisibility(View.INVISIBLE);
				directionTogleButton.clearAnimation();

				String hint = getText( R.string.search_flight_destination_hint ).toString();
				// The query hint is rebuilt as HTML so it keeps the white hint colour after the
				// titles change.
				searchView.setQueryHint(Html.fromHtml(new StringBuilder( "<font color = " ).append( getResources( ).getColor( R.color.T8_white ) ).append( ">" ).append( hint ).append( "</font>" ).toString( )));
			}

			@Override
			public void onAnimationRepeat(Animator animator) {}

			@Override
			public void onAnimationStart(Animator animator) {
				directionTogleButton.setVisibility(View.VISIBLE);
				departureTogleButton.setVisibility(View.INVISIBLE);
				arrivalTogleButton.setVisibility(View.INVISIBLE);
			}
		});

		animation.start();


	}

	// Shows either the list or the no-results text, never both.
	public void showLocationsList(boolean state) {
		if (state) {
			noResultsTextView.setVisibility(View.GONE);
			locationsListView.setVisibility(View.VISIBLE);
		} else {

			noResultsTextView.setVisibility(View.VISIBLE);
			locationsListView.setVisibility(View.GONE);
		}
	}

	// Returns to step 0: both entry buttons and the barcode section are shown again, every chooser
	// is hidden and every entered value is cleared. The direction itself is kept.
	public void refreshScreen() {
		searchStep = 0;
		searchMode = 0;
		destinationButton.setVisibility(View.VISIBLE);
		destinationLayout.setVisibility(View.VISIBLE);
		destinationHeader.setVisibility(View.GONE);
		destIconforAction.setVisibility(View.INVISIBLE);
		destinationTextView.setVisibility(View.GONE);
		separatorLayout.setVisibility(View.VISIBLE);
		separatorLayout2.setVisibility(View.VISIBLE);
		barcodeLayout.setVisibility(View.VISIBLE);
		flightNumberLayout.setVisibility(View.VISIBLE);
		flightNumberEditText.setVisibility(View.GONE);
		flightNumberIconforAction.setVisibility(View.INVISIBLE);
		flightNumberTextView.setVisibility(View.GONE);
		flightNumberHeader.setVisibility(View.GONE);
		flightNumberButton.setVisibility(View.VISIBLE);
		flightDateLayout.setVisibility(View.GONE);
		flightDateTextView.setVisibility(View.GONE);
		flightDateEditText.setVisibility(View.VISIBLE);
		flightDateIconforAction.setVisibility(View.GONE);
		buttonsLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		toggleLayout.setVisibility(View.GONE);
		locationsListView.setVisibility(View.GONE);

		flightNumberTextView.setText("");
		flightNumberEditText.setText("");

		destinationTextView.setText("");

		flightDateTextView.setText("");
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Back is always consumed. An open side menu closes first; step 1 resets the screen, and
		// otherwise performBackAction decides between stepping back from step 2 and leaving.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if ( menuSlider.isExpand( ) ) {
				menuSlider.showHideMenu( );
				return true;
			} else if (searchStep == 1) {

				refreshScreen();
				return true;
			}
			performBackAction();
			return true;
		}

		return super.onKeyDown( keyCode, event );
	}

	@Override
	public void onImeBack() {
		// Runs 100 ms after the keyboard is dismissed and acts only if currentEditText is still
		// empty. It then steps back like the clear button, with nothing happening at step 0. The
		// work is posted to the UI thread and the timer cancels itself after its single run.
		final Timer T = new Timer();
		T.schedule(new TimerTask() {
			@Override
			public void run() {
				T.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (currentEditText != null) {
							if (currentEditText.getText().toString().isEmpty()) {
								if (searchStep == 2) { //Cancel Search
									if (searchMode == SEARCH_MODE_FLIGHT_NUMBER)
										showSearchForFlightNumberScreen();
									else
										showSearchForDestinationScreen();
								} else if (searchStep == 1) { //Cancel Flight Number or Location List
									refreshScreen();
								}
							}
						}
					}
				});
			}
		}, 100);
	}

	// The progress dialog started here is stopped in onResponseArrived after a successful
	// response.
	private void getLocations() {
		IAAGetLocationsListRequest myRequest = IAAApplication.networkManager.getLocationsListRequest( 0, 1000, IAALocationsListResponseData.class );
		myRequest.setListener( this );
		startProgressDialog( );
		IAAApplication.networkManager.sendAsync( myRequest );
	}

	@Override
	public void onResponseArrived( final IAALocationsListResponseData locationsResponse ) {
		// An error response returns before locations is filled, so the list stays empty.
		if ( responseArrivedWithError( locationsResponse ) )
			return;
		IAALocationData[] locationList = locationsResponse.getResult( );
		ArrayList<String> locationsArray = new ArrayList<>( );
		ArrayList<Integer> localsArray = new ArrayList<>( );
		// Builds names and local values in matching order, so index i refers to the same location
		// in both arrays.
		for( int i = 0; i < locationList.length; i++ ){
			locationsArray.add(locationList[i].getName());
			localsArray.add(locationList[i].getLocal());
        }


		locations = locationsArray.toArray( new String[ locationsArray.size( ) ] );
		locals = convertIntegers( localsArray );

		// The adapter update and dialog dismissal are posted to the UI thread, because they touch
		// views.
		runOnUiThread( new Runnable( ) {
			@Override
			public void run( ) {
				locationsAdapter.setListData( locations );
				locationsAdapter.notifyDataSetChanged();
				stopProgressDialog( );
			}
		} );
	}

	// Unboxes each Integer into a same-sized int array; a null element would throw during
	// unboxing.
	private int[] convertIntegers( List<Integer> integers ) {
		int ret[] = new int[ integers.size( ) ];
		for( int i = 0; i < ret.length; i++ ) {
			ret[ i ] = integers.get( i );
		}
		return ret;
	}

	@Override
	public void onRequestFailed() {
		super.onRequestFailed();
	}

	@Override
	public void performBackAction() {
		// At step 2 it reopens the chooser for the current mode, at step 1 it resets the screen,
		// and only at step 0 does the base class handle Back.
		if (searchStep == 2) { //Cancel Search
			if (searchMode == SEARCH_MODE_FLIGHT_NUMBER)
				showSearchForFlightNumberScreen();
			else
				showSearchForDestinationScreen();
		} else if (searchStep == 1) { //Cancel Flight Number or Location List
			refreshScreen();
		} else {
			super.performBackAction();
		}
	}

	public void setSearchViewProperties() {

		searchView.setIconifiedByDefault(false);					//Do Not iconify the widget; expand it by default

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		//Update search text color and font
		final int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		final TextView searchText = (TextView) searchView.findViewById(searchPlateId);
		searchText.setTextColor(getResources().getColor(R.color.T1_white));
		final Typeface myHebTypeface = Typeface.createFromAsset(getAssets(), "OS Aran_400FFC.otf");
		final Typeface myEngTypeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed_Regular.ttf");
		// Language id 2 gets the Hebrew face at size 21; every other language gets Roboto at size
		// 18.
		if (selectedLanguageId == 2) {	//Hebrew
			searchText.setTextSize(21);
			searchText.setTypeface(myHebTypeface);
		} else {
			searchText.setTextSize(18);
			searchText.setTypeface(myEngTypeface);
		}

		int searchImgId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
		ImageView v = (ImageView) searchView.findViewById(searchImgId);
		v.setImageResource(R.drawable.search);	// change magnifying Glass

		// Every keystroke refilters the adapter by the query text. Submitting returns false, so
		// the widget's default submit handling still runs.
		searchView.setOnQueryTextListener(
				new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit( String query ) {
						return false;
					}

					@Override
					public boolean onQueryTextChange( String newText ) {
						locationsAdapter.getFilter( ).filter( newText );
						return false;
					}
				} );

		searchText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			// Marks the search view as current and scrolls the list to its first row, so filtered
			// results are seen from the top.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {

				currentSearchView = searchView;
				currentSearchView.setFocusableInTouchMode(true);
				locationsListView.setSelectionFromTop(0,0);
			}
			return false;
			}
			});


		String hint = getText( R.string.search_flight_destination_hint ).toString();
		searchView.setQueryHint(Html.fromHtml(new StringBuilder( "<font color = " ).append( getResources( ).getColor( R.color.T8_white ) ).append( ">" ).append( hint ).append( "</font>" ).toString( )));
	}
}
