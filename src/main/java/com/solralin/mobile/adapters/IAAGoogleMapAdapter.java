/*
 * Lists place results from a map data object, using the same row layout and "to"/"from" distance
 * label as the geocoder list. getCount and getItem read the array straight from the data object.
 * getView first checks the error code and then reads the array through getResult(). setListData
 * swaps the data object, and the host must notify the list for the change to show.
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
import com.solralin.mobile.data.IAAGoogleMapData;

public class IAAGoogleMapAdapter extends BaseAdapter {
	
	private IAAGoogleMapData listData;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Must be non-null, because getView calls equals on it.
	 */
	private IAARouteDirection direction;
	
	public IAAGoogleMapAdapter(Context context, IAAGoogleMapData list, IAARouteDirection direction) {
		listData = list;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.direction =  direction;
	}
    
	public int getCount() {		
		if (listData == null) {
    		return 0;
    	}
		
		// A null data object gives 0 rows; otherwise the count is the array's length.
		return listData.getItemGoogleDataList().length;
    }

    public Object getItem(int position) {
    	if (listData == null || listData.getItemGoogleDataList().length == 0) {
    		return null;
    	}
		
    	return listData.getItemGoogleDataList()[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        // With no data or a nonzero error code, the passed convertView is returned unchanged.
        if (listData == null || listData.getErrorCode() != 0){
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
		holder.address.setText(listData.getResult().getItemGoogleDataList()[position].getAddress(context));
		// The distance view is set only when the inflated layout contains it.
		if (holder.distance != null) {
			String distance = listData.getResult().getItemGoogleDataList()[position].getDistance();
			// The distance text is joined directly to the localized "to" label for TOWARD, and to
			// the "from" label otherwise, with no separator.
			String result = (direction.equals(IAARouteDirection.TOWARD)) ? (distance) + context.getText(R.string.trip_manual_search_to) : (distance) + context.getText(R.string.trip_manual_search_from);
			holder.distance.setText(result);
		}
        return v;
    }

    public static class ViewHolder {
    	public TextView address;
		public TextView distance;
    }
    
    public void setListData(IAAGoogleMapData list) {
		listData = list;
	}
}
