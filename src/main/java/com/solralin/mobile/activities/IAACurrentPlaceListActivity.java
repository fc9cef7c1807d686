/*
 * Lists candidate places for a searched text or a given coordinate, so the user can pick one to
 * open on the map screen. onCreate reads the extras and picks the background from the direction
 * and from_menu flags. It wires the list click and the back button, then sends one async request:
 * a position lookup when "latlng" is given, or an address lookup built from the URL-encoded search
 * text plus a country string. Each response handler adds a driving distance to every result
 * through blocking distance requests, then fills resultListAdapter on the UI thread. A null or
 * empty position response falls back to the platform Geocoder, and the useGeocode flag tells the
 * click handler which adapter holds the rows. A result of 100 from the map screen is passed up and
 * closes this screen too.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAAGeocoderAdapter;
import com.solralin.mobile.adapters.IAAGoogleMapAdapter;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.common.IAATravelMode;
import com.solralin.mobile.data.IAAGeocoderItemData;
import com.solralin.mobile.data.IAAGoogleMapAddressResponseData;
import com.solralin.mobile.data.IAAGoogleMapDistanceResponceData;
import com.solralin.mobile.data.IAAGoogleMapItemData;
import com.solralin.mobile.data.IAAGoogleMapPositionResponseData;
import com.solralin.mobile.data.IAAGoogleMapResultData;
import com.solralin.mobile.network.requests.IAAGetGoogleMapAddressRequest;
import com.solralin.mobile.network.requests.IAAGetGoogleMapPositionRequest;
import com.evnovia.network.requests.NGSHttpBaseRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows current place list
 */
public class IAACurrentPlaceListActivity extends IAABaseActivity implements IAAGetGoogleMapAddressRequest.IAAGetGoogleMapAddressRequestListener, IAAGetGoogleMapPositionRequest.IAAGetGoogleMapPositionRequestListener {

    /**
     * Shows rows from resultListAdapter at first; getAddressFromGeocoder swaps in geoCoderAdapter.
     */
    private ListView             resultCurrentPlaceListView;
    private IAAGoogleMapAdapter resultListAdapter;
    private IAAGeocoderAdapter  geoCoderAdapter;
    private IAARouteDirection   direction;
    private int                 flightId;
    private String              searchText;
    /**
     * Coordinate text from the extras; when non-null it is used for the first request instead of
     * searchText.
     */
    private String              latlng;
    private boolean             fromMenu;
    /**
     * Plain copy of searchText, taken before onCreate rewrites searchText into encoded form, so
     * the Geocoder gets unencoded text.
     */
    private String              addressForSearch;
    /**
     * Set true on the Geocoder fallback, so clicks read rows from geoCoderAdapter instead of
     * resultListAdapter.
     */
    private boolean             useGeocode     = false;


