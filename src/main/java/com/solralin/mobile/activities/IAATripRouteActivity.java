package com.solralin.mobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAATripAnimationAdapter;
import com.solralin.mobile.adapters.IAATripPrivateRouteAdapter;
import com.solralin.mobile.adapters.IAATripPublicRouteAdapter;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.common.IAARouteType;
import com.solralin.mobile.common.IAATravelMode;
import com.solralin.mobile.data.IAAGoogleMapDistanceResponceData;
import com.solralin.mobile.data.IAAGoogleMapRouteData;
import com.solralin.mobile.data.IAAGoogleMapRouteData.IAAGoogleMapRouteStepData;
import com.solralin.mobile.data.IAAGoogleMapRouteResponseData;
import com.solralin.mobile.data.IAAParkingsData;
import com.solralin.mobile.data.IAAParkingsResponseData;
import com.solralin.mobile.data.IAARouteData;
import com.solralin.mobile.data.IAARouteLocationData;
import com.solralin.mobile.network.requests.IAAGetGoogleMapRoutsRequest;
import com.solralin.mobile.network.requests.IAAGetParkingsRequest;
import com.evnovia.network.requests.NGSHttpBaseRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Shows and saves the way between a place and the airport: by car (with a car park), by public
 * transport or by taxi. With "latlng" it starts from a new place; without, it shows the route
 * saved for the selected itinerary and direction. Either way the route's start location is the
 * place and its end location the airport; the direction says which way the trip goes. Results:
 * 100 once the route is saved, 101 back to the search, 0 on back.
 */
