package com.solralin.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.solralin.mobile.activities.IAADatePickerActivity;
import com.solralin.mobile.activities.IAALostAndFoundActivity;
import com.solralin.mobile.activities.IAALostAndFoundActivityOld;
import com.solralin.mobile.activities.IAAMessageBoardActivity;
import com.solralin.mobile.activities.IAAPhonesActivity;
import com.solralin.mobile.activities.IAAPublicContactsActivity;
import com.solralin.mobile.activities.IAAPublicRelationsActivity;
import com.solralin.mobile.activities.IAATimePickerActivity;
import com.solralin.mobile.common.IAAProgressDialog;
import com.solralin.mobile.data.IAAMessageBoardData;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class ContactsTest extends AppTest {

    @Test
    public void contactUsAndLostAndFoundOpenTheirPagesAndClose() {
        // Each link screen starts an ACTION_VIEW intent for its URL and finishes itself; opened
        // checks both and returns the URI.
        Activity contactUs = Robolectric.buildActivity(IAAPublicContactsActivity.class).setup().get();
        assertEquals(Uri.parse(contactUs.getString(R.string.contact_us_url)), opened(contactUs));
        Activity lostAndFound = Robolectric.buildActivity(IAALostAndFoundActivity.class).setup().get();
        assertEquals(Uri.parse(lostAndFound.getString(R.string.lost_and_found_url)), opened(lostAndFound));
    }

    @Test
    public void phoneBookIsSortedByOrderAndItsEntriesCallOrMail() {
        signIn();
        // The permission is granted before the screen starts, so the click on a phone line can
        // start the call intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        IAAPhonesActivity screen = Robolectric.buildActivity(IAAPhonesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.phonesListView);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Airport information\nCall center\nPhone\n+972-3-555-0100\nFax\nFax\n+972-3-555-0101\nE-mail\nEmail\ninfo@airport.example\n"
                + "Lost and found\nLost and found office\nPhone\n+972-3-555-0300\nE-mail\nEmail\nlost@airport.example\n"
                + "Security\nSecurity desk\nPhone\n+972-3-555-0200\n", visibleTexts(list));

        // Row 1 is the lost-and-found entry: child 0 of its item layout is the phone line and
        // child 1 is the e-mail line.
        View lostAndFound = list.getChildAt(1).findViewById(R.id.phoneItemLayout);
        ((ViewGroup) lostAndFound).getChildAt(0).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+972-3-555-0300"), call.getData());
        ((ViewGroup) lostAndFound).getChildAt(1).performClick();
        assertArrayEquals(new String[] {"lost@airport.example"}, mailSent(screen).getStringArrayExtra(Intent.EXTRA_EMAIL));
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.phoneItemLayout)).getChildAt(1).performClick();   // a fax number
        // A fax line answers a click by starting nothing, so no intent is left in the queue of
        // started activities.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void messageBoardShowsFlightAndSystemMessagesInTwoSections() {
        signIn();
        // The dates depend on the server's data and the day, so they are matched as
        // \d\d.\d\d.\d\d; the times and texts are fixed, and flight messages come before general
        // ones.
        String texts = messageBoardTexts();
        assertTrue(texts, texts.matches("Flight messages\n"
                + "\\d\\d\\.\\d\\d\\.\\d\\d\n07:30\nSK 315 to London: check-in opens at counters 21-24\n"
                + "\\d\\d\\.\\d\\d\\.\\d\\d\n09:15\nBZ 1620 from Paris is delayed\n"
                + "General messages\n"
                + "\\d\\d\\.\\d\\d\\.\\d\\d\n06:00\nRoad works on the airport access road this week\n"));
    }

    @Test
    public void anEmptyMessageBoardShowsNoMessagesInEachSection() {
        signIn();
        // replaceData hands back the previous value, which the finally block puts back so later
        // tests see the full message board.
        JsonElement messages = server.replaceData("messageBoard", new JsonArray());
        try {
            // Each section keeps its header and shows a placeholder row in place of messages.
            assertEquals("Flight messages\nNo messages\nGeneral messages\nNo messages\n", messageBoardTexts());
        } finally {
            server.replaceData("messageBoard", messages);
        }
    }

    @Test
    public void messageBoardRowsGiveTheirOwnMessage_theSeparatorAndFooterNone() {
        signIn();
        IAAMessageBoardActivity screen = Robolectric.buildActivity(IAAMessageBoardActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.messagesBoardListView);
        // getItem works on the adapter alone, so the wait is only for the adapter and not for rows
        // to be laid out.
        waitFor(() -> list.getAdapter() != null);

        // the flight section: its header, separator, two messages and footer
        assertNull(list.getAdapter().getItem(1));
        assertEquals("SK 315 to London: check-in opens at counters 21-24", ((IAAMessageBoardData) list.getAdapter().getItem(2)).getMessageText());
        assertEquals("BZ 1620 from Paris is delayed", ((IAAMessageBoardData) list.getAdapter().getItem(3)).getMessageText());
        // Like the separator at index 1, the footer yields null rather than a message, so code
        // reading items by position must allow for null.
        assertNull(list.getAdapter().getItem(4));
    }

    @Test
    public void lostItemReportIsMailedToTheLostAndFoundAddress() throws Exception {
        signIn();
        // Returns only once the form holds the lost-and-found address that it fetches from the
        // server.
        IAALostAndFoundActivityOld form = openLostItemReport();
        AutoCompleteTextView place = form.findViewById(R.id.myLostPlaceEditText);
        // The place field opens with a default value and an adapter of four suggestions.
        assertEquals("Terminal 3 departures hall", place.getText().toString());
        assertEquals(4, place.getAdapter().getCount());

        type(form, R.id.myNameEditText, "Dana Levi");
        type(form, R.id.myPhoneEditText, "050-1234567");
        EditText email = type(form, R.id.myEmailEditText, "dana@");
        // Focusing the e-mail field and then moving to another field makes the form validate
        // "dana@" on focus loss, which raises the dialog.
        email.requestFocus();
        form.findViewById(R.id.myLostItemtEditText).requestFocus();
        Dialog wrongEmail = ShadowDialog.getLatestDialog();
        assertEquals("Please enter a valid email address.\nOK\n", visibleTexts(wrongEmail.getWindow().getDecorView()));
        // The error dialog is closed before the address is corrected, so the dialog stays out of
        // what the send step produces.
        wrongEmail.findViewById(R.id.dialogButton3).performClick();
        type(form, R.id.myEmailEditText, "dana@mail.example");
        pickDateAndTime(form, R.id.myFlightDateEditText, R.id.myFlightTimeEditText);
        type(form, R.id.myLostItemtEditText, "Black backpack");
        ((AutoCompleteTextView) form.findViewById(R.id.terminalTextView)).setText("Terminal 3");
        // Suggestion 1 is the one that reaches the mail as "Terminal 3 arrivals hall".
        place.setText(place.getAdapter().getItem(1).toString());
        assertEquals(View.GONE, form.findViewById(R.id.sendButtonEn).getVisibility());   // until the description is there
        type(form, R.id.myLostDescEditText, "With a laptop inside");

        assertEquals(View.VISIBLE, form.findViewById(R.id.sendButtonEn).getVisibility());
        form.findViewById(R.id.sendButtonEn).performClick();
        Intent mail = mailSent(form);
        assertArrayEquals(new String[] {"lost@airport.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Lost and Found", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The picked values appear as 05.01.2026 and 9:05: the hour carries no leading zero.
        assertEquals("Lost item report\n\nName: Dana Levi\nEmail: dana@mail.example\nPhone: 050-1234567\n"
                + "Date and time of the loss: 05.01.2026 9:05\nLost item: Black backpack\nTerminal: Terminal 3\n"
                + "Place of the loss: Terminal 3 arrivals hall\nDescription: With a laptop inside\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void publicRelationsFormIsMailedToTheContactAddress() {
        signIn();
        // Type 1 opens the form titled Contact Us; type 2, used below, opens the taxi complaint
        // form.
        IAAPublicRelationsActivity form = openPublicRelations(1);
        assertEquals("Contact Us", form.titleTextView.getText().toString());
        Spinner subjects = form.findViewById(R.id.subjectsSpinner);
        assertEquals("", subjects.getSelectedItem());   // no subject chosen yet: its hint shows
        assertEquals(View.VISIBLE, form.findViewById(R.id.selectSubject).getVisibility());
        subjects.setSelection(1);
        // Hiding the hint after a selection happens on the main looper, hence the wait instead of
        // a direct check.
        waitFor(() -> form.findViewById(R.id.selectSubject).getVisibility() == View.GONE);

        type(form, R.id.myFirstNameEditText, "Dana-");   // a chunk with other than letters, digits and spaces is dropped
        type(form, R.id.myFirstNameEditText, "Dana");
        type(form, R.id.myLastNameEditText, "Levi");
        type(form, R.id.myEmailEditText, "dana@mail.example");
        type(form, R.id.myPhoneEditText, "050-1234567");
        type(form, R.id.copmanyNameEditText, "Travel Co");
        type(form, R.id.flightNumberEditText, "LY 315");
        pickDateAndTime(form, R.id.eventDateEditText, R.id.eventTimeEditText);
        type(form, R.id.eventDetailsEditText, "Long queue at security");

        form.findViewById(R.id.sendButtonEn).performClick();
        Intent mail = mailSent(form);
        assertArrayEquals(new String[] {"app@airport.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject joins the form's title with the chosen subject, here position 1, "Service".
        assertEquals("Contact Us: Service", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Contact Us: Service\n\nFirst name: Dana\nLast name: Levi\nE-mail: dana@mail.example\nPhone: 050-1234567\n"
                + "Company name: Travel Co\nFlight number: LY 315\nEvent date: 05.01.2026\nEvent time: 9:05\n"
                + "Details: Long queue at security\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFormsStartedAt16_28ShowTheTimeOnTheTwentyFourHourClock() {
        signIn();
        TimeZone zone = TimeZone.getDefault();
        // a zone in which it is 16:28:00 now (offset within -12h..+12h): the forms read the JVM's clock in the default zone
        long offset = Math.floorMod((16 * 60 + 28) * 60000L - System.currentTimeMillis() + 43200000L, 86400000L) - 43200000L;
        // SimpleTimeZone with only an offset has no daylight saving time, so the offset applies as
        // computed.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "16:28"));
        try {
            assertEquals("16:28", ((EditText) openLostItemReport().findViewById(R.id.myFlightTimeEditText)).getText().toString());
            assertEquals("16:28", ((EditText) openPublicRelations(1).findViewById(R.id.eventTimeEditText)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withNoSubjectListThePublicRelationsFormClosesTheSpinner() {
        signIn();
        // With the subject list null, the check is only that the progress dialog still closes.
        JsonElement subjects = server.replaceData("subjects", JsonNull.INSTANCE);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAPublicRelationsActivity.class)
                    .putExtra("public_contacts_type", 1);
            Robolectric.buildActivity(IAAPublicRelationsActivity.class, intent).setup();
            Dialog spinner = ShadowDialog.getLatestDialog();
            // The latest dialog right after setup is the form's progress dialog, shown while the
            // subjects load.
            assertTrue(spinner instanceof IAAProgressDialog);
            waitFor(() -> !spinner.isShowing());
        } finally {
            server.replaceData("subjects", subjects);
        }
    }

    @Test
    public void theTaxiComplaintFormAsksForTheTaxiInsteadOfCompanyAndFlight() {
        signIn();
        IAAPublicRelationsActivity form = openPublicRelations(2);
        assertEquals("Taxi Complaints", form.titleTextView.getText().toString());
        ((Spinner) form.findViewById(R.id.subjectsSpinner)).setSelection(5);
        type(form, R.id.myFirstNameEditText, "Dana");
        type(form, R.id.taxiNameEditText, "City Cabs");
        type(form, R.id.numberTaxiEditText, "12-345-67");
        type(form, R.id.numberLicenseEditText, "998877");

        form.findViewById(R.id.sendButtonEn).performClick();
        String text = mailSent(form).getStringExtra(Intent.EXTRA_TEXT);
        // The fields left empty still appear with empty values; the check stops at the event date,
        // which the form sets from today's date.
        assertTrue(text, text.startsWith("Taxi Complaints: Taxi\n\nFirst name: Dana\nLast name: \nE-mail: \nPhone: \n"
                + "Taxi company: City Cabs\nTaxi number: 12-345-67\nLicence number: 998877\nEvent date: "));
    }

    @Test
    public void theFormsIgnoreBackAndCloseWithTheirCloseButton() {
        signIn();
        for (Activity form : new Activity[] {openLostItemReport(), openPublicRelations(1)}) {
            // Both halves of the back key are sent, so an activity that handles either the press
            // or the release is covered.
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(form.isFinishing());
            // The close button is the only way the form finishes.
            form.findViewById(R.id.removeImageButton).performClick();
            assertTrue(form.isFinishing());
        }
    }

    private static Uri opened(Activity screen) {
        // This takes the next started activity off the queue, so each call sees a different
        // intent.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(screen.isFinishing());
        return view.getData();
    }

    private static String messageBoardTexts() {
        IAAMessageBoardActivity screen = Robolectric.buildActivity(IAAMessageBoardActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.messagesBoardListView);
        // The wait lasts until every adapter item has a row, so visibleTexts walks the whole list
        // and not only the rows drawn first.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return visibleTexts(list);
    }

    private static IAALostAndFoundActivityOld openLostItemReport() {
        IAALostAndFoundActivityOld form = Robolectric.buildActivity(IAALostAndFoundActivityOld.class,
                new Intent(RuntimeEnvironment.getApplication(), IAALostAndFoundActivityOld.class)).setup().get();
        waitFor(() -> "lost@airport.example".equals(field(form, "contactsEmail")));   // general info 8, asked after the sites
        return form;
    }

    private static IAAPublicRelationsActivity openPublicRelations(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAAPublicRelationsActivity.class)
                .putExtra("public_contacts_type", type);
        IAAPublicRelationsActivity form = Robolectric.buildActivity(IAAPublicRelationsActivity.class, intent).setup().get();
        waitFor(() -> !form.contactsEmail.isEmpty());   // after the subjects, the address arrives
        return form;
    }

    /**
     * setText runs the field's text watchers just as typing does, which is what drives filtering
     * and the send button's visibility.
     */
    private static EditText type(Activity form, int id, String text) {
        EditText field = form.findViewById(id);
        field.setText(text);
        return field;
    }

    /** Picks 5 January 2026 and 9:05 in the pickers that the two fields open, and hands the results back. */
    private static void pickDateAndTime(Activity form, int dateField, int timeField) {
        // DatePicker counts months from 0, so 0 is January.
        pick(form, dateField, IAADatePickerActivity.class,
                picker -> ((DatePicker) picker.findViewById(R.id.myDatePicker)).updateDate(2026, 0, 5));
        pick(form, timeField, IAATimePickerActivity.class, picker -> {
            TimePicker time = picker.findViewById(R.id.myTimePicker);
            time.setHour(9);
            time.setMinute(5);
        });
    }

    /**
     * Clicks the field, checks that it started the expected picker for a result, builds that
     * picker from the same intent, lets choose set the values and taps its add button.
     */
    private static <T extends Activity> void pick(Activity form, int field, Class<T> pickerClass, Consumer<T> choose) {
        form.findViewById(field).performClick();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(pickerClass.getName(), started.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(pickerClass, started.intent).setup().get();
        choose.accept(picker);
        picker.findViewById(R.id.addButton).performClick();
        // Passing the picker's result code and intent back to the form calls the form's
        // onActivityResult, which fills the field.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The e-mail that the screen hands to the chooser. */
    private static Intent mailSent(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The mail is handed over wrapped in a chooser, and the actual send intent is its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type is what asks for an e-mail app to handle the send intent.
        assertEquals("message/rfc822", mail.getType());
        return mail;
    }
}
