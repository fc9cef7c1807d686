/*
 * Lists external services, where each row shows a business id, a name and a Base64-encoded logo.
 * Rows come from the services list, which is null (and the list empty) until setListData sets it
 * to the response's result list. The filter from getFilter takes a terminal number as its search
 * term and keeps, from the full result array, the services whose terminal matches or is 0. It then
 * swaps services for those matches on the UI thread and refreshes the list. Filter results are
 * dropped if setListData replaced the data after the filter was built.
 */
package com.solralin.mobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAExternalServiceData;
import com.solralin.mobile.data.IAAExternalServiceResponseData;

import java.util.ArrayList;

public class IAAExternalServiceAdapter extends BaseAdapter implements Filterable
{
	private LayoutInflater layoutInflater;
	private Context context;
	private IAAExternalServiceResponseData listData;
	/**
	 * Rows currently shown: the full result list after setListData, or the last filter's matches.
	 */
	private ArrayList<IAAExternalServiceData> services;

	public IAAExternalServiceAdapter(Context context, IAAExternalServiceResponseData listData)
	{
		super();
		this.listData = listData;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public static class ViewHolder
	{
		public ImageView logoImageView;
		public TextView idTextView;
		public TextView nameTextView;
	}

	@Override
	public int getCount()
	{
		if (this.listData == null || this.listData.getErrorCode() != 0)
			return 0;
		else
		{
			if (this.services == null)
				return 0;
			else
				return this.services.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		// Any missing data gives null instead of an exception; a valid position must be below
		// getCount().
		if (this.listData == null || this.listData.getErrorCode() != 0 || this.listData.getResult().length == 0 || this.services == null || this.services.size() == 0)
			return null;
		else
		{
			return this.services.get(position);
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
				convertView = layoutInflater.inflate(R.layout.activity_external_service_item, null);

				holder = new ViewHolder();

				holder.logoImageView = (ImageView) convertView.findViewById(R.id.logoImageView);
				holder.idTextView = (TextView) convertView.findViewById(R.id.idTextView);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// All three values are rewritten on each bind because recycled rows keep old ones.
			holder.idTextView.setText(Integer.toString(services.get(position).getBusinessId()));
			holder.nameTextView.setText(services.get(position).getBusinessName());

			String encodedImage = services.get(position).getLogo();

			// A null or malformed logo shows no image rather than a recycled view's.
			holder.logoImageView.setImageBitmap(null);
			if (encodedImage != null)
			{
				try
				{
					byte[] decodedString;
					decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
					Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					holder.logoImageView.setImageBitmap(decodedByte);
				}
				catch (Exception ex)
				{

				}
			}

			return convertView;
		}
	}

	public void setListData(IAAExternalServiceResponseData data)
	{
		this.listData = data;
		this.services = null;
		// Clears any earlier filter result; until the filter runs again, every service is listed.
		this.services = data.getResultList();
	}

	@Override
	public Filter getFilter()
	{
		// Remembered so publishResults can discard matches computed for data that setListData has
		// since replaced.
		final IAAExternalServiceResponseData filteredData = this.listData;
		Filter filter = new Filter()
		{

			@SuppressWarnings("unchecked")
			@Override
			public void publishResults(CharSequence searchTerm, FilterResults results)
			{
				// Runs on the UI thread; replaces the shown rows with the filter result, unless
				// setListData has replaced the data this filter started on.
				if (filteredData != listData)
					return;
				services = (ArrayList<IAAExternalServiceData>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public FilterResults performFiltering(CharSequence searchTerm)
			{
				FilterResults results = new FilterResults();
				ArrayList<IAAExternalServiceData> FilteredArrList = new ArrayList<IAAExternalServiceData>();

				// The term must be a decimal integer string such as "2"; other text makes parseInt
				// throw NumberFormatException.
				int searchTermInt = Integer.parseInt(searchTerm.toString());

				// Each run scans the full result array, so a new term can widen as well as narrow
				// the previous result.
				int length = listData.getResult().length;
				for (int i = 0; i < length; i++)
				{
					int terminal = listData.getResult()[i].getTerminal();
					// A service is kept when it is at the chosen terminal, when the term is 0, or
					// when its own terminal is 0. With terminals 1, 2 and 0 and the term "2", the
					// second and third stay; with "0", all three stay.
					if (searchTermInt == terminal || searchTermInt == 0 || terminal == 0)
					{
						FilteredArrList.add(listData.getResult()[i]);
					}
				}

				results.count = FilteredArrList.size();
				results.values = FilteredArrList;
				return results;
			}
		};

		return filter;
	}
}
