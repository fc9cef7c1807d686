/*
 * Shows a searchable list of airport services or air companies, chosen by the integer extra
 * external_service_type. onCreate reads the extras and sets the title, search hint, fonts and
 * listeners. populateServicesList then sends one async request: type 4 loads air companies into
 * IAAAirCompaniesAdapter, and any other nonzero type loads businesses for the bc_category_id extra
 * into IAAExternalServiceAdapter. The response callbacks fill the matching adapter on the UI
 * thread, and for businesses they also pick a terminal tab from the user's nearest flight. A
 * tapped row opens a details screen with that item's ids, while servicesType, searchText and
 * selectedTerminal carry state between these steps.
 */
package com.solralin.mobile.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAAAirCompaniesAdapter;
import com.solralin.mobile.adapters.IAAExternalServiceAdapter;
import com.solralin.mobile.data.IAAAirCompaniesResponseData;
import com.solralin.mobile.data.IAAAirCompanyData;
import com.solralin.mobile.data.IAAExternalServiceData;
import com.solralin.mobile.data.IAAExternalServiceResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.network.requests.IAAGetAirCompaniesRequest;
import com.solralin.mobile.network.requests.IAAGetExternalServiceRequest;

/**
 * Listens for both request types; which callback fires depends on the request that
 * populateServicesList sent for this servicesType.
 */
