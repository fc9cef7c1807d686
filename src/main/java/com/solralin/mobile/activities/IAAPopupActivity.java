/*
 * Shows a popup dialog whose wording depends on an integer status passed in the launching intent,
 * and reports the user's choice to the caller through the activity result. onCreate reads the
 * extras, sets the button and title text for that status, and wires the two buttons. Every button
 * path sets a result and then calls closeActivity, which plays a short downward slide and finishes
 * only when that animation ends. The first window focus change plays a one-time bounce, guarded by
 * the moveLayoutDown flag. Status 8 instead shows a free-text message and, on OK, opens an
 * external URL in another app.
 */
package com.solralin.mobile.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;

public class IAAPopupActivity extends IAAGeneralActivity {

    /**
     * Read once from the "set_flight_status" extra; it picks the labels in onCreate and the OK
     * action in the click handler.
     */
    private int flightStatus;
    private String flightNumber;
    private String flightDestination;
    /**
     * Cleared on the first focus change so the entrance bounce runs only once per instance.
     */
    private boolean moveLayoutDown = true;
    /**
     * Set only for status 8, from the "external_url" extra; it stays null for every other status.
     */
    private String externalURL;

    /**
     * Slides the main layout 50 px below its layout top over 200 ms, then finishes with a
     * slide_nothing/slide_out_up transition. Callers set the result first, because finish runs
     * only from the listener once the animation ends.
     */
    private void closeActivity()
    {
     RelativeLayout relativeLayout = findViewById(R.id.mainLayout);

     // Animates the "y" property, the view's absolute setY position, from getTop() to getTop() +
     // 50.
     ObjectAnimator posDown = ObjectAnimator.ofFloat(relativeLayout, "y", relativeLayout.getTop(), relativeLayout.getTop() + 50);
        posDown.setDuration(200);

     posDown.start();

     posDown.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animation) {

         }

