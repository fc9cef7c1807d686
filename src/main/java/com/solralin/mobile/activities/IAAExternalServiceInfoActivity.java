/*
 * Shows general information for one info type: a description text plus separate phone, email and
 * link lists. onCreate reads "info_type", sets the title and sends an async request.
 * onResponseArrived fills each list from the same response, or hides a list when its array is null
 * or empty. The subclasses only call super in onCreate, so they behave the same way.
 */
package com.solralin.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAAGeneralInfoAdapter;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.network.requests.IAAGetGeneralInfoRequest;

public class IAAExternalServiceInfoActivity
extends IAABaseActivity
{
	private TextView infoDescriptionTextView;
	private ListView phonesListView;
	private ListView emailsListView;
	private ListView linksListView;

	private IAAGeneralInfoAdapter phonesAdapter;
	private IAAGeneralInfoAdapter mailsAdapter;
	private IAAGeneralInfoAdapter linksAdapter;

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_general_info;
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

		infoDescriptionTextView = (TextView) findViewById(R.id.infoDescriptionTextView);
		phonesListView = (ListView) findViewById(R.id.phonesListView);
		emailsListView = (ListView) findViewById(R.id.emailsListView);
		linksListView = (ListView) findViewById(R.id.linksListView);

		// All three adapters get the same response later; only the third constructor argument
		// differs.
		phonesAdapter = new IAAGeneralInfoAdapter(this, null, 1);
		mailsAdapter = new IAAGeneralInfoAdapter(this, null, 3);
		linksAdapter = new IAAGeneralInfoAdapter(this, null, 4);

		phonesListView.setAdapter(phonesAdapter);
		emailsListView.setAdapter(mailsAdapter);
		linksListView.setAdapter(linksAdapter);

		// A missing "info_type" extra gives 0, which matches no case, so the title stays empty, as
		// it does for 4 and 6 to 9.
		int infoType = extras.getInt("info_type");
		String title = "";
		switch (infoType)
		{
			case 1:
				title = getString(R.string.title_info_7);
				break;
			case 2:
				title = getString(R.string.title_info_6);
				break;
			case 3:
				title = getString(R.string.title_info_1);
				break;
			case 5:
				title = getString(R.string.title_info_9);
				break;
			case 10:
				title = getString(R.string.title_transportation_6);
				break;
		}

		titleTextView.setText(title);

		// The request is sent straight from onCreate, so it is sent only when extras are present.
		IAAGetGeneralInfoRequest request = IAAApplication.networkManager.getGeneralInfo(
			Integer.toString(infoType),
			IAAGeneralInfoResponseData.class
		);
		request.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(request);
	}

	@Override
	public void onResume()
	{
		bottomLayout.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	public void onResponseArrived(final IAAGeneralInfoResponseData response)
	{
		if (responseArrivedWithError(response))
		{
			return;
		}

		// A null result stops the progress dialog and shows nothing.
		if (response.getResult() == null)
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

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each array is checked on its own, so for example phones can show while emails
				// and links are hidden.
				String[] phones = response.getResult().getPhones();
				String[] mails = response.getResult().getMails();
				String[] links = response.getResult().getLinks();

				if (phones == null || phones.length == 0)
				{
					// A list is hidden for the lifetime of this screen; nothing here makes it
					// visible again.
					phonesListView.setVisibility(View.GONE);
				}
				else
				{
					phonesAdapter.setListData(response);
					phonesAdapter.notifyDataSetChanged();
				}

				if (mails == null || mails.length == 0)
				{
					emailsListView.setVisibility(View.GONE);
				}
				else
				{
					mailsAdapter.setListData(response);
					mailsAdapter.notifyDataSetChanged();
				}

				if (links == null || links.length == 0)
				{
					linksListView.setVisibility(View.GONE);
				}
				else
				{
					linksAdapter.setListData(response);
					linksAdapter.notifyDataSetChanged();
				}

				// The description is set even when all three lists are hidden, and the dialog
				// stops only after the views are filled.
				infoDescriptionTextView.setText(response.getResult().getDescription());
				stopProgressDialog();
			}
		});
	}
}
