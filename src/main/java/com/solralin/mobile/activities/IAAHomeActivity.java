/*
 * Runs the start screen, with three itinerary buttons (flying, pickup, escorting) that fade and
 * scale in the first time the window gets focus. A click records the itinerary type (3, 2 or 1),
 * shows a progress dialog and asks the server for the latest date. onResponseArrived then opens
 * the flight search with that date and a direction derived from the type. Shared preferences carry
 * the chosen type to later screens. onResume closes this screen as soon as any itinerary exists.
 */
package com.solralin.mobile.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAGetLatestDateResponseData;
import com.solralin.mobile.network.requests.IAAGetLatestDateRequest;

public class IAAHomeActivity extends IAABaseActivity implements IAAGetLatestDateRequest.IAAGetLatestDateRequestListener {

    private View homeFlyingView;

    private View homePickupView;
    private View homeEscortingView;

    /**
     * This is set by the button clicks and read in onResponseArrived: 1 is escorting, 2 is pickup
     * and 3 is flying.
     */
    private int selectedItineraryType;
    /**
     * This flag makes the entry animation run only on the first focus change of this instance.
     */
    private boolean onOpen = true;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentBackgroundView(findViewById(R.id.homeMainLayout));

        // The general-info popup shows only while the show_general_info flag is true, and the flag
        // is cleared here.
        if (IAAApplication.sPref.getBoolean("show_general_info", false)) {
            getInfoPopup();
            IAAApplication.editor.putBoolean("show_general_info", false);
        }

        getTermsOfUsePopup();

        logo.setVisibility(View.VISIBLE);

