/*
 * Fills parking rows from a parkings response with a description, a main price and an extra price,
 * a free value and info text. One selected position is highlighted. That position is set at
 * construction and changed through setSelectedPosition. getView records the view it last bound at
 * that position, which getSelectedView returns. A null response or a nonzero error code yields no
 * rows.
 */
package com.solralin.mobile.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAParkingsResponseData;

public class IAATripPrivateRouteAdapter extends BaseAdapter {

	private IAAParkingsResponseData listData;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Position drawn with the highlight; any value outside the list highlights nothing.
	 */
	private int selectedPosition;
	/**
	 * Last view bound at selectedPosition; null until such a row is drawn.
	 */
	private View selectedView;

	public IAATripPrivateRouteAdapter(Context context,
			IAAParkingsResponseData aListData, int selectedPosition) {
		this.listData = aListData;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		if (listData == null || listData.getErrorCode() != 0)
			return 0;

		return listData.getResult().length;
	}

	@Override
	public Object getItem(int position) {
		if (listData == null || listData.getErrorCode() != 0
				|| listData.getResult().length == 0)
			return null;

		return listData.getResult()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (listData == null || listData.getErrorCode() != 0)
			return convertView;

		ViewHolder holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_trip_private_item, null);
			holder = new ViewHolder();
			holder.parking_desc = (TextView) convertView
					.findViewById(R.id.tripPrivateDescTextView);
			holder.parking_price = (TextView) convertView
					.findViewById(R.id.tripPrivatePriceTextView);
			holder.parking_ext_price = (TextView) convertView
					.findViewById(R.id.tripPrivateExtPriceTextView);
			holder.parking_free = (TextView) convertView
					.findViewById(R.id.tripPrivateFreeTextView);
			holder.parking_info = (TextView) convertView
					.findViewById(R.id.tripSelectParking);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Prices are split on commas into a main price and an optional extra price; e.g. "5, 8"
		// shows "5" plus separator and "8". Parts after the second are not shown.
		String[] prices = listData.getResult()[position].getParkingPrice()
				.split(",");

		holder.parking_desc.setText(listData.getResult()[position]
				.getParkingDesc().trim());

		// A null, empty or non-positive free value hides both free views; e.g. "0" hides them and
		// "2" shows "2". Integer.parseInt throws on a value that is not a whole number.
		if (listData.getResult()[position].getParkingFree() == null
				|| listData.getResult()[position].getParkingFree().trim()
						.replaceAll("^s+", "").isEmpty()
				|| (Integer.parseInt(listData.getResult()[position]
						.getParkingFree().trim().replaceAll("^s+", ""))) <= 0) {
			holder.parking_free.setVisibility(View.GONE);
			// Hidden here and shown again in the branch below, since the row may be recycled.
			convertView.findViewById(R.id.tripPrivateFreeTitleTextView)
			.setVisibility(View.GONE);
		} else {
			holder.parking_free.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.tripPrivateFreeTitleTextView)
			.setVisibility(View.VISIBLE);
			holder.parking_free.setText(listData.getResult()[position]
					.getParkingFree().trim());
		}

		holder.parking_price.setText(prices[0].trim());
		if (prices.length > 1) {
			holder.parking_ext_price.setVisibility(View.VISIBLE);
			holder.parking_ext_price.setText(context
					.getText(R.string.trip_private_separator)
					+ prices[1].trim());
		} else
			holder.parking_ext_price.setVisibility(View.GONE);

		// Info text is info2 and info joined by one space; both must be non-null since trim is
		// called on each.
		holder.parking_info.setText(listData.getResult()[position]
				.getParkingInfo2().trim()
				+ " "
				+ listData.getResult()[position].getParkingInfo().trim());

		// Only the selected row gets the toggle background, a visible select view and multi-line
		// text with no ellipsis. The else branch resets all of these, since a recycled view may
		// carry them over.
		if (position == selectedPosition) {
			// Views are recycled, so after scrolling this view may be showing another position.
			selectedView = convertView;
			convertView.setBackgroundResource(R.drawable.general_toggle_on);
			// Padding is set after the background, because setting a background resource can
			// replace the view's padding with the drawable's.
			convertView.setPadding(10, 10, 10, 10);
			if (convertView.findViewById(R.id.tripSelectParking) != null)
				convertView.findViewById(R.id.tripSelectParking).setVisibility(
						View.VISIBLE);
			holder.parking_desc.setEllipsize(null);
			holder.parking_price.setEllipsize(null);
			holder.parking_ext_price.setEllipsize(null);

			holder.parking_desc.setSingleLine(false);
			holder.parking_price.setSingleLine(false);
			holder.parking_ext_price.setSingleLine(false);
		} else {
			if (convertView.findViewById(R.id.tripSelectParking) != null)
				convertView.findViewById(R.id.tripSelectParking).setVisibility(
						View.GONE);
			convertView.setBackgroundResource(R.drawable.general_bg_selector);
			convertView.setPadding(10, 10, 10, 10);

			holder.parking_desc.setEllipsize(TextUtils.TruncateAt.END);
			holder.parking_price.setEllipsize(TextUtils.TruncateAt.END);
			holder.parking_ext_price.setEllipsize(TextUtils.TruncateAt.END);

			holder.parking_desc.setSingleLine();
			holder.parking_price.setSingleLine();
			holder.parking_ext_price.setSingleLine();

		}

		return convertView;
	}

	public View getSelectedView() {
		return selectedView;
	}

	public void setListData(IAAParkingsResponseData aListData) {
		this.listData = aListData;
	}

	/**
	 * No row is rebound here; the highlight moves only when the list calls getView again.
	 */
	public void setSelectedPosition(int aSelectedPosition) {
		this.selectedPosition = aSelectedPosition;
	}

	public static class ViewHolder {
		public TextView parking_desc;
		public TextView parking_price;
		public TextView parking_ext_price;
		public TextView parking_free;
		public TextView parking_info;
	}
}
