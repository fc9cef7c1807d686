/*
 * Lets the traveller choose how the trip's starting point is found: by GPS, by manual search, or,
 * on the return leg, by reusing the outbound route. onCreate reads flight_id, direction and
 * from_menu from the launching intent and picks the backgrounds and the title from them. Whichever
 * activity a button opens gets the same three extras. Each child is started with request code 100,
 * and onActivityResult passes a result of 100 back up and finishes, so a child that ends the flow
 * closes this screen too.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAARouteData;
import com.solralin.mobile.data.IAARouteLocationData;

/*
 * this activity used as a menu for select starting point for the trip
 */
public class IAASelectPlaceActivity extends IAABaseActivity {


    /**
     * Set from the intent extras in onCreate and passed on to every child activity this screen
     * starts.
     */
    private int flightId;
    private IAARouteDirection direction;
    private boolean fromMenu;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_select_place;
    }

    @Override
    public void showCheckinPanelOnResume() {
    	
    	// When fromMenu is true no background is set here, so the panel keeps whatever the base
    	// class gives it; only the in-flow case switches to purple before the base class shows the
    	// panel.
    	if(!fromMenu)
    		checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_purple_bg);
        super.showCheckinPanelOnResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result of 100 from a child is re-posted unchanged and this screen closes, so the
        // signal travels back through each screen started with code 100 that handles it the same
        // way.
        if (resultCode == 100) {
            setResult(100);
            finish();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCurrentBackgroundView(findViewById(R.id.transportationMainLayout));
        
        titleTextView.setText(getText(R.string.title_trip));
        
        Bundle bundle = getIntent().getExtras();
        
        // Without extras the fields keep their defaults and direction stays null, and the equals
        // call below dereferences it, so callers must supply direction.
        if (bundle!=null){
            flightId = bundle.getInt("flight_id");
            direction = (IAARouteDirection) bundle.get("direction");
            fromMenu = bundle.getBoolean("from_menu");
        }
        
        // fromMenu only changes the outbound background; both branches use the same return
        // background.
        if(fromMenu)
        {
        	if(direction.equals(IAARouteDirection.TOWARD))
        		generalLayout.setBackgroundResource(R.drawable.backgrounds_outbound_flight_bg);
        	else
        		generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
        }
        else
        {
        	if(direction.equals(IAARouteDirection.TOWARD))
        		generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_bg);
        	else
        		generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
        }
        TextView tripSelectPointTitleTextView = (TextView)findViewById(R.id.tripSelectPointTitleTextView);
        
        if (direction == IAARouteDirection.TOWARD)
        	tripSelectPointTitleTextView.setText(getText(R.string.trip_starting_point));
        else
        {	
        	tripSelectPointTitleTextView.setText(getText(R.string.trip_backward_point));

        		// The reuse button is made visible only on the return leg, and only when the
        		// selected itinerary already has an outbound route id above zero.
        		IAAItineraryData itineraryData = IAAApplication.selectedItinerary;
        		
        		if (itineraryData != null) {
        			final int towardRouteId = itineraryData.getRouteToId();
        			
        			if(towardRouteId > 0) {
        				View startPointLine = findViewById(R.id.tripGetStartPointLine);
        				startPointLine.setVisibility(View.VISIBLE);
        				Button startPointBtn = (Button)findViewById(R.id.tripGetStartPointButton);
        				
        				//Show new button
        				startPointBtn.setVisibility(View.VISIBLE);
        				
        				//Set button event
        				startPointBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// Builds a BACKWARD route from the stored outbound one. Type,
								// distance, duration, both locations, times and selected index are
								// copied, while the route id and both location ids are set to -1
								// instead of keeping the outbound ids.
								IAARouteData toRoute = dbManager.getRoute(towardRouteId);
								
								//back route
								IAARouteDirection direction = IAARouteDirection.BACKWARD;
								IAARouteLocationData startLoc = toRoute.getRouteStartLocation();
								startLoc.setLocationId(-1);
								IAARouteLocationData endLoc = toRoute.getRouteEndLocation();
								endLoc.setLocationId(-1);
								
								IAARouteData routeData = new IAARouteData(-1, direction, toRoute.getRouteType(),
										  toRoute.getRouteDistance(), 
										  toRoute.getRouteDuration(), 
										  startLoc, 
										  endLoc, 
										  toRoute.getRouteStartTime(), 
										  toRoute.getRouteEndTime(), 
										  toRoute.getRouteSelectedIndex(), 
										  null);

								// The route is saved before the trip route screen opens, and that
								// screen receives BACKWARD from this handler's local variable, not
								// the direction field.
								dbManager.addUpdateRoute(routeData, selectedItineraryId);
								
								Intent intent = new Intent(getApplicationContext(), IAATripRouteActivity.class);
								intent.putExtra("flight_id", flightId);
								intent.putExtra("direction", direction);
								intent.putExtra("from_menu", fromMenu);
								
								startAnimatedActivityForResult(intent, 100);
							}
						});
        			}	
        		}
        }
        
		// Gps button
		Button gpsButton = (Button)findViewById(R.id.tripSearchButton);
		gpsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Analytics are logged only when runnigInProdEnv returns true; the item id is the
				// button's label text, which is what tells the GPS and manual buttons apart.
				if (runnigInProdEnv()) {

					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.trip_gps_button).toString());
					IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				}


				Intent intent = new Intent(getApplicationContext(), IAASearchGpsCurrentPlaceActivity.class);
				intent.putExtra("flight_id", flightId);
                intent.putExtra("direction", direction);
                intent.putExtra("from_menu", fromMenu);

				startAnimatedActivityForResult(intent, 100);
			}
		});
		
		
		
		// Same flow as the GPS button, with its own label for analytics, but it opens the manual
		// search screen.
		Button manualButton = (Button)findViewById(R.id.tripManualSearchButton);
		manualButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				if (runnigInProdEnv()) {

					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.trip_manual_button).toString());
					IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				}

				Intent intent = new Intent(getApplicationContext(), IAASearchManualCurrentPlaceActivity.class);
				intent.putExtra("flight_id", flightId);
                intent.putExtra("direction", direction);
                intent.putExtra("from_menu", fromMenu);

				startAnimatedActivityForResult(intent, 100);
			}
		});

		
	}
	
	
	

}
