/*
 * Lets the user pick a time and returns it in the "flight_time" extra with RESULT_OK. Cancel and
 * back both return RESULT_CANCELED. Every exit goes through closeActivity, which finishes with a
 * slide-out-down animation.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TimePicker;

import com.solralin.mobile.R;

/**
 * Lets the user pick a time and returns it as "flight_time"
 */
public class IAATimePickerActivity extends IAAGeneralActivity {

    private void closeActivity()
    {
        finish();
        // Called after finish so that this exit transition replaces the default one.
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_down);
    }
    @Override
    public void onBackPressed()
    {
        // Back is treated like the cancel button, so the caller gets RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_picker);

        final TimePicker myTimePicker = (TimePicker) findViewById(R.id.myTimePicker);

        Button button = (Button) findViewById(R.id.addButton);
        button.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("all")
            @Override
            public void onClick(View v) {
                // The picker reports the hour as 0–23 whether or not it shows 24-hour format.
                int iHour = myTimePicker.getCurrentHour();

                int iMinute = myTimePicker.getCurrentMinute();

                String strTime;
                // Only the minute is zero-padded: 7:05 gives "7:05", 0:30 gives "0:30" and 14:45
                // gives "14:45".
                if (iMinute < 10) {
                    strTime = iHour + ":0" + iMinute;
                } else {
                    strTime = iHour + ":" + iMinute;
                }

                Intent intent = new Intent();
                intent.putExtra("flight_time", strTime);
                setResult(RESULT_OK, intent);
                closeActivity();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancelButton);

        cancelButton.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("all")
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);

                closeActivity();
            }
        });

    }
}
