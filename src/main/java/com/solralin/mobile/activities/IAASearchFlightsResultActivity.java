/*
 * Shows the results of a flight search and opens the details of a chosen flight. onCreate reads
 * the search fields from the intent extras and turns the date into the dd.MM.yyyy form. It then
 * fills the title views, wires up the list and buttons, and calls getResult, which sends an
 * asynchronous search whose callback fills the adapter on the UI thread. Tapping a row stores its
 * record number and direction in fields, then openFlightDetails either opens a locally stored
 * flight at once or requests it over the network. The second onResponseArrived then opens the
 * flight screen. A progress dialog is started before each request and stopped in the success
 * callbacks.
 */
package com.solralin.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAASearchFlightsResultAdapter;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightListItemData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAASearchFlightListResponseData;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;
import com.solralin.mobile.network.requests.IAASearchFlightsRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Flight results search activity
 *
 */

@SuppressWarnings("Convert2Diamond")
public class IAASearchFlightsResultActivity extends IAABaseActivity implements IAASearchFlightsRequest.IaaSearchFlightsTableRequestListener
{

    /**
     * Created with null data in onCreate and given the search response later; the click listener
     * also reads it to tell real rows from placeholders and the footer.
     */
    private IAASearchFlightsResultAdapter resultListAdapter;
    private ListView flightsListView;

    /**
     * Search criteria copied from the intent extras in onCreate; flightDate holds the
     * four-digit-year form produced there, or today's date if parsing failed.
     */
    private String flightNumber;
    private String townCountry;
    private String flightDate;
    private String direction;

    /**
     * Set by the item click listener just before openFlightDetails and read again by the flight
     * response callback, so they must still describe the tapped row when that network response
     * arrives.
     */
    private int selectedflightRecordNumber;
    private String selectedFlightDirection;


    /**
     * Parses flightDate again and formats it back, so the request always carries a dd.MM.yyyy
     * string; if parsing fails, today's date from the calendar is used instead.
     */
    private void getResult() 
    {
        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

        String formmattedDate;

        try 
        {
            Date date = dateFormat.parse(flightDate);
            formmattedDate = dateFormat.format(date);
        }
        catch (ParseException e) 
        {
            formmattedDate = dateFormat.format(calendar.getTime());
        }

        // The same formatted date is passed as both date arguments, so the search is limited to
        // that single day.
        IAASearchFlightsRequest flightRequest = IAAApplication.networkManager.searchFlightsRequest(direction,0,1000,formmattedDate,formmattedDate,flightNumber,townCountry,IAASearchFlightListResponseData.class);
        // The listener is attached before the request is sent so that the callback has a target
        // when it fires.
        flightRequest.setListener(IAASearchFlightsResultActivity.this);
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(flightRequest);
    }

