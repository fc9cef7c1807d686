/*
 * Shows the message board. onCreate sends an asynchronous request behind a progress dialog, and
 * onResponseArrived splits the returned messages into flight and system lists and shows them as
 * two titled sections of one list. Each section has its own adapter, created once in onCreate;
 * each response builds a new sectioned adapter around them and sets it on the list view. An empty
 * section gets a single placeholder message and is marked through setNoMessages.
 */
package com.solralin.mobile.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAAMessageBoardAdapter;
import com.solralin.mobile.adapters.IAASeparatedListAdapter;
import com.solralin.mobile.data.IAAMessageBoardData;
import com.solralin.mobile.data.IAAMessageBoardResponseData;
import com.solralin.mobile.network.requests.IAAGetMessageBoardRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class IAAMessageBoardActivity extends IAABaseActivity implements
		IAAGetMessageBoardRequest.IAAGetMessageBoardRequestListener {

	private ListView messagesBoardListView;
	/**
	 * Created with null data in onCreate and filled only when a response arrives; they outlive
	 * each rebuilt sectioned adapter.
	 */
	private IAAMessageBoardAdapter flightMessagesListadapter, systemMessagesListadapter;
	private IAASeparatedListAdapter adapter; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCurrentBackgroundView(findViewById(R.id.flightsMainLayout));

		titleTextView.setText(getText(R.string.title_message_board));

		messagesBoardListView = (ListView) findViewById(R.id.messagesBoardListView);
		flightMessagesListadapter = new IAAMessageBoardAdapter(this, null);
		systemMessagesListadapter = new IAAMessageBoardAdapter(this, null);
		
		IAAGetMessageBoardRequest request = IAAApplication.networkManager
				.getMessageBoardRequest(IAAMessageBoardResponseData.class);
		// The listener is set before the request is sent, so the response is delivered to
		// onResponseArrived.
		request.setListener(this);

		startProgressDialog();

		IAAApplication.networkManager.sendAsync(request);
	}

	@Override
	public void onResponseArrived(final IAAMessageBoardResponseData response) {
		// On an error response the method returns early and leaves the list untouched.
		if (responseArrivedWithError(response))
			return;

		// Run UI updates
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopProgressDialog();
				ArrayList<IAAMessageBoardData> flightMessages = new ArrayList<IAAMessageBoardData>();
				ArrayList<IAAMessageBoardData> systemMessages = new ArrayList<IAAMessageBoardData>();
				for(IAAMessageBoardData messageBoardData:response.getResult()) {
					// Only message type 2 counts as a flight message; every other type, including
					// an unknown one, goes to the system section.
					if(messageBoardData.getMessageType()==2)// FLIGHT
						flightMessages.add(messageBoardData);
					else systemMessages.add(messageBoardData);
				}
				Calendar c = Calendar.getInstance();
				Date now = c.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String currentTime = sdf.format(now);
				// An empty group gets one placeholder stamped with the current time in the
				// yyyy-MM-dd'T'HH:mm:ss layout. For example, 2 flight and 0 system messages give a
				// system section holding only the no-messages text, with type 1.
				if(flightMessages.size()==0) { 
					flightMessages.add(new IAAMessageBoardData(currentTime, 
							IAAMessageBoardActivity.this.getText(R.string.no_messages).toString(), 2)); 
					flightMessagesListadapter.setNoMessages();
				}
				if(systemMessages.size()==0) { 
					systemMessages.add(new IAAMessageBoardData(currentTime, 
							IAAMessageBoardActivity.this.getText(R.string.no_messages).toString(), 1)); 
					systemMessagesListadapter.setNoMessages();
				}
				IAAMessageBoardData[] flightMessagesArray = flightMessages.toArray(new IAAMessageBoardData[flightMessages.size()]);
				IAAMessageBoardData[] systemMessagesArray = systemMessages.toArray(new IAAMessageBoardData[systemMessages.size()]);
				
				IAAMessageBoardResponseData flightMessagesData = new IAAMessageBoardResponseData(flightMessagesArray);
				IAAMessageBoardResponseData systemMessagesData = new IAAMessageBoardResponseData(systemMessagesArray);
				// create our list and custom adapter  
				adapter = null; 
				adapter = new IAASeparatedListAdapter(
						IAAMessageBoardActivity.this, R.layout.messages_list_header); 
				
				// Sections appear in the order they are added, so flight messages come first.
				adapter.addSection(IAAMessageBoardActivity.this.getResources().getString(R.string.flight_messages), 
						flightMessagesListadapter);
				flightMessagesListadapter.setListData(flightMessagesData);
				flightMessagesListadapter.notifyDataSetChanged();
				
				adapter.addSection(IAAMessageBoardActivity.this.getResources().getString(R.string.system_messages), 
						systemMessagesListadapter);
				systemMessagesListadapter.setListData(systemMessagesData);
				systemMessagesListadapter.notifyDataSetChanged();
				
				messagesBoardListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
		
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_messageboard;
	}

	@Override
	public void onRequestFailed() {
		super.onRequestFailed();
	}

	
	
}