    /**
     * Fetch Address By Geocoder
     */
    private void getAddressFromGeocoder () {
        // The Geocoder is created with the device's default locale.
        Geocoder geoCoder = new Geocoder (IAACurrentPlaceListActivity.this, Locale.getDefault ());

        ArrayList<IAAGeocoderItemData> itemDataGeoCoderList = new ArrayList<> ();

        try {
            // The country string is appended to the plain search text, and at most 100 matches are
            // asked for.
            ArrayList<Address> addresses = (ArrayList<Address>) geoCoder.getFromLocationName (addressForSearch + " , " + getText (R.string.trip_address_country), 100);

            if(addresses == null) {
                return;
            }

            // Each address costs one blocking distance request, so n matches mean n network round
            // trips before the list is shown.
            for (int i = 0; i < addresses.size (); i++) {

                Address address = addresses.get (i);

                // get distance of every address
                NGSHttpBaseRequest googleMapDistanceRequest = IAAApplication.networkManager.getGoogleMapDistanceRequest (Double.toString (address.getLatitude ()) + "," + Double.toString (address.getLongitude ()), "32.000179,34.870401", IAATravelMode.DRIVING, currentLanguage);

                // Stays empty when the request fails or yields no response data.
                String distance = "";

                if (IAAApplication.networkManager.sendSync (googleMapDistanceRequest)) {

                    IAAGoogleMapDistanceResponceData responseData = (IAAGoogleMapDistanceResponceData) googleMapDistanceRequest.getResponse ();
                    if (responseData != null) {
                        distance = responseData.getDistance ();

                    }

                }

                String sAddress = address.getAddressLine (0);
                String sCity = address.getLocality ();

                // Locality is appended only when the first address line lacks it, e.g. "5 Main St"
                // with locality "Town" becomes "5 Main St, Town", while "5 Main St, Town" is kept
                // as is.
                if (sAddress != null && sCity != null && !sAddress.contains (address.getLocality ())) {
                    sAddress = sAddress + ", " + address.getLocality ();
                }

                // Coordinates are joined as "lat,lng", the same form the map screen parses from
                // "latlng"; the reference is empty, so the map screen uses the coordinates.
                itemDataGeoCoderList.add (new IAAGeocoderItemData (sAddress, Double.toString (address.getLatitude ()) + "," + Double.toString (address.getLongitude ()), distance, ""));
            }
            geoCoderAdapter = new IAAGeocoderAdapter (IAACurrentPlaceListActivity.this, itemDataGeoCoderList, direction);

            // The adapter swap is posted through runOnUiThread, since list views must be changed
            // on the UI thread.
            runOnUiThread (new Runnable () {
                @Override
                public void run () {
                    // Detaches the current adapter, which may be resultListAdapter, before
                    // attaching the Geocoder rows.
                    resultCurrentPlaceListView.setAdapter (null);
                    resultCurrentPlaceListView.setAdapter (geoCoderAdapter);
                }
            });


        } catch (IOException e) {

        }

    }

    @Override
    public int getLayoutResourceId () {
        return R.layout.activity_current_place_list;
    }

    @Override
    public void onRequestFailed () {
        super.onRequestFailed ();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Result 100 from the map screen is passed on, so this screen closes along with it; other
        // codes leave it open.
        if (resultCode == 100) {
            setResult (100);
            finish ();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCurrentBackgroundView(findViewById(R.id.transportationMainLayout));


		titleTextView.setText(getText(R.string.title_trip));


        // Without extras every field keeps its default; these keys match the ones the map screen
        // reads.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flightId = extras.getInt("flight_id");
            direction = (IAARouteDirection) extras.get("direction");
            searchText = extras.getString("search_location");
            latlng = extras.getString("latlng");
            fromMenu = extras.getBoolean("from_menu");
        }
        // The toward direction gets a different background depending on from_menu; the other
        // direction gets the same return background either way.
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
        if(searchText != null) {
            ((TextView) findViewById (R.id.tripSearchCurrentPlaceTextView)).setText (searchText);
        }


        // Search Result Adapter
        resultCurrentPlaceListView = (ListView) findViewById (R.id.resultCurrentPlaceListView);
        // A transparent selector hides the pressed-row highlight.
        resultCurrentPlaceListView.setSelector (getResources ().getDrawable (R.color.transparent));
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.activity_current_place_list_footer, resultCurrentPlaceListView, false);
        // The footer is added as not selectable and sits after all rows, so item positions start
        // at 0 and match adapter positions.
        resultCurrentPlaceListView.addFooterView(footer, null, false);

        // Starts with no data; the response handlers fill it later.
        resultListAdapter = new IAAGoogleMapAdapter (IAACurrentPlaceListActivity.this, null, direction);

        resultCurrentPlaceListView.setAdapter (resultListAdapter);

