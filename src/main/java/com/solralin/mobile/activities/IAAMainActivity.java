/*
 * Runs the app's launch sequence and then hands over to a screen that fits the stored state. It
 * first refuses rooted devices. It then updates the push token if both stored tokens exist, checks
 * the app version, and refreshes the mobile token. It removes any expired itineraries through the
 * server before opening the flights, home or profile screen. Network callbacks arrive through the
 * listener interfaces and each one continues the chain, so every path ends in
 * startAnimatedActivity, an error dialog, or the offline fallback. Shared preferences, the network
 * manager and the selected itinerary live on IAAApplication and are read and written here.
 */
package com.solralin.mobile.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.data.IAACheckAppVersionResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.solralin.mobile.data.IAAReplaceMobileTokenResponseData;
import com.solralin.mobile.data.IAAResponseData;
import com.solralin.mobile.data.IAAUpdatePushTokenData;
import com.solralin.mobile.data.IAAVersionData;
import com.solralin.mobile.network.requests.IAACheckAppVersionRequest;
import com.solralin.mobile.network.requests.IAARemoveItineraryRequest;
import com.solralin.mobile.network.requests.IAAReplaceMobileTokenRequest;
import com.solralin.mobile.network.requests.IAAUpdatePushTokenRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single instance listens for the replace-token, version-check, push-token and remove-itinerary
 * requests. It also handles Google API connection failures, so each overload of onResponseArrived
 * is one step of the launch chain.
 */
