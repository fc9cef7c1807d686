/*
 * Lets the user write a task for a flight and optionally attach a reminder, then creates or
 * updates it on the server and stores the result in the local database. In onCreate the intent
 * extras choose between add mode and edit mode. Edit mode loads the stored task and restores its
 * text, notification flag, before/after direction and selected cell. While the form is edited,
 * reminderTime holds an unsigned number of minutes taken from one of thirteen cells, remindBefore
 * holds the direction, and sendNotification follows the checkbox. addTask or updateTask folds the
 * direction into the sign, URL-encodes the text and sends an async request; the matching
 * onResponseArrived overload writes the task through dbManager, sets RESULT_OK and finishes.
 */
package com.solralin.mobile.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAAddTaskResponseData;
import com.solralin.mobile.data.IAATaskDetailsData;
import com.solralin.mobile.data.IAAUpdateTaskResponseData;
import com.solralin.mobile.fonts.IAAEditText;
import com.solralin.mobile.network.requests.IAAAddTaskRequest;
import com.solralin.mobile.network.requests.IAAUpdateTaskRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both the add and the update listener interfaces, so a server answer is routed by its
 * response data type to one of the two onResponseArrived overloads at the end of the class.
 */
public class IAANewTaskActivity extends IAABaseActivity implements IAAAddTaskRequest.IAAAddTaskRequestListener,IAAUpdateTaskRequest.IAAUpdateTaskRequestListener{

    private IAAEditText newTaskEditText;
    /**
     * True while the remind checkbox is checked; it is sent with the request and stored with the
     * task. In edit mode it starts from the stored task's flag.
     */
    private boolean sendNotification;
    /**
     * True while the "before" label is the one shown first. It flips each time the second label is
     * picked and becomes the sign of reminderTime only when the form is submitted.
     */
    private boolean remindBefore = true;
    /**
     * Minutes between the flight event and the reminder. While the form is edited it holds the
     * unsigned value of the selected cell, from 5 to 10080; addTask and updateTask make it
     * negative for "before". -99999 marks "no reminder chosen" and is sent unchanged.
     */
    private int reminderTime = -99999;
    private int flightId;
    /**
     * Raw "direction" extra; it is only compared against "D".
     */
    private String direction;
    /**
     * Normalised to exactly "D" or "A": any direction other than "D", including a lower-case "d",
     * becomes "A". It picks the boarding or arrival labels and is stored with the task.
     */
    private String flightDirection;
    private Button addTaskButton;
    private Button addTaskButtonDis;
    /**
     * From the "new_task" extra: true selects add mode with an empty form and addTask; false
     * selects edit mode with a form filled from the database and updateTask.
     */
    private boolean newTask;
    /**
     * Loaded from dbManager in edit mode only; it stays null for a new task.
     */
    private IAATaskDetailsData currentTask;
    /**
     * Server id of the edited task; updateTask sends it and the update callback reuses it as the
     * local id.
     */
    private int taskId;
    private TextView remainderFirstTextView;
    private TextView remainderSecondTextView;
    private RelativeLayout remainderFirstTextLayout;
    private RelativeLayout remainderSecondTextLayout;
    /**
     * Both label texts as inflated from the layout. They are read before onCreate writes the
     * direction-specific strings, so refreshReminderSection puts back the layout's own text rather
     * than the direction labels.
     */
    private String firstRemainderText;
    private String secondRemainderText;
    /**
     * Horizontal strip holding the thirteen cells; an ObjectAnimator on its scrollX brings the
     * selected cell into view.
     */
    HorizontalScrollView remainderScrollView;
    /**
     * Collapsible section with the direction labels and the cells; expend and collapse animate its
     * height.
     */
    private LinearLayout mainRemainderLayout;
    /**
     * Thirteen reminder cells showing 5, 10, 15 and 30 minutes, 1 to 4 hours, then 1, 2, 3, 4 and
     * 7 days. Each cell's click handler gives that cell the cursor background and clears the other
     * twelve.
     */
    private View cell1;
    private View cell2;
    private View cell3;
    private View cell4;
    private View cell5;
    private View cell6;
    private View cell7;
    private View cell8;
    private View cell9;
    private View cell10;
    private View cell11;
    private View cell12;
    private View cell13;
    /**
     * Outer vertical scroll view; it is scrolled to the bottom after the reminder section finishes
     * expanding.
     */
    private ScrollView taskScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentBackgroundView(findViewById(R.id.tasksMainLayout));

