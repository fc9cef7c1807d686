/*
 * Lists phone entries fetched from the server, sorted by their order field, and lets a row either
 * call a number or start an email. onCreate sends the request behind a progress dialog.
 * onResponseArrived sorts the result on the UI thread and only then attaches the adapter. Rows
 * call back into performSelectedAction with an interaction type and the number or address.
 */
package com.solralin.mobile.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAAPhonesListAdapter;
import com.solralin.mobile.data.IAAPhonesData;
import com.solralin.mobile.data.IAAPhonesResponseData;
import com.solralin.mobile.network.requests.IAAGetPhonesRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IAAPhonesActivity extends IAABaseActivity implements
		IAAGetPhonesRequest.IAAGetPhonesRequestListener {

	private ListView phonesListView;
	private IAAPhonesListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set title
		this.titleTextView.setText(getText(R.string.phones));

		// Set up list
		this.phonesListView = (ListView)findViewById(R.id.phonesListView);
		// The adapter starts with no data and is attached to the list only when a response
		// arrives.
		this.adapter = new IAAPhonesListAdapter(this, null);
		
		getPhonesList();
	}

	@Override
	public void onResume() {
		// The bottom layout is hidden before the base class resumes, on every resume.
		this.bottomLayout.setVisibility(android.view.View.GONE);
		super.onResume();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_phones;
	}

	@Override
	public void onResponseArrived(final IAAPhonesResponseData response) {
		// An error response stops here, so the list and the dialog are not touched.
		if (responseArrivedWithError(response)) return;

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A null response leaves the list empty, but the progress dialog is still stopped.
				if (response != null) {
					IAAPhonesResponseData sortedResponse = sortPhonesList(response);
					adapter.setListData(sortedResponse);
					phonesListView.setAdapter(adapter);
				}

				stopProgressDialog();
			}
		});
	}

	@Override
	public void onRequestFailed() {
		super.onRequestFailed();
	}

	/**
	 * Sends request to get phones list
	 */
	private void getPhonesList() {
		// Setup request to get phones list
		IAAGetPhonesRequest getPhonesRequest = IAAApplication.networkManager
				.getPhonesRequest(IAAPhonesResponseData.class);
		getPhonesRequest.setListener(IAAPhonesActivity.this);

		// Show progress dialog
		startProgressDialog();

		// Send request
		IAAApplication.networkManager.sendAsync(getPhonesRequest);
	}

	/**
	 * Calls (type 1) or sends an email (type 3) to the given address
	 * 
	 * @param interactionType
	 * @param data
	 */
	public void performSelectedAction(int interactionType, String data) {
		// An open side menu is closed first, so the chosen action is not hidden behind it.
		if (this.menuSlider.isExpand()) {
			this.menuSlider.showHideMenu();
		}

		// Type 1 calls the given number and type 3 emails the given address. Any other type does
		// nothing.
		switch (interactionType) {
		case 1:
			call(data);
			break;
		case 3:
			sendEmail(data);
			break;
		default:
			break;
		}

	}

	// Creates an intent to send an email
	private void sendEmail(String emailAdd) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email. If no app can
		// handle it, the exception is caught and nothing happens.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAdd });
		try {
			this.startActivity(Intent.createChooser(intent, ""));
		} catch (ActivityNotFoundException ex) {

		}
	}

	/**
	 * Sorts the phones list by order
	 * 
	 * @param phonesResponseData
	 * @return the same response data with its result sorted
	 */
	private IAAPhonesResponseData sortPhonesList(
			IAAPhonesResponseData phonesResponseData) {
		IAAPhonesData[] phonesData = phonesResponseData.getResult();
		// The array is copied into an ArrayList so it can be sorted, and the sorted copy is
		// written back into the same response object.
		List<IAAPhonesData> phonesList = new ArrayList<IAAPhonesData>(
				Arrays.asList(phonesData));
		// Collections.sort is stable, so entries with equal order values keep their server order.
		// For example, orders 3, 1, 2 become 1, 2, 3.
		Collections.sort(phonesList, new CustomComparator());

		phonesData = phonesList.toArray(new IAAPhonesData[phonesList.size()]);
		phonesResponseData.setResult(phonesData);

		return phonesResponseData;
	}

	/**
	 * Custom comparator to compare orders
	 */
	public class CustomComparator implements Comparator<IAAPhonesData> {
		@Override
		public int compare(IAAPhonesData o1, IAAPhonesData o2) {
			// Compares with relational operators rather than subtraction, so widely separated
			// order values cannot overflow into the wrong sign.
			if (o1.getOrder() > o2.getOrder()) {
				return 1;
			} else if (o1.getOrder() < o2.getOrder()) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
