/*
 * Shows one business: its logo, its name and a details list. onCreate reads the type, category,
 * business id and terminal from the extras, sets the title by type, builds the adapter with the
 * terminal, and getDetails sends an async request with the business and category ids as strings.
 * onResponseArrived shows logo and name from the first result entry only, while the adapter gets
 * the whole response. Without extras, onCreate returns after super and nothing else is set up.
 */
package com.solralin.mobile.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAAExternalServiceDetailsAdapter;
import com.solralin.mobile.data.IAAExternalServiceData;
import com.solralin.mobile.data.IAAExternalServiceResponseData;
import com.solralin.mobile.network.requests.IAAGetExternalServiceRequest;

public class IAAExternalServiceDetailsActivity
extends IAABaseActivity
implements IAAGetExternalServiceRequest.IAAGetExternalServiceRequestListener
{
	private int servicesType;
	private int categoryId;
	private int buissnessId;
	/**
	 * Read with getInt, so a missing "terminal" extra gives 0; it reaches only the adapter's
	 * constructor.
	 */
	private int selectedTerminal;

	private ImageView buissnessLogoImageView;
	private TextView buissnessDescriptionTextView;
	private ListView buissnessDetailsListView;
	private IAAExternalServiceDetailsAdapter detailsAdapter;

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_external_service_details;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null)
		{
			return;
		}

		servicesType = extras.getInt("external_service_type");
		categoryId = extras.getInt("bc_category_id");
		buissnessId = extras.getInt("bc_buissness_id");
		selectedTerminal = extras.getInt("terminal");

		String title = "";
		// Unlike the categories screen there is no case 5 here, so codes 4, 5 and unlisted ones
		// give an empty title.
		switch (servicesType)
		{
			case 1:
				title = getString(R.string.title_stores_1);
				break;
			case 2:
				title = getString(R.string.title_stores_2);
				break;
			case 3:
				title = getString(R.string.title_stores_3);
				break;
			case 6:
				title = getString(R.string.title_transportation_4);
				break;
			case 7:
				title = getString(R.string.title_info_5);
				break;
			case 8:
				title = getString(R.string.title_transportation_7);
				break;
			case 9:
				title = getString(R.string.title_transportation_5);
				break;
		}

		titleTextView.setText(title);

		buissnessLogoImageView = (ImageView) findViewById(R.id.buissnessLogoImageView);
		buissnessDescriptionTextView = (TextView) findViewById(R.id.buissnessDescriptionTextView);
		buissnessDetailsListView = (ListView) findViewById(R.id.buissnessDetailsListView);

		// The adapter holds null data until a response arrives.
		detailsAdapter = new IAAExternalServiceDetailsAdapter(this, null, selectedTerminal);
		buissnessDetailsListView.setAdapter(detailsAdapter);

		getDetails();
	}

	@Override
	public void onResume()
	{
		bottomLayout.setVisibility(View.GONE);
		super.onResume();
	}

	private void getDetails()
	{
		// Arguments go business id first, then category id, both as decimal strings.
		IAAGetExternalServiceRequest request = IAAApplication.networkManager.getBusinessDetails(
			Integer.toString(buissnessId),
			Integer.toString(categoryId),
			IAAExternalServiceResponseData.class
		);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}

	@Override
	public void onResponseArrived(final IAAExternalServiceResponseData response)
	{
		if (responseArrivedWithError(response))
		{
			return;
		}

		IAAExternalServiceData[] buissnessData = response.getResult();
		// Empty results stop the progress dialog and show nothing.
		if (buissnessData == null || buissnessData.length == 0 || buissnessData[0] == null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					stopProgressDialog();
				}
			});
			return;
		}

		// Only the first entry drives the logo and name; the adapter still receives the full
		// response below.
		final IAAExternalServiceData buissness = buissnessData[0];

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				stopProgressDialog();
				String logo = buissness.getLogo();
				// A null or empty logo hides the image view altogether.
				if (logo == null || logo.isEmpty())
				{
					buissnessLogoImageView.setVisibility(View.GONE);
				}
				else
				{
					buissnessLogoImageView.setVisibility(View.VISIBLE);
					// Any exception here, such as invalid Base64 or a null bitmap from bytes that
					// cannot be decoded failing at getWidth, is ignored, and the view stays
					// visible without a new image.
					try
					{
						// Logo comes Base64-encoded; scale it to the screen width keeping the aspect ratio
						byte[] decodedString = Base64.decode(logo, Base64.DEFAULT);
						Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

						int width = decodedByte.getWidth();
						int height = decodedByte.getHeight();
						int dWidth = getResources().getDisplayMetrics().widthPixels;
						// Example: a 200x100 logo on a 1080-pixel-wide screen gives 100 * (1080 /
						// 200) = 540 pixels of height.
						int dHeight = (int) (height * ((float) dWidth / (float) width));

						decodedByte = Bitmap.createScaledBitmap(decodedByte, dWidth, dHeight, true);

						buissnessLogoImageView.setImageBitmap(decodedByte);
					}
					catch (Exception e) {}
				}

				// The description view shows the business name.
				buissnessDescriptionTextView.setText(buissness.getBusinessName());
				detailsAdapter.setListData(response);
				detailsAdapter.notifyDataSetChanged();

			}
		});
	}
}
