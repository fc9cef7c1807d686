/*
 * Shows the tasks for one flight in a two-section list, open tasks first and finished ones after,
 * and lets the user expand a row to edit, complete or remove it. onCreate first fills the list
 * from the local database and then asks the server. The server reply is split by done state,
 * written back to the database and swapped into the arrays on the UI thread. Completing or
 * removing a task changes the server and the database at once, and the reply only triggers a
 * reload from the database. The existingTasks and completedTasks arrays are shared by loadTasks
 * and the click handler, which maps list positions back to tasks through them.
 */
package com.solralin.mobile.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAASeparatedListAdapter;
import com.solralin.mobile.adapters.IAATaskListAdapter;
import com.solralin.mobile.data.IAAGetTasksResponseData;
import com.solralin.mobile.data.IAATaskDetailsData;
import com.solralin.mobile.data.IAAUpdateTaskResponseData;
import com.solralin.mobile.network.requests.IAAGetTasksRequest;
import com.solralin.mobile.network.requests.IAAUpdateTaskRequest;

import java.util.ArrayList;

/**
 * 
 * This activity used for tasks list view
 *
 */
public class IAATaskListActivity extends IAABaseActivity implements IAAGetTasksRequest.IAAGetItineraryTasksRequestListener, IAAUpdateTaskRequest.IAAUpdateTaskRequestListener {

	private ListView taskListView;
	
	private IAATaskListAdapter existingTasksListadapter;
	
	private IAATaskListAdapter completedTasksListadapter;
	
	/**
	 * Filled by loadTasksFromDb in onCreate before any server reply; loadTasks and the click
	 * handler read their lengths, so both arrays must be set before either runs.
	 */
	private IAATaskDetailsData[] existingTasks;
	private IAATaskDetailsData[] completedTasks;
	
	private int flightId;

	private String direction;
	
	private IAASeparatedListAdapter adapter ;
	
	/**
	 * Id of the last tapped row; completeTask, removeTask and editTask all act on it, so a row
	 * must be tapped first.
	 */
	private int currentTaskId;
	
	/**
	 * Update UI with the current existing and completed tasks
	 */
	
