/*
 * Binds the task array of a task response to list rows, choosing a completed or an open row layout
 * for each task. getCount, getItem and getView each treat a null response or a nonzero error code
 * as an empty list. Row buttons forward to the parent activity's completeTask, editTask and
 * removeTask. These calls carry no argument telling the activity which row was tapped.
 */
package com.solralin.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.activities.IAATaskListActivity;
import com.solralin.mobile.data.IAAGetTasksResponseData;

public class IAATaskListAdapter extends BaseAdapter {

	/**
	 * Response being shown; it is read again on every call and replaced through setListData.
	 */
	private IAAGetTasksResponseData listData;
	private LayoutInflater layoutInflater;
	/**
	 * Receives the actions of the row buttons; it also supplies the inflater.
	 */
	private IAATaskListActivity parentActivity;

	public IAATaskListAdapter(IAATaskListActivity aParent,
			IAAGetTasksResponseData aListData) {
		this.listData = aListData;
		this.layoutInflater = LayoutInflater.from(aParent);
		this.parentActivity = aParent;
	}

	@Override
	public int getCount() {
		// A nonzero error code hides every result; e.g. error code 3 with five results still
		// yields 0 rows.
		if (listData == null || listData.getErrorCode() != 0)
			return 0;

		if (listData.getResult() == null)
			return 0;

		return listData.getResult().length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an unusable response; otherwise it indexes the result array directly,
		// so position must be below getCount().
		if (listData == null || listData.getErrorCode() != 0
				|| listData.getResult().length == 0)
			return null;

		return listData.getResult()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With an error response the recycled view, which may be null, is handed back as it came.
		if (listData == null || listData.getErrorCode() != 0)
			return convertView;

		ViewHolder holder;
		// Set from the task on every call, so a recycled row gets its own task's status.
		String taskStatus = listData.getResult()[position].isDone() ? "1" : "0";
		// A recycled view is kept only if its layout matches this task's done state; only the open
		// task layout has the complete button.
		if (convertView == null || (convertView.findViewById(R.id.completeTaskButton) == null) != listData.getResult()[position].isDone()) {

			// Completed tasks get the layout without the complete button, which is what the
			// recycle test above relies on.
			if (listData.getResult()[position].isDone()) {
				convertView = layoutInflater.inflate(
						R.layout.activity_completed_task_list_item, null);
			} else
				convertView = layoutInflater.inflate(
						R.layout.activity_task_list_item, null);

			holder = new ViewHolder();

			holder.taskTextTextView = (TextView) convertView
					.findViewById(R.id.notificationTextView);
			holder.remainingTimeTextView = (TextView) convertView
					.findViewById(R.id.remainingTimeTextView);
			holder.taskReminderDetailsTextView = (TextView) convertView
					.findViewById(R.id.taskReminderDetailsTextView);
			holder.taskStatus = (TextView) convertView
					.findViewById(R.id.taskStatus);
			holder.completeTaskButton = (Button) convertView
					.findViewById(R.id.completeTaskButton);
			holder.remindTaskButton = (Button) convertView
					.findViewById(R.id.remindTaskButton);
			holder.closeTaskButton = (Button) convertView
					.findViewById(R.id.closeTaskButton);

			// The holder is stored as the tag, so a recycled row of the same layout skips these
			// findViewById lookups.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The status text tells whether the row's task is completed ("1") or open ("0").
		holder.taskStatus.setText(taskStatus);

		holder.taskTextTextView.setText(listData.getResult()[position]
				.getTaskText());

		// If task is not done
		if (!listData.getResult()[position].isDone()) {

			// The else branch must set both views VISIBLE again, because a recycled open row may
			// have had them hidden for a task without notification.
			if (!listData.getResult()[position].sendNotification()) {
				holder.remainingTimeTextView.setVisibility(View.GONE);
				holder.taskReminderDetailsTextView.setVisibility(View.GONE);
			} else {
				holder.remainingTimeTextView.setVisibility(View.VISIBLE);
				holder.taskReminderDetailsTextView.setVisibility(View.VISIBLE);
				holder.remainingTimeTextView
						.setText(listData.getResult()[position]
								.getTaskReminderValue());
				holder.taskReminderDetailsTextView
						.setText(listData.getResult()[position].getTaskDetails());
			}

			// Listeners are replaced on every bind, so a recycled row drops the listeners it had
			// for its earlier task.
			holder.completeTaskButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					parentActivity.completeTask();
				}
			});

			holder.remindTaskButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					parentActivity.editTask();
				}
			});

			// The background is set on every bind in both branches, so a recycled row never keeps
			// the other state's background.
			convertView.setBackgroundResource(R.drawable.general_bg_idle);

		} else {
			// Task is done
			convertView
					.setBackgroundResource(R.drawable.buttons_general_btn_disable);
		}

		LinearLayout notificationButtonsLayout = (LinearLayout) convertView
				.findViewById(R.id.notificationButtonsLayout);

		// Hide the notification buttons if the layout has them
		if (notificationButtonsLayout != null)
			notificationButtonsLayout.setVisibility(View.GONE);

		// This runs for open and completed rows alike, so each row layout needs a closeTaskButton.
		holder.closeTaskButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.removeTask();
			}
		});

		return convertView;
	}

	/**
	 * The adapter does not notify its observers here, so the list redraws only after
	 * notifyDataSetChanged or a relayout.
	 */
	public void setListData(IAAGetTasksResponseData aListData) {
		this.listData = aListData;
	}

	public static class ViewHolder {
		public TextView taskTextTextView;
		public TextView remainingTimeTextView;
		public TextView taskStatus;
		public TextView taskReminderDetailsTextView;
		public Button completeTaskButton;
		public Button remindTaskButton;
		public Button closeTaskButton;
	}
}
