/*
 * Shows one flight's details and lets the user add it to or remove it from their itineraries, or
 * share a screenshot with a text summary. onCreate takes the flight either from the intent or from
 * the local database; for a stored flight it then asks the service for fresh data, and
 * populateFlightDetails fills the views from myFlight. Adding runs popup (108), then create
 * itinerary, then add flight, then a local save and the my-flights screen. Removing runs popup
 * (102), then remove flight, then remove itinerary. Network callbacks post view work through
 * runOnUiThread, and flightActionStatus tells each step which branch to take.
 */
package com.solralin.mobile.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAFlightStatusResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAARemoveItineraryFlightResponseData;
import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.solralin.mobile.network.requests.IAAAddArrivalFlightRequest;
import com.solralin.mobile.network.requests.IAAAddDepartureFlightRequest;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAFlightStatusRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAARemoveArrivalFlightRequest;
import com.solralin.mobile.network.requests.IAARemoveDepartureFlightRequest;
import com.solralin.mobile.network.requests.IAARemoveItineraryRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IAAFlightActivity extends IAABaseActivity implements IAACreateItineraryRequest.IAACreateItineraryRequestListener,
		IAAAddDepartureFlightRequest.IAAAddItineraryDepartureFlightRequestListener, IAAAddArrivalFlightRequest.IAAAddItineraryArrivalFlightRequestListener, IAARemoveArrivalFlightRequest.IAARemoveItineraryArrivalFlightRequestListener,
		IAARemoveDepartureFlightRequest.IAARemoveItineraryDepartureFlightRequestListener, IAAFlightStatusRequest.IAAGetFlightStatusRequestListener {

	/**
	 * Flight being displayed; every view is filled from it. It stays null when both database
	 * lookups fail.
	 */
	private IAAFlightData myFlight;
	/**
	 * "D" selects the departure layout, texts and fields; any other value is treated as arrival.
	 */
	private String direction;
	private int flightId;
	/**
	 * True when the flight is already stored locally; this decides between the database path and
	 * the intent path, and whether the set or the remove button is shown.
	 */
	private boolean existingflight;
	/**
	 * Set to 1 (departure) or 2 (arrival) by the set button before the popup opens. It is read
	 * after the popup returns and again when the add-flight response arrives; 3 and 5 are handled
	 * as departure and arrival as well.
	 */
	private int flightActionStatus;
	/**
	 * Itinerary type sent with the create request and stored with the new itinerary; it defaults
	 * to 3 when the preference is missing.
	 */
	private int itineraryTypeForCreate;
	/**
	 * Itinerary id returned by the create request; both add-flight requests send it to the server.
	 */
	private int itineraryIdForCreate;
	/**
	 * Record number used to look the flight up and to send it in add requests.
	 */
	private int flightRecordNumber;
	/**
	 * This and flightDestination are filled in populateFlightDetails and passed to the
	 * confirmation popup.
	 */
	private String flightNumber;
	private String flightDestination;
	/**
	 * Handler web page opened when the underlined handler name is tapped; empty or null disables
	 * the tap.
	 */
	private String handlerHomepage;

	private Button setMyFlightButton;

	private TextView handlerNameTextView;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_flight;
	}

	/**
	 * Captures the whole window from v's root view, not just v, through the drawing cache. The
	 * bitmap is taken while the cache is enabled, and the cache is turned off again afterwards.
	 */
	private Bitmap getBitmapFromView(View v) {
		View screen = v.getRootView();
		screen.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(screen.getDrawingCache());
		screen.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Builds the share text from what the views currently show rather than from myFlight, so it
	 * matches the screen. Line one holds the flight and destination, line two the origin >
	 * destination codes, then the status and an update line that joins a long, locale-formatted
	 * date with the displayed time. The last lines hold direction-specific extras and a store link
	 * built from the package name.
	 */
	private String getShareBody() {
		TextView flightNumberText = (TextView) findViewById(R.id.flightNumberTextView);
		TextView arrivalLocationText = (TextView) findViewById(R.id.flightArrivalLocationTextView);
		TextView arrivalId = (TextView) findViewById(R.id.flightArrivalIdTextView);
		TextView departureId = (TextView) findViewById(R.id.flightDepartureIdTextView);
		TextView flightStatus = (TextView) findViewById(R.id.flightStatusTextView);
		TextView departureTerminal = (TextView) findViewById(R.id.flightDepartureTerminalTextView);
		TextView departureZone = (TextView) findViewById(R.id.flightDepartureZoneTextView);
		TextView departureCheckIn = (TextView) findViewById(R.id.flightDepartureCheckInTextView);
		TextView arrivalTerminal = (TextView) findViewById(R.id.flightArrivalTerminalTextView);
		TextView flightBelt = (TextView) findViewById(R.id.flightBeltTextView);
		TextView departure = (TextView) findViewById(R.id.flightDepartureTimeTextView);
		TextView arrival = (TextView) findViewById(R.id.flightArrivalTimeTextView);
		
		String status = getResources().getString(R.string.body_text_status);
		String flight = getResources().getString(R.string.body_text_flight);
		String to = getResources().getString(R.string.body_text_to);
		String depart = getResources().getString(R.string.body_text_departure);
		String arrivals = getResources().getString(R.string.body_text_arrival);
		String updated = getResources().getString(R.string.body_text_updated_time);
		String terminal = getResources().getString(R.string.body_text_terminal);
		String zone = getResources().getString(R.string.body_text_zone);
		String belt = getResources().getString(R.string.body_text_belt);
		String check = getResources().getString(R.string.body_text_check_in);
				

		String sentBy = getResources().getString(R.string.body_text_sent_by);
		String body;
		
		// Long date style in the app's current language, used for the date part of the update
		// line.
		DateFormat destDate = DateFormat.getDateInstance(DateFormat.LONG, new Locale(this.currentLanguage));
		// Parses the flight's update timestamp, which has no zone part, so it is read in the
		// device's default time zone. Without a flight or a parsable time, the update line shows
		// only the displayed time.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date dDate = null;
		try {
			if (myFlight != null) {
				dDate = format.parse(myFlight.getFlightUpdateTime());
				destDate.format(dDate);
			}
		} catch (ParseException e) {

		}
		
		// Departures add terminal, zone and check-in; arrivals add terminal and belt. Each extra
		// is appended only when its view has text.
		if (direction.equals("D")) {
			String fullTime = (dDate != null ? destDate.format(dDate) + ", " : "") + departure.getText().toString();
		
			StringBuilder shareBody = new StringBuilder(flight + " " + flightNumberText.getText().toString() + " " + to + getResources().getString(R.string.body_text_space) + arrivalLocationText.getText().toString() + "\n"
					+ depart + " " + departureId.getText().toString() + " > "
					+ arrivals + " " + arrivalId.getText().toString() + "\n"
					+ status + " " + flightStatus.getText().toString() + "\n" 
					+ updated + " " + fullTime + "\n");

			String text = "";
			text = departureTerminal.getText().toString();
			if (text != null && !text.isEmpty()) {
				shareBody.append(terminal + " " + text);
			}
			text = departureZone.getText().toString();
			if (text != null && !text.isEmpty()) {
				// Zone and check-in carry a leading comma because they follow the terminal on the
				// same line.
				shareBody.append(", " + zone + " " + text);
			}
			text = departureCheckIn.getText().toString();
			if (text != null && !text.isEmpty()) {
				shareBody.append(", " + check + " " + text);
			}

			// Blank line, then the sender line with the app's store page link, built from
			// getPackageName().
			shareBody.append("\n\n" + sentBy + " http://play.google.com/store/apps/details?id=" + getPackageName());
			body = shareBody.toString();
		} else {
			String fullTime = (dDate != null ? destDate.format(dDate) + ", " : "") + arrival.getText().toString();
			StringBuilder shareBody = new StringBuilder(flight + " " + flightNumberText.getText().toString() + " " + to + getResources().getString(R.string.body_text_space) + arrivalLocationText.getText().toString() + "\n"
					+ depart + " " + departureId.getText().toString() + " > "
					+ arrivals + " " + arrivalId.getText().toString() + "\n"
					+ status + " " + flightStatus.getText().toString() + "\n"
					+ updated + " " + fullTime + "\n");

			String text = "";
			text = arrivalTerminal.getText().toString();
			if (text != null && !text.isEmpty()) {
				shareBody.append(terminal + " " + text);
			}
			text = flightBelt.getText().toString();
			if (text != null && !text.isEmpty()) {
				shareBody.append(", " + belt + " " + text);
			}

			shareBody.append("\n\n" + sentBy + " http://play.google.com/store/apps/details?id=" + getPackageName());
			body = shareBody.toString();
		}
		return body;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared bottom bar from the base layout is not used on this screen.
		this.bottomLayout.setVisibility(View.GONE);
		setCurrentBackgroundView(findViewById(R.id.flightsMainLayout));
		this.itineraryTypeForCreate = IAAApplication.sPref.getInt("itinerary_type_for_create", 3);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; flight_id and flight_record_number read as 0 when absent.
		this.flightId = extras.getInt("flight_id");
		this.direction = extras.getString("direction");
		this.flightRecordNumber = extras.getInt("flight_record_number");
		this.existingflight = extras.getBoolean("existing_flight");
		// Callers that pass no direction get the departure view.
		if (this.direction == null) {
			this.direction = "D";
		}
		this.titleTextView.setText(getText(R.string.flight_info));
		
		this.setMyFlightButton = (Button) findViewById(R.id.setMyFlightButton);
		if(direction.equals("D")){
			generalLayout.setBackgroundResource(R.drawable.backgrounds_outbound_flight_bg);
		} else {
			generalLayout.setBackgroundResource(R.drawable.backgrounds_incoming_flight_bg);
		}
		
		// Records the direction as flightActionStatus before opening the popup, because
		// onActivityResult for request 108 uses it to pick the departure or arrival add flow. The
		// popup gets the same value so it can show matching text.
		this.setMyFlightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intentPopup = new Intent(getApplicationContext(), IAAPopupActivity.class);
				
				// NO_HISTORY keeps the popup out of the back stack once it is left.
				intentPopup.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				
				intentPopup.putExtra("flight_number", flightNumber);
				intentPopup.putExtra("destination", flightDestination);
				
				if (direction.equals("D")) {
					flightActionStatus = 1;
					intentPopup.putExtra("set_flight_status", 1);
				} else {
					flightActionStatus = 2;
					intentPopup.putExtra("set_flight_status", 2);
				}
				startAnimatedPopupActivityForResult(intentPopup, 108);
			}
		});

		// Remove confirmation uses status 7 and request 102; flightActionStatus is not touched
		// because removal chooses its request by the flight's own direction.
		Button removeMyFlightButton = (Button) findViewById(R.id.removeMyFlightButton);
		removeMyFlightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intentPopup = new Intent(getApplicationContext(), IAAPopupActivity.class);

				intentPopup.putExtra("flight_number", flightNumber);
				intentPopup.putExtra("destination", flightDestination);
				intentPopup.putExtra("set_flight_status", 7);
				startAnimatedPopupActivityForResult(intentPopup, 102);
			}
		});
		
		this.handlerNameTextView = (TextView) findViewById(R.id.handlerNameTextView);
		this.handlerNameTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(handlerHomepage != null && !handlerHomepage.equals("")){
					openUrl(handlerHomepage);
				}
			}
		});

		ScrollView activityScrollView = (ScrollView) findViewById(R.id.activityScrollView);
		// Start at the top of the details even when the view is reused.
		activityScrollView.scrollTo(0, 0);

		// A stored flight is shown from the database right away and then refreshed from the
		// service; the reply arrives in onResponseArrived(IAAFlightResponseData). Otherwise the
		// caller supplies the whole flight as a parcelable.
		if (this.existingflight) {
			loadFlightDetailsFromDB();
			updateFlightDetailsFromService();
		} else {
			this.myFlight = (IAAFlightData) extras.getParcelable("flight");
			populateFlightDetails();
		}
				
		// Must run after myFlight is assigned, since the non-stored branch reads
		// myFlight.flightIsAvailable().
		setActionButtons();
		
		ImageView shareImageButton = (ImageView) findViewById(R.id.shareImageButton);
		shareImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareIt();
			}
		});
		// The share icon is only made visible after its click handler is set.
		shareImageButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Second step of the add flow: the result is the new itinerary id, and 0 means the server
	 * created nothing. On success the itinerary is stored locally and made current in both the
	 * application and the base fields, then the add-flight request for the chosen direction is
	 * sent.
	 */
	@Override
	public void onResponseArrived(IAACreateItineraryResponseData response) {
		if (responseArrivedWithError(response)) {
			return;
		} else {
			final int result = response.getResult();
			// Stored before the zero check because the add requests read this field; it holds 0
			// after a failure.
			this.itineraryIdForCreate = result;
			if (result == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						showError(-1, "");
					}
				});	
			} else {
				// Only the new id and itineraryTypeForCreate come from this flow; the other
				// constructor values are fixed.
				IAAApplication.selectedItinerary = new IAAItineraryData(0,0,0, result, this.itineraryTypeForCreate, -1, -1,null);
				this.dbManager.createItinerary(IAAApplication.selectedItinerary);
				this.selectedItineraryType = IAAApplication.selectedItinerary.getItineraryTypeId();
				// selectedItineraryId is what the remove requests use, so a later rollback targets
				// this new itinerary.
				this.selectedItineraryId = IAAApplication.selectedItinerary.getItineraryId();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(flightActionStatus == 1){
							addDepartureFlightToItinerary();
						} else {
							addArrivalFlightToItinerary();	
						}
					}
				});
			}
		}
	}

	/**
	 * Last step of removal: drops the itinerary locally, then leaves this screen. The user goes to
	 * the my-flights list if any itinerary remains, or to the home screen as a starting screen if
	 * none does.
	 */
	@Override
	public void onResponseArrived(IAARemoveItineraryResponseData response) {
		if(responseArrivedWithError(response)){
			return;
		}else{
			this.dbManager.removeItinerary(this.selectedItineraryId);
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopProgressDialog();
					Intent intent;
					if (dbManager.itinerariesExist()) {
						intent = new Intent(getApplicationContext(), IAAMyFlightsActivity.class);
						intent.putExtra("show_confirmation", false);
						intent.putExtra("offline", false);
					} else {
						intent = new Intent(getApplicationContext(), IAAHomeActivity.class);
						intent.putExtra("starting_screen", true);
					}
					startAnimatedActivity(intent);
					// finish() takes this screen, which shows a flight that is no longer stored,
					// off the back stack.
					finish();
				}
			});
		}
	}

	@Override
	public void onResponseArrived(IAAFlightStatusResponseData response) {

	}
	
	/**
	 * Removing the flight is followed by removing its itinerary, so each itinerary here holds
	 * exactly the one flight this screen manages.
	 */
	@Override
	public void onResponseArrived(IAARemoveItineraryFlightResponseData response) {
		if(responseArrivedWithError(response)){
			return;
		}else{
			removeItinerary();
		}
	}

	/**
	 * Third step of the add flow. Any failure removes the itinerary just created so no empty one
	 * is left. On success the result is the server's flight id, and the flight is saved locally
	 * under selectedItineraryId before the my-flights screen opens.
	 */
	@Override
	public void onResponseArrived(IAAAddItineraryFlightResponseData response) {
		if(responseArrivedWithError(response)){
			removeItinerary();
			return;
		}else{
			final int result = response.getResult();
			// A zero result is handled as a failure: an error is shown and the new itinerary is
			// rolled back.
			if(result == 0){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						showError(-1, "");
						removeItinerary();
					}
				});
			}else{
				// The server's id replaces the flight's id before the local save, so the stored
				// copy and later lookups by flightId match the server.
				myFlight.setFlightId(result);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						if(flightActionStatus == 1 || flightActionStatus == 3){
							dbManager.addDepartureFlightToItinerary(myFlight, selectedItineraryId);
						} else if(flightActionStatus == 2 || flightActionStatus == 5){
							dbManager.addArrivalFlightToItinerary(myFlight, selectedItineraryId);
						}
						// Reloads the itinerary from the database so the global copy includes the
						// flight just added.
						IAAApplication.selectedItinerary = dbManager.getItineraryData(selectedItineraryId);
						
						if(flightActionStatus == 1 || flightActionStatus == 3){
							// Only a departure added to an itinerary of type 3 asks the next
							// screen for a confirmation.
							if(selectedItineraryType == 3){
								openFlightSummaryScreen(true);
								return;
							}
						}
						openFlightSummaryScreen(false);
					}
				});
			}
		}
	}
	
	@Override
	public void refreshCurrentScreen(){
		super.refreshCurrentScreen();
		// Skipped when the screen is not in front, so a background refresh sends no request.
		if(isInFront()){
			updateFlightDetailsFromService();
		}
	}
	
	/**
	 * Flights already in the user's itineraries are fetched by their server id; others by record
	 * number. Both replies come back to onResponseArrived(IAAFlightResponseData).
	 */
	private void updateFlightDetailsFromService(){
		IAAGetFlightRequest request = null;
		if(dbManager.isMyFlightRecordNumber(flightRecordNumber)){
			request = IAAApplication.networkManager.GetFlightById(flightId, IAAFlightResponseData.class);
		}else{
			request = IAAApplication.networkManager.GetFlightByRecordNumber(flightRecordNumber, IAAFlightResponseData.class);
		}
		request.setListener(this);
		// The progress dialog is stopped in the response handler once the new data is shown.
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}
	
	/**
	 * First step of the add flow for statuses 1 and 2; the reply is handled by
	 * onResponseArrived(IAACreateItineraryResponseData).
	 */
	public void createItinerary() {
		IAACreateItineraryRequest request = IAAApplication.networkManager.createItinerary(this.itineraryTypeForCreate, IAACreateItineraryResponseData.class);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}
	
	/**
	 * Sends itineraryIdForCreate, so for status 1 it must follow a successful create response.
	 */
	public void addDepartureFlightToItinerary() {
		IAAAddDepartureFlightRequest request = IAAApplication.networkManager.AddDepartureFlight(this.itineraryIdForCreate, this.flightRecordNumber, IAAAddItineraryFlightResponseData.class);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}
	
	public void addArrivalFlightToItinerary() {
		IAAAddArrivalFlightRequest request = IAAApplication.networkManager.AddArrivalFlight(this.itineraryIdForCreate, this.flightRecordNumber, IAAAddItineraryFlightResponseData.class);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}
	
	/**
	 * Targets the selected itinerary; the reply goes to
	 * onResponseArrived(IAARemoveItineraryFlightResponseData), which then removes the itinerary.
	 */
	public void removeItineraryDepartureFlight(){
		IAARemoveDepartureFlightRequest request = IAAApplication.networkManager.RemoveDepartureFlight(this.selectedItineraryId, IAARemoveItineraryFlightResponseData.class);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}
	
	public void removeItineraryArrivalFlight(){
		IAARemoveArrivalFlightRequest request = IAAApplication.networkManager.RemoveArrivalFlight(this.selectedItineraryId, IAARemoveItineraryFlightResponseData.class);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}

	/**
	 * Starts no progress dialog of its own: it always follows a step that already showed one, and
	 * its reply handler stops it.
	 */
	public void removeItinerary(){
		IAARemoveItineraryRequest request = IAAApplication.networkManager.removeItinerary(this.selectedItineraryId, IAARemoveItineraryResponseData.class);
		request.setListener(this);
		IAAApplication.networkManager.sendAsync(request);
	}
	
	/**
	 * When showConfirm is true, the flight id is saved in preferences under confirm_arrival_flight
	 * for the next screen, and the flag is passed as an extra.
	 */
	private void openFlightSummaryScreen(boolean showConfirm){
		if(showConfirm){
			if(this.myFlight != null){
				IAAApplication.editor.putInt("confirm_arrival_flight", this.myFlight.getFlightId());
				IAAApplication.editor.commit();
			}
		}
			
		Intent intent = new Intent(getApplicationContext(), IAAMyFlightsActivity.class);
		
		intent.putExtra("offline", false);
		intent.putExtra("show_confirmation", showConfirm);
		startAnimatedActivity(intent);
		// Closes this screen so back navigation does not return to the add flow.
		finish();
	}
	
	/**
	 * Uses the flight's own direction field, not this.direction. With no flight it returns false,
	 * so removal then takes the arrival request.
	 */
	private boolean isDepartureFlight(){
		if(this.myFlight != null){			
			return this.myFlight.getFlightDirection().equals("D");			
		}
		return false;
	}
	
	/**
	 * Departures show seven station rows, arrivals five with rows 6 and 7 hidden. The handler name
	 * is underlined to mark it as tappable, and its homepage is kept for the click handler.
	 */
	private void setItineraryStations(){

		RelativeLayout station6Layout = (RelativeLayout) findViewById(R.id.StationDetailsLayout6);
		RelativeLayout station7Layout = (RelativeLayout) findViewById(R.id.StationDetailsLayout7);
		
		TextView stations = (TextView) findViewById(R.id.stationsTextView);		
		TextView station1 = (TextView) findViewById(R.id.station1TextView);
		TextView station2 = (TextView) findViewById(R.id.station2TextView);
		TextView station3 = (TextView) findViewById(R.id.station3TextView);
		TextView station4 = (TextView) findViewById(R.id.station4TextView);
		TextView station5 = (TextView) findViewById(R.id.station5TextView);
		TextView station6 = (TextView) findViewById(R.id.station6TextView);
		TextView station7 = (TextView) findViewById(R.id.station7TextView);

		if (direction.equals("D")) {
			
			stations.setText(getResources().getString(R.string.departure_stations));
			station1.setText(getResources().getString(R.string.departure_station1));
			station2.setText(getResources().getString(R.string.departure_station2));
			station3.setText(getResources().getString(R.string.departure_station3));
			station4.setText(getResources().getString(R.string.departure_station4));
			station5.setText(getResources().getString(R.string.departure_station5));
			station6.setText(getResources().getString(R.string.departure_station6));
			station7.setText(getResources().getString(R.string.departure_station7));
			
			station6Layout.setVisibility(View.VISIBLE);
			station7Layout.setVisibility(View.VISIBLE);
						
		} else {
			
			stations.setText(getResources().getString(R.string.arrival_stations));
			station1.setText(getResources().getString(R.string.arrival_station1));
			station2.setText(getResources().getString(R.string.arrival_station2));
			station3.setText(getResources().getString(R.string.arrival_station3));
			station4.setText(getResources().getString(R.string.arrival_station4));
			station5.setText(getResources().getString(R.string.arrival_station5));
			
			station6Layout.setVisibility(View.GONE);
			station7Layout.setVisibility(View.GONE);
		}
		
		if(myFlight != null){
			this.handlerHomepage = myFlight.getFlightHandlerHomepage();
			// A null handler name from myFlight would throw here; populateFlightDetails catches
			// that NullPointerException.
			SpannableString content = new SpannableString(myFlight.getFlightHandlerName());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			handlerNameTextView.setText(content);		
		}
	}
	
	/**
	 * Stored flights offer only removal. New flights offer adding when available; otherwise both
	 * buttons are hidden and the not-available notice is shown.
	 */
	private void setActionButtons() {

		if (existingflight) {
			findViewById(R.id.setMyFlight).setVisibility(View.GONE);
			findViewById(R.id.removeMyFlight).setVisibility(View.VISIBLE);
		} else {
			if (!myFlight.flightIsAvailable()) {
				showFlightNotAvailableMessage();
			} else {
				findViewById(R.id.setMyFlight).setVisibility(View.VISIBLE);
				findViewById(R.id.removeMyFlight).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks the flight up by id first and falls back to the record number. If neither finds it,
	 * the views keep their layout defaults. On success the direction is reset from the stored
	 * flight, replacing the intent's value.
	 */
	private void loadFlightDetailsFromDB() {

		myFlight = dbManager.getFlight(flightId);
        
		if (myFlight == null) {
			 myFlight = dbManager.getFlightByRecordNumber(flightRecordNumber);
		}

		if (myFlight == null) {
			return;
		}

		if (myFlight.getFlightDirection().equals("D")) {
			direction = "D";
		} else {
			direction = "A";
		}

		populateFlightDetails();
	}

	private void showFlightNotAvailableMessage() {
		findViewById(R.id.setMyFlight).setVisibility(View.GONE);
		findViewById(R.id.removeMyFlight).setVisibility(View.GONE);

		findViewById(R.id.flightNotAvailableLayout).setVisibility(View.VISIBLE);
	}

	/**
	 * Picks the remove request by the flight's direction; the rest of removal continues in the
	 * response callbacks.
	 */
	private void removeMyFlight() {
		// The itinerary that holds this flight is removed, whichever trip is selected.
		for (IAAItineraryData itinerary : this.dbManager.getAllItineraries())
			if (itinerary.getDepartureFlightId() == flightId || itinerary.getArrivalFlightId() == flightId)
				this.selectedItineraryId = itinerary.getItineraryId();
		if (isDepartureFlight()) {
			removeItineraryDepartureFlight();
		} else {
			removeItineraryArrivalFlight();
		}
	}

	/**
	 * Fills every view from myFlight, choosing departure or arrival panels by direction and hiding
	 * optional cells that have no data. A NullPointerException anywhere in the try block stops
	 * filling the remaining views without any message.
	 */
	public void populateFlightDetails() {

		// Set before the try block so the popup gets them even if filling the views fails.
		flightNumber = myFlight.getFlightNumber();
		if (direction.equals("D")) {
			// The popup shows the far end of the trip: the destination for a departure, the origin
			// for an arrival.
			flightDestination = myFlight.getFlightDestinationTown() + ", " + myFlight.getFlightDestinationCountry();
		} else {
			flightDestination = myFlight.getFlightOriginTown() + ", " + myFlight.getFlightOriginCountry();
		}

		try {
			
			TextView flightNumberText = (TextView) findViewById(R.id.flightNumberTextView);
			TextView flightDateText = (TextView) findViewById(R.id.flightDateTextView);
			TextView flightStatusText = (TextView) findViewById(R.id.flightStatusTextView);
			
			TextView departureId = (TextView) findViewById(R.id.flightDepartureIdTextView);
			TextView departureLocation = (TextView) findViewById(R.id.flightDepartureLocationTextView);
			TextView departureTime = (TextView) findViewById(R.id.flightDepartureTimeTextView);
			TextView arrivalTime = (TextView) findViewById(R.id.flightArrivalTimeTextView);
			TextView departureTerminal = (TextView) findViewById(R.id.flightDepartureTerminalTextView);
			TextView arrivalTerminal = (TextView) findViewById(R.id.flightArrivalTerminalTextView);
			TextView departureCheckIn = (TextView) findViewById(R.id.flightDepartureCheckInTextView);
			TextView departureZone = (TextView) findViewById(R.id.flightDepartureZoneTextView);
			TextView flightBelt = (TextView) findViewById(R.id.flightBeltTextView);
			
			TextView flightArrivalIdText = (TextView) findViewById(R.id.flightArrivalIdTextView);
			TextView flightArriveLocationText = (TextView) findViewById(R.id.flightArrivalLocationTextView);
			TextView flightDestinationText = (TextView) findViewById(R.id.flightDestinationTextView);
			TextView flightDestinationTemp = (TextView) findViewById(R.id.flightDestinationTempTextView);
			TextView flightDestinationGmt = (TextView) findViewById(R.id.flightDestinationGmtTextView);
			
			TextView flightCurrencyRate = (TextView) findViewById(R.id.flightCurrencyRateTextView);
			TextView flightCurrencyRateCode = (TextView) findViewById(R.id.flightCurrencyRateCodeTextView);
			TextView flightCurrencyUnit = (TextView) findViewById(R.id.flightCurrencyUnitTextView);
			TextView flightCurrencyUnitCode = (TextView) findViewById(R.id.flightCurrencyUnitCodeTextView);
			
			ImageView iconWeatherImageView = (ImageView) findViewById(R.id.iconWeatherImageView);
			
			flightNumberText.setText(this.myFlight.getFlightNumber());
			
			String displayStatus = this.myFlight.getFlightStatus();
			flightStatusText.setText(displayStatus);
			
			flightDateText.setText(this.myFlight.getFlightShortUpdatedDate());

			// Matches the status text against localized strings, so it must equal the resource
			// text exactly. Boarding and last call are orange; canceled, delayed and deleted are
			// red; everything else, including unknown text, stays green.
			int statusColor = R.drawable.flight_status_green;
			if (displayStatus != null) {
				if (displayStatus.equals(getResources().getString(R.string.boarding))) {
					statusColor = R.drawable.flight_status_orange;
				} else if (displayStatus.equals(getResources().getString(R.string.canceled))
					|| displayStatus.equals(getResources().getString(R.string.delayed)) 
					|| displayStatus.equals(getResources().getString(R.string.deleted))) {
					statusColor = R.drawable.flight_status_red;
				} else if (displayStatus.equals(getResources().getString(R.string.departed))
					|| displayStatus.equals(getResources().getString(R.string.finaled))
					|| displayStatus.equals(getResources().getString(R.string.landed)) 
					|| displayStatus.equals(getResources().getString(R.string.landing))) {
					statusColor = R.drawable.flight_status_green;
				} else if (displayStatus.equals(getResources().getString(R.string.last_call))) {
					statusColor = R.drawable.flight_status_orange;				
				} else if (displayStatus.equals(getResources().getString(R.string.not_final))) {
					statusColor = R.drawable.flight_status_green;
				} else if (displayStatus.equals(getResources().getString(R.string.on_time))) {
					statusColor = R.drawable.flight_status_green;
				}
			}
			
			flightStatusText.setBackgroundResource(statusColor);

			// Becomes true if temperature, time zone or currency is shown; when none is, the whole
			// cell2 row is hidden.
			boolean emptyLineVisible = false;
			if (direction.equals("D")) {
				findViewById(R.id.moreDepartureDetails).setVisibility(View.VISIBLE);
				findViewById(R.id.moreArrivalDetails).setVisibility(View.GONE);
				departureTime.setText(this.myFlight.getFlightUpdatedTime());
				departureTerminal.setText(Integer.toString(this.myFlight.getFlightTerminal()));
				departureZone.setText(this.myFlight.getFlightZone());
				departureCheckIn.setText(this.myFlight.getFlightCounter());
				// Places the set-flight block below whichever details panel is visible, with a
				// 50-pixel top margin, since the other panel is GONE.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.moreDepartureDetails);
				layoutParams.setMargins(0, 50, 0, 0);
				findViewById(R.id.setMyFlight).setLayoutParams(layoutParams);

			} else {
				findViewById(R.id.moreDepartureDetails).setVisibility(View.GONE);
				findViewById(R.id.moreArrivalDetails).setVisibility(View.VISIBLE);

				arrivalTime.setText(this.myFlight.getFlightUpdatedTime());
				arrivalTerminal.setText(Integer.toString(this.myFlight.getFlightTerminal()));
				flightBelt.setText(this.myFlight.getFlightBelt());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.moreArrivalDetails);
				layoutParams.setMargins(0, 50, 0, 0);
				findViewById(R.id.setMyFlight).setLayoutParams(layoutParams);
			}

			flightDestinationText.setText(this.myFlight.getFlightDestinationTown());
			
			int temp = this.myFlight.getFlightTemp();
			// A temperature of 0 is treated as missing. INVISIBLE keeps the layout space so the
			// other cells do not shift.
			if (temp == 0) {
				findViewById(R.id.tempLayout).setVisibility(View.INVISIBLE);
			} else {
				flightDestinationTemp.setText(Integer.toString(temp));								
				emptyLineVisible = true;
			}
			iconWeatherImageView.setImageResource(getIconWeatherId(this.myFlight.getFlightTempIconId()));
			
			String time = this.myFlight.getFlightGmt();
			// An empty or "00:00" time offset is treated as missing.
			if (time != null && !time.isEmpty() && !time.equals("00:00")) {
				flightDestinationGmt.setText(this.myFlight.getFlightGmt());
				emptyLineVisible = true;
			} else {
				findViewById(R.id.timeLayout).setVisibility(View.INVISIBLE);
			}
			
			String rate = this.myFlight.getFlightCurrencyRate();
			// A rate of "0" is treated as missing, and the four currency views are filled only
			// together.
			if(rate != null && !rate.isEmpty() && !rate.equals("0")){
				flightCurrencyRate.setText(this.myFlight.getFlightCurrencyRate());
				flightCurrencyRateCode.setText(this.myFlight.getFlightCurrencyRateCode());
				flightCurrencyUnit.setText(this.myFlight.getFlightCurrencyUnit());
				flightCurrencyUnitCode.setText(this.myFlight.getFlightCurrencyUnitCode());							
				emptyLineVisible = true;
			} else {
				findViewById(R.id.currencyLayout).setVisibility(View.INVISIBLE);
			}	
			
			if(!emptyLineVisible) {
				findViewById(R.id.cell2).setVisibility(View.GONE);
			}
			
			// The arrival fields always hold the destination and the departure fields the origin,
			// whatever the direction.
			flightArrivalIdText.setText(this.myFlight.getFlightDestinationLocation());
			flightArriveLocationText.setText(this.myFlight.getFlightDestinationTown() + ", " + this.myFlight.getFlightDestinationCountry());

			departureId.setText(this.myFlight.getFlightOriginLocation());
			departureLocation.setText(this.myFlight.getFlightOriginTown() + ", " + this.myFlight.getFlightOriginCountry());
			
			setItineraryStations();
			
			
		} catch (NullPointerException e) {

		}
	}
	
	/**
	 * When the base class is refreshing flight data, the response is its own to handle. Otherwise
	 * the fetched flight replaces myFlight, is saved locally only if it is one of the user's
	 * flights, and is shown on the UI thread.
	 */
	@Override
	public void onResponseArrived(IAAFlightResponseData response) {
		if (this.fromFlightDataRefresh) {
			super.onResponseArrived(response);
			return;
		}
		
		if(responseArrivedWithError(response)){
			return;
		}
		
		if(response != null && response.getResult() != null){
			myFlight = response.getResult();
            if(myFlight != null){
            	if(dbManager.isMyFlightRecordNumber(flightRecordNumber)){
            		// Flights not in the user's itineraries are shown but never written to the
            		// database.
            		dbManager.updateFlight(myFlight);
            	}
            	
            	runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				if(myFlight != null){
        					populateFlightDetails();
        				}
        				stopProgressDialog();
        			}
        		});
            }
		} else {
			// A reply without a flight keeps the one shown and only stops the progress dialog.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopProgressDialog();
				}
			});
		}
	}

	/**
	 * Needs both storage permissions. Each missing one is requested under code 120 and the method
	 * returns; permitStorage calls shareIt again. The screenshot goes to IAA/myflightdetails.png
	 * under the app's external pictures folder and is shared through FileProvider. Whenever the
	 * bitmap, folder, file or URI step fails, the chooser is opened with the text only.
	 */
	private void shareIt() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					120);
			return;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					120);
			return;
		}
		
		// set image and text
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.my_flight_info));
		share.putExtra(Intent.EXTRA_TEXT, getShareBody());

		String userFriendlyPath = null;

		Bitmap bitmap = getBitmapFromView(getWindow().findViewById(R.id.activityScrollView));

		if (bitmap == null) {
			startActivityForResult(Intent.createChooser(share,""), 111);
		} else {
			
			// Fixed folder and file name, so each share overwrites the previous screenshot.
			userFriendlyPath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/IAA";
			try {
				File directory = new File(userFriendlyPath);
				 if (!directory.exists()) {
				 	if(!directory.mkdir()) {
						startActivityForResult(Intent.createChooser(share,""), 111);
				 		return;
					}
				 }
			} catch (Exception e) {		
				e.printStackTrace();
			}
				
			final String fileName = "myflightdetails.png";
			
			File imageFile = new File(userFriendlyPath + "/" + fileName);
			FileOutputStream outPutStream = null;
			try {
				outPutStream = new FileOutputStream(imageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if(outPutStream == null) {
				startActivityForResult(Intent.createChooser(share,""), 111);
 				return;
			}

			// PNG is lossless, so the quality value 80 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, outPutStream);
			try {
				outPutStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				outPutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// set text and image to intent
			Uri bmpUri = null;
			try {
				// The authority must match the FileProvider declared for the app; a file outside
				// its configured paths throws IllegalArgumentException.
				bmpUri = FileProvider.getUriForFile(this, "com.solralin.mobile.fileprovider", imageFile);
			} catch (IllegalArgumentException e) {
				startActivityForResult(Intent.createChooser(share,""), 111);
 				return;
			}
			// Lets the receiving app read the content URI without any storage permission.
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.putExtra(Intent.EXTRA_STREAM, bmpUri);

			// Request 111 makes onActivityResult delete the screenshot when the chooser returns
			// OK.
			startActivityForResult(Intent.createChooser(share,""), 111);
		}
	}

	@Override
	public void permitStorage() {
		super.permitStorage();
		shareIt();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestFailed() {
		super.onRequestFailed();
	}
	
	/**
	 * Maps the service's weather code to an icon. Codes 1 to 29, 32 to 34 and 36 have their own
	 * drawable; any other code, for example 0, 30, 31 or 35, falls back to icon 01.
	 */
	private int getIconWeatherId(int id) {
		int drawableId = R.drawable.icons_weather_01;
		
		switch(id) {
			case 1: { drawableId = R.drawable.icons_weather_01; break; }
			case 2: { drawableId = R.drawable.icons_weather_02; break; }
			case 3: { drawableId = R.drawable.icons_weather_03; break; }
			case 4: { drawableId = R.drawable.icons_weather_04; break; }
			case 5: { drawableId = R.drawable.icons_weather_05; break; }
			case 6: { drawableId = R.drawable.icons_weather_06; break; }
			case 7: { drawableId = R.drawable.icons_weather_07; break; }
			case 8: { drawableId = R.drawable.icons_weather_08; break; }
			case 9: { drawableId = R.drawable.icons_weather_09; break; }
			case 10: { drawableId = R.drawable.icons_weather_10; break; }
			case 11: { drawableId = R.drawable.icons_weather_11; break; }
			case 12: { drawableId = R.drawable.icons_weather_12; break; }
			case 13: { drawableId = R.drawable.icons_weather_13; break; }
			case 14: { drawableId = R.drawable.icons_weather_14; break; }
			case 15: { drawableId = R.drawable.icons_weather_15; break; }
			case 16: { drawableId = R.drawable.icons_weather_16; break; }
			case 17: { drawableId = R.drawable.icons_weather_17; break; }
			case 18: { drawableId = R.drawable.icons_weather_18; break; }
			case 19: { drawableId = R.drawable.icons_weather_19; break; }
			case 20: { drawableId = R.drawable.icons_weather_20; break; }
			case 21: { drawableId = R.drawable.icons_weather_21; break; }
			case 22: { drawableId = R.drawable.icons_weather_22; break; }
			case 23: { drawableId = R.drawable.icons_weather_23; break; }
			case 24: { drawableId = R.drawable.icons_weather_24; break; }
			case 25: { drawableId = R.drawable.icons_weather_25; break; }
			case 26: { drawableId = R.drawable.icons_weather_26; break; }
			case 27: { drawableId = R.drawable.icons_weather_27; break; }
			case 28: { drawableId = R.drawable.icons_weather_28; break; }
			case 29: { drawableId = R.drawable.icons_weather_29; break; }
			case 32: { drawableId = R.drawable.icons_weather_32; break; }
			case 33: { drawableId = R.drawable.icons_weather_33; break; }
			case 34: { drawableId = R.drawable.icons_weather_34; break; }
			case 36: { drawableId = R.drawable.icons_weather_36; break; }
		}
		
		return drawableId;
	}

	/**
	 * Acts only on RESULT_OK, so a cancelled popup or chooser changes nothing. Request 108 starts
	 * the add flow picked by flightActionStatus, 102 starts removal, and 111 deletes the shared
	 * screenshot.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case 108:{
					refreshData = false;
					// Statuses 1 and 2 create an itinerary first; 3 and 5 add the flight directly
					// under itineraryIdForCreate. Each case logs the same analytics event, and
					// only in the production environment.
					switch(flightActionStatus){
						case 1:{//Departure
							createItinerary();
							if(runnigInProdEnv()){
								Bundle params = new Bundle();
				            	params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.set_as_my_flight).toString());
				            	IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
							}
							break;
						}
						case 3:{
							addDepartureFlightToItinerary();
							if(runnigInProdEnv()){
								Bundle params = new Bundle();
				            	params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.set_as_my_flight).toString());
				            	IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
							}
							break;
						}
						case 5:{
							addArrivalFlightToItinerary();
							if(runnigInProdEnv()){
								Bundle params = new Bundle();
				            	params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.set_as_my_flight).toString());
				            	IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
							}
							break;
						}
						case 2:{//Arrival
							createItinerary();
							if(runnigInProdEnv()){
								Bundle params = new Bundle();
				            	params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.set_as_my_flight).toString());
				            	IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
							}
							break;
						}
					}
					break;
				}
				case 102:{
					refreshData = false;
					removeMyFlight();
					if(runnigInProdEnv()){
						Bundle params = new Bundle();
		            	params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.remove_my_flight).toString());
		            	IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
					}
					break;
				}
					
				case 111: {// share
					String fileName = "myflightdetails.png";
					// Must match the folder and file name written by shareIt.
					String userFriendlyPath = (this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)).toString() + "/IAA/" + fileName;
					File fFile = new File(userFriendlyPath);
					if (fFile.exists())
						fFile.delete();
					break;
				}
			}
		}
	}
}
