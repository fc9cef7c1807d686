/*
 * Shows a pushed or snoozed message in a panel that slides up from the bottom of the screen, and
 * offers actions that depend on the message type. onCreate reads four intent extras, parks the
 * panel below the screen and wires the buttons. The first window focus slides the panel up and
 * records the heights that expend and collapse later use to animate the panel when the text is
 * tapped. A task can be completed through an asynchronous request with a progress dialog, and each
 * of its three listener callbacks ends in stopProgressDialog, which closes the activity.
 */
package com.solralin.mobile.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAAAlarmReceiver;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.common.IAAProgressDialog;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAAUpdateTaskResponseData;
import com.solralin.mobile.network.requests.IAAUpdateTaskRequest;

import java.util.Calendar;

public class IAANotificationActivity extends IAAGeneralActivity implements
		IAAUpdateTaskRequest.IAAUpdateTaskRequestListener {

	private RelativeLayout notificationLayout;
	private TextView notificationTextView;
	/**
	 * Tracks whether the message text is currently shown in full. The click listener flips it only
	 * after choosing the direction, so it always describes the state the last tap asked for.
	 */
	private boolean expended = false;
	/**
	 * True until the first window focus. It makes the slide-up and the height measurement happen
	 * only once, not on every later focus change.
	 */
	private boolean onOpen = true;
	/**
	 * Height of the text view as measured on first focus. expend uses it as the height of a single
	 * line.
	 */
	private int notificationTextViewHeight;
	/**
	 * Panel height measured on first focus. It is the start height for expanding and the end
	 * height for collapsing.
	 */
	private int originalHeight;
	private int taskId;
	private int flightId;
	private String message;
	private String type;
	private IAAProgressDialog progressBar;
	private IAADBManager dbManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_notification);

		this.dbManager = new IAADBManager(this);

		// Get message data from intent
		Bundle messageBundle = getIntent().getExtras();
		// With no extras there is nothing to show, so the activity closes before touching any
		// view.
		if (messageBundle == null) {
			this.finish();
			return;
		} else {
			this.taskId = messageBundle.getInt("com.solralin.mobile.c");
			this.flightId = messageBundle
					.getInt("com.solralin.mobile.d");
			this.message = messageBundle
					.getString("com.solralin.mobile.b");
			this.type = messageBundle
					.getString("com.solralin.mobile.a");

			// Only type "3" may arrive without a flight. For any other type, a flightId of 0,
			// which getInt also returns when the extra is missing, closes the activity.
			if (!this.type.equals("3") && this.flightId == 0) {
				this.finish();
				return;
			}
		}

		// Load views from XML
		this.notificationTextView = (TextView) this
				.findViewById(R.id.notificationTextView);
		this.notificationLayout = (RelativeLayout) this
				.findViewById(R.id.notificationLayout);
		RelativeLayout completeTaskLayout = (RelativeLayout) this
				.findViewById(R.id.completeTaskLayout);
		RelativeLayout snoozeEditLayout = (RelativeLayout) this
				.findViewById(R.id.snoozeEditNotificationLayout);
		this.notificationTextView.setText(this.message);
		this.notificationTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Show message or hide message
				if (IAANotificationActivity.this.expended) {
					expendTaskTextView(false);
				} else {
					expendTaskTextView(true);
				}
				IAANotificationActivity.this.expended = !IAANotificationActivity.this.expended;
			}
		});

		// Load images from XML
		ImageView snoozeEditIcon = (ImageView) this
				.findViewById(R.id.snoozeEditNotificationIcon);

		// Add listener to close image view
		Button closeNotificationButton = (Button) findViewById(R.id.closeNotificationButton);
		closeNotificationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		// Check type of message
		if (this.type.equals("1")) {
			// Task reminder, ask if to complete task
			Button completeTaskButton = (Button) this
					.findViewById(R.id.completeTaskButton);
			Button snoozeEditButton = (Button) this
					.findViewById(R.id.snoozeEditNotificationButton);

			// Enable completeTaskLayout
			completeTaskLayout.setVisibility(View.VISIBLE);

			// Add listener to buttons
			completeTaskButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					completeTask();
				}
			});

			snoozeEditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startSnooze();
				}
			});

			snoozeEditIcon.setImageResource(R.drawable.icons_tasks_bell);
		} else if (this.type.equals("2")) {
			// Disable completeTaskLayout
			completeTaskLayout.setVisibility(View.GONE);

			// Show go to app button
			Button snoozeEditButton = (Button) this
					.findViewById(R.id.snoozeEditNotificationButton);
			snoozeEditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSummaryActivity();
				}
			});

			snoozeEditButton.setContentDescription(getString(R.string.app_name));
			snoozeEditIcon.setImageResource(R.drawable.icons_go_to_app_reminder);
		} else {
			// Disable completeTaskLayout
			completeTaskLayout.setVisibility(View.GONE);

			if (applicationIsOpen()) {
				snoozeEditLayout.setVisibility(View.GONE);
			} else {
				snoozeEditLayout.setVisibility(View.VISIBLE);

				// Show go to app button
				Button snoozeEditButton = (Button) this
						.findViewById(R.id.snoozeEditNotificationButton);
				snoozeEditButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openSummaryActivity();
					}
				});

				snoozeEditIcon
						.setImageResource(R.drawable.icons_go_to_app_reminder);
				snoozeEditButton.setContentDescription(getString(R.string.app_name));
			}
		}

		// Set notification layout below the screen
		moveNotificationLayoutDown();

		// Note in the preferences that the app was not closed
		IAAApplication.editor.putBoolean("close_app", false);
		IAAApplication.editor.commit();

		runnigInProdEnv();
	}

	/**
	 * Called on success of the complete-task request. It records in preferences that a task was
	 * completed from a notification, then marks the task done for this flight in the local
	 * database on the UI thread, and stopProgressDialog closes the activity.
	 */
	@Override
	public void onResponseArrived(IAAUpdateTaskResponseData response) {
		IAAApplication.editor.putBoolean("from_notification", true);
		IAAApplication.editor.commit();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Update database
				dbManager.completeTaskInFlight(taskId, flightId);
				stopProgressDialog();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Focus is gained after layout, so the measured heights read here are real values rather
		// than 0. They are taken before any tap can expand the text.
		if (this.onOpen) {
			this.onOpen = false;
			moveNotificationLayoutUp();

			this.notificationTextViewHeight = this.notificationTextView
					.getMeasuredHeight();
			this.originalHeight = this.notificationLayout.getMeasuredHeight();
		}
	}

	/**
	 * Returns true if the application is open
	 */
	private boolean applicationIsOpen() {
		return IAAApplication.isActivityVisible();
	}

	/**
	 * Returns if running production environment or not
	 */
	private boolean runnigInProdEnv() {
		return true;
	}

	/** 
	 * Finishes current activity
	 */
	private void closeActivity() {
		this.finish();
		this.overridePendingTransition(R.anim.slide_nothing,
				R.anim.slide_nothing);
	}

	/**
	 * Finishes current activity and opens the flight actions or home screen
	 */
	public void openSummaryActivity() {
		// The activity finishes before the next screen starts, so back from that screen does not
		// return to the notification.
		this.finish();
		Intent moreActivity;
		// Goes to flight actions only if the flight id is nonzero, itineraries exist and this
		// flight is stored. Every other case falls back to the home screen.
		if (flightId != 0) {
			if (this.dbManager.itinerariesExist()) {
				if (this.dbManager.flightAlreadyExists(flightId)) {
					moreActivity = new Intent(getApplicationContext(),
							IAAFlightActionsActivity.class);
					moreActivity.putExtra(
							"flight_id", flightId);
					// The dashboard reads its itinerary from the selection, as after a tap in my flights.
					for (IAAItineraryData itinerary : this.dbManager.getAllItineraries())
						if (itinerary.getDepartureFlightId() == flightId || itinerary.getArrivalFlightId() == flightId)
							IAAApplication.selectedItinerary = itinerary;
				} else {
					moreActivity = new Intent(getApplicationContext(),
							IAAHomeActivity.class);
				}
			} else {
				moreActivity = new Intent(getApplicationContext(),
						IAAHomeActivity.class);
			}
		} else {
			moreActivity = new Intent(getApplicationContext(),
					IAAHomeActivity.class);
		}

		startActivity(moreActivity);
	}

	/**
	 * Schedules the notification again in 5 minutes and closes current activity
	 */
	public void startSnooze() {
		// Store snooze message data in preferences
		IAAApplication.editor.putString("com.solralin.mobile.b",
				this.message);
		IAAApplication.editor.putString(
				"com.solralin.mobile.a", this.type);
		IAAApplication.editor.putInt("com.solralin.mobile.c",
				this.taskId);
		IAAApplication.editor.putInt(
				"com.solralin.mobile.d", this.flightId);
		IAAApplication.editor.commit();

		// Schedule notification (5 minutes from now)
		Intent intentAlarm = new Intent(this, IAAAlarmReceiver.class);
		// A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
		// and AlarmManager replaces an alarm set with a matching PendingIntent. Snoozing again
		// therefore moves the single pending alarm rather than adding a second one.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 192837,
				intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar scheduledCalendar = Calendar.getInstance();
		scheduledCalendar.add(Calendar.MINUTE, 5);

		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device. For example, a snooze at 10:00
		// fires at 10:05.
		alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledCalendar.getTimeInMillis(),
				pIntent);

		// Close activity
		this.closeActivity();
	}

	/**
	 * Completes task
	 */
	public void completeTask() {
		// Create update task request object
		IAAUpdateTaskRequest completeTaskRequest = IAAApplication.networkManager
				.setTaskComplited(this.taskId, IAAUpdateTaskResponseData.class);
		// This activity receives the reply through onResponseArrived, onNetworkError or
		// onRequestFailed.
		completeTaskRequest.setListener(this);

		// Start loadingDialog
		startProgressDialog();

		// Send complete task request
		IAAApplication.networkManager.sendAsync(completeTaskRequest);
	}

	/**
	 * Shows or hides message
	 * 
	 * @param shouldExpend
	 */
	public void expendTaskTextView(boolean shouldExpend) {

		if (this.notificationTextView != null) {
			if (shouldExpend) {
				// The text must become multi-line before expanding. The post defers expend until
				// the view has laid out again, so getLineCount reflects the full text.
				this.notificationTextView.setEllipsize(null);
				this.notificationTextView.setSingleLine(false);
				this.notificationTextView.post(new Runnable() {
					@Override
					public void run() {
						expend();
					}
				});
			} else {
				// Collapsing starts before the text is set back to one line ending in an ellipsis.
				collapse();
				this.notificationTextView.setEllipsize(TextUtils.TruncateAt.END);
				this.notificationTextView.setSingleLine(true);
			}
		}

	}

	/**
	 * Animator to show the message
	 */
	public void expend() {
		int lines = this.notificationTextView.getLineCount();
		int notificationTextViewLineHeight = this.notificationTextViewHeight;
		// Each line beyond the first adds one single-line height. For example, an original height
		// of 200, a line height of 40 and 4 lines give 200 + 3 × 40 = 320 px.
		int expandedHeight = this.originalHeight
				+ ((lines * notificationTextViewLineHeight) - notificationTextViewLineHeight);

		ValueAnimator textViewAnim = ValueAnimator.ofInt(
				this.originalHeight, expandedHeight);
		textViewAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int val = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = IAANotificationActivity.this.notificationLayout
						.getLayoutParams();
				// Each animation frame writes the new height into the layout params.
				// setLayoutParams is needed so the panel is laid out again at that height.
				layoutParams.height = val;
				IAANotificationActivity.this.notificationLayout
						.setLayoutParams(layoutParams);
			}
		});
		textViewAnim.setDuration(400);
		textViewAnim.start();
	}

	/**
	 * Animator to hide the message
	 */
	public void collapse() {
		// Starts from the panel's current measured height, so a collapse that begins mid-expansion
		// shrinks smoothly from wherever it is back to originalHeight.
		ValueAnimator textViewAnim = ValueAnimator.ofInt(
				this.notificationLayout.getMeasuredHeight(),
				this.originalHeight);
		textViewAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int val = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = IAANotificationActivity.this.notificationLayout
						.getLayoutParams();
				layoutParams.height = val;
				IAANotificationActivity.this.notificationLayout
						.setLayoutParams(layoutParams);
			}
		});
		textViewAnim.setDuration(400);
		textViewAnim.start();
	}

	/**
	 * Animator to position notification layout below the screen
	 */
	private void moveNotificationLayoutDown() {
		float screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
				notificationLayout, "y", screenHeight);
		// A zero duration makes this an immediate placement of the panel's top edge at the screen
		// height, just out of view.
		objectAnimator.setDuration(0);
		objectAnimator.start();
	}

	/**
	 * Animator to raise notification layout into view from below the screen
	 */
	private void moveNotificationLayoutUp() {
		float screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		float windowHeight = this.notificationLayout.getHeight();
		float checkinDelta = getResources().getDimension(
				R.dimen.checkin_panel_delta);
		// Slides the panel from the screen bottom until its full height is visible, then shifts it
		// by checkin_panel_delta. For example, a screen of 1920, a panel of 400 and a delta of 20
		// give 1920 → 1520, then 1520 → 1540.
		ObjectAnimator setScreenAnimation = ObjectAnimator.ofFloat(
				notificationLayout, "y", screenHeight, screenHeight
						- windowHeight);
		setScreenAnimation.setDuration(500);

		ObjectAnimator setDeltaAnimation = ObjectAnimator.ofFloat(
				notificationLayout, "y", screenHeight - windowHeight,
				screenHeight - windowHeight + checkinDelta);
		setDeltaAnimation.setDuration(300);

		AnimatorSet animatorSet = new AnimatorSet();
		// The delta animation waits for the slide to finish, so the panel ends at the offset
		// position.
		animatorSet.play(setDeltaAnimation).after(setScreenAnimation);
		animatorSet.start();
	}

	/**
	 * Shows progress dialog to the user for the length of a task
	 */
	public void startProgressDialog() {
		// Any dialog already showing is dismissed before a new one replaces the field, so it is
		// not left on screen without a reference.
		if ((this.progressBar != null) && this.progressBar.isShowing()) {
			this.progressBar.dismiss();
		}
		this.progressBar = IAAProgressDialog.show(this, null, null, true, false);
		this.progressBar.setCanceledOnTouchOutside(false);
	}

	/**
	 * Dismisses progress dialog and closes current activity
	 */
	public void stopProgressDialog() {
		try {
			// Dismissing is skipped while the activity is finishing; the dialog stays in the field
			// and is handled by the branch below. An IllegalArgumentException from dismiss is
			// ignored.
			if (!this.isFinishing()) {
				if ((this.progressBar != null) && this.progressBar.isShowing()) {
					this.progressBar.dismiss();
				}
				this.progressBar = null;
			}
		} catch (IllegalArgumentException e) {

		}

		// With no dialog left, the activity closes at once. Otherwise it closes from the dismiss
		// listener, or directly if dismiss throws.
		if ((this.progressBar == null) || !this.progressBar.isShowing()) {
			closeActivity();
		} else {
			this.progressBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					closeActivity();
				}
			});
			try {
				this.progressBar.dismiss();
			} catch (IllegalArgumentException e) {
				closeActivity();
			}
		}
	}

	@Override
	public void onBackPressed() {
		this.closeActivity();
	}
	
	@Override
	public void onNetworkError() {
		this.stopProgressDialog();
	}
	
	@Override
	public void onRequestFailed() {
		this.stopProgressDialog();
	}
}
