/*
 * Lists geocoder results held in an ArrayList, with each row showing an address and a distance
 * text followed by a "to" or "from" label. The direction given at construction chooses that label.
 * The adapter keeps the caller's list reference and reads it on every call, so changes the owner
 * makes to it show after notifyDataSetChanged.
 */
package com.solralin.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.data.IAAGeocoderItemData;

import java.util.ArrayList;

public class IAAGeocoderAdapter extends BaseAdapter {

	private ArrayList<IAAGeocoderItemData> listData;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Must be non-null, because getView calls equals on it.
	 */
	private IAARouteDirection direction;
	
	public IAAGeocoderAdapter(Context context, ArrayList<IAAGeocoderItemData> list, IAARouteDirection direction) {
		listData = list;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.direction = direction;
	}
    
	public int getCount() {		
		if (listData == null) {
    		return 0;
    	}
		return listData.size();
    }

    public Object getItem(int position) {
		// An empty list gives null.
		if (listData == null || listData.size() == 0) {
    		return null;
    	}
		return listData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        if (listData == null){
    		// With no list, the passed convertView is returned unchanged.
    		return v;
    	} 
			if (convertView == null) {
		        convertView = layoutInflater.inflate(R.layout.activity_current_place_list_item, null);
		
		        holder = new ViewHolder();
		
		        holder.address = (TextView) convertView.findViewById(R.id.tripCurrentPlaceItemTextView);
		        holder.distance = (TextView) convertView.findViewById(R.id.tripCurrentPlaceDistanceTextView);
		        
		        convertView.setTag(holder);
		    } else {
		        holder = (ViewHolder) convertView.getTag();
		    }
			v = convertView;
			holder.address.setText(listData.get(position).getAddress(context));
			// findViewById returns null when the layout has no view with that id; in that case
			// only the address is set.
			if (holder.distance != null) {
				String distance = listData.get(position).getDistance();
				// For example, a distance "1.2 km" with TOWARD gives "1.2 km" followed directly by
				// the trip_manual_search_to text; no separator is added, and any other direction
				// uses the "from" text.
				String result = (direction.equals(IAARouteDirection.TOWARD)) ? (distance) + context.getText(R.string.trip_manual_search_to) : (distance) + context.getText(R.string.trip_manual_search_from);
				holder.distance.setText(result);
			}
        return v;
    }

    public static class ViewHolder {
    	public TextView address;
		public TextView distance;
    }
}