         @Override
         public void onAnimationEnd(Animator animation) {

        // Finishing here rather than right after start lets the slide complete before the window
        // leaves.
        finish();
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_up);

         }

         @Override
         public void onAnimationCancel(Animator animation) {

         }

         @Override
         public void onAnimationRepeat(Animator animation) {

         }
     });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // getInt returns 0 when the extra is absent, and 0 matches no case, so it reaches the
        // default branch.
        flightStatus = extras.getInt("set_flight_status");
        flightNumber = extras.getString("flight_number");
        flightDestination =extras.getString("destination");
        String message = extras.getString("message");

        setContentView(R.layout.activity_popup);

        Button okButton = findViewById(R.id.dialogButton2);
        Button cancelButton = findViewById(R.id.dialogButton1);

        TextView title = findViewById(R.id.popupTitleTextView);

        TextView flightNumberTextView = findViewById(R.id.dialogFlightNumberTextView);
        TextView flightDestinationTextView = findViewById(R.id.dialogFlightLocationTextView);
        TextView messageTextView = findViewById(R.id.dialogTextView);
        // Statuses 1, 2, 3 and 5 get the same set-flight labels, 4 and 6 the replace labels, and 7
        // the remove labels. Any other value starts closing at once while the rest of onCreate
        // still runs.
        switch (flightStatus)
        {
            case 1:{
                cancelButton.setText(getResources().getString(R.string.btn_cancel));
                okButton.setText(getResources().getString(R.string.flight_btn_ok));
                title.setText(getResources().getString(R.string.set_as_my_flight));
                break;
            }
            case 2:{
                cancelButton.setText(getResources().getString(R.string.btn_cancel));
                okButton.setText(getResources().getString(R.string.flight_btn_ok));
                title.setText(getResources().getString(R.string.set_as_my_flight));
                break;
            }
            case 3:{
                cancelButton.setText(getResources().getString(R.string.btn_cancel));
                okButton.setText(getResources().getString(R.string.flight_btn_ok));
                title.setText(getResources().getString(R.string.set_as_my_flight));
                break;
            }
            case 4:{
                cancelButton.setText(getResources().getString(R.string.btn_cancel));
                okButton.setText(getResources().getString(R.string.replace_btn));
                title.setText(getResources().getString(R.string.replace_my_flight));
                break;
            }
            case 5:{
                cancelButton.setText(getResources().getString(R.string.btn_cancel));
                okButton.setText(getResources().getString(R.string.flight_btn_ok));
                title.setText(getResources().getString(R.string.set_as_my_flight));
                break;
            }
            case 6:{
                cancelButton.setText(getResources().getString(R.string.btn_cancel));
                okButton.setText(getResources().getString(R.string.replace_btn));
                title.setText(getResources().getString(R.string.replace_my_flight));
                break;
            }
            case 7:{
                cancelButton.setText(getResources().getString(R.string.btn_cancel));
                okButton.setText(getResources().getString(R.string.remove_flight_button));
                title.setText(getResources().getString(R.string.remove_my_flight));
                break;
            }
            case 8:{
                // message popup that links to an external site
                cancelButton.setText(getResources().getString(R.string.btn_cancel));
                okButton.setText(getResources().getString(R.string.flight_btn_ok));
                // The flight fields and title are hidden but keep their space, since INVISIBLE
                // rather than GONE is used.
                flightNumberTextView.setVisibility(View.INVISIBLE);
                flightDestinationTextView.setVisibility(View.INVISIBLE);
                title.setVisibility(View.INVISIBLE);
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
                externalURL = extras.getString("external_url");
                break;
            }
            default:
                closeActivity();
        }

        // Runs for every status; for status 8 the texts go onto views already made invisible.
        flightNumberTextView.setText(flightNumber);
        flightDestinationTextView.setText(flightDestination);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 7 goes through removeFlight, which returns RESULT_OK just like the final
                // else branch.
                if (flightStatus == 7)
                {
                    removeFlight();
                }
                else if (flightStatus == 8)
                {
                    // runnigInProdEnv returns true, so the select-content event is logged on each
                    // status 8 OK tap, with the external_site string as the item id.
                    if (runnigInProdEnv()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID,getText(R.string.external_site).toString());
                        IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }



                    String url = externalURL;
                    Intent i = null;
                    try {
                        // ACTION_VIEW lets the system pick an app that handles the parsed URI; a
                        // failure to parse or launch is only printed.
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block reports RESULT_OK and closes whether or not the launch
                        // threw.
                        setResult(Activity.RESULT_OK, null);
                        closeActivity();
                    }
                }
                else
                {
                    setResult(Activity.RESULT_OK, null);
                    closeActivity();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel reports RESULT_CANCELED for every status.
                setResult(Activity.RESULT_CANCELED, null);
                closeActivity();
            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // hasFocus is not checked, so the first focus change of either kind triggers the bounce.
        if (moveLayoutDown)
        {
            moveLayoutDown = false;
            RelativeLayout relativeLayout = findViewById(R.id.mainLayout);

            // getTop() is read here, after layout has run, so the bounce starts and ends at the
            // laid-out position.
            ObjectAnimator posDown = ObjectAnimator.ofFloat(relativeLayout, "y", relativeLayout.getTop(), relativeLayout.getTop() + 50);
            posDown.setDuration(400);

            ObjectAnimator posUp = ObjectAnimator.ofFloat(relativeLayout, "y", relativeLayout.getTop() +50, relativeLayout.getTop());
            posUp.setDuration(300);

            AnimatorSet setAnimatorDownThenUP = new AnimatorSet();
            // posDown runs first, moving the layout 50 px down over 400 ms, then posUp returns it
            // to its top over 300 ms, giving a 700 ms bounce.
            setAnimatorDownThenUP.play(posUp).after(posDown);

            setAnimatorDownThenUP.start();
        }
    }

    /**
     * Public; it sets RESULT_OK and closes, the same outcome as a plain OK tap.
     */
    public void removeFlight()
    {
        setResult(Activity.RESULT_OK, null);
        closeActivity();
    }

    /**
     * Returns a constant true, so the analytics branch it guards in the OK handler is taken on
     * every call.
     */
    private boolean runnigInProdEnv() {
        return true;
    }
}
