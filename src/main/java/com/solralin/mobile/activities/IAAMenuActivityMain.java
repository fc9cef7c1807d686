/*
 * Builds the side menu panel for a sliding-menu activity and wires each entry either to a submenu
 * scroll or to a screen launch. The constructor inflates the panel, puts it into the given
 * container and attaches click listeners. Group entries call the slider's scrollMenu with an
 * index, while leaf entries build an Intent and pass it to openActivity or openPopupActivity. The
 * two external-service helpers choose the target activity class from an integer type and then also
 * go through openActivity. Both launch paths first toggle the menu through the shared slider, then
 * start the screen after a short timer delay on the UI thread.
 */
package com.solralin.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.data.IAABusinessCategoryData;
import com.solralin.mobile.slider.IAASlideDirection;
import com.solralin.mobile.slider.IAASliderView;

import java.util.Timer;
import java.util.TimerTask;

public class IAAMenuActivityMain {
	public View menuPanel;
	private LayoutInflater inflater;
	/**
	 * Shared by both launch paths: openActivity and openPopupActivity call its showHideMenu before
	 * any screen is started.
	 */
	private IAASliderView menuSlider;

	public int selectedLanguageId;
	public String currentLanguage;
	public IAAMenuActivityMain(int nLayoutResourceId, IAASlideDirection start,
			ViewGroup viewGroup, final IAABaseActivity activity, final IAASliderView slider) {
		// Resources for the panel are resolved through a context built from a copy of the
		// activity's current configuration.
		Context context = activity.createConfigurationContext(new Configuration(activity.getResources().getConfiguration()));
		inflater = LayoutInflater.from(context);
		// attachToRoot is false, so the container only supplies layout parameters; the panel is
		// added explicitly below, where its position can be chosen.
		menuPanel = inflater.inflate(nLayoutResourceId, viewGroup, false);
		menuSlider = slider;

		// For LEFT_TO_RIGHT the panel is inserted at index 0, drawn beneath the container's other
		// children; otherwise it is appended as the last child.
		if (start == IAASlideDirection.LEFT_TO_RIGHT)
			viewGroup.addView(menuPanel, 0);
		else
			viewGroup.addView(menuPanel);

		menuPanel.findViewById(R.id.menuItemUserFlights).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target depends on stored data: with saved itineraries the flights
						// screen opens with both extras false, otherwise the home screen opens.
						// Either way bIsTop is true, so CLEAR_TOP is added.
						IAADBManager dbManager = new IAADBManager(activity);
						Intent myFlightsIntent;
						if(dbManager.itinerariesExist()) {
							myFlightsIntent = new Intent(activity.getApplicationContext(),
									IAAMyFlightsActivity.class);
							myFlightsIntent.putExtra("offline", false);
							myFlightsIntent.putExtra("show_confirmation", false);
						}
						else {
							myFlightsIntent = new Intent(activity.getApplicationContext(),
									IAAHomeActivity.class);
						}
						openActivity(activity, myFlightsIntent, true);
					}
				});
		menuPanel.findViewById(R.id.menuItemFlightList).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent myFlightListIntent = new Intent(activity.getApplicationContext(),
								IAAFlightListActivity.class);

						// commit writes synchronously, so the value is already stored before the
						// next screen is launched.
						IAAApplication.editor.putInt("itinerary_type_for_create", 3);
						IAAApplication.editor.commit();
						openActivity(activity, myFlightListIntent, false);
					}
				});
		final View menuItemInfo = menuPanel.findViewById(R.id.menuItemInfo);
		menuItemInfo
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Group entries launch nothing; each passes its own index (1 to 4 across
						// the four groups) and its own view to the slider.
						slider.scrollMenu(1, menuItemInfo);
					}
				});
		final View menuItemTransportation = menuPanel.findViewById(R.id.menuItemTransportation);
		menuItemTransportation
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slider.scrollMenu(2, menuItemTransportation);
					}
				});
		final View menuItemUserStores = menuPanel.findViewById(R.id.menuItemUserStores);
		menuItemUserStores
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slider.scrollMenu(3, menuItemUserStores);
					}
				});
		final View menuItemContacts = menuPanel.findViewById(R.id.menuItemContacts);
		menuItemContacts
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slider.scrollMenu(4, menuItemContacts);
					}
				});
		menuPanel.findViewById(R.id.menuItemMessages).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent messagesIntent = new Intent(activity.getApplicationContext(),
								IAAMessageBoardActivity.class);
						openActivity(activity, messagesIntent, false);
					}
				});
		menuPanel.findViewById(R.id.menuItemUserSettings).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent settingsIntent = new Intent(activity.getApplicationContext(),
								IAAProfileActivity.class);
						settingsIntent.putExtra("from_menu", true);
						openActivity(activity, settingsIntent, false);
					}
				});

		menuPanel.findViewById(R.id.menuItemAbout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent aboutIntent = new Intent(activity.getApplicationContext(),
								IAAAboutActivity.class);
						openActivity(activity, aboutIntent, false);
					}
				});
		menuPanel.findViewById(R.id.menuItemTransportation1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent selectPlaceIntent = new Intent(activity.getApplicationContext(),
								IAASelectPlaceActivity.class);
						selectPlaceIntent.putExtra("flight_id", 0);
						selectPlaceIntent.putExtra("from_menu", true);
						selectPlaceIntent.putExtra("direction", IAARouteDirection.TOWARD);
						openActivity(activity, selectPlaceIntent, false);
					}
				});
		menuPanel.findViewById(R.id.menuItemTransportation2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent parkingIntent = new Intent(activity.getApplicationContext(), IAAParkingActivity.class);
						openActivity(activity, parkingIntent, false);
					}
				});
		menuPanel.findViewById(R.id.menuItemTransportation3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent myParkingIntent = new Intent(activity.getApplicationContext(), IAAMyParkingActivity.class);
						openActivity(activity, myParkingIntent, false);
					}
				});
		menuPanel.findViewById(R.id.menuItemTransportation4).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The integer is an external service type; if its business category has no
						// sub-categories, type 6 resolves to the transport screen in
						// openExternalServiceActivity.
						openExternalServiceActivity(activity, 6);
					}
				});
		menuPanel.findViewById(R.id.menuItemTransportation5).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 9 resolves to the taxi screen unless its business category has
						// sub-categories.
						openExternalServiceActivity(activity, 9);
					}
				});
		menuPanel.findViewById(R.id.menuItemTransportation6).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The info variant takes an info type instead; 10 resolves to
						// IAAExternalServiceInfoShattlesActivity.
						openExternalServiceInfoActivity(activity, 10);
					}
				});
		menuPanel.findViewById(R.id.menuItemTransportation7).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceActivity(activity, 8);
					}
				});
		menuPanel.findViewById(R.id.menuItemStores1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceActivity(activity, 1);
					}
				});
		menuPanel.findViewById(R.id.menuItemStores2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceActivity(activity, 2);
					}
				});
		menuPanel.findViewById(R.id.menuItemStores3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceActivity(activity, 3);
					}
				});
		menuPanel.findViewById(R.id.menuItemInfo1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This 3 is an info type and opens the internet info screen; it is
						// unrelated to external service type 3, which menuItemStores3 uses.
						openExternalServiceInfoActivity(activity, 3);
					}
				});
		menuPanel.findViewById(R.id.menuItemInfo2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceActivity(activity, 4);
					}
				});
		menuPanel.findViewById(R.id.menuItemInfo3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceActivity(activity, 5);
					}
				});
		menuPanel.findViewById(R.id.menuItemInfo4).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent popupIntent = new Intent(activity, IAAPopupActivity.class);
						// setFlags replaces any existing flags, so NO_HISTORY has to be set here
						// before openPopupActivity adds SINGLE_TOP and CLEAR_TOP; in the reverse
						// order those two would be wiped.
						popupIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						popupIntent.putExtra("message", activity.getResources().getString(R.string.before_checkin));
						popupIntent.putExtra("set_flight_status", 8);
						popupIntent.putExtra("external_url", "https://www.traveldoc.aero");
						// Goes through the popup path, which has no same-screen check and uses a
						// longer delay.
						openPopupActivity(activity, popupIntent, true);
					}
				});
		menuPanel.findViewById(R.id.menuItemInfo5).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceActivity(activity, 7);
					}
				});
		menuPanel.findViewById(R.id.menuItemInfo6).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceInfoActivity(activity, 2);
					}
				});
		menuPanel.findViewById(R.id.menuItemInfo7).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceInfoActivity(activity, 1);
					}
				});
		menuPanel.findViewById(R.id.menuItemInfo8).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExternalServiceInfoActivity(activity, 5);
					}
				});

		menuPanel.findViewById(R.id.menuItemContacts1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent publicContactIntent = new Intent(activity.getApplicationContext(),
								IAAPublicContactsActivity.class);
						openActivity(activity, publicContactIntent, false);
					}
				});
		menuPanel.findViewById(R.id.menuItemContacts2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent publicPhonesIntent = new Intent(activity.getApplicationContext(),
								IAAPhonesActivity.class);
						openActivity(activity, publicPhonesIntent, false);
					}
				});
		menuPanel.findViewById(R.id.menuItemContacts3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent lostAndFoundIntent = new Intent(activity.getApplicationContext(),
								IAALostAndFoundActivity.class);
						openActivity(activity, lostAndFoundIntent, false);
					}
				});
	}

	/**
	 * Toggles the menu, then launches the intent unless it targets the activity already showing.
	 * bIsTop adds CLEAR_TOP, so an existing instance lower in the task is brought forward and the
	 * screens above it are removed.
	 */
	private void openActivity(final IAABaseActivity activity, final Intent intent, boolean bIsTop) {
		// The menu is toggled even when the launch is skipped below, so choosing the current
		// screen only toggles the menu.
		menuSlider.showHideMenu();
		String currentActivityName = activity.getClass().getSimpleName();
		// The short class name can carry a package-relative prefix, so the test below uses
		// contains: a current IAAHomeActivity matches a target short name ending in
		// IAAHomeActivity, and the method returns early.
		String newActivityName = intent.getComponent().getShortClassName();
		if (newActivityName != null && newActivityName.contains(currentActivityName)) {
			return;
		}
		// SINGLE_TOP stops a second copy of the target from being stacked when it is already on
		// top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (bIsTop)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A one-shot Timer delays the launch by 150 ms after the menu toggle. run cancels the
		// timer so its background thread ends, then moves to the UI thread so the launch and its
		// transition run together there.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// Run UI updates
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.startActivity(intent);
						// The transition follows the stored language preference: 2, which is also
						// the default when unset, slides the old screen out to the left, and any
						// other value slides it out to the right.
						if(IAAApplication.sPref.getInt("language", 2) == 2)
							activity.overridePendingTransition(R.anim.mainfadein, R.anim.slide_out_left);
						else
							activity.overridePendingTransition(R.anim.mainfadein, R.anim.slide_out_right);
					}
				});
			}
		}, 150);
	}

	/**
	 * Opens the screen for an external service type, or does nothing at all, not even toggling the
	 * menu, when getBuissnessCategory returns null for it. A category with sub-categories opens
	 * the categories list with only the type; otherwise the switch picks a screen for the type and
	 * also passes the category id.
	 */
	private void openExternalServiceActivity(final IAABaseActivity activity, int externalServiceType) {
		Intent externalServiceIntent;
		IAABusinessCategoryData buissnessCategory = activity.getBuissnessCategory(externalServiceType);
		if(buissnessCategory != null) {
			if(buissnessCategory.isHaveCategories()) {
				externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServiceCategoriesActivity.class);
				externalServiceIntent.putExtra("external_service_type", externalServiceType);
			}
			else {
				switch(externalServiceType) {
					case 2:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesFoodsActivity.class);
						break;
					case 1:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesStoresActivity.class);
						break;
					case 3:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesLoungeActivity.class);
						break;
					case 9:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesTaxiActivity.class);
						break;
					case 5:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesAgenciesActivity.class);
						break;
					case 7:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesBankActivity.class);
						break;
					case 8:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesRentalCarActivity.class);
						break;
					case 4:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesAirlinesActivity.class);
						break;
					case 6:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesTransportActivity.class);
						break;
					// Unlisted types fall back to the same transport screen as type 6; for
					// example, type 10 with no sub-categories opens
					// IAAExternalServicesTransportActivity.
					default:
						externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServicesTransportActivity.class);
						break;
				}
				externalServiceIntent.putExtra("external_service_type", externalServiceType);
				externalServiceIntent.putExtra("bc_category_id", buissnessCategory.getCategoryId());
			}
			openActivity(activity, externalServiceIntent, false);
		}
	}

	/**
	 * Unlike the service variant, this has no lookup and so launches in every case. Unlisted types
	 * fall back to the custom info screen, the same as type 1, and the type itself is passed on as
	 * info_type.
	 */
	private void openExternalServiceInfoActivity(final IAABaseActivity activity, int infoType) {
		Intent externalServiceIntent;
		switch(infoType) {
			case 1:
				externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServiceInfoCustomActivity.class);
				break;
			case 3:
				externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServiceInfoInternetActivity.class);
				break;
			case 5:
				externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServiceInfoSecurityActivity.class);
				break;
			case 2:
				externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServiceInfoVatActivity.class);
				break;
			case 10:
				externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServiceInfoShattlesActivity.class);
				break;
			default:
				externalServiceIntent = new Intent(activity.getApplicationContext(), IAAExternalServiceInfoCustomActivity.class);
				break;
		}
		externalServiceIntent.putExtra("info_type", infoType);

		openActivity(activity, externalServiceIntent, false);
	}

	/**
	 * Popup counterpart of openActivity: it has no same-screen check, waits 250 ms instead of 150
	 * and starts through the activity's startAnimatedPopupActivity without overriding the
	 * transition here.
	 */
	private void openPopupActivity(final IAABaseActivity activity, final Intent intent, boolean bIsTop) {
		menuSlider.showHideMenu();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (bIsTop)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// Run UI updates
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.startAnimatedPopupActivity(intent);
					}
				});
			}
		}, 250);
	}
}
