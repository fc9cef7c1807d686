/*
 * Lets the user type a place name for a trip and passes it to a list of matching places. onCreate
 * reads the flight id, direction and menu flag, picks the background, and sets up the edit field.
 * The search button then starts the place list screen with the typed text and those values.
 * onActivityResult passes result code 100 or a cancellation back to this screen's caller and
 * finishes. showCheckinPanelOnResume recolors the check-in panel before the base handling when the
 * screen was not opened from the menu.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solralin.mobile.R;
import com.solralin.mobile.common.IAAFilterTextWatcher;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.fonts.IAAEditText;

/**
 * Location search activity
 *
 */

public class IAASearchManualCurrentPlaceActivity extends IAABaseActivity
{

    private int flightId;
    private IAARouteDirection direction;
    private boolean fromMenu;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_select_manual_current_place;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any other result, such as RESULT_OK, keeps this screen open so the user can search
        // again.
        if (resultCode == 100)
        {
            setResult(100);
            finish();
        }
        else if (resultCode == RESULT_CANCELED)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setCurrentBackgroundView(findViewById(R.id.transportationMainLayout));

        titleTextView.setText(getText(R.string.title_trip));

        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            flightId = extras.getInt("flight_id");
            direction = (IAARouteDirection)extras.get("direction");
            fromMenu = extras.getBoolean("from_menu");
        }

        // Same background rules as the GPS screen; direction must be present in the extras, since
        // equals is called on it.
        if (fromMenu)
        {
            if (direction.equals(IAARouteDirection.TOWARD))
            {
                generalLayout.setBackgroundResource(R.drawable.backgrounds_outbound_flight_bg);
            }
            else
            {
                generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
            }
        }
        else
        {
            if (direction.equals(IAARouteDirection.TOWARD))
            {
                generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_bg);
            }
            else
            {
                generalLayout.setBackgroundResource(R.drawable.backgrounds_transportation_return_bg);
            }
        }

        final IAAEditText tripSearchLocationEditText = (IAAEditText)findViewById(R.id.tripSearchLocationEditText);
        tripSearchLocationEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));

        // The inherited currentEditText field is pointed at the search field.
        currentEditText = tripSearchLocationEditText;

        // The filtering text watcher is added only when the current language code is "iw".
        if (currentLanguage.equals("iw"))
        {
            tripSearchLocationEditText.addTextChangedListener(new IAAFilterTextWatcher(this,
                    R.id.tripSearchLocationEditText, false));
        }

        Button tripManualSearchButton = (Button)findViewById(R.id.tripManualSearchButton);

        tripManualSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), IAACurrentPlaceListActivity.class);
                // The text is passed exactly as typed, including an empty string when the field is
                // blank.
                intent.putExtra("search_location",tripSearchLocationEditText.getText().toString());
                intent.putExtra("flight_id", flightId);
                intent.putExtra("direction",direction);
                intent.putExtra("from_menu",fromMenu);
                startAnimatedActivityForResult(intent,100);
            }
        });
    }

    @Override
    public void showCheckinPanelOnResume()
    {
        // The background is changed before the call to the base method, and only for screens not
        // opened from the menu.
        if (!fromMenu)
        {
            checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_purple_bg);
        }

        super.showCheckinPanelOnResume();
    }
}
