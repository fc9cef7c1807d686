/*
 * Shows one kind of contact entry from a general-info response as rows of text with an icon:
 * phones when typeId is 1, mails when it is 3, links when it is 4. Tapping the icon passes that
 * row's entry to the parent activity's call, sendEmailToTarget or openUrl. getCount, getItem and
 * getView each choose the array with the same switch on typeId, and any other value gives zero
 * rows.
 */
package com.solralin.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.activities.IAAExternalServiceInfoActivity;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;

public class IAAGeneralInfoAdapter extends BaseAdapter {
	
	private IAAGeneralInfoResponseData listData;
	private LayoutInflater layoutInflater;
	/**
	 * Fixed at construction. Only 1, 3 and 4 are handled, so 2 or any other value gives an empty
	 * list.
	 */
	private int typeId;
	public IAAExternalServiceInfoActivity parentActivity;
	
	public IAAGeneralInfoAdapter(IAAExternalServiceInfoActivity parent, IAAGeneralInfoResponseData list, int typeId) {
		listData = list;
		layoutInflater = LayoutInflater.from(parent);
		parentActivity = parent;
		this.typeId = typeId;
	}
    
	/**
	 * For example, typeId 3 with two mail addresses gives 2, and a null mail array gives 0.
	 */
	public int getCount() {		
		if (listData == null || listData.getErrorCode() != 0 || listData.getResult() == null) {
			return 0;
		}
		switch (typeId) {
		case 1:
			String[] phonesList = listData.getResult().getPhones();
			return (phonesList == null) ? 0 : phonesList.length;
		case 3:
			String[] mailsList = listData.getResult().getMails();
			return (mailsList == null) ? 0 : mailsList.length;
		case 4:
			String[] linksList = listData.getResult().getLinks();
			return (linksList == null) ? 0 : linksList.length;
		}
		
		return 0;
    }

    public Object getItem(int position) {
    	if (listData == null || listData.getErrorCode() != 0 || listData.getResult() == null) {
    		return null;
    	}
    	switch (typeId) {
		case 1:
			String[] phonesList = listData.getResult().getPhones();
			// A zero-length array yields null instead of indexing.
			return (phonesList == null || phonesList.length == 0) ? null : phonesList[position];
		case 3:
			String[] mailsList = listData.getResult().getMails();
			return (mailsList == null || mailsList.length == 0) ? null : mailsList[position];
		case 4:
			String[] linksList = listData.getResult().getLinks();
			return (linksList == null || linksList.length == 0) ? null : linksList[position];
		}
    	return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so that the click listeners below can capture it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        // On an error code, the passed convertView is returned unchanged, which may be null.
        if (listData == null || listData.getErrorCode() != 0){
    		return v;
    	}
		if (convertView == null) {
		    convertView = layoutInflater.inflate(R.layout.activity_general_info_item, null);
		    
		    holder = new ViewHolder();
		    holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.itemTextView = (TextView) convertView.findViewById(R.id.itemTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        v = convertView;
        // getCount returns 0 for other typeIds, so this switch is only reached with 1, 3 or 4.
        switch (typeId){
        case 1:
        	holder.itemTextView.setText(listData.getResult().getPhones()[position]);
         	holder.iconImageView.setImageResource(R.drawable.contact_icon_selector);
         	// A new listener replaces the one left on a recycled row, so a tap uses this row's
         	// position. The array is read again at tap time, so after setListData the tap uses the
         	// new data at that index.
         	holder.iconImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						parentActivity.call(listData.getResult().getPhones()[position]);
						
					}
				});
         	// Gives the icon an accessibility label matching its action; the mail and link cases
         	// do the same.
         	holder.iconImageView.setContentDescription(parentActivity.getString(R.string.call));
           		break;
        case 3:
        	holder.iconImageView.setImageResource(R.drawable.email_icon_selector);
	        holder.itemTextView.setText(listData.getResult().getMails()[position]);
	        holder.iconImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parentActivity.sendEmailToTarget(listData.getResult().getMails()[position]);
				}
			});
	        holder.iconImageView.setContentDescription(parentActivity.getString(R.string.email));
	        break;
        case 4:
        	holder.iconImageView.setImageResource(R.drawable.web_icon_selector);
	        holder.itemTextView.setText(listData.getResult().getLinks()[position]);
	        holder.iconImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parentActivity.openUrl(listData.getResult().getLinks()[position]);
				}
			});
	        holder.iconImageView.setContentDescription(parentActivity.getString(R.string.browser));
	        	break;
        }
			return v;
    }

    public static class ViewHolder {
    	public ImageView iconImageView;
		public TextView itemTextView;
    }
    
    /**
     * Replaces only the reference, so the host must call notifyDataSetChanged to redraw.
     */
    public void setListData(IAAGeneralInfoResponseData list) {
		listData = list;
	}

}
