/*
 * Shows the details screen for one flight of the selected itinerary: its number, place, status,
 * date and time, the routes to or from the airport, its tasks and, for departures on itinerary
 * type 3, a check-in panel. Data first comes from the local DB in onCreate and onNewIntent.
 * onResume then requests fresh flight data from the network. The flight response updates the DB
 * and the views and then requests the tasks, whose response also goes to the DB before the tasks
 * panel is redrawn. A long press on the flight opens a confirmation popup, and on OK the flight is
 * removed on the server, then the whole itinerary, then the local copy, before the screen leaves
 * for the flights list or the home screen.
 */
package com.solralin.mobile.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.common.IAARouteType;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAGetLatestDateResponseData;
import com.solralin.mobile.data.IAAGetTasksResponseData;
import com.solralin.mobile.data.IAARemoveItineraryFlightResponseData;
import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.solralin.mobile.data.IAARouteData;
import com.solralin.mobile.data.IAATaskDetailsData;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAAGetLatestDateRequest;
import com.solralin.mobile.network.requests.IAAGetTasksRequest;
import com.solralin.mobile.network.requests.IAARemoveArrivalFlightRequest;
import com.solralin.mobile.network.requests.IAARemoveDepartureFlightRequest;
import com.solralin.mobile.network.requests.IAARemoveItineraryRequest;

import java.util.Timer;
import java.util.TimerTask;

public class IAAFlightActionsActivity extends IAABaseActivity implements IAAGetTasksRequest.IAAGetItineraryTasksRequestListener, IAARemoveArrivalFlightRequest.IAARemoveItineraryArrivalFlightRequestListener, IAAGetLatestDateRequest.IAAGetLatestDateRequestListener, IAARemoveDepartureFlightRequest.IAARemoveItineraryDepartureFlightRequestListener
{
	//////////////////// Data Members ////////////////////
	
	private int flightId;
	/**
	 * Current flight. It is replaced by the DB copy in loadFlightDetailsFromDB and by the server
	 * copy in the flight response, and may be null when neither has it.
	 */
	private IAAFlightData flight;
	/**
	 * "D" for departure, "A" for arrival. A null direction from the flight is always replaced by
	 * "D", so populateFlightDetails can call equals on it.
	 */
	private String direction;
	/**
	 * Record number of the current flight, passed on to the flight details activity and compared
	 * in onNewIntent.
	 */
	private int flightRecordNumber;
	/**
	 * Set by showTasks and the tasks response. It decides whether tapping the tasks item opens the
	 * task list or the new-task editor.
	 */
	private boolean tasksExist;
	/**
	 * Picks the longer delay in expend. It is true from creation, and nothing in this class clears
	 * it.
	 */
	private boolean onOpen=true;
	
	/**
	 * True once the check-in panel has been scheduled to expand. It stops a second flight refresh
	 * from expanding it again and adding another click listener. collapse only runs when it is
	 * set.
	 */
	private boolean isCheckinLayoutVisible = false;
	
	/**
	 * Overlay over the top of the screen. While it is visible, an empty click listener swallows
	 * taps until the window first gets focus.
	 */
	private RelativeLayout topDetailsLayout;
	private ImageView flightIcon;
	private TextView flightDirectionTextView;
	private ViewGroup routeTowardLayout;
	private ViewGroup routeBackwardLayout;
	private ScrollView detailsScrollview;
	private LinearLayout flightDetailsLayout;
	private LinearLayout flightNotfoundLayout;
	
	/**
	 * Ids of the itinerary's arrival and departure flights, filled in onCreate. The value 0 means
	 * none was found. isDepartureFlight reads only the departure id.
	 */
	private int myArrivalFlightId=0;
	private int myDepartureFlightId=0;
	