    @Override
    public void onResponseArrived(final IAASearchFlightListResponseData response)
    {
        // On an error response the method returns before the list is touched.
        if (responseArrivedWithError(response)) 
        {
            return;
        }

        // The list and the dialog are views, so they are updated on the UI thread; the network
        // callback's thread is not assumed to be it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
                resultListAdapter.setListData(response);
                flightsListView.setAdapter(resultListAdapter);
                stopProgressDialog();
            }
        });
    }

    /**
     * Flights known locally as the user's own open straight away from stored data, while any other
     * flight is first fetched by record number and opened from the response callback.
     */
    private void openFlightDetails()
    {
        if (dbManager.isMyFlightRecordNumber(selectedflightRecordNumber))
        {
            Intent intent = new Intent(getApplicationContext(), IAAFlightActivity.class);

            IAAFlightData flightData = dbManager.getFlightByRecordNumber(selectedflightRecordNumber);
            // The stored flight can be null even when the record number counts as the user's; then
            // only the record number identifies the flight for the next screen.
            if (flightData != null)
            {
                intent.putExtra("flight_id", flightData.getFlightId());
            }
            intent.putExtra("flight_record_number", selectedflightRecordNumber);
            intent.putExtra("direction", selectedFlightDirection);
            // true marks the stored-data path; the network path sets false and passes the whole
            // fetched flight object instead.
            intent.putExtra("existing_flight", true);
            intent.putExtra("from_menu", false);
            startAnimatedActivity(intent);
        }
        else
        {
            IAAGetFlightRequest request = IAAApplication.networkManager.GetFlightByRecordNumber(selectedflightRecordNumber, IAAFlightResponseData.class);
            request.setListener(IAASearchFlightsResultActivity.this);
            startProgressDialog();
            IAAApplication.networkManager.sendAsync(request);
        }
    }

    @Override
    public void onResponseArrived(final IAAFlightResponseData response)
    {
        // This flag is not declared in this class; when it is set, the response is left to the
        // inherited handling instead of opening a flight screen.
        if (fromFlightDataRefresh)
        {
            super.onResponseArrived(response);
            return;
        }

        if (responseArrivedWithError(response))
        {
            return;
        }

        final IAAFlightData flight = response.getResult();

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                stopProgressDialog();

                // A null result only closes the progress dialog and leaves the user on the results
                // list.
                if (flight != null)
                {
                    Intent intent = new Intent(getApplicationContext(), IAAFlightActivity.class);
                    intent.putExtra("flight_id", flight.getFlightId());
                    intent.putExtra("flight_record_number", selectedflightRecordNumber);
                    intent.putExtra("direction", selectedFlightDirection);
                    intent.putExtra("flight", flight);
                    intent.putExtra("existing_flight", false);
                    startAnimatedActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setCurrentBackgroundView(findViewById(R.id.flightsMainLayout));

        TextView detinationTitleTextView = (TextView)findViewById(R.id.resultFlightDestinationTextView);
        TextView dateTitleTextView = (TextView)findViewById(R.id.resultFlightDateTextView);

        Bundle extras = getIntent().getExtras();

        Calendar calendar = Calendar.getInstance();

        // The extras are read without a null check, so this screen must be started with a bundle.
        flightNumber = extras.getString("flight_number");
        townCountry = extras.getString("destination");
        String flyingDate = extras.getString("flight_date");
        direction = extras.getString("direction");

        // The incoming date has a two-digit year and is stored with four; SimpleDateFormat maps a
        // year such as 24 into the window from 80 years before to 20 years after now, giving 2024.
        // A missing date makes parse throw NullPointerException, which is caught along with parse
        // errors so that today's date is used.
        DateFormat fromFormat = new SimpleDateFormat("dd.MM.yy");
        DateFormat toFormat = new SimpleDateFormat("dd.MM.yyyy");

        try
        {
            Date date = fromFormat.parse(flyingDate);
            flightDate = toFormat.format(date);
        }
        catch (ParseException | NullPointerException e)
        {
            flightDate = toFormat.format(calendar.getTime());
        }

        TextView destinationTitleTextView = (TextView)findViewById(R.id.destinationTitleTextView);

        titleTextView.setText(getText(R.string.title_search_flight));
        destinationTitleTextView.setText(getResources().getString(R.string.search_title));

        // The title shows the destination when one was entered, otherwise the flight number.
        if((townCountry != null) && (!townCountry.isEmpty())) {
            detinationTitleTextView.setText(townCountry);
        } else {
            detinationTitleTextView.setText(flightNumber);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date date;

        try
        {
            // flightDate is parsed again here to build a localized long date for the date title.
            date = dateFormat.parse(flightDate);
            Calendar flightCalendar = Calendar.getInstance();
            flightCalendar.setTime(date);

            Locale locale = getResources().getConfiguration().locale;
            String pattern = ((SimpleDateFormat)DateFormat.getDateInstance(SimpleDateFormat.LONG, locale)).toPattern();
            // remove YEAR
            pattern = pattern.replaceAll("[^DdMm]*[Yy]+[^DdMm]*","");
            // A pattern such as "MMMM d, y" becomes "MMMM d", because the regex removes the
            // separator ", " together with the year letters.
            dateFormat = new SimpleDateFormat(pattern,locale);

            dateTitleTextView.setText(dateFormat.format(flightCalendar.getTime()));
        }
        catch (ParseException e)
        {
            // If the date cannot be parsed, the date title is left blank rather than showing a
            // wrong date.
            dateTitleTextView.setText("");
        }

        flightsListView = (ListView)findViewById(R.id.resultListView);

        LayoutInflater  inflater =  (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer takes a list position of its own, so clicks at that position reach the
        // listener below, which ignores them.
        LinearLayout footerView  = (LinearLayout) inflater.inflate(R.layout.activity_search_footer, null);
        flightsListView.addFooterView(footerView);

        // The adapter starts with no data and is attached to the list only when the first search
        // response arrives.
        resultListAdapter = new IAASearchFlightsResultAdapter(this,null);

        flightsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When there are no results the list rows are placeholders, so their clicks are
                // ignored, as are clicks on the footer row past the end of the results.
                if(resultListAdapter.isNoSearchResults() || position >= resultListAdapter.getCount())
                {
                    return;
                }

                // No header views are added, so list positions map directly onto adapter
                // positions.
                IAAFlightListItemData flightItem = (IAAFlightListItemData)resultListAdapter.getItem(position);

                selectedflightRecordNumber = flightItem.getFlightRecordNumber();
                // The direction comes from the search extras, not from the tapped row, so every
                // result opens with the searched direction.
                selectedFlightDirection = direction;

                openFlightDetails();
            }
        });

        Button fullFlightListButton = (Button)findViewById(R.id.fullFlightsListButton);
        fullFlightListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), IAAFlightListActivity.class);
                startAnimatedActivity(intent);
            }
        });

        Button backSearchButton = (Button)findViewById(R.id.backSearchButton);

        backSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The search starts as soon as the screen is built, with no user action needed.
        getResult();
        showCheckinPanel(true);
    }

    @Override
    public int getLayoutResourceId() 
    {
        return R.layout.activity_result_flight;
    }

    /**
     * Adds nothing to the base handling of failed requests.
     */
    @Override
    public void onRequestFailed() 
    {
        super.onRequestFailed();
    }
}
