/*
 * Wraps each screen's own layout in a shared frame (title bar, back and menu images, sliding menu,
 * bottom check-in panel) and gives every subclass the same gesture, back-key, keyboard, dialog and
 * navigation behaviour. Subclasses supply the inner layout through getLayoutResourceId and
 * override the empty hooks (refreshCurrentScreen, refreshSummaryScreen, getLocation and others)
 * that the base calls at fixed points. A chain of timer tasks started on the first onResume
 * refreshes the selected itinerary every three minutes while the screen is in front. Each refresh
 * sends an itinerary request and then a flight request, and the database is updated when the
 * answers arrive. All network requests report back to the activity itself. Failed responses become
 * an error code that showError turns into a dialog, and performErrorActivity turns it into a
 * recovery action such as re-registering or removing the current itinerary.
 */
package com.solralin.mobile.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAACheckinPanel;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.common.IAALayoutThatDetectsSoftKeyboard;
import com.solralin.mobile.common.IAAProgressDialog;
import com.solralin.mobile.data.IAABusinessCategoryData;
import com.solralin.mobile.data.IAABusinessCategoryResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAGeneralInfoData;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAAItineraryResponseData;
import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.solralin.mobile.data.IAAResponseData;
import com.solralin.mobile.data.IAAUpdatePushTokenData;
import com.solralin.mobile.network.requests.IAAGetBusinessTypeRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAAGetGeneralInfoRequest;
import com.solralin.mobile.network.requests.IAAGetItineraryRequest;
import com.solralin.mobile.network.requests.IAARemoveItineraryRequest;
import com.solralin.mobile.network.requests.IAAUpdatePushTokenRequest;
import com.solralin.mobile.slider.IAASlideDirection;
import com.solralin.mobile.slider.IAASliderView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the listener on every request it sends, so each response type
 * comes back to the matching onResponseArrived overload. UI work inside those handlers is wrapped
 * in runOnUiThread, so it runs correctly whichever thread the network layer calls back on. The
 * slider, check-in panel, database manager and keyboard-detecting layout also call back into this
 * class through their Listener interfaces.
 */
