/*
 * Renders a spinner's strings in layouts that show them in an IAATextView, with one layout for the
 * closed spinner and another for each drop-down row. Both methods inflate a fresh view on every
 * call, ignoring convertView. Each copies items to an array to read the entry at position.
 */
package com.solralin.mobile.fonts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solralin.mobile.R;

import java.util.List;

public class IAASpinnerAdapter extends ArrayAdapter<String> {
    public List<String> items;
    public Context context;

    public IAASpinnerAdapter(Context context, int resourceId, List<String> items) {
        super(context, resourceId, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        IAATextView rowView;
        LayoutInflater vi = LayoutInflater.from(context);
        Object[] itemArr = items.toArray();
        // The layout root must itself be an IAATextView or this cast throws ClassCastException.
        rowView = (IAATextView) vi.inflate(R.layout.activity_taxi_price_calculate_dropbox_item, null, false);
        rowView.setText(itemArr[position].toString());
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup rowView;
        LayoutInflater vi = LayoutInflater.from(context);
        Object[] itemArr = items.toArray();
        // Inflating with a null parent means the root's layout_ attributes are not applied.
        rowView = (ViewGroup) vi.inflate(R.layout.activity_taxi_price_calculate_dropbox, null, false);
        // The inflated layout must contain an IAATextView with this id, or the cast fails or
        // findViewById returns null.
        IAATextView itemTxt = (IAATextView) rowView.findViewById(R.id.taxiPriceCalculateDropbox);
        itemTxt.setText(itemArr[position].toString());
        return rowView;
    }
}
