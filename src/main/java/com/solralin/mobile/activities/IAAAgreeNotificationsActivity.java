/*
 * Asks the user whether to receive notifications and registers the user with the server either
 * way. The agree button sends the stored push token and the disagree button sends an empty token,
 * each after recording the choice under get_notifications. The registration reply saves the
 * returned mobile token and whether a profile is selected, then sends a general-info request with
 * id 25. Its reply stores the returned description under terms_of_use_version and restarts the
 * application. A progress dialog is started at registration and stopped on the early-return paths.
 */
package com.solralin.mobile.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAGeneralInfoData;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.data.IAARegisterUserResponseData;
import com.solralin.mobile.network.requests.IAAGetGeneralInfoRequest;
import com.solralin.mobile.network.requests.IAARegisterUserRequest;

public class IAAAgreeNotificationsActivity extends IAABaseActivity
		implements IAARegisterUserRequest.IAARegisterUserRequestListener {
	
	/**
	 * Registers with the current selectedLanguageId and the given token. The progress dialog
	 * started here stays up until a reply handler stops it.
	 */
	private void registerUser(String pushToken) { 
		IAARegisterUserRequest request = IAAApplication.networkManager.registerUser(selectedLanguageId,
				pushToken, IAARegisterUserResponseData.class);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}

	public void getTermsOfUse() {
		IAAGetGeneralInfoRequest request = IAAApplication.networkManager.getGeneralInfo(Integer.toString(25),
				IAAGeneralInfoResponseData.class);
		request.setListener(this);
		IAAApplication.networkManager.sendAsync(request);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentBackgroundView(findViewById(R.id.agreeNotificationMainLayout));

		// The header shows only the logo, with the title cleared and the menu and back buttons
		// hidden in both sizes. get_notifications is stored as true as soon as the screen opens,
		// so leaving without tapping either button keeps it true.
		titleTextView.setText("");
		IAAApplication.editor.putBoolean("get_notifications", true);
		IAAApplication.editor.commit();
		logo.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		menuButtonBig.setVisibility(View.INVISIBLE);
		backButtonBig.setVisibility(View.INVISIBLE);
		
		Button agreeButton = (Button) findViewById(R.id.agreeButton);
		Button disagreeButton = (Button) findViewById(R.id.disagreeButton);
		
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IAAApplication.editor.putBoolean("get_notifications", true);
				IAAApplication.editor.commit();
				// A missing push token gives an empty string, which sends the same empty token as
				// declining, though get_notifications stays true.
				String pushToken = IAAApplication.sPref.getString("push_token", "");
				registerUser(pushToken);
			}
		});
		
		disagreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IAAApplication.editor.putBoolean("get_notifications", false);
				IAAApplication.editor.commit();
				registerUser("");
			}
		});
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_agree_notifications;
	}

	@Override
	public void onRequestFailed() {
		super.onRequestFailed();
	}

	@Override
	public void onResponseArrived(IAAGeneralInfoResponseData response) {
		if (responseArrivedWithError(response)) {
			stopProgressDialog();
			return;
		} else if (response.getResult() == null) {
			stopProgressDialog();
			return;
		}
		IAAGeneralInfoData termsOfUseData = response.getResult();
		if (termsOfUseData != null) {
			String termsOfUseText = termsOfUseData.getDescription();
			IAAApplication.editor.putString("terms_of_use_version", termsOfUseText);
			IAAApplication.editor.commit();
		}
		restartIAAApplication();
	}

	@Override
	public void onResponseArrived(final IAARegisterUserResponseData response) {
		if (responseArrivedWithError(response)) {
			stopProgressDialog();
			return;
		}
		
		// push_token_sent is only written into the editor here, and only when the stored token was
		// sent (notifications agreed to); it is saved by the commit further down.
		if (IAAApplication.sPref.getBoolean("get_notifications", true)
				&& !IAAApplication.sPref.getString("push_token", "").isEmpty()) {
			IAAApplication.editor.putBoolean("push_token_sent", true);
		}
		
		// A null or empty result is stored as mobile_token "" with profile_selected false, and the
		// network manager keeps whatever token it had. Any other token is also set on the network
		// manager. For example, a result of null gives "" and false.
		boolean profileSelected = true;
		String mobileToken = response.getResult();
		if (mobileToken == null || mobileToken.isEmpty()) {
			mobileToken = "";
			profileSelected = false;
		}
		else {
			IAAApplication.networkManager.setMobileToken(mobileToken);
		}

		IAAApplication.editor.putString("mobile_token", mobileToken);
		IAAApplication.editor.putBoolean("profile_selected", profileSelected);
		IAAApplication.editor.commit();

		// The terms of use are fetched only after the registration values are committed, and that
		// reply leads to the restart.
		getTermsOfUse();
	}
}