public abstract class IAABaseActivity extends IAAGeneralActivity implements
        GestureDetector.OnGestureListener,
        IAALayoutThatDetectsSoftKeyboard.Listener,
        IAACheckinPanel.Listener,
        IAASliderView.Listener,
        IAADBManager.Listener,
        IAARemoveItineraryRequest.IAARemoveItineraryRequestListener,
        IAAGetItineraryRequest.IAAGetItineraryRequestListener,
        IAAGetFlightRequest.IAAGetFlightRequestListener,
        IAAUpdatePushTokenRequest.IAAUpdatePushTokenRequestListener,
        IAAGetBusinessTypeRequest.IAAGetBuissnessTypeRequestListener,
        IAAGetGeneralInfoRequest.IAAGetGeneralInfoRequestListener
{

    /**
     * Built fresh by showGeneralInfoPopup, but shown only when MyWebViewClient reports that the
     * page has finished loading. The popup's close icon dismisses it.
     */
    private Dialog generalInfoDialog;

    /**
     * Set in showGeneralInfoPopup. The dialog's key listener reads it so the back key can step
     * through the page history.
     */
    private WebView generalInfoWebView;

    /**
     * True between onStart and onStop. refreshFlightData and startNextRefreshflightDataTimer check
     * it, so timer-driven refreshes stop while the screen is hidden.
     */
    public boolean isInFront;

    /**
     * Container inside activity_base that receives the subclass's inflated layout in onCreate.
     */
    public ViewGroup contentLayout;

    public RelativeLayout titleLayout;

    public TextView titleTextView;

    /**
     * Sliding menu laid over generalLayout. The back key, taps, flings and every startAnimated*
     * method check isExpand and close it before doing anything else.
     */
    public IAASliderView menuSlider;

    private IAAProgressDialog progressBar;

    /**
     * Parsed in onCreate from a string resource. It is the slide direction handed to the slider,
     * and onSingleTapUp uses its opposite.
     */
    private IAASlideDirection direction;

    /**
     * The three swipe limits used by showMenu. Distances are in pixels, compared with MotionEvent
     * coordinates. The velocity is in pixels per second, as GestureDetector passes it to onFling.
     */
    public static final int SWIPE_MIN_DISTANCE = 6;

    public static final int SWIPE_MAX_OFF_PATH = 125;

    public static final int SWIPE_THRESHOLD_VELOCITY = 100;

    public IAACheckinPanel checkinPanel;

    private GestureDetector gestureScanner;

    public IAADBManager dbManager;

    /**
     * Created only once, by startRefreshflightDataTimer on the first resume. Later refresh tasks
     * reuse it, so while it is null no follow-up refresh is ever scheduled. onDestroy cancels it.
     */
    private Timer refreshDataTimer;

    /**
     * The single pending refresh task. It is cancelled and replaced each time a refresh is
     * scheduled, and it is cancelled when the user confirms leaving the app.
     */
    private TimerTask refreshDataTimerTask;

    /**
     * Copied from IAAApplication.selectedItinerary in onCreate, together with selectedItineraryId.
     * Both fields keep the int default of 0 when nothing is selected, and they are not updated if
     * the selection changes later.
     */
    public int selectedItineraryType;

    public int selectedItineraryId;

    public boolean connectionError = false;

    /**
     * When true, performBackAction asks for exit confirmation even if this activity is not the
     * root of its task.
     */
    public boolean isMyRootTask = false;

    /**
     * True until the first onResume. That first resume starts the refresh timer instead of
     * refreshing immediately. Every later resume refreshes right away and reschedules the next
     * refresh.
     */
    public boolean onOpen = true;

    public boolean isKeyboardOpened;

    /**
     * Setting this to false skips the data refresh on exactly one later resume, because onResume
     * sets it back to true when it sees false.
     */
    public boolean refreshData = true;

    /**
     * Marks an in-flight background refresh. refreshFlightData sets it. The itinerary handler then
     * only chains the flight request, and the flight handler clears it once it has stored the
     * flight. An itinerary response without an itinerary, or a failed request, clears it too.
     * While it is set, itinerary responses never navigate anywhere.
     */
    public boolean fromFlightDataRefresh = false;

    /**
     * Set by registerAgain, whose removal responses then navigate nowhere.
     */
    private boolean registeringAgain = false;

    /**
     * Holds the number to dial while the CALL_PHONE permission request is pending, so
     * onRequestPermissionsResult can retry the call. call() empties it once the call is placed.
     */
    public String requiredPhoneNumber = "";

    /**
     * Always this activity. It is the context startProgressDialog builds the progress dialog with.
     */
    private Context currentContext;

    /**
     * A view registered through setCurrentBackgroundView whose drawables are unbound in onDestroy.
     * When it is null, nothing is unbound.
     */
    private View currentBackgroundView;

    public ImageView backButton;

    public ImageView backButtonBig;

    public ImageView menuButton;

    public ImageView menuButtonBig;

    public ImageView removeButton;

    public ImageView removeButtonBig;

    public LinearLayout bottomLayout;

    /**
     * The input a subclass registers, if any, next to currentSearchView. disableKeyboard uses the
     * edit text when both are set and falls back to the search view only when the edit text is
     * null.
     */
    public EditText currentEditText;

    public ImageView logo;

    public SearchView currentSearchView;

    public ViewGroup generalLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base frame has to be the content view before any findViewById below, because every
        // id looked up here belongs to activity_base.
        setContentView(R.layout.activity_base);

        // The manager is created before anything that queries it. The activity is its listener, so
        // database failures arrive at showDBError.
        dbManager = new IAADBManager(this);
        dbManager.setListener(this);

        // Makes the window resize rather than pan when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // valueOf needs the resource text to match an IAASlideDirection constant name exactly. Any
        // other value throws IllegalArgumentException and onCreate fails.
        direction = IAASlideDirection.valueOf(getString(R.string.direction));

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent and without attaching, so the root's own layout_ attributes are
        // not applied. addView on the next lines gives it contentLayout's default layout
        // parameters.
        View layout = inflater.inflate(getLayoutResourceId(), null, false);

        // add the view to the contentLayout
        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.addView(layout);

        bottomLayout = findViewById(R.id.bottomLayout);
        titleLayout = findViewById(R.id.titleLayout);

        menuButton = findViewById(R.id.openMenuImageButton);
        menuButtonBig = findViewById(R.id.openMenuImageButtonBig);

        removeButton = findViewById(R.id.removeImageButton);
        removeButtonBig = findViewById(R.id.removeImageButtonBig);

        removeButton.setVisibility(View.INVISIBLE);
        removeButtonBig.setVisibility(View.INVISIBLE);

        logo = findViewById(R.id.logoImageView);

        backButton = findViewById(R.id.backImageView);
        backButtonBig = findViewById(R.id.backImageViewBig);

        generalLayout = findViewById(R.id.generalLayout);

        // Moves the subclass root's background onto generalLayout so it spans the whole frame,
        // title bar included. The child's background is then cleared so it is not drawn a second
        // time on top.
        generalLayout.setBackgroundDrawable(layout.getBackground());
        layout.setBackgroundResource(0);

        // The menu is inflated from activity_menu_main and attached over generalLayout. It takes
        // the parsed direction and menuButtonBig, and this activity receives its callbacks.
        menuSlider = new IAASliderView(R.layout.activity_menu_main,R.id.mainLayout, generalLayout, this, menuButtonBig, direction);
        menuSlider.setListener(this);

        // The small and big back images share one handler, so a tap on either follows the same
        // exit-or-finish rule.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performBackAction();
            }
        });

        backButtonBig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performBackAction();
            }
        });


        backButton.setVisibility(View.VISIBLE);
        backButtonBig.setVisibility(View.VISIBLE);
        logo.setVisibility(View.INVISIBLE);

        checkinPanel = findViewById(R.id.checkinPanel);

        // Receives only the touches passed on by onTouchEvent. The activity is its
        // OnGestureListener.
        gestureScanner = new GestureDetector(this, this);

        titleTextView = findViewById(R.id.titleTextView);

        titleTextView.setText(getTitle());

        // The cast only holds because generalLayout in activity_base is an
        // IAALayoutThatDetectsSoftKeyboard. This is the same view as generalLayout, and its
        // listener leads to onSoftKeyboardShown.
        IAALayoutThatDetectsSoftKeyboard mainLayout = (IAALayoutThatDetectsSoftKeyboard) findViewById(
                R.id.generalLayout);
        mainLayout.setParetnActivity(this);
        mainLayout.setListener(this);

        currentContext = this;

        IAAItineraryData selectedItinerary = IAAApplication.selectedItinerary;

        // The itinerary fields are a snapshot taken at creation. Without a selection they stay 0.
        if (selectedItinerary != null) {
            selectedItineraryType = selectedItinerary.getItineraryTypeId();
            selectedItineraryId = selectedItinerary.getItineraryId();
        }
    }

    public boolean runnigInProdEnv() {
        return true;
    }

    public abstract int getLayoutResourceId();

    public void refreshFlightList() {

    }

    public void refreshSummaryScreen() {

    }

    public boolean isInFront() {
        return isInFront;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Inverts the configured direction before toggling the menu. With direction LEFT_TO_RIGHT
        // the slider is asked for RIGHT_TO_LEFT, and the other way round.
        IAASlideDirection switchedDirection = direction == IAASlideDirection.LEFT_TO_RIGHT ?
                IAASlideDirection.RIGHT_TO_LEFT : IAASlideDirection.LEFT_TO_RIGHT;
        menuSlider.showHideMenu(switchedDirection);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

        // Swiping does nothing until a profile has been chosen, which is the same preference
        // openAppInOffline and registerAgain read and write.
        if(IAAApplication.sPref.getBoolean("profile_selected", false)) {

            // The keyboard is hidden and the screen refreshed first. The menu follows 200 ms
            // later. Timer runs its task on a background thread, so showMenu is posted back to the
            // UI thread. Each fling creates its own Timer.
            disableKeyboard();
            refreshScreenOnMenuOpen();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    IAABaseActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            showMenu(e1, e2, velocityX, velocityY);
                        }
                    });
                }
            }, 200);
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {

        // Only touches that no child view consumed reach the activity, so swipes over consuming
        // views never open the menu.
        return gestureScanner.onTouchEvent(me);
    }

    /**
     * Makes the registered input unfocusable and hides the keyboard using that view's window
     * token. When neither an edit text nor a search view is registered, nothing happens.
     */
    public void disableKeyboard() {

        if (currentEditText != null) {
            currentEditText.setFocusable(false);
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
        } else if (currentSearchView != null) {
            currentSearchView.setFocusable(false);
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentSearchView.getWindowToken(), 0);
        }
    }

    /**
     * Direct lookup in the local database. The categories are filled in by the response to
     * getBuissnessCategories.
     */
    public IAABusinessCategoryData getBuissnessCategory(int buissnessCategoryId) {
        return dbManager.getBuissnessCategory(buissnessCategoryId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set together with the application-wide counter and current-activity reference. onStop
        // clears the flag and calls activityPaused.
        isInFront = true;

        IAAApplication.activityResumed();
        IAAApplication.setCurrentActivity(this);
    }

    /**
     * Trims the number, then either dials it directly or first asks for CALL_PHONE. When
     * permission is missing, the number is parked in requiredPhoneNumber and request code 118
     * brings the flow back here through onRequestPermissionsResult. Example: " 123 " with
     * permission granted starts ACTION_CALL with the data tel:123.
     */
    public void call(String phone) {

        phone = phone.trim();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requiredPhoneNumber = phone;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    118);
        } else {
            requiredPhoneNumber = "";
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Each request code maps back to the action that asked for it: 118 retries call(), and
            // 119, 115 and 120 go to the getLocation, permitCamera and permitStorage hooks. Those
            // hooks are empty in this class.
            switch (requestCode)
            {
                case 118:
                {
                    call(requiredPhoneNumber);
                    break;
                }
                case 119:
                {
                    getLocation();
                    break;
                }
                case 115:
                {
                    permitCamera();
                    break;
                }
                case 120:
                {
                    permitStorage();
                    break;
                }
            }

        }
    }

    public void getLocation() {

    }

    public void permitCamera() {

    }

    public void permitStorage() {

    }

    /**
     * Sends through a chooser with an empty title. If no app can handle the send intent, the
     * exception is caught and nothing happens.
     */
    public void sendEmailToTarget(String address) {

        address = address.trim();

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] {address});

        try {
            startActivity(Intent.createChooser(email, ""));
        } catch (ActivityNotFoundException e) {

        }
    }

    public void openUrl(String url) {

        url = url.trim();

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        Intent popupIntent = new Intent(getApplicationContext(), IAAPopupActivity.class);
        popupIntent.putExtra("message", getResources().getString(R.string.before_checkin));
        popupIntent.putExtra("set_flight_status", 8);
        popupIntent.putExtra("external_url", url);
        startAnimatedPopupActivity(popupIntent);
    }

    public void refreshTaskList() {

    }

    /**
     * At the bottom of the task, or when isMyRootTask is set, leaving needs confirmation through
     * the two-button dialog. Otherwise the activity just finishes and the one below it comes back.
     */
    public void performBackAction() {

        if (isTaskRoot() || isMyRootTask()) {

            final Dialog dialog = getAlertDialog(getResources().getString(R.string.confirm_exit_application), false);

            Button dialogButton1 = dialog.findViewById(R.id.dialogButton1);
            Button dialogButton2 = dialog.findViewById(R.id.dialogButton2);

            dialogButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // close_app is read in onResume, so every activity still in the back stack
                    // finishes itself as it resumes, which closes the whole app one screen at a
                    // time. The timer task is cancelled so no refresh fires during shutdown.
                    IAAApplication.editor.putBoolean("close_app", true);
                    IAAApplication.editor.putBoolean("show_general_info", true);
                    IAAApplication.editor.apply();
                    if (refreshDataTimerTask != null) {
                        refreshDataTimerTask.cancel();
                    }
                    finish();
                }
            });

            dialog.show();

        } else {
            finish();
        }
    }

    private boolean isMyRootTask() {
        return isMyRootTask;
    }

    /**
     * Accepts only mostly horizontal swipes. Example: start (300, 400) and end (100, 420) with
     * velocityX -800. The vertical drift of 20 is within 125, the leftward distance of 200 exceeds
     * 6, and |-800| exceeds 100, so the menu is toggled RIGHT_TO_LEFT. Any exception, such as a
     * missing start event, returns false.
     */
    private boolean showMenu(MotionEvent e1, MotionEvent e2, float velocityX,
                                float velocityY) {
        try {

            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                return false;
            }

            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                menuSlider.showHideMenu(IAASlideDirection.RIGHT_TO_LEFT);

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                menuSlider.showHideMenu(IAASlideDirection.LEFT_TO_RIGHT);
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Shows the panel only when the database holds a departure flight. Otherwise it hides the
     * panel and bottom bar. When animated, the panel is first placed off-screen and made visible,
     * then slid up 500 ms later.
     */
    public void showCheckinPanel(boolean animated) {

        if (!dbManager.departureFlightExists()) {
            removeCheckinPanel();
            return;
        }

        checkinPanel.setListener(this);
        checkinPanel.setDbManager(dbManager);

        if(animated) {

            // The panel moves below the screen before it becomes visible, so it never appears for
            // a frame in its final spot.
            moveCheckinPanelDown();
            checkinPanel.setVisibility(View.VISIBLE);
        }

        checkinPanel.showCheckinPanel();

        if (animated) {
            // Running this later gives the panel a layout pass, since getHeight reads 0 before a
            // view has been laid out, and moveCheckinPanelUp depends on that height.
            checkinPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveCheckinPanelUp();
                }
            }, 500);
        }

        checkinPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Same check as showCheckinPanel, but without animation, and the bottom bar is shown
     * immediately rather than when an animation ends.
     */
    public void showCheckinPanelInParentActivity() {
        if (!dbManager.departureFlightExists()) {
            removeCheckinPanel();
            return;
        }

        checkinPanel.setListener(this);
        checkinPanel.setDbManager(dbManager);
        checkinPanel.setVisibility(View.VISIBLE);

        checkinPanel.showCheckinPanel();

        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showCheckinPanelInActivity(boolean show) {
        if (checkinPanel != null) {
            checkinPanel.showCheckinPanelInActivity(show);
        }
    }

    /**
     * Both views are hidden with GONE, so the content above can use the freed space. Null views
     * are skipped.
     */
    public void removeCheckinPanel() {

        if (checkinPanel != null) {
            checkinPanel.setVisibility(View.GONE);
        }

        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A zero-length animation sets y to the display height in one step, which puts the panel just
     * below the visible screen.
     */
    private void moveCheckinPanelDown() {

        if (checkinPanel == null) return;

        Display display = getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();

        ObjectAnimator animation1 = ObjectAnimator.ofFloat(checkinPanel, "y", screenHeight);
        animation1.setDuration(0);
        animation1.start();
    }

    /**
     * Slides the panel up from the bottom edge of generalLayout until it is fully shown, then
     * settles it back down by the checkin_panel_delta dimension. Example: a layout height of 1600,
     * a panel height of 300 and a delta of 40 move y from 1600 to 1300 over 300 ms, then from 1300
     * to 1340 over 200 ms. A panel that is not visible is left where it is.
     */
    private void moveCheckinPanelUp() {

        if (checkinPanel == null) return;

        if (checkinPanel.getVisibility() == View.VISIBLE) {

            float startPoint = generalLayout.getHeight();
            float checkinPanelHeight = checkinPanel.getHeight();

            float checkinPanelDelta = getResources().getDimension(R.dimen.checkin_panel_delta);

            float intermediatePoint = startPoint - checkinPanelHeight;
            float endPoint = intermediatePoint + checkinPanelDelta;

            ObjectAnimator animation1 = ObjectAnimator.ofFloat(checkinPanel, "y", startPoint, intermediatePoint);
            animation1.setDuration(300);
            ObjectAnimator animation2 = ObjectAnimator.ofFloat(checkinPanel, "y", intermediatePoint, endPoint);
            animation2.setDuration(200);

            AnimatorSet animatorSet = new AnimatorSet();
            // The two steps run in sequence, not together, because the second one starts from the
            // point where the first ends.
            animatorSet.play(animation2).after(animation1);
            animatorSet.start();

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (bottomLayout != null) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (menuSlider.isExpand()) {
                menuSlider.showHideMenu();
            } else {
                performBackAction();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void refreshScreenOnMenuOpen() {

    }

    public void refreshCurrentScreen() {

    }

    @Override
    public void removeCheckinPanelFromParentActivity() {
        removeCheckinPanel();
    }

    /**
     * Builds, but does not show, the app's alert dialog. singleButton shows the layout with
     * dialogButton3. Otherwise the layout with dialogButton1 and dialogButton2 is shown. The
     * caller wires up the buttons and calls show().
     */
    public Dialog getAlertDialog(final String dialogMessage, final boolean singleButton) {

        // The list carries the dialog out of the Runnable, because the anonymous class can only
        // capture final variables.
        final ArrayList<Dialog> dialogs = new ArrayList<>();

        // runs immediately when called on the UI thread, so the dialog is available below
        runOnUiThread(new Runnable() {
            public void run() {

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.activity_alert_dialog, null);

                TextView dialogMessageTextView = layout.findViewById(R.id.dialogMessageTextView);

                if (singleButton) {
                    layout.findViewById(R.id.singleButtonLayout).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.multiButtonLayout).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.singleButtonLayout).setVisibility(View.GONE);
                    layout.findViewById(R.id.multiButtonLayout).setVisibility(View.VISIBLE);
                }

                dialogMessageTextView.setText(dialogMessage);

                Dialog dialog = new Dialog(IAABaseActivity.this, R.style.ProgressDialog);
                dialog.setContentView(layout);
                dialogs.add(dialog);
            }
        });

        // This only finds the dialog when called on the UI thread, where runOnUiThread runs the
        // Runnable before returning. The callers here reach this from UI-thread code.
        return dialogs.get(0);
    }

    /**
     * Single OK-style dialog that only dismisses itself. Nothing is shown once the activity is
     * finishing, so no window is opened for an activity that is going away.
     */
    public void showErrorDialog(String dialogMessage) {
        if (!isFinishing()) {
            final Dialog dialog = getAlertDialog(dialogMessage, true);

            Button dialogButton = dialog.findViewById(R.id.dialogButton3);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Like showErrorDialog, but the button also runs performErrorActivity with the same code once
     * the dialog is gone.
     */
    public void showErrorDialogWithAction(String dialogMessage, final int errorType) {
        if (!isFinishing()) {
            final Dialog dialog = getAlertDialog(dialogMessage, true);

            Button dialogButton = dialog.findViewById(R.id.dialogButton3);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    performErrorActivity(errorType);
                }
            });

            dialog.show();
        }
    }

    /**
     * Closes an open menu, starts the activity and picks the exit slide from selectedLanguageId:
     * slide_out_left for 2, slide_out_right for any other value. Posting to the UI thread lets
     * response handlers call this from any thread.
     */
    public void startAnimatedActivity(final Intent intent) {

        runOnUiThread(new Runnable() {
            public void run() {

                if (menuSlider.isExpand()) {
                    menuSlider.showHideMenu();
                }
                startActivity(intent);
                if(selectedLanguageId == 2) {
                    overridePendingTransition(R.anim.mainfadein,R.anim.slide_out_left);
                } else {
                    overridePendingTransition(R.anim.mainfadein,R.anim.slide_out_right);
                }
            }
        });

    }

    /**
     * Same as startAnimatedActivity, but the result comes back to onActivityResult with the given
     * request code.
     */
    public void startAnimatedActivityForResult(final Intent intent, final int result) {

        runOnUiThread(new Runnable() {
            public void run() {

                if (menuSlider.isExpand()) {
                    menuSlider.showHideMenu();
                }
                startActivityForResult(intent, result);

                if(selectedLanguageId == 2) {
                    overridePendingTransition(R.anim.mainfadein,R.anim.slide_out_left);
                } else {
                    overridePendingTransition(R.anim.mainfadein,R.anim.slide_out_right);
                }
            }
        });
    }

    /**
     * Popup screens slide in downward whatever the language, unlike startAnimatedActivity.
     */
    public void startAnimatedPopupActivity(final Intent intent) {

        runOnUiThread(new Runnable() {
            public void run() {

                if (menuSlider.isExpand()) {
                    menuSlider.showHideMenu();
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_down,R.anim.slide_in_down);
            }
        });

    }

    public void startAnimatedPopupActivityForResult(final Intent intent, final int result) {

        runOnUiThread(new Runnable() {
            public void run() {

                if (menuSlider.isExpand()) {
                    menuSlider.showHideMenu();
                }
                startActivityForResult(intent, result);
                overridePendingTransition(R.anim.slide_in_down,R.anim.slide_in_down);
            }
        });

    }

    /**
     * The only error dialog whose button exits the process. showError routes code 4444 here, and
     * that code comes from onRequestFailed. errorType is not used.
     */
    public void showNetworkErrorDialogWithAction(String dialogMessage, final int errorType) {

        if (!isFinishing()) {
            final Dialog dialog = getAlertDialog(dialogMessage, true);

            Button dialogButton = dialog.findViewById(R.id.dialogButton3);
            dialogButton.setText(getText(R.string.exit_app_btn));
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    closeIAAApplication();
                }
            });

            dialog.show();
        }

    }

    /**
     * Called from the menu: hides the keyboard and gives the screen the same refresh a fling does
     * before opening the menu.
     */
    @Override
    public void updateParentActivityFromMenu() {
        disableKeyboard();
        refreshScreenOnMenuOpen();
    }

    @Override
    public void hideMenuInParentActivity() {

        if (menuSlider.isExpand()) {
            menuSlider.showHideMenu();
        }
    }

    /**
     * Walks the view tree depth-first. It detaches each background drawable's callback, then
     * removes all children of each group once they have been visited.
     */
    public void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            // AdapterView is skipped because it does not support removeAllViews and throws
            // UnsupportedOperationException. Its children are left attached.
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Order matters. A pending app close wins over everything else. A notification launch
     * refreshes tasks. Then either the refresh timer is started (first resume) or the data is
     * refreshed and the next timer task is rescheduled. The check-in panel is slid in last.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (runnigInProdEnv()) {
            titleTextView.getText().toString();
        }

        // Set by the exit confirmation in performBackAction. Each resuming activity finishes here
        // and skips the rest of the resume work.
        if (IAAApplication.sPref.getBoolean("close_app", false)) {
            finish();
            return;
        }

        // The flag is cleared with commit, which writes synchronously, before refreshing, so a
        // second resume does not repeat the task refresh.
        if(IAAApplication.sPref.getBoolean("from_notification", false)) {
            IAAApplication.editor.putBoolean("from_notification", false);
            IAAApplication.editor.commit();

            refreshTaskList();
        }

        // The first resume only schedules the first refresh three minutes out. It does not refresh
        // immediately.
        if (onOpen) {

            startRefreshflightDataTimer();
            onOpen = false;

        } else {
            if (refreshData ) {
                //do here the refresh for each actvity (all the activities should overrwrite the method refreshDataOnResume)
                refreshDataOnResume();
            } else {
                //nu mai face refresh, seteaza-l inapoi pe true
                refreshData = true;
            }

            startNextRefreshflightDataTimer();
        }

        // Runs on every resume that does not finish early, so the panel slides in again after
        // returning from another screen.
        showCheckinPanelOnResume();
    }

    /**
     * The default refresh on resume is the same background itinerary and flight refresh the timer
     * runs.
     */
    public void refreshDataOnResume() {
        refreshFlightData();
    }

    /**
     * Subclasses that change this control whether and how the panel appears on each resume.
     */
    public void showCheckinPanelOnResume() {
        showCheckinPanel(true);
    }

    /**
     * Creates the only Timer and schedules the first task 180000 ms (three minutes) ahead. The
     * task runs on the Timer's thread, so the refresh and the next scheduling are posted to the UI
     * thread. Each run schedules the following one, which forms the periodic chain.
     */
    private void startRefreshflightDataTimer() {

        refreshDataTimer = new Timer();
        refreshDataTimerTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        refreshFlightData();
                        startNextRefreshflightDataTimer();
                    }
                });
            }
        };
        refreshDataTimer.schedule(refreshDataTimerTask,180000);
    }


    public void startNextRefreshflightDataTimer() {

        // Once the screen has stopped, the chain ends here. The pending task still fires once, but
        // refreshFlightData also checks isInFront, so it does nothing.
        if (!isInFront()) {
            return;
        }

        // A new TimerTask is built every time because a task that has already been scheduled or
        // cancelled cannot be scheduled again. Cancelling the old one keeps only one refresh
        // pending.
        if (refreshDataTimerTask != null) {
            refreshDataTimerTask.cancel();
        }

        refreshDataTimerTask = new TimerTask() {

            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        refreshFlightData();
                        startNextRefreshflightDataTimer();
                    }
                });

            }
        };

        if (refreshDataTimer != null) {
            refreshDataTimer.schedule(refreshDataTimerTask, 180000);
        }
    }

    /**
     * Second half of the background refresh. The flight response comes back to
     * onResponseArrived(IAAFlightResponseData), which stores it while fromFlightDataRefresh is
     * still set.
     */
    private void updateFlightDataFromService(int actualFlightId) {
        IAAGetFlightRequest getFlightRequest = IAAApplication.networkManager.GetFlightById(actualFlightId, IAAFlightResponseData.class);
        getFlightRequest.setListener(this);
        IAAApplication.networkManager.sendAsync(getFlightRequest);
    }

    /**
     * finishAffinity finishes this activity and those below it in the task, and then the process
     * is ended.
     */
    public void closeIAAApplication() {

        finishAffinity();
        System.exit(0);
    }

    /**
     * Builds a fresh-task intent for the app's launch activity, starts it and ends the current
     * process. Nothing happens when getPackageManager returns null.
     */
    public void restartIAAApplication() {

        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
            Intent newIntent = Intent.makeRestartActivityTask(intent.getComponent());
            startActivity(newIntent);
            System.exit(0);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (refreshDataTimer != null) {
            refreshDataTimer.cancel();
        }

        // unbindDrawables tolerates null, so activities that never registered a background view
        // are fine here.
        unbindDrawables(currentBackgroundView);

        System.gc();
    }

    public void setCurrentBackgroundView(View currentBackgroundView) {
        this.currentBackgroundView = currentBackgroundView;
    }

    /**
     * Called when the soft keyboard changes state. isKeyboardOpened makes repeated "shown" or
     * "hidden" reports act only once. The first show hides the panel and the first hide slides it
     * back in. scrollActivityDown is called on every shown report.
     */
    @Override
    public void onSoftKeyboardShown(boolean isShowing) {

        if (isShowing) {
            if (!isKeyboardOpened) {
                removeCheckinPanel();
            }
            isKeyboardOpened = true;
            scrollActivityDown();
        } else {
            if (isKeyboardOpened) {
                showCheckinPanel(true);
                isKeyboardOpened = false;
            }
        }
    }

    /**
     * Returns false when there is no connectivity service or no active network. Otherwise it
     * returns whether the active network is connected or connecting.
     */
    public boolean deviceIsConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnectedOrConnecting();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @SuppressLint("NewApi")
    public void setAlpha(View v, float alpha) {

        v.setAlpha(alpha);
    }

    @Override
    public void onStop() {
        super.onStop();

        isInFront = false;

        IAAApplication.activityPaused();
    }

    public void scrollActivityDown() {

    }

    /**
     * Network-level failures close the progress dialog and show the generic application error,
     * code -1, which has no follow-up action.
     */
    @Override
    public void onNetworkError() {

        runOnUiThread(new Runnable() {
            public void run() {
                stopProgressDialog();
                showError(-1, "");
            }
        });
    }

    /**
     * Database failures reported by IAADBManager show the same generic error, without touching the
     * progress dialog.
     */
    @Override
    public void showDBError(String details) {

        runOnUiThread(new Runnable() {
            public void run() {
                showError(-1, "");
            }
        });
    }

    /**
     * Request failures use code 4444, whose dialog button exits the app.
     */
    @Override
    public void onRequestFailed() {

        // A failed request also ends a background refresh, so later responses are handled again.
        fromFlightDataRefresh = false;
        runOnUiThread(new Runnable() {
            public void run() {
                stopProgressDialog();
                showError(4444, "");
            }
        });
    }

    public void refreshParentActivityAfterNetworkError() {

    }

    public void refreshParentActivityAfterNetworkErrorResolved() {

    }

    /**
     * Turns an error code into a dialog text and, on the button, the recovery in
     * performErrorActivity. Example: code 26 shows error_text8, and the button calls
     * refreshSummaryScreen. Code 5 shows error_text1 and leads to registerAgain. Codes 19 and 38
     * skip the dialog and go straight to performErrorActivity. Unlisted codes get the generic text
     * and no action.
     */
    public void showError(int errorCode, String errorDescription) {

        errorDescription = "";

        switch (errorCode) {
            case -1:
                showErrorDialog(errorDescription + getText(R.string.application_error_text).toString());
                break;
            case 1:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 2:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 3:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 4:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 5:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 6:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 7:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 8:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 9:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 10:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 11:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text2).toString(), errorCode);
                break;
            case 12:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text3).toString(), errorCode);
                break;
            case 13:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text4).toString(), errorCode);
                break;
            case 14:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 15:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 16:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 17:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text5).toString(), errorCode);
                break;
            case 18:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text6).toString(), errorCode);
                break;
            case 19:
                performErrorActivity(errorCode);
                break;
            case 20:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 21:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 22:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text7).toString(), errorCode);
                break;
            case 23:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text7).toString(), errorCode);
                break;
            case 24:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text7).toString(), errorCode);
                break;
            case 25:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text7).toString(), errorCode);
                break;
            case 26:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text8).toString(), errorCode);
                break;
            case 27:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text8).toString(), errorCode);
                break;
            case 28:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text8).toString(), errorCode);
                break;
            case 29:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text8).toString(), errorCode);
                break;
            case 30:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text8).toString(), errorCode);
                break;
            case 31:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text8).toString(), errorCode);
                break;
            case 32:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 33:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 34:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 35:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text7).toString(), errorCode);
                break;
            case 36:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text7).toString(), errorCode);
                break;
            case 37:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 38:
                performErrorActivity(errorCode);
                break;
            case 39:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text9).toString(), errorCode);
                break;
            case 40:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text1).toString(), errorCode);
                break;
            case 41:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text7).toString(), errorCode);
                break;
            case 42:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text10).toString(), errorCode);
                break;
            case 43:
                showErrorDialogWithAction(errorDescription + getText(R.string.error_text7).toString(), errorCode);
                break;
            case 4444:
                // Code 4444 is the only one that uses the exit-app dialog.
                showNetworkErrorDialogWithAction(errorDescription + getText(R.string.error_text11).toString(), errorCode);
                break;
            default:
                showErrorDialog(errorDescription + getText(R.string.application_error_text).toString());
                break;
        }
    }

    /**
     * Error responses are reported through showError and ignored here. Valid categories are
     * written into the local database on the UI thread.
     */
    @Override
    public void onResponseArrived(final IAABusinessCategoryResponseData result) {

        if (responseArrivedWithError(result)) {
            return;
        }

        runOnUiThread(new Runnable() {
            public void run() {
                dbManager.populateBuissnessCategory(result.getResult());
            }
        });
    }

    @Override
    public void onResponseArrived(final IAAItineraryResponseData result) {

        // Background refresh path. It only extracts the actual flight id and requests the flight.
        // Nothing is navigated to, and the flag stays set for the flight handler. Without an
        // itinerary no flight is requested, so the refresh ends here and the flag is cleared.
        if (fromFlightDataRefresh) {
            if (result != null) {

                final IAAItineraryData itinerary = result.getResult();
                if (itinerary != null) {

                    final int serviceActualFlightId = itinerary.getActualFlightId();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateFlightDataFromService(serviceActualFlightId);
                        }
                    });
                    return;
                }
            }
            fromFlightDataRefresh = false;
            return;
        }

        // User-driven path. No response at all falls back to the offline screen chosen from local
        // data.
        if (result == null) {
            openAppInOffline();
            return;
        }

        IAAItineraryData itinerary = result.getResult();
        // An empty itinerary with an error code means offline mode. With code 0 the selected
        // itinerary is removed on the server, and the user goes to the flight list if other
        // itineraries remain, or to the home screen if none do.
        if (itinerary == null) {

            if (result.getErrorCode() != 0) {
                openAppInOffline();
            } else {
                removeCurrentItinerary();

                Intent intent;
                if (dbManager.itinerariesExist()) {
                    intent = new Intent(getApplicationContext(), IAAMyFlightsActivity.class);
                    intent.putExtra("offline", false);
                    intent.putExtra("show_confirmation", false);
                } else {
                    intent = new Intent(getApplicationContext(), IAAHomeActivity.class);
                }
                startAnimatedActivity(intent);
            }

            return;
        }

        IAAItineraryData selectedItinerary = IAAApplication.selectedItinerary;

        if (selectedItinerary != null) {

            // A selected itinerary that the local database reports as expired is removed instead
            // of opened. The remove response then navigates.
            if (dbManager.itineraryIsExpired(selectedItinerary.getItineraryId())) {
                removeCurrentItinerary();
                return;
            }
        }

        int actualFlightId = itinerary.getActualFlightId();

        // Otherwise the flight actions screen opens for the itinerary's actual flight.
        Intent intent = new Intent(getApplicationContext(), IAAFlightActionsActivity.class);
        intent.putExtra("flight_id", actualFlightId);
        startAnimatedActivity(intent);
    }

    @Override
    public void onResponseArrived(final IAAFlightResponseData result) {

        // Only responses from the background refresh are used. The flag is cleared first so later
        // flight responses are not stored by accident. Failed responses are dropped without a
        // dialog.
        if (fromFlightDataRefresh) {
            fromFlightDataRefresh = false;

            if (result != null) {

                if (result.getErrorCode() == 0) {

                    final IAAFlightData flight = result.getResult();
                    dbManager.updateFlight(flight);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshCurrentScreen();
                        }
                    });
                }
            }
        }
    }

    /**
     * Removal is confirmed only with code 0. The local copy is then deleted and, unless
     * registerAgain sent the removal, the user moves to the flight list or, with no itineraries
     * left, to home. This activity finishes.
     */
    @Override
    public void onResponseArrived(final IAARemoveItineraryResponseData result) {

        if (result == null) {
            return;
        }

        if (result.getErrorCode() != 0) {
            return;
        }

        int itineraryId = result.getResult();

        dbManager.removeItinerary(itineraryId);

        // A removal sent by registerAgain only deletes its row; profile selection is opened there.
        if (registeringAgain) {
            return;
        }

        Intent intent;
        if (dbManager.itinerariesExist()) {
            intent = new Intent(getApplicationContext(), IAAMyFlightsActivity.class);
            intent.putExtra("offline", false);
            intent.putExtra("show_confirmation", false);
        } else {
            intent = new Intent(getApplicationContext(), IAAHomeActivity.class);
        }
        startAnimatedActivity(intent);
        finish();
    }

    /**
     * Not cancelable, so the back key never closes the popup. The key listener only steps back
     * through the page history. Any failure while building returns null, and showGeneralInfoPopup
     * then stops.
     */
    public Dialog geGeneralInfoDialog() {

        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.activity_general_info_popup, null);

            final Dialog dialog = new Dialog(this, R.style.ProgressDialog);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Returning false when there is no history leaves the key to the dialog, which
                    // ignores it because it is not cancelable.
                    if (keyCode == KeyEvent.KEYCODE_BACK && generalInfoWebView.canGoBack()) {
                        generalInfoWebView.goBack();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            return dialog;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The push_token_sent flag is committed only after the server accepted the token. Failures
     * show an error instead.
     */
    @Override
    public void onResponseArrived(IAAUpdatePushTokenData result) {

        if (responseArrivedWithError(result)) {
            return;
        }

        runOnUiThread(new Runnable() {
            public void run() {

                stopProgressDialog();

                IAAApplication.editor.putBoolean("push_token_sent", true);
                IAAApplication.editor.commit();
            }
        });
    }

    /**
     * Treats a missing response as code -1. Returns true when the caller must stop, and shows the
     * error dialog on the UI thread with the server's code and description, an absent description
     * becoming empty.
     */
    public boolean responseArrivedWithError(final IAAResponseData result) {

        if (result == null || result.getErrorCode() != 0) {

            runOnUiThread(new Runnable() {
                public void run() {

                    stopProgressDialog();

                    int errorCode = -1;
                    String errorDescription = "";
                    if (result != null) {
                        errorCode = result.getErrorCode();
                        String description = result.getErrorDescription();
                        if (description != null) {
                            errorDescription = description;
                        }
                    }
                    showError(errorCode, errorDescription);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the address into the popup's WebView. The dialog is not shown here:
     * MyWebViewClient.onPageFinished calls showWebView, so the popup appears only once the page
     * has loaded. An empty or null address does nothing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showGeneralInfoPopup(String url) {

        if (url == null || url.isEmpty()) {
            return;
        }

        generalInfoDialog = geGeneralInfoDialog();

        if (generalInfoDialog == null) {
            return;
        }

        RelativeLayout closeImageView = generalInfoDialog.findViewById(R.id.closeIcon);
        generalInfoWebView = generalInfoDialog.findViewById(R.id.infoWebView);

        WebSettings settings = generalInfoWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // JavaScript and DOM storage are on for the page, while file-URL scripts are kept from
        // reading other files.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        generalInfoWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        generalInfoWebView.setWebViewClient(new MyWebViewClient());

        generalInfoWebView.loadUrl(url);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (generalInfoDialog != null) {
                    generalInfoDialog.dismiss();
                }
            }
        });
    }

    /**
     * Answers both general-info requests. Info id 24 (getInfoPopup) treats the description as the
     * page to show in the popup. Id 25 (getTermsOfUsePopup) treats it as the current terms
     * version. Other ids only close the progress dialog.
     */
    @Override
    public void onResponseArrived(final IAAGeneralInfoResponseData result) {

        if (responseArrivedWithError(result)) return;

        if (result.getResult() == null) {
            stopProgressDialog();
            return;
        }

        runOnUiThread(new Runnable() {
            public void run() {

                final IAAGeneralInfoData info = result.getResult();

                if (info != null) {

                    int infoId = info.getInfoId();

                    switch (infoId) {
                        case 24: {
                            String description = info.getDescription();
                            showGeneralInfoPopup(description);
                            break;
                        }
                        // The saved version defaults to empty and a null server version becomes
                        // empty. Example: nothing saved and server version "3" differ, so the
                        // popup appears. Accepting stores "3", and later checks then match.
                        case 25: {
                            String savedTermsVersion = IAAApplication.sPref.getString("terms_of_use_version", "");
                            String serviceTermsVersion = info.getDescription();

                            String temp = "";
                            if (serviceTermsVersion != null) {
                                temp = serviceTermsVersion;
                            }
                            serviceTermsVersion = temp;

                            if (!savedTermsVersion.equals(serviceTermsVersion)) {
                                showNewTermsOfUsPopup(serviceTermsVersion);
                            }
                            break;
                        }
                        default:

                            break;
                    }
                }

                stopProgressDialog();
            }
        });
    }

    /**
     * The response is handled by onResponseArrived(IAABusinessCategoryResponseData), which fills
     * the local database.
     */
    public void getBuissnessCategories() {

        IAAGetBusinessTypeRequest request = IAAApplication.networkManager.GetBusinessType(IAABusinessCategoryResponseData.class);
        request.setListener(this);
        IAAApplication.networkManager.sendAsync(request);
    }

    public void getInfoPopup() {

        IAAGetGeneralInfoRequest request = IAAApplication.networkManager.getGeneralInfo(Integer.toString(24), IAAGeneralInfoResponseData.class);
        request.setListener(this);
        IAAApplication.networkManager.sendAsync(request);
    }

    public void getTermsOfUsePopup() {

        IAAGetGeneralInfoRequest request = IAAApplication.networkManager.getGeneralInfo(Integer.toString(25), IAAGeneralInfoResponseData.class);
        request.setListener(this);
        IAAApplication.networkManager.sendAsync(request);
    }

    /**
     * The parameter holds the server's terms version and is the value saved on acceptance. The
     * accept button stays disabled until the checkbox is ticked. Declining closes this activity.
     * Tapping the underlined agreement text opens the full terms.
     */
    private void showNewTermsOfUsPopup(final String savedTermsVersion) {

        final Dialog dialog = getNewTermsOfUseDialog();

        Button dialogButton1 = dialog.findViewById(R.id.dialogButton1);
        final Button dialogButton2 = dialog.findViewById(R.id.dialogButton2);

        TextView serviceAgreementTextView = dialog.findViewById(R.id.serviceAgreementTextView);
        final CheckBox agreeCB = dialog.findViewById(R.id.agreeCB);

        // Enabled, clickable and the background change together, so the button both looks and acts
        // disabled until agreement.
        dialogButton2.setEnabled(false);
        dialogButton2.setClickable(false);
        dialogButton2.setBackgroundResource(R.drawable.buttons_general_btn_disable);

        agreeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    dialogButton2.setEnabled(true);
                    dialogButton2.setClickable(true);
                    dialogButton2.setBackgroundResource(R.drawable.buttons_popup_ok_btn_selector);

                } else {
                    dialogButton2.setEnabled(false);
                    dialogButton2.setClickable(false);
                    dialogButton2.setBackgroundResource(R.drawable.buttons_general_btn_disable);
                }
            }
        });

        // Underlines the whole agreement text, the full length of the string, to mark it as
        // tappable.
        SpannableString content = new SpannableString(serviceAgreementTextView.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        serviceAgreementTextView.setText(content);

        // Declining dismisses the popup and finishes the activity. The version is not saved, so
        // the popup returns on the next check.
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // apply writes the preference asynchronously. The in-memory value is updated at once, so a
        // later check in this process already sees the new version.
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAAApplication.editor.putString("terms_of_use_version", savedTermsVersion);
                IAAApplication.editor.apply();
                dialog.dismiss();
            }
        });

        serviceAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsOfUse();
            }
        });

        dialog.show();
    }

    /**
     * Unlike the general-info dialog, this one stays cancelable with its default settings. Any
     * failure while building returns null.
     */
    public Dialog getNewTermsOfUseDialog() {

        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.activity_new_terms_of_use_popup, null);

            final Dialog dialog = new Dialog(this, R.style.ProgressDialog);
            dialog.setContentView(layout);
            return dialog;
        } catch (Exception ex) {
            return null;
        }
    }

    public void showTermsOfUse() {

        Intent intent = new Intent(this, IAATermsOfUseActivity.class);
        intent.putExtra("language", selectedLanguageId);

        startAnimatedActivity(intent);
    }

    /**
     * Any progress dialog already showing is dismissed first, so at most one is tracked. A
     * finishing activity shows none.
     */
    public void startProgressDialog() {
        if (!isFinishing()) {
            if(progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            progressBar = IAAProgressDialog.show(currentContext,
                    null, null, true, false);
            progressBar.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Dismissing after the window has been detached can throw IllegalArgumentException, which is
     * ignored. The reference is cleared only while the activity is not finishing.
     */
    public void stopProgressDialog() {
        try {
            if (!isFinishing()) {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                progressBar = null;
            }
        } catch (IllegalArgumentException iae) {

        }
    }

    /**
     * Picks the fallback screen from local state only: the offline flight list when itineraries
     * are stored, home when a profile exists, otherwise the profile screen.
     */
    private void openAppInOffline() {

        Intent intent = null;

        if (dbManager.itinerariesExist()) {
            intent = new Intent(getApplicationContext(), IAAMyFlightsActivity.class);
            intent.putExtra("offline", true);
            intent.putExtra("show_confirmation", false);
        } else if (IAAApplication.sPref.getBoolean("profile_selected", false)) {
            intent = new Intent(getApplicationContext(), IAAHomeActivity.class);
            intent.putExtra("starting_screen", false);

        } else {
            intent = new Intent(getApplicationContext(), IAAProfileActivity.class);
        }

        startAnimatedActivity(intent);
    }

    /**
     * Sends the removal request for the selected itinerary. The local delete and navigation happen
     * in the remove response. Nothing happens without a selection.
     */
    private void removeCurrentItinerary() {

        if (IAAApplication.selectedItinerary != null) {
            removeItinerary(IAAApplication.selectedItinerary.getItineraryId());
        }
    }

    private void removeItinerary(int itineraryId) {
        IAARemoveItineraryRequest removeItineraryRequest = IAAApplication.networkManager.removeItinerary(itineraryId, IAARemoveItineraryResponseData.class);
        removeItineraryRequest.setListener(this);
        IAAApplication.networkManager.sendAsync(removeItineraryRequest);
    }

    /**
     * Sends one removal request per stored itinerary. Each confirmed response deletes its row and
     * navigates.
     */
    public void removeAllItineraries() {

        for (IAAItineraryData itinerary : dbManager.getAllItineraries()) {
            removeItinerary(itinerary.getItineraryId());
        }
    }

    /**
     * Requests the selected itinerary only when stored itineraries and a selection both exist. The
     * answer goes to onResponseArrived(IAAItineraryResponseData).
     */
    private void refreshItinerary() {

        if (dbManager.itinerariesExist()) {
            if (IAAApplication.selectedItinerary != null) {
                //actualizam itineraries daca exista
                IAAGetItineraryRequest request = IAAApplication.networkManager.getItineraryRequest(IAAApplication.selectedItinerary.getItineraryId(), IAAItineraryResponseData.class);
                request.setListener(this);
                IAAApplication.networkManager.sendAsync(request);
            }
        }
    }

    /**
     * Skipped while the screen is hidden or the menu is open. With a stored, selected itinerary it
     * starts the two-step server refresh. Otherwise it only redraws the screen from local data.
     */
    public void refreshFlightData() {

        if (isInFront() && !menuSlider.isExpand()) {
            if (dbManager.itinerariesExist() && IAAApplication.selectedItinerary != null) {
                //actualizam itineraries daca exista

                fromFlightDataRefresh = true;
                refreshItinerary();
            } else {
                refreshCurrentScreen();
            }
        }
    }

    /**
     * Clears the server itineraries, the profile flag and the mobile token. The token is cleared
     * both in preferences and in the network manager. The user is then sent to profile creation.
     * commit writes the preferences synchronously before the navigation.
     */
    private void registerAgain() {
        registeringAgain = true;
        removeAllItineraries();

        IAAApplication.editor.putBoolean("profile_selected", false);
        IAAApplication.editor.putString("mobile_token", "");
        IAAApplication.editor.commit();
        IAAApplication.networkManager.setMobileToken("");

        startAnimatedActivity(new Intent(getApplicationContext(), IAAProfileActivity.class));
        finish();
    }

    /**
     * Tries the store app's market link first and falls back to the web store page when no app
     * handles it.
     */
    private void updateVersion() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Runs the recovery step behind an error code after its dialog closes. Codes 1 to 10 and 14 to
     * 16 re-register. Codes 20, 21, 32 to 34, 37 and 40 remove the current itinerary. Codes 26 to
     * 31 refresh the summary, 35 and 36 refresh the itinerary, 39 opens the store and 42 refreshes
     * the flight list. Every other code does nothing.
     */
    private void performErrorActivity(int errorType) {

        switch (errorType) {
            case -1:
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
            case 20:
                removeCurrentItinerary();
                break;
            case 21:
                removeCurrentItinerary();
                break;
            case 26:
                refreshSummaryScreen();
                break;
            case 27:
                refreshSummaryScreen();
                break;
            case 28:
                refreshSummaryScreen();
                break;
            case 29:
                refreshSummaryScreen();
                break;
            case 30:
                refreshSummaryScreen();
                break;
            case 31:
                refreshSummaryScreen();
                break;
            case 32:
                removeCurrentItinerary();
                break;
            case 33:
                removeCurrentItinerary();
                break;
            case 34:
                removeCurrentItinerary();
                break;
            case 35:
                refreshItinerary();
                break;
            case 36:
                refreshItinerary();
                break;
            case 37:
                removeCurrentItinerary();
                break;
            case 39:
                updateVersion();
                break;
            case 40:
                removeCurrentItinerary();
                break;
            case 42:
                refreshFlightList();
                break;
            default:

                break;
        }
    }

    /**
     * WebView client for the general-info popup. It reveals the dialog once a page finishes and
     * sends links with other schemes to other apps.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This is the only place the general-info dialog is shown.
            showWebView(true);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // http and https links stay inside the WebView, because returning false lets it load
            // them. Any other scheme, such as tel: or mailto:, is handed to the system as an
            // ACTION_VIEW intent; a link that no app handles is ignored.
            if (URLUtil.isNetworkUrl(url)) {
                return false;

            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            showWebView(false);
        }
    }

    /**
     * Only true has an effect: it shows the current general-info dialog if one exists. false never
     * hides it.
     */
    public void showWebView(boolean show) {

        if(show) {
            if (generalInfoDialog != null) {
                generalInfoDialog.show();
            }
        }
    }
}