        // flight_id and direction are read in both modes, new_task chooses the mode, and task_id
        // matters only when editing. Bundle.getInt gives 0 and getBoolean gives false for a
        // missing key, so a missing new_task means edit mode.
        Bundle bundle = getIntent().getExtras();
        flightId = bundle.getInt("flight_id");
        direction = bundle.getString("direction");
        newTask = bundle.getBoolean("new_task");
        taskId = bundle.getInt("task_id");

        if (direction.equals("D")) {
            flightDirection = "D";
        } else {
            flightDirection = "A";
        }

        addTaskButton = (Button) findViewById(R.id.addTaskButton);
        // A single button submits in both modes, and newTask routes the click to addTask or
        // updateTask. Its twin addTaskButtonDis gets no click listener; the text watcher and
        // dataChanged swap which of the two is visible.
        addTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newTask) {
                    addTask();
                } else {
                    updateTask();
                }
            }
        });
        addTaskButtonDis = (Button) findViewById(R.id.addTaskButtonDis);

        taskScrollView = (ScrollView) findViewById(R.id.taskScrollView);
        mainRemainderLayout = (LinearLayout) findViewById(R.id.mainRemainderLayout);
        remainderScrollView = (HorizontalScrollView) findViewById(R.id.remainderScrollView);

        titleTextView.setText(getText(R.string.my_tasks_title));

        // In add mode the reminder section starts hidden. In edit mode it expands only when the
        // stored task has a notification; its text, labels and selected cell are filled in further
        // down.
        if (newTask) {
            addTaskButton.setText(getText(R.string.add));
            addTaskButtonDis.setText(getText(R.string.add));
            mainRemainderLayout.setVisibility(View.GONE);
        } else {
            addTaskButton.setText(getText(R.string.update_reminder));
            addTaskButtonDis.setText(getText(R.string.update_reminder));
            // The task is looked up by both its own id and the flight id.
            currentTask = dbManager.getTask(taskId, flightId);
            if (currentTask.sendNotification()) {
                expend(mainRemainderLayout);
            } else {
                mainRemainderLayout.setVisibility(View.GONE);
            }
        }
        newTaskEditText = (IAAEditText) findViewById(R.id.newTaskEditText);
        newTaskEditText.overrideInputConnectionSettings();

        newTaskEditText.setHintTextColor(getResources().getColor(R.color.T8_white));
        // Keeps the two buttons in step with the text: empty text shows the disabled button and
        // hides the cursor, any text shows the active one. Programmatic setText, as used in edit
        // mode below, fires this watcher too.
        newTaskEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                newTaskEditText.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newTaskEditText.getText().length() == 0) {
                    newTaskEditText.setCursorVisible(false);
                    addTaskButtonDis.setVisibility(View.VISIBLE);
                    addTaskButton.setVisibility(View.GONE);
                } else {
                    addTaskButton.setVisibility(View.VISIBLE);
                    addTaskButtonDis.setVisibility(View.GONE);
                }
            }
        });
        // Registers this field as the base class's currentEditText and keeps the cursor hidden
        // while the text is empty. Returning false leaves the touch unconsumed, so the edit text
        // still takes focus and places the cursor as usual.
        newTaskEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = newTaskEditText;
                newTaskEditText.setFocusableInTouchMode(true);
                if (newTaskEditText.getText().length() == 0) {
                    newTaskEditText.setCursorVisible(false);
                }
                return false;
            }
        });

        CheckBox remindCheckBox = (CheckBox) findViewById(R.id.remindCB);
        // Runs for user taps and also for the setChecked call in edit mode. Checking expands the
        // section and selects a cell; unchecking clears the cells, collapses the section and puts
        // reminderTime back to the sentinel.
        remindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                disableKeyboard();
                dataChanged();
                if (isChecked == true) {
                    expend(mainRemainderLayout);
                    // A first use, meaning a new task that has no time yet or an edited task whose
                    // notification is currently off, defaults to 180 minutes, which is cell 7 ("3"
                    // hours). Otherwise the current reminderTime is shown again.
                    if ((newTask && reminderTime == -99999) || (!newTask && !sendNotification)) {
                        // java.util.Timer runs its task on a background thread, so the scroll
                        // animation is posted back with runOnUiThread, and cancel ends the timer
                        // after its single run. The 500 ms delay is longer than the 400 ms expand
                        // animation.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Scrolls past four cell widths, the same offset the other
                                        // branch computes for cell 7 (7 - 3 = 4).
                                        int x = (int) (getResources().getDimension(R.dimen.reminder_cell_width) * 4);
                                        ObjectAnimator anim = ObjectAnimator.ofInt(remainderScrollView, "scrollX", x);
                                        anim.setDuration(1000);
                                        anim.start();
                                    }
                                });
                            }
                        }, 500);
                        // 180 is the value getReminderCellNumber maps to cell 7, so the marked
                        // cell and the field agree.
                        reminderTime = 180;
                        cell7.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                    } else {
                        // getReminderCellNumber compares the absolute value, so a stored value
                        // that is still negative works here. A result of 0, meaning no matching
                        // time, marks no cell and skips the scroll.
                        int cellNumber = getReminderCellNumber();
                        // Cells 1 to 3 leave the strip at its current offset. From cell 4 on, the
                        // strip scrolls by (cellNumber - 3) cell widths; for example cell 9 (1
                        // day) scrolls 6 widths.
                        if (cellNumber >= 4) {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // cellNumber is captured by the inner classes; this
                                            // compiles because it is never reassigned.
                                            int x = (int) (getResources().getDimension(R.dimen.reminder_cell_width) * (cellNumber - 3));
                                            ObjectAnimator anim = ObjectAnimator.ofInt(remainderScrollView, "scrollX", x);
                                            anim.setDuration(1000);
                                            anim.start();
                                        }
                                    });
                                }
                            }, 500);
                        }
                        View cell = null;
                        switch (cellNumber) {
                            case 1:
                                cell = cell1;
                                break;
                            case 2:
                                cell = cell2;
                                break;
                            case 3:
                                cell = cell3;
                                break;
                            case 4:
                                cell = cell4;
                                break;
                            case 5:
                                cell = cell5;
                                break;
                            case 6:
                                cell = cell6;
                                break;
                            case 7:
                                cell = cell7;
                                break;
                            case 8:
                                cell = cell8;
                                break;
                            case 9:
                                cell = cell9;
                                break;
                            case 10:
                                cell = cell10;
                                break;
                            case 11:
                                cell = cell11;
                                break;
                            case 12:
                                cell = cell12;
                                break;
                            case 13:
                                cell = cell13;
                                break;
                        }
                        if (cell != null) {
                            cell.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                        }
                    }
                    // Assigned after the branch, so the condition above still sees the value from
                    // before this check.
                    sendNotification = true;
                } else {
                    // Cleared before refreshReminderSection runs; the time is then reset to the
                    // sentinel, so a later check starts from the default again.
                    sendNotification = false;
                    refreshReminderSection();
                    reminderTime = -99999;
                }
            }
        });

        remainderFirstTextView = (TextView) findViewById(R.id.remainderFirstTextView);
        remainderSecondTextView = (TextView) findViewById(R.id.remainderSecondTextView);
        remainderFirstTextLayout = (RelativeLayout) findViewById(R.id.remainderFirstTextLayout);
        remainderSecondTextLayout = (RelativeLayout) findViewById(R.id.remainderSecondTextLayout);

        firstRemainderText = remainderFirstTextView.getText().toString();
        secondRemainderText = remainderSecondTextView.getText().toString();

        // Tapping the first label shows or hides the second label's layout like a small menu. Only
        // exactly GONE counts as hidden; VISIBLE or INVISIBLE both switch to GONE.
        remainderFirstTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remainderSecondTextLayout.getVisibility() == View.GONE) {
                    remainderSecondTextLayout.setVisibility(View.VISIBLE);
                } else {
                    remainderSecondTextLayout.setVisibility(View.GONE);
                }
                disableKeyboard();
            }
        });

        // Picking the second label swaps the two texts, so the chosen direction is always the
        // first label, and flips remindBefore to match. reminderTime is left unsigned; the sign is
        // applied at submit.
        remainderSecondTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindBefore = !remindBefore;
                remainderSecondTextLayout.setVisibility(View.GONE);
                String firstText = remainderFirstTextView.getText().toString();
                remainderFirstTextView.setText(remainderSecondTextView.getText());
                remainderSecondTextView.setText(firstText);
                dataChanged();
                disableKeyboard();
            }
        });
        cell1 = findViewById(R.id.cell1);
        cell2 = findViewById(R.id.cell2);
        cell3 = findViewById(R.id.cell3);
        cell4 = findViewById(R.id.cell4);
        cell5 = findViewById(R.id.cell5);
        cell6 = findViewById(R.id.cell6);
        cell7 = findViewById(R.id.cell7);
        cell8 = findViewById(R.id.cell8);
        cell9 = findViewById(R.id.cell9);
        cell10 = findViewById(R.id.cell10);
        cell11 = findViewById(R.id.cell11);
        cell12 = findViewById(R.id.cell12);
        cell13 = findViewById(R.id.cell13);

        // The count text set here is parsed back by the click handlers. It must stay a plain
        // integer that, after the handler's unit factor, equals one of the cases in
        // getReminderCellNumber.
        TextView cell1TextView = (TextView) cell1.findViewById(R.id.reminderCountTextView);
        TextView cell1TextDescView = (TextView) cell1.findViewById(R.id.reminderDescTextView);
        cell1TextView.setText("5");
        cell1TextDescView.setText(getResources().getString(R.string.minutes));

        TextView cell2TextView = (TextView) cell2.findViewById(R.id.reminderCountTextView);
        TextView cell2TextDescView = (TextView) cell2.findViewById(R.id.reminderDescTextView);
        cell2TextView.setText("10");
        cell2TextDescView.setText(getResources().getString(R.string.minutes));

        TextView cell3TextView = (TextView) cell3.findViewById(R.id.reminderCountTextView);
        TextView cell3TextDescView = (TextView) cell3.findViewById(R.id.reminderDescTextView);
        cell3TextView.setText("15");
        cell3TextDescView.setText(getResources().getString(R.string.minutes));

        TextView cell4TextView = (TextView) cell4.findViewById(R.id.reminderCountTextView);
        TextView cell4TextDescView = (TextView) cell4.findViewById(R.id.reminderDescTextView);
        cell4TextView.setText("30");
        cell4TextDescView.setText(getResources().getString(R.string.minutes));

        TextView cell5TextView = (TextView) cell5.findViewById(R.id.reminderCountTextView);
        TextView cell5TextDescView = (TextView) cell5.findViewById(R.id.reminderDescTextView);
        cell5TextView.setText("1");
        cell5TextDescView.setText(getResources().getString(R.string.hours));

        TextView cell6TextView = (TextView) cell6.findViewById(R.id.reminderCountTextView);
        TextView cell6TextDescView = (TextView) cell6.findViewById(R.id.reminderDescTextView);
        cell6TextView.setText("2");
        cell6TextDescView.setText(getResources().getString(R.string.hours));

        TextView cell7TextView = (TextView) cell7.findViewById(R.id.reminderCountTextView);
        TextView cell7TextDescView = (TextView) cell7.findViewById(R.id.reminderDescTextView);
        cell7TextView.setText("3");
        cell7TextDescView.setText(getResources().getString(R.string.hours));

        TextView cell8TextView = (TextView) cell8.findViewById(R.id.reminderCountTextView);
        TextView cell8TextDescView = (TextView) cell8.findViewById(R.id.reminderDescTextView);
        cell8TextView.setText("4");
        cell8TextDescView.setText(getResources().getString(R.string.hours));

        TextView cell9TextView = (TextView) cell9.findViewById(R.id.reminderCountTextView);
        TextView cell9TextDescView = (TextView) cell9.findViewById(R.id.reminderDescTextView);
        cell9TextView.setText("1");
        cell9TextDescView.setText(getResources().getString(R.string.days));

        TextView cell10TextView = (TextView) cell10.findViewById(R.id.reminderCountTextView);
        TextView cell10TextDescView = (TextView) cell10.findViewById(R.id.reminderDescTextView);
        cell10TextView.setText("2");
        cell10TextDescView.setText(getResources().getString(R.string.days));

        TextView cell11TextView = (TextView) cell11.findViewById(R.id.reminderCountTextView);
        TextView cell11TextDescView = (TextView) cell11.findViewById(R.id.reminderDescTextView);
        cell11TextView.setText("3");
        cell11TextDescView.setText(getResources().getString(R.string.days));

        TextView cell12TextView = (TextView) cell12.findViewById(R.id.reminderCountTextView);
        TextView cell12TextDescView = (TextView) cell12.findViewById(R.id.reminderDescTextView);
        cell12TextView.setText("4");
        cell12TextDescView.setText(getResources().getString(R.string.days));

        TextView cell13TextView = (TextView) cell13.findViewById(R.id.reminderCountTextView);
        TextView cell13TextDescView = (TextView) cell13.findViewById(R.id.reminderDescTextView);
        cell13TextView.setText("7");
        cell13TextDescView.setText(getResources().getString(R.string.days));


        // Minute cells use the count as is: "5" gives 5. The count is read from v, which is the
        // clicked cell itself.
        cell1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell1.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                disableKeyboard();
                dataChanged();
            }
        });

        cell2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell2.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell1.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                disableKeyboard();
                dataChanged();
            }
        });

        // "15" gives 15 minutes.
        cell3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell3.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                disableKeyboard();
                dataChanged();
            }
        });

        // "30" gives 30 minutes, the last minute cell and the first cell that causes a scroll when
        // it is restored.
        cell4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell4.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                disableKeyboard();
                dataChanged();
            }
        });

        // Hour cells, from here to cell 8, multiply the count by 60: "1" gives 60.
        cell5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell5.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60;
                dataChanged();
            }
        });

        // "2" times 60 gives 120.
        cell6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell6.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60;
                disableKeyboard();
                dataChanged();
            }
        });

        // "3" times 60 gives 180, the same value the checkbox picks by default.
        cell7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell7.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60;
                disableKeyboard();
                dataChanged();
            }
        });

        // "4" times 60 gives 240, the last hour cell.
        cell8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell8.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60;
                disableKeyboard();
                dataChanged();
            }
        });

        // Day cells, from here to cell 13, multiply by 60 * 24: "1" gives 1440.
        cell9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell9.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60 * 24;
                disableKeyboard();
                dataChanged();
            }
        });

        // "2" gives 2880.
        cell10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell10.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60 * 24;
                disableKeyboard();
                dataChanged();
            }
        });

        // "3" gives 4320.
        cell11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell11.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60 * 24;
                disableKeyboard();
                dataChanged();
            }
        });

        // "4" gives 5760.
        cell12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell12.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                cell13.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60 * 24;
                disableKeyboard();
                dataChanged();
            }
        });

        // "7" gives 10080, the largest value offered.
        cell13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell13.setBackgroundResource(R.drawable.general_time_reminder_cursor);
                cell2.setBackgroundResource(R.color.transparent);
                cell3.setBackgroundResource(R.color.transparent);
                cell4.setBackgroundResource(R.color.transparent);
                cell5.setBackgroundResource(R.color.transparent);
                cell6.setBackgroundResource(R.color.transparent);
                cell7.setBackgroundResource(R.color.transparent);
                cell8.setBackgroundResource(R.color.transparent);
                cell9.setBackgroundResource(R.color.transparent);
                cell10.setBackgroundResource(R.color.transparent);
                cell11.setBackgroundResource(R.color.transparent);
                cell12.setBackgroundResource(R.color.transparent);
                cell1.setBackgroundResource(R.color.transparent);
                TextView textView = (TextView) v.findViewById(R.id.reminderCountTextView);
                reminderTime = Integer.parseInt(textView.getText().toString());
                reminderTime = reminderTime * 60 * 24;
                disableKeyboard();
                dataChanged();
            }
        });

        // A new task starts with "before" as the first label, matching the initial remindBefore of
        // true, and with no notification.
        if (newTask) {
            if (flightDirection.equals("D")) {
                remainderFirstTextView.setText(getResources().getString(R.string.before_boarding));
                remainderSecondTextView.setText(getResources().getString(R.string.after_boarding));
            } else {
                remainderFirstTextView.setText(getResources().getString(R.string.before_arrival));
                remainderSecondTextView.setText(getResources().getString(R.string.after_arrival));

            }
            sendNotification = false;
        } else {
            if (currentTask != null) {
                // Setting the text fires the text watcher, which may show the active button; the
                // visibility calls at the end of onCreate undo that.
                newTaskEditText.setText(currentTask.getTaskText());

                if (currentTask.sendNotification()) {
                    sendNotification = true;
                    // The stored value is signed. A positive value means "after", so the labels
                    // are swapped to show "after" first and remindBefore is false; zero or
                    // negative means "before".
                    reminderTime = currentTask.getTaskReminderTime();
                    // If this changes the box's state, the listener above runs now with
                    // sendNotification already true and reminderTime still signed. It therefore
                    // marks the stored cell and scrolls to it instead of applying the default.
                    remindCheckBox.setChecked(true);

                    if (reminderTime > 0) {
                        remindBefore = false;
                        if (flightDirection.equals("D")) {
                            remainderFirstTextView.setText(getResources().getString(R.string.after_boarding));
                            remainderSecondTextView.setText(getResources().getString(R.string.before_boarding));
                        } else {
                            remainderFirstTextView.setText(getResources().getString(R.string.after_arrival));
                            remainderSecondTextView.setText(getResources().getString(R.string.before_arrival));
                        }
                    } else {
                        remindBefore = true;
                        if (flightDirection.equals("D")) {
                            remainderFirstTextView.setText(getResources().getString(R.string.before_boarding));
                            remainderSecondTextView.setText(getResources().getString(R.string.after_boarding));
                        } else {
                            remainderFirstTextView.setText(getResources().getString(R.string.before_arrival));
                            remainderSecondTextView.setText(getResources().getString(R.string.after_arrival));
                        }
                        // Kept unsigned while editing. For example, a stored -60 becomes 60 with
                        // remindBefore true, which selects cell 5, and it is signed back to -60 at
                        // submit.
                        reminderTime = -reminderTime;
                    }
                } else {
                    sendNotification = false;
                }
            }
        }
        // Whatever the text watcher, setChecked or dataChanged did above, the screen opens with
        // only the disabled button visible. The active button returns only after the user edits
        // the text, the checkbox, a label or a cell.
        addTaskButtonDis.setVisibility(View.VISIBLE);
        addTaskButton.setVisibility(View.GONE);

        checkinPanel.setCheckInPanelBackground(R.drawable.general_countdown_orange_bg);
        checkinPanel.setTextColorForTask();
    }

    @Override
    public int getLayoutResourceId() {
        // Layout resource reported to the base class; every view id looked up in onCreate comes
        // from it.
        return R.layout.activity_new_task;
    }

    @Override
    public void onResponseArrived(IAAAddTaskResponseData resData) {
        // When responseArrivedWithError reports an error, nothing is stored here and neither
        // setResult nor finish is called.
        if (responseArrivedWithError(resData)) {
            return;
        }

        // The response's result becomes the new task's id. The text stored locally is the raw
        // text, not the URL-encoded form sent to the server, and reminderTime already carries the
        // sign applied in addTask.
        IAATaskDetailsData taskDetailsData = new IAATaskDetailsData(resData.getResult(), newTaskEditText.getText().toString(), reminderTime, sendNotification, false, flightDirection, this);
        dbManager.addTaskToFlight(taskDetailsData, flightId);

        // finish is called before the progress dialog is stopped. stopProgressDialog is posted
        // through runOnUiThread, so it runs on the UI thread whichever thread delivers this
        // callback.
        setResult(Activity.RESULT_OK, null);
        finish();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
            }
        });

    }

    @Override
    public void onRequestFailed() {
        // Failure handling is left entirely to the base class, and no field here is reset, so the
        // form keeps its values for another attempt.
        super.onRequestFailed();
    }


    /**
     * Validates the text, logs analytics in production, signs the reminder, then sends the add
     * request asynchronously. The answer arrives in onResponseArrived(IAAAddTaskResponseData).
     */
    public void addTask() {

        if (validateTaskDetails()) {
            // Analytics are logged only when runnigInProdEnv returns true.
            if(runnigInProdEnv()) {
                Bundle logParams = new Bundle();
                logParams.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.add_task).toString());
                IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, logParams);
            }

            // Signs the reminder from the chosen direction, "before" negative, also when
            // resubmitting after a failure. The sentinel is left as it is so "no reminder" is
            // never turned into +99999.
            if(reminderTime != -99999) {
                reminderTime = remindBefore ? -Math.abs(reminderTime) : Math.abs(reminderTime);
            }
            disableKeyboard();
            startProgressDialog();

            // The text is URL-encoded as UTF-8 before it is sent; for example, a space becomes
            // "+". Java platforms always support UTF-8, so the catch would keep the raw text only
            // if the encoding were refused.
            String encodedTaskText = newTaskEditText.getText().toString();
            try {
                encodedTaskText = URLEncoder.encode(encodedTaskText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            // Sends the flight id, the encoded text, the notification flag and the signed minutes;
            // the listener is set before sendAsync so the answer reaches this activity.
            IAAAddTaskRequest addTaskRequest = IAAApplication.networkManager.addTask(flightId, encodedTaskText, sendNotification, reminderTime, IAAAddTaskResponseData.class);
            addTaskRequest.setListener(this);
            IAAApplication.networkManager.sendAsync(addTaskRequest);
        }
    }

    /**
     * Maps minutes back to the cell that shows them and ignores the sign: -180 and 180 both give
     * 7, and 1440 gives 9. Any other value, including the -99999 sentinel, gives 0.
     */
    public int getReminderCellNumber() {
        int cellNumber = 0;
        switch (Math.abs(reminderTime)) {
            case 5:
                cellNumber = 1;
                break;
            case 10:
                cellNumber = 2;
                break;
            case 15:
                cellNumber = 3;
                break;
            case 30:
                cellNumber = 4;
                break;
            case 60:
                cellNumber = 5;
                break;
            case 120:
                cellNumber = 6;
                break;
            case 180:
                cellNumber = 7;
                break;
            case 240:
                cellNumber = 8;
                break;
            case 1440:
                cellNumber = 9;
                break;
            case 2880:
                cellNumber = 10;
                break;
            case 4320:
                cellNumber = 11;
                break;
            case 5760:
                cellNumber = 12;
                break;
            case 10080:
                cellNumber = 13;
                break;
        }
        return cellNumber;
    }

    /**
     * Maps a cell number to a position value: cells 4 to 9 give 2, 4, 6, 8, 10 and 12, cells 10 to
     * 12 all give 14, and cells 1 to 3, cell 13 and any other number give 0.
     */
    public double getScrollPosition(int cellNumber) {
        double position = 0;
        switch (cellNumber) {
            case 4:
                position = 2;
                break;
            case 5:
                position = 4;
                break;
            case 6:
                position = 6;
                break;
            case 7:
                position = 8;
                break;
            case 8:
                position = 10;
                break;
            case 9:
                position = 12;
                break;
            case 10:
                position = 14;
                break;
            case 11:
                position = 14;
                break;
            case 12:
                position = 14;
                break;
        }
        return position;
    }

    /**
     * Clears every cell, restores the layout's label texts and the "before" direction, jumps the
     * strip back to the start and collapses the section. The checkbox listener calls it on uncheck
     * and then resets reminderTime itself.
     */
    public void refreshReminderSection() {
        cell1.setBackgroundResource(R.color.transparent);
        cell2.setBackgroundResource(R.color.transparent);
        cell3.setBackgroundResource(R.color.transparent);
        cell4.setBackgroundResource(R.color.transparent);
        cell5.setBackgroundResource(R.color.transparent);
        cell6.setBackgroundResource(R.color.transparent);
        cell7.setBackgroundResource(R.color.transparent);
        cell8.setBackgroundResource(R.color.transparent);
        cell9.setBackgroundResource(R.color.transparent);
        cell10.setBackgroundResource(R.color.transparent);
        cell11.setBackgroundResource(R.color.transparent);
        cell12.setBackgroundResource(R.color.transparent);
        cell13.setBackgroundResource(R.color.transparent);

        remainderSecondTextLayout.setVisibility(View.INVISIBLE);
        remainderFirstTextView.setText(firstRemainderText);
        remainderSecondTextView.setText(secondRemainderText);
        // The restored first label is "before", so the direction goes back to "before" with it.
        remindBefore = true;
        remainderScrollView.scrollTo(0, 0);
        collapse(mainRemainderLayout);
    }

    /**
     * Same flow as addTask, but for an existing task; the answer arrives in
     * onResponseArrived(IAAUpdateTaskResponseData).
     */
    public void updateTask() {
        if (validateTaskDetails()) {
            if(runnigInProdEnv()) {
                Bundle logParams = new Bundle();
                logParams.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.update_reminder_action).toString());
                IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, logParams);
            }

            // The unsigned value is signed the same way as in addTask. For example, an "after"
            // reminder of 2880 is sent as 2880, and after the direction is switched to "before" it
            // is sent as -2880.
            if(reminderTime != -99999) {
                reminderTime = remindBefore ? -Math.abs(reminderTime) : Math.abs(reminderTime);
            }

            startProgressDialog();
            String encodedTaskText = newTaskEditText.getText().toString();
            try {
                encodedTaskText = URLEncoder.encode(encodedTaskText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            // The task is identified by taskId here; flightId is used only for the local database
            // update afterwards.
            IAAUpdateTaskRequest updateTaskRequest = IAAApplication.networkManager.updateTask(taskId, encodedTaskText, sendNotification, reminderTime, IAAUpdateTaskResponseData.class);
            updateTaskRequest.setListener(this);
            IAAApplication.networkManager.sendAsync(updateTaskRequest);
        }
    }

    /**
     * Shrinks v from its current measured height to 0 over 400 ms, then hides it. For example, a
     * 300 px section at interpolatedTime 0.25 is set to 300 - 75 = 225 px.
     */
    public void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame sets GONE instead of height 0. The height parameter keeps its
                // last computed value, and expend overwrites it before the view is shown again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(400);
        v.startAnimation(a);
    }

    /**
     * Measures v with unspecified constraints to get its natural height, starts it at height 0 and
     * visible, then grows it linearly over 400 ms; for example, a natural height of 300 px is 150
     * px halfway through.
     */
    public void expend(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;

        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT rather than the measured number, so
                // later content changes inside the section still resize it.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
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
            public void onAnimationEnd(Animation animation) {
                // When the growth ends, the page scrolls so that the expanded section is in view.
                viewExpended(v);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        a.setDuration(400);
        v.startAnimation(a);
    }

    /**
     * post defers the scroll until after the layout pass queued by the last requestLayout, so
     * fullScroll sees the final height of the content.
     */
    public void viewExpended(View v) {
        taskScrollView.post(new Runnable() {
            @Override
            public void run() {
                taskScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Only ever enables submission: it shows the active button when text exists and never hides
     * it. A reminder change made while the text is empty leaves the disabled button showing.
     */
    private void dataChanged() {
        if (newTaskEditText.getText().length() > 0) {
            addTaskButton.setVisibility(View.VISIBLE);
            addTaskButtonDis.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects only empty text; whitespace alone passes. The alert comes from the base class's
     * getAlertDialog, its dialogButton3 dismisses it, and on false the caller sends nothing.
     */
    public boolean validateTaskDetails() {
        if (newTaskEditText.getText().toString().isEmpty()) {
            final Dialog alertDialog = getAlertDialog(getResources().getString(R.string.missing_task_details), true);
            Button okButton = (Button) alertDialog.findViewById(R.id.dialogButton3);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void onResponseArrived(IAAUpdateTaskResponseData resData) {
        // Same early return on error as the add callback: nothing is stored and the activity is
        // not finished here.
        if(responseArrivedWithError(resData)) return;

        // Stored under the existing taskId with the raw text and the reminderTime signed in
        // updateTask; dbManager updates the task within this flight.
        IAATaskDetailsData taskDetailsData = new IAATaskDetailsData(taskId, newTaskEditText.getText().toString(), reminderTime, sendNotification, false, flightDirection, this);
        dbManager.updateTaskInFlight(taskDetailsData, flightId);

        // As in the add callback, the activity finishes first and the progress dialog is stopped
        // through the UI thread afterwards.
        setResult(Activity.RESULT_OK,null);
        finish();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               stopProgressDialog();
            }
        });
    }
}
