/*
 * Shows one chosen place on a Google Map and lets the user continue to the route screen. onCreate
 * reads the same extras the place list sends, picks the background, wires the Continue button and
 * asks for the map asynchronously. onMapReady stores the map and places a marker from "latlng"
 * when it is present. Otherwise it sends a request to resolve "reference", and onResponseArrived
 * places the marker from the reply. Results 100, 101 and RESULT_CANCELED from the route screen are
 * passed up and close this screen.
 */
package com.solralin.mobile.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.data.IAAGoogleMapPositionResponseData;
import com.solralin.mobile.data.IAAGoogleMapResultData;
import com.solralin.mobile.network.requests.IAAGetGoogleMapPositionRequest;
import com.evnovia.network.requests.NGSHttpBaseRequest;

/**
 * Shows current place map
 */
public class IAACurrentPlaceMapActivity extends IAABaseActivity implements IAAGetGoogleMapPositionRequest.IAAGetGoogleMapPositionRequestListener, OnMapReadyCallback {

    /**
     * Null until onMapReady stores it; setMapPosition relies on it being set.
     */
    private GoogleMap        mapView;
    private String              address;
    private IAARouteDirection       direction;
    private int             flightId;
    private String          latlng;
    private String          reference;
    private boolean         fromMenu;
    /**
     * Zoom level used when the camera moves to the marker.
     */
    private static final float ZOOM = 13f;
    /**
     * Set map location
     */
    private void setMapPosition (float lat, float lng, String address) {
        // The marker uses the green location icon, the address as its title and an empty snippet.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icons_location_green_medium);
        LatLng loc = new LatLng (lat, lng);
        MarkerOptions options = new MarkerOptions ().position (loc).title (address).snippet ("").icon (icon);
        // The camera animates to the point at ZOOM, then the marker is added there.
        mapView.animateCamera (CameraUpdateFactory.newLatLngZoom(loc, ZOOM));
        mapView.addMarker (options);

    }



    @Override
    public void getLocation() {

        super.getLocation();

        // Asks for the map again, so onMapReady runs again and repeats its permission check and
        // marker placement.
        enableMap();

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes other than 100, 101 and RESULT_CANCELED are ignored and the screen stays open.
        if (resultCode == 100) {
            // set result to parent and close the activity
            setResult (100);
            finish();
        } else if (resultCode == 101) {

            setResult (101);
            finish();
        } else if (resultCode == RESULT_CANCELED) {

            setResult (RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCurrentBackgroundView(findViewById(R.id.transportationMainLayout));

        titleTextView.setText(getText(R.string.title_trip));

        // These keys match the extras sent by the place list screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flightId = extras.getInt ("flight_id");
            direction = (IAARouteDirection) extras.get ("direction");
            address = extras.getString ("address");
            reference = extras.getString ("reference");
            latlng = extras.getString ("latlng");
            fromMenu = extras.getBoolean("from_menu");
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

        ((TextView) findViewById (R.id.tripSearchCurrentPlaceTextView)).setText (address);

        Button continueButton = (Button) findViewById (R.id.tripContinueButton);

        continueButton.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View view) {

                // Continue forwards the coordinates and address but not the reference.
                Intent routeScreenIntent = new Intent (getApplicationContext (), IAATripRouteActivity.class);
                routeScreenIntent.putExtra ("latlng", latlng);
                routeScreenIntent.putExtra ("address", address);
                routeScreenIntent.putExtra ("flight_id", flightId);
                routeScreenIntent.putExtra ("direction", direction);
                routeScreenIntent.putExtra("from_menu", fromMenu);
                startAnimatedActivityForResult (routeScreenIntent, 100);

            }
        });

        // Setup continues in onMapReady once the map is ready.
        enableMap();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored first, because the marker code below uses it.
        mapView = googleMap;

        // Fine location is checked before coarse location, and only one permission is requested
        // per pass. Only setMyLocationEnabled needs the permission; the place is shown either way.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    119);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    119);
        } else {
            mapView.setMyLocationEnabled(true);
        }

        // force set lat long to map

        if (this.latlng != null && !this.latlng.isEmpty ()) {
            try {
                // The text must be "lat,lng", e.g. "31.5,34.8" gives 31.5f and 34.8f; a bad number
                // leaves the map with no marker, while text with no comma, e.g. "31.5", throws
                // ArrayIndexOutOfBoundsException and goes to the route screen below.
                setMapPosition (Float.parseFloat (this.latlng.split (",")[0]), Float.parseFloat (this.latlng.split (",")[1]), this.address);
            } catch (NumberFormatException ex) {
            } catch (Exception ex){
                // Continue to the route screen
                Intent routeScreenIntent = new Intent (getApplicationContext (), IAATripRouteActivity.class);
                routeScreenIntent.putExtra ("latlng", this.latlng);
                routeScreenIntent.putExtra ("address", this.address);
                routeScreenIntent.putExtra ("flight_id", flightId);
                routeScreenIntent.putExtra ("direction", direction);
                routeScreenIntent.putExtra("from_menu", fromMenu);
                startAnimatedActivityForResult (routeScreenIntent, 100);
            }
        } else {
            // The reference is used only when latlng is null or empty; with no reference, or with
            // connectionError set, no marker is placed.
            if (this.reference != null && !this.reference.isEmpty ()) {
                // Look up the location by the place reference
                if (!connectionError){
                    // This activity is the listener, so the reply arrives in onResponseArrived.
                    NGSHttpBaseRequest getGoogleMapReferenceLocationRequest = IAAApplication.networkManager.getGoogleMapReferenceLocationRequest (this.reference);
                    ( (IAAGetGoogleMapPositionRequest) getGoogleMapReferenceLocationRequest ).setListener (this);
                    startProgressDialog ();
                    IAAApplication.networkManager.sendAsync (getGoogleMapReferenceLocationRequest);
                }

            }

        }
    }
    @Override
	public void showCheckinPanelOnResume() {

        if(!fromMenu) {
		    checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_purple_bg);
        }
		super.showCheckinPanelOnResume();
	}

    private void enableMap() {
        // The layout must hold a SupportMapFragment with the id mapview.
        SupportMapFragment mapFagment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapview);
        mapFagment.getMapAsync(IAACurrentPlaceMapActivity.this);
    }

    @Override
    public int getLayoutResourceId () {
        return R.layout.activity_current_place_map;
    }

    @Override
    public void onRequestFailed () {
        super.onRequestFailed ();
    }

    @Override
    public void onResponseArrived (IAAGoogleMapPositionResponseData response) {

        // Parsing and the marker run on the UI thread; the coordinates come from the item's string
        // fields and are parsed as floats.
        runOnUiThread (new Runnable () {

            @Override
            public void run () {
                // Show the found location on the map
                try {
                    float lat = Float.parseFloat (((IAAGoogleMapResultData) response.getItemGoogleData ()).getLat ());
                    float lng = Float.parseFloat (((IAAGoogleMapResultData) response.getItemGoogleData ()).getLng ());
                    setMapPosition (lat, lng, response.getItemGoogleData ().getAddress (getApplicationContext ()));
                } catch (NumberFormatException ex) {
                }


                // Runs even when parsing failed, so the dialog is always closed.
                stopProgressDialog ();


            }
        });

    }
}
