/*
 * Runs the profile and settings screen in one of two modes chosen in onCreate. In first-run mode,
 * the user picks a language and ticks the terms checkbox before continuing. In menu mode, the
 * language and the push-notification choice can be changed. Choices on screen are held in
 * selectedLanguageIdBeforeSave and selectedAgreeNotifications until Save is pressed. In menu mode,
 * Save compares them with the stored values and chains server requests: the push-token update
 * first, then the language update. When the language update succeeds, it stores the language,
 * clears local parking, removes each itinerary on the server and restarts the application.
 */
package com.solralin.mobile.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.solralin.mobile.data.IAAUpdateLanguageResponseData;
import com.solralin.mobile.data.IAAUpdatePushTokenData;
import com.solralin.mobile.network.requests.IAARemoveItineraryRequest;
import com.solralin.mobile.network.requests.IAAUpdateLanguageRequest;
import com.solralin.mobile.network.requests.IAAUpdatePushTokenRequest;

import java.util.ArrayList;
import java.util.Iterator;

public class IAAProfileActivity extends IAABaseActivity implements IAAUpdateLanguageRequest.IAAUpdateLanguageRequestListener {

    private ImageView togleButtonBG = null;
    private ImageView directionTogleButton = null;
    private ImageView agreeTogleButton = null;
    private ImageView disagreeTogleButton = null;
    /**
     * Itineraries whose removal the server has not yet confirmed; fullyRemoveItinerary fills it
     * and each successful removal response shrinks it.
     */
    private ArrayList<IAAItineraryData> itinerariesList;
    /**
     * Counts removal responses that came back with an error. It is reset on each
     * fullyRemoveItinerary run and compared with itinerariesList's size to detect the last
     * response.
     */
    private int failedRemovals = 0;
    private TextView agreeNotificationsTextView = null;
    private TextView disagreeNotificationsTextView = null;
    /**
     * True when the launching intent carries any extras, whatever they contain; it selects the
     * menu layout and the menu behaviour of Save.
     */
    private boolean fromMenu = false;
    /**
     * Notification flag as stored in preferences (default true). selectedAgreeNotifications is the
     * toggle state on screen, and Save treats any difference between the two as a change.
     */
    private boolean currentAgreeNotifications = false;
    private boolean selectedAgreeNotifications = false;
    /**
     * Set by Save in menu mode and cleared when the language request is sent. While both flags are
     * set, the push response uses this one to send the language update next.
     */
    private boolean systemLanguageChanged = false;
    private boolean getNotificationsChanged = false;
    /**
     * Becomes true the first time a language or toggle change reveals the working Save button in
     * menu mode, so later changes skip showing it again.
     */
    private boolean saveBtnEnabled = false;
    /**
     * Language picked on screen, 1 or 2 as set by the radio listeners. It stays apart from the
     * inherited selectedLanguageId until the server accepts it or a first-run Save stores it.
     */
    private int selectedLanguageIdBeforeSave = 0;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentBackgroundView(findViewById(R.id.profileMainLayout));

