/*
 * Backs a list of flights taken from one response object, filling a shared row layout with each
 * flight's number, town, date, time, terminal and a coloured status badge. getCount reports rows
 * only when the response has error code 0 and a non-null result array. Calling NoSearchResults
 * switches the adapter into a single-row mode: getCount returns 1, and getView hides the flight
 * layouts and shows the no-results layout instead. setListData only swaps the response reference,
 * so the list changes once the host calls notifyDataSetChanged.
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
import com.solralin.mobile.data.IAAFlightListResponseData;

public class IAAFlightListAdapter extends BaseAdapter {
	
	/**
	 * The whole response is kept, not just its array, because each accessor checks getErrorCode
	 * first and treats a nonzero code as an empty list.
	 */
	private IAAFlightListResponseData listData;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * No method in this class sets it back to false, so once set it holds for the adapter's
	 * lifetime.
	 */
	private boolean noResults = false;
	
	public IAAFlightListAdapter(Context context, IAAFlightListResponseData list) {
		listData = list;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * Only sets the flag and does not notify the list, so the single no-results row appears on the
	 * next redraw.
	 */
	public void NoSearchResults() {
		noResults = true;
	}
	
	public boolean isNoSearchResults() {
		return noResults;
	}
	
	public void setListData(IAAFlightListResponseData list) {
		listData = list;
	}
    
	/**
	 * For example, error code 0 with five results gives 5, and the same data with noResults set
	 * gives 1; a nonzero code or a null array still gives 0 in either mode.
	 */
	public int getCount() {			
		if (listData == null || listData.getErrorCode() != 0)
			return 0;

		IAAFlightListItemData[] resultList = listData.getResult();
    	if (resultList == null)
    		return 0;
    	
    	if (noResults)
    		return 1;
		return resultList.length;
    }

    public Object getItem(int position) {
    	if (listData == null || listData.getErrorCode() != 0)
    		return null;
    	
		// An empty array yields null, so in no-results mode position 0 maps to no item.
		if (listData.getResult().length != 0)
			return listData.getResult()[position];
		else
			return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Both branches inflate the same layout and set the visibility of the same three sub-layouts,
     * so a row recycled from one mode is shown correctly in the other.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = null;
        if (noResults) {
	        if (convertView == null) {
	            convertView = layoutInflater.inflate(R.layout.activity_flight_list_item, null);
	            
	            // No text is set in this mode; the holder is built and tagged so that the normal
	            // branch can read it back if this row is recycled.
	            holder = new ViewHolder();
	
	            holder.flight_number = (TextView) convertView.findViewById(R.id.flightNumberTextView);
	            holder.flight_location = (TextView) convertView.findViewById(R.id.flightLocationTextView);
	            holder.flight_date = (TextView) convertView.findViewById(R.id.flightDateTextView);
	    		holder.flight_time = (TextView) convertView.findViewById(R.id.flightTimeTextView);
	    		holder.flight_terminal = (TextView) convertView.findViewById(R.id.flightTerminalTextView);
	    		holder.flight_status = (TextView) convertView.findViewById(R.id.flightStatusTextView);
	            
	            convertView.setTag(holder);
	        }
	        v = convertView;
	       
	        v.findViewById(R.id.flightLocationLayout).setVisibility(View.GONE);
	        v.findViewById(R.id.flightDetailsLayout).setVisibility(View.GONE);
	        v.findViewById(R.id.noResultsLayout).setVisibility(View.VISIBLE);
	        // The transparent background is set only here, and the normal branch never resets it.
	        v.setBackgroundResource(R.color.transparent);
	        
        } else {
        	if (listData == null || listData.getErrorCode() != 0){
        		// Returns convertView as passed, which may be null.
        		return convertView;
        	}
        	
        	if (convertView == null) {
	            convertView = layoutInflater.inflate(R.layout.activity_flight_list_item, null);
	
	            holder = new ViewHolder();
	            holder.flight_number = (TextView) convertView.findViewById(R.id.flightNumberTextView);
	            holder.flight_location = (TextView) convertView.findViewById(R.id.flightLocationTextView);
	    		holder.flight_date = (TextView) convertView.findViewById(R.id.flightDateTextView);
	    		holder.flight_time = (TextView) convertView.findViewById(R.id.flightTimeTextView);
	    		holder.flight_terminal = (TextView) convertView.findViewById(R.id.flightTerminalTextView);
	    		holder.flight_status = (TextView) convertView.findViewById(R.id.flightStatusTextView);
	    		
	            convertView.setTag(holder);
	        } else {
	            // Reuse works because every row is tagged with a holder when it is inflated, in
	            // either branch.
	            holder = (ViewHolder) convertView.getTag();
	        }
	        v = convertView;
	       
	        // These visibilities are reset on every bind because a recycled row may come from
	        // no-results mode with these layouts hidden.
	        v.findViewById(R.id.flightLocationLayout).setVisibility(View.VISIBLE);
	        v.findViewById(R.id.flightDetailsLayout).setVisibility(View.VISIBLE);
	        v.findViewById(R.id.noResultsLayout).setVisibility(View.GONE);
			holder.flight_number.setText(listData.getResult()[position].getFlightNumber());
			holder.flight_location.setText(listData.getResult()[position].getFlightTown());
			holder.flight_date.setText(listData.getResult()[position].getFlightFullDate());
			holder.flight_time.setText(listData.getResult()[position].getFlightTime());
			// The terminal is an int, so it is turned into a String; an int passed to setText
			// would be read as a string resource id.
			holder.flight_terminal.setText(Integer.toString(listData.getResult()[position].getFlightTerminal()));
			String status = listData.getResult()[position].getFlightStatus();
			holder.flight_status.setText(status);
			// The status is compared with localized strings. Boarding and last call give orange;
			// canceled, delayed and deleted give red; null, the other listed statuses and any
			// unmatched text give green. For example, a status equal to the delayed string gives
			// red. The orange starting value is overwritten on every path.
			int resourceId = R.drawable.flight_status_orange;
			if (status == null){
				resourceId = R.drawable.flight_status_green;
			} else if (status.equals(context.getResources().getString(R.string.boarding))){
				resourceId = R.drawable.flight_status_orange;
			} else if (status.equals(context.getResources().getString(R.string.canceled))){
				resourceId = R.drawable.flight_status_red;
			} else if (status.equals(context.getResources().getString(R.string.delayed))){
				resourceId = R.drawable.flight_status_red;
			} else if (status.equals(context.getResources().getString(R.string.deleted))){
				resourceId = R.drawable.flight_status_red;
			} else if (status.equals(context.getResources().getString(R.string.departed))){
				resourceId = R.drawable.flight_status_green;
			} else if (status.equals(context.getResources().getString(R.string.finaled))){
				resourceId = R.drawable.flight_status_green;
			} else if (status.equals(context.getResources().getString(R.string.landed))){
				resourceId = R.drawable.flight_status_green;	
			} else if (status.equals(context.getResources().getString(R.string.landing))){
				resourceId = R.drawable.flight_status_green;
			} else if (status.equals(context.getResources().getString(R.string.last_call))){
				resourceId = R.drawable.flight_status_orange;
			} else if (status.equals(context.getResources().getString(R.string.not_final))){
				resourceId = R.drawable.flight_status_green;
			} else if (status.equals(context.getResources().getString(R.string.on_time))){
				resourceId = R.drawable.flight_status_green;
			} else {	
			 	 resourceId = R.drawable.flight_status_green;
			 }
			 holder.flight_status.setBackgroundResource(resourceId);
        }
        return v; 
    }

    /**
     * Caches the six TextViews of a row so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
		public TextView flight_number;
		public TextView flight_location;
		public TextView flight_date;
		public TextView flight_time;
		public TextView flight_terminal;
		public TextView flight_status;
    }

}