        resultCurrentPlaceListView.setOnItemClickListener (new AdapterView.OnItemClickListener () {

            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int i, long l) {

				//Delete the stored route of this direction.
				dbManager.deleteRoute(direction, selectedItineraryId);


                Intent routeScreenIntent = new Intent (getApplicationContext (), IAACurrentPlaceMapActivity.class);
                String address;
                String latlng;
                String reference;
                // The position i indexes whichever adapter useGeocode names, so the flag must
                // match the adapter the list is showing.
                if (useGeocode) {
                    address = ( (IAAGeocoderItemData) geoCoderAdapter.getItem (i) ).getAddress (IAACurrentPlaceListActivity.this);
                    latlng = ( (IAAGeocoderItemData) geoCoderAdapter.getItem (i) ).getLatLng ();
                    reference = ( (IAAGeocoderItemData) geoCoderAdapter.getItem (i) ).getReference ();

                    routeScreenIntent.putExtra ("address", address);
                    routeScreenIntent.putExtra ("latlng", latlng);
                    routeScreenIntent.putExtra ("reference", reference);

                } else {
                    address = ((IAAGoogleMapItemData) resultListAdapter.getItem(i)).getAddress(getApplicationContext());
                    latlng = ( (IAAGoogleMapItemData) resultListAdapter.getItem (i) ).getLatLng ();
                    reference = ( (IAAGoogleMapItemData) resultListAdapter.getItem (i) ).getReference ();

                    routeScreenIntent.putExtra ("address", address);
                    routeScreenIntent.putExtra ("latlng", latlng);
                    routeScreenIntent.putExtra ("reference", reference);

                }

                routeScreenIntent.putExtra ("flight_id", flightId);
                routeScreenIntent.putExtra ("direction", direction);
                routeScreenIntent.putExtra ("from_menu", fromMenu);
                // Request code 100; when the map screen returns result 100, onActivityResult
                // closes this screen.
                startAnimatedActivityForResult (routeScreenIntent, 100);

            }
        });

        Button backToSearchButton = (Button) findViewById (R.id.tripBackToSearchButton);
        backToSearchButton.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View view) {
                // Returns result 101 to the screen that opened this one.
                setResult (101);
                finish ();
            }
        });



        // Must run before the encoding loop below, which overwrites searchText.
        addressForSearch = searchText;

        // When connectionError is set, nothing is sent and no progress dialog is shown, so the
        // list stays empty.
        if (!connectionError){
            NGSHttpBaseRequest getGoogleMapPositionRequest = null;
            if (latlng != null) {
                getGoogleMapPositionRequest = IAAApplication.networkManager.getGoogleMapPositionRequest (latlng, currentLanguage);
                ( (IAAGetGoogleMapPositionRequest) getGoogleMapPositionRequest ).setListener (this);
                startProgressDialog ();
                IAAApplication.networkManager.sendAsync (getGoogleMapPositionRequest);
            } else if (searchText != null ){
                // Each comma part is trimmed and URL-encoded in UTF-8 on its own, e.g. " Main St,
                // Town" gives ",Main+St,Town"; if encoding throws, the trimmed raw part is used
                // instead.
                String[] arrSearch = searchText.split (",");
                searchText = "";
                for (String value : arrSearch) {
                    try {
                        searchText += "," + URLEncoder.encode (value.trim(), "UTF-8");
                    } catch (Exception e) {
                        searchText += "," + value.trim();
                    }
                }
                // substring(1) drops the leading comma added by the loop, and the country string
                // is appended as the last part.
                getGoogleMapPositionRequest = IAAApplication.networkManager.getGoogleMapAddressRequest (searchText.substring (1) + "," + getText (R.string.trip_address_country), currentLanguage);
                ((IAAGetGoogleMapPositionRequest) getGoogleMapPositionRequest).setListener (this);
                // The dialog is stopped in the response handler once the UI update runs.
                startProgressDialog ();
                IAAApplication.networkManager.sendAsync (getGoogleMapPositionRequest);
            }
        }
    }

    @Override
    public void onResponseArrived (IAAGoogleMapAddressResponseData response) {
        // Distances are written into the result objects in place, before the UI update reads them.
        if (response.getItemGoogleDataList ().length > 0 ) {
            IAAGoogleMapResultData[] result = (IAAGoogleMapResultData[]) response.getItemGoogleDataList();
            if (result.length > 0) {
                for (IAAGoogleMapResultData resultData : result) {
                    // One blocking distance request per result, from its coordinates to the same
                    // fixed coordinate pair used elsewhere in this file.
                    NGSHttpBaseRequest googleMapDistanceRequest = IAAApplication.networkManager.getGoogleMapDistanceRequest(resultData.getLatLng(), "32.000179,34.870401", IAATravelMode.DRIVING, currentLanguage);
                    if (IAAApplication.networkManager.sendSync(googleMapDistanceRequest)) {

                        IAAGoogleMapDistanceResponceData responseData = (IAAGoogleMapDistanceResponceData) googleMapDistanceRequest.getResponse();
                        if (responseData != null) {
                            resultData.setDistance(responseData.getDistance());
                        }
                    }
                }
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rows are replaced only when the error code is 0; the empty-result layout depends
                // only on the list length, and the dialog is always stopped.
                if (response.getErrorCode() == 0) {
                    resultListAdapter.setListData(response.getResult ());
                    resultListAdapter.notifyDataSetChanged();
                }
                if(response.getItemGoogleDataList ().length == 0){
                    findViewById(R.id.tripSearchEmptyResultLayout).setVisibility(View.VISIBLE);
                }
                stopProgressDialog();
            }
        });
    }

	@Override
	public void showCheckinPanelOnResume() {

        // The purple countdown background is used only when this screen was not opened from the
        // menu.
        if(!fromMenu) {
		    checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_purple_bg);
        }
		super.showCheckinPanelOnResume();
	}

	@Override
    public void onResponseArrived (IAAGoogleMapPositionResponseData response) {
        // A null response or an empty list both take the Geocoder path.
        if (response != null) {
            if (response.getItemGoogleDataList ().length > 0) {

                // Cleared so clicks read from resultListAdapter, which this branch fills.
                useGeocode = false;

                IAAGoogleMapResultData[] result = (IAAGoogleMapResultData[]) response.getItemGoogleDataList ();

                if (result.length > 0) {
                    for (IAAGoogleMapResultData resultData : result) {
                        NGSHttpBaseRequest googleMapDistanceRequest = IAAApplication.networkManager.getGoogleMapDistanceRequest(resultData.getLatLng(), "32.000179,34.870401", IAATravelMode.DRIVING, currentLanguage);
                        if (IAAApplication.networkManager.sendSync (googleMapDistanceRequest)) {

                            IAAGoogleMapDistanceResponceData responseData = (IAAGoogleMapDistanceResponceData) googleMapDistanceRequest.getResponse ();
                            if (responseData != null) {
                                resultData.setDistance (responseData.getDistance ());
                            }
                        }
                    }
                }

                runOnUiThread (new Runnable () {
                    @Override
                    public void run () {
                        if (response.getErrorCode () == 0) {
                            resultListAdapter.setListData (response.getResult ());
                            resultListAdapter.notifyDataSetChanged ();
                        }
                        if (response.getItemGoogleDataList ().length == 0) {
                            findViewById (R.id.tripSearchEmptyResultLayout).setVisibility (View.VISIBLE);
                        }
                        stopProgressDialog ();
                    }
                });
            } else {
                // Set before the Geocoder runs, so clicks read from geoCoderAdapter once it is
                // attached.
                useGeocode = true;
                // Runs the Geocoder lookup and its distance requests before the dialog is stopped;
                // if it returns early on null or an IOException, the list keeps its old rows.
                getAddressFromGeocoder();
                runOnUiThread (new Runnable () {
                    @Override
                    public void run () {
                        stopProgressDialog ();
                    }
                });
            }
        } else {
            useGeocode = true;
            getAddressFromGeocoder();
            runOnUiThread (new Runnable () {
                @Override
                public void run () {
                    stopProgressDialog ();
                }
            });

        }

    }

}
