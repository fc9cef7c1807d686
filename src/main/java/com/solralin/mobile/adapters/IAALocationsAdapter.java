/*
 * Provides a filterable list of location names for the flight search screen. performFiltering
 * builds the matching names on a background thread. publishResults stores them in
 * filteredLocations, notifies the list, and tells the activity whether to show the list. getCount,
 * getItem and getView read only filteredLocations, while the filter always works from the full
 * locations array.
 */
package com.solralin.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.activities.IAASearchFlightsActivity;

import java.util.ArrayList;

public class IAALocationsAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater layoutInflater;
	/**
	 * Holds the full set of names that every filter pass searches.
	 */
	private String[] locations;
	/**
	 * Starts as the same array as locations, so all names show before any filtering.
	 */
	private String[] filteredLocations;
	private IAASearchFlightsActivity parentActivity;

	public IAALocationsAdapter(IAASearchFlightsActivity activity, String[] list) {
		parentActivity = activity;
		layoutInflater = LayoutInflater.from(parentActivity);
		locations = list;
		filteredLocations = list;
	}

	/**
	 * Resets both arrays, which drops any filter result currently applied.
	 */
	public void setListData(String[] list) {
		locations = list;
		filteredLocations = list;
	}

	@Override
	public int getCount() {
		if (filteredLocations == null) {
			return 0;
		}
		return filteredLocations.length;
	}

	@Override
	public Object getItem(int position) {
		if (filteredLocations == null || filteredLocations.length == 0) {
			return null;
		}
		return filteredLocations[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With a null filtered array, the passed convertView is returned unchanged.
		if (filteredLocations != null) {
			// a fresh row is inflated every time; recycled views are not reused
			convertView = layoutInflater.inflate(R.layout.locations_list_item, null);

			// The holder is neither tagged nor kept; it only serves to reach the TextView here.
			holder = new ViewHolder();
			holder.locationTextView = (TextView) convertView.findViewById(R.id.locationTextView);
			holder.locationTextView.setText(filteredLocations[position]);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView locationTextView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				// results.values is the String[] built in performFiltering.
				filteredLocations = (String[]) results.values; // has the filtered
																// values
				notifyDataSetChanged(); // notifies the data with new
										// filtered values
				parentActivity.showLocationsList((filteredLocations != null && filteredLocations.length != 0));
			}

			@Override
			public FilterResults performFiltering(CharSequence constraint) { // runs
																				// on
																				// a
																				// background
																				// thread

				FilterResults results = new FilterResults();
				ArrayList<String> filters = new ArrayList<String>();

				// Both the query and each name are lowercased, so matching ignores case.
				String filterValue = constraint.toString().toLowerCase();

				for (int i = 0; i < locations.length; i++) {

					String location = locations[i];

					// A name matches if it starts with the query or contains the query right after
					// a space. For example, "york" matches "New York" and "Yorkshire" but not
					// "Newyork". An empty query matches every name, because every string starts
					// with "".
					if (location.toLowerCase().startsWith(filterValue.toString()) || location.toLowerCase().contains(" " + filterValue.toString())) {
						filters.add(location);
					}
				}
				results.count = filters.size();
				// Matches are copied into an array in the order of the source list.
				String[] filteredNames = new String[filters.size()];
				filters.toArray(filteredNames);
				results.values = filteredNames;

				return results;
			}
		};
	}

}
