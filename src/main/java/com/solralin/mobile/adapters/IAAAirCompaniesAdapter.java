/*
 * Backs a searchable list of airlines, where each row shows a company's ids, IATA code, name and a
 * Base64-encoded logo. Rows come from the companies list, which stays null (and the list empty)
 * until setListData sets it to the response's result list. A filter from getFilter matches names
 * by word start against the full result array on a worker thread. It then swaps companies for the
 * matches on the UI thread, refreshes the list and tells the owning activity whether any airline
 * is left. Results are dropped if setListData ran after the filter was built, so a filter should
 * be fetched again after new data arrives.
 */
package com.solralin.mobile.adapters;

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
import com.solralin.mobile.activities.IAAExternalServicesActivity;
import com.solralin.mobile.data.IAAAirCompaniesResponseData;
import com.solralin.mobile.data.IAAAirCompanyData;

import java.util.ArrayList;

public class IAAAirCompaniesAdapter extends BaseAdapter implements Filterable
{

	private LayoutInflater layoutInflater;

	/**
	 * The whole server response. Its error code gates every method, and the filter always searches
	 * its result array, never the narrowed companies list.
	 */
	private IAAAirCompaniesResponseData listData;
	private IAAExternalServicesActivity parentActivity;
	/**
	 * Rows currently shown: the full result list after setListData, or the latest filter matches.
	 */
	private ArrayList<IAAAirCompanyData> companies;

	public IAAAirCompaniesAdapter(IAAExternalServicesActivity parentActivity, IAAAirCompaniesResponseData listData)
	{
		super();
		this.listData = listData;
		this.layoutInflater = LayoutInflater.from(parentActivity);
		this.parentActivity = parentActivity;
	}

	/**
	 * Keeps a row's child views so a recycled row skips the findViewById lookups; it is stored in
	 * the row view's tag.
	 */
	public static class ViewHolder
	{
		public ImageView logoImageView;
		public TextView iataTextView;
		public TextView nameTextView;
		public TextView airCompanyIdTextView;
		public TextView groundCompanyIdTextView;
	}

	@Override
	public int getCount()
	{
		// A failed response (non-zero error code) shows no rows even if an earlier filter left
		// matches in companies.
		if (this.listData == null || this.listData.getErrorCode() != 0)
			return 0;
		else
		{
			if (this.companies == null)
				return 0;
			else
				return companies.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		// Gives null rather than throwing when data is missing or failed; otherwise position must
		// be below getCount().
		if (this.listData == null || this.listData.getErrorCode() != 0 || this.listData.getResult().length == 0 || this.companies == null || this.companies.size() == 0)
			return null;
		else
		{
			return companies.get(position);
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

			// Only a freshly inflated row builds a holder; a recycled one takes back the holder
			// from its tag, so the ids are looked up once per row view.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.activity_air_company_item, null);

				holder = new ViewHolder();

				holder.logoImageView = (ImageView) convertView.findViewById(R.id.logoImageView);
				holder.iataTextView = (TextView) convertView.findViewById(R.id.iataTextView);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.airCompanyIdTextView = (TextView) convertView.findViewById(R.id.airCompanyIdTextView);
				holder.groundCompanyIdTextView = (TextView) convertView.findViewById(R.id.groundCompanyIdTextView);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Every text is rewritten on each bind because a recycled view still carries the
			// previous row's values.
			holder.airCompanyIdTextView.setText(Integer.toString(this.companies.get(position).getAirCompanyId()));
			holder.groundCompanyIdTextView.setText(Integer.toString(this.companies.get(position).getGroundCompanyID()));
			holder.iataTextView.setText(this.companies.get(position).getIata());
			holder.nameTextView.setText(this.companies.get(position).getAirCompanyName());

			String encodedImage = this.companies.get(position).getLogo();

			// A row with no logo, or one that does not decode, shows no image rather than a recycled
			// view's.
			holder.logoImageView.setImageBitmap(null);
			if (encodedImage != null)
			{
				try
				{
					byte[] decodedString;
					// Malformed Base64 throws and is swallowed; a byte array that is not an image
					// gives a null bitmap.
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

	public void setListData(IAAAirCompaniesResponseData listData)
	{
		this.listData = listData;
		this.companies = null;
		// Any earlier filter result is discarded, so every company is listed again until a filter
		// runs.
		this.companies = listData.getResultList();
	}

	@Override
	public Filter getFilter()
	{
		// Captured so publishResults can tell whether setListData replaced the data while
		// filtering ran.
		final IAAAirCompaniesResponseData filteredData = this.listData;
		Filter filter = new Filter()
		{

			@SuppressWarnings("unchecked")
			@Override
			public void publishResults(CharSequence searchTerm, FilterResults results)
			{
				// Runs on the UI thread; replaces the shown rows and tells the activity whether
				// any match remain, unless setListData has replaced the data this filter started on.
				if (filteredData != listData)
					return;
				companies = (ArrayList<IAAAirCompanyData>) results.values;
				notifyDataSetChanged();

				// The activity is told false when the filter left no rows.
				parentActivity.showAirlines(companies.size() > 0);
			}

			@Override
			public FilterResults performFiltering(CharSequence searchTerm)
			{
				FilterResults results = new FilterResults();
				ArrayList<IAAAirCompanyData> FilteredArrList = new ArrayList<IAAAirCompanyData>();

				// Matching is case-insensitive and by word start: a name matches if it begins with
				// the term or has the term right after a space. For "sky", "Skyward" and "Blue Sky
				// Lines" match but "Busky" does not. An empty term matches every name.
				String text = searchTerm.toString().toLowerCase();

				int length = listData.getResult().length;
				for (int i = 0; i < length; i++)
				{
					String name = listData.getResult()[i].getAirCompanyName();
					if (name.toLowerCase().startsWith(text) || name.toLowerCase().contains(" " + text))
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