	private void loadTasks() { 
		
		// A fresh separated adapter is built on each call, so a section whose array has become
		// empty disappears instead of lingering from the previous load.
		adapter = null;
		adapter = new IAASeparatedListAdapter(this,R.layout.list_header);
		
		final IAAGetTasksResponseData existingTasksResponseData  = new IAAGetTasksResponseData(existingTasks);
		
		// Sections are added only for non-empty arrays, and the click handler's position
		// arithmetic depends on which of the two were added.
		if(existingTasks.length > 0)
			adapter.addSection("a", existingTasksListadapter);
			
		existingTasksListadapter.setListData(existingTasksResponseData);
		existingTasksListadapter.notifyDataSetChanged();
			
		final IAAGetTasksResponseData completedTasksResponseData = new IAAGetTasksResponseData(completedTasks);
		
		if(completedTasks.length > 0)
			adapter.addSection("b", completedTasksListadapter);
		
		// The list receives the new adapter before the completed data is set; the notify calls
		// that follow refresh all three adapters.
		taskListView.setAdapter(adapter);
		
		completedTasksListadapter.setListData(completedTasksResponseData);
		completedTasksListadapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Load tasks details from db
	 *
	 */
	private void loadTasksFromDb() {
		
		
		existingTasks =  dbManager.getExistingTasksForFlight(flightId);
		completedTasks =  dbManager.getCompletedTasksForFlight(flightId);
		
		loadTasks();
	}
	
	private void updateTasksDetails(){
		
		
		// Shows the progress dialog and sends the request asynchronously; the GetTasks
		// onResponseArrived callback later stops the dialog.
		IAAGetTasksRequest getItineraryTasksRequest = IAAApplication.networkManager.getTasks(flightId,IAAGetTasksResponseData.class);
		getItineraryTasksRequest.setListener(this);
		startProgressDialog();
		IAAApplication.networkManager.sendAsync(getItineraryTasksRequest);
			
	}

	/**
	 * Animate views collapsing
	 * @param v
	 * @param txt
	 */
	public void collapse(final View v , TextView txt) {
	
		// The starting height is read once. Each frame sets the height to initialHeight minus its
		// interpolated share, so 200 px at t=0.25 gives 150 px. Only the final frame hides the
		// view, so its visibility reads as before until the 400 ms animation ends.
		final int initialHeight = v.getMeasuredHeight();
		
		setAlpha(v, 0);
		Animation anim = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            if(interpolatedTime == 1){
	                v.setVisibility(View.GONE);
	            }else{
	                v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	                v.requestLayout();
	            }
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
	
	    anim.setDuration(400);
	    v.startAnimation(anim);
	}
	
	/**
	 * Mark the current task as completed on the server and in db
	 */
	public void completeTask() {
		
		 // The database change is made right after the request is queued, not when the reply
		 // arrives; the update reply handler then only reloads from the database.
		 IAAUpdateTaskRequest updateTaskCompletionRequest = IAAApplication.networkManager.setTaskComplited(currentTaskId, IAAUpdateTaskResponseData.class);
	     updateTaskCompletionRequest.setListener(this);
	     startProgressDialog();
	     IAAApplication.networkManager.sendAsync(updateTaskCompletionRequest);
	     dbManager.completeTaskInFlight(currentTaskId,flightId);
	}
	
	public void editTask() {
		
		// Request code 106 makes onActivityResult reload the list when the editor returns
		// RESULT_OK; new_task false with the row's id opens the editor on an existing task.
		Intent intent = new Intent(getApplicationContext(),IAANewTaskActivity.class);
		intent.putExtra("flight_id",flightId);
		intent.putExtra("direction",direction);
		intent.putExtra("new_task", false);
		intent.putExtra("task_id",currentTaskId);
		
		startAnimatedActivityForResult(intent, 106);
	}
	
	/**
	 * Animate view expending
	 */
	public void expend(final View v, final TextView txt, final View taskLayout) {
	    // Measures at the parent's exact width with unconstrained height to get the panel's full
	    // natural height before it is set to zero and shown.
	    v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    final int targetHeight = v.getMeasuredHeight();

	    v.getLayoutParams().height = 0;
	    v.setVisibility(View.VISIBLE);
	    Animation a = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // The last frame switches to WRAP_CONTENT rather than the measured number, so the
	            // panel can still resize if its content changes later; a 200 px target is 100 px
	            // at t=0.5.
	            v.getLayoutParams().height = interpolatedTime == 1
	                    ? ViewGroup.LayoutParams.WRAP_CONTENT
	                    : (int)(targetHeight * interpolatedTime);
	            v.requestLayout();
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
	    
	    a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// collapse leaves the panel transparent, so it is faded back to full alpha only
				// after the height animation ends, together with the pressed background on the
				// row.
				viewExpended(v);
				taskLayout.setBackgroundResource(R.drawable.general_bg_press);
			}
		});

	    a.setDuration(400);
	    v.startAnimation(a);
	}
	
	/**
	 * Animate textview expending
	 * @param txt
	 * @param expending true if expending otherwise false
	 */
	
	public void expendTaskTextView(TextView txt, boolean expending) {
		// Expanding removes the ellipsis and allows several lines; collapsing returns to one line
		// cut with an ellipsis at the end. A null view is ignored.
		if (txt != null) {
			if (expending) {
				txt.setEllipsize(null);
				txt.setSingleLine(false);
			} else {
				txt.setEllipsize(TextUtils.TruncateAt.END);
				txt.setSingleLine(true);
			}
		}
	}
	
	/* 
	 * Reload the tasks after a task was added or edited
	 * @see com.solralin.mobile.activities.IAABaseActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful return from the add or edit screen under code 106 reloads. The
		// database is read first for an immediate view, then the server is asked for fresh data.
		if(requestCode == 106 && resultCode == RESULT_OK) {
			
			//Hide notification view
			bottomLayout.setVisibility(View.GONE);
			
			refreshData  = false;
			
			//Load from db
			loadTasksFromDb();
			
			//Request from the server 
			updateTasksDetails();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCurrentBackgroundView(findViewById(R.id.tasksMainLayout));
				
		Bundle bundle = getIntent().getExtras();
		
		flightId = bundle.getInt("flight_id");
		direction = bundle.getString("direction");
		
		
	
		// Both back buttons report RESULT_OK to the caller before leaving.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, null);
				performBackAction();
			}
		});
		
		backButtonBig.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	        	
	        	//Set returned value
	        	setResult(RESULT_OK, null);
	        	
	        	//Return to previous activity
	        	performBackAction();
	        }
	    });
		
		titleTextView.setText(getText(R.string.my_tasks_title));
		
		taskListView = (ListView) findViewById(R.id.existingTaskListView);
		
		// Both section adapters start without data and are filled by loadTasks.
		existingTasksListadapter = new IAATaskListAdapter(this,null );
		
		completedTasksListadapter = new IAATaskListAdapter(this,null );
		
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> adapterView, View view, final int listviewPosition,
			                          long id) {
			    
			    // Child indexes 0 to last minus first visible cover each visible row. Each panel
			    // is collapsed and its background restored from the status text, with "1" getting
			    // the disabled look and anything else idle, so at most the tapped row ends up
			    // expanded.
			    for (int i = 0; i <= adapterView.getLastVisiblePosition() - adapterView.getFirstVisiblePosition() ; i++)  {
				    	View rowView = adapterView.getChildAt(i);
					    
			    		if (rowView != null) {
					    	View v = rowView.findViewById(R.id.notificationButtonsLayout);
					    	TextView txt = (TextView)rowView.findViewById(R.id.notificationTextView);

					    	
					    	if (v != null) {
					    		
					    		TextView status = (TextView)rowView.findViewById(R.id.taskStatus);
					    		RelativeLayout bg = (RelativeLayout)rowView.findViewById(R.id.notificationLayout);
					    		
					    		if (status.getText().equals("1")) {
					    			bg.setBackgroundResource(R.drawable.buttons_general_btn_disable);
					    		} else {
					    			bg.setBackgroundResource(R.drawable.general_bg_idle);
					    		}
					    		
					    		collapse(v,txt);	
					    	}	
					    }
				}
			    
			    // Positions are shifted by the section headers
			    if(listviewPosition > existingTasks.length) {
			    	
			    	// With open tasks shown, their header and the completed header come before the
			    	// completed rows, hence minus length minus 2: with 3 open tasks, position 5 is
			    	// completedTasks[0]. With no open tasks only one header comes first, hence
			    	// minus 1; open rows likewise use position minus 1.
			    	if(existingTasks.length > 0)
			    		currentTaskId = completedTasks[listviewPosition - existingTasks.length -2].getTaskId();
			    	else
			    		currentTaskId = completedTasks[listviewPosition-1].getTaskId();
			    }
			    else
			    	currentTaskId = existingTasks[listviewPosition-1].getTaskId();
			    
			    
		
			    
			    View v = view.findViewById(R.id.notificationButtonsLayout);
			    
			    TextView txt = (TextView)view.findViewById(R.id.notificationTextView);
			    // The loop above has already started a collapse on this row too, but collapse sets
			    // GONE only on its last frame, so this check still sees the state before the tap:
			    // a hidden panel expands and an open one collapses.
			    if (v.getVisibility() == View.GONE) {
			    	
			    	RelativeLayout bg = (RelativeLayout)view.findViewById(R.id.notificationLayout);
			    	expend(v,txt,bg);	
			    	
			    }
			    else
			    {
			    	TextView status = (TextView)view.findViewById(R.id.taskStatus);
		    		RelativeLayout bg = (RelativeLayout)view.findViewById(R.id.notificationLayout);
		    		
		    		if (status.getText().equals("1")) {
		    			bg.setBackgroundResource(R.drawable.buttons_general_btn_disable);
		    		} else {
		    			bg.setBackgroundResource(R.drawable.general_bg_idle);
		    		}
		    	collapse(v,txt);
			    }
			    
			    // The 500 ms delay outlasts the 400 ms height animation, so scrolling happens once
			    // the row has its new height. A tapped last visible row is scrolled into view,
			    // using getCount() for the final row, and a tapped first visible row is aligned at
			    // the top.
			    if(listviewPosition == taskListView.getLastVisiblePosition()){  
			    	taskListView.postDelayed(new Runnable()           
			        { 
			         @Override
			         public void run()
			         { 
			        	 if (listviewPosition == taskListView.getCount() - 1) {
			        		 taskListView.setSelection(taskListView.getCount());
			        	 } else {
			        		 taskListView.setSelection(listviewPosition); 
			        	 }
			         } 
			        }, 500); 
			     
			     
			    }

			    else if (listviewPosition == taskListView.getFirstVisiblePosition()) {
			    taskListView.postDelayed(new Runnable()           
			       { 
			        @Override
			        public void run()
			        { 
			        	taskListView.setSelection(listviewPosition); 
			        } 
			       }, 500); 
			    }
			  };
		});
		
		Button addTaskButton = (Button)findViewById(R.id.addTaskButton);
		addTaskButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		
				// A new task is opened with task_id 0 and new_task true, under the same request
				// code 106 as editing.
				Intent intent = new Intent(getApplicationContext(),IAANewTaskActivity.class);
				intent.putExtra("flight_id",flightId);
				intent.putExtra("direction",direction);
				intent.putExtra("new_task", true);
				intent.putExtra("task_id",0);
				
				startAnimatedActivityForResult(intent, 106);
			}
		});
		
		/*Download Tasks*/
		loadTasksFromDb();
		// The database load must come first: it sets the arrays that loadTasks and the click
		// handler need before the server reply can replace them.
		updateTasksDetails();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//Set returned value
    	setResult(RESULT_OK, null);
		
    	//Return to parent activity
    	return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showCheckinPanelOnResume() {
		
		// Instead of showing the check-in panel on resume, the bottom area is hidden and a server
		// refresh starts; the panel is shown once the task reply arrives.
		bottomLayout.setVisibility(View.GONE);
		
		refreshTaskList();
	}

	@Override
	public void onResponseArrived(final IAAGetTasksResponseData response) {
		
		if (responseArrivedWithError(response) == true) {
			return;
		}
		
		// The lists are made here and replace the arrays on the UI thread with the list on screen,
		// as the click handler reads the arrays with that list's positions.
		final ArrayList<IAATaskDetailsData> existingTasksList = new  ArrayList<IAATaskDetailsData>();
		final ArrayList<IAATaskDetailsData> completedTasksList= new  ArrayList<IAATaskDetailsData>();
		
		if (response != null && response.getResult() != null){
		
			IAATaskDetailsData[] taskDetails = response.getResult();	
			
			if (taskDetails != null)
			{
				for (IAATaskDetailsData taskData : taskDetails)	{
					
					// Each server task gets this screen's direction string and this activity as
					// context before being sorted and stored.
					taskData.setFlightDirection(direction);
					taskData.setContext(this);
					
					// A reminder time of 0 is replaced with -99999, and any other value except
					// -99999 forces sendNotification on, so only tasks ending at -99999 can keep
					// notifications off.
					if(taskData.getTaskReminderTime() == 0)
						taskData.setTaskReminderTime(-99999);
					
					else if(taskData.getTaskReminderTime() != -99999 && !taskData.sendNotification())
						taskData.setSendNotification(true);
					
					if (taskData.isDone())
						completedTasksList.add(taskData);
					else
						existingTasksList.add(taskData);
				}
				
				// The whole reply array, done and open tasks alike, is written to the database on
				// the callback's thread, before the switch to the UI thread.
				dbManager.updateTasks(flightId, taskDetails);
			}
		}
		
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	// When the reply carried no result, the arrays and the list stay as loaded from
            	// the database, but the dialog still stops and the panel is still shown.
            	if(response != null && response.getResult() != null) {
            		existingTasks = existingTasksList.toArray(new IAATaskDetailsData[existingTasksList.size()]);
            		completedTasks = completedTasksList.toArray(new IAATaskDetailsData[completedTasksList.size()]);
            		loadTasks();
            	}
    			stopProgressDialog();
        		
    			//Change background
                checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_orange_bg);
                checkinPanel.setTextColorForTask();
                
                //Show check-in panel
                showCheckinPanel(true);
    			
            }
        });
		
	}
	
	/**
	 * Remove task from server and from db
	 */
	public void removeTask() {
		
		// As in completeTask, the row is removed from the database right after the request is
		// sent, without waiting for the reply.
		IAAUpdateTaskRequest removeTaskRequest = IAAApplication.networkManager.removeTask(currentTaskId, IAAUpdateTaskResponseData.class);
		removeTaskRequest.setListener(this);
	    startProgressDialog();
	    IAAApplication.networkManager.sendAsync(removeTaskRequest);
	    dbManager.removeTaskFromFlight(currentTaskId,flightId);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_task_list;
	}

	/**
	 * show opacity effect on the expended view
	 * @param v
	 */
	public void viewExpended(View v) {
		   // Fades from the current alpha to 1 over 400 ms, the same length as the height
		   // animations.
		   final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", 1f);
		   fadeIn.setDuration(400);
		   fadeIn.start();
		}

	@Override
	public void onRequestFailed() {
		
		super.onRequestFailed();
	}

	@Override
	public void refreshTaskList() {
		// Refreshing always goes to the server; the list changes only when the reply arrives.
		updateTasksDetails();
	}

	@Override
	public void onResponseArrived(IAAUpdateTaskResponseData response) {

		// On error nothing is reloaded. Otherwise the list is rebuilt from the database, which
		// completeTask or removeTask already changed, so the reply's content itself is not used.
		if (responseArrivedWithError(response) == true) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopProgressDialog();
				loadTasksFromDb();
			}
		});
	}
}
