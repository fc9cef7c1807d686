/*
 * Runs a contact form screen. onCreate looks up and styles the fields, attaches input filters and
 * watchers, shows the regular or the taxi variant according to the public_contacts_type extra,
 * prefills event date and time and sends the subjects request. The subjects reply fills the
 * spinner with an empty first entry and then requests general info, whose reply stores the first
 * mail address in contactsEmail. Date and time change through picker screens whose results return
 * in onActivityResult under request codes 104 and 112. The text watchers added here and the
 * spinner listener toggle the two send buttons; the enabled one composes an e-mail from the
 * visible fields and opens a chooser for it.
 */
package com.solralin.mobile.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAAFilterTextWatcher;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.data.IAASubjectsResponseData;
import com.solralin.mobile.fonts.IAAEditText;
import com.solralin.mobile.network.requests.IAAGetGeneralInfoRequest;
import com.solralin.mobile.network.requests.IAAGetSubjectsRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Sets itself as listener on both network requests it sends, so replies come back through the two
 * onResponseArrived overloads below.
 */
public class IAAPublicRelationsActivity extends IAABaseActivity implements IAAGetSubjectsRequest.IAAGetSubjectsRequestListener
{
    public IAAEditText myFirstNameEditText;

    public IAAEditText myLastNameEditText;

    public IAAEditText myEmailEditText;

    public IAAEditText myPhoneEditText;

    public IAAEditText copmanyNameEditText;

    public IAAEditText flightNumberEditText;

    public IAAEditText eventDateEditText;

    public IAAEditText eventTimeEditText;

    public IAAEditText eventDetailsEditText;

    public IAAEditText taxiNameEditText;

    public IAAEditText numberTaxiEditText;

    public IAAEditText numberLicenseEditText;

    /**
     * Holds public_contacts_type from the launching intent: 1 shows the regular layout, any other
     * value the taxi and attached-file layouts.
     */
    private int type;

    /**
     * Filled by the subjects reply; its first entry is an empty string that stands for no subject
     * chosen yet.
     */
    private Spinner subjectsSpinner;

    /**
     * Recipient of the composed e-mail; it stays empty until a general info reply supplies at
     * least one address.
     */
    public String contactsEmail = "";

    /**
     * Text of the spinner's current item, set in onItemSelected and joined after the screen title
     * to form the e-mail subject.
     */
    public String selectedSubject = "";

    /**
     * Used on the English-numeric fields while they are empty when selectedLanguageId is 2, and
     * set on them up front in onCreate in that case.
     */
    private Typeface myHebTypeface;

    private Typeface myEngTypeface;

    /**
     * The enabled and disabled send buttons are toggled as a pair: each watcher and the spinner
     * listener show one and hide the other. Only sendButtonEn gets a click listener here.
     */
    private Button sendButtonEn;

    private Button sendButtonDis;

    /**
     * Besides the empty case, only text matching the platform email pattern passes, so a string
     * without an @ fails and opens the error dialog when focus leaves the field.
     */
    private boolean isValidEmailAddres()
    {
        // don't care about empty strings
        return TextUtils.isEmpty(myEmailEditText.getText()) || Patterns.EMAIL_ADDRESS.matcher(myEmailEditText.getText()).matches();
    }

