/*
 * Shows a two-button confirmation that returns RESULT_CANCELED from the first button and RESULT_OK
 * from the second to the activity that started it. When its window first gains focus, the main
 * layout dips 50 pixels and slides back. Closing slides it down again before finishing with a
 * slide-out-up transition. The back key is ignored, so it cannot dismiss the screen.
 */
package com.solralin.mobile.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solralin.mobile.R;

public class IAAConfirmBackFlightActivity extends IAAGeneralActivity {
	private boolean moveLayoutDown = true;
	
	/**
	 * Each button calls setResult before this, so the result is already in place when finish runs
	 * at the end of the 400 ms slide.
	 */
	private void closeActivity() {	
		final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		
		// Animates the y coordinate from the layout's top to 50 pixels below it.
		ObjectAnimator slideDown = ObjectAnimator.ofFloat(mainLayout, "y", mainLayout.getTop(), mainLayout.getTop() + 50);	
		slideDown.setDuration(400);
		slideDown.start();
		
		slideDown.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
				overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_up);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_back_flight);

		
		Button dialogButton1 = (Button) findViewById(R.id.dialogButton1);
		dialogButton1.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				closeActivity();
			}			
		});
		
		Button dialogButton2 = (Button) findViewById(R.id.dialogButton2);
		dialogButton2.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				closeActivity();
			}	
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// moveLayoutDown makes the bounce run only on the first focus gain, and later focus
		// changes leave the layout alone. Positions are read here rather than in onCreate because
		// getTop only holds real values once the views are laid out.
		if (moveLayoutDown) {
			moveLayoutDown = false;
			final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			
			ObjectAnimator slideDown = ObjectAnimator.ofFloat(mainLayout, "y", mainLayout.getTop(), mainLayout.getTop() + 50);	
			slideDown.setDuration(400);
			
			ObjectAnimator slideUp = ObjectAnimator.ofFloat(mainLayout, "y", mainLayout.getTop() + 50, mainLayout.getTop());	
			slideUp.setDuration(400);
			
			AnimatorSet set = new AnimatorSet();
			// slideDown plays first and slideUp starts when it ends, so the dip and return take
			// 800 ms in total.
			set.play(slideUp).after(slideDown);
			set.start();
		}
	}
	
	/**
	 * The empty body stops a back press from finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK is consumed here before default back handling, and every other key goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