public class IAAExternalServicesActivity extends IAABaseActivity
		implements IAAGetAirCompaniesRequest.IAAGetAirCompaniesRequestListener,
		IAAGetExternalServiceRequest.IAAGetExternalServiceRequestListener {
	
	private SearchView searchView;
	private ListView externalServiceListView;
	/**
	 * Screen type from the intent extra: 4 means air companies and other values pick a title, hint
	 * and analytics label. A value of 0 stops onCreate before any request is sent.
	 */
	private int servicesType;
	/**
	 * Only one of the two adapters is created per screen, by getBuissness or getCompanies, and the
	 * other stays null, so any code that touches an adapter must match servicesType.
	 */
	private IAAExternalServiceAdapter buissnessAdapter;
	private IAAAirCompaniesAdapter airCompaniesAdapter;
	private TextView noResultsTextView;
	/**
	 * Category sent with the business request and forwarded to the details screen; it is 0 when
	 * the extra is absent.
	 */
	private int categoryId;

	/**
	 * Each tab has a selected and an unselected layout, and selectTab shows exactly one layout of
	 * each pair for tabs 0, 1 and 3.
	 */
	private RelativeLayout tab1UnselectedLayout;
	private RelativeLayout tabBothUnselectedLayout;
	private RelativeLayout tab3UnselectedLayout;
	private RelativeLayout tab1SelectedLayout;
	private RelativeLayout tabBothSelectedLayout;
	private RelativeLayout tab3SelectedLayout;
	private LinearLayout tabsLayout;
	
	/**
	 * Latest query text, kept so the air-company response can reapply it to data that arrives
	 * after the user typed; it starts empty, so no filter runs.
	 */
	private String searchText = "";

	/**
	 * Terminal last passed to selectTab: 0 for both, 1 or 3 for one terminal. It is sent to the
	 * details screen as the terminal extra.
	 */
	private int selectedTerminal = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views are looked up before the early returns below, so they are bound even when the
		// extras are missing.
		initializeTabsLayout();
		initializeComponents();
		
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}

		servicesType = extras.getInt("external_service_type");

		// Bundle.getInt returns 0 for a missing key, so a bundle without the type also ends here
		// and leaves the screen unpopulated.
		if (servicesType == 0){
			return;
		} else {
			categoryId = extras.getInt("bc_category_id",0);

		}
		
		String titleText = "";
		String hintText = "";
		// An unknown type leaves both strings empty but still falls through to load businesses.
		switch (servicesType) {
			case 1:
				titleText = getString(R.string.title_stores_1);
				hintText = getString(R.string.hint_text_3);
				break;
			case 2:
				titleText = getString(R.string.title_stores_2);
				hintText = getString(R.string.hint_text_5);
				break;
			case 3:
				titleText = getString(R.string.title_stores_3);
				hintText = getString(R.string.hint_text_6);
				break;
			case 4:
				titleText = getString(R.string.title_info_2);
				hintText = getString(R.string.hint_text_1);
				break;
			case 5:
				titleText = getString(R.string.title_info_3);
				hintText = getString(R.string.hint_text_2);
				break;
			case 6:
				titleText = getString(R.string.title_transportation_4);
				hintText = getString(R.string.hint_text_4);
				break;
			case 7:
				titleText = getString(R.string.title_info_5);
				hintText = getString(R.string.hint_text_9);
				break;
			case 8:
				titleText = getString(R.string.title_transportation_7);
				hintText = getString(R.string.hint_text_8);
				break;
			case 9:
				titleText = getString(R.string.title_transportation_5);
				hintText = getString(R.string.hint_text_7);
				break;
			default:
				break;
		}
		
		titleTextView.setText(titleText);
		// A transparent selector removes the default highlight on rows.
		externalServiceListView.setSelector(getResources().getDrawable(R.color.transparent));
		externalServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openExternalServiceDetails(position);
				//clear focus to keyboard hide
				searchView.clearFocus();
			}
		});
		
		searchView.setIconifiedByDefault(false);
		
		SearchManager mSearchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(mSearchManager.getSearchableInfo(this.getComponentName()));
		
		// search text
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView searchTextView = (TextView) searchView.findViewById(id);
		searchTextView.setTextColor(getResources().getColor(R.color.T1_white));
		
		// use custom fonts
		Typeface OSAran400FFCtf = Typeface.createFromAsset(getAssets(), "OS Aran_400FFC.otf");
		Typeface robotoCondensedRegularttf = Typeface.createFromAsset(getAssets(), "RobotoCondensed_Regular.ttf");
		
		// Language id 2 gets the OS Aran font at 21sp; any other id uses Roboto Condensed at 18sp.
		if (selectedLanguageId == 2){
			searchTextView.setTextSize(21);
			searchTextView.setTypeface(OSAran400FFCtf);			
		}else{
			searchTextView.setTextSize(18);
			searchTextView.setTypeface(robotoCondensedRegularttf);
		}
		
		// search icon
		id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
		ImageView searchIcon = (ImageView) searchView.findViewById(id);
		searchIcon.setImageResource(R.drawable.search);
		
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			// Each change stores the text and filters the adapter this type uses: air companies
			// for type 4, businesses otherwise. Returning false keeps the SearchView's default
			// handling.
			public boolean onQueryTextChange(String text) {
				searchText = text;
				if (servicesType == 4){
					airCompaniesAdapter.getFilter().filter(text);
				}else {
					buissnessAdapter.getFilter().filter(text);
				}
				return false;
			}

			// Submit adds nothing, because filtering already ran on each change.
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		};
		
		searchView.setOnQueryTextListener(queryTextListener);
		searchTextView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				// On touch-down this SearchView is recorded as currentSearchView and made
				// focusable in touch mode; returning false lets the touch still reach the text
				// field.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					currentSearchView = searchView;
					currentSearchView.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		
		int hintColor = getResources().getColor(R.color.T2_purple);
		// The hint is wrapped in an HTML font tag carrying the color's int value, so it shows in
		// the purple resource color.
		searchView.setQueryHint(Html.fromHtml("<font color = " + hintColor + ">"+hintText+"</font>"));
		// Tabs stay hidden until a business response selects a tab and the delayed runnable
		// reveals them.
		tabsLayout.setVisibility(View.INVISIBLE);
		populateServicesList();
	}
	
	/**
	 * Each tab container takes the click and maps it to a terminal id: tab1 to 1, tab3 to 3 and
	 * both to 0. The containers are only needed for the listeners, so they stay local.
	 */
	private void initializeTabsLayout(){
		tabsLayout 				 	= (LinearLayout)findViewById(R.id.tabsLayout);
		
		tab3UnselectedLayout 		= (RelativeLayout)findViewById(R.id.tab3UnselectedLayout);
		tab3SelectedLayout	 		= (RelativeLayout)findViewById(R.id.tab3SelectedLayout);
		RelativeLayout tab3Layout 	= (RelativeLayout)findViewById(R.id.tab3Layout);

		tab1SelectedLayout	 		= (RelativeLayout)findViewById(R.id.tab1SelectedLayout);
		RelativeLayout tab1Layout  	= (RelativeLayout)findViewById(R.id.tab1Layout);
		tab1UnselectedLayout 		= (RelativeLayout)findViewById(R.id.tab1UnselectedLayout);

		RelativeLayout tabBothLayout 	 = (RelativeLayout)findViewById(R.id.tabBothLayout);
		tabBothSelectedLayout   = (RelativeLayout)findViewById(R.id.tabBothSelectedLayout);
		tabBothUnselectedLayout = (RelativeLayout)findViewById(R.id.tabBothUnselectedLayout);
		
		tab1Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
	
		tab3Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(3);
			}
		});

		tabBothLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
	}

	private void initializeComponents() {
		searchView = (SearchView) findViewById(R.id.searchView);
		externalServiceListView = (ListView)findViewById(R.id.externalServiceListView);
		noResultsTextView = (TextView) findViewById(R.id.noResultsTextView);
	}
	
	/**
	 * Builds the intent for the tapped row and starts it with startAnimatedActivity. Type 4 opens
	 * IAAGroundCompanyActivity with the company id and name. Other types open
	 * IAAExternalServiceDetailsActivity with the type, business id, category and currently
	 * selected terminal.
	 */
	private void openExternalServiceDetails(int position){
		
		Intent intent;
		
		if (servicesType == 4){
			
			// The air-company analytics event is logged only when runnigInProdEnv returns true.
			if (runnigInProdEnv()){
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.air_company_title).toString());
				IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
			}
			
			int airCompanyId = ((IAAAirCompanyData) airCompaniesAdapter.getItem(position)).getAirCompanyId();
			String airCompanyName = ((IAAAirCompanyData) airCompaniesAdapter.getItem(position)).getAirCompanyName();
			
			intent = new Intent(getApplicationContext(), IAAGroundCompanyActivity.class);
			intent.putExtra("air_company_id", airCompanyId);
			intent.putExtra("air_company_name", airCompanyName);
			
		}else {

			// The event's item id is the screen's title string; an unknown type logs the event
			// with an empty bundle.
			Bundle params = new Bundle();
			// Type 4 never reaches this switch.
			switch (servicesType) {
				case 1:
					params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_stores_1).toString());
					break;
				case 2:
					params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_stores_2).toString());
					break;
				case 3:
					params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_stores_3).toString());
					break;
				case 5:
					params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_info_3).toString());
					break;
				case 6:
					params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_transportation_4).toString());
					break;
				case 7:
					params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_info_5).toString());
					break;
				case 8:
					params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_transportation_7).toString());
					break;
				case 9:
					params.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.title_transportation_5).toString());
					break;
				default:
					break;
			}
			IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

			int businessId = ((IAAExternalServiceData) buissnessAdapter.getItem(position)).getBusinessId();
			
			intent = new Intent(getApplicationContext(), IAAExternalServiceDetailsActivity.class);

			intent.putExtra("external_service_type", servicesType);
			intent.putExtra("bc_buissness_id", businessId);
			intent.putExtra("bc_category_id", categoryId);
			intent.putExtra("terminal", selectedTerminal);

		}
		startAnimatedActivity(intent);
	}

	/**
	 * One request is sent per onCreate, and its adapter is attached first so the callback has a
	 * target for the data.
	 */
	private void populateServicesList() {
		if (servicesType == 4){
			getCompanies();
		}else {
			getBuissness();
		}
		
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_external_service;
	}
	
	@Override
	public void onResponseArrived(final IAAAirCompaniesResponseData response) {
		
		if (responseArrivedWithError(response)){
			runOnUiThread(new Runnable() {
				public void run() {
					externalServiceListView.setVisibility(View.VISIBLE);
				}
			});
			return;
		}
		
		runOnUiThread(new Runnable() {
			public void run() {
				stopProgressDialog();
				// An empty result shows the no-results text. Otherwise the data is loaded and any
				// query typed during loading is reapplied, so text typed before the response still
				// filters the new list.
				if (response.getResult().length > 0) {
					airCompaniesAdapter.setListData(response);
					airCompaniesAdapter.notifyDataSetChanged();
					if (!searchText.isEmpty())
						airCompaniesAdapter.getFilter().filter(searchText);
					noResultsTextView.setVisibility(View.GONE);
				}else {
					noResultsTextView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void getCompanies() {
		// The adapter starts with null data until the response calls setListData.
		airCompaniesAdapter = new IAAAirCompaniesAdapter(this, null);
		externalServiceListView.setAdapter(airCompaniesAdapter);
		
		IAAGetAirCompaniesRequest request = IAAApplication.networkManager.getAirCompanies(IAAAirCompaniesResponseData.class);
		request.setListener(this);
		// The progress dialog started here is stopped in the success path of the matching
		// onResponseArrived.
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}

	private void getBuissness() {
		buissnessAdapter = new IAAExternalServiceAdapter(this, null);
		externalServiceListView.setAdapter(buissnessAdapter);
		// The list stays invisible until the business response's delayed runnable shows it; the
		// air-company list is not hidden this way.
		externalServiceListView.setVisibility(View.INVISIBLE);
		
		// The category id is sent as its decimal string, e.g. 12 becomes "12".
		IAAGetExternalServiceRequest request = IAAApplication.networkManager.getBusiness(Integer.toString(categoryId),
				IAAExternalServiceResponseData.class);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);

	}
	
	@Override
	public void onResume() {
		// bottomLayout is hidden on every resume, so it stays hidden after returning from a
		// details screen.
		bottomLayout.setVisibility(View.GONE);
		super.onResume();
	}
	
	/**
	 * true shows the list and hides the no-results text; false does the reverse and hides the list
	 * with GONE.
	 */
	public void showAirlines(boolean state){
		if (state){
			noResultsTextView.setVisibility(View.GONE);
			externalServiceListView.setVisibility(View.VISIBLE);
		}else {
			noResultsTextView.setVisibility(View.VISIBLE);
			externalServiceListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponseArrived(final IAAExternalServiceResponseData response) {
		
		if (responseArrivedWithError(response)){
			runOnUiThread(new Runnable() {
				public void run() {
					externalServiceListView.setVisibility(View.VISIBLE);
				}
			});
			return;
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopProgressDialog();
				// With results, the adapter is filled and the initial tab follows the user's
				// nearest flight. A flight at terminal 3 selects tab 3, and no flight or a
				// terminal of 0 or less selects both (0).
				if (response.getResult().length > 0) {
					buissnessAdapter.setListData(response);
					buissnessAdapter.notifyDataSetChanged();
					//get the flight of user in IAA airport
					IAAFlightData arrivalFlight = dbManager.getMyNearestFlight();
					if (arrivalFlight != null){
						int terminal = arrivalFlight.getFlightTerminal();
						if (terminal > 0)
							selectTab(terminal);
						else
							selectTab(0);
					}else {
						selectTab(0);
					}
					
					// Wait a bit while the adapter loads the new data,
					// then show the tabs and the list
					new Thread(new Runnable() {			
						@Override
						public void run() {
							// Sleeping on a new thread keeps the UI thread free for 300 ms; the
							// views are then changed back on the UI thread.
							SystemClock.sleep(300);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tabsLayout.setVisibility(View.VISIBLE);
									externalServiceListView.setVisibility(View.VISIBLE);
									noResultsTextView.setVisibility(View.GONE);
								}
							});
						}
					}).start();
				} else {
					noResultsTextView.setVisibility(View.VISIBLE);
				}
			}
		});	
	}
	
	@Override
	public void onRequestFailed() {
		super.onRequestFailed();
	}
	
	/**
	 * Shows the selected layout of the chosen tab, shows the unselected layouts of the other two,
	 * then filters businesses with the id as text, e.g. tab 3 filters with "3". Ids other than 0,
	 * 1 and 3 change no tab layout but are still filtered on and stored. The search box uses this
	 * same Filter with its own text.
	 */
	private void selectTab(int terminalId){
		
		switch (terminalId) {
			case 0:
				tabBothSelectedLayout.setVisibility(View.VISIBLE);
				tabBothUnselectedLayout.setVisibility(View.GONE);
				tab1UnselectedLayout.setVisibility(View.VISIBLE);
				tab1SelectedLayout.setVisibility(View.GONE);
				tab3UnselectedLayout.setVisibility(View.VISIBLE);
				tab3SelectedLayout.setVisibility(View.GONE);
				
				break;
			case 1:
				tab1SelectedLayout.setVisibility(View.VISIBLE);
				tab1UnselectedLayout.setVisibility(View.GONE);
				tab3UnselectedLayout.setVisibility(View.VISIBLE);
				tab3SelectedLayout.setVisibility(View.GONE);
				tabBothUnselectedLayout.setVisibility(View.VISIBLE);
				tabBothSelectedLayout.setVisibility(View.GONE);
				break;
			case 3:
				tab3SelectedLayout.setVisibility(View.VISIBLE);
				tab3UnselectedLayout.setVisibility(View.GONE);
				tabBothUnselectedLayout.setVisibility(View.VISIBLE);
				tabBothSelectedLayout.setVisibility(View.GONE);
				tab1UnselectedLayout.setVisibility(View.VISIBLE);
				tab1SelectedLayout.setVisibility(View.GONE);
				break;
		}
		
		buissnessAdapter.getFilter().filter(Integer.toString(terminalId));
		selectedTerminal = terminalId;
	}
}
