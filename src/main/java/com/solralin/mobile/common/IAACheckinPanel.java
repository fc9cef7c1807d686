/*
 * Shows a countdown to check-in opening or boarding for the user's nearest departing flight, and
 * switches to a "boarding at gate" view or removes itself as that time passes. Data comes from
 * IAADBManager through setPanelData, and showPanel draws the view. Both run once a minute through
 * checkinRunnable, which a Timer started by showCheckinPanel posts. Callers must call setDbManager
 * and setListener and then showCheckinPanel once the child views exist. The constructor's own data
 * load runs before any DB manager is set, and the countdown views are only looked up in
 * showCheckinPanel.
 */
package com.solralin.mobile.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAFlightData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class IAACheckinPanel extends RelativeLayout
{

	/**
	 * Lets the host activity react to the panel: hide its menu whenever the panel is drawn, and
	 * drop the panel once the flight has departed or no usable times exist.
	 */
	public interface Listener
	{
		public void hideMenuInParentActivity();
		public void removeCheckinPanelFromParentActivity();
	}

	/**
	 * The three time fields hold "yyyy-MM-dd'T'HH:mm:ss" strings. checkinTime is never set on its
	 * own; setFlightTime derives it.
	 */
	private String flightNumber, flightStatus, gate, flightTime, boardingTime, checkinTime;

	private TextView daysBeforeCheckinTextView, hoursBeforeCheckinTextView, minutesBeforeCheckinTextView, daysTextView, hoursTextView, minutesTextView, comma1, comma2;
	private Listener listener;
	private Context context;
	private IAADBManager dbManager;
	
	/**
	 * When false, each tick still reloads the flight data but skips all drawing.
	 */
	private boolean showPanel = true;

	private Timer timer;

	/**
	 * Runs on the Handler's thread on each timer tick. It reloads data before drawing, so status
	 * and gate changes in the database appear within a minute.
	 */
	private Runnable checkinRunnable = new Runnable() {

		@Override
		public void run() {
			setPanelData();
			showPanel();
		}
	};


	public IAACheckinPanel(Context context)
	{
		super(context);
		this.context = context;
		initPanel();
	}

	public IAACheckinPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initPanel();
	}

	/**
	 * Formats now in UTC, then parses that text in the default zone. The returned Date, read
	 * locally, shows the UTC wall-clock time, which matches how the flight times are parsed. If
	 * parsing fails, it returns the plain current time.
	 */
	private Date getCurrentUTCDate()
	{
		Calendar c = Calendar.getInstance(); 

		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		    
		String utcTime = formatter.format(c.getTime());
		Date localTimeUtcReturnDate = c.getTime();
		
		try 
		{
			localTimeUtcReturnDate = formatter2.parse(utcTime);
		} 
		catch (ParseException e) 
		{
		}
				
		return localTimeUtcReturnDate;
	}
	/**
	 * dbManager is still null when this runs from a constructor, so setPanelData loads nothing
	 * here. The first real load happens on the first timer tick.
	 */
	private void initPanel()
	{
		showPanel = true;
		setLocale();
		setPanelData();
	}

	/**
	 * Does nothing without a DB manager or when no flight matches the nearest id, so the previous
	 * values stay.
	 */
	private void setPanelData()
	{
		if (dbManager != null)
		{
			int nearestFlightId = dbManager.getMyNearestDepartureFlightId();
			IAAFlightData flight = dbManager.getFlight(nearestFlightId);
			
			if (flight != null)
			{
				// Also derives checkinTime as three hours before this time.
				setFlightTime(flight.getFlightUpdatedTimeUtc());
				setBoardingTime(flight.getFlightBoardingTimeUtc());
				setFlightStatus(flight.getFlightStatus());
				setFlightNumber(flight.getFlightNumber());
				gate = flight.getFlightGate();
			}
		}
	}

	private void showPanel()
	{
		if (!showPanel)
			return;
			
		LinearLayout checkinDetailsLayout = (LinearLayout) findViewById(R.id.checkinDetailsLayout);
		RelativeLayout checkinTitleLayout = (RelativeLayout) findViewById(R.id.checkinTitleLayout);
		RelativeLayout boardingNowLayout = (RelativeLayout) findViewById(R.id.boardingNowLayout);
		TextView boardingNowTextView = (TextView) findViewById(R.id.boardingNowTextView);
		TextView gateTextView = (TextView) findViewById(R.id.gateTextView);
		TextView fromGateTextView = (TextView) findViewById(R.id.fromGateTextView);
		LinearLayout boardingGateLayout = (LinearLayout) findViewById(R.id.boardingGateLayout);
		
		// Called on every draw that gets past the showPanel flag, before any branch decides what
		// to show.
		listener.hideMenuInParentActivity();
		
		TextView flightNumberTextView = (TextView) findViewById(R.id.flightNumberTextView);
		TextView flightNumber2TextView = (TextView) findViewById(R.id.flightNumber2TextView);
		
		flightNumberTextView.setText(flightNumber);
		flightNumber2TextView.setText(flightNumber);
		
		// Status is matched against localized strings, so it only matches when the stored status
		// uses the same language that setLocale selected.
		if (flightStatus != null)
		{
			if ((flightStatus.equals(getResources().getString(R.string.boarding))))
			{
				checkinDetailsLayout.setVisibility(View.GONE);
				checkinTitleLayout.setVisibility(View.GONE);
				
				boardingNowLayout.setVisibility(View.VISIBLE);
				boardingNowTextView.setText(getResources().getString(R.string.boarding_now_title));
				fromGateTextView.setText(getResources().getString(R.string.from_gate));
				gateTextView.setText(gate);
				boardingGateLayout.setVisibility(View.VISIBLE);
				return;
				
			}
			else if ((flightStatus.equals(getResources().getString(R.string.last_call))))
			{
				checkinDetailsLayout.setVisibility(View.GONE);
				checkinTitleLayout.setVisibility(View.GONE);
				
				boardingNowLayout.setVisibility(View.VISIBLE);
				boardingNowTextView.setText(getResources().getString(R.string.last_call_title));
				fromGateTextView.setText(getResources().getString(R.string.boarding_from_gate));
				gateTextView.setText(gate);
				boardingGateLayout.setVisibility(View.VISIBLE);
				return;
			}
		}

		
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		
		// checkinTime is null only when flightTime is null, since setFlightTime sets both.
		if ((flightTime != null) && (checkinTime != null))
		{
			Date flightDate, checkinDate;
			Date gateDate;
			
			try
			{
				flightDate = formatter.parse(flightTime);
				checkinDate = formatter.parse(checkinTime);
				
				// Without a boarding time, the boarding target falls back to check-in opening.
				if ((boardingTime == null) || (boardingTime.isEmpty()))
					boardingTime = checkinTime;
				
				gateDate = formatter.parse(boardingTime);
			}
			catch (ParseException e)
			{
				// Unparsable times leave the current display as it is until a later tick brings
				// valid data.
				return;
			}
				
			Date currentUTCDate = getCurrentUTCDate();
	
			TextView checkinTitle = (TextView) findViewById(R.id.checkinTitle);
			TextView checkinTitleGate = (TextView) findViewById(R.id.checkinTitleGate);
			TextView checkinTitleFrom = (TextView) findViewById(R.id.checkinTitleFrom);
			
			// Once departure time is reached, the panel hides itself and asks the parent to remove
			// it.
			if (flightDate.before(currentUTCDate) || flightDate.equals(currentUTCDate))
			{
				setVisibility(View.GONE);
				if (listener != null)
					listener.removeCheckinPanelFromParentActivity();
				return;
			}
			
			// From boarding time on, only the status and gate are shown.
			if (currentUTCDate.after(gateDate) || currentUTCDate.equals(gateDate))
			{
				checkinDetailsLayout.setVisibility(View.GONE);
				checkinTitleLayout.setVisibility(View.GONE);
				
				boardingNowLayout.setVisibility(View.VISIBLE);
				boardingNowTextView.setText(flightStatus);
				fromGateTextView.setText(getResources().getString(R.string.from_gate));
				gateTextView.setText(gate);
				boardingGateLayout.setVisibility(View.VISIBLE);
				return;
			}
	
			String titleText;
			
			// From under a minute before check-in opening until boarding the countdown targets the
			// boarding time instead of check-in, so the check-in countdown never reaches zero.
			if (((checkinDate.getTime() - currentUTCDate.getTime()) < 1 * 60 * 1000) && currentUTCDate.before(gateDate))
			{
				// Under a minute to boarding shows the gate view at once, so the boarding
				// countdown never reaches zero.
				if ((gateDate.getTime() - currentUTCDate.getTime()) < 1 * 60 * 1000)
				{
					checkinDetailsLayout.setVisibility(View.GONE);
					checkinTitleLayout.setVisibility(View.GONE);
					
					boardingNowLayout.setVisibility(View.VISIBLE);
					boardingNowTextView.setText(flightStatus);
					fromGateTextView.setText(getResources().getString(R.string.from_gate));
					gateTextView.setText(gate);
					boardingGateLayout.setVisibility(View.VISIBLE);
					return;
				}
				
				titleText = context.getResources().getString(R.string.boarding_title);
				// checkinDate now holds the boarding time, so the arithmetic below counts down to
				// boarding.
				checkinDate = gateDate;
				checkinTitleGate.setVisibility(View.VISIBLE);
				checkinTitleFrom.setVisibility(View.VISIBLE);
				checkinTitleGate.setText(gate);
			}
			else
			{
				titleText = context.getResources().getString(R.string.checkin_title);
				checkinTitleGate.setVisibility(View.GONE);
				checkinTitleFrom.setVisibility(View.GONE);
			}
	
			
			checkinTitle.setText(titleText);
			
			// Example: 1 day 2 h 5 min gives 93,900,000 ms, so 1565 minutes, 26 hours and 1 day.
			// Subtracting gives hours 26−24=2 and minutes 1565−120−1440=5.
			long timeDiff = checkinDate.getTime() - currentUTCDate.getTime();
	
			long diffMinutes = timeDiff / (60 * 1000);
			long diffHours = diffMinutes / 60;
			long diffDays = diffHours / 24;
	
			diffHours -= (diffDays * 24);
			diffMinutes = diffMinutes - (diffHours * 60) - (diffDays * 24 * 60);
	
			// Each zero part is hidden together with its label and the comma after it.
			if (diffDays == 0)
			{
				daysBeforeCheckinTextView.setVisibility(View.GONE);
				daysTextView.setVisibility(View.GONE);
				comma1.setVisibility(View.GONE);
			}
			else
			{
				daysBeforeCheckinTextView.setVisibility(View.VISIBLE);
				daysTextView.setVisibility(View.VISIBLE);
				comma1.setVisibility(View.VISIBLE);
				daysBeforeCheckinTextView.setText(Long.toString(diffDays));
			}
	
			if (diffHours == 0)
			{
				hoursBeforeCheckinTextView.setVisibility(View.GONE);
				hoursTextView.setVisibility(View.GONE);
				comma2.setVisibility(View.GONE);
			}
			else
			{
				hoursBeforeCheckinTextView.setVisibility(View.VISIBLE);
				hoursTextView.setVisibility(View.VISIBLE);
				comma2.setVisibility(View.VISIBLE);
				hoursBeforeCheckinTextView.setText(Long.toString(diffHours));
			}

			// A hidden minutes part needs the comma before it gone. With 1 day, 0 h and 0 min,
			// comma2 is already hidden above, and comma1 is hidden here, leaving only the days
			// part.
			if (diffMinutes == 0)
			{
				if (diffHours != 0)
					comma2.setVisibility(View.GONE);
				else if ((diffDays != 0) && (diffHours == 0))
					comma1.setVisibility(View.GONE);

				minutesBeforeCheckinTextView.setVisibility(View.GONE);
				minutesTextView.setVisibility(View.GONE);
			}
			else
			{
				minutesBeforeCheckinTextView.setVisibility(View.VISIBLE);
				minutesTextView.setVisibility(View.VISIBLE);
				minutesBeforeCheckinTextView.setText(Long.toString(diffMinutes));
			}
			
			
			// All parts zero means less than a minute remains, so the panel is removed. The two
			// countdowns above move on before that, so this is a last guard.
			if ((diffDays == 0) && (diffHours == 0) && (diffMinutes == 0))
			{
				this.setVisibility(View.GONE);
				if (listener != null)
					listener.removeCheckinPanelFromParentActivity();
			}
		}
		else
		{
			// No flight time means there is nothing to count down to, so the panel removes itself.
			setVisibility(View.GONE);
			if (listener != null)
				listener.removeCheckinPanelFromParentActivity();
		}
	}
	
	/**
	 * Ticks once a minute, starting immediately; the handler posts to the thread that created it,
	 * so UI updates run there. Removing pending callbacks first keeps one refresh queued at most.
	 * A new start cancels the previous timer, and the timer is cancelled when the panel leaves its
	 * window.
	 */
	private void startCheckinPanelTimer()
	{
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		final Handler mHandler = new Handler();

		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				mHandler.removeCallbacks(checkinRunnable);
				mHandler.post(checkinRunnable);
			}
		};

		// A delay of 0 fires the first tick immediately, so data appears without waiting a minute.
		timer.scheduleAtFixedRate(task, 0, 60 * 1000);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops the ticks so no further runnable is posted for a detached view.
		if (timer != null)
			timer.cancel();
	}

	public void setCheckInPanelBackground(int backgroundColor)
	{
		// The value goes to setBackgroundResource, so it must be a resource id, not a colour
		// value.
		setBackgroundResource(backgroundColor);
	}

	/**
	 * Null or unparsable input is stored unchanged, which makes the next showPanel return early.
	 * Parsed input is formatted again in the same pattern.
	 */
	public void setBoardingTime(String tBoardingTime)
	{
		Calendar calendar = Calendar.getInstance();
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		if (tBoardingTime == null)
		{
			this.boardingTime = tBoardingTime;
			return;
		}
		
		Date tDate;
		try
		{
			tDate = formatter.parse(tBoardingTime);
		}
		catch (ParseException e)
		{
			this.boardingTime = tBoardingTime;
			return;
		}
		
		calendar.setTime(tDate);	
		
		this.boardingTime = formatter.format(calendar.getTime());
	}
	
	public void setFlightTime(String tFlightTime)
	{
		Calendar calendar = Calendar.getInstance();
	
		DateFormat formatter;
		Date tDate;

		if (tFlightTime == null)
		{
			this.flightTime = tFlightTime;
			return;
		}
		
		formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		
		try
		{
			tDate = formatter.parse(tFlightTime);
		}
		catch (ParseException e)
		{
			// Both fields get the raw text, so showPanel's parse fails and the panel keeps its
			// last state.
			this.flightTime = tFlightTime;
			this.checkinTime = tFlightTime;
			return;
		}
		
		calendar.setTime(tDate);
		this.flightTime = formatter.format(calendar.getTime());
		
		// check-in opens three hours before the flight
		calendar.add(Calendar.HOUR, -3);
		// Example: a flight at 2020-01-01T02:00:00 gives check-in at 2019-12-31T23:00:00, since
		// Calendar rolls the date back.
		this.checkinTime = formatter.format(calendar.getTime());
	}

	public void setFlightNumber(String flightNumber)
	{
		this.flightNumber = flightNumber;
	}

	public void setFlightStatus(String flightStatus)
	{
		this.flightStatus = flightStatus;
	}

	public void setDbManager(IAADBManager dbManager)
	{
		this.dbManager = dbManager;
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}
	
	public void showCheckinPanelInActivity(boolean showCheckinPanel)
	{
		showPanel = showCheckinPanel;
	}
	
	/**
	 * Changes the process-wide default locale and this context's resources. Because initPanel runs
	 * it first, later getString calls and status comparisons use the chosen language.
	 */
	public void setLocale() 
	{ 
		if(this.context != null)
        { 
				String lang;
	  	
				// 2 = Hebrew, 1 = English, anything else follows the device language
				int locale = IAAApplication.sPref.getInt("language", 3);
		
				if (locale == 2)
					lang = "iw";
				else if (locale == 1)
					lang = "en";
				else
					lang = Resources.getSystem().getConfiguration().locale.getLanguage();
		
		        final Locale myLocale = new Locale(lang); 
		    	Locale.setDefault(myLocale);
		
		        Configuration config = new Configuration(); 
		        config.locale = myLocale; 
		        this.context.getResources().updateConfiguration(config, this.context.getResources().getDisplayMetrics());
        }
	}
	
	/**
	 * Null checks are needed because these views are only assigned in showCheckinPanel.
	 */
	public void setTextColorForTask()
	{
		if (daysTextView != null)
			daysTextView.setTextColor(getResources().getColor(R.color.T8_white));
		if (hoursTextView != null)
			hoursTextView.setTextColor(getResources().getColor(R.color.T8_white));
		if (minutesTextView != null)
			minutesTextView.setTextColor(getResources().getColor(R.color.T8_white));
	}
	/**
	 * Caches the countdown views and starts the minute timer. Calling it again restarts the timer.
	 */
	public void showCheckinPanel() 
	{	
		daysBeforeCheckinTextView = (TextView) findViewById(R.id.daysBeforeCheckinTextView);
		hoursBeforeCheckinTextView = (TextView) findViewById(R.id.hoursBeforeCheckinTextView);
		minutesBeforeCheckinTextView = (TextView) findViewById(R.id.minutesBeforeCheckinTextView);		
		
		
		daysTextView = (TextView) findViewById(R.id.daysTextView);
		hoursTextView = (TextView) findViewById(R.id.hoursTextView);
		minutesTextView = (TextView) findViewById(R.id.minutesTextView);
			
		comma1 = (TextView) findViewById(R.id.comma1);
		comma2 = (TextView) findViewById(R.id.comma2);

		startCheckinPanelTimer();
	}
}
