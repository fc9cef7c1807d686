/*
 * Lets the user pick a date and returns it to the calling activity as a "dd.MM.yyyy" string in the
 * "flight_date" extra with RESULT_OK. When check_date is on, a date before today is refused with a
 * single-button alert built by getAlertDialog, and the picker stays open. Cancel and back both
 * return RESULT_CANCELED, and every exit goes through closeActivity so the slide-out animation
 * runs.
 */
package com.solralin.mobile.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solralin.mobile.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IAADatePickerActivity
extends IAAGeneralActivity
{

	/**
	 * Starts as true, so past dates are refused when the activity is launched without extras; if
	 * extras exist but lack "check_date", getBoolean gives false and any date is accepted.
	 */
	private boolean checkDate = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_picker);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			checkDate = extras.getBoolean("check_date");
		}

		final DatePicker myDatePicker = (DatePicker) findViewById(R.id.myDatePicker);

		Button addButton = (Button) findViewById(R.id.addButton);
		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// DatePicker months are zero-based, so March arrives as 2, becomes 3 and is padded
				// to "03".
				int month = myDatePicker.getMonth() + 1;
				String monthStr = month < 10 ? "0" + Integer.toString(month) : Integer.toString(month);

				int day = myDatePicker.getDayOfMonth();
				String dayStr = day < 10 ? "0" + Integer.toString(day) : Integer.toString(day);

				String date = dayStr + "." + monthStr + "." + Integer.toString(myDatePicker.getYear());

				// Both the picked date and today go through the same day-only format, so time of
				// day is dropped: today parses to midnight, is not before itself, and is accepted.
				DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				String now = sdf.format(new Date());

				Date dateObj = null, nowObj = null;
				try {
					dateObj = sdf.parse(date);
					date = new SimpleDateFormat("dd.MM.yyyy").format(dateObj);
				}
				catch (ParseException e) {
				}
				// If either parse fails, its Date stays null, the past-date check is skipped and
				// the date is returned as is.
				try {
					nowObj = sdf.parse(now);
				}
				catch (ParseException e) {
				}

				// Reject dates in the past when checking is enabled
				if (checkDate &&
					dateObj != null &&
					nowObj != null &&
					dateObj.before(nowObj)) {
					final Dialog dialog = getAlertDialog(getResources().getString(R.string.past_date_message), true);

					// The dialog was built with singleButton true, so its button is dialogButton3;
					// dismissing closes only the alert.
					Button ok = (Button) dialog.findViewById(R.id.dialogButton3);
					ok.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});

					dialog.show();
					// Returning here leaves no result set and keeps the picker on screen for
					// another choice.
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("flight_date", date);

				setResult(RESULT_OK, intent);
				closeActivity();
			}
		});

		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				closeActivity();
			}
		});
	}

	private void closeActivity()
	{
		// overridePendingTransition is called right after finish so the slide-down animation
		// applies to this exit.
		finish();
		overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_down);
	}

	@Override
	public void onBackPressed()
	{
		setResult(RESULT_CANCELED);
		closeActivity();
	}

	/**
	 * Builds a dialog from the shared alert layout; singleButton shows the single-button row,
	 * otherwise the multi-button row.
	 */
	public Dialog getAlertDialog(String message, boolean singleButton)
	{
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent; the view gets its parent only through setContentView on the
		// dialog below.
		View dialogView = inflater.inflate(R.layout.activity_alert_dialog, null);

		TextView dialogMessageTextView = (TextView) dialogView.findViewById(R.id.dialogMessageTextView);
		if (singleButton)
		{
			dialogView.findViewById(R.id.singleButtonLayout).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.multiButtonLayout).setVisibility(View.GONE);
		}
		else
		{
			dialogView.findViewById(R.id.singleButtonLayout).setVisibility(View.GONE);
			dialogView.findViewById(R.id.multiButtonLayout).setVisibility(View.VISIBLE);
		}

		dialogMessageTextView.setText(message);

		// The caller must still call show(), as the past-date branch above does.
		final Dialog dialog = new Dialog(this, R.style.ProgressDialog);
		dialog.setContentView(dialogView);

		return dialog;
	}
}