public class IAATripRouteActivity extends IAABaseActivity implements
		IAAGetParkingsRequest.IAAGetParkingsRequestListener,
		IAAGetGoogleMapRoutsRequest.IAAGetGoogleMapRoutsRequestListener {

	private static final String AIRPORT_LATLNG = "32.000179,34.870401";

	private IAARouteDirection direction;
	private boolean fromMenu;
	private String address;
	private String latlng;
	private String airportName;

	/**
	 * The kind shown; the arrays below are indexed by its ordinal.
	 */
	private IAARouteType routeType = IAARouteType.PRIVATE;
	private final String[] distances = new String[3];
	private final String[] durations = new String[3];

	/**
	 * The chosen car park's list position + 1; 0 is the "no parking" row and -1 no choice yet.
	 */
	private int routeSelectedIndex = -1;
	private IAAGoogleMapRouteData publicRoute;
	/**
	 * The ride IAATaxiPriceCalculateActivity returned: destination, baggage, adults, children.
	 */
	private String[] taxiRide;

	private IAATripPrivateRouteAdapter privateAdapter;
	private IAATripPublicRouteAdapter publicAdapter;
	private IAATripAnimationAdapter animationAdapter;
	private View privateEmptyLayout;
	private Button navigationButton;
	private Button saveButton;

	private final int[] typeButtonIds = { R.id.tripRoutePrivateButton,
			R.id.tripRoutePublicButton, R.id.tripRouteTaxiButton };

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_trip_route;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCurrentBackgroundView(findViewById(R.id.transportationMainLayout));
		titleTextView.setText(getText(R.string.title_trip));
		airportName = getText(R.string.trip_public_route_iaa).toString();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			direction = (IAARouteDirection) extras.get("direction");
			fromMenu = extras.getBoolean("from_menu");
			address = extras.getString("address");
			latlng = extras.getString("latlng");
		}

		if (fromMenu) {
			if (direction.equals(IAARouteDirection.TOWARD))
				generalLayout.setBackgroundResource(R.drawable.backgrounds_outbound_flight_bg);
			else
				generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
		} else {
			if (direction.equals(IAARouteDirection.TOWARD))
				generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_bg);
			else
				generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
		}

		// No new place: the saved route gives the place, its kind and that kind's data.
		if (latlng == null) {
			IAARouteData savedRoute = dbManager.getRoute(direction, selectedItineraryId);
			if (savedRoute != null) {
				address = savedRoute.getRouteStartLocation().getAddress();
				latlng = savedRoute.getRouteStartLocation().getCoordinates();
				routeType = savedRoute.getRouteType();
				routeSelectedIndex = savedRoute.getRouteSelectedIndex();
				distances[routeType.ordinal()] = savedRoute.getRouteDistance();
				durations[routeType.ordinal()] = savedRoute.getRouteDuration();
				Object data = deserialize(savedRoute.getRouteData());
				if (data instanceof IAAGoogleMapRouteData)
					publicRoute = (IAAGoogleMapRouteData) data;
				else if (data instanceof String[])
					taxiRide = (String[]) data;
			}
		}

		((TextView) findViewById(R.id.tripSearchCurrentPlaceTextView)).setText(address);

		for (int i = 0; i < typeButtonIds.length; i++) {
			final IAARouteType type = IAARouteType.values()[i];
			findViewById(typeButtonIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRouteType(type);
				}
			});
		}

		// Car: the car parks, below the "no parking" row.
		ListView privateListView = (ListView) findViewById(R.id.tripRouteListView);
		privateAdapter = new IAATripPrivateRouteAdapter(this, null, routeSelectedIndex - 1);
		privateListView.setAdapter(privateAdapter);
		privateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectParking((int) id + 1);
			}
		});
		privateEmptyLayout = findViewById(R.id.tripPrivateEmptyLinearLayout);
		privateEmptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectParking(0);
			}
		});

		navigationButton = (Button) findViewById(R.id.tripNavigationButton);
		navigationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// To the chosen car park on the way out, otherwise to the end of the trip.
				String target = direction == IAARouteDirection.TOWARD ? AIRPORT_LATLNG : latlng;
				if (direction == IAARouteDirection.TOWARD && routeSelectedIndex > 0
						&& routeSelectedIndex <= privateAdapter.getCount()) {
					IAAParkingsData parking = (IAAParkingsData) privateAdapter.getItem(routeSelectedIndex - 1);
					target = parking.getLatitude() + "," + parking.getLongitude();
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + target)));
			}
		});

		// Public transport: the steps as a timeline that animates in once.
		ListView publicListView = (ListView) findViewById(R.id.tripPublicRouteListView);
		publicAdapter = new IAATripPublicRouteAdapter(this, null);
		animationAdapter = new IAATripAnimationAdapter(publicAdapter);
		animationAdapter.setAbsListView(publicListView);
		publicListView.setAdapter(animationAdapter);
		if (publicRoute != null)
			setPublicRoute(publicRoute);

		// Taxi: the ride, which can be calculated again.
		if (taxiRide != null)
			showTaxiRide();
		findViewById(R.id.tripRouteTaxiCalculateButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTaxiCalculation();
			}
		});

		saveButton = (Button) findViewById(R.id.tripSaveRouteButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRoute();
				setResult(100);
				finish();
			}
		});

		findViewById(R.id.tripBackToSearchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(101);
				finish();
			}
		});

		showRouteType(routeType);
	}

	@Override
	public void showCheckinPanelOnResume() {
		if (!fromMenu)
			checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_purple_bg);
		super.showCheckinPanelOnResume();
	}

	/**
	 * Shows the kind's panel, fetching its data the first time it is needed.
	 */
	private void showRouteType(IAARouteType type) {
		// The timeline animates only the first time it is shown.
		if (routeType == IAARouteType.PUBLIC && type != IAARouteType.PUBLIC)
			animationAdapter.hideAnimation();
		routeType = type;

		findViewById(R.id.tripRoutePrivateLayout).setVisibility(type == IAARouteType.PRIVATE ? View.VISIBLE : View.GONE);
		findViewById(R.id.tripRoutePublicLayout).setVisibility(type == IAARouteType.PUBLIC ? View.VISIBLE : View.GONE);
		findViewById(R.id.tripRouteTaxiView).setVisibility(type == IAARouteType.TAXI ? View.VISIBLE : View.GONE);
		for (int i = 0; i < typeButtonIds.length; i++)
			findViewById(typeButtonIds[i]).setBackgroundResource(i == type.ordinal()
					? R.drawable.general_toggle_on : R.drawable.general_bg_selector);
		refreshRouteSummary();

		if (type == IAARouteType.PRIVATE && privateAdapter.getCount() == 0 && !connectionError) {
			IAAGetParkingsRequest request = IAAApplication.networkManager
					.getParkings(IAAParkingsResponseData.class);
			request.setListener(this);
			startProgressDialog();
			IAAApplication.networkManager.sendAsync(request);
		} else if (type == IAARouteType.PUBLIC && publicRoute == null && !connectionError) {
			IAAGetGoogleMapRoutsRequest request = IAAApplication.networkManager
					.getGoogleMapRoutsRequest(getOriginLatLng(), getDestinationLatLng(),
							IAATravelMode.TRANSIT, currentLanguage);
			request.setListener(this);
			startProgressDialog();
			IAAApplication.networkManager.sendAsync(request);
		} else if (type == IAARouteType.TAXI && taxiRide == null) {
			openTaxiCalculation();
		}
	}

	/**
	 * Duration and distance of the kind shown, and whether it can be saved.
	 */
	private void refreshRouteSummary() {
		int type = routeType.ordinal();
		((TextView) findViewById(R.id.tripRouteSummaryTextView)).setText(TextUtils.isEmpty(durations[type])
				? "" : durations[type] + " (" + distances[type] + ")");

		boolean ready = (routeType == IAARouteType.PRIVATE && routeSelectedIndex >= 0)
				|| (routeType == IAARouteType.PUBLIC && publicRoute != null)
				|| (routeType == IAARouteType.TAXI && taxiRide != null);
		saveButton.setEnabled(ready);
		saveButton.setBackgroundResource(ready ? R.drawable.buttons_wide_btn_selector
				: R.drawable.buttons_general_btn_disable);
	}

	private String getOriginLatLng() {
		return direction == IAARouteDirection.TOWARD ? latlng : AIRPORT_LATLNG;
	}

	private String getDestinationLatLng() {
		return direction == IAARouteDirection.TOWARD ? AIRPORT_LATLNG : latlng;
	}

	/**
	 * index is a car park's position + 1, or 0 for the "no parking" row.
	 */
	private void selectParking(int index) {
		routeSelectedIndex = index;
		privateAdapter.setSelectedPosition(index - 1);
		privateAdapter.notifyDataSetChanged();
		privateEmptyLayout.setBackgroundResource(index == 0 ? R.drawable.general_toggle_on
				: R.drawable.general_bg_selector);
		navigationButton.setEnabled(true);
		navigationButton.setBackgroundResource(R.drawable.buttons_wide_btn_selector);
		refreshRouteSummary();
	}

	/**
	 * The replies carry no addresses: the first step starts at the trip's origin, the last ends at
	 * its destination, a ride starts at its departure stop and the steps between show their stops.
	 */
	private void setPublicRoute(IAAGoogleMapRouteData route) {
		publicRoute = route;
		IAAGoogleMapRouteStepData[] steps = route.getLegs()[0].getSteps();
		for (IAAGoogleMapRouteStepData step : steps) {
			step.setStartAddress(step.getTransitDetails() != null ? step.getTransitDetails().getDepartureStop() : "");
			step.setEndAddress("");
		}
		boolean toward = direction == IAARouteDirection.TOWARD;
		steps[0].setStartAddress(toward ? address : airportName);
		steps[steps.length - 1].setEndAddress(toward ? airportName : address);

		publicAdapter.setListData(steps);
		animationAdapter.notifyDataSetChanged();
		distances[IAARouteType.PUBLIC.ordinal()] = route.getLegs()[0].getDistanceText();
		durations[IAARouteType.PUBLIC.ordinal()] = route.getDurationText();
	}

	private void showTaxiRide() {
		int[] taxiTextViewIds = { R.id.tripRouteTaxiCityTextView, R.id.tripRouteTaxiBaggageTextView,
				R.id.tripRouteTaxiUpTextView, R.id.tripRouteTaxiUnderTextView };
		for (int i = 0; i < taxiTextViewIds.length; i++)
			((TextView) findViewById(taxiTextViewIds[i])).setText(taxiRide[i]);
	}

	/**
	 * From the menu the taxi screen shows the price; otherwise the ride comes back as result 107.
	 * The driving distance and duration, when known, go along.
	 */
	private void openTaxiCalculation() {
		Intent intent = new Intent(getApplicationContext(), IAATaxiPriceCalculateActivity.class);
		intent.putExtra("from_menu", fromMenu);
		intent.putExtra("address", address);
		intent.putExtra("distance", distances[IAARouteType.PRIVATE.ordinal()]);
		intent.putExtra("duration", durations[IAARouteType.PRIVATE.ordinal()]);
		if (taxiRide != null) {
			intent.putExtra("baggage", taxiRide[1]);
			intent.putExtra("adults", taxiRide[2]);
			intent.putExtra("children", taxiRide[3]);
		}
		startAnimatedActivityForResult(intent, 107);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 107 && resultCode == 107 && data != null) {
			Bundle extras = data.getExtras();
			// The counts come as CharSequence.
			taxiRide = new String[] { extras.getString("address"),
					String.valueOf(extras.getCharSequence("baggage")),
					String.valueOf(extras.getCharSequence("adults")),
					String.valueOf(extras.getCharSequence("children")) };
			distances[IAARouteType.TAXI.ordinal()] = extras.getString("distance");
			durations[IAARouteType.TAXI.ordinal()] = extras.getString("duration");
			showTaxiRide();
			showRouteType(IAARouteType.TAXI);
		}
	}

	/**
	 * Stores the kind shown as the itinerary's route in this direction, over the one saved before.
	 * Public transport keeps its reply and a taxi its ride in the route's data.
	 */
	private void saveRoute() {
		IAARouteLocationData start = new IAARouteLocationData(-1, address, latlng);
		IAARouteLocationData end = new IAARouteLocationData(-1, airportName, AIRPORT_LATLNG);
		int routeId = -1;
		IAARouteData savedRoute = dbManager.getRoute(direction, selectedItineraryId);
		if (savedRoute != null) {
			routeId = savedRoute.getRouteId();
			start.setLocationId(savedRoute.getRouteStartLocation().getLocationId());
			end.setLocationId(savedRoute.getRouteEndLocation().getLocationId());
		}

		Serializable data = null;
		if (routeType == IAARouteType.PUBLIC)
			data = publicRoute;
		else if (routeType == IAARouteType.TAXI)
			data = taxiRide;

		int type = routeType.ordinal();
		dbManager.addUpdateRoute(new IAARouteData(routeId, direction, routeType, distances[type],
				durations[type], start, end, null, null, routeSelectedIndex, serialize(data)),
				selectedItineraryId);
		// The way back reads the outbound route's id from the selected itinerary.
		IAAApplication.selectedItinerary = dbManager.getItineraryData(selectedItineraryId);
	}

	private static byte[] serialize(Serializable data) {
		if (data == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(data);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * null when there is no data or it can't be read back.
	 */
	private static Object deserialize(byte[] data) {
		if (data == null)
			return null;
		try {
			return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Runs on the network thread, so the driving distance to the airport is measured here before
	 * the list is shown.
	 */
	@Override
	public void onResponseArrived(final IAAParkingsResponseData response) {
		if (responseArrivedWithError(response)) return;

		NGSHttpBaseRequest distanceRequest = IAAApplication.networkManager.getGoogleMapDistanceRequest(
				getOriginLatLng(), getDestinationLatLng(), IAATravelMode.DRIVING, currentLanguage);
		if (IAAApplication.networkManager.sendSync(distanceRequest)) {
			IAAGoogleMapDistanceResponceData distanceData = (IAAGoogleMapDistanceResponceData) distanceRequest.getResponse();
			if (distanceData != null) {
				distances[IAARouteType.PRIVATE.ordinal()] = distanceData.getDistance();
				durations[IAARouteType.PRIVATE.ordinal()] = distanceData.getDuration();
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				privateAdapter.setListData(response);
				// Restores the saved choice.
				if (routeSelectedIndex >= 0)
					selectParking(routeSelectedIndex);
				else
					privateAdapter.notifyDataSetChanged();
				refreshRouteSummary();
				stopProgressDialog();
			}
		});
	}

	@Override
	public void onResponseArrived(final IAAGoogleMapRouteResponseData response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopProgressDialog();
				if (response != null && response.getErrorCode() == 0
						&& response.getItemGoogleDataList().length > 0) {
					setPublicRoute((IAAGoogleMapRouteData) response.getItemGoogleDataList()[0]);
					findViewById(R.id.tripPublicEmptyTextView).setVisibility(View.GONE);
				} else {
					findViewById(R.id.tripPublicEmptyTextView).setVisibility(View.VISIBLE);
				}
				refreshRouteSummary();
			}
		});
	}
}