	/////////////////////////////////////////////////////

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_flight_details;
	}
	
	/////////////////////////////////////////////////////
	/////////////////// Initialization //////////////////

	// Loading the flight data from the DB.
	private void loadFlightDetailsFromDB()
	{		
		// Loading the current flight.
		flight = dbManager.getFlight(flightId);
		// With no DB row the direction still defaults to "D" and the views keep their layout
		// defaults until the network response fills them.
		if(flight!=null)
		{
			this.direction = flight.getFlightDirection();
			if(this.direction==null)
				this.direction = "D";
			flightRecordNumber = flight.getFlightRecordNumber();
			populateFlightDetails();
		}
		else
			this.direction = "D";		
	}
	
	/**
	 * Overridden with an empty body. On this screen the check-in panel is driven from the flight
	 * response through showCheckinPanel(true).
	 */
	@Override
	public void showCheckinPanelOnResume()
	{
	}
	
	
	/**
	 * After the base class removes the panel, the tasks section is redrawn from the DB, so its
	 * layout reflects the current rows.
	 */
	@Override
	public void removeCheckinPanelFromParentActivity()
	{
		super.removeCheckinPanelFromParentActivity();
		showTasks();
	}

	/**
	 * A summary refresh runs the full reload, including a new network request for the flight.
	 */
	@Override
	public void refreshSummaryScreen()
	{
		loadFlightData();
	}
	
	// Loading the route towards/backwards details.
	private void loadRoute()
	{
		// Itinerary types other than 3 show both route sections. Type 3 shows only the toward
		// route for its departure flight, and only the backward route otherwise.
		if(selectedItineraryType != 3)
		{
			routeTowardLayout.setVisibility(View.VISIBLE);
			routeBackwardLayout.setVisibility(View.VISIBLE);
		}
		else
			if(isDepartureFlight(flightId))
			{
				routeTowardLayout.setVisibility(View.VISIBLE);
				routeBackwardLayout.setVisibility(View.GONE);
			}
			else
			{
				routeTowardLayout.setVisibility(View.GONE);
				routeBackwardLayout.setVisibility(View.VISIBLE);
			}
		// The visibility set above is the switch for filling each section, so a hidden section is
		// neither queried nor given a listener.
		if(routeTowardLayout.getVisibility()==View.VISIBLE)
		{
			IAARouteData routeToward = dbManager.getRoute(IAARouteDirection.TOWARD, selectedItineraryId);
			final LinearLayout routeTowardDetailsLayout = (LinearLayout)findViewById(R.id.routeTowardDetailsLayout);			
			final LinearLayout routeTowardEmptyDetailsLayout = (LinearLayout)findViewById(R.id.routeTowardEmptyDetailsLayout);
						
			routeTowardDetailsLayout.setVisibility(View.GONE);
			routeTowardEmptyDetailsLayout.setVisibility(View.GONE);
			if(routeToward!=null)
			{
				routeTowardDetailsLayout.setVisibility(View.VISIBLE);
				
				TextView addressText = (TextView)routeTowardDetailsLayout.findViewById(R.id.routeTowardAddressTextView);
				TextView destinationText = (TextView)routeTowardDetailsLayout.findViewById(R.id.routeTowardDestinationTextView);
				TextView remainTimeText = (TextView)routeTowardDetailsLayout.findViewById(R.id.routeTowardRemainTimeTextView);
				
				ImageView routeTowardIcon = (ImageView)findViewById(R.id.routeTowardIcon);
				
				// PUBLIC and PRIVATE have their own icons. Any other route type, including one the
				// enum may add later, gets the taxi icon.
				if(routeToward.getRouteType() == IAARouteType.PUBLIC)
					routeTowardIcon.setImageResource(R.drawable.public_dashbord);
				else if(routeToward.getRouteType() == IAARouteType.PRIVATE)
					routeTowardIcon.setImageResource(R.drawable.car_dashbord);
				else
					routeTowardIcon.setImageResource(R.drawable.taxi_dashbord);
				
				addressText.setText(routeToward.getRouteStartLocation().getAddress());
				destinationText.setText(routeToward.getRouteEndLocation().getAddress());
				remainTimeText.setText(routeToward.getRouteDuration());
			}
			else
				routeTowardEmptyDetailsLayout.setVisibility(View.VISIBLE);
			
			// The listener is set again on every loadRoute call and replaces the previous one. It
			// reads the empty-layout visibility at tap time: with no saved route it opens place
			// selection to create one, otherwise it opens the existing route. Both use request
			// code 100, which onActivityResult does not handle, so the refresh comes from
			// onResume.
			routeTowardLayout.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(routeTowardEmptyDetailsLayout.getVisibility()==View.VISIBLE)
					{
						// Homomezing the event stracture for Android and iOS, and sending event to Firebase.
						if(runnigInProdEnv())
						{
							Bundle params = new Bundle();
							params.putString("item_id", getText(R.string.my_route).toString());
							IAAApplication.mFirebaseAnalytics.logEvent("select_content", params);
						}					
						
						Intent intent = new Intent(getApplicationContext(), IAASelectPlaceActivity.class);					
						intent.putExtra("from_menu", false);
						intent.putExtra("flight_id", flightId);
						intent.putExtra("direction", IAARouteDirection.TOWARD);
						startAnimatedActivityForResult(intent, 100);
					}
					else
					{
						Intent routeIntent = new Intent(getApplicationContext(),IAATripRouteActivity.class);
						routeIntent.putExtra("flight_id", flightId);
						routeIntent.putExtra("direction", IAARouteDirection.TOWARD);
						routeIntent.putExtra("from_menu", false);
						startAnimatedActivityForResult(routeIntent,100);
					}
				}
			});
		}
		// Mirrors the toward section, with the backward route, the backward views and the
		// back-route analytics label.
		if(routeBackwardLayout.getVisibility()==View.VISIBLE)
		{
			IAARouteData routeBackword = dbManager.getRoute(IAARouteDirection.BACKWARD, selectedItineraryId);
			final LinearLayout routeBackwardDetailsLayout = (LinearLayout)findViewById(R.id.routeBackwardDetailsLayout);
			final LinearLayout routeBackwardEmptyDetailsLayout = (LinearLayout)findViewById(R.id.routeBackwardEmptyDetailsLayout);
			
			routeBackwardDetailsLayout.setVisibility(View.GONE);
			routeBackwardEmptyDetailsLayout.setVisibility(View.GONE);
			if(routeBackword!=null)
			{
				routeBackwardDetailsLayout.setVisibility(View.VISIBLE);
				
				TextView addressText = (TextView)routeBackwardDetailsLayout.findViewById(R.id.routeBackwardAddressTextView);
				TextView destinationText = (TextView)routeBackwardDetailsLayout.findViewById(R.id.routeBackwardDestinationTextView);
				TextView remainTimeText = (TextView)routeBackwardDetailsLayout.findViewById(R.id.routeBackwardRemainTimeTextView);
				
				ImageView routeBackwardIcon = (ImageView)findViewById(R.id.routeBackwardIcon);
				
				if(routeBackword.getRouteType() == IAARouteType.PUBLIC)
					routeBackwardIcon.setImageResource(R.drawable.public_dashbord);
				else if(routeBackword.getRouteType() == IAARouteType.PRIVATE)
					routeBackwardIcon.setImageResource(R.drawable.car_dashbord);
				else
					routeBackwardIcon.setImageResource(R.drawable.taxi_dashbord);
				
				addressText.setText(routeBackword.getRouteStartLocation().getAddress());
				destinationText.setText(routeBackword.getRouteEndLocation().getAddress());
				remainTimeText.setText(routeBackword.getRouteDuration());
			}
			else
				routeBackwardEmptyDetailsLayout.setVisibility(View.VISIBLE);
			
			routeBackwardLayout.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(routeBackwardEmptyDetailsLayout.getVisibility()==View.VISIBLE)
					{
						// Homomezing the event stracture for Android and iOS, and sending event to Firebase.
						if(runnigInProdEnv())
						{
							Bundle params = new Bundle();
							params.putString("item_id", getText(R.string.my_back_route).toString());
							IAAApplication.mFirebaseAnalytics.logEvent("select_content", params);
						}					
						
						Intent intent = new Intent(getApplicationContext(), IAASelectPlaceActivity.class);					
						intent.putExtra("from_menu", false);
						intent.putExtra("flight_id", flightId);
						intent.putExtra("direction", IAARouteDirection.BACKWARD);
						startAnimatedActivityForResult(intent, 100);
					}
					else
					{
						Intent routeIntent = new Intent(getApplicationContext(),IAATripRouteActivity.class);
						routeIntent.putExtra("flight_id", flightId);
						routeIntent.putExtra("direction", IAARouteDirection.BACKWARD);
						routeIntent.putExtra("from_menu", false);
						startAnimatedActivityForResult(routeIntent,100);
					}
				}
			});
		}
	}
	
	/**
	 * The popup gets the flight number and place as they are currently displayed, so it shows
	 * whatever populateFlightDetails last wrote, or the layout defaults if that never ran. Request
	 * code 102 is the only result this activity handles.
	 */
	private void removeCurrentFlight()
	{
		Intent popupIntent = new Intent(getApplicationContext(),IAAPopupActivity.class);
		TextView flightNumberTextView = (TextView)findViewById(R.id.flightNumberTextView);
		TextView flightLocationTextView = (TextView)findViewById(R.id.flightLocationTextView);
		popupIntent.putExtra("flight_number", flightNumberTextView.getText().toString());
		popupIntent.putExtra("destination", flightLocationTextView.getText().toString());
		popupIntent.putExtra("set_flight_status",7);
		startAnimatedPopupActivityForResult(popupIntent, 102);
	}
	
	// Showing activity result after the user select an option in popup activity.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult runs before onResume when returning from the popup. Clearing resume
		// makes that onResume skip its reload, so no flight request is started while the removal
		// requests are in flight.
		if(requestCode == 102 && resultCode == RESULT_OK)
		{
			resume=false;
			removeMyFlight();
		}
	}
	
	/**
	 * Both removal requests are keyed by selectedItineraryId, not flightId. This only chooses
	 * which server call is made, based on the departure id found in onCreate.
	 */
	private void removeMyFlight()
	{
		if(isDepartureFlight(flightId))
			removeItineraryDepartureFlight();
		else
			removeItineraryArrivalFlight();
	}
	
	// Fetching the latest flight date before searching for the flight again.
	private void setLatestFlightDate()
	{
		IAAGetLatestDateRequest getLatestDateReq = IAAApplication.networkManager.getLatestDate(IAAGetLatestDateResponseData.class);
		getLatestDateReq.setListener(this);
		IAAApplication.networkManager.sendAsync(getLatestDateReq);
	}
	// GetLatestDate callback.
	@Override
	public void onResponseArrived(final IAAGetLatestDateResponseData response)
	{
		// A null response or a null result both turn into an empty "latest_date" extra, so the
		// search screen is always opened, even when the date request failed.
		String latestFlightDate="";
		if(response!=null)
		{
			latestFlightDate=response.getResult();
			if(latestFlightDate==null)
				latestFlightDate="";
		}
		
		// flight_not_found tells the search screen it is a re-search. The current direction is
		// passed so the search keeps the same departure or arrival kind.
		Intent searchFlight = new Intent(getApplicationContext(), IAASearchFlightsActivity.class);
		searchFlight.putExtra("direction", direction);
		searchFlight.putExtra("latest_date", latestFlightDate);
		searchFlight.putExtra("flight_not_found", true);
		startAnimatedActivity(searchFlight);
	}

	
	// Loading the relevant data to the current screen.
	private void loadFlightData()
	{
		// The flight request is only sent here. Its response arrives later and redraws the flight
		// views, while the tasks, header and routes below are drawn at once from the DB.
		updateFlightDetailsFromService();
		showTasks();
		setScreenDetailsView();
		loadRoute();
	}
	
	
	// Setting the icon and text description of the screen.
	private void setScreenDetailsView()
	{		
		String title="";
		// Type 3 derives departure or arrival from the flight itself. Type 2 is always shown as
		// arrival and type 1 as departure. Any other value leaves the icon and direction text
		// unchanged and sets an empty title.
		switch(selectedItineraryType)
		{
			case 3:
										
				if(isDepartureFlight(flightId))
				{
					flightDirectionTextView.setText(getText(R.string.departure_flight));
					flightIcon.setImageResource(R.drawable.icons_departure_small);
				}
				else
				{
					flightDirectionTextView.setText(getText(R.string.arrival_flight));
					flightIcon.setImageResource(R.drawable.icons_arrival_small);
				}
				title = getText(R.string.my_trip).toString();
				break;
				
			case 2:
				flightDirectionTextView.setText(getText(R.string.arrival_flight));
				flightIcon.setImageResource(R.drawable.icons_arrival_small);
				title = getText(R.string.pickup).toString(); 
				break;
				
			case 1:
				
				flightDirectionTextView.setText(getText(R.string.departure_flight));
				flightIcon.setImageResource(R.drawable.icons_departure_small);
				title = getText(R.string.escort).toString();
				break;
		}
		titleTextView.setText(title);
	}
	
	// Showing the tasks panel.
	private void showTasks()
	{
		try
		{
			// The count and next task come from the DB rows, and tasks[0] is taken as the next
			// task in the order the DB returns them. Example: three rows whose first text is empty
			// show "3" and the no_task_text string.
			if(dbManager.taskExistForFlight(flightId))
			{
				IAATaskDetailsData[] tasks = dbManager.getExistingTasksForFlight(flightId);
	    		findViewById(R.id.tasksEmptyDetailsLayout).setVisibility(View.GONE);
	    		findViewById(R.id.notificationDetailsLayout).setVisibility(View.VISIBLE);
	    		
	    		TextView tasksNumberTextView = (TextView)findViewById(R.id.tasksNumberTextView);
	    		TextView nextTaskTextView = (TextView)findViewById(R.id.nextTaskTextView);
	    		RelativeLayout nextTaskLayout = (RelativeLayout)findViewById(R.id.nextTaskLayout);
	    		
	    		tasksNumberTextView.setText(Integer.toString(tasks.length));
	    		
	    		// The DB reported that tasks exist but returned none, so the count shows 0, the
	    		// next-task row is hidden with its space kept, and tasksExist stays true.
	    		if(tasks.length>0)
	    		{
	    			nextTaskLayout.setVisibility(View.VISIBLE);
	    			String taskText = tasks[0].getTaskText();
		       		if(taskText.isEmpty())
		    			taskText = this.getResources().getString(R.string.no_task_text);
		    		nextTaskTextView.setText(taskText);
	    		}
	    		else
	    		{
	    			nextTaskLayout.setVisibility(View.INVISIBLE);
	    		}
	    		tasksExist = true;
			}
			else
			{
				findViewById(R.id.tasksEmptyDetailsLayout).setVisibility(View.VISIBLE);
	    		findViewById(R.id.notificationDetailsLayout).setVisibility(View.GONE);
	    		tasksExist = false;
			}
		}
		catch(NullPointerException e)
		{
			
		}
	}
	
	
	/////////////////////////////////////////////////////
	/////////////////// System Events ///////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// Setting main background view.
		View background = findViewById(R.id.flightsMainLayout);
		setCurrentBackgroundView(background);
		
		Intent startingIntent = getIntent();
		Bundle extras = startingIntent.getExtras();
		// Without extras, flightId stays 0, which matches myDepartureFlightId when the itinerary
		// has no departure, so isDepartureFlight would return true.
		if(extras!=null)
			flightId = extras.getInt("flight_id");
		
		// Locking the screen from user interaction holy the screen renders at the current resolutation.
		topDetailsLayout = (RelativeLayout)findViewById(R.id.topDetailsLayout);
		// Disables the menu buttons and makes the overlay swallow taps. onWindowFocusChanged
		// undoes this once the window has focus.
		enableScreenEvents(false);

		flightIcon = (ImageView)findViewById(R.id.flightIcon);
		flightDirectionTextView = (TextView)findViewById(R.id.flightDirectionTextView);
		routeTowardLayout = (ViewGroup)findViewById(R.id.routeTowardLayout);
		routeBackwardLayout = (ViewGroup)findViewById(R.id.routeBackwardLayout);
		detailsScrollview = (ScrollView)findViewById(R.id.detailsScrollview);
		
		// Checking the departure/arraibal of the passenger (just for my trip).
		IAAFlightData[] itineraryFlights = dbManager.getItineraryFlights(selectedItineraryId);
		// For each direction, the last matching flight in the itinerary wins. An id left at 0
		// means no flight of that direction was found. A flight without a direction counts as a
		// departure, as in loadFlightDetailsFromDB.
		for(IAAFlightData tempFlight : itineraryFlights)
		{
			if(tempFlight.getFlightDirection() == null || tempFlight.getFlightDirection().equals("D"))
				myDepartureFlightId=tempFlight.getFlightId();
			if("A".equals(tempFlight.getFlightDirection()))
				myArrivalFlightId=tempFlight.getFlightId();
		}
		
		// Tasks menu item clicked.
		LinearLayout tasksLayout = (LinearLayout)findViewById(R.id.tasksLayout);
		tasksLayout.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View view)
			{
				// Homomezing the event stracture for Android and iOS, and sending event to Firebase.
				if(runnigInProdEnv())
				{
					Bundle params = new Bundle();
					params.putString("item_id", getText(R.string.my_tasks).toString());
					IAAApplication.mFirebaseAnalytics.logEvent("select_content", params);
				}

				// Both branches send the same extras and request code 106. Only the target
				// differs: the list when tasks exist, the new-task editor when there are none.
				if(tasksExist)
				{
					Intent taskIntent = new Intent(getApplicationContext(),IAATaskListActivity.class);
					taskIntent.putExtra("flight_id",flightId);
					taskIntent.putExtra("direction",direction);
					taskIntent.putExtra("new_task",true);
					taskIntent.putExtra("task_id",0);
					startAnimatedActivityForResult(taskIntent,106);
				}
				else
				{
					// Starts new tsak edit activity.
					Intent newTaskIntent = new Intent(getApplicationContext(),IAANewTaskActivity.class);
					newTaskIntent.putExtra("flight_id", flightId);
					newTaskIntent.putExtra("direction", direction);
					newTaskIntent.putExtra("new_task",true); // Meaning, we want to creat a new task.
					newTaskIntent.putExtra("task_id",0); // if new task is 0.
					startAnimatedActivityForResult(newTaskIntent, 106);
				}
			}
		});
		
		flightDetailsLayout = (LinearLayout)findViewById(R.id.flightDetailsLayout);
		flightNotfoundLayout = (LinearLayout)findViewById(R.id.flightNotfoundLayout);
		// Selected the flight details menu item.
		flightDetailsLayout.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View view)
			{
				// Homomezing the event stracture for Android and iOS, and sending event to Firebase.
				if(runnigInProdEnv())
				{
					Bundle params = new Bundle();
					params.putString("item_id", getText(R.string.flight_info).toString());
					IAAApplication.mFirebaseAnalytics.logEvent("select_content", params);
				}
				
				Intent flightIntent = new Intent(getApplicationContext(),IAAFlightActivity.class);
				flightIntent.putExtra("flight_id", flightId);
				flightIntent.putExtra("flight_record_number", flightRecordNumber);
				flightIntent.putExtra("direction", direction);
				flightIntent.putExtra("existing_flight", true);
				flightIntent.putExtra("from_menu", false);
				startAnimatedActivity(flightIntent);
			}
		});
		
		// Removing flight.
		flightDetailsLayout.setOnLongClickListener(new View.OnLongClickListener()
		{	
			public boolean onLongClick(View view)
			{
				//vibrate for 50 milliseconds
			    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			    // With intensity 0.2 and 50 ms this is the pattern [30, 1, 30], played once
			    // because the repeat index is -1.
			    v.vibrate(genVibratorPattern(0.2f, 50), -1);
				
				removeCurrentFlight();
				// Returning true consumes the long press, so the click does not also open the
				// flight details.
				return true;
			}
		});
		
		// Searching for the flight again when it was not found.
		flightNotfoundLayout.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View view)
			{
				// The date is fetched first, and the search screen is opened from its callback.
				setLatestFlightDate();
			}
		});
		
		// Runs last, after the departure and arrival ids are known, because populateFlightDetails
		// and later isDepartureFlight calls depend on them.
		loadFlightDetailsFromDB();
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(intent!=null)
		{
			Bundle extras = intent.getExtras();
			if(extras!=null)
			{
				int newFlightId = extras.getInt("flight_id");
				int newFlightRecordNumber = extras.getInt("flight_record_number");
				// The flight id is replaced unless the new id is 0 or equal and the new record
				// number is 0 or equal. Example: the current flight is 12 with record 3. An intent
				// with 15/0 switches to 15, while 12/0 keeps 12. The record number is not copied
				// from the intent; it is re-read from the DB row below.
				if(((newFlightId == 0 || newFlightId == flightId) && (newFlightRecordNumber == 0 || newFlightRecordNumber == flightRecordNumber)) == false)
				{
					flightId = newFlightId;
				}
				
				// Reloads from the DB even when the id did not change, so the views show the
				// newest stored data.
				loadFlightDetailsFromDB();
			}
		}
	}
	
	// Enable/disable screen events.
	public void enableScreenEvents(boolean enable)
	{
		// Enabling hides the overlay for good; disabling only attaches the tap-absorbing listener
		// and does not change its visibility.
		if(enable)
		{
			topDetailsLayout.setVisibility(View.GONE);
			menuButton.setEnabled(true);
			menuButtonBig.setEnabled(true);
		}
		else
		{
			menuButton.setEnabled(false);
			menuButtonBig.setEnabled(false);
			// An empty listener makes the overlay clickable, so taps on it do not reach the views
			// beneath.
			topDetailsLayout.setOnClickListener(new View.OnClickListener()
			{		
				public void onClick(View view)
				{
					
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Called on both gaining and losing focus. Either call enables the screen, and later calls
		// change nothing.
		enableScreenEvents(true);	
	}
	
	
	/**
	 * Cleared in onActivityResult for the removal popup and restored by the next onResume, so only
	 * that one resume is skipped.
	 */
	private boolean resume=true;
	@Override
    public void onResume()
    {
		// This is cleared before super.onResume(), so the base class does not run its
		// own refresh on top of loadFlightData() below.
		refreshData = false;
    	super.onResume();
    	
    	// The skip happens after super.onResume, so the base class still runs its own resume
    	// handling.
    	if(resume==false)
    	{
    		resume=true;
    		return;
    	}
    	
    	// Offline, nothing is reloaded and the screen keeps what the DB showed in onCreate. The
    	// menu slider is still closed.
    	if(IAAApplication.connectionReceiver.IsConnected() == false)
    	{
    		showError(-1,"");
    		if(menuSlider.isExpand())
    			menuSlider.expand(false);
    		return;
    	}
    	loadFlightData();
    	// Posted so the scroll happens after the views changed by loadFlightData have been laid
    	// out.
    	detailsScrollview.post(new Runnable()
		{			
			@Override
			public void run()
			{
				detailsScrollview.smoothScrollTo(0, 0);
			}
		});
    	if(menuSlider.isExpand())
			menuSlider.expand(false);
    }
	
	// Checking if the given flight is a depearture flight.
	public boolean isDepartureFlight(int flightId)
	{
		// Only the departure id is compared, so any flight that is not the itinerary's departure,
		// including a foreign id, counts as arrival.
		return (flightId == myDepartureFlightId);

	}

    
    //////////////////// Validation ///////////////////
	
	@Override
	public void refreshCurrentScreen()
	{		
		super.refreshCurrentScreen();

		// Only the activity in front sends the flight request, so background screens do not start
		// progress dialogs or redraw.
		if(isInFront())
			updateFlightDetailsFromService();
	}
	
	@Override
	public void onRequestFailed()
	{
		super.onRequestFailed();
	}

	
	//////////////////// Population ///////////////////
	
	// Showing flight details.
	public void populateFlightDetails()
	{
		TextView flightNumberTextView = (TextView)findViewById(R.id.flightNumberTextView);
		TextView flightLocationTextView = (TextView)findViewById(R.id.flightLocationTextView);
		TextView flightStatusTextView = (TextView)findViewById(R.id.flightStatusTextView);
		
		// The orange default is always overwritten below. Statuses are matched against the
		// localized string resources, so only text equal to them in the current locale gets orange
		// or red. Example: the "delayed" string gives red, an unknown status gives green, and a
		// null status also gives green.
		int resourceId = R.drawable.flight_status_orange;
		try {
			flightNumberTextView.setText(flight.getFlightNumber());
			
			// A departure shows where it flies to, an arrival shows where it comes from.
			if(direction.equals("D"))
				flightLocationTextView.setText(flight.getFlightDestinationTown());
			else
				flightLocationTextView.setText(flight.getFlightOriginTown());
			
			String status = flight.getFlightStatus();
			flightStatusTextView.setText(status);	
			
			if(status != null)
			{
				if(status.equals(getResources().getString(R.string.boarding)))
					resourceId = R.drawable.flight_status_orange;
				else if(status.equals(getResources().getString(R.string.canceled)) || status.equals(getResources().getString(R.string.delayed)) || status.equals(getResources().getString(R.string.deleted)))
					resourceId = R.drawable.flight_status_red;
				else if(status.equals(getResources().getString(R.string.departed)) || status.equals(getResources().getString(R.string.finaled)) || status.equals(getResources().getString(R.string.landed)) || status.equals(getResources().getString(R.string.landing)))
					resourceId = R.drawable.flight_status_green;
				else if(status.equals(getResources().getString(R.string.last_call)))
					resourceId = R.drawable.flight_status_orange;
				else
					resourceId = R.drawable.flight_status_green;
			}
			else
				resourceId = R.drawable.flight_status_green;
			flightStatusTextView.setBackgroundResource(resourceId);
			
			
			TextView flightDateTextView = (TextView)findViewById(R.id.flightDateTextView);
			TextView flightTimeTextView = (TextView)findViewById(R.id.flightTimeTextView);
	
			flightDateTextView.setText(flight.getFlightFullUpdatedDate());
			flightTimeTextView.setText(flight.getFlightUpdatedTime());
		} catch (NullPointerException e) {
		}
	}
	
	//////////////////// Data Services ///////////////////
	
	private void updateFlightDetailsFromService()
	{
		// The progress dialog started here is stopped on the not-found path of the flight response
		// or by the tasks response. The tasks request itself starts no dialog.
		IAAGetFlightRequest getFlightRequest = IAAApplication.networkManager.GetFlightById(flightId, IAAFlightResponseData.class);
		getFlightRequest.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(getFlightRequest);
	}
	
	private void updateTasksDetails()
	{
		// Sent from the flight response, so it always follows a flight request.
		IAAGetTasksRequest getTasksReq = IAAApplication.networkManager.getTasks(flightId, IAAGetTasksResponseData.class);
		getTasksReq.setListener(this);
		IAAApplication.networkManager.sendAsync(getTasksReq);
	}
	
	
	
	public void removeItinerary()
	{
		// Second step of removal, called from the removal-flight response. It removes the whole
		// itinerary on the server.
		IAARemoveItineraryRequest removeItineraryRequest = IAAApplication.networkManager.removeItinerary(selectedItineraryId, IAARemoveItineraryResponseData.class);
		removeItineraryRequest.setListener(this);
		IAAApplication.networkManager.sendAsync(removeItineraryRequest);
	}
	
	public void removeItineraryArrivalFlight()
	{
		// First step of removal for an arrival flight. The progress dialog stays up until the
		// itinerary removal response stops it.
		IAARemoveArrivalFlightRequest removeArrivalFlightRequest = IAAApplication.networkManager.RemoveArrivalFlight(selectedItineraryId, IAARemoveItineraryFlightResponseData.class);
		removeArrivalFlightRequest.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(removeArrivalFlightRequest);
	}
	
	public void removeItineraryDepartureFlight()
	{
		IAARemoveDepartureFlightRequest removeDepartureFlightRequest = IAAApplication.networkManager.RemoveDepartureFlight(selectedItineraryId, IAARemoveItineraryFlightResponseData.class);
		removeDepartureFlightRequest.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(removeDepartureFlightRequest);
	}
	
	//////////////////// Data Handling ///////////////////
	
	@Override
	public void onResponseArrived(final IAAFlightResponseData response)
	{
		// If this is a flight data refresh request, call the super method from IAABaseActivity.
		if(fromFlightDataRefresh)
		{
			// A background data refresh is handled entirely by the base class, and this screen's
			// views are not touched.
			super.onResponseArrived(response);
			return;
		}
		
		// Checking the response returend without an error.
		if(responseArrivedWithError(response))
			return;
		
		if(response!=null)
		{
			// The DB update and field changes happen on the callback's thread, and only the view
			// work below is posted to the UI thread.
			flight = response.getResult();
			
			if(flight!=null)
			{
				// Updating the current flight in the DB.
				dbManager.updateFlight(flight);
				direction = flight.getFlightDirection();
				
				if(this.direction==null)
					this.direction = "D";
				
				flightRecordNumber = flight.getFlightRecordNumber();
			}
			else
			{
				this.direction = "D";
			}
						
			// All view updates run on the UI thread. The runnable reads the flight and direction
			// fields when it runs, not when it was posted.
			runOnUiThread(new Runnable()
			{	
				public void run()
				{
					if(flight!=null)
					{
						populateFlightDetails();
						showCheckinPanel(true);
					}
					
					// A not-found flight swaps the details row for the re-search row, removes the
					// check-in panel and ends the progress dialog here, since no tasks request
					// follows. A null flight skips populating but still requests tasks.
					if(flight!=null && flight.isFlightIsNotfound())
					{
						flightDetailsLayout.setVisibility(View.GONE);
						flightNotfoundLayout.setVisibility(View.VISIBLE);
						
						removeCheckinPanel();
						
						stopProgressDialog();
					}
					else
						updateTasksDetails();
					
					RelativeLayout checkinLayout = (RelativeLayout) findViewById(R.id.checkinLayout);
					if(checkinLayout != null)
					{
						// The check-in panel appears only for a departure on a type 3 itinerary
						// whose flight offers a check-in link. Every other case collapses it.
						if(direction.equals("D") && (selectedItineraryType == 3))
						{
							if(flight!=null && flight.showCheckinLink())
							{
								// The listener is attached only on the first expand. Later taps
								// read the flight field as it is then, so the URL follows later
								// refreshes.
								if(!isCheckinLayoutVisible)
								{
									isCheckinLayoutVisible = true;
									expend(checkinLayout);
								
									checkinLayout.setOnClickListener(new View.OnClickListener()
									{
										public void onClick(View v)
										{
											// Opens the trimmed URL when it is non-empty and logs
											// the tap with the URL as its value in production.
											String url = flight.getCheckinUrl().trim();
											if(url != null && url.length() > 0)
											{
												openUrl(url);
											}
											
											// Homomezing the event stracture for Android and iOS, and sending event to Firebase.
											if(runnigInProdEnv())
											{
												Bundle params = new Bundle();
												params.putString("item_category", getText(R.string.flight_checkin).toString());
												params.putString("item_id", getText(R.string.flight_checkin_click).toString());
												params.putString("value", url);
												IAAApplication.mFirebaseAnalytics.logEvent("select_content", params);
											}
										}
									});
								}
							}
							else
							{
								collapse(checkinLayout);
							}
						}
						else
						{
							collapse(checkinLayout);
						}
					}
					else
					{
						// With no check-in layout this only clears isCheckinLayoutVisible, and
						// collapseCheckinLayout returns at its null check.
						collapse(checkinLayout);
					}
				}
				});

		}
	}
	
	// GetTasks callback.
	@Override
	public void onResponseArrived(final IAAGetTasksResponseData response)
	{
		// On error the method returns before the UI runnable, so this callback leaves the progress
		// dialog running.
		if(responseArrivedWithError(response))
			return;
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				stopProgressDialog();
				if(response!=null)
				{
					IAATaskDetailsData[] tasks = response.getResult();
					for(IAATaskDetailsData task : tasks)
					{
						// A reminder time of 0 means no reminder.
						if(task.getTaskReminderTime() == 0)
							task.setTaskReminderTime(-99999);
						else if(task.getTaskReminderTime() != -99999 && !task.sendNotification())
							task.setSendNotification(true);
					}
					
					// Non-empty results replace the flight's tasks in the DB, and showTasks then
					// reads them back. An empty result only switches to the empty layout and
					// leaves the DB rows as they were.
					if(tasks.length>0)
					{
						dbManager.updateTasks(flightId, tasks);
						showTasks();
						tasksExist = true;
					}
					else
					{
						findViewById(R.id.tasksEmptyDetailsLayout).setVisibility(View.VISIBLE);
						findViewById(R.id.notificationDetailsLayout).setVisibility(View.GONE);
						tasksExist = false;
					}
				}
			}
		});
	}
	
	// After removing the flight, the whole itinerary is removed.
	@Override
	public void onResponseArrived(IAARemoveItineraryFlightResponseData response)
	{
		if(responseArrivedWithError(response))
			return;
		
		// Reaching here means the flight was removed on the server. The itinerary removal follows,
		// and its response finishes the screen.
		removeItinerary();
	}
	
	@Override
	public void onResponseArrived(IAARemoveItineraryResponseData response)
	{
		if(responseArrivedWithError(response))
			return;
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				stopProgressDialog();
				// The local itinerary is deleted before the itinerariesExist check, so the
				// itinerary just removed is not counted.
				dbManager.removeItinerary(selectedItineraryId);
				finish();
				
				Intent nextIntent;
				// With any itinerary left, the user goes to the flights list; otherwise to the
				// home screen as its starting screen.
				if(dbManager.itinerariesExist())
				{
					nextIntent = new Intent(getApplicationContext(), IAAMyFlightsActivity.class);
					nextIntent.putExtra("offline", false);
					nextIntent.putExtra("show_confirmation", false);
				}
				else
				{
					nextIntent = new Intent(getApplicationContext(), IAAHomeActivity.class);
					nextIntent.putExtra("starting_screen", true);
				}
				startAnimatedActivity(nextIntent);
			}
		});
	}
	
	
	//checkin panel animation.
	public void expend(final RelativeLayout checkinLayout)
	{
		final Timer timer = new Timer();
		int sleepTime = 600;
		// Waits 2000 ms while onOpen is true, otherwise 600 ms, before expanding.
		if(onOpen)
			sleepTime = 2000;
		
		timer.schedule(new TimerTask()
		{		
			public void run()
			{
				// Cancelling the Timer after its one run ends the timer thread. The view work is
				// posted to the UI thread because TimerTask runs on the timer thread.
				timer.cancel();
				IAAFlightActionsActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						expendCheckinLayout(checkinLayout);	
					}
				});
			}
		}, sleepTime);	
	}
	
	public void expendCheckinLayout(final RelativeLayout checkinLayout)
	{
	    // Measures the panel at its full content size to find the height to grow to, before its
	    // height is forced to 0.
	    checkinLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    final int targetHeight = checkinLayout.getMeasuredHeight();

	    // Set initial properties in order to fade in
	    checkinLayout.getLayoutParams().height = 0;
	    // Alpha starts at 0, so the panel grows invisible and fades in only after the height
	    // animation ends.
	    setAlpha(checkinLayout, 0);
	    checkinLayout.setVisibility(View.VISIBLE);
	    
	    // Over 200 ms the height grows linearly. Example: for a target of 120 px the height is 60
	    // at the halfway point. The last frame sets WRAP_CONTENT, so later content changes still
	    // fit.
	    Animation a = new Animation()
	    {
	        @Override
	        public void applyTransformation(float interpolatedTime, Transformation t)
	        {              	
	        	// Apply current height.
	            checkinLayout.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight*interpolatedTime);
                checkinLayout.requestLayout();
	        }

	        @Override
	        public boolean willChangeBounds()
	        {
	            return true;
	        }
	    };
	    a.setAnimationListener(new Animation.AnimationListener()
		{				
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
				
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Fades the fully grown panel from 0 to 1 alpha over 200 ms.
				ObjectAnimator anim = ObjectAnimator.ofFloat(checkinLayout, "alpha", 1f);
				anim.setDuration(200);
				anim.start();
			}
		});

	    a.setDuration(200);
	    checkinLayout.startAnimation(a);
	}
	
	public void collapse(final RelativeLayout checkinLayout)
	{
		// The flag is cleared at once, so a second collapse before the timer fires does nothing,
		// and a later expand can show the panel again.
		if(isCheckinLayoutVisible)
		{
			isCheckinLayoutVisible=false;
			final Timer timer = new Timer();

			// Waits 600 ms on the timer thread, then collapses on the UI thread.
			timer.schedule(new TimerTask()
			{
				
				public void run()
				{
					timer.cancel();
					IAAFlightActionsActivity.this.runOnUiThread(new Runnable()
					{
						public void run()
						{
							collapseCheckinLayout(checkinLayout);
						}
					});
				}
			}, 600);
		}	
	}
	
	public void collapseCheckinLayout(final RelativeLayout checkinLayout)
	{
		if(checkinLayout==null)
			return;
		
	    // The last measured height is where the shrink starts. It is read before the fade begins.
	    final int initialHeight = checkinLayout.getMeasuredHeight();
	    
	    ObjectAnimator anim = ObjectAnimator.ofFloat(checkinLayout, "alpha", 0f);
	    anim.setDuration(200);
	    anim.start();
	    
	    AnimatorSet set = new AnimatorSet();
	    set.play(anim);
		// The height only shrinks after the fade to 0 alpha ends, so the panel disappears before
		// it collapses.
		set.addListener(new Animator.AnimatorListener()
		{
			
			@Override
			public void onAnimationStart(Animator animation) {}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation)
			{
			    Animation a = new Animation()
			    {
			        @Override
			        public void applyTransformation(float interpolatedTime, Transformation t) 
			        {
			            // The last frame hides the panel with GONE instead of setting height 0.
			            // Earlier frames shrink it linearly. Example: from 120 px, at 0.25 the
			            // height is 120 - 30 = 90.
			            if(interpolatedTime == 1)
			            {
			            	checkinLayout.setVisibility(View.GONE);
			            }
			            else
			            {
			                checkinLayout.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
			                checkinLayout.requestLayout();
			            }
			        }

			        @Override
			        public boolean willChangeBounds()
			        {
			            return true;
			        }
			    };

			    a.setDuration(200);
			    checkinLayout.startAnimation(a);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
	    
	    
		set.start();
	}
	
	/**
	 * Builds an Android vibration pattern of alternating wait and vibrate times in milliseconds,
	 * starting with a wait.
	 */
	public long[] genVibratorPattern(float intensity, long duration)
	{
	    //A lower intensity produces a faster sequence.
	    //The time unit for the sequence is given by duration / 2.

	    final float intensityFactor = Math.abs(intensity * 2 - 1);
	    // The distance of intensity from 0.5 scales the off time between 1 ms and the full
	    // duration. Example: intensity 0.2 and 50 ms give a factor of |0.4 - 1| = 0.6, an off time
	    // of 1 + (long)(49 * 0.6) = 30 and an on time of 1.
	    final long offTime = 1 + (long) ((duration - 1) * intensityFactor);
	    final long onTime = intensityFactor == 1 ? 0 : 1;
	    // The pattern holds about two entries per on/off cycle that fits in the duration. Example:
	    // (int)(50 / 31 * 2) = 3. At intensity 0 or 1 the on time is 0 and the length is (int)(50
	    // / 50 * 2) = 2, so the pattern vibrates for 0 ms.
	    final int bufferLength = (int) ((float) duration / (offTime + onTime) * 2);
	    final long[] buffer = new long[bufferLength];

	    // Below 0.5 the odd slots vibrate, so [30, 1, 30] waits, buzzes for 1 ms and waits. From
	    // 0.5 up the even slots get the on time, so the pattern starts with vibration.
	    for (int i = 0; i < buffer.length; i++)
	        buffer[i] = (intensity < 0.5f ? (i % 2 != 0) : (i % 2 == 0)) ? onTime : offTime;
	    return buffer;
	}
}
