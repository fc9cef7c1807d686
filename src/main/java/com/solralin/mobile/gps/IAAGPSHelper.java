package com.solralin.mobile.gps;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.solralin.mobile.R;
import com.solralin.mobile.activities.IAABaseActivity;

/**
 * Wraps the location manager of a host activity. It is built with new rather than started by the
 * system, so its own Context is never attached, and all system calls go through parentActivity.
 */
public class IAAGPSHelper extends Service implements LocationListener {
 
    private IAABaseActivity parentActivity;
 
    // flag for GPS status
    public boolean isGPSEnabled = false;
 
    // flag for network status
    public boolean isNetworkEnabled = false;
 
    // flag for whether a location can be obtained
    public boolean canGetLocation = false;
 
    public Location location; // location
    public double latitude; // latitude
    public double longitude; // longitude
 
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
 
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute
 
    // Declaring a Location Manager
    public LocationManager locationManager;
 
    /**
     * Queries the providers right away, so the public fields hold a first reading once the
     * constructor returns.
     */
    public IAAGPSHelper(IAABaseActivity parentActivity) {
        super();
        this.parentActivity = parentActivity;
        getLocation();
    }
 
    /**
     * Registers this listener for updates and caches the last known fix. It does anything only
     * when the GPS or the network provider is enabled; otherwise canGetLocation stays as it was
     * and the cached location is returned. Any exception is swallowed, so the result may be null.
     */
    public Location getLocation() {
        try {        	
            locationManager = (LocationManager) parentActivity.getSystemService(LOCATION_SERVICE);
 
            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // One enabled provider is enough; each one below is asked only when it is enabled.
            if (isGPSEnabled || isNetworkEnabled) 
            {
                this.canGetLocation = true;
                // First get location from Network Provider
                try
                {
                    if (isNetworkEnabled) 
                    {
                        // Updates come at most once a minute and only after a 10 m move.
                        // onLocationChanged only ends the registration at the first one, so they
                        // never refresh the fields; only getLastKnownLocation does.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        if (locationManager != null)
                        {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    } // if GPS Enabled get lat/long using GPS Services
                    // GPS is asked only when the network gave no last known fix, so a network fix
                    // is never replaced by a GPS one here.
                    if (isGPSEnabled) {
                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        }
                    }
                }
                catch(java.lang.SecurityException se){return location;}    
            }
        } 
        catch(Exception ignore) {}        
        return location;
    }
     
    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // Without a fix, the last stored value is returned, which is 0.0 before any fix was read.
        if(location != null){
            latitude = location.getLatitude();
        }
         
        // return latitude
        return latitude;
    }
     
    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        if(location != null){
            longitude = location.getLongitude();
        }
         
        // return longitude
        return longitude;
    }
     
    /**
     * Function to show settings alert dialog
     * */
    public void showSettingsAlert(){
        // The dialog is built on the host activity, so it needs that activity to be in a state
        // that can show a window.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
         
        alertDialog.setTitle(parentActivity.getResources().getString(R.string.gps_settings_title));
        alertDialog.setMessage(parentActivity.getResources().getString(R.string.gps_settings_text));
        alertDialog.setPositiveButton(parentActivity.getResources().getString(R.string.btn_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                parentActivity.startActivity(intent);
            }
        });
 
        alertDialog.setNegativeButton(parentActivity.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            }
        });
 
        alertDialog.show();
    }
 
    /**
     * The first reading pushed by the location manager ends this listener's registration, for
     * both providers; the reading itself is dropped.
     */
    public void onLocationChanged(Location location){
        locationManager.removeUpdates(this);
    }
 
    public void onProviderDisabled(String provider){}
 
    public void onProviderEnabled(String provider){}
 
    public void onStatusChanged(String provider, int status, Bundle extras){}
 
    /**
    * Function to check GPS/wifi enabled
    * @return boolean
    * */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

	/**
	 * Never bound; returning null refuses any bind.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
