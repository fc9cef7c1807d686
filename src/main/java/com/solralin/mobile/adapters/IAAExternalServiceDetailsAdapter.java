/*
 * Shows the store details of one external service for a single terminal. Each row lists an
 * address, phone number, opening hours and web address, and hides whichever of them is missing.
 * Every count, item and row is read from the first entry of the response's result array through
 * getStoreDetailsByTerminal with the terminal given to the constructor, so the adapter keeps no
 * list of its own. Tapping a row's phone or web icon hands that row's number or URL to the owning
 * activity's call or openUrl.
 */
package com.solralin.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.activities.IAAExternalServiceDetailsActivity;
import com.solralin.mobile.data.IAAExternalServiceData;
import com.solralin.mobile.data.IAAExternalServiceDetailsData;
import com.solralin.mobile.data.IAAExternalServiceResponseData;

import java.util.ArrayList;

public class IAAExternalServiceDetailsAdapter extends BaseAdapter
{

	private LayoutInflater layoutInflater;
	/**
	 * Terminal whose details are shown; only the constructor sets it, so showing another terminal
	 * takes a new adapter.
	 */
	private int selectedTerminal;
	/**
	 * Receives the call and openUrl requests from the row icons.
	 */
	public IAAExternalServiceDetailsActivity parentActivity;

	/**
	 * Response whose first result entry holds the details; a null value or a non-zero error code
	 * empties the list.
	 */
	private IAAExternalServiceResponseData listData;

	public IAAExternalServiceDetailsAdapter(IAAExternalServiceDetailsActivity parentActivity, IAAExternalServiceResponseData listData, int selectedTerminal)
	{
		super();
		this.listData = listData;
		this.layoutInflater = LayoutInflater.from(parentActivity);
		this.parentActivity = parentActivity;
		this.selectedTerminal = selectedTerminal;
	}

	public static class ViewHolder
	{
		public TextView addressTextView;
		public TextView phoneTextView;
		public TextView hoursTextView;
		public TextView webAddressTextView;
		public RelativeLayout phoneLayout;
		public RelativeLayout addressLayout;
		public RelativeLayout hoursLayout;
		public RelativeLayout webLayout;
		public ImageView phoneImageView;
		public ImageView webImageView;
	}

	@Override
	public int getCount()
	{
		if (this.listData == null || this.listData.getErrorCode() != 0)
			return 0;
		else
		{
			IAAExternalServiceData[] result = this.listData.getResult();
			if (result == null || result.length == 0)
				return 0;
			else
			{
				// Only the first result entry is read; the count is the number of its details for
				// the selected terminal, and 0 when there are none.
				ArrayList<IAAExternalServiceDetailsData> details = result[0].getStoreDetailsByTerminal(this.selectedTerminal);
				if (details == null || details.size() == 0)
					return 0;
				else
					return details.size();
			}
		}
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null when there is no data or the first entry has no details at all; otherwise
		// position indexes the terminal's list, as getCount does.
		if (this.listData == null || this.listData.getErrorCode() != 0 || this.listData.getResult().length == 0 || this.listData.getResult()[0].getStoreDetails() == null || this.listData.getResult()[0].getStoreDetails().length == 0)
			return null;
		else
		{
			return this.listData.getResult()[0].getStoreDetailsByTerminal(this.selectedTerminal).get(position);
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (this.listData == null || this.listData.getErrorCode() != 0)
			return convertView;
		else
		{
			ViewHolder holder;

			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.activity_external_service_details_item, null);

				holder = new ViewHolder();

				holder.addressLayout = (RelativeLayout) convertView.findViewById(R.id.addressLayout);
				holder.phoneLayout = (RelativeLayout) convertView.findViewById(R.id.phoneLayout);
				holder.hoursLayout = (RelativeLayout) convertView.findViewById(R.id.hoursLayout);
				holder.webLayout = (RelativeLayout) convertView.findViewById(R.id.webLayout);
				holder.addressTextView = (TextView) convertView.findViewById(R.id.addressTextView);
				holder.hoursTextView = (TextView) convertView.findViewById(R.id.hoursTextView);
				holder.phoneTextView = (TextView) convertView.findViewById(R.id.phoneTextView);
				holder.webAddressTextView = (TextView) convertView.findViewById(R.id.webAddressTextView);
				holder.phoneImageView = (ImageView) convertView.findViewById(R.id.phoneImageView);
				holder.webImageView = (ImageView) convertView.findViewById(R.id.webImageView);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Looked up again on each bind, from the same per-terminal list that getCount sized.
			IAAExternalServiceDetailsData details = this.listData.getResult()[0].getStoreDetailsByTerminal(this.selectedTerminal).get(position);

			String address = details.getLocation();
			String hours = details.getActivityTime();
			// Declared final so the click listeners created below can capture them.
			final String phone = details.getPhoneNumber();
			final String url = details.getSiteUrl();

			// Each section is shown only for a non-null, non-empty value and set to GONE
			// otherwise. Both branches are needed on every bind because a recycled row keeps the
			// visibility the previous row left; an empty phone number, for example, hides the
			// whole phone section rather than showing a blank line.
			if (address != null && !address.isEmpty())
			{
				holder.addressTextView.setText(address);

				holder.addressLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.addressLayout.setVisibility(View.GONE);
			}

			if (phone != null && !phone.isEmpty())
			{
				holder.phoneTextView.setText(phone);

				holder.phoneLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.phoneLayout.setVisibility(View.GONE);
			}

			if (hours != null && !hours.isEmpty())
			{
				holder.hoursTextView.setText(hours);

				holder.hoursLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.hoursLayout.setVisibility(View.GONE);
			}

			if (url != null && !url.isEmpty())
			{
				holder.webAddressTextView.setText(url);

				holder.webLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.webLayout.setVisibility(View.GONE);
			}

			// The listeners are replaced on every bind, so a recycled row's icons act on this
			// row's phone and URL, not those of the row it showed before.
			holder.phoneImageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					parentActivity.call(phone);
				}
			});

			holder.webImageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					parentActivity.openUrl(url);
				}
			});

			return convertView;
		}
	}

	/**
	 * Only swaps the response; the rows change once the list is notified, as the adapter does not
	 * notify here.
	 */
	public void setListData(IAAExternalServiceResponseData data)
	{
		this.listData = data;
	}
}
