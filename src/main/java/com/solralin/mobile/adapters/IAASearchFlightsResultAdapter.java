/*
 * Shows flight search results, or a single "no results" row when there are none. getCount decides
 * which mode applies and records it in the noResults flag, which getView and isNoSearchResults
 * then read, so both follow the most recent getCount call. Both modes use
 * activity_result_flight_item and switch its location, details and no-results sections and its
 * background, so a recycled row can move from one mode to the other.
 */
package com.solralin.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAFlightListItemData;
import com.solralin.mobile.data.IAAResponseData;
import com.solralin.mobile.data.IAASearchFlightListResponseData;

public class IAASearchFlightsResultAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView flightNumber;
        public TextView flightDate;
        public TextView flightTime;
        public TextView flightDestination;

    }

    private IAASearchFlightListResponseData listData;
    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Written only by getCount, and false until getCount first runs.
     */
    private boolean noResults = false;

    public IAASearchFlightsResultAdapter(Context context, IAASearchFlightListResponseData listData) {
        this.listData = listData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /*
    - in case of no data, change count to 1, and return a "no results" text
    - in case of valid data, change the count to  data length
    */
    @Override
    public int getCount() {
        // A null response, an error code, a null result and an empty array all yield one
        // placeholder row, e.g. an empty array gives a count of 1 with noResults set to true.
        if (listData == null || listData.getErrorCode() != 0) {
            noResults = true;
            return 1;
        }

        IAAFlightListItemData[] result = listData.getResult();

        if (result == null) {
            noResults = true;
            return 1;
        }

        int flightsNum = result.length;

        if (flightsNum == 0) {
            noResults = true;
            return 1;
        }

        // Resetting the flag is needed so that a list which gets results after an empty search
        // leaves placeholder mode.
        noResults = false;
        return flightsNum;
    }

    @Override
    public Object getItem(int position) {
        if (listData == null || listData.getErrorCode() != 0)
            return null;

        if (listData.getResult() == null || listData.getResult().length == 0) {
            return null;
        } else {
            return listData.getResult()[position];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
        - case of no results: draw a single "no results" item
        - case of results: draw a block for each flight
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // convertView may be a recycled result row here. Only a null view is inflated, and the
        // three sections are switched either way.
        if (noResults) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_result_flight_item, null);
                holder = new ViewHolder();
                holder.flightNumber = (TextView) convertView.findViewById(R.id.resultFlightNumberTextView);
                holder.flightDestination = (TextView) convertView.findViewById(R.id.resultFlightLocationTextView);
                holder.flightDate = (TextView) convertView.findViewById(R.id.resultFlightDateTextView);
                holder.flightTime = (TextView) convertView.findViewById(R.id.resultFlightTimeTextView);

                convertView.setTag(holder);
            }

            convertView.findViewById(R.id.flightLocationLayout).setVisibility(View.GONE);
            convertView.findViewById(R.id.flightDetailsLayout).setVisibility(View.GONE);
            convertView.findViewById(R.id.noResultsLayout).setVisibility(View.VISIBLE);
            // The placeholder row is transparent; the normal path below drops this background again.
            convertView.setBackgroundResource(R.color.transparent);

            return convertView;
        }

        // After getCount, a null response has already set noResults, so this branch only returns
        // the given view unchanged.
        if (listData == null) {
            return convertView;
        }

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_result_flight_item, null);
            holder = new ViewHolder();
            holder.flightNumber = (TextView) convertView.findViewById(R.id.resultFlightNumberTextView);
            holder.flightDestination = (TextView) convertView.findViewById(R.id.resultFlightLocationTextView);
            holder.flightDate = (TextView) convertView.findViewById(R.id.resultFlightDateTextView);
            holder.flightTime = (TextView) convertView.findViewById(R.id.resultFlightTimeTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sections and background are reset because a recycled view may have been the placeholder
        // row.
        convertView.findViewById(R.id.flightLocationLayout).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.flightDetailsLayout).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.noResultsLayout).setVisibility(View.GONE);
        convertView.setBackgroundResource(0);

        // position indexes result directly; getCount keeps it below the array length.
        holder.flightNumber.setText(listData.getResult()[position].getFlightNumber());
        holder.flightDate.setText(listData.getResult()[position].getFlightShortDate());
        holder.flightTime.setText(listData.getResult()[position].getFlightTime());
        holder.flightDestination.setText(listData.getResult()[position].getFlightDestination());

        return convertView;
    }

    /**
     * Returns the flag from the last getCount call, so it is current only after the list has
     * counted its rows.
     */
    public boolean isNoSearchResults() {
        return noResults;
    }

    /**
     * noResults does not change here; it is updated only when getCount runs again.
     */
    public void setListData(IAASearchFlightListResponseData listData) {
        this.listData = listData;
    }
}