        // Any non-null extras bundle marks the screen as opened from the menu; its contents are
        // never read.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromMenu = true;
        }

        TextView serviceAgreementTextView = (TextView) findViewById(R.id.serviceAgreementTextView);
        CheckBox agreeCheckBox =  (CheckBox) findViewById(R.id.agreeCB);
        final RadioButton hebrewLanguageRB =  (RadioButton) findViewById(R.id.hebrewLanguageRB);
        final RadioButton englishLanguageRB =  (RadioButton) findViewById(R.id.englishLanguageRB);
        final Button saveProfileButtonEn =  (Button) findViewById(R.id.saveProfileButtonEn);
        final Button saveProfileButtonDis =  (Button) findViewById(R.id.saveProfileButtonDis);

        // Only visible in first-run mode. Ticking swaps in the working Save button and unticking
        // swaps the disabled one back; no click listener is set on saveProfileButtonDis here.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saveProfileButtonEn.setVisibility(View.VISIBLE);
                    saveProfileButtonDis.setVisibility(View.GONE);
                } else {
                    saveProfileButtonEn.setVisibility(View.GONE);
                    saveProfileButtonDis.setVisibility(View.VISIBLE);
                }
            }
        });

        // The two radio listeners keep the buttons exclusive by setting each other, and
        // CompoundButton calls a listener only when the state actually changes, so the mutual
        // calls stop after one round. Example: ticking English unticks Hebrew, whose listener sets
        // English checked again (no change, no callback) and records 1.
        englishLanguageRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 1 = English, 2 = Hebrew
                if (isChecked) {
                    hebrewLanguageRB.setChecked(false);
                    selectedLanguageIdBeforeSave = 1;
                } else {
                    hebrewLanguageRB.setChecked(true);
                    selectedLanguageIdBeforeSave = 2;
                }
                // In first-run mode a language change does not enable Save; the terms checkbox
                // controls it there.
                if (!saveBtnEnabled && fromMenu) {
                    saveBtnEnabled = true;
                    saveProfileButtonEn.setVisibility(View.VISIBLE);
                    saveProfileButtonDis.setVisibility(View.GONE);
                }
            }
        });

        hebrewLanguageRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 2 = Hebrew, 1 = English
                if (isChecked) {
                    englishLanguageRB.setChecked(false);
                    selectedLanguageIdBeforeSave = 2;
                } else {
                    englishLanguageRB.setChecked(true);
                    selectedLanguageIdBeforeSave = 1;
                }
                if (!saveBtnEnabled && fromMenu) {
                    saveBtnEnabled = true;
                    saveProfileButtonEn.setVisibility(View.VISIBLE);
                    saveProfileButtonDis.setVisibility(View.GONE);
                }
            }
        });

        // The terms text opens the terms of use and is underlined over its whole length.
        serviceAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsOfUse();
            }
        });
        SpannableString content = new SpannableString(serviceAgreementTextView.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        serviceAgreementTextView.setText(content);

        //Get current push notifications agree status;
        currentAgreeNotifications = IAAApplication.sPref.getBoolean("get_notifications", true);

        // Starts the pending choice at the active language, so Save sees no language change until
        // a radio button is switched.
        selectedLanguageIdBeforeSave = selectedLanguageId;

        saveProfileButtonEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics are logged only when runnigInProdEnv returns true, recording the Save
                // label as the selected item.
                if (runnigInProdEnv()) {
                    Bundle params = new Bundle();
                    params.putString("item_id", getText(R.string.save_button).toString());

                    IAAApplication.mFirebaseAnalytics.logEvent("select_content", params);
                }

                if (fromMenu) {
                    //User changed the language in the Menu. Set it in the config.
                    int currentLanguage = IAAApplication.sPref.getInt("language", 2);
                    // With the stored flag true but no push token, onCreate starts the toggle at
                    // disagree. A Save made only for a language change then also counts the
                    // notifications as changed and sends an empty token.
                    if (currentAgreeNotifications != selectedAgreeNotifications) {
                        //Check if the user clicked in the button to change the status of notifications.
                        getNotificationsChanged = true;
                    }
                    if (currentLanguage != selectedLanguageIdBeforeSave) {
                        //Check if the system language has changed
                        systemLanguageChanged = true;
                    }

                    // finishActivity sends the requests; the screen closes at once only when
                    // nothing changed, otherwise after the responses.
                    finishActivity();
                } else {
                    // First-run Save closes this screen, and openFirstActivity stores the language
                    // before moving on to the notification-agreement screen.
                    finish();
                    openFirstActivity();
                }
            }
        });

        RelativeLayout checkboxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
        RelativeLayout getNotificationsLayout = (RelativeLayout) findViewById(R.id.getNotificationsLayout);
        agreeNotificationsTextView = (TextView) findViewById(R.id.agreeNotificationsTextView);
        disagreeNotificationsTextView = (TextView) findViewById(R.id.disagreeNotificationsTextView);
        agreeTogleButton = (ImageView) findViewById(R.id.agreeTogleButton);
        disagreeTogleButton = (ImageView) findViewById(R.id.disagreeTogleButton);
        togleButtonBG = (ImageView) findViewById(R.id.togleButtonBG);
        directionTogleButton = (ImageView) findViewById(R.id.directionTogleButton);
        TextView titleProfileTextView = (TextView) findViewById(R.id.titleProfileTextView);

        togleButtonBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTogleButton();
                if (!saveBtnEnabled && fromMenu) {
                    saveBtnEnabled = true;
                    saveProfileButtonEn.setVisibility(View.VISIBLE);
                    saveProfileButtonDis.setVisibility(View.GONE);
                }
            }
        });

        // The sliding knob is shown only while moveTogleButton's animation runs.
        directionTogleButton.setVisibility(View.INVISIBLE);

        TextView changeLanguageTextView = (TextView) findViewById(R.id.changeLanguageTextView);

        // Menu mode shows the settings title and the notifications toggle and hides the terms
        // checkbox. First-run mode hides the navigation buttons and shows the logo instead.
        if (fromMenu) {
            findViewById(R.id.topSpace).setVisibility(View.GONE);
            findViewById(R.id.bottomSpace).setVisibility(View.GONE);
            changeLanguageTextView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(getText(R.string.menu_settings));
            String changeSystem = getResources().getString(R.string.system_language);
            titleProfileTextView.setText(changeSystem);

            getNotificationsLayout.setVisibility(View.VISIBLE);
            checkboxLayout.setVisibility(View.GONE);

            String pushToken = IAAApplication.sPref.getString("push_token", "");
            // Agree is shown only when the stored flag is on and a push token is stored; an empty
            // token forces the disagree side.
            if (currentAgreeNotifications && !pushToken.isEmpty()) {
                agreeTogleButton.setVisibility(View.VISIBLE);
                disagreeTogleButton.setVisibility(View.INVISIBLE);
                setAlpha(agreeNotificationsTextView, 1.0f);
                setAlpha(disagreeNotificationsTextView, 0.5f);
                selectedAgreeNotifications = true;

            } else {
                agreeTogleButton.setVisibility(View.INVISIBLE);
                disagreeTogleButton.setVisibility(View.VISIBLE);
                setAlpha(agreeNotificationsTextView, 0.5f);
                setAlpha(disagreeNotificationsTextView, 1.0f);
                selectedAgreeNotifications = false;
            }

        } else {
            changeLanguageTextView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.INVISIBLE);
            getNotificationsLayout.setVisibility(View.GONE);
            checkboxLayout.setVisibility(View.VISIBLE);

            menuButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            menuButtonBig.setVisibility(View.INVISIBLE);
            backButtonBig.setVisibility(View.INVISIBLE);
            logo.setVisibility(View.VISIBLE);
        }

        // Any id other than 2 checks English.
        if (selectedLanguageId == 2) {
            hebrewLanguageRB.setChecked(true);
            englishLanguageRB.setChecked(false);
        } else{
            hebrewLanguageRB.setChecked(false);
            englishLanguageRB.setChecked(true);
        }

        // The setChecked calls above may fire the radio listeners, which in menu mode reveal Save
        // and set saveBtnEnabled. This reset makes the screen always open with the disabled
        // button.
        saveProfileButtonEn.setVisibility(View.GONE);
        saveProfileButtonDis.setVisibility(View.VISIBLE);
        saveBtnEnabled = false;
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
    }

    @Override
    public void onResponseArrived(final IAAUpdateLanguageResponseData responseData) {
        // An error returns before anything is stored, so the language stays as it was.
        if (responseArrivedWithError(responseData))
            return;

        // Work continues on the UI thread: the accepted language is copied into selectedLanguageId
        // and written under "language" in the application preferences.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                selectedLanguageId = selectedLanguageIdBeforeSave;
                IAAApplication.editor.putInt("language", selectedLanguageId);
                IAAApplication.editor.commit();
                //Store the language in the default shared preferences as well.
                SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sPref.edit();
                editor.putInt("language", selectedLanguageId);
                editor.commit();

                // Remove my parking from local sqlite.
                removeMyParking();

                // With itineraries present, the restart waits for their removal responses while
                // the progress dialog from changeLanguage stays up; otherwise the application
                // restarts at once.
                if (dbManager.itinerariesExist()) {
                    fullyRemoveItinerary();
                } else {
                    restartIAAApplication();
                }
            }
        });
    }

    @Override
    public void onResponseArrived(IAARemoveItineraryResponseData responseData) {
        // An error leaves its itinerary in the list but counts as answered, so the restart still
        // follows the last response. Without a list (removals sent by registerAgain) nothing is
        // counted.
        if (responseArrivedWithError(responseData))
            failedRemovals++;
        else {
            final int result = responseData.getResult();
            dbManager.removeItinerary(result);
            if (itinerariesList != null)
                removeItineraryFromList(result);
        }
        // Example: with three itineraries and one failure, one entry is left and failedRemovals is
        // 1, so the last of the three responses triggers the restart. When all succeed, the list
        // empties and 0 equals 0.
        if (itinerariesList != null && itinerariesList.size() == failedRemovals) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    stopProgressDialog();
                    restartIAAApplication();
                }
            });
        }
    }

    /**
     * Each itinerary gets its own async request and the listener counts the answers, so the list
     * and the counter are set up before any request goes out.
     */
    private void fullyRemoveItinerary() {
        itinerariesList = dbManager.getAllItineraries();
        failedRemovals = 0;

        for (int indx = 0; indx < itinerariesList.size(); indx++) {
            IAAItineraryData itineraryData = itinerariesList.get(indx);
            int itineraryId = itineraryData.getItineraryId();
            removeItinerary(itineraryId);
        }
    }

    private void removeItinerary(int itineraryId) {
        IAARemoveItineraryRequest request = IAAApplication.networkManager.removeItinerary(itineraryId, IAARemoveItineraryResponseData.class);
        request.setListener(this);
        IAAApplication.networkManager.sendAsync(request);
    }

    /**
     * Removes the first entry with a matching id. The loop breaks right after list.remove, because
     * changing the list outside the iterator would make the next call to next throw
     * ConcurrentModificationException.
     */
    private void removeItineraryFromList(int itineraryId) {
        Iterator<IAAItineraryData> listIterator = itinerariesList.iterator();
        while (listIterator.hasNext()) {
            IAAItineraryData itineraryData = listIterator.next();
            int currentItineraryId = itineraryData.getItineraryId();
            if (currentItineraryId == itineraryId) {
                itinerariesList.remove(itineraryData);
                break;
            }
        }
    }

    private void removeMyParking() {
        dbManager.removeMyParking();
    }

    /**
     * Sends the pending language to the server behind a progress dialog; the stored language
     * changes only in the response handler.
     */
    public void changeLanguage() {
        IAAUpdateLanguageRequest request = IAAApplication.networkManager.updateLanguage(selectedLanguageIdBeforeSave, IAAUpdateLanguageResponseData.class);
        request.setListener(this);
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(request);
    }

    private void openFirstActivity() {
        //User changed the language or allowed to receive push notifications on the first time that the user opened the app. Set it in the config.
        selectedLanguageId = selectedLanguageIdBeforeSave;
        // A pending id of 3 is stored as 2; other values are stored unchanged.
        if (selectedLanguageId == 3) {
            selectedLanguageId = 2;
        }
        IAAApplication.editor.putInt("language", selectedLanguageId);
        IAAApplication.editor.commit();
        Intent intent = new Intent(getApplicationContext(), IAAAgreeNotificationsActivity.class);
        startAnimatedActivity(intent);
    }

    /**
     * Dispatches Save in menu mode. When both settings changed, only the push update is sent here
     * and systemLanguageChanged stays set, so its response sends the language update next. The
     * screen finishes directly only when nothing changed.
     */
    private void finishActivity() {
        boolean finishActivity = false;
        if (systemLanguageChanged || getNotificationsChanged) {
            if (systemLanguageChanged && getNotificationsChanged) {
                //Need to change the language and change the push notifications language.
                getNotificationsChanged = false;
                currentAgreeNotifications = selectedAgreeNotifications;
                setPushNotificationAgreement();
            } else if (systemLanguageChanged) {
                //Need to change only the language.
                systemLanguageChanged = false;
                changeLanguage();
            } else {
                //Only need to change the push notifications.
                getNotificationsChanged = false;
                currentAgreeNotifications = selectedAgreeNotifications;
                setPushNotificationAgreement();
            }
        } else {
            finishActivity = true;
        }

        if (finishActivity) {
            finish();
        }
    }

    /**
     * Slides the knob image between the two toggle positions over 400 ms.
     * selectedAgreeNotifications flips only when the slide ends, so until then the toggle state
     * read by Save still holds the value from before the tap.
     */
    public void moveTogleButton() {
        int[] locationButton1 = new int[2];
        agreeTogleButton.getLocationOnScreen(locationButton1);
        int[] locationButton2 = new int[2];
        disagreeTogleButton.getLocationOnScreen(locationButton2);

        ObjectAnimator objectAnimator;
        // The offset is the screen-x distance between the toggles, applied from disagree's left
        // edge when the language id is 2 and from agree's left edge otherwise. Example: agree at
        // screen x 300 and disagree at 100 with id 1 gives -200, so leaving agree animates from
        // agree.getLeft() to agree.getLeft() - 200.
        if (selectedLanguageId == 2) {
            int differenceLocationX = locationButton1[0] - locationButton2[0];
            if (selectedAgreeNotifications) {
                objectAnimator = ObjectAnimator.ofFloat(directionTogleButton, "x", disagreeTogleButton.getLeft() + differenceLocationX, disagreeTogleButton.getLeft());
            } else {
                objectAnimator = ObjectAnimator.ofFloat(directionTogleButton, "x", disagreeTogleButton.getLeft(), disagreeTogleButton.getLeft() + differenceLocationX);
            }
        } else {
            int differenceLocationX = locationButton2[0] - locationButton1[0];
            if (selectedAgreeNotifications) {
                objectAnimator = ObjectAnimator.ofFloat(directionTogleButton, "x", agreeTogleButton.getLeft(), agreeTogleButton.getLeft() + differenceLocationX);
            } else {
                objectAnimator = ObjectAnimator.ofFloat(directionTogleButton, "x", agreeTogleButton.getLeft() + differenceLocationX, agreeTogleButton.getLeft());
            }
        }

        objectAnimator.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // selectedAgreeNotifications still holds the old state here, so each branch shows
                // the opposite side.
                if (selectedAgreeNotifications) {
                    setAlpha(agreeNotificationsTextView, 0.5f);
                    setAlpha(disagreeNotificationsTextView, 1.0f);
                    selectedAgreeNotifications = false;
                    agreeTogleButton.setVisibility(View.INVISIBLE);
                    disagreeTogleButton.setVisibility(View.VISIBLE);
                } else {
                    setAlpha(agreeNotificationsTextView, 1.0f);
                    setAlpha(disagreeNotificationsTextView, 0.5f);
                    selectedAgreeNotifications = true;
                    agreeTogleButton.setVisibility(View.VISIBLE);
                    disagreeTogleButton.setVisibility(View.INVISIBLE);
                }
                directionTogleButton.setVisibility(View.INVISIBLE);
                directionTogleButton.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Both static toggles hide while the knob moves, so only one toggle image is
                // visible at a time.
                directionTogleButton.setVisibility(View.VISIBLE);
                agreeTogleButton.setVisibility(View.INVISIBLE);
                disagreeTogleButton.setVisibility(View.INVISIBLE);
            }

        });

        animatorSet.start();
    }

    /**
     * Sends the stored push token when the user agrees and an empty string when not. The
     * get_notifications flag is committed before the request, so it is stored even if the request
     * then fails.
     */
    public void setPushNotificationAgreement() {
        String gcm_token = "";
        if (selectedAgreeNotifications) {
            //The user agree to receive push notifications.
            gcm_token = IAAApplication.sPref.getString("push_token", "");
            IAAApplication.editor.putBoolean("get_notifications", true);
        } else {
            //The user not agree to receive push notifications. Set the flag in the configuration
            IAAApplication.editor.putBoolean("get_notifications", false);
        }
        IAAApplication.editor.commit();
        //Set the push notification agreement in the server.
        IAAUpdatePushTokenRequest request = IAAApplication.networkManager.updatePushToken(gcm_token, IAAUpdatePushTokenData.class);
        request.setListener(this);
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(request);
    }

    @Override
    public void onResponseArrived(IAAUpdatePushTokenData responseData) {
        if (responseArrivedWithError(responseData))
            return;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopProgressDialog();
                //Mark the push token as sent in the config.
                String gcm_token = IAAApplication.sPref.getString("push_token", "");
                // push_token_sent is marked only for an agreement with a non-empty token; a
                // decline leaves it as it was.
                if (selectedAgreeNotifications) {
                    if (!gcm_token.isEmpty()) {
                        IAAApplication.editor.putBoolean("push_token_sent", true);
                        IAAApplication.editor.commit();
                    }
                }
                // A pending language change from a Save that changed both settings is sent now;
                // otherwise the screen closes.
                if (systemLanguageChanged) {
                    systemLanguageChanged = false;
                    changeLanguage();
                } else {
                    finish();
                }
            }
        });
    }
}
