/*
 * Shows parking places fetched from the server in a single-choice list. Choosing one stores its
 * coordinates and enables a navigation button, which opens a geo: URI in whichever app handles it.
 * The request is sent from onCreate behind a progress dialog, and onResponseArrived fills the
 * adapter on the UI thread. Row selections and navigation taps are logged to Firebase Analytics
 * when runnigInProdEnv() is true.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAATripPrivateRouteAdapter;
import com.solralin.mobile.data.IAAParkingsData;
import com.solralin.mobile.data.IAAParkingsResponseData;
import com.solralin.mobile.network.requests.IAAGetParkingsRequest;

public class IAAParkingActivity extends IAABaseActivity implements
		IAAGetParkingsRequest.IAAGetParkingsRequestListener {

	private BaseAdapter listAdapter;
	/**
	 * Selected row plus one; -1 means nothing is chosen. The adapter and the list are always given
	 * this value minus one.
	 */
	private int routeSelectedIndex;
	/**
	 * Coordinates of the chosen parking place as "latitude,longitude". It is set only by a row
	 * click.
	 */
	private String endLatLng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.titleTextView.setText(getText(R.string.title_parkings));
		this.generalLayout
				.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
		final ListView tripParkingListView = (ListView) findViewById(R.id.tripParkingListView);
		tripParkingListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		tripParkingListView.setSelector(getResources().getDrawable(
				R.color.transparent));

		ViewGroup footerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_parking_footer, tripParkingListView, false);
		// The footer is added with no data and as not selectable.
		tripParkingListView.addFooterView(footerView, null, false);

		final Button parkingNavigationButton = (Button) findViewById(R.id.parkingNavigationButton);

		this.routeSelectedIndex = -1;
		this.listAdapter = new IAATripPrivateRouteAdapter(this, null,
				this.routeSelectedIndex - 1);
		tripParkingListView.setAdapter(this.listAdapter);
		tripParkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Footer rows report an id of -1 in a ListView, so only parking rows pass this
				// check. The row id is then used as the adapter position.
				if (id > -1) {
					if (menuSlider.isExpand()) {
						menuSlider.showHideMenu();
					}
					routeSelectedIndex = (int) id + 1;
					// For example, latitude 32.0 and longitude 34.8 give "32.0,34.8", which later
					// becomes the URI "geo:32.0,34.8".
					endLatLng = ((IAAParkingsData) listAdapter
							.getItem((int) id)).getLatitude()
							+ ","
							+ ((IAAParkingsData) listAdapter
									.getItem((int) id)).getLongitude();

					((IAATripPrivateRouteAdapter) listAdapter)
							.setSelectedPosition(routeSelectedIndex - 1);
					listAdapter.notifyDataSetChanged();

					tripParkingListView
							.setSelection(routeSelectedIndex - 1);
					tripParkingListView.requestFocus();

					// Navigation stays unusable until a parking place has been chosen and
					// endLatLng is set.
					parkingNavigationButton.setEnabled(true);
					parkingNavigationButton
							.setBackgroundResource(R.drawable.buttons_wide_btn_selector);

					if (runnigInProdEnv()) {
						Bundle selectedContent = new Bundle();
						selectedContent
								.putString(
										FirebaseAnalytics.Param.ITEM_ID,
										getText(
												R.string.title_parkings)
												.toString());
						IAAApplication.mFirebaseAnalytics.logEvent(
								FirebaseAnalytics.Event.SELECT_CONTENT,
								selectedContent);
					}
				}
			}
		});

		// Send network request to get parkings data
		IAAGetParkingsRequest parkingsRequest = IAAApplication.networkManager
				.getParkings(IAAParkingsResponseData.class);
		parkingsRequest.setListener(this);
		this.startProgressDialog();
		IAAApplication.networkManager.sendAsync(parkingsRequest);

		parkingNavigationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (runnigInProdEnv()) {
					Bundle selectedContent = new Bundle();
					selectedContent.putString(FirebaseAnalytics.Param.ITEM_ID,
							getText(
									R.string.trip_navigation_button).toString());
					IAAApplication.mFirebaseAnalytics.logEvent(
							FirebaseAnalytics.Event.SELECT_CONTENT,
							selectedContent);
				}

				// ACTION_VIEW with a geo: URI hands the coordinates to a map or navigation app.
				Intent navigationIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("geo:" + endLatLng));
				startActivity(navigationIntent);
			}
		});

		this.checkinPanel
				.setCheckInPanelBackground(R.drawable.general_countdown_purple_bg);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_parking;
	}

	@Override
	public void onResponseArrived(final IAAParkingsResponseData response) {
		// An error response stops here, without touching the list.
		if (responseArrivedWithError(response)) return;

		// The list is updated on the UI thread, whatever thread delivers the response.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((IAATripPrivateRouteAdapter) listAdapter)
						.setListData(response);
				listAdapter.notifyDataSetChanged();

				// A restored index of 0 triggers a click on the empty-list view. A positive index
				// re-selects row index - 1 after the list has laid out, via post.
				if (routeSelectedIndex == 0) {
					findViewById(R.id.tripPrivateEmptyLinearLayout)
							.performClick();
				} else if (routeSelectedIndex > 0) {
					final ListView tripRouteListView = (ListView) findViewById(R.id.tripRouteListView);
					tripRouteListView.post(new Runnable() {

						@Override
						public void run() {
							tripRouteListView
									.setSelection(routeSelectedIndex - 1);
							tripRouteListView.requestFocus();
						}
					});
				}

				stopProgressDialog();
			}
		});
	}
}
