/*
 * Shows the about screen: the installed version name, a contact email fetched from the server, and
 * icons to write to that address or view the terms of use. onCreate sends an asynchronous
 * general-info request with id 4, and this activity is the request's listener. onResponseArrived
 * stores the first returned address in contactsEmail and shows it on the UI thread. Until that
 * reply arrives, contactsEmail stays empty, so tapping the email icon opens a mail chooser with an
 * empty recipient.
 */
package com.solralin.mobile.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.network.requests.IAAGetGeneralInfoRequest;

public class IAAAboutActivity extends IAABaseActivity {
	private String contactsEmail = "";
	private TextView emailTextView;

	/**
	 * The request is built by the shared network manager and reports back to this activity, so the
	 * reply is handled in onResponseArrived.
	 */
	private void getEmailAddress() {
		IAAGetGeneralInfoRequest request = IAAApplication.networkManager.getGeneralInfo(Integer.toString(4),
				IAAGeneralInfoResponseData.class);
		request.setListener(this);
		IAAApplication.networkManager.sendAsync(request);
	}

	/**
	 * With no connection, an alert with a single dismiss button is shown instead of opening mail.
	 * Otherwise an ACTION_SEND intent of type message/rfc822 is offered through a chooser, with
	 * the fetched address as recipient and the app-name string as subject.
	 */
	private void sendEmail() {
		if (!internetConnectionIsAvailable()) {
			final Dialog dialog = getAlertDialog(getResources().getString(R.string.no_network_error), true);
			Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton3);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ contactsEmail });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.send_app_name));
			
			// If no activity can handle the chooser, the exception is swallowed and the tap does
			// nothing.
			try {
				startActivity(Intent.createChooser(emailIntent, ""));
			}
			catch (ActivityNotFoundException ex) {
				return;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request is sent before the views are bound, and its reply only reaches emailTextView
		// later, in onResponseArrived.
		getEmailAddress();
		
		emailTextView = (TextView) findViewById(R.id.emailTextView);
		TextView versionTextView = (TextView) findViewById(R.id.versionTextView);
		TextView serviceAgreementTextView = (TextView) findViewById(R.id.serviceAgreementTextView);
		ImageView emailImageView = (ImageView) findViewById(R.id.emailImageView);
		ImageView urlImageView = (ImageView) findViewById(R.id.urlImageView);
		
		emailImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEmail();
			}
		});
		
		// If the package cannot be found, the version text is left as the layout defines it.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			versionTextView.setText(version);
		}
		catch (PackageManager.NameNotFoundException e) {
		}

		urlImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTermsOfUse();
			}
		});
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_about;
	}
	
	@Override
	public void onResponseArrived(final IAAGeneralInfoResponseData response) {
		if (responseArrivedWithError(response)) {
			return;
		}
		else if (response.getResult() == null) {
			return;
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String[] mails = response.getResult().getMails();
				// Only the first address is used. A null or empty list keeps the previous value,
				// which is empty at first.
				if (mails != null && mails.length != 0) {
					contactsEmail = mails[0];
					emailTextView.setText(contactsEmail);
				}
				stopProgressDialog();
			}
		});
	}
	
	/**
	 * Reads the connectivity state held by the application-wide receiver that IAAApplication
	 * registers at startup.
	 */
	private boolean internetConnectionIsAvailable() {
		return IAAApplication.connectionReceiver.IsConnected();
	}
}
