/*
 * Lists the categories of one external-service type and opens IAAExternalServicesActivity for the
 * chosen one, passing the type and the category id. The type comes from the
 * "external_service_type" extra; it picks the title and is sent as a string in an async categories
 * request. onResponseArrived then fills the adapter or, when exactly one category comes back,
 * opens that category's services at once and finishes this screen. Without extras, onCreate
 * returns right after super, so no list is set up and no request is sent.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAACategoriesAdapter;
import com.solralin.mobile.data.IAACategoriesResponseData;
import com.solralin.mobile.data.IAACategoryData;
import com.solralin.mobile.network.requests.IAAGetCategoriesRequest;

public class IAAExternalServiceCategoriesActivity
extends IAABaseActivity
implements IAAGetCategoriesRequest.IAAGetStoreTypesRequestListener
{
	/**
	 * Type code from the intent; it is the title key, the request parameter and the extra
	 * forwarded to the services screen.
	 */
	private int servicesType;

	private ListView categoriesListView;
	private IAACategoriesAdapter categoriesAdapters;

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_external_service_categories;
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

		String title = "";
		// Codes with no case, such as 4, leave the title empty.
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
			case 5:
				title = getString(R.string.title_info_3);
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

		categoriesListView = (ListView) findViewById(R.id.categoriesListView);
		// A transparent selector removes the press highlight from rows.
		categoriesListView.setSelector(getResources().getDrawable(R.color.transparent));
		categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				IAACategoryData categoryData = (IAACategoryData) categoriesAdapters.getItem(position);
				int categoryId = categoryData.getCategoryId();

				Intent intent = new Intent(getApplicationContext(), IAAExternalServicesActivity.class);
				intent.putExtra("external_service_type", servicesType);
				intent.putExtra("bc_category_id", categoryId);
				startAnimatedActivity(intent);
			}
		});

		// The adapter starts with null data and gets rows only in onResponseArrived, so clicks
		// cannot happen before the response fills it.
		categoriesAdapters = new IAACategoriesAdapter(this, null);
		categoriesListView.setAdapter(categoriesAdapters);

		getCategories();
	}

	@Override
	public void onResume()
	{
		// bottomLayout, inherited from the base activity, is hidden on every resume.
		bottomLayout.setVisibility(View.GONE);
		super.onResume();
	}

	private void getCategories()
	{
		IAAGetCategoriesRequest request = IAAApplication.networkManager.getCategories(
			Integer.toString(servicesType),
			IAACategoriesResponseData.class
		);
		request.setListener(this);
		// The progress dialog is stopped in onResponseArrived once a response passes the error
		// check.
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}

	@Override
	public void onResponseArrived(final IAACategoriesResponseData response)
	{
		// When responseArrivedWithError reports an error, this method does nothing more.
		if (responseArrivedWithError(response))
		{
			return;
		}

		// Views are changed only inside runOnUiThread, since the callback comes from sendAsync.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				stopProgressDialog();

				IAACategoryData[] categoriesList = response.getResult();
				// A null or empty result leaves the list empty, with the dialog already stopped.
				if (categoriesList != null && categoriesList.length != 0)
				{
					// A single category skips the list and opens its services directly
					if (categoriesList.length == 1)
					{
						Intent intent = new Intent(getApplicationContext(), IAAExternalServicesActivity.class);
						int categoryId = categoriesList[0].getCategoryId();
						intent.putExtra("external_service_type", servicesType);
						intent.putExtra("bc_category_id", categoryId);
						startAnimatedActivity(intent);
						// Finishing means back from the services screen skips this one-item list.
						finish();
					}
					else
					{
						categoriesAdapters.setListData(response);
						categoriesAdapters.notifyDataSetChanged();
					}
				}
			}
		});
	}
}