        backButton.setVisibility(View.INVISIBLE);
        backButtonBig.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The starting_screen extra sets isMyRootTask and is false when absent.
                isMyRootTask = bundle.getBoolean("starting_screen", false);
            }
        }

        titleTextView.setVisibility(View.INVISIBLE);

        // itinerary_type is reset to 3 on each creation of this screen.
        IAAApplication.editor.putInt("itinerary_type", 3);
        IAAApplication.editor.apply();

        homeFlyingView = findViewById(R.id.homeFlyingView);
        final String homeFlyingAction;
        // With language id 2 the spoken description puts the button word first; otherwise it comes
        // last. The same string is also logged as the analytics item id.
        if (selectedLanguageId == 2) {
            homeFlyingAction = getText(R.string.button).toString()
                    + " " + getText(R.string.me).toString()
                    + " " + getText(R.string.home_flying).toString();
            homeFlyingView.setContentDescription(homeFlyingAction);
        } else {
            homeFlyingAction = getText(R.string.me).toString()
                    + " " + getText(R.string.home_flying).toString()
                    + " " + getText(R.string.button).toString();
            homeFlyingView.setContentDescription(homeFlyingAction);
        }

        homeFlyingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedItineraryType = 3;
                setLatestFlightDate();
                // The analytics event is only logged when runnigInProdEnv returns true.
                if (runnigInProdEnv()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, homeFlyingAction);
                    IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }
        });

        homePickupView = findViewById(R.id.homePickupView);
        final String homePickingAction;
        if (selectedLanguageId == 2) {
            homePickingAction = getText(R.string.button).toString()
                    + " " + getText(R.string.me).toString()
                    + " " + getText(R.string.home_pickup).toString();
            homePickupView.setContentDescription(homePickingAction);
        } else {
            homePickingAction = getText(R.string.me).toString()
                    + " " + getText(R.string.home_pickup).toString()
                    + " " + getText(R.string.button).toString();
            homePickupView.setContentDescription(homePickingAction);
        }

        homePickupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedItineraryType = 2;
                setLatestFlightDate();
                if (runnigInProdEnv()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, homePickingAction);
                    IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }
        });

        homeEscortingView = findViewById(R.id.homeEscortingView);
        final String homeEscortingAction;
        if (selectedLanguageId == 2) {
            homeEscortingAction = getText(R.string.button).toString()
                    + " " + getText(R.string.me).toString()
                    + " " + getText(R.string.home_escorting).toString();
            homeEscortingView.setContentDescription(homeEscortingAction);
        } else {
            homeEscortingAction = getText(R.string.me).toString()
                    + " " + getText(R.string.home_escorting).toString()
                    + " " + getText(R.string.button).toString();
            homeEscortingView.setContentDescription(homeEscortingAction);
        }

        homeEscortingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedItineraryType = 1;
                setLatestFlightDate();
                if (runnigInProdEnv()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, homeEscortingAction);
                    IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }
        });

        // All three buttons start fully transparent, so they stay hidden until showButtonsAnimated
        // fades them in.
        setAlpha(homeFlyingView, 0);
        setAlpha(homePickupView, 0);
        setAlpha(homeEscortingView, 0);

        getBuissnessCategories();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (onOpen) {
            onOpen = false;
            showButtonsAnimated();
        }
    }

    /**
     * The reply comes back through onResponseArrived, which uses selectedItineraryType as it
     * stands at that moment.
     */
    private void setLatestFlightDate() {
        startProgressDialog();
        IAAGetLatestDateRequest request = IAAApplication.networkManager.getLatestDate(IAAGetLatestDateResponseData.class);
        request.setListener(this);
        IAAApplication.networkManager.sendAsync(request);
    }

    /**
     * Every animator starts at once, because the sets are nested with playTogether. Each button
     * grows from 90% to full size over 400 ms. Flying fades in over 300 ms and the other two over
     * 600 ms, so the whole entrance lasts 600 ms.
     */
    private void showButtonsAnimated() {
        ObjectAnimator homeFlyingAnimator = ObjectAnimator.ofFloat(homeFlyingView, "alpha", 0f, 1f);
        ObjectAnimator homePickupAnimatorAlpha = ObjectAnimator.ofFloat(homePickupView, "alpha", 0f, 1f);
        ObjectAnimator homeEscortingAnimatorAlpha = ObjectAnimator.ofFloat(homeEscortingView, "alpha", 0f, 1f);

        homeFlyingAnimator.setDuration(300);
        homePickupAnimatorAlpha.setDuration(600);
        homeEscortingAnimatorAlpha.setDuration(600);

        ObjectAnimator homeFlyingAnimatorX = ObjectAnimator.ofFloat(homeFlyingView, "scaleX", 0.90f, 1f);
        ObjectAnimator homeFlyingAnimatorY = ObjectAnimator.ofFloat(homeFlyingView, "scaleY", 0.90f, 1f);

        homeFlyingAnimatorX.setDuration(400);
        homeFlyingAnimatorY.setDuration(400);

        ObjectAnimator homePickupAnimatorX = ObjectAnimator.ofFloat(homePickupView, "scaleX", 0.90f, 1f);
        ObjectAnimator homePickupAnimatorY = ObjectAnimator.ofFloat(homePickupView, "scaleY", 0.90f, 1f);

        homePickupAnimatorX.setDuration(400);
        homePickupAnimatorY.setDuration(400);

        ObjectAnimator homeEscortingAnimatorX = ObjectAnimator.ofFloat(homeEscortingView, "scaleX", 0.90f, 1f);
        ObjectAnimator homeEscortingAnimatorY = ObjectAnimator.ofFloat(homeEscortingView, "scaleY", 0.90f, 1f);

        homeEscortingAnimatorX.setDuration(400);
        homeEscortingAnimatorY.setDuration(400);

        AnimatorSet flyingSet = new AnimatorSet();
        flyingSet.playTogether(homeFlyingAnimator, homeFlyingAnimatorX, homeFlyingAnimatorY);

        AnimatorSet pickingSet = new AnimatorSet();
        pickingSet.playTogether(homePickupAnimatorAlpha, homePickupAnimatorX, homePickupAnimatorY);

        AnimatorSet escortingSet = new AnimatorSet();
        escortingSet.playTogether(homeEscortingAnimatorAlpha, homeEscortingAnimatorX, homeEscortingAnimatorY);

        AnimatorSet subSet = new AnimatorSet();
        subSet.playTogether(pickingSet, escortingSet);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(flyingSet, subSet);
        finalSet.start();
    }

    public void onResponseArrived(IAAGetLatestDateResponseData responseData) {
        if (responseArrivedWithError(responseData)) {
            return;
        }

        // Only the dialog dismissal is posted to the main thread; building the intent and starting
        // the next screen continue on the thread that delivered the callback.
        runOnUiThread(new Runnable() {
            public void run() {
                stopProgressDialog();
            }
        });

        // This falls back to an empty string when the response or its result is null, so the extra
        // is always a non-null String.
        String latestDate = "";

        if (responseData != null) {
            String date = responseData.getResult();
            if (date != null) {
                latestDate = date;
            }
        }

        Intent intent = new Intent(getApplicationContext(), IAASearchFlightsActivity.class);
        intent.putExtra("latest_date", latestDate);
        intent.putExtra("flight_not_found", false);

        // Escorting (1) and flying (3) both search departures ("D"), and pickup (2) searches
        // arrivals ("A"). Any other value adds no direction extra.
        switch (selectedItineraryType) {
            case 1:
                intent.putExtra("direction", "D");
                break;
            case 2:
                intent.putExtra("direction", "A");
                break;
            case 3:
                intent.putExtra("direction", "D");
                break;
            default:
                break;
        }

        // commit writes the type synchronously, so it is stored before the next screen starts.
        IAAApplication.editor.putInt("itinerary_type_for_create", selectedItineraryType);
        IAAApplication.editor.commit();

        startAnimatedActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once the local database holds any itinerary, this screen finishes itself instead of
        // showing.
        if (dbManager.itinerariesExist()) {
            finish();
        } else {

            if (menuSlider.isExpand()) {
                menuSlider.expand(false);
            }

            // When no itinerary exists, the menu is collapsed, the selected itinerary is cleared
            // and the creation type goes back to 3 (flying).
            IAAApplication.selectedItinerary = null;
            IAAApplication.editor.putInt("itinerary_type_for_create", 3);
            IAAApplication.editor.commit();
        }
    }
}
