/*
 * Turns an array of route steps into timeline rows, each with start and end lines, one or two
 * description lines, a mode icon and a timeline icon. Transit steps take their text from the
 * transit details, and walking steps from the step's duration and distance. A step that is neither
 * keeps its instructions and duration, and leaves the mode icon and desc2 visibility as the
 * recycled row had them. A missing start is filled from the previous step. The first and last rows
 * get a location icon, and the last row hides its vertical line.
 */
package com.solralin.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.common.IAATravelMode;
import com.solralin.mobile.common.IAAVehicleType;
import com.solralin.mobile.data.IAAGoogleMapRouteData.IAAGoogleMapRouteStepData;
import com.solralin.mobile.data.IAAGoogleMapRouteData.IAAGoogleMapRouteTransitDetailsData;

public class IAATripPublicRouteAdapter extends BaseAdapter {

	/**
	 * Steps in display order; null gives an empty list.
	 */
	private IAAGoogleMapRouteStepData[] listData;
	private LayoutInflater layoutInflater;
	private Context context;

	public IAATripPublicRouteAdapter(Context context,
			IAAGoogleMapRouteStepData[] aListData) {
		this.listData = aListData;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		if (listData == null)
			return 0;

		return listData.length;
	}

	@Override
	public Object getItem(int position) {
		if (listData == null)
			return null;

		return listData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder holder;

		if (convertView == null) {

			convertView = layoutInflater.inflate(
					R.layout.activity_trip_public_item, null);

			holder = new ViewHolder();
			holder.start_location = (TextView) convertView
					.findViewById(R.id.tripPublicLocationStartTextView);
			holder.end_location = (TextView) convertView
					.findViewById(R.id.tripPublicLocationEndTextView);
			holder.desc1 = (TextView) convertView
					.findViewById(R.id.tripPublicDesc1TextView);
			holder.desc2 = (TextView) convertView
					.findViewById(R.id.tripPublicDesc2TextView);
			holder.modeIcon = (ImageView) convertView
					.findViewById(R.id.tripPublicModeImageView);
			holder.tripPublicIcon = (ImageView) convertView
					.findViewById(R.id.tripPublicIconImageView);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// getView does no null check of its own, so it relies on the list asking only for
		// positions below getCount().
		IAAGoogleMapRouteStepData mStepData = ((IAAGoogleMapRouteStepData) getItem(position));
		IAAGoogleMapRouteTransitDetailsData mTransitData = mStepData
				.getTransitDetails();

		// The start address must not be null here, since isEmpty is called on it directly; only
		// the end address is null-checked. Both have every occurrence of the error text replaced
		// by the trip_public_route_iaa text.
		String startLocation = "";
		if (!mStepData.getStartAddress().isEmpty())
			startLocation = mStepData
					.getStartAddress()
					.replace(
							context.getText(R.string.trip_public_route_error_iaa),
							context.getText(R.string.trip_public_route_iaa));

		String endLocation = "";

		if (mStepData.getEndAddress() != null)
			endLocation = mStepData
					.getEndAddress()
					.replace(
							context.getText(R.string.trip_public_route_error_iaa),
							context.getText(R.string.trip_public_route_iaa));

		// Default description, e.g. instructions "Head north" and duration "5 mins" give "Head
		// north (5 mins)"; the branches below may replace it.
		String desc1 = mStepData.getHtmlInstructions() + " ("
				+ mStepData.getDurationText() + ")";
		String desc2 = "";

		if (mTransitData != null) {
			// Only heavy rail gets a prefix on the start line; a vehicle type outside these three
			// leaves the icon as the recycled row had it.
			if (mTransitData.getType() == IAAVehicleType.HEAVY_RAIL) {
				holder.modeIcon.setImageResource(R.drawable.icons_train_medium);
				startLocation = context.getText(R.string.trip_public_route_rail)
						+ startLocation;
			} else if (mTransitData.getType() == IAAVehicleType.BUS) {
				holder.modeIcon.setImageResource(R.drawable.icons_bus_medium);
			} else if (mTransitData.getType() == IAAVehicleType.TRAM) {
				holder.modeIcon.setImageResource(R.drawable.icons_trums_medium);
			}

			// With no end address, the transit arrival stop becomes the end line; in both cases
			// the "to" text is prefixed.
			if (endLocation.isEmpty())
				endLocation = context.getText(R.string.trip_public_route_to)
						+ mTransitData
								.getArrivalStop()
								.replace(
										context.getText(R.string.trip_public_route_error_iaa),
										context.getText(R.string.trip_public_route_iaa));
			else
				endLocation = context.getText(R.string.trip_public_route_to)
						+ endLocation;

			// Departure time, going-out text and departure stop form desc1, while desc2 pairs the
			// arrival time with the arrival stop, both using the same text replacement.
			desc1 = mTransitData.getDepartureTime()
					+ context.getText(R.string.trip_public_route_going_out)
					+ mTransitData
							.getDepartureStop()
							.replace(
									context.getText(R.string.trip_public_route_error_iaa),
									context.getText(R.string.trip_public_route_iaa));
			desc2 = mTransitData.getArrivalTime()
					+ context.getText(R.string.trip_public_route_comes)
					+ mTransitData
							.getArrivalStop()
							.replace(
									context.getText(R.string.trip_public_route_error_iaa),
									context.getText(R.string.trip_public_route_iaa));

			holder.desc2.setVisibility(View.VISIBLE);

		} else if (mStepData.getTravelMode() == IAATravelMode.WALKING) {
			holder.modeIcon
					.setImageResource(R.drawable.icons_wallk_medium);

			if (!startLocation.isEmpty())
				startLocation = context.getText(R.string.trip_public_route_from)
						+ startLocation;

			// A walking step without an end address shows its instructions, unprefixed, as the end
			// line.
			if (mStepData.getEndAddress()==null || mStepData.getEndAddress().length() == 0) {
				endLocation = mStepData.getHtmlInstructions();
			} else
				endLocation = context.getText(R.string.trip_public_route_to)
						+ endLocation;

			desc1 = mStepData.getDurationText() + " ("
					+ mStepData.getDistanceText() + ")";

			holder.desc2.setVisibility(View.GONE);

		}

		// A step without a start location starts where the previous step ended
		if (startLocation.isEmpty() && position > 0) {
			// The previous step's end address is preferred, then its transit arrival stop; with
			// neither, the start stays empty.
			IAAGoogleMapRouteStepData mStepDataPrev = ((IAAGoogleMapRouteStepData) getItem(position - 1));
			if (mStepDataPrev.getEndAddress() != null && !mStepDataPrev.getEndAddress().isEmpty())
				startLocation = context.getText(R.string.trip_public_route_from) + mStepDataPrev.getEndAddress();
			else if (mStepDataPrev.getTransitDetails() != null)
				startLocation = context.getText(R.string.trip_public_route_from) + mStepDataPrev.getTransitDetails().getArrivalStop();
		}

		// An empty end hides the end view; otherwise it is shown again, since a recycled row may
		// have it hidden.
		if (endLocation == null || endLocation.isEmpty())
			holder.end_location.setVisibility(View.GONE);
		else
			holder.end_location.setVisibility(View.VISIBLE);

		holder.start_location.setText(startLocation);
		holder.end_location.setText(endLocation);
		holder.desc1.setText(desc1);
		holder.desc2.setText(desc2);

		// The last row is found by comparing with the final element using equals; e.g. with four
		// steps, rows 0 and 3 get the location icon and rows 1 and 2 the spot icon.
		if (position == 0 || getItem(getCount() - 1).equals(mStepData))
			holder.tripPublicIcon.setImageResource(R.drawable.icons_timeline_location);
		else
			holder.tripPublicIcon.setImageResource(R.drawable.icons_timeline_spot);

		// Remove the last item vertical line
		if (getItem(getCount() - 1).equals(mStepData))
			convertView.findViewById(R.id.verticalLineView).setVisibility(
					View.GONE);
		else
			convertView.findViewById(R.id.verticalLineView).setVisibility(
					View.VISIBLE);

		return convertView;
	}

	/**
	 * Observers are not notified here, so the caller must trigger a redraw itself.
	 */
	public void setListData(IAAGoogleMapRouteStepData[] aListData) {
		this.listData = aListData;
	}

	public static class ViewHolder {
		public ImageView modeIcon;
		public TextView start_location;
		public TextView end_location;
		public TextView desc1;
		public TextView desc2;
		public ImageView tripPublicIcon;
	}

}
