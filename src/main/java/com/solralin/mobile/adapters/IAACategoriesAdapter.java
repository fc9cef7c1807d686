/*
 * Shows service categories as rows with an id, a name and a Base64-encoded logo, read straight
 * from the response's result array by position. It keeps no separate row list and has no filter,
 * so getCount, getItem and getView all index the same array held in listData.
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
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.common.IAAResizableImageView;
import com.solralin.mobile.data.IAACategoriesResponseData;

public class IAACategoriesAdapter extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private Context context;
	
	/**
	 * Response that backs the rows; a null value or a non-zero error code makes the list empty.
	 */
	private IAACategoriesResponseData listData;
	
	public IAACategoriesAdapter(Context ctx, IAACategoriesResponseData listData)
	{
		super();
		this.listData = listData;
		this.layoutInflater = LayoutInflater.from(ctx);
		this.context = ctx;
	}
	
	public static class ViewHolder
    {
        public IAAResizableImageView categoryLogoImageView;
        public TextView categoryIdTextView;
        public TextView categoryNameTextView;
    }

	@Override
	public int getCount()
	{
		if (this.listData == null || this.listData.getErrorCode() != 0)
			return 0;
		else
		{
			// A successful response with no result array also counts as empty.
			if (this.listData.getResult() == null)
				return 0;
			else
				return this.listData.getResult().length;
		}
	}

	@Override
	public Object getItem(int position)
	{
		if (this.listData == null || this.listData.getErrorCode() != 0 || this.listData.getResult().length == 0)
			return null;
		else
		{
			return this.listData.getResult()[position];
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
			
			// A new row inflates the layout and caches its child views in the tag, while a
			// recycled row takes them back from the tag, so both paths end with the same kind of
			// holder.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.activity_external_service_category_item, null);

	            holder = new ViewHolder();
	            
	            holder.categoryLogoImageView = (IAAResizableImageView)convertView.findViewById(R.id.categoryLogoImageView);
	            holder.categoryIdTextView = (TextView)convertView.findViewById(R.id.categoryIdTextView);
	            holder.categoryNameTextView = (TextView)convertView.findViewById(R.id.categoryNameTextView);
	            
	            convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Both texts are set on every bind because a recycled row keeps the last row's values.
			holder.categoryIdTextView.setText(Integer.toString(this.listData.getResult()[position].getCategoryId()));
			holder.categoryNameTextView.setText(this.listData.getResult()[position].getCategoryName());
			
			String encodedImage = this.listData.getResult()[position].getLogo();
			
			// The old image is cleared first: a null or malformed logo throws and is swallowed,
			// and the row shows no image rather than a recycled view's.
			holder.categoryLogoImageView.setImageBitmap(null);
			try 
		    {
				byte[] decodedString;
		        decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
		        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		        holder.categoryLogoImageView.setImageBitmap(decodedByte);
		    }
		    catch(Exception ex)
		    {
		    	
		    }

			return convertView;
		}
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the shown rows change
	 * once the caller notifies the list.
	 */
	public void setListData(IAACategoriesResponseData data)
	{
		this.listData = data;
	}
}
