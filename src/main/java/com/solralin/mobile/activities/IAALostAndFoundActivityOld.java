/*
 * Presents a lost-item report form and hands the finished report to an email app through a send
 * chooser. onCreate wires up the fields, pre-fills the current date and time, and starts a chain
 * of two asynchronous requests. The sites response fills the lost-place drop-down and then sends a
 * general-info request, whose response stores the recipient address in contactsEmail. Every text
 * change in the seven mandatory fields reruns allMandatoryFieldsPopulated and shows either the
 * enabled or the disabled send button. Date and time come back from picker screens through
 * onActivityResult, and sendEmail builds the message body only when a connection is reported.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.common.IAAFilterTextWatcher;
import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.solralin.mobile.data.IAASitesData;
import com.solralin.mobile.data.IAASitesResponseData;
import com.solralin.mobile.fonts.IAAAutoCompleteTextView;
import com.solralin.mobile.fonts.IAAEditText;
import com.solralin.mobile.network.requests.IAAGetGeneralInfoRequest;
import com.solralin.mobile.network.requests.IAAGetSitesRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class IAALostAndFoundActivityOld extends IAABaseActivity  implements IAAGetSitesRequest.IAAGetSitesRequestListener{
	
	/**
	 * The seven IAAEditText fields below are the ones allMandatoryFieldsPopulated checks; the two
	 * auto-complete views are optional and are only added to the email when non-empty.
	 */
	private IAAEditText myNameEditText;
	private IAAEditText myPhoneEditText;
	private IAAEditText myFlightTimeEditText;
	private IAAEditText myFlightDateEditText;
	private IAAEditText myEmailEditText;
	private IAAEditText myLostItemtEditText;
	private IAAEditText myLostDescEditText;
	private IAAAutoCompleteTextView myLostPlaceEditText;
	private IAAAutoCompleteTextView myTerminalTextView;

	/**
	 * Recipient address, filled from the first entry of the general-info mails array; it stays
	 * null until that response arrives with at least one address, and sendEmail uses whatever
	 * value it holds.
	 */
	private String contactsEmail;
	/**
	 * Two overlapping buttons stand for one send button: exactly one is visible at a time, and
	 * only sendButtonEn gets a click handler in onCreate.
	 */
	private Button sendButtonEn;
	private Button sendButtonDis;
	
	/**
	 * Starts the first request of the chain; the progress dialog opened here is closed in the
	 * sites response handler, which then sends the general-info request.
	 */
	private void getSites() {
		IAAGetSitesRequest sitesRequest = IAAApplication.networkManager.getSitesRequest(IAASitesResponseData.class); 
		sitesRequest.setListener(this);	
		startProgressDialog();		
		IAAApplication.networkManager.sendAsync(sitesRequest);
	}

	/**
	 * An empty field counts as valid, so leaving the email field blank never raises the
	 * invalid-email dialog; the mandatory-field check handles emptiness instead.
	 */
	private boolean isValidEmailAddres(){
		return (TextUtils.isEmpty(myEmailEditText.getText()) ||
				android.util.Patterns.EMAIL_ADDRESS.matcher(myEmailEditText.getText()).matches());
	}
	
	/**
	 * Applies the shared colours, records the touched field as currentEditText, and attaches a
	 * watcher that refreshes send-button visibility on every edit.
	 */
	private void setupEditTextField(final IAAEditText editText)
	{
		editText.setHintTextColor(getResources().getColor(R.color.T2_purple));
		editText.setTextColor(getResources().getColor(R.color.T1_white));
		editText.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) { 
					currentEditText = editText;
					currentEditText.setFocusableInTouchMode(true);
				}
				// Returning false leaves the touch unconsumed, so the field still gets its normal
				// focus and cursor handling.
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	
			}
		});					
	}

	/**
	 * The dialog's single button closes it, then moves focus back to the email field and opens the
	 * soft keyboard 200 ms later via postDelayed, which runs on the UI thread.
	 */
	private void showWrongEmailErrorMessage() {
		final Dialog dialog = getAlertDialog (getResources().getString(R.string.invalid_email), true);
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton3);				
		dialogButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				myEmailEditText.requestFocus();
				myEmailEditText.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(myEmailEditText, 0);					
					}
				}, 200);
			}
		});
		dialog.show();
	}

	/**
	 * Checks the fields in order and stops at the first empty one; whitespace-only text counts as
	 * populated, and the terminal and lost-place views are not checked.
	 */
	public boolean allMandatoryFieldsPopulated()
	{
		if (myNameEditText.getText().length() == 0)
			return false;
		else if (myPhoneEditText.getText().length() == 0)
			return false;
		else if (myEmailEditText.getText().length() == 0)
			return false;
		else if (myFlightDateEditText.getText().length() == 0)
			return false;
		else if (myFlightTimeEditText.getText().length() == 0)
			return false;
		else if (myLostItemtEditText.getText().length() == 0)
			return false;
		else if (myLostDescEditText.getText().length() == 0)
			return false;
		else 
			return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, or that have no extras, leave the current date and time
		// text unchanged.
		if (resultCode == RESULT_OK) {
			// 104 and 112 are the request codes passed to startAnimatedActivityForResult for the
			// date and time pickers in onCreate.
			if (requestCode == 104) {
				if (data != null) {
					Bundle bundle = data.getExtras();			
					if (bundle != null) {			
						String flight_date = (String) bundle.get("flight_date");	
						// setText fires the date field's watcher, so the send-button state is
						// refreshed without further code.
						myFlightDateEditText.setText(flight_date);						
					}
				}
			}
			else if (requestCode == 112) {
				if (data != null) {
					Bundle bundle = data.getExtras();			
					if (bundle != null) {			
						String flight_time = (String) bundle.get("flight_time");						
						myFlightTimeEditText.setText(flight_time);
					}
				}
			}		
		}
	}	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        titleTextView.setText(getText(R.string.title_lost));
        logo.setVisibility(View.INVISIBLE);
    	menuButton.setVisibility(View.INVISIBLE);
    	menuButtonBig.setVisibility(View.INVISIBLE);
    	backButton.setVisibility(View.INVISIBLE);
    	backButtonBig.setVisibility(View.INVISIBLE);
    	removeButton.setVisibility(View.VISIBLE);
    	removeButtonBig.setVisibility(View.VISIBLE);
    	
		removeButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				disableKeyboard();
				finish();
			}
		});	   
		    	
		removeButtonBig.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				disableKeyboard();
				finish();
			}
		});	   
        
    	// The buttons must be looked up before any watcher can run, because every watcher toggles
    	// their visibility.
    	sendButtonEn = (Button) findViewById(R.id.sendButtonEn);
    	sendButtonDis = (Button) findViewById(R.id.sendButtonDis);
    	
    	sendButtonEn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				disableKeyboard();
				sendEmail();
			}
		});
		
		myNameEditText = (IAAEditText) findViewById(R.id.myNameEditText);		
		myPhoneEditText = (IAAEditText) findViewById(R.id.myPhoneEditText);
		myEmailEditText = (IAAEditText) findViewById(R.id.myEmailEditText);
		myFlightDateEditText = (IAAEditText) findViewById(R.id.myFlightDateEditText);
		myFlightTimeEditText = (IAAEditText) findViewById(R.id.myFlightTimeEditText);
		myLostItemtEditText = (IAAEditText) findViewById(R.id.myLostItemtEditText);
		myLostDescEditText = (IAAEditText) findViewById(R.id.myLostDescEditText);
		
		myTerminalTextView = (IAAAutoCompleteTextView) findViewById(R.id.terminalTextView);
		myLostPlaceEditText = (IAAAutoCompleteTextView) findViewById(R.id.myLostPlaceEditText);

		// Only these five fields get the shared touch and watcher setup; the date, time, terminal
		// and lost-place views only get colours and click handlers below.
		setupEditTextField(myNameEditText);
		setupEditTextField(myEmailEditText);
		setupEditTextField(myPhoneEditText);
		setupEditTextField(myLostItemtEditText);
		setupEditTextField(myLostDescEditText);

		myFlightDateEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));
		myFlightDateEditText.setTextColor(getResources().getColor(R.color.T1_white));
		myFlightTimeEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));
		myFlightTimeEditText.setTextColor(getResources().getColor(R.color.T1_white));
		myLostPlaceEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));
		myLostPlaceEditText.setTextColor(getResources().getColor(R.color.T1_white));
		myTerminalTextView.setHintTextColor(getResources().getColor(R.color.T2_purple));
		myTerminalTextView.setTextColor(getResources().getColor(R.color.T1_white));
		
		
		myNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		Typeface myHebTypeface = Typeface.createFromAsset(getAssets(), "OS Aran_400FFC.otf");
		Typeface myEngTypeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed_Regular.ttf");
	
        // When selectedLanguageId is 2, the text fields get IAAFilterTextWatcher instances (with
        // true for item and description, false for the rest), and email and phone get size 23 and
        // myHebTypeface.
        if (selectedLanguageId == 2)
        {
			IAAFilterTextWatcher filterTextWatcher;
			filterTextWatcher = new IAAFilterTextWatcher(this, R.id.myNameEditText, false);
			myNameEditText.addTextChangedListener(filterTextWatcher);
			filterTextWatcher = new IAAFilterTextWatcher(this, R.id.myEmailEditText, false);
			myEmailEditText.addTextChangedListener(filterTextWatcher);

			myEmailEditText.setTextSize(23);	
			myEmailEditText.setTypeface(myHebTypeface);

			myPhoneEditText.setTextSize(23);	
			myPhoneEditText.setTypeface(myHebTypeface);
			
			filterTextWatcher = new IAAFilterTextWatcher(this, R.id.myPhoneEditText, false);
			myPhoneEditText.addTextChangedListener(filterTextWatcher);
			
			filterTextWatcher = new IAAFilterTextWatcher(this, R.id.myLostItemtEditText, true);
			myLostItemtEditText.addTextChangedListener(filterTextWatcher);
			filterTextWatcher = new IAAFilterTextWatcher(this, R.id.myLostDescEditText, true);
			myLostDescEditText.addTextChangedListener(filterTextWatcher);
        }
        
		// Only two terminal choices come from resources; the first is preselected so the terminal
		// line normally appears in the email.
		final String[] terminals = new String[]{getText(R.string.terminal1).toString(), getText( R.string.terminal3).toString()};
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, R.layout.autocomplete_edittext_item, terminals);
		myTerminalTextView.setText(terminals[0]);
		myTerminalTextView.setAdapter(adapter);
		myTerminalTextView.setValues(terminals);
		// Timer tasks run on a background thread, so the drop-down is opened through
		// runOnUiThread; cancelling the timer inside its own task ends that thread after one use.
		myTerminalTextView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				disableKeyboard();
				final Timer myTimer = new Timer();
				myTimer.schedule(new TimerTask() {  
					@Override  
					public void run() {  
						myTimer.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myTerminalTextView.showDropDown();
							}
						});
					}  
				}, 200);

			}
		});

		myLostPlaceEditText.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				disableKeyboard();
				final Timer myTimer = new Timer();
				myTimer.schedule(new TimerTask() {  
					@Override  
					public void run() {  
						myTimer.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myLostPlaceEditText.showDropDown();								
							}
						});
					}  
				}, 200);

			}
		});

		// Opens the date picker with check_date false; the chosen value returns through
		// onActivityResult under request code 104.
		myFlightDateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableKeyboard();
				Intent intent = new Intent(getApplicationContext(), IAADatePickerActivity.class);
				intent.putExtra("check_date", false);
				startAnimatedActivityForResult(intent, 104);
    			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_nothing);
			}
		});

		// Opens the time picker; its result returns under request code 112 with the flight_time
		// extra.
		myFlightTimeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableKeyboard();
				Intent intent = new Intent(getApplicationContext(), IAATimePickerActivity.class);
				startAnimatedActivityForResult(intent, 112);
    			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_nothing);
			}
		});

		  
        myNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});
        
        // Besides refreshing the send button, this watcher swaps the typeface when
        // selectedLanguageId is 2: myHebTypeface while the field is empty, myEngTypeface once it
        // has any text.
        myPhoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
		        if (selectedLanguageId == 2)
		        {
		        	if (s.toString().isEmpty())
		        	{
		    			myPhoneEditText.setTypeface(myHebTypeface);
		        	}
		        	else
		    			myPhoneEditText.setTypeface(myEngTypeface);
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});
        
        // Same typeface swap as the phone field: empty shows myHebTypeface, any content switches
        // to myEngTypeface.
        myEmailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
		        if (selectedLanguageId == 2)
		        {
		        	if (s.toString().isEmpty())
		        	{
		    			myEmailEditText.setTypeface(myHebTypeface);
		        	}
		        	else
		    			myEmailEditText.setTypeface(myEngTypeface);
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});

        myFlightDateEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});

        myFlightTimeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});
        
        myLostItemtEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});
        
        myLostDescEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});
        
		myEmailEditText.setFocusable(true);
		// Validation runs only when focus leaves the field; a non-empty value that fails the
		// EMAIL_ADDRESS pattern opens the error dialog, which puts focus back here.
		myEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus && !isValidEmailAddres())
				{
					showWrongEmailErrorMessage();	
				}
			}
		});
		        
        // name accepts only letters, digits and spaces
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,  
                    Spanned dest, int dstart, int dend) {
                // One bad character rejects the whole inserted chunk: returning "" drops it, null
                // keeps it unchanged, so pasting "ab1!" inserts nothing, while "ab 1" is accepted.
                for (int i = start; i < end; i++) { 
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isSpaceChar(source.charAt(i))) { 
                    	return "";        
                    }    
                }    
                return null;
            }
        };
                		
        myNameEditText.setFilters(new InputFilter[]{filter});
        
        // Defaults are set after all watchers are attached, so these setText calls also run the
        // mandatory-field check and set the initial button state.
        final Calendar currentDate = Calendar.getInstance();
        final Date date = currentDate.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        // H gives the hour without a leading zero, so nine past five in the morning shows as 5:09,
        // and dd.MM.yyyy gives a day-first date.
        DateFormat hourFormat = new SimpleDateFormat("H:mm");
        final String dateStr = dateFormat.format(date);
        final String hourStr = hourFormat.format(date);
        
        myFlightTimeEditText.setText(hourStr);
        myFlightDateEditText.setText(dateStr);

        // Starts the sites request last, after every view is ready for the response to fill.
        getSites();
    }

	@Override
	public void onResponseArrived(IAASitesResponseData responseData) {
		// On an error result the method returns at once, leaving the lost-place list empty and
		// sending no general-info request.
		if (responseArrivedWithError(responseData))
			return;	
		
		final IAASitesData result[] = responseData.getResult();
		ArrayList<String> strings = new ArrayList<String>();
		for (int i=0; i < result.length; i++)
		{
			strings.add(result[i].getSiteName());
		}
		
		// The names keep the server's order; the first becomes the preselected lost place, and an
		// empty result leaves the field text untouched but still installs an empty adapter.
		final String[] sites = strings.toArray(new String[strings.size()]);
		
        // View updates and the next request run on the UI thread because this callback may arrive
        // on another thread.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayAdapter<String> adapter = new ArrayAdapter<String> (IAALostAndFoundActivityOld.this, R.layout.autocomplete_edittext_item, sites);        
				if (sites.length > 0)
				{
					myLostPlaceEditText.setText(sites[0]);
				}
				myLostPlaceEditText.setAdapter(adapter);
				myLostPlaceEditText.setValues(sites);
				stopProgressDialog();			
				
				// The general-info request is sent only after the sites have loaded, so
				// contactsEmail can be set only after the lost-place list is filled.
				IAAGetGeneralInfoRequest generalInfoRequest = IAAApplication.networkManager.getGeneralInfo(Integer.toString(8), IAAGeneralInfoResponseData.class);
				generalInfoRequest.setListener(IAALostAndFoundActivityOld.this);
				IAAApplication.networkManager.sendAsync(generalInfoRequest);				
			}
		});
 	}

	/**
	 * Called from the enabled send button after the keyboard is hidden; with no connection it
	 * shows a dismiss-only dialog and builds nothing.
	 */
	public void sendEmail()
	{
		if (!internetConnectionIsAvailable())
		{
			final Dialog dialog = getAlertDialog (getResources().getString(R.string.no_network_error), true);
			Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton3);				
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that accept email-style messages.
		intent.setType("message/rfc822");

		// The body is one labelled line per field, filled in the order name, email, phone, date
		// and time, item, optional terminal, optional lost place, description.
		String str = getResources().getString(R.string.lost_and_found_details) + "\n" + "\n";

		str = str + getResources().getString(R.string.my_name) + ": " + myNameEditText.getText().toString() + "\n";
		str = str + getResources().getString(R.string.my_email) + ": " + myEmailEditText.getText().toString() + "\n";
		str = str + getResources().getString(R.string.my_phone) + ": " + myPhoneEditText.getText().toString() + "\n";
		// When selectedLanguageId is 2 the time comes before the date, for example "5:09
		// dd.MM.yyyy", otherwise the date comes first.
		if (selectedLanguageId == 2)
			str = str + getResources().getString(R.string.publication_date) + ": " + myFlightTimeEditText.getText().toString() + " " + myFlightDateEditText.getText().toString() + "\n"; 
		else
			str = str + getResources().getString(R.string.publication_date) + ": " + myFlightDateEditText.getText().toString() + " " + myFlightTimeEditText.getText().toString() + "\n"; 
		str = str + getResources().getString(R.string.lost_item_text) + ": " + myLostItemtEditText.getText().toString() + "\n";
		
		String terminal = myTerminalTextView.getText().toString();
		if (terminal != null && !terminal.isEmpty())
			str = str + getResources().getString(R.string.my_terminal)  + ": " + terminal + "\n";
		
		String lostPlace = myLostPlaceEditText.getText().toString();
		if (lostPlace != null && !lostPlace.isEmpty())
			str = str + getResources().getString(R.string.my_lost_place)  + ": " + lostPlace + "\n";
		
		str = str + getResources().getString(R.string.my_lost_desc) + ": " + myLostDescEditText.getText().toString() + "\n"; 		
		// Removes every asterisk from the whole body, labels and user text alike, so a label such
		// as "Phone*" is written as "Phone".
		str = str.replace("*", "");
	        		
		intent.putExtra(Intent.EXTRA_TEXT, str);	        		
		// Only the single contactsEmail address is used as the recipient, even when the
		// general-info response listed several.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactsEmail});
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.title_lost));
		// With no app able to handle the chooser, the exception is caught and the screen stays as
		// it is with no message shown.
		try {
			startActivity(Intent.createChooser(intent, ""));	
		} catch (ActivityNotFoundException ex) {
		}		
	}

	
	@Override
	public void onResponseArrived(final IAAGeneralInfoResponseData response) {
		if (responseArrivedWithError(response))
			return;
		
		if (response.getResult() == null)
			return;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				String[] mails = response.getResult().getMails();

				// Only the first address is kept; a null or empty mails array leaves contactsEmail
				// at its previous value.
				if (mails != null && mails.length!=0)
				{
					contactsEmail = mails[0];
				}
				stopProgressDialog();
			}});
	}

	/**
	 * Adds nothing beyond the superclass handling of a failed request.
	 */
	@Override
	public void onRequestFailed() {				
		super.onRequestFailed();		
	}
	
	
	/**
	 * Supplies the layout resource this screen uses.
	 */
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_lost_and_found_old;
	}

	/**
	 * Returns the result of IAAApplication.connectionReceiver.IsConnected(); sendEmail uses it to
	 * decide whether to build the email.
	 */
	public boolean internetConnectionIsAvailable()
	{
		if (!IAAApplication.connectionReceiver.IsConnected())
		{
			return false;
		}
		else
			return true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is reported as not handled and never reaches the superclass, so only the
        // remove buttons call finish here; every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
