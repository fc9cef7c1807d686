/*
 * Creates and upgrades the app's SQLite database "iaa_db" at schema version 4. onCreate builds
 * nine tables, and onUpgrade adds the tables and columns that older versions lack. Every statement
 * runs in its own try block, so one failed statement is reported through the optional Listener and
 * the rest still run. The listener must be set before the database is first opened, because
 * SQLiteOpenHelper only calls onCreate or onUpgrade at that point.
 */
package com.solralin.mobile.common;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IAADBHelper extends SQLiteOpenHelper
	{
	
		/**
		 * Optional: without it, SQL errors are swallowed silently.
		 */
		private Listener listener;
		
		/**
		 * Any SQLException from a schema statement ends up here as its toString text.
		 */
		private void showDBError(String error)
		{
			if (listener != null)
				listener.showDBError(error);
		}
		
		/**
		 * Listener interface for DB events handle
		 *
		 */
		public interface Listener
		{
		    void showDBError(String error);
		}
		/**
		 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldV.
		 * onUpgrade only handles steps up to 4.
		 */
		private static final int DATABASE_VERSION = 4;
		/**
		 * The database is opened lazily, so construction alone runs no SQL.
		 */
		public IAADBHelper(Context context)
		{
			super(context, "iaa_db", null, DATABASE_VERSION);
		}
		
		/**
		 * Runs only for a fresh database. It already includes flight_checkin_url and the version-4
		 * tables, so it matches the result of a full upgrade.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			
			// One try per table keeps an error in one statement from stopping the tables after it.
			try
			{
				db.execSQL("create table t_itinerary(itinerary_id integer primary key not null,"
						+ " itinerary_type_id integer, "
						+ "route_from_airport_id integer,"
						+ " route_to_airport_id integer,"
						+ " itinerary_actual_flight_id integer"
						+ ");");
			}
			catch (SQLException e)
			{
				showDBError(e.toString());
			}
			
			try
			{
				db.execSQL("create table t_itineraryflight(itinerary_flight_id integer not null,"
						+ " itinerary_departure_flight_id integer not null, itinerary_arrival_flight_id integer not null,"
						+ "PRIMARY KEY (itinerary_flight_id,itinerary_departure_flight_id,itinerary_arrival_flight_id))"
						+ ";");
			}
			catch (SQLException e)
			{
				showDBError(e.toString());
			}
			
			try
			{
				db.execSQL("create table t_route(route_id integer primary key autoincrement, distance text, duration text, "
						   + "start_location_id integer not null, "
						   + "end_location_id integer not null, "
						   + "start_time text, "
						   + "end_time text, "
						   + "type_id integer not null, "
						   + "direction integer not null, "
						   + "selected_index integer not null, "
						   + "data BLOB null"
						   + ")"
						   + ";");
			}
			catch (SQLException e)
			{
				showDBError(e.toString());
			}
			
			
			try
			{
				db.execSQL("create table t_routelocation(route_id integer primary key autoincrement, " +
						   "latlang text, " +
						   "address text)" +
						   ";");
			}
			catch (SQLException e)
			{
				showDBError(e.toString());
			}
			
			
			try
			{
				db.execSQL("create table t_task(task_id integer primary key not null, text text, task_flight_direction text, reminder_time integer, snooze integer, done integer," +
						"task_flight_id integer)" + ";");
			}
			catch (SQLException e)
			{
				showDBError(e.toString());
			}
			
			try
			{
				db.execSQL("create table t_flight(flight_id integer primary key not null, flight_record_number integer, direction text, counter text, origin_country text not null," +
				                    " destination_country text, origin_town text, destination_town text, remarks text, currency_rate real, currency_rate_code text, currency_unit integer, " +
				                    "currency_unit_code text, flight_number text, operator text, terminal integer, zone text, gate text, gmt text, " +
				                    "origin_location text, destination_location text, belt text, schedule_time text, updated_time text, boarding_time text, actual_time text, canceled text, " +
				                    "flight_handler_name text, flight_handler_homepage text, flight_is_international text, flight_is_not_found text," +
				                    " flight_updated_time_utc text, flight_boarding_time_utc text, temp integer, temp_icon_id integer, flight_checkin_url text);");
			}
			catch (SQLException e)
			{
				showDBError(e.toString());
			}

			try
			{
				db.execSQL("create table t_notifications(notification_id integer primary key autoincrement, " +
						   "flight_id integer not null)" +
						   ";");
			}
			catch (SQLException e)
			{
				showDBError(e.toString());
			}
			
			try
			{
				db.execSQL("create table t_my_parking(" +
						"my_parking_id integer," +
						" my_parking_name text," +
						" my_parking_floor text," +
						" my_parking_row text," +
						" my_parking_info text," +
						" my_parking_img_id integer," +
						" my_parking_img_path text," +
						" PRIMARY KEY (my_parking_id,my_parking_img_id)" +
						");");
				
			}catch (SQLException e)
			{
				showDBError(e.toString());
			}

			try
			{
				db.execSQL("create table t_buissness_category(" +
						"bc_buissness_id integer primary key not null, " +
						"bc_category_id integer, " +
						"bc_category_name text, " +
						"bc_have_categories integer);");
				
			}catch (SQLException e)
			{
				showDBError(e.toString());
			}
		}
	
		
		/**
		 * Steps are cumulative through separate ifs. Upgrading from 1 to 4 runs all three blocks,
		 * while 3 to 4 runs only the last.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
		{
			// Version 1 lacked the notifications table.
			if (oldV == 1)
			{
				try
				{
					db.execSQL("create table t_notifications(notification_id integer primary key autoincrement, " +
							   "flight_id integer not null)" +
							   ";");
				}
				catch (SQLException e)
				{
					showDBError(e.toString());
				}
			}
			
			// Versions 1 and 2 lacked flight_checkin_url on t_flight.
			if ((oldV == 1) || (oldV == 2))
			{
				if (newV >= 3)
				{
					try
					{
						db.execSQL("ALTER TABLE t_flight ADD COLUMN flight_checkin_url text");
					}
					catch (SQLException e)
					{
						showDBError(e.toString());
					}
				}
			}
			
			// Version 4 added the parking and business-category tables, with the same definitions
			// as in onCreate.
			if (newV == 4)
			{
				try
				{
					db.execSQL("create table t_my_parking(" +
							"my_parking_id integer," +
							" my_parking_name text," +
							" my_parking_floor text," +
							" my_parking_row text," +
							" my_parking_info text," +
							" my_parking_img_id integer," +
							" my_parking_img_path text," +
							" PRIMARY KEY (my_parking_id,my_parking_img_id)" +
							");");
					
				}catch (SQLException e)
				{
					showDBError(e.toString());
				}

				try
				{
					db.execSQL("create table t_buissness_category(" +
							"bc_buissness_id integer primary key not null, " +
							"bc_category_id integer, " +
							"bc_category_name text, " +
							"bc_have_categories integer);");
					
				}catch (SQLException e)
				{
					showDBError(e.toString());
				}				
			}
		}
	
	/**
	 * Must be set before the first getReadableDatabase or getWritableDatabase call for schema
	 * errors to reach the listener.
	 */
	public void setListener(Listener listener)
	{
		this.listener = listener;
	}	
}
