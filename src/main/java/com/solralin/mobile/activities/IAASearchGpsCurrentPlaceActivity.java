/*
 * Finds the user's current position for a trip and passes it to a map screen. onCreate reads the
 * flight id, direction and menu flag, sets the background, and calls getLocation unless a
 * connection error is flagged. getLocation checks location permissions, reads coordinates from the
 * GPS helper and sends a remote request to look up the address. The response callback waits one
 * second, then on the UI thread opens the map screen with the first result, or falls back to the
 * platform Geocoder when the result list is empty. The screens started here report back through
 * onActivityResult, which either closes this screen or repeats the lookup.
 */
package com.solralin.mobile.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.data.IAAGoogleMapPositionResponseData;
import com.solralin.mobile.data.IAAGoogleMapResultData;
import com.solralin.mobile.gps.IAAGPSHelper;
import com.solralin.mobile.network.requests.IAAGetGoogleMapPositionRequest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Location from GPS activity
 *
 */

public class IAASearchGpsCurrentPlaceActivity extends IAABaseActivity implements IAAGetGoogleMapPositionRequest.IAAGetGoogleMapPositionRequestListener
{

    /**
     * Copied from the extras and passed on to each screen started here, so that screen keeps the
     * same flight and trip context.
     */
    private int flightId;
    private IAARouteDirection direction;
    private boolean fromMenu;
    /**
     * Set in getLocation and read again by the Geocoder fallback, which needs the same coordinates
     * after the remote lookup returned nothing.
     */
    private double latitude;
    private double longitude;

    /**
     * Created anew on every getLocation call that gets past the permission checks.
     */
    public IAAGPSHelper gpsHelper;

    /**
     * Asks for at most one address; with coordinates 1.5 and 2.25 the map screen receives
     * "1.5,2.25". If no address is found, or the Geocoder throws IOException, nothing opens and
     * the user stays on this screen.
     */
    private void getAddressFromGeocoder() 
    {
        String currentAddress;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String latlng = Double.toString(latitude) + "," + Double.toString(longitude);

            if (addresses.size() > 0) 
            {
                currentAddress = addresses.get(0).getAddressLine(0);

                Intent intent = new Intent(getApplicationContext(), IAACurrentPlaceMapActivity.class);
                intent.putExtra("latlng",latlng);
                intent.putExtra("address",currentAddress);
                intent.putExtra("flight_id", flightId);
                intent.putExtra("direction", direction);
                intent.putExtra("from_menu", fromMenu);
                startAnimatedActivityForResult(intent,100);
            }
        } catch (IOException e) 
        {
            return;
        }
    }

    @Override
    public void getLocation()
    {
        super.getLocation();

        // Fine location is checked first, then coarse; each missing permission triggers a request
        // with code 119, and the method returns without reading a position.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},119);
            return;
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},119);
            return;
        }

        gpsHelper = new IAAGPSHelper(this);

        // If the helper cannot give a location, its settings alert is shown and no request is
        // sent.
        if(gpsHelper.canGetLocation())
        {
            latitude = gpsHelper.getLatitude();
            longitude = gpsHelper.getLongitude();
            // The coordinates are joined as "latitude,longitude" and sent together with the
            // current language.
            IAAGetGoogleMapPositionRequest googleMapPositionRequest = IAAApplication.networkManager.getGoogleMapPositionRequest(latitude + "," + longitude,currentLanguage);
            googleMapPositionRequest.setListener(this);
            startProgressDialog();
            IAAApplication.networkManager.sendAsync(googleMapPositionRequest);
        }
        else
        {
            gpsHelper.showSettingsAlert();
        }
    }

    @Override
    public void onResponseArrived(final IAAGoogleMapPositionResponseData response) 
    {
        // The timer runs its task once after 1000 ms, and cancelling it from inside the task stops
        // its thread after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() 
            {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() 
                    {
                        stopProgressDialog();

                        // A non-empty remote result opens the map with its first entry, and an
                        // empty one falls back to the Geocoder.
                        if(response.getItemGoogleDataList().length > 0) {
                            IAAGoogleMapResultData[] mapDataList = (IAAGoogleMapResultData[])response.getItemGoogleDataList();
                            if(mapDataList.length > 0) {
                                Intent intent = new Intent(getApplicationContext(), IAACurrentPlaceMapActivity.class);
                                intent.putExtra("latlng", mapDataList[0].getLatLng());
                                intent.putExtra("address", mapDataList[0].getAddress(getApplicationContext()));
                                intent.putExtra("flight_id", flightId);
                                intent.putExtra("direction", direction);
                                intent.putExtra("from_menu", fromMenu);
                                startAnimatedActivityForResult(intent, 100);
                            }
                        } else {
                            getAddressFromGeocoder();
                        }
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result code 100 and cancellation are passed up to this screen's caller before finishing,
        // so a completed or abandoned choice closes the whole chain of screens. Any other code,
        // such as RESULT_OK (-1), starts the location lookup again.
        if (resultCode == 100)
        {
            setResult(100);
            finish();
        }
        else if (resultCode == RESULT_CANCELED)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
        {
            getLocation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setCurrentBackgroundView(findViewById(R.id.transportationMainLayout));

        titleTextView.setText(getText(R.string.title_trip));

        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            flightId = extras.getInt("flight_id");
            direction = (IAARouteDirection)extras.get("direction");
            fromMenu = extras.getBoolean("from_menu");
        }

        Button tripGpsBackButton = (Button)findViewById(R.id.tripGpsBackButton);

        tripGpsBackButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Despite its name, this button opens the manual place search as a child
                        // screen, whose result returns through onActivityResult.
                        Intent intent = new Intent(getApplicationContext(), IAASearchManualCurrentPlaceActivity.class);
                        intent.putExtra("flight_id", flightId);
                        intent.putExtra("direction",direction);
                        intent.putExtra("from_menu",fromMenu);
                        startAnimatedActivityForResult(intent,100);
                    }
                }
        );

        // The background depends on the menu flag and the direction; equals is called on
        // direction, so the extras must contain it.
        if (fromMenu)
        {
            if (direction.equals(IAARouteDirection.TOWARD))
            {
                generalLayout.setBackgroundResource(R.drawable.backgrounds_outbound_flight_bg);
            }
            else
            {
                generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
            }
        }
        else
        {
            if (direction.equals(IAARouteDirection.TOWARD))
            {
                generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_bg);
            }
            else
            {
                generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
            }

            // Only the path not opened from the menu recolors the check-in panel.
            checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_purple_bg);
        }

        // The automatic lookup is skipped when the inherited connection-error flag is set.
        if (!connectionError)
        {
            getLocation();
        }
    }

    @Override
    public int getLayoutResourceId() 
    {
        return R.layout.activity_select_gps_current_place;
    }

}
