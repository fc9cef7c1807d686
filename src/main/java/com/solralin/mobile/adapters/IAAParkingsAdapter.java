/*
 * Feeds a spinner with parking descriptions from a parkings response. The closed view and the
 * drop-down rows both show the trimmed description of result[position], and getCount, getItem and
 * both view methods read the same listData. A null response or a non-zero error code gives a count
 * of 0 and makes both view methods return the given view untouched. setListData only swaps the
 * response reference; nothing here notifies the spinner of the change.
 */
package com.solralin.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAParkingsResponseData;
import com.solralin.mobile.data.IAAResponseData;

public class IAAParkingsAdapter extends ArrayAdapter {

    public static class ViewHolder {
        public TextView parkingDescTextView;

    }

    private IAAParkingsResponseData listData = null;
    private LayoutInflater layoutInflater;
    private Context context;

    public IAAParkingsAdapter(Context context, IAAParkingsResponseData listData) {
        // The super call registers the drop-down item layout with ArrayAdapter, but getView and
        // getDropDownView below inflate their own rows.
        super(context, R.layout.activity_my_parking_dropdown_item);
        setDropDownViewResource(R.layout.activity_my_parking_dropdown_item);

        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /*
    - in case of no data, the count is 0
    - in case of valid data, the count is the data length
    */
    @Override
    public int getCount() {
        if (listData == null || listData.getErrorCode() != 0)
            return 0;

        // Unlike getCount in the other adapters, result is not null-checked here, so a success
        // response must carry a non-null array.
        return listData.getResult().length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (listData != null && listData.getErrorCode() == 0) {

            ViewHolder holder;

            // Drop-down rows are recycled through the ViewHolder kept in the tag, so a recycled
            // view must have been built by this method for the cast to succeed.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_my_parking_dropdown_item, null);
                holder = new ViewHolder();
                holder.parkingDescTextView = (TextView) convertView.findViewById(R.id.parkingDescTextView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry shows an empty row instead of throwing; a non-null entry must have a
            // non-null description, because trim is called on it.
            if (listData.getResult()[position] == null) {
                holder.parkingDescTextView.setText("");
            } else {
                holder.parkingDescTextView.setText(listData.getResult()[position].getParkingDesc().trim());
            }

            // The selector background is set again on every bind, so recycled rows keep their
            // pressed and selected states.
            convertView.setBackgroundResource(R.drawable.spinner_item_selector);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {

        if (listData == null || listData.getErrorCode() != 0)
            return null;

        // An empty array returns null; otherwise position must lie inside the array, e.g. position
        // 3 of a 3-element result throws.
        if (listData.getResult().length == 0) {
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
        - case of no results: return the given view
        - case of results: draw a block for each parking
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listData == null || listData.getErrorCode() != 0) {
            return convertView;
        }

        ViewHolder holder;

        if (convertView == null) {
            // The closed spinner uses activity_parking_item rather than the drop-down layout, but
            // both contain parkingDescTextView, so the same ViewHolder fits either.
            convertView = layoutInflater.inflate(R.layout.activity_parking_item, null);
            holder = new ViewHolder();
            holder.parkingDescTextView = (TextView) convertView.findViewById(R.id.parkingDescTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (listData.getResult()[position] == null) {
            holder.parkingDescTextView.setText("");
        } else {
            holder.parkingDescTextView.setText(listData.getResult()[position].getParkingDesc().trim());
        }

        return convertView;
    }

    public void setListData(IAAParkingsResponseData listData) {
        this.listData = listData;
    }
}