    /**
     * Styles a field and, on each edit, swaps its typeface when selectedLanguageId is 2, then
     * refreshes which send button shows.
     */
    private void setupEnglishNumericEditTextField(final IAAEditText editText)
    {
        editText.setHintTextColor(getResources().getColor(R.color.T2_purple));
        editText.setTextColor(getResources().getColor(R.color.T1_white));
        editText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Records the touched field in the shared currentEditText and lets it take
                    // focus from touch; returning false leaves the event to the view's own
                    // handling.
                    currentEditText = editText;
                    editText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // With selectedLanguageId 2, an empty field shows its hint in myHebTypeface and
                // typed text in myEngTypeface: typing 5 switches to the latter, and deleting back
                // to nothing restores the former.
                if (selectedLanguageId == 2)
                {
                    if (s.toString().isEmpty())
                    {
                        editText.setTypeface(myHebTypeface);
                    }
                    else
                    {
                        editText.setTypeface(myEngTypeface);
                    }
                }

                // The button check runs after the typeface swap on every change, including
                // programmatic setText calls.
                if (allMandatoryFieldsPopulated())
                {
                    sendButtonEn.setVisibility(View.VISIBLE);
                    sendButtonDis.setVisibility(View.GONE);
                }
                else
                {
                    sendButtonEn.setVisibility(View.GONE);
                    sendButtonDis.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
    }

    /**
     * Same styling, touch handling and button refresh as setupEnglishNumericEditTextField, without
     * the typeface swap.
     */
    private void setupRegularEditTextField(final IAAEditText editText)
    {
        editText.setHintTextColor(getResources().getColor(R.color.T2_purple));
        editText.setTextColor(getResources().getColor(R.color.T1_white));
        editText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    currentEditText = editText;
                    editText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

                if (allMandatoryFieldsPopulated())
                {
                    sendButtonEn.setVisibility(View.VISIBLE);
                    sendButtonDis.setVisibility(View.GONE);
                }
                else
                {
                    sendButtonEn.setVisibility(View.GONE);
                    sendButtonDis.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
    }

    /**
     * Shows the invalid-email alert; its dialogButton3 closes it and sends the user back into the
     * email field with the keyboard raised.
     */
    private void showWrongEmailErrorMessage()
    {
        final Dialog dialog = getAlertDialog(getResources().getString(R.string.invalid_email), true);
        final Button button = (Button)dialog.findViewById(R.id.dialogButton3);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                myEmailEditText.requestFocus();
                // The keyboard is asked for 200 ms after the dismissal, posted on the email field
                // that has just requested focus.
                myEmailEditText.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(myEmailEditText, 0);
                    }
                }, 200);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK replies are used, so a cancelled picker keeps the current value. Code 104
        // answers the date picker and 112 the time picker, both started from onCreate, and each
        // setText fires that field's watcher.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 104)
            {
                if (data != null)
                {
                    Bundle extras = data.getExtras();
                    if (extras != null)
                    {
                        String flightDate = (String)extras.get("flight_date");
                        eventDateEditText.setText(flightDate);
                    }
                }
            }
            else if (requestCode == 112)
            {
                if (data != null)
                {
                    Bundle extras = data.getExtras();
                    if (extras != null)
                    {
                        String flightTime = (String)extras.get("flight_time");
                        eventTimeEditText.setText(flightTime);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing below runs: no views are looked up, no listeners set and no
        // request sent.
        if (extras == null)
        {
            return;
        }

        // Hides the usual header controls and shows the two remove buttons, which both hide the
        // keyboard and finish the screen.
        logo.setVisibility(View.INVISIBLE);
        menuButton.setVisibility(View.INVISIBLE);
        menuButtonBig.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        backButtonBig.setVisibility(View.INVISIBLE);
        removeButton.setVisibility(View.VISIBLE);
        removeButtonBig.setVisibility(View.VISIBLE);
        removeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                disableKeyboard();
                finish();
            }
        });
        removeButtonBig.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                disableKeyboard();
                finish();
            }
        });

        // The send buttons are looked up before any watched field can get text, because every
        // watcher touches both of them.
        sendButtonEn = (Button)findViewById(R.id.sendButtonEn);
        sendButtonDis = (Button)findViewById(R.id.sendButtonDis);
        sendButtonEn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                disableKeyboard();
                sendEmail();
            }
        });

        myFirstNameEditText = (IAAEditText)findViewById(R.id.myFirstNameEditText);
        myLastNameEditText = (IAAEditText)findViewById(R.id.myLastNameEditText);
        myEmailEditText = (IAAEditText)findViewById(R.id.myEmailEditText);
        myPhoneEditText = (IAAEditText)findViewById(R.id.myPhoneEditText);
        copmanyNameEditText = (IAAEditText)findViewById(R.id.copmanyNameEditText);
        flightNumberEditText = (IAAEditText)findViewById(R.id.flightNumberEditText);
        eventDateEditText = (IAAEditText)findViewById(R.id.eventDateEditText);
        eventTimeEditText = (IAAEditText)findViewById(R.id.eventTimeEditText);
        eventDetailsEditText = (IAAEditText)findViewById(R.id.eventDetailsEditText);
        taxiNameEditText = (IAAEditText)findViewById(R.id.taxiNameEditText);
        numberTaxiEditText = (IAAEditText)findViewById(R.id.numberTaxiEditText);
        numberLicenseEditText = (IAAEditText)findViewById(R.id.numberLicenseEditText);

        // Both typefaces are loaded before any field gets text, since the English-numeric watchers
        // read them.
        myHebTypeface = Typeface.createFromAsset(getAssets(), "OS Aran_400FFC.otf");
        myEngTypeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed_Regular.ttf");

        // Only these five fields are forced to plain text input here; the others keep their
        // existing input type.
        myFirstNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        myLastNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        copmanyNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        flightNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        taxiNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        setupRegularEditTextField(myFirstNameEditText);
        setupRegularEditTextField(myLastNameEditText);
        setupRegularEditTextField(eventDetailsEditText);
        setupRegularEditTextField(taxiNameEditText);

        // These six fields get the typeface swap on top of the shared styling.
        setupEnglishNumericEditTextField(myEmailEditText);
        setupEnglishNumericEditTextField(myPhoneEditText);
        setupEnglishNumericEditTextField(copmanyNameEditText);
        setupEnglishNumericEditTextField(flightNumberEditText);
        setupEnglishNumericEditTextField(numberTaxiEditText);
        setupEnglishNumericEditTextField(numberLicenseEditText);

        // Date and time get no touch listener of their own; their values come from the pickers
        // opened on click below.
        eventDateEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));
        eventDateEditText.setTextColor(getResources().getColor(R.color.T1_white));
        eventTimeEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));
        eventTimeEditText.setTextColor(getResources().getColor(R.color.T1_white));

        eventDateEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                if (allMandatoryFieldsPopulated())
                {
                    sendButtonEn.setVisibility(View.VISIBLE);
                    sendButtonDis.setVisibility(View.GONE);
                }
                else
                {
                    sendButtonEn.setVisibility(View.GONE);
                    sendButtonDis.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        eventTimeEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                if (allMandatoryFieldsPopulated())
                {
                    sendButtonEn.setVisibility(View.VISIBLE);
                    sendButtonDis.setVisibility(View.GONE);
                }
                else
                {
                    sendButtonEn.setVisibility(View.GONE);
                    sendButtonDis.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        // Only when selectedLanguageId is 2: the six English-numeric fields start in myHebTypeface
        // at size 23, and ten fields get an IAAFilterTextWatcher, the event details one with true
        // as last argument and the rest with false.
        if (selectedLanguageId == 2)
        {
            myEmailEditText.setTextSize(23f);
            myEmailEditText.setTypeface(myHebTypeface);
            myPhoneEditText.setTextSize(23f);
            myPhoneEditText.setTypeface(myHebTypeface);
            numberTaxiEditText.setTextSize(23f);
            numberTaxiEditText.setTypeface(myHebTypeface);
            numberLicenseEditText.setTextSize(23f);
            numberLicenseEditText.setTypeface(myHebTypeface);
            copmanyNameEditText.setTextSize(23f);
            copmanyNameEditText.setTypeface(myHebTypeface);
            flightNumberEditText.setTextSize(23f);
            flightNumberEditText.setTypeface(myHebTypeface);

            IAAFilterTextWatcher firstNameFilterWatcher = new IAAFilterTextWatcher(this, R.id.myFirstNameEditText, false);
            IAAFilterTextWatcher lastNameFilterWatcher = new IAAFilterTextWatcher(this, R.id.myLastNameEditText, false);
            IAAFilterTextWatcher emailFilterWatcher = new IAAFilterTextWatcher(this, R.id.myEmailEditText, false);
            IAAFilterTextWatcher phoneFilterWatcher = new IAAFilterTextWatcher(this, R.id.myPhoneEditText, false);
            IAAFilterTextWatcher eventDetailsFilterWatcher = new IAAFilterTextWatcher(this, R.id.eventDetailsEditText, true);
            IAAFilterTextWatcher taxiNameFilterWatcher = new IAAFilterTextWatcher(this, R.id.taxiNameEditText, false);
            IAAFilterTextWatcher licenseNumberFilterWatcher = new IAAFilterTextWatcher(this, R.id.numberLicenseEditText, false);
            IAAFilterTextWatcher taxiNumberFilterWatcher = new IAAFilterTextWatcher(this, R.id.numberTaxiEditText, false);
            IAAFilterTextWatcher companyNameFilterWatcher = new IAAFilterTextWatcher(this, R.id.copmanyNameEditText, false);
            IAAFilterTextWatcher flightNumberFilterWatcher = new IAAFilterTextWatcher(this, R.id.flightNumberEditText, false);

            myFirstNameEditText.addTextChangedListener(firstNameFilterWatcher);
            myLastNameEditText.addTextChangedListener(lastNameFilterWatcher);
            myEmailEditText.addTextChangedListener(emailFilterWatcher);
            myPhoneEditText.addTextChangedListener(phoneFilterWatcher);
            eventDetailsEditText.addTextChangedListener(eventDetailsFilterWatcher);
            numberTaxiEditText.addTextChangedListener(taxiNumberFilterWatcher);
            numberLicenseEditText.addTextChangedListener(licenseNumberFilterWatcher);
            taxiNameEditText.addTextChangedListener(taxiNameFilterWatcher);
            copmanyNameEditText.addTextChangedListener(companyNameFilterWatcher);
            flightNumberEditText.addTextChangedListener(flightNumberFilterWatcher);
        }

        // Checked when the email field loses focus: an invalid entry opens the dialog, whose
        // button puts focus back here, so the check repeats on each later focus loss until the
        // text is valid or empty.
        myEmailEditText.setFocusable(true);
        myEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (!isValidEmailAddres())
                    {
                        showWrongEmailErrorMessage();
                    }
                }
            }
        });

        // Rejects any input containing characters other than letters, digits and spaces
        InputFilter filter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Scans only the inserted range start to end: inserting a-b is dropped whole
                // because of the dash, while ab 1 passes as typed since null keeps the source.
                for (int i = start; i < end; i++)
                {
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isSpaceChar(source.charAt(i)))
                    {
                        return "";
                    }
                }
                return null;
            }
        };

        // setFilters replaces each field's filter array, so these five carry just this filter
        // afterwards.
        myFirstNameEditText.setFilters(new InputFilter[] { filter });
        myLastNameEditText.setFilters(new InputFilter[] { filter });
        copmanyNameEditText.setFilters(new InputFilter[] { filter });
        flightNumberEditText.setFilters(new InputFilter[] { filter });
        taxiNameEditText.setFilters(new InputFilter[] { filter });

        eventDateEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                disableKeyboard();

                Intent intent = new Intent(getApplicationContext(), IAADatePickerActivity.class);
                // The date picker gets check_date false; its RESULT_OK reply returns under request
                // code 104 with flight_date.
                intent.putExtra("check_date", false);
                startAnimatedActivityForResult(intent, 104);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_nothing);
            }
        });

        eventTimeEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                disableKeyboard();

                // The time picker's RESULT_OK reply returns under request code 112 with
                // flight_time.
                Intent intent = new Intent(getApplicationContext(), IAATimePickerActivity.class);
                startAnimatedActivityForResult(intent, 112);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_nothing);
            }
        });

        // A transparent field holding the hint stands in for the spinner: a click opens the
        // spinner, and it takes focus when the screen opens.
        final IAAEditText selectSubject = (IAAEditText)findViewById(R.id.selectSubject);
        selectSubject.setHintTextColor(getResources().getColor(R.color.T2_purple));
        selectSubject.setTransparent();
        selectSubject.setFocusableInTouchMode(true);
        selectSubject.requestFocus();
        selectSubject.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                subjectsSpinner.performClick();
            }
        });

        subjectsSpinner = (Spinner)findViewById(R.id.subjectsSpinner);
        subjectsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the empty entry added by the subjects reply, so choosing it shows
                // the hint field again and refocuses it; any real subject hides it.
                selectedSubject = subjectsSpinner.getSelectedItem().toString();

                if (selectedSubject == null || selectedSubject.isEmpty())
                {
                    selectSubject.setVisibility(View.VISIBLE);
                    selectSubject.requestFocus();
                }
                else
                {
                    selectSubject.setVisibility(View.GONE);
                }

                if (allMandatoryFieldsPopulated())
                {
                    sendButtonEn.setVisibility(View.VISIBLE);
                    sendButtonDis.setVisibility(View.GONE);
                }
                else
                {
                    sendButtonEn.setVisibility(View.GONE);
                    sendButtonDis.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        String title;

        // getInt yields 0 when the key is missing, which lands in the taxi branch like any value
        // other than 1.
        type = extras.getInt("public_contacts_type");
        if (type == 1)
        {
            title = getString(R.string.title_contacts_1);
            findViewById(R.id.regularLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.taxiLayout).setVisibility(View.GONE);
            findViewById(R.id.attacheFileLayout).setVisibility(View.GONE);
        }
        else
        {
            title = getString(R.string.title_contacts_4);
            findViewById(R.id.regularLayout).setVisibility(View.GONE);
            findViewById(R.id.taxiLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.attacheFileLayout).setVisibility(View.VISIBLE);
        }
        titleTextView.setText(title);

        // Prefills with the device's current date and time: under H:mm 9:05 prints as 9:05 without
        // a leading zero, and day 5 of month 3 prints as 05.03 followed by the four-digit year.
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        DateFormat timeFormat = new SimpleDateFormat("H:mm");
        String curDate = dateFormat.format(date);
        String curTime = timeFormat.format(date);

        // These setText calls fire the watchers added above, so the send button state is first set
        // here.
        eventTimeEditText.setText(curTime);
        eventDateEditText.setText(curDate);

        // The subjects request goes out last, once every view its reply fills is set up; that
        // reply then triggers the contact address request.
        IAAGetSubjectsRequest request = IAAApplication.networkManager.getSubjects(IAASubjectsResponseData.class);
        request.setListener(this);
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(request);
    }

    @Override
    public void onResponseArrived(final IAASubjectsResponseData response)
    {
        // An error reply stops the progress dialog from onCreate in responseArrivedWithError, a
        // null result here.
        if (responseArrivedWithError(response))
        {
            return;
        }

        // A reply with no result only closes the progress dialog; the spinner stays empty and no
        // contact address is requested.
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

        // View changes are posted with runOnUiThread, as this callback is not assumed to run on
        // the main thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<String> resultList = response.getResultList();
                // An empty first entry is inserted into the reply's list before it reaches the
                // adapter, and selected, so the form opens with no subject chosen.
                resultList.add(0, "");

                ArrayAdapter<String> adapter = new ArrayAdapter<>(IAAPublicRelationsActivity.this, R.layout.activity_subject_item, resultList);
                adapter.setDropDownViewResource(R.layout.activity_subject_drop_down_item);
                subjectsSpinner.setAdapter(adapter);
                subjectsSpinner.setSelection(0);

                // The progress dialog started in onCreate is closed here, or above on an early
                // return.
                stopProgressDialog();

                // The contact address is asked for only after a successful subjects reply, so
                // contactsEmail stays empty if that request fails.
                getEmailAddress();
            }
        });
    }

    /**
     * Back is swallowed before super sees it; the screen closes through the remove buttons set up
     * in onCreate.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is ignored on this screen
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_public_contacts;
    }

    public boolean allMandatoryFieldsPopulated()
    {
        return true;
    }

    /**
     * Logs the send to analytics in production, then, when connected, builds subject and body and
     * hands them to an e-mail chooser; without a connection only the error dialog appears.
     */
    public void sendEmail()
    {
        if (runnigInProdEnv())
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.send_btn).toString());
            IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        // Sent as IAALostAndFoundActivityOld sends its report: an e-mail to contactsEmail with
        // each field of the shown form under its hint, the "*" markers stripped.
        if (!internetConnectionIsAvailable())
        {
            showErrorDialog(getResources().getString(R.string.no_network_error));
            return;
        }

        // Example: title X and subject Y give the subject X: Y, which also opens the body,
        // followed by a blank line.
        String subject = titleTextView.getText() + ": " + selectedSubject;
        String str = subject + "\n\n";
        for (IAAEditText field : new IAAEditText[] { myFirstNameEditText, myLastNameEditText, myEmailEditText, myPhoneEditText,
                copmanyNameEditText, flightNumberEditText, taxiNameEditText, numberTaxiEditText, numberLicenseEditText,
                eventDateEditText, eventTimeEditText, eventDetailsEditText })
        {
            // isShown is false when the field or any of its parents is not visible, so a field
            // inside a hidden parent layout is left out.
            if (field.isShown())
            {
                // Each line reads hint: text; a hint Name* with text Ab becomes Name: Ab once the
                // asterisks are stripped below, and asterisks typed by the user are stripped too.
                str = str + field.getHint() + ": " + field.getText().toString() + "\n";
            }
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 asks for apps that handle e-mail; the chooser is opened with an empty
        // title.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_TEXT, str.replace("*", ""));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { contactsEmail });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try
        {
            startActivity(Intent.createChooser(intent, ""));
        }
        catch (ActivityNotFoundException ex)
        {
        }
    }

    /**
     * Delegates to the application-wide connection receiver; sendEmail checks it before building
     * anything.
     */
    public boolean internetConnectionIsAvailable()
    {
        return IAAApplication.connectionReceiver.IsConnected();
    }

    /**
     * Asks for the contact address (general info 4, the one the about screen shows) as
     * IAALostAndFoundActivityOld asks for its own; onResponseArrived keeps it in contactsEmail.
     */
    public void getEmailAddress()
    {
        // The general info id is passed as the string 4; the reply comes back through the second
        // onResponseArrived.
        IAAGetGeneralInfoRequest generalInfoRequest = IAAApplication.networkManager.getGeneralInfo(Integer.toString(4), IAAGeneralInfoResponseData.class);
        generalInfoRequest.setListener(this);
        IAAApplication.networkManager.sendAsync(generalInfoRequest);
    }

    /**
     * Keeps the first address of the reply's mail list and closes the progress dialog; an error or
     * empty result returns before either.
     */
    @Override
    public void onResponseArrived(final IAAGeneralInfoResponseData response)
    {
        if (responseArrivedWithError(response))
        {
            return;
        }

        if (response.getResult() == null)
        {
            return;
        }

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A null or empty list leaves contactsEmail unchanged, empty from its initializer
                // unless an earlier reply set it; any address after the first is ignored.
                String mails[] = response.getResult().getMails();
                if (mails != null && mails.length != 0)
                {
                    contactsEmail = mails[0];
                }

                stopProgressDialog();
            }
        });
    }
}