public class IAAMainActivity extends FragmentActivity implements
		IAAReplaceMobileTokenRequest.IAAReplaceMobileTokenRequestListener,
		IAACheckAppVersionRequest.IAACheckAppVersionRequestListener, GoogleApiClient.OnConnectionFailedListener,
		IAAUpdatePushTokenRequest.IAAUpdatePushTokenRequestListener,
		IAARemoveItineraryRequest.IAARemoveItineraryRequestListener {
	/**
	 * Request code handed to startResolutionForResult when a Play services connection failure has
	 * a resolution.
	 */
	private static final int REQUEST_RESOLVE_ERROR = 1001;

	private IAADBManager dbManager;
	/**
	 * Null until checkItinerariesForExpiration runs. Each successful removal response for a listed
	 * itinerary then shrinks it by one entry, and navigation happens when it reaches zero.
	 */
	private ArrayList<IAAItineraryData> expiredItinerariesList;
	/**
	 * Set only by registerAgain and never cleared here, so once true every later removal response
	 * just deletes its row.
	 */
	private boolean registeringAgain = false;

	private GoogleApiClient mGoogleApiClient;

	/**
	 * Sends the installed versionName to the server. The chain continues in
	 * onResponseArrived(IAACheckAppVersionResponseData), or in onNetworkError if the request
	 * fails.
	 */
	private void checkIfVersionIsExpired() {
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			loadApplication();
			return;
		}
		if (pInfo != null) {
			String packageVersion = pInfo.versionName;
			IAACheckAppVersionRequest request = IAAApplication.networkManager.checkAppVersion(packageVersion,
					IAACheckAppVersionResponseData.class);
			request.setListener(this);
			IAAApplication.networkManager.sendAsync(request);
		}
	}

	/**
	 * Rebuilds the expired list from scratch on each call by asking the DB manager about every
	 * stored itinerary id.
	 */
	private void checkItinerariesForExpiration() {
		expiredItinerariesList = new ArrayList<>();

		// Get all itineraries from the database
		ArrayList<IAAItineraryData> itinerariesList = dbManager.getAllItineraries();

		// Detect those who are expired
		for (IAAItineraryData itineraryData : itinerariesList) {
			// Check if itinerary is expired
			boolean expired = dbManager.itineraryIsExpired(itineraryData.getItineraryId());
			if (expired)
				expiredItinerariesList.add(itineraryData);
		}

		// With anything expired, navigation waits for the removal responses, because the last one
		// to empty the list opens the next screen. Otherwise the next screen opens here at once.
		if (expiredItinerariesList.size() > 0)
			removeExpiredItineraries();
		else {
			Intent i;
			if (dbManager.itinerariesExist()) {
				i = new Intent(this.getApplicationContext(), IAAMyFlightsActivity.class);
				i.putExtra("offline", false);
				i.putExtra("show_confirmation", false);
			}
			else {
				// Delete all flights from DB
				dbManager.clearFlights();

				// If a profile is selected - Open App in the Home page
				if (IAAApplication.sPref.getBoolean("profile_selected", false))
					i = new Intent(this.getApplicationContext(), IAAHomeActivity.class);
				else
					i = new Intent(this.getApplicationContext(), IAAProfileActivity.class);
			}

			startAnimatedActivity(i);
		}
	}

	/**
	 * Builds the shared alert dialog. A true showSingleButton shows the single-button layout and
	 * hides the multi-button one, and false does the reverse. Pressing back cancels the dialog,
	 * and the cancel listener finishes the whole activity.
	 */
	private Dialog getAlertDialog(final String dialogMessage, final boolean showSingleButton) {
		final List<Dialog> dialogs = new ArrayList<>(1);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LayoutInflater inflater = getLayoutInflater();
				final View layout = inflater.inflate(R.layout.activity_alert_dialog, null);

				TextView errorTextView = (TextView) layout.findViewById(R.id.dialogMessageTextView);
				if (showSingleButton) {
					layout.findViewById(R.id.singleButtonLayout).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.multiButtonLayout).setVisibility(View.GONE);
				}
				else {
					layout.findViewById(R.id.singleButtonLayout).setVisibility(View.GONE);
					layout.findViewById(R.id.multiButtonLayout).setVisibility(View.VISIBLE);
				}
				errorTextView.setText(dialogMessage);

				final Dialog dialog = new Dialog(IAAMainActivity.this, R.style.ProgressDialog);
				dialog.setContentView(layout);

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});

				dialogs.add(dialog);
			}
		});
		// Reading index 0 right away assumes runOnUiThread ran the runnable synchronously, which
		// it does only when the caller is already on the UI thread. All callers here reach it from
		// UI-thread code.
		return dialogs.get(0);
	}

	/**
	 * Linear search by id, because the list holds data objects rather than ids.
	 */
	private boolean inExpiredList(int itineraryId) {
		for (IAAItineraryData itineraryData : expiredItinerariesList) {
			if (itineraryData.getItineraryId() == itineraryId)
				return true;
		}
		return false;
	}

	/**
	 * True only when Build.TAGS is non-null and contains the text test-keys.
	 */
	private boolean isTestKeyBuild() {
		String tags = Build.TAGS;
		return tags != null && tags.contains("test-keys");
	}

	// Load Application - Called after the version check
	private void loadApplication() {
		// A selected profile proceeds to the mobile-token refresh, while no profile goes straight
		// to profile selection with no further network calls.
		if (IAAApplication.sPref.getBoolean("profile_selected", false))
			replaceMobileToken();
		else
			startAnimatedActivity(new Intent(this.getApplicationContext(), IAAProfileActivity.class));
	}

	/**
	 * Mirrors the online branch of checkItinerariesForExpiration, but marks the flights screen as
	 * offline and skips the token, version and expiry steps.
	 */
	private void openAppInOffline() {
		Intent i;
		if (dbManager.itinerariesExist()) {
			i = new Intent(this.getApplicationContext(), IAAMyFlightsActivity.class);
			i.putExtra("offline", true);
			i.putExtra("show_confirmation", false);
		}
		else {
			// Delete all data in offline mode
			dbManager.clearFlights();

			// If a profile is selected - Open App in the Home page
			if (IAAApplication.sPref.getBoolean("profile_selected", false))
				i = new Intent(this.getApplicationContext(), IAAHomeActivity.class);
			else
				i = new Intent(this.getApplicationContext(), IAAProfileActivity.class);
		}

		startAnimatedActivity(i);
	}

	/**
	 * Follow-up action after an error dialog. Codes 20, 21, 32–34, 37 and 40 remove the selected
	 * itinerary. Code 39 forces an upgrade. Codes 1–10 and 14–16 wipe the profile and register
	 * again. Any other code does nothing here.
	 */
	private void performErrorActivity(int errorCode) {
		switch (errorCode) {
			case 32:
			case 33:
			case 34:
			case 40:
			case 37:
			case 21:
			case 20:
				removeCurrentItinerary();
				break;
			case 39:
				upgradeAppVersion();
				break;
			case 1:
				registerAgain();
				break;
			case 2:
				registerAgain();
				break;
			case 3:
				registerAgain();
				break;
			case 4:
				registerAgain();
				break;
			case 5:
				registerAgain();
				break;
			case 6:
				registerAgain();
				break;
			case 7:
				registerAgain();
				break;
			case 8:
				registerAgain();
				break;
			case 9:
				registerAgain();
				break;
			case 10:
				registerAgain();
				break;
			case 14:
				registerAgain();
				break;
			case 15:
				registerAgain();
				break;
			case 16:
				registerAgain();
				break;
		}
	}

	/**
	 * Removal requests are fired asynchronously, while the profile flag and token are cleared at
	 * once. The responses may then arrive after this activity has finished; they navigate nowhere.
	 */
	private void registerAgain() {
		// Set before any removal request is sent, so even a response that arrives quickly sees the
		// flag and does not navigate.
		registeringAgain = true;
		// Delete all itineraries and locations
		removeAllItineraries();

		// commit writes synchronously, so the cleared profile and token are stored before the
		// profile screen starts.
		IAAApplication.editor.putBoolean("profile_selected", false);
		IAAApplication.editor.putString("mobile_token", "");
		IAAApplication.editor.commit();

		// Clearing the in-memory token as well keeps later requests from the network manager from
		// using the discarded one.
		IAAApplication.networkManager.setMobileToken("");
		startAnimatedActivity(new Intent(this.getApplicationContext(), IAAProfileActivity.class));
	}

	private void removeAllItineraries() {
		// Get all itineraries from the database
		ArrayList<IAAItineraryData> itinerariesList = dbManager.getAllItineraries();

		for (IAAItineraryData itineraryData : itinerariesList)
			removeItinerary(itineraryData.getItineraryId());
	}

	/**
	 * Uses the itinerary selected application-wide. When none is selected, no request is sent and
	 * so no response will navigate away.
	 */
	private void removeCurrentItinerary() {
		IAAItineraryData itineraryData = IAAApplication.selectedItinerary;
		if (itineraryData != null)
			removeItinerary(itineraryData.getItineraryId());
	}

	private void removeExpiredItineraries() {
		for (IAAItineraryData itineraryData : expiredItinerariesList)
			removeItinerary(itineraryData.getItineraryId());
	}

	/**
	 * Fires one asynchronous request per id. Its outcome comes back in
	 * onResponseArrived(IAARemoveItineraryResponseData) or onNetworkError.
	 */
	private void removeItinerary(int itineraryId) {
		IAARemoveItineraryRequest request = IAAApplication.networkManager.removeItinerary(itineraryId,
				IAARemoveItineraryResponseData.class);
		request.setListener(this);
		IAAApplication.networkManager.sendAsync(request);
	}

	private void removeItineraryFromExpiredList(int itineraryId) {
		for (IAAItineraryData itineraryData : expiredItinerariesList) {
			if (itineraryData.getItineraryId() == itineraryId) {
				// Breaking right after the removal stops the loop before the iterator sees the
				// modified list, and only the first matching entry is removed.
				expiredItinerariesList.remove(itineraryData);
				break;
			}
		}
	}

	private void replaceMobileToken() {
		IAAReplaceMobileTokenRequest request = IAAApplication.networkManager
				.ReplaceMobileToken(IAAReplaceMobileTokenResponseData.class);
		request.setListener(this);
		IAAApplication.networkManager.sendAsync(request);
	}

	/**
	 * Treats a null response or a non-zero error code as failure and shows the error on the UI
	 * thread. A null response is shown as code -1 with an empty description. Callers use a false
	 * result as the signal to read the response.
	 */
	private boolean responseArrivedWithError(final IAAResponseData response) {
		if (response == null || response.getErrorCode() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showError(response != null ? response.getErrorCode() : -1, response != null ? response
							.getErrorDescription() != null ? response.getErrorDescription() : "" : "");
				}
			});
			return true;
		}
		else
			return false;
	}

	/**
	 * Called from the Timer thread in onCreate. When either stored token is empty, the push-token
	 * update is skipped and the version check runs directly on that thread.
	 */
	private void sendTokenToServer() {
		// Get push token
		String pushToken = IAAApplication.sPref.getString("push_token", "");

		// Get mobile  token
		String mobileToken = IAAApplication.sPref.getString("mobile_token", "");

		// Data cannot be null or empty.
		if (!pushToken.isEmpty() && !mobileToken.isEmpty()) {
			IAAUpdatePushTokenRequest request = IAAApplication.networkManager.updatePushToken(
					pushToken, IAAUpdatePushTokenData.class);
			request.setListener(this);
			IAAApplication.networkManager.sendAsync(request);
		}
		else
			checkIfVersionIsExpired();
	}

	/**
	 * Maps a server error code to a dialog. For example, code 5 shows error_text1, and its button
	 * calls performErrorActivity(5), which runs registerAgain. Codes 39, 38 and 19 skip the dialog
	 * and act at once. Code 444 is the local rooted-device code, and -1 or any unlisted code shows
	 * the generic application error.
	 */
	private void showError(int errorCode, String description) {
		switch (errorCode) {
			case -1: {
				showErrorDialog(getString(R.string.application_error_text, ""));
				break;
			}
			case 444: {
				showErrorDialog(getString(R.string.error_text_rooted_device, ""));
				break;
			}
			case 12: {
				showErrorDialogWithAction(getString(R.string.error_text3, ""), errorCode);
				break;
			}
			case 11: {
				showErrorDialogWithAction(getString(R.string.error_text2, ""), errorCode);
				break;
			}
			case 13: {
				showErrorDialogWithAction(getString(R.string.error_text4, ""), errorCode);
				break;
			}
			case 17: {
				showErrorDialogWithAction(getString(R.string.error_text5, ""), errorCode);
				break;
			}
			case 18: {
				showErrorDialogWithAction(getString(R.string.error_text6, ""), errorCode);
				break;
			}
			case 41:
			case 36:
			case 35:
			case 25:
			case 24:
			case 23:
			case 22: {
				showErrorDialogWithAction(getString(R.string.error_text7, ""), errorCode);
				break;
			}
			case 40:
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			// No dialog is shown here, because upgradeAppVersion shows its own.
			case 39: {
				upgradeAppVersion();
				break;
			}
			case 38:
			case 19: {
				performErrorActivity(errorCode);
				break;
			}
			case 1: {
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			}
			case 37: {
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			}
			case 16:
			case 15:
			case 14:
			case 7:
			case 6:
			case 3: {
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			}
			case 8:
			case 2: {
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			}
			case 9:
			case 4: {
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			}
			case 10:
			case 5: {
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			}
			case 34:
			case 33:
			case 32: {
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			}
			case 21:
			case 20: {
				showErrorDialogWithAction(getString(R.string.error_text1, ""), errorCode);
				break;
			}
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31: {
				showErrorDialogWithAction(getString(R.string.error_text8, ""), errorCode);
				break;
			}
			case 43: {
				showErrorDialog(getString(R.string.error_text7, ""));
				break;
			}
			default: {
				showErrorDialog(getString(R.string.application_error_text, ""));
				break;
			}
		}
	}

	/**
	 * The isFinishing guard keeps a dialog from being attached to an activity already on its way
	 * out. The only button closes the dialog and the activity.
	 */
	private void showErrorDialog(final String message) {
		if (!isFinishing()) {
			final Dialog dialog = getAlertDialog(message, true);

			Button button3 = (Button) dialog.findViewById(R.id.dialogButton3);
			button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					finish();
				}
			});

			dialog.show();
		}
	}

	/**
	 * Same as showErrorDialog, except the button passes the original code to performErrorActivity
	 * instead of finishing.
	 */
	private void showErrorDialogWithAction(String message, final int errorCode) {
		if (!isFinishing()) {
			final Dialog dialog = getAlertDialog(message, true);

			Button button3 = (Button) dialog.findViewById(R.id.dialogButton3);
			button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					performErrorActivity(errorCode);
				}
			});

			dialog.show();
		}
	}

	/**
	 * A stored language value of 2, which is also the default when none is saved, slides out to
	 * the left, and any other value slides to the right. finish removes this launch screen from
	 * the back stack.
	 */
	private void startAnimatedActivity(Intent intent) {
		startActivity(intent);

		// Apply activity transition
		if (IAAApplication.sPref.getInt("language", 2) == 2)
			overridePendingTransition(R.anim.mainfadein, R.anim.slide_out_left);
		else
			overridePendingTransition(R.anim.mainfadein, R.anim.slide_out_right);

		finish();
	}

	/**
	 * Play services reports an unresolvable failure with its own error dialog (request code 0). A
	 * resolvable one is started for a result. If that intent cannot be sent, the client simply
	 * tries to connect again.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!result.hasResolution())
			GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
		else {
			try {
				result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
			}
			catch (IntentSender.SendIntentException e) {
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// A rooted device gets only the error dialog. The DB manager, timer and API client are
		// never created, so no other step here runs.
		if (isRootedPhone())
			showError(444, "");
		else {
			dbManager = new IAADBManager(this);
			// Resets two stored values at every launch, committing synchronously before any other
			// screen can read them.
			IAAApplication.editor.putBoolean("close_app", false);
			IAAApplication.editor.putInt("last_sub_menu_index", 0);
			IAAApplication.editor.commit();
			// The token, version and itinerary chain starts 200 ms later on the timer's background
			// thread, not inside onCreate.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling inside the single run lets the timer's thread end after this one
					// task.
					timer.cancel();
					sendTokenToServer();
				}
			}, 200);

			// Create an instance of GoogleAPIClient.
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.enableAutoManage(this, this)
					.addApi(LocationServices.API)
					.build();

			// Registers this activity as the application's current one. This happens only on the
			// non-rooted path.
			IAAApplication.setCurrentActivity(this);
		}
	}

	/**
	 * A single implementation answers network errors from every request listener here that
	 * declares it, so any failed step falls back to the offline start.
	 */
	@Override
	public void onNetworkError() {
		openAppInOffline();
	}

	/**
	 * Request failures take the same offline path as network errors.
	 */
	@Override
	public void onRequestFailed() {
		onNetworkError();
	}

	@Override
	public void onResponseArrived(IAAReplaceMobileTokenResponseData response) {
		// A missing or erroneous response has already been shown as an error, so nothing else
		// happens on that path.
		if (!responseArrivedWithError(response)) {
			String mobileToken = response.getResult();
			// The mobile token value is non-empty
			if (mobileToken != null && !mobileToken.isEmpty()) {
				// Save the new mobile token to shared preferences
				IAAApplication.editor.putString("mobile_token", mobileToken);
				// The new token is persisted before the in-memory one is set, so both agree before
				// the itinerary check starts.
				IAAApplication.editor.commit();

				// Set new mobile token
				IAAApplication.networkManager.setMobileToken(mobileToken);

				// If local DB contains some itineraries start with check them
				if (dbManager.itinerariesExist())
					checkItinerariesForExpiration();
				else {
					// Stored flights are cleared whenever there are no itineraries, matching the
					// same step in the other navigation branches.
					dbManager.clearFlights();
					startAnimatedActivity(new Intent(this.getApplicationContext(), IAAHomeActivity.class));
				}
			}
			// The mobile token value is empty - delete profile and go to profile screen
			else {
				// An empty token from the server drops the profile, in the same way registerAgain
				// does but without removing itineraries.
				IAAApplication.editor.putBoolean("profile_selected", false);
				IAAApplication.editor.putString("mobile_token", "");
				IAAApplication.editor.commit();

				IAAApplication.networkManager.setMobileToken("");
				startAnimatedActivity(new Intent(this.getApplicationContext(), IAAProfileActivity.class));
			}
		}
	}

	@Override
	public void onResponseArrived(IAARemoveItineraryResponseData response) {
		if (!responseArrivedWithError(response)) {
			// The result of a removal response is the id of the itinerary it removed, and that id
			// drives the DB delete and the list lookup.
			int itineraryId = response.getResult();

			// Remove the itinerary from the DB
			dbManager.removeItinerary(itineraryId);

			// A removal sent by registerAgain only deletes its row; profile selection is opened
			// there.
			if (registeringAgain)
				return;

			// Removals outside the expiry run, such as after an itinerary error code, navigate
			// immediately after each response.
			if (expiredItinerariesList != null && expiredItinerariesList.size() > 0 && inExpiredList(itineraryId)) {
				// The list shrinks by one per matching response. Only the response that empties it
				// navigates, and earlier ones return silently.
				removeItineraryFromExpiredList(itineraryId);

				// When this response empties the list, the same destination choice is made as in
				// the else branch below: flights if any itinerary remains in the DB, home
				// otherwise.
				if (expiredItinerariesList.size() == 0) {
					Intent i;
					if (dbManager.itinerariesExist()) {
						i = new Intent(this.getApplicationContext(), IAAMyFlightsActivity.class);

						i.putExtra("offline", false);
						i.putExtra("show_confirmation", false);
					}
					else {
						// Delete all flights from DB
						dbManager.clearFlights();

						i = new Intent(this.getApplicationContext(), IAAHomeActivity.class);
					}

					startAnimatedActivity(i);
				}
			}
			// The removed itinerary was not an expired one - go to the flights or home page
			else {
				Intent i;
				if (dbManager.itinerariesExist()) {
					i = new Intent(this.getApplicationContext(), IAAMyFlightsActivity.class);

					i.putExtra("offline", false);
					i.putExtra("show_confirmation", false);
				}
				else {
					// Delete all flights from DB
					dbManager.clearFlights();

					i = new Intent(this.getApplicationContext(), IAAHomeActivity.class);
				}
				startAnimatedActivity(i);
			}
		}
	}

	@Override
	public void onResponseArrived(final IAACheckAppVersionResponseData response) {
		if (!responseArrivedWithError(response)) {
			// The decision runs on the UI thread because both outcomes can start activities or
			// build dialogs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					IAAVersionData versionData = response.getResult();
					if (versionData != null) {
						if (versionData.isUpdateRequired())
							// Upgrade the app version
							upgradeAppVersion();
						else
							loadApplication();
					}
					// Web service returned empty response
					else
						loadApplication();
				}
			});
		}
	}

	@Override
	public void onResponseArrived(IAAUpdatePushTokenData response) {
		if (!responseArrivedWithError(response))
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkIfVersionIsExpired();
				}
			});
	}

	/**
	 * Any successful exec counts as su present; the exit status is not checked, and the started
	 * process is destroyed at once.
	 */
	private boolean canExecuteSuCommand() {
		try {
			Runtime.getRuntime().exec("su").destroy();
		}
		catch (IOException e) {
			return false;
		}
		return true;
	}

	private boolean hasSuperuserApk() {
		return (new File("/system/app/Superuser.apk")).exists();
	}

	/**
	 * Only the su exec test is used to decide rooting.
	 */
	private boolean isRootedPhone() {
		return canExecuteSuCommand();
	}

	// There is a newer version of the application for download - force the user to download it
	private void upgradeAppVersion() {
		// Wrapped in runOnUiThread because callers include network callbacks, and getAlertDialog
		// must run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = getAlertDialog(getResources().getString(R.string.upgrade_app_version_message),
						true);

				Button button3 = (Button) dialog.findViewById(R.id.dialogButton3);
				// The single button is relabelled with the edit string for this dialog only.
				button3.setText(getResources().getString(R.string.edit));
				button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();

						String appPackageName = getPackageName();
						// The market: URI is tried first. When no installed app handles it, the
						// web store page opens instead. The finally block finishes the activity in
						// either case.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						}
						catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
						}
						finally {
							finish();
						}
					}
				});

				dialog.show();
			}
		});
	}
}
