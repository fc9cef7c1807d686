/*
 * Sets up process-wide state when the app starts and exposes it through static fields that every
 * screen reads: the shared preferences file and its single editor, the network manager, the
 * connectivity receiver and the analytics instance. onCreate opens the preferences before calling
 * setLocale, because setLocale reads the stored language from them. It then restores any saved
 * mobile token into the network manager and resets a few per-launch flags. The locale is applied
 * again on every configuration change, and screens report their visibility and the current
 * activity through the static setters.
 */
package com.solralin.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.network.IAAConnectionReceiver;
import com.solralin.mobile.network.IAANetworkManager;

import java.util.Locale;

public class IAAApplication extends Application {
	private static Activity currentActivity;
	private static boolean activityVisible;
	
	public static Context context;
	public static IAANetworkManager networkManager;
	public static IAAConnectionReceiver connectionReceiver;
	public static IAAItineraryData selectedItinerary;
	public static SharedPreferences sPref;
	public static SharedPreferences.Editor editor;
	public static FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * The chosen language is reapplied after the superclass handles the new configuration, so a
	 * configuration change does not leave the resources in a different language.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
	    super.onConfigurationChanged(config);
	    setLocale();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// A private preferences file shared by every screen through the static editor.
		sPref = getSharedPreferences("IAAPrefsFile", Context.MODE_PRIVATE);
		editor = sPref.edit();
		
		setLocale();

		// The manager and receiver are created, and the receiver registered, only while the static
		// fields are still empty, so existing instances are reused rather than replaced.
		if (networkManager == null) {
			networkManager = new IAANetworkManager();
		}
		if (connectionReceiver == null) {
			connectionReceiver = new IAAConnectionReceiver();
			registerReceiver(connectionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
		
		// The empty-string default covers a missing key, and an empty token leaves the network
		// manager without one.
		String mobileToken = sPref.getString("mobile_token", "");
		if (!mobileToken.isEmpty()) {
			networkManager.setMobileToken(mobileToken);
		}
		
		// These flags are reset on every start, whatever the previous session left, and commit
		// writes them synchronously.
		editor.putInt("last_sub_menu_index", 0);
		editor.putBoolean("close_app", false);
		editor.putBoolean("show_general_info", true);
		editor.commit();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

	}
	
	/**
	 * Maps the stored language setting to a locale: 1 gives English, 2 gives Hebrew as "iw", and
	 * any other value follows the device language, including the default 3 used when nothing is
	 * stored. The initial "he" is always overwritten, since every branch of the switch assigns the
	 * variable.
	 */
	public void setLocale() {

		int lang = sPref.getInt("language", 3);

			String languageToLoad = "he";
			switch (lang) {
				case 1: {
					languageToLoad = "en";
					break;
				}

				case 2: {
					languageToLoad = "iw";
					break;
				}

				default: {
					// Follow the device language, falling back to Hebrew when it is neither Hebrew nor English
					languageToLoad = Locale.getDefault().getLanguage();
					if (!languageToLoad.equals("iw") && !languageToLoad.equals("en")){
					languageToLoad = "iw";
					}
					break;
				}
			}

		// The locale becomes the JVM default and is written into a copy of the current
		// configuration, which then updates the application's resources so later string lookups
		// use the chosen language.
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
			Resources resources = getResources();

			Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		createConfigurationContext(config);
			resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
	
	/**
	 * The flag holds only the most recent call, so it is true after activityResumed until the next
	 * activityPaused, whichever screen made the call.
	 */
	public static void activityResumed() {
	    activityVisible = true;
	}
	
	public static void activityPaused() {
	    activityVisible = false;
	}

	public static boolean isActivityVisible() {
	    return activityVisible;
	}
	
	/**
	 * Returns the activity last passed to setCurrentActivity, or null if none has been set yet.
	 */
	public static Activity getCurrentActivity() {
		return currentActivity;
	}
	
	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

}
