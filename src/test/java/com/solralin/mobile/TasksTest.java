/*
 * Covers the task list, the add and edit task screen, push messages and the reminder screen,
 * driving each activity with Robolectric against the server and the local database. Most tests
 * start from storedFlight, which signs in and stores departure 5001 in an itinerary on both sides.
 * They then add tasks on the server with serverTask and open a screen with tasksIntent, which
 * carries flight_id and direction D. Screens send their requests on worker threads, so tests poll
 * with waitFor and then check the result on the server through serverTasks and in the database
 * through db().
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovia.network.NGSNetworkManager;
import com.google.firebase.messaging.RemoteMessage;
import com.solralin.mobile.activities.IAAFlightActionsActivity;
import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.activities.IAANewTaskActivity;
import com.solralin.mobile.activities.IAANotificationActivity;
import com.solralin.mobile.common.IAAAlarmReceiver;
import com.solralin.mobile.common.IAAFirebaseMessagingService;
import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.common.IAARouteType;
import com.solralin.mobile.data.IAAGetTasksResponseData;
import com.solralin.mobile.data.IAARouteData;
import com.solralin.mobile.data.IAARouteLocationData;
import com.solralin.mobile.network.requests.IAAGetTasksRequest;
import com.solralin.mobile.network.requests.IAAUpdateTaskRequest;

import com.solralin.mobile.activities.IAATaskListActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.solralin.mobile.data.IAAAddTaskResponseData;
import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAFlightResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAATaskDetailsData;
import com.solralin.mobile.data.IAAUpdateTaskResponseData;
import com.solralin.mobile.network.IAANetworkManager;
import com.solralin.mobile.network.requests.IAAAddDepartureFlightRequest;
import com.solralin.mobile.network.requests.IAAAddTaskRequest;
import com.solralin.mobile.network.requests.IAACreateItineraryRequest;
import com.solralin.mobile.network.requests.IAAGetFlightRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TasksTest extends AppTest {

    /**
     * Each call returns a new IAADBManager; tests read and write through it without keeping one.
     */
    private IAADBManager db() {
        return new IAADBManager(IAAApplication.context);
    }

    /** A signed-in user's departure 5001 in a flying itinerary, on the stand-in and in the DB, as IAAFlightActivity stores it. */
    private int storedFlight() {
        signIn();
        IAANetworkManager net = IAAApplication.networkManager;
        IAACreateItineraryRequest create = net.createItinerary(3, IAACreateItineraryResponseData.class);
        assertTrue(net.sendSync(create));
        int itineraryId = create.getResponse().getResult();
        IAAAddDepartureFlightRequest add = net.AddDepartureFlight(itineraryId, 5001, IAAAddItineraryFlightResponseData.class);
        assertTrue(net.sendSync(add));
        IAAGetFlightRequest get = net.GetFlightByRecordNumber(5001, IAAFlightResponseData.class);
        assertTrue(net.sendSync(get));
        IAAFlightData flight = get.getResponse().getResult();
        // The id from the add reply replaces the fetched one, so the stored flight and the
        // server's itinerary flight share the id that task requests use.
        flight.setFlightId(add.getResponse().getResult());
        db().createItinerary(new IAAItineraryData(0, 0, 0, itineraryId, 3, -1, -1, null));
        db().addDepartureFlightToItinerary(flight, itineraryId);
        // Returns the itinerary flight id, not the record number 5001; tasks and screens are keyed
        // by it.
        return flight.getFlightId();
    }

    /** Adds a task on the stand-in and returns its id. */
    private int serverTask(int flightId, String text, int reminderTime) {
        // -99999 means no reminder: the reminder flag becomes false, while the value is still sent
        // as given.
        IAAAddTaskRequest add = IAAApplication.networkManager.addTask(flightId, text, reminderTime != -99999, reminderTime, IAAAddTaskResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(add));
        return add.getResponse().getResult();
    }

    private Intent tasksIntent(Class<?> screen, int flightId) {
        // Both task screens read these extras; D is the only direction used in these tests.
        return new Intent(IAAApplication.context, screen).putExtra("flight_id", flightId).putExtra("direction", "D");
    }

    /**
     * Opens the task list and waits until the adapter and the list view both hold the given number
     * of rows and no request is still running.
     */
    private IAATaskListActivity taskList(int flightId, int rows) {
        IAATaskListActivity screen = Robolectric.buildActivity(IAATaskListActivity.class, tasksIntent(IAATaskListActivity.class, flightId)).setup().get();
        ListView list = screen.findViewById(R.id.existingTaskListView);
        // Checking only the adapter is not enough, because the child views are laid out later and
        // tap reads them.
        waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows && repliesHandled());
        return screen;
    }

    /** Both GetTasks replies, from onCreate and onResume, handled on their worker threads. */
    private static boolean repliesHandled() {
        // True when no live thread has a stack frame in NGSNetworkManager or a nested class of it,
        // whose names start with its name; that is, no request is in progress.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(NGSNetworkManager.class.getName()));
    }

    /** Taps the list row, as a user does, and returns its view. */
    private View tap(IAATaskListActivity screen, int position) {
        ListView list = screen.findViewById(R.id.existingTaskListView);
        // getChildAt counts from the first visible row, so the adapter position is shifted by it;
        // for these short lists the offset is 0.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Runs the list's item click listener as a touch would, with the row view, its position
        // and the position as id.
        list.performItemClick(row, position, position);
        return row;
    }

    @Test
    public void taskListShowsOpenAndCompletedTasksFromServer() {
        int flightId = storedFlight();
        // -180 gives the open task a reminder, and -99999 below gives the other none.
        serverTask(flightId, "passport", -180);
        int done = serverTask(flightId, "luggage", -99999);
        // Marked done on the server before the list opens, so it comes back in the completed
        // section.
        assertTrue(IAAApplication.networkManager.sendSync(IAAApplication.networkManager.setTaskComplited(done, IAAUpdateTaskResponseData.class)));
        // a task stored earlier that the server no longer has
        db().addTaskToFlight(new IAATaskDetailsData(999, "stale", -99999, false, false, "D", IAAApplication.context), flightId);

        // two sections, each a header and its task
        IAATaskListActivity screen = taskList(flightId, 4);

        // The whole visible text of the list is passed as the message, so a failed check shows
        // what was listed.
        String texts = visibleTexts(screen.findViewById(R.id.existingTaskListView));
        assertTrue(texts, texts.contains("passport") && texts.contains("luggage") && !texts.contains("stale"));
        // the server's list replaces the stored tasks
        assertEquals("passport", db().getExistingTasksForFlight(flightId)[0].getTaskText());
        // Exactly one open task in the database, so stale task 999 was removed, not just hidden.
        assertEquals(1, db().getExistingTasksForFlight(flightId).length);
        assertEquals("luggage", db().getCompletedTasksForFlight(flightId)[0].getTaskText());
    }

    @Test
    public void taskListOfTwentyTasksOpensFiveTimesWithoutAnError() {
        int flightId = storedFlight();
        for (int i = 1; i <= 20; i++)
            serverTask(flightId, "task" + i, -99999);

        // Each run opens a fresh activity on the same flight, so GetTasks replies reach the
        // database five times.
        for (int run = 0; run < 5; run++) {
            IAATaskListActivity screen = Robolectric.buildActivity(IAATaskListActivity.class, tasksIntent(IAATaskListActivity.class, flightId)).setup().get();
            ListView list = screen.findViewById(R.id.existingTaskListView);
            // 21 rows: one section header and twenty open tasks.
            waitFor(() -> list.getAdapter().getCount() == 21 && repliesHandled());
            for (int i = 1; i <= 20; i++)
                assertEquals("task" + i, ((IAATaskDetailsData) list.getAdapter().getItem(i)).getTaskText());
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                assertFalse(visibleTexts(dialog.getWindow().getDecorView()).contains(screen.getString(R.string.application_error_text)));
        }
        // Still twenty after five openings: each reply replaces the stored list instead of adding
        // to it.
        assertEquals(20, db().getExistingTasksForFlight(flightId).length);
    }

    @Test
    public void tappedTaskExpandsAndIsCompleted() {
        int flightId = storedFlight();
        int taskId = serverTask(flightId, "passport", -180);
        IAATaskListActivity screen = taskList(flightId, 2);

        // Position 1 is the first task, under the section header at 0.
        View row = tap(screen, 1);
        // The tap expands the row to show its buttons.
        assertEquals(View.VISIBLE, row.findViewById(R.id.notificationButtonsLayout).getVisibility());
        row.findViewById(R.id.completeTaskButton).performClick();

        ListView list = screen.findViewById(R.id.existingTaskListView);
        // The adapter item turns done once the server has answered; the database and the server
        // are checked after that.
        waitFor(() -> ((IAATaskDetailsData) list.getAdapter().getItem(1)).isDone());
        assertEquals(taskId, db().getCompletedTasksForFlight(flightId)[0].getTaskId());
        assertTrue(serverTasks(flightId)[0].isDone());
    }

    @Test
    public void tappedTaskIsDeleted() {
        int flightId = storedFlight();
        serverTask(flightId, "passport", -180);
        serverTask(flightId, "visa", -99999);
        // Three rows: the header, passport at 1 and visa at 2.
        IAATaskListActivity screen = taskList(flightId, 3);

        tap(screen, 2).findViewById(R.id.closeTaskButton).performClick();

        ListView list = screen.findViewById(R.id.existingTaskListView);
        // Two rows remain: the header and passport.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("passport", serverTasks(flightId)[0].getTaskText());
        assertEquals(1, serverTasks(flightId).length);
        assertEquals(1, db().getExistingTasksForFlight(flightId).length);
    }

    @Test
    public void editAndAddOpenTheTaskScreen() {
        int flightId = storedFlight();
        int taskId = serverTask(flightId, "passport", -180);
        IAATaskListActivity screen = taskList(flightId, 2);

        tap(screen, 1).findViewById(R.id.remindTaskButton).performClick();
        // The edit screen is opened for a result, so its intent is queued with the for-result
        // starts.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(IAANewTaskActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(taskId, edit.getIntExtra("task_id", 0));
        // Default true, so only an explicit false marks an edit.
        assertFalse(edit.getBooleanExtra("new_task", true));

        screen.findViewById(R.id.addTaskButton).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertTrue(add.getBooleanExtra("new_task", false));
        assertEquals(flightId, add.getIntExtra("flight_id", 0));
    }

    @Test
    public void recycledCompletedRowKeepsItsStatus() {
        int flightId = storedFlight();
        for (String text : new String[] {"passport", "visa"}) {
            // Each task is created without a reminder and marked done at once, so both land in the
            // completed section.
            IAAUpdateTaskRequest done = IAAApplication.networkManager.setTaskComplited(serverTask(flightId, text, -99999), IAAUpdateTaskResponseData.class);
            assertTrue(IAAApplication.networkManager.sendSync(done));
        }
        IAATaskListActivity screen = taskList(flightId, 3);
        ListView list = screen.findViewById(R.id.existingTaskListView);

        // the list hands the first completed row back for the second one
        View row = list.getAdapter().getView(1, null, list);
        View recycled = list.getAdapter().getView(2, row, list);
        // The completed status, shown as "1", must still be there in the reused row.
        assertEquals("1", ((TextView) recycled.findViewById(R.id.taskStatus)).getText().toString());
    }

    @Test
    public void recycledRowOfTheOtherKindTakesItsTasksLayout() {
        int flightId = storedFlight();
        serverTask(flightId, "passport", -180);
        int done = serverTask(flightId, "luggage", -99999);
        assertTrue(IAAApplication.networkManager.sendSync(IAAApplication.networkManager.setTaskComplited(done, IAAUpdateTaskResponseData.class)));
        IAATaskListActivity screen = taskList(flightId, 4);
        ListView list = screen.findViewById(R.id.existingTaskListView);

        // a completed row handed back for the open task, and an open row for the completed one
        View open = list.getAdapter().getView(1, list.getAdapter().getView(3, null, list), list);
        // Only open rows have the complete button, so its presence tells which layout the adapter
        // used.
        assertNotNull(open.findViewById(R.id.completeTaskButton));
        View completed = list.getAdapter().getView(3, list.getAdapter().getView(1, null, list), list);
        assertNull(completed.findViewById(R.id.completeTaskButton));
    }

    private IAATaskDetailsData[] serverTasks(int flightId) {
        // Reads the tasks back from the server, to check what a screen sent.
        IAAGetTasksRequest get = IAAApplication.networkManager.getTasks(flightId, IAAGetTasksResponseData.class);
        assertTrue(IAAApplication.networkManager.sendSync(get));
        return get.getResponse().getResult();
    }

    private IAANewTaskActivity newTask(int flightId, boolean isNew, int taskId) {
        // New tasks pass task_id 0; an edit passes the id of the task to change.
        Intent intent = tasksIntent(IAANewTaskActivity.class, flightId).putExtra("new_task", isNew).putExtra("task_id", taskId);
        return Robolectric.buildActivity(IAANewTaskActivity.class, intent).setup().get();
    }

    @Test
    public void newTaskWithReminderBeforeBoardingIsSentNegative() {
        int flightId = storedFlight();
        IAANewTaskActivity screen = newTask(flightId, true, 0);

        ((EditText) screen.findViewById(R.id.newTaskEditText)).setText("passport & visa");
        ((CheckBox) screen.findViewById(R.id.remindCB)).setChecked(true);
        // cell5 picks the 60-minute reminder, sent as -60 with the default before-boarding choice.
        screen.findViewById(R.id.cell5).performClick();
        screen.findViewById(R.id.addTaskButton).performClick();

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        IAATaskDetailsData sent = serverTasks(flightId)[0];
        assertEquals("passport & visa", sent.getTaskText());
        // A negative reminder is before boarding, in minutes.
        assertEquals(-60, sent.getTaskReminderTime());
        IAATaskDetailsData stored = db().getTask(sent.getTaskId(), flightId);
        assertEquals(-60, stored.getTaskReminderTime());
        // With the reminder ticked, the stored task also has its notification flag set.
        assertTrue(stored.sendNotification());
    }

    @Test
    public void editedTaskSwitchedToAfterBoardingIsSentPositive() {
        int flightId = storedFlight();
        int taskId = serverTask(flightId, "passport", -1440);
        db().addTaskToFlight(new IAATaskDetailsData(taskId, "passport", -1440, true, false, "D", IAAApplication.context), flightId);
        IAANewTaskActivity screen = newTask(flightId, false, taskId);
        TextView choice = screen.findViewById(R.id.remainderFirstTextView);
        // -1440 is before boarding, so the first choice shows that label.
        assertEquals(screen.getString(R.string.before_boarding), choice.getText().toString());

        // Opening the first choice and then picking the second switches the reminder from before
        // to after boarding.
        screen.findViewById(R.id.remainderFirstTextLayout).performClick();
        screen.findViewById(R.id.remainderSecondTextLayout).performClick();
        assertEquals(screen.getString(R.string.after_boarding), choice.getText().toString());
        screen.findViewById(R.id.addTaskButton).performClick();

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The same 1440 minutes, now positive for after boarding, on the server and in the
        // database.
        assertEquals(1440, serverTasks(flightId)[0].getTaskReminderTime());
        assertEquals(1440, db().getTask(taskId, flightId).getTaskReminderTime());
    }

    /** Taps the add button while the server can't be reached, then again once it can. */
    private static void sendAgainAfterAFailure(IAANewTaskActivity screen) {
        // A path the server does not serve, so the request fails while the screen stays open.
        System.setProperty("iaa.server.url", server.serverUrl().replace("MobileApi", "NoApi"));
        screen.findViewById(R.id.addTaskButton).performClick();
        // Right after the tap the latest dialog is the progress dialog; its closing marks the
        // failed request as handled.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        System.setProperty("iaa.server.url", server.serverUrl());
        // The second tap goes to the working URL and must send the same reminder as the first.
        screen.findViewById(R.id.addTaskButton).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void aBeforeReminderSentAgainAfterAFailedAddOrUpdateStaysBefore() {
        int flightId = storedFlight();
        IAANewTaskActivity screen = newTask(flightId, true, 0);
        ((EditText) screen.findViewById(R.id.newTaskEditText)).setText("passport");
        ((CheckBox) screen.findViewById(R.id.remindCB)).setChecked(true);
        screen.findViewById(R.id.cell5).performClick();
        sendAgainAfterAFailure(screen);
        IAATaskDetailsData added = serverTasks(flightId)[0];
        // Still -60 after the failed first try: the before choice was kept.
        assertEquals(-60, added.getTaskReminderTime());

        IAANewTaskActivity edit = newTask(flightId, false, added.getTaskId());
        // cell6 is sent as -120; the edit must also keep the before choice across its failed first
        // try.
        edit.findViewById(R.id.cell6).performClick();
        sendAgainAfterAFailure(edit);
        assertEquals(-120, serverTasks(flightId)[0].getTaskReminderTime());
    }

    @Test
    public void aReminderTickedAgainAfterSwitchingToAfterIsSentAsTheBeforeItsLabelShows() {
        int flightId = storedFlight();
        IAANewTaskActivity screen = newTask(flightId, true, 0);
        ((EditText) screen.findViewById(R.id.newTaskEditText)).setText("passport");
        CheckBox remind = screen.findViewById(R.id.remindCB);
        remind.setChecked(true);
        // Switching to after, then unticking and ticking the box, resets the label to before.
        screen.findViewById(R.id.remainderFirstTextLayout).performClick();
        screen.findViewById(R.id.remainderSecondTextLayout).performClick();
        remind.setChecked(false);
        remind.setChecked(true);
        assertEquals(screen.getString(R.string.before_boarding), ((TextView) screen.findViewById(R.id.remainderFirstTextView)).getText().toString());
        screen.findViewById(R.id.addTaskButton).performClick();

        waitFor(screen::isFinishing);
        // With no cell picked the reminder goes out as -180, negative to match the label.
        assertEquals(-180, serverTasks(flightId)[0].getTaskReminderTime());
    }

    @Test
    public void emptyTaskTextCannotBeSent() {
        int flightId = storedFlight();
        IAANewTaskActivity screen = newTask(flightId, true, 0);
        EditText text = screen.findViewById(R.id.newTaskEditText);
        // Typing and then clearing fires the text listener, which swaps in the disabled button.
        text.setText("x");
        text.setText("");

        assertEquals(View.VISIBLE, screen.findViewById(R.id.addTaskButtonDis).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.addTaskButton).getVisibility());
        screen.findViewById(R.id.addTaskButtonDis).performClick();
        // the add action itself refuses an empty text too
        screen.findViewById(R.id.addTaskButton).performClick();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(screen.getString(R.string.missing_task_details)));
        assertFalse(screen.isFinishing());
        // Nothing reached the server.
        assertEquals(0, serverTasks(flightId).length);
    }

    /** A push message's data as the push service delivers it. */
    private static RemoteMessage push(String regId, String type, Object flightId, Object taskId, Date sent) {
        // Every value is a string, as in push data; flightId and taskId are taken as Object so a
        // test can pass an empty string instead of a number.
        Map<String, String> data = new HashMap<>();
        data.put("regId", regId);
        data.put("message", "Check in closes soon");
        // The send time without a time zone, which lets tests make a message 1 or 25 hours old.
        data.put("timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(sent));
        data.put("type", type);
        data.put("flightId", String.valueOf(flightId));
        data.put("taskId", String.valueOf(taskId));
        return new RemoteMessage(data);
    }

    private static Date hoursAgo(int hours) {
        // The long literal keeps the product in long arithmetic.
        return new Date(System.currentTimeMillis() - hours * 3600_000L);
    }

    @Test
    public void pushForStoredFlightOpensNotificationScreen() {
        int flightId = storedFlight();
        // onMessageReceived is called directly on a service set up by Robolectric, so no push
        // delivery is involved.
        Robolectric.setupService(IAAFirebaseMessagingService.class).onMessageReceived(push("push-token", "1", flightId, 77, hoursAgo(1)));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IAANotificationActivity.class.getName(), opened.getComponent().getClassName());
        // d carries the flight id, c the task id and b the message text.
        assertEquals(flightId, opened.getIntExtra("com.solralin.mobile.d", 0));
        assertEquals(77, opened.getIntExtra("com.solralin.mobile.c", 0));
        assertEquals("Check in closes soon", opened.getStringExtra("com.solralin.mobile.b"));
    }

    /** An alert that is not about a task may come without a task id. */
    @Test
    public void pushWithoutATaskIdOpensNotificationScreen() {
        int flightId = storedFlight();
        RemoteMessage message = push("push-token", "2", flightId, "", hoursAgo(1));
        // Removed after building, since push always puts a taskId key.
        message.getData().remove("taskId");
        Robolectric.setupService(IAAFirebaseMessagingService.class).onMessageReceived(message);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IAANotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(flightId, opened.getIntExtra("com.solralin.mobile.d", 0));
    }

    @Test
    public void pushOnLockedScreenPostsNotification() {
        int flightId = storedFlight();
        KeyguardManager keyguard = (KeyguardManager) IAAApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the keyguard report a locked screen.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        Robolectric.setupService(IAAFirebaseMessagingService.class).onMessageReceived(push("push-token", "2", flightId, "", hoursAgo(1)));

        NotificationManager notifications = (NotificationManager) IAAApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Check in closes soon", shadowOf(posted).getContentText().toString());
        // With the screen locked the message is posted as a notification and no activity is
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pushForAnotherDeviceTooOldOrUnknownFlightIsDropped() {
        int flightId = storedFlight();
        IAAFirebaseMessagingService service = Robolectric.setupService(IAAFirebaseMessagingService.class);
        // Each message fails one check in turn: another regId, a send time 25 hours ago, and a
        // flight id that is not stored.
        service.onMessageReceived(push("other-token", "2", flightId, "", hoursAgo(1)));
        service.onMessageReceived(push("push-token", "2", flightId, "", hoursAgo(25)));
        service.onMessageReceived(push("push-token", "2", flightId + 1000, "", hoursAgo(1)));

        // None of the three opens a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newPushTokenIsStoredOrSentOnceSignedIn() {
        IAAFirebaseMessagingService service = Robolectric.setupService(IAAFirebaseMessagingService.class);
        // Before sign-in the new token is only saved in the preferences.
        service.onNewToken("first-token");
        assertEquals("first-token", IAAApplication.sPref.getString("push_token", ""));

        signIn();
        service.onNewToken("second-token");
        // stored once the server has it
        waitFor(() -> IAAApplication.sPref.getString("push_token", "").equals("second-token"));
    }

    private IAANotificationActivity notification(String type, int flightId, int taskId) {
        // The same extra keys the push path fills; a carries the type, 1 or 2 in these tests.
        Intent intent = new Intent(IAAApplication.context, IAANotificationActivity.class).putExtra("com.solralin.mobile.a", type)
                .putExtra("com.solralin.mobile.b", "Take the passport").putExtra("com.solralin.mobile.c", taskId).putExtra("com.solralin.mobile.d", flightId);
        return Robolectric.buildActivity(IAANotificationActivity.class, intent).setup().get();
    }

    @Test
    public void taskReminderIsCompleted() {
        int flightId = storedFlight();
        int taskId = serverTask(flightId, "passport", -60);
        // The task is stored locally too, with the same -60 reminder and the notification flag on.
        db().addTaskToFlight(new IAATaskDetailsData(taskId, "passport", -60, true, false, "D", IAAApplication.context), flightId);
        IAANotificationActivity screen = notification("1", flightId, taskId);
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("Take the passport"));

        // Completing from the reminder screen updates the server and the database, then closes the
        // screen.
        screen.findViewById(R.id.completeTaskButton).performClick();

        waitFor(screen::isFinishing);
        assertTrue(serverTasks(flightId)[0].isDone());
        assertTrue(db().getTask(taskId, flightId).isDone());
    }

    @Test
    public void snoozedReminderOpensAgainAfterFiveMinutes() {
        // Ids that are not stored anywhere; snoozing works without them.
        IAANotificationActivity screen = notification("1", 42, 7);
        screen.findViewById(R.id.snoozeEditNotificationButton).performClick();
        assertTrue(screen.isFinishing());

        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Whole minutes left until the alarm, rounded down, so 4 or 5 allows for the time spent
        // before this line.
        long inMinutes = (alarm.triggerAtTime - System.currentTimeMillis()) / 60_000;
        assertTrue("in " + inMinutes, inMinutes >= 4 && inMinutes <= 5);

        // Hands the alarm's saved intent straight to the receiver instead of waiting for the alarm
        // to fire.
        new IAAAlarmReceiver().onReceive(IAAApplication.context, shadowOf(alarm.operation).getSavedIntent());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IAANotificationActivity.class.getName(), again.getComponent().getClassName());
        // All four extras come through the alarm unchanged.
        assertEquals("1", again.getStringExtra("com.solralin.mobile.a"));
        assertEquals("Take the passport", again.getStringExtra("com.solralin.mobile.b"));
        assertEquals(7, again.getIntExtra("com.solralin.mobile.c", 0));
        assertEquals(42, again.getIntExtra("com.solralin.mobile.d", 0));
    }

    @Test
    public void flightMessageOpensThatFlightsDashboard() {
        int flightId = storedFlight();
        int itineraryId = db().getAllItineraries().get(0).getItineraryId();
        // A route toward the airport, saved under the flight's itinerary, which the dashboard
        // should show.
        db().addUpdateRoute(new IAARouteData(-1, IAARouteDirection.TOWARD, IAARouteType.TAXI, "12 km", "20 min",
                new IAARouteLocationData(-1, "Herzl 1, Tel Aviv", "32.0,34.7"), new IAARouteLocationData(-1, "Terminal 3", "32.0,34.8"),
                "", "", 0, null), itineraryId);
        // Type 2 with task id 0 is a flight message; here the same button opens the flight instead
        // of snoozing.
        IAANotificationActivity screen = notification("2", flightId, 0);

        screen.findViewById(R.id.snoozeEditNotificationButton).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(IAAFlightActionsActivity.class.getName(), opened.getComponent().getClassName());

        IAAFlightActionsActivity dashboard = Robolectric.buildActivity(IAAFlightActionsActivity.class, opened).setup().get();
        TextView address = dashboard.findViewById(R.id.routeTowardAddressTextView);
        // The address view is filled after the dashboard loads, so the test waits until it is
        // shown.
        waitFor(() -> address.isShown());
        assertEquals("Herzl 1, Tel Aviv", address.getText().toString());
        // The dashboard selected the itinerary that holds the flight.
        assertEquals(itineraryId, dashboard.selectedItineraryId);
    }

    @Test
    public void flightMessageWithoutStoredFlightGoesHome() {
        signIn();
        // 5001 is only a record number here; storedFlight was not called, so no flight is stored.
        IAANotificationActivity screen = notification("2", 5001, 0);

        screen.findViewById(R.id.snoozeEditNotificationButton).performClick();
        assertEquals(IAAHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
