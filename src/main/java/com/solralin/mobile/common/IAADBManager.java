/*
 * Stores and reads the app's itineraries, flights, per-flight tasks, notification ids, routes with
 * their locations, business categories and one saved parking spot in the SQLite database opened by
 * IAADBHelper. Database reads and writes take a connection through getReadableDatabase or
 * getWritableDatabase and hand it back through close with the matching kind. The two shared
 * counters keep the database open while nested calls, such as a task read that looks up its
 * flight's direction, still hold cursors. Itineraries reach their flights through a
 * t_itineraryflight row keyed by the itinerary id, and reach their routes through the
 * route_to_airport_id and route_from_airport_id columns. Most failures are caught and passed as
 * text to the registered Listener rather than thrown.
 */
package com.solralin.mobile.common;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.solralin.mobile.R;
import com.solralin.mobile.data.IAABusinessCategoryData;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAAMyParking;
import com.solralin.mobile.data.IAAMyParkingImage;
import com.solralin.mobile.data.IAARouteData;
import com.solralin.mobile.data.IAARouteLocationData;
import com.solralin.mobile.data.IAATaskDetailsData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements IAADBHelper.Listener so errors the helper reports reach the same showDBError path as
 * this class's own.
 */
public class IAADBManager implements IAADBHelper.Listener {

    private IAADBHelper dbHelper;
    /**
     * Used to reach the notification service, to read the landed and departed strings, and passed
     * into each IAATaskDetailsData built here.
     */
    private Context context;
    /**
     * Receives error text from showDBError; while it is null, errors are dropped.
     */
    private Listener listener;
    /**
     * Connections in use per kind. close() decrements these and only closes the database once
     * both counts are zero, as both kinds share the helper's one database. That lets nested calls
     * such as getAllItineraries -> getItineraryData -> getFlight, and calls on other threads,
     * share it without one closing it under another's cursor.
     */
    private int openedReadConnections = 0;
    private int openedWriteConnections = 0;

    /**
     * Callback for database error text; showDBError is its only member.
     */
    public interface Listener {
        public void showDBError(String message);
    }

    public IAADBManager(Context context) {

        dbHelper = new IAADBHelper(context);
        this.context = context;
        // Registers this manager with the helper so helper errors go through showDBError to
        // whichever Listener is set later.
        dbHelper.setListener(this);
    }

    /**
     * Answers whether t_itinerary holds at least one row, since moveToFirst is false on an empty
     * cursor. Any read error is reported and yields false.
     */
    public boolean itinerariesExist() {

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return false;
        }

        Cursor cursor = database.query("t_itinerary",
                null, null, null, null, null, null);

        boolean result = false;
        try {
            result = cursor.moveToFirst();
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return result;
    }

    /**
     * Lists every stored itinerary by reading each itinerary_id and rebuilding it through
     * getItineraryData. Returns null only when the database is not open, and an empty list when
     * the table has no rows.
     */
    public ArrayList<IAAItineraryData> getAllItineraries() {

        ArrayList<IAAItineraryData> itineraries = new ArrayList<IAAItineraryData>();

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor cursor = database.query("t_itinerary",
                null, null, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {

                do {
                    int int_itineraryId =
                            cursor.getInt(cursor.getColumnIndex("itinerary_id"));
                    // Nested read taken while this cursor is still open; the read counter keeps
                    // the shared database open for it. An id whose itinerary or link row cannot be
                    // read gives null and is left out of the list.
                    IAAItineraryData itinerary = getItineraryData(int_itineraryId);
                    if (itinerary != null) {
                        itineraries.add(itinerary);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return itineraries;
    }

    /**
     * Builds one itinerary from its t_itinerary row and its t_itineraryflight row. Both queries
     * use the same argument because createItinerary stores the itinerary id as
     * itinerary_flight_id. Both rows must exist or the result is null.
     */
    public IAAItineraryData getItineraryData(int itineraryId) {

        String itineraryIdStr = Integer.toString(itineraryId);
        String[] args = {itineraryIdStr};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor itineraryCursor = database.query("t_itinerary",
                null, "itinerary_id=?", args, null, null, null);

        Cursor itineraryFlightCursor = database.query(
                "t_itineraryflight", null, "itinerary_flight_id=?",
                args, null, null, null);

        IAAItineraryData itineraryData = null;
        try {

            // Both cursors must have a row; an itinerary without its link row is treated as not
            // stored.
            if (itineraryCursor.moveToFirst() &&
                    itineraryFlightCursor.moveToFirst()) {

                int typeId = itineraryCursor.getInt(itineraryCursor.getColumnIndex("itinerary_type_id"));
                int routeTo = itineraryCursor.getInt(itineraryCursor.getColumnIndex("route_to_airport_id"));
                int routeFrom = itineraryCursor.getInt(itineraryCursor.getColumnIndex("route_from_airport_id"));
                int actualFlightId = itineraryCursor.getInt(itineraryCursor.getColumnIndex("itinerary_actual_flight_id"));
                int departureId = itineraryFlightCursor.getInt(itineraryFlightCursor.getColumnIndex("itinerary_departure_flight_id"));
                int arrivalId = itineraryFlightCursor.getInt(itineraryFlightCursor.getColumnIndex("itinerary_arrival_flight_id"));

                // Nested call that reads the link row again and loads each flight, taking and
                // releasing its own read connection while both cursors here stay open.
                IAAFlightData flights[] = getItineraryFlights(itineraryId);

                itineraryData = new IAAItineraryData(actualFlightId,
                        departureId, arrivalId, itineraryId,
                        typeId, routeTo, routeFrom, flights);
            }

        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {

            itineraryCursor.close();
            itineraryFlightCursor.close();
            close(database, true);
        }

        return itineraryData;
    }

    /**
     * Returns the stored departure flight first, then the arrival flight. It skips an id of zero
     * or below and any id with no t_flight row, so the array holds zero, one or two entries.
     * Example: link row (departure 0, arrival 57) with flight 57 stored gives a one-element array
     * holding flight 57. Returns null only when the database is not open.
     */
    public IAAFlightData[] getItineraryFlights(int itineraryId) {

        ArrayList<IAAFlightData> itineraryFlights = new ArrayList<IAAFlightData>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        String itineraryIdStr = Integer.toString(itineraryId);
        String[] args = {itineraryIdStr};

        if (!readableDatabase.isOpen()) {
            return null;
        }

        Cursor itineraryFlightCursor = readableDatabase.query("t_itineraryflight", null,
                "itinerary_flight_id=?", args, null, null, null);

        try {
            if(itineraryFlightCursor.moveToFirst()) {
                int departureFlightId = itineraryFlightCursor.getInt(itineraryFlightCursor.getColumnIndex("itinerary_departure_flight_id"));
                if(departureFlightId > 0) {
                    // getFlight opens a nested read connection while the link cursor is open.
                    IAAFlightData departureFlight = getFlight(departureFlightId);
                    if(departureFlight!=null) {
                        itineraryFlights.add(departureFlight);
                    }
                }
                int arrivalFlightId = itineraryFlightCursor.getInt(itineraryFlightCursor.getColumnIndex("itinerary_arrival_flight_id"));
                if(arrivalFlightId>0) {
                    IAAFlightData arrivalFlight = getFlight(arrivalFlightId);
                    if(arrivalFlight!=null) {
                        itineraryFlights.add(arrivalFlight);
                    }
                }
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            itineraryFlightCursor.close();
            close(readableDatabase, true);
        }

        return itineraryFlights.toArray(new IAAFlightData[itineraryFlights.size()]);
    }

    /**
     * Fetches only itinerary_departure_flight_id for the link row, so column 0 is that id. A
     * result of 0 means no link row, an empty slot or a failed read.
     */
    public int getDepartureFlightId(int itineraryFlightId) {

        String itineraryFlightIdStr = Integer.toString(itineraryFlightId);
        String args[] = {itineraryFlightIdStr};
        String departureFlightIdRow[] = {"itinerary_departure_flight_id"};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return 0;
        }

        Cursor itineraryFlightCursor = database.query("t_itineraryflight",
                departureFlightIdRow, "itinerary_flight_id=?", args, null, null, null);

        int flightId = 0;
        try {
            if (itineraryFlightCursor.moveToFirst()) {

                flightId = itineraryFlightCursor.getInt(0);
            }

            itineraryFlightCursor.close();

        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            itineraryFlightCursor.close();
            close(database, true);
        }

        return flightId;
    }

    /**
     * True when the link row has a flight in either slot. The departure id is read first, and the
     * arrival id is used only when departure is 0. Example: (0, 57) gives 57 and true; (0, 0) or
     * no row gives false.
     */
    public boolean flightsExistInItinerary(int itineraryId) {

        String itineraryIdStr = Integer.toString(itineraryId);
        String args[] = {itineraryIdStr};
        String itineraryFlightIdRow[] = {"itinerary_departure_flight_id", "itinerary_arrival_flight_id"};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return false;
        }

        Cursor itineraryFlightCursor = database.query("t_itineraryflight",
                itineraryFlightIdRow, "itinerary_flight_id=?", args, null, null, null);

        int flightId = 0;
        try {
            if (itineraryFlightCursor.moveToFirst()) {

                flightId = itineraryFlightCursor.getInt(0);
                if (flightId == 0) {
                    flightId = itineraryFlightCursor.getInt(1);
                }
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            itineraryFlightCursor.close();
            close(database, true);
        }

        if (flightId > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counterpart of getDepartureFlightId for itinerary_arrival_flight_id. A result of 0 means no
     * row, no arrival flight or a failed read.
     */
    public int getArrivalFlightId(int itineraryFlightId) {

        String itineraryFlightIdStr = Integer.toString(itineraryFlightId);
        String args[] = {itineraryFlightIdStr};
        String arrivalFlightIdRow[] = {"itinerary_arrival_flight_id"};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return 0;
        }

        Cursor itineraryFlightCursor = database.query("t_itineraryflight",
                arrivalFlightIdRow, "itinerary_flight_id=?", args, null, null, null);

        int flightId = 0;
        try {
            if (itineraryFlightCursor.moveToFirst()) {

                flightId = itineraryFlightCursor.getInt(0);
            }

            itineraryFlightCursor.close();

        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            itineraryFlightCursor.close();
            close(database, true);
        }

        return flightId;
    }

    /**
     * Existence check by row count. SQLException and IllegalStateException are swallowed without
     * reaching the listener, so a failed read answers false, and addFlight then tries an insert
     * rather than an update.
     */
    public boolean flightAlreadyExists(int flightId) {

        String flightIdStr = Integer.toString(flightId);
        String[] args = {flightIdStr};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return false;
        }

        Cursor cursor = database.query(
                "t_flight", null, "flight_id=?", args, null, null, null);

        boolean result = false;
        try {
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (SQLException | IllegalStateException exception) {
            // Query errors are ignored here; the flight is treated as missing
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return result;
    }

    /**
     * Rebuilds a flight from every column of its t_flight row. A missing row or any read error
     * gives null.
     */
    public IAAFlightData getFlight(int flightId) {

        // Zero means no flight and returns before any connection is taken. getMyNearestFlight
        // relies on this when its scan finds nothing.
        if (flightId == 0) {
            return null;
        }

        String flightIdStr = Integer.toString(flightId);
        String[] args = {flightIdStr};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor cursor = database.query(
                "t_flight", null, "flight_id=?", args, null, null, null);

        IAAFlightData data = null;
        try {
            if (cursor.moveToFirst()) {

                String str_flightNumber = cursor.getString(cursor.getColumnIndex("flight_number"));
                String str_originLocation = cursor.getString(cursor.getColumnIndex("origin_location"));
                String str_direction = cursor.getString(cursor.getColumnIndex("direction"));
                String str_belt = cursor.getString(cursor.getColumnIndex("belt"));
                String str_originCountry = cursor.getString(cursor.getColumnIndex("origin_country"));
                String str_originTown = cursor.getString(cursor.getColumnIndex("origin_town"));
                String str_destinationLocation = cursor.getString(cursor.getColumnIndex("destination_location"));
                String str_destinationCountry = cursor.getString(cursor.getColumnIndex("destination_country"));
                String str_destinationTown = cursor.getString(cursor.getColumnIndex("destination_town"));
                String str_scheduleTime = cursor.getString(cursor.getColumnIndex("schedule_time"));
                String str_updatedTime = cursor.getString(cursor.getColumnIndex("updated_time"));
                String str_operator = cursor.getString(cursor.getColumnIndex("operator"));
                float float_currencyRate = cursor.getFloat(cursor.getColumnIndex("currency_rate"));
                String str_currencyRateCode = cursor.getString(cursor.getColumnIndex("currency_rate_code"));
                int int_currencyUnit = cursor.getInt(cursor.getColumnIndex("currency_unit"));
                String str_currencyUnitCode = cursor.getString(cursor.getColumnIndex("currency_unit_code"));
                String str_gmt = cursor.getString(cursor.getColumnIndex("gmt"));
                int int_terminal = cursor.getInt(cursor.getColumnIndex("terminal"));
                int int_temp = cursor.getInt(cursor.getColumnIndex("temp"));
                int int_tempIconId = cursor.getInt(cursor.getColumnIndex("temp_icon_id"));
                String str_gate = cursor.getString(cursor.getColumnIndex("gate"));
                String str_counter = cursor.getString(cursor.getColumnIndex("counter"));
                String str_zone = cursor.getString(cursor.getColumnIndex("zone"));
                String str_remarks = cursor.getString(cursor.getColumnIndex("remarks"));
                String str_boardingTime = cursor.getString(cursor.getColumnIndex("boarding_time"));
                String str_actualTime = cursor.getString(cursor.getColumnIndex("actual_time"));
                String str_canceled = cursor.getString(cursor.getColumnIndex("canceled"));
                String str_flightHandlerName = cursor.getString(cursor.getColumnIndex("flight_handler_name"));
                String str_flightHandlerHomepage = cursor.getString(cursor.getColumnIndex("flight_handler_homepage"));
                String str_flightIsInternational = cursor.getString(cursor.getColumnIndex("flight_is_international"));
                String str_flightUpdatedTimeUtc = cursor.getString(cursor.getColumnIndex("flight_updated_time_utc"));
                String str_flightBoardingTimeUtc = cursor.getString(cursor.getColumnIndex("flight_boarding_time_utc"));
                String str_flightIsNotFound = cursor.getString(cursor.getColumnIndex("flight_is_not_found"));
                int int_flightRecordNumber = cursor.getInt(cursor.getColumnIndex("flight_record_number"));
                String str_flightCheckinUrl = cursor.getString(cursor.getColumnIndex("flight_checkin_url"));

                // Arguments follow the constructor's order, which differs from the read order
                // above: flightId and the record number come right after the flight number, and
                // the not-found flag precedes the two UTC times.
                data = new IAAFlightData(str_flightNumber, flightId, int_flightRecordNumber, str_direction,
                        str_belt, str_originLocation, str_originCountry, str_originTown,
                        str_destinationLocation, str_destinationCountry, str_destinationTown,
                        str_scheduleTime, str_updatedTime, str_operator, float_currencyRate,
                        str_currencyRateCode, int_currencyUnit, str_currencyUnitCode,
                        str_gmt, int_terminal, int_temp, int_tempIconId, str_gate, str_counter, str_zone, str_remarks,
                        str_boardingTime, str_actualTime, str_canceled, str_flightHandlerName,
                        str_flightHandlerHomepage, str_flightIsInternational, str_flightIsNotFound,
                        str_flightUpdatedTimeUtc, str_flightBoardingTimeUtc, str_flightCheckinUrl);
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
            data = null;
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
            data = null;
        } catch (Exception exception) {
            showDBError(exception.toString());
            data = null;
        } finally {

            cursor.close();
            close(database, true);
        }

        return data;
    }

    /**
     * Finds the first flight with this record number and loads it fully by flight_id through
     * getFlight, a nested read taken while this cursor is open. A flight_id of zero or below, no
     * match, or an error gives null.
     */
    public IAAFlightData getFlightByRecordNumber(int flightRecordNumber) {

        String flightRecordNumberStr = Integer.toString(flightRecordNumber);
        String[] args = {flightRecordNumberStr};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor cursor = database.query(
                "t_flight", null, "flight_record_number=?", args, null, null, null);

        IAAFlightData data = null;
        try {
            if (cursor.moveToFirst()) {
                int flightId = cursor.getInt(cursor.getColumnIndex("flight_id"));
                if (flightId > 0) {
                    data = getFlight(flightId);
                }
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
            data = null;
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
            data = null;
        } catch (Exception exception) {
            showDBError(exception.toString());
            data = null;
        } finally {

            cursor.close();
            close(database, true);
        }

        return data;
    }

    /**
     * True when any t_flight row has this record number. Only that column is fetched because
     * presence is all that is checked. Zero returns false without a query.
     */
    public boolean isMyFlightRecordNumber(int flightRecordNumber) {

        if (flightRecordNumber == 0) {
            return false;
        }

        String flightRecordNumberStr = Integer.toString(flightRecordNumber);
        String[] args = {flightRecordNumberStr};
        String[] rows = {"flight_record_number"};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return false;
        }

        boolean result = false;
        Cursor cursor = database.query(
                "t_flight", rows, "flight_record_number=?", args, null, null, null);

        try {
            result = cursor.moveToFirst();
        } catch (SQLException exception) {
            showDBError(exception.toString());
            result = false;
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
            result = false;
        } catch (Exception exception) {
            showDBError(exception.toString());
            result = false;
        } finally {

            cursor.close();
            close(database, true);
        }

        return result;
    }

    /**
     * Points the itinerary's arrival slot at this flight, then stores the flight. The link row is
     * updated, not inserted, so it has to exist already from createItinerary. With no link row the
     * update changes nothing, but the flight is still saved. A null flight does nothing.
     */
    public void addArrivalFlightToItinerary(IAAFlightData flight, int itineraryId) {

        String itineraryIdStr = Integer.toString(itineraryId);
        String[] args = {itineraryIdStr};

        if (flight == null) {
            return;
        }

        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("itinerary_arrival_flight_id", flight.getFlightId());
        writableDatabase.update("t_itineraryflight", values, "itinerary_flight_id=?", args);
        // The write connection is released before addFlight, which takes its own read and write
        // connections.
        close(writableDatabase, false);

        addFlight(flight);
    }

    /**
     * Same as addArrivalFlightToItinerary, but for the departure slot.
     */
    public void addDepartureFlightToItinerary(IAAFlightData flight, int itineraryId) {

        String itineraryIdStr = Integer.toString(itineraryId);
        String[] args = {itineraryIdStr};

        if (flight == null) {
            return;
        }

        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("itinerary_departure_flight_id", flight.getFlightId());
        writableDatabase.update("t_itineraryflight", values, "itinerary_flight_id=?", args);
        close(writableDatabase, false);

        addFlight(flight);
    }


    /**
     * Inserts or overwrites a flight keyed by flight_id, copying every column from the flight
     * object. The status goes into the remarks column, which flightIsExpired later compares with
     * the landed and departed strings.
     */
    public void addFlight(IAAFlightData flight) {

        if (flight == null) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("belt", flight.getFlightBelt());
        cv.put("counter", flight.getFlightCounter());
        cv.put("direction", flight.getFlightDirection());
        cv.put("origin_country", flight.getFlightOriginCountry());
        cv.put("destination_country", flight.getFlightDestinationCountry());
        cv.put("currency_rate", flight.getFlightCurrencyRate());
        cv.put("currency_rate_code", flight.getFlightCurrencyRateCode());
        cv.put("currency_unit", flight.getFlightCurrencyUnit());
        cv.put("currency_unit_code", flight.getFlightCurrencyUnitCode());
        cv.put("gate", flight.getFlightGate());
        cv.put("gmt", flight.getFlightGmt());
        cv.put("flight_id", flight.getFlightId());
        cv.put("flight_record_number", flight.getFlightRecordNumber());
        cv.put("origin_location", flight.getFlightOriginLocation());
        cv.put("destination_location", flight.getFlightDestinationLocation());
        cv.put("flight_number", flight.getFlightNumber());
        cv.put("operator", flight.getFlightOperator());
        cv.put("remarks", flight.getFlightStatus());
        cv.put("schedule_time", flight.getFlightScheduleTime());
        cv.put("updated_time", flight.getFlightUpdateTime());
        cv.put("temp", flight.getFlightTemp());
        cv.put("temp_icon_id", flight.getFlightTempIconId());
        cv.put("terminal", flight.getFlightTerminal());
        cv.put("origin_town", flight.getFlightOriginTown());
        cv.put("destination_town", flight.getFlightDestinationTown());
        cv.put("zone", flight.getFlightZone());
        cv.put("boarding_time", flight.getFlightBoardingTime());
        cv.put("actual_time", flight.getActualTime());
        cv.put("canceled", flight.flightIsCanceled());
        cv.put("flight_handler_name", flight.getFlightHandlerName());
        cv.put("flight_handler_homepage", flight.getFlightHandlerHomepage());
        cv.put("flight_is_international", flight.flightIsInternational());
        cv.put("flight_is_not_found", flight.flightIsNotFound());
        cv.put("flight_updated_time_utc", flight.getFlightUpdatedTimeUtc());
        cv.put("flight_boarding_time_utc", flight.getFlightBoardingTimeUtc());
        cv.put("flight_checkin_url", flight.getCheckinUrl());

        // Checked before the write connection is taken; it opens and closes its own read
        // connection.
        boolean flightAlreadyExists = flightAlreadyExists(flight.getFlightId());

        SQLiteDatabase database = getWritableDatabase();

        // An existing row has every column overwritten in place. Otherwise insertOrThrow is used,
        // so a failed insert is reported through showDBError instead of being returned as -1.
        if (flightAlreadyExists) {

            String flightIdStr = Integer.toString(flight.getFlightId());
            String[] args = {flightIdStr};

            try {
                database.update("t_flight", cv, "flight_id=?", args);
            } catch (SQLException exception) {
                showDBError(exception.toString());
            } catch (IllegalStateException exception) {
                showDBError(exception.toString());
            } catch (Exception exception) {
                showDBError(exception.toString());
            } finally {
                close(database, false);
            }

        } else {

            try {
                database.insertOrThrow("t_flight", null, cv);
            } catch (SQLException exception) {
                showDBError(exception.toString());
            } catch (IllegalStateException exception) {
                showDBError(exception.toString());
            } catch (Exception exception) {
                showDBError(exception.toString());
            } finally {
                close(database, false);
            }

        }
    }


    /**
     * Records that a system notification id belongs to a flight so that removeFlightNotifications
     * can cancel it later. Does nothing when either id is 0 or the flight has no stored row.
     */
    public void addFlightNotification(int notificationId, int flightId) {

        if (flightId == 0 || notificationId == 0) {
            return;
        }

        if (!flightAlreadyExists(flightId)) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("notification_id", notificationId);
        cv.put("flight_id", flightId);

        SQLiteDatabase database = getWritableDatabase();

        try {
            database.insertOrThrow("t_notifications", null, cv);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Deletes only the t_flight row. Tasks and notification records for the flight stay unless the
     * caller removes them, as removeItinerary does first.
     */
    public void removeFlight(int flightId) {
        SQLiteDatabase database = getWritableDatabase();
        String args[] = new String[]{Integer.toString(flightId)};

        try {
            database.delete("t_flight", "flight_id=?", args);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Deletes every stored flight together with all tasks and notification records. Used when no
     * itinerary is left to hold them.
     */
    public void clearFlights() {
        SQLiteDatabase database = getWritableDatabase();

        try {
            // Tasks and notification rows go first, then flights, all on one connection. An
            // exception in one delete skips the deletes after it.
            database.delete("t_task", null, null);
            database.delete("t_notifications", null, null);
            database.delete("t_flight", null, null);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Cancels every posted notification recorded for the flight, then deletes those records.
     * Column 0 of each row is passed to NotificationManager.cancel as the notification id. The
     * read connection is closed before the write connection is taken.
     */
    private void removeFlightNotifications(int flightId) {

        SQLiteDatabase readableDatabase = getReadableDatabase();

        String flightIdStr = Integer.toString(flightId);
        String[] args = {flightIdStr};

        Cursor notificationCursor = readableDatabase.query("t_notifications",
                null, "flight_id=?", args, null, null, null, null);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            if (notificationCursor.moveToFirst()) {

                do {
                    int notificationId = notificationCursor.getInt(0);
                    notificationManager.cancel(notificationId);
                } while (notificationCursor.moveToNext());
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            notificationCursor.close();
            close(readableDatabase, true);
        }

        SQLiteDatabase writableDatabase = getWritableDatabase();
        // Runs after the cursor loop, so the records are deleted only after each cancel has been
        // attempted.
        writableDatabase.delete("t_notifications", "flight_id=?", args);
        close(writableDatabase, false);
    }

    /**
     * Removes an itinerary and everything attached to it. Routes go first because
     * deleteItineraryRoot reads the itinerary row for their ids. Flights go next because
     * getItineraryFlights reads the link row. The link and itinerary rows go last. Deleting those
     * two rows first would leave routes, flights, tasks and notifications with nothing left to
     * find them by.
     */
    public void removeItinerary(int itineraryId) {

        String itineraryIdStr = Integer.toString(itineraryId);
        String args[] = new String[]{itineraryIdStr};

        deleteItineraryRoot(itineraryId);

        IAAFlightData itineraryFlights[] = getItineraryFlights(itineraryId);

        for (IAAFlightData flight : itineraryFlights) {

            int flightId = flight.getFlightId();

            // For each flight: tasks first, then notifications (cancelled in the system and
            // deleted), then the flight row.
            removeAllTasksFromFlight(flightId);
            removeFlightNotifications(flightId);
            removeFlight(flightId);
        }

        SQLiteDatabase database = getWritableDatabase();

        try {
            database.delete("t_itineraryflight", "itinerary_flight_id=?", args);
            database.delete("t_itinerary", "itinerary_id=?", args);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Deletes the itinerary's to-airport and from-airport routes together with their start and end
     * location rows, and clears the matching itinerary columns through deleteRoute. A route id of
     * 0 means no route, and a route id whose row is gone is skipped.
     */
    private void deleteItineraryRoot(int itineraryId) {

        IAAItineraryData itineraryData = getItineraryData(itineraryId);
        if (itineraryData == null) {
            return;
        }
        int itineraryToId = itineraryData.getRouteToId();
        if (itineraryToId > 0) {

            IAARouteData routeData = getRoute(itineraryToId);
            if (routeData != null) {

                removeRouteLocation(routeData.getRouteStartLocation());
                removeRouteLocation(routeData.getRouteEndLocation());
                deleteRoute(itineraryToId, itineraryId);
            }
        }
        int itineraryFromId = itineraryData.getRouteFromId();
        if (itineraryFromId > 0 && getRoute(itineraryFromId) != null) {

            // getRoute is called again for each location instead of being kept in a local, so the
            // same route row is read three times here.
            removeRouteLocation(getRoute(itineraryFromId).getRouteStartLocation());
            removeRouteLocation(getRoute(itineraryFromId).getRouteEndLocation());
            deleteRoute(itineraryFromId, itineraryId);
        }
    }

    /**
     * Writes the itinerary row and then its t_itineraryflight row, using the itinerary id as
     * itinerary_flight_id. Every lookup by itinerary id relies on that shared key. Each insert has
     * its own connection, and the second insert still runs if the first fails. Null does nothing.
     */
    public void createItinerary(IAAItineraryData itinerary) {

        if (itinerary == null) {
            return;
        }

        SQLiteDatabase itineraryDatabase = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("itinerary_id", itinerary.getItineraryId());
        cv.put("itinerary_type_id", itinerary.getItineraryTypeId());
        cv.put("itinerary_actual_flight_id", itinerary.getActualFlightId());
        cv.put("route_from_airport_id", itinerary.getRouteFromId());
        cv.put("route_to_airport_id", itinerary.getRouteToId());

        try {
            itineraryDatabase.insertOrThrow("t_itinerary", null, cv);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(itineraryDatabase, false);
        }


        SQLiteDatabase itineraryFlightDatabase = getWritableDatabase();

        cv = new ContentValues();
        cv.put("itinerary_flight_id", itinerary.getItineraryId());
        cv.put("itinerary_departure_flight_id", itinerary.getDepartureFlightId());
        cv.put("itinerary_arrival_flight_id", itinerary.getArrivalFlightId());

        try {
            itineraryFlightDatabase.insertOrThrow("t_itineraryflight", null, cv);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(itineraryFlightDatabase, false);
        }
    }

    /**
     * Inserts one task row bound to flightId, storing the notification flag in the snooze column.
     * If insertOrThrow fails, the error goes to showDBError and the caller is not told.
     */
    public void addTaskToFlight(IAATaskDetailsData task, int flightId) {

        if (task == null) {
            return;
        }

        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("task_id", task.getTaskId());
        values.put("text", task.getTaskText());
        values.put("reminder_time", task.getTaskReminderTime());
        values.put("snooze", task.getSendNotification());
        values.put("done", task.getDone());
        values.put("task_flight_id", flightId);

        try {
            database.insertOrThrow("t_task", null, values);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Overwrites the row that matches both the task id and the flight id. When no row matches,
     * nothing is written and no task is added.
     */
    public void updateTaskInFlight(IAATaskDetailsData task, int flightId) {
        if (task == null) {
            return;
        }

        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("task_id", task.getTaskId());
        values.put("text", task.getTaskText());
        values.put("reminder_time", task.getTaskReminderTime());
        values.put("snooze", task.getSendNotification());
        values.put("done", task.getDone());
        values.put("task_flight_id", flightId);

        String[] args = {Integer.toString(task.getTaskId()), Integer.toString(flightId)};

        try {
            database.update("t_task", values, "task_id=? AND task_flight_id=?", args);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Deletes the single task matched by both ids.
     */
    public void removeTaskFromFlight(int taskId, int flightId) {

        SQLiteDatabase database = getWritableDatabase();

        String args[] = {Integer.toString(taskId), Integer.toString(flightId)};

        try {
            database.delete("t_task", "task_id=? AND task_flight_id=?", args);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Deletes every task of the flight, whether done or not.
     */
    public void removeAllTasksFromFlight(int flightId) {

        SQLiteDatabase database = getWritableDatabase();

        String args[] = {Integer.toString(flightId)};

        try {
            database.delete("t_task", "task_flight_id=?", args);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Replaces a stored flight by deleting its row and inserting it again; a flight not yet stored
     * is simply inserted. A null flight reaches addFlight, which returns at once. Tasks and
     * notification records are keyed by flight id, so the swap leaves them in place.
     */
    public void updateFlight(IAAFlightData flight) {

        if (flight != null && flightAlreadyExists(flight.getFlightId())) {

            removeFlight(flight.getFlightId());
            addFlight(flight);

        } else {

            addFlight(flight);
        }
    }

    /**
     * True when getMyNearestDepartureFlightId finds a departure whose time has not passed.
     */
    public boolean departureFlightExists() {

        int departureFlightId = getMyNearestDepartureFlightId();
        if (departureFlightId > 0) {
            return true;
        }

        return false;
    }

    /**
     * Picks the first departure flight, in ascending flight_updated_time_utc order, whose time has
     * not passed yet. Text order matches time order for the yyyy-MM-dd'T'HH:mm:ss form that
     * flightDateIsExpired parses. A flight with no time counts as expired and is passed over,
     * while text that does not parse counts as not expired and can be picked. Example: times 08:00
     * and 13:00 with the current UTC time at 12:00 give the 13:00 flight. Returns 0 when no flight
     * qualifies.
     */
    public int getMyNearestDepartureFlightId() {

        String args[] = {"D"};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return 0;
        }

        Cursor cursor = database.query("t_flight", null, "direction=?",
                args, null, null, "flight_updated_time_utc ASC");

        int departureFlightId = 0;
        try {

            if (cursor.moveToFirst()) {

                String updatedTime = cursor.getString(cursor.getColumnIndex("flight_updated_time_utc"));
                // An hours value of 0 means the flight is expired as soon as its time is reached.
                boolean isExpired = flightDateIsExpired(updatedTime, 0);

                if (!isExpired) {
                    departureFlightId = cursor.getInt(cursor.getColumnIndex("flight_id"));
                } else {

                    // Continues from the second row and stops at the first flight that has not
                    // expired.
                    while (cursor.moveToNext()) {

                        updatedTime = cursor.getString(cursor.getColumnIndex("flight_updated_time_utc"));
                        isExpired = flightDateIsExpired(updatedTime, 0);

                        if (!isExpired) {
                            departureFlightId = cursor.getInt(cursor.getColumnIndex("flight_id"));
                            break;
                        }
                    }
                }
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return departureFlightId;
    }

    /**
     * Uses the same scan as getMyNearestDepartureFlightId, but over flights of every direction,
     * with rows ordered by updated_time while the expiry check reads flight_updated_time_utc.
     */
    public IAAFlightData getMyNearestFlight() {

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor cursor = database.query("t_flight", null, null, null, null,
                null, "updated_time ASC");

        int flightId = 0;
        try {

            if (cursor.moveToFirst()) {

                String updatedTime = cursor.getString(cursor.getColumnIndex("flight_updated_time_utc"));
                boolean isExpired = flightDateIsExpired(updatedTime, 0);

                if (!isExpired) {
                    flightId = cursor.getInt(cursor.getColumnIndex("flight_id"));
                } else {

                    while (cursor.moveToNext()) {

                        updatedTime = cursor.getString(cursor.getColumnIndex("flight_updated_time_utc"));
                        isExpired = flightDateIsExpired(updatedTime, 0);

                        if (!isExpired) {
                            flightId = cursor.getInt(cursor.getColumnIndex("flight_id"));
                            break;
                        }
                    }
                }
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        // Runs after this connection is closed; an id of 0 makes getFlight return null without a
        // query.
        return getFlight(flightId);
    }

    /**
     * Reads only the direction column. Returns null when the flight is not stored or the read
     * fails.
     */
    public String getFlightDirection(int flightId) {

        String flightIdStr = Integer.toString(flightId);
        String getRow[] = new String[]{"direction"};
        String args[] = new String[]{flightIdStr};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor flightCursor = database.query("t_flight", getRow, "flight_id=?",
                args, null, null, null);

        String direction = null;
        try {

            if (flightCursor.moveToFirst()) {
                direction = flightCursor.getString(0);
            }

        } catch (SQLException exception) {
            showDBError(exception.toString());
            direction = null;
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
            direction = null;
        } catch (Exception exception) {
            showDBError(exception.toString());
            direction = null;
        } finally {
            flightCursor.close();
            close(database, true);
        }

        return direction;
    }

    /**
     * True when the flight has any task, finished or not. SQLException and IllegalStateException
     * are swallowed, so a failed read answers false without reaching the listener.
     */
    public boolean taskExistForFlight(int flightId) {

        String flightIdStr = Integer.toString(flightId);
        String args[] = new String[]{flightIdStr};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return false;
        }

        Cursor cursor = database.query("t_task", null, "task_flight_id=?",
                args, null, null, null);

        boolean result = false;
        try {
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (SQLException | IllegalStateException exception) {
            // Query errors are ignored here; no tasks are reported
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return result;
    }

    /**
     * Tasks whose done column is 0.
     */
    public IAATaskDetailsData[] getExistingTasksForFlight(int flightId) {

        return getTasksForFlight(flightId, 0);
    }

    /**
     * Tasks whose done column is 1.
     */
    public IAATaskDetailsData[] getCompletedTasksForFlight(int flightId) {

        return getTasksForFlight(flightId, 1);
    }

    /**
     * Returns the flight's tasks with the given done flag, earliest reminder_time first. Returns
     * null only when the database is not open; otherwise the array may be empty.
     */
    public IAATaskDetailsData[] getTasksForFlight(int flightId, int done) {

        ArrayList<IAATaskDetailsData> tasks = new ArrayList<IAATaskDetailsData>();
        SQLiteDatabase database = getReadableDatabase();

        if (!database.isOpen()) {
            return null;
        }

        String args[] = new String[]{Integer.toString(flightId), Integer.toString(done)};

        Cursor cursor = database.query("t_task", null, "task_flight_id=? AND done=?",
                args, null, null, "reminder_time ASC");

        try {

            if (cursor.moveToFirst()) {

                do {
                    int taskId = cursor.getInt(cursor.getColumnIndex("task_id"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    int reminderTimeInt = cursor.getInt(cursor.getColumnIndex("reminder_time"));
                    // The integer columns become booleans by comparing with 1, so any value other
                    // than 1 reads as false.
                    boolean sendNotification = (cursor.getInt(cursor.getColumnIndex("snooze")) == 1);
                    boolean isDone = (cursor.getInt(cursor.getColumnIndex("done")) == 1);
                    // Looked up again for every row through a nested read connection, although the
                    // value is the same for all rows of one flight.
                    String direction = getFlightDirection(flightId);

                    IAATaskDetailsData task = new IAATaskDetailsData(taskId, text, reminderTimeInt,
                            sendNotification, isDone, direction,
                            context);

                    tasks.add(task);

                } while (cursor.moveToNext());
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return tasks.toArray(new IAATaskDetailsData[tasks.size()]);
    }

    /**
     * Loads one task by task id and flight id, along with its flight's direction. Returns null
     * when no row matches or the read fails.
     */
    public IAATaskDetailsData getTask(int taskId, int flightId) {

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor cursor = database.query("t_task", null, "task_id=? AND task_flight_id=?",
                new String[]{Integer.toString(taskId), Integer.toString(flightId)},
                null, null, null);

        IAATaskDetailsData task = null;
        try {

            if (cursor.moveToFirst()) {

                String text = cursor.getString(cursor.getColumnIndex("text"));
                int reminderTimeInt = cursor.getInt(cursor.getColumnIndex("reminder_time"));
                boolean sendNotification = (cursor.getInt(cursor.getColumnIndex("snooze")) == 1);
                boolean isDone = (cursor.getInt(cursor.getColumnIndex("done")) == 1);
                String direction = getFlightDirection(flightId);

                task = new IAATaskDetailsData(taskId, text, reminderTimeInt, sendNotification,
                        isDone, direction,
                        context);
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return task;
    }

    /**
     * Lists every task of every flight. Direction is left as an empty string, and the flight id,
     * which the constructor does not take, is set afterwards from task_flight_id.
     */
    public IAATaskDetailsData[] getAllTasks() {

        ArrayList<IAATaskDetailsData> tasks = new ArrayList<IAATaskDetailsData>();
        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor cursor = database.query("t_task", null, null, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {

                do {
                    int taskId = cursor.getInt(cursor.getColumnIndex("task_id"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    int reminderTimeInt = cursor.getInt(cursor.getColumnIndex("reminder_time"));
                    boolean sendNotification = (cursor.getInt(cursor.getColumnIndex("snooze")) == 1);
                    boolean isDone = (cursor.getInt(cursor.getColumnIndex("done")) == 1);
                    int flightId = cursor.getInt(cursor.getColumnIndex("task_flight_id"));

                    IAATaskDetailsData task = new IAATaskDetailsData(taskId, text, reminderTimeInt, sendNotification,
                            isDone, "", context);

                    task.setFlightId(flightId);
                    tasks.add(task);

                } while (cursor.moveToNext());
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return tasks.toArray(new IAATaskDetailsData[tasks.size()]);
    }

    /**
     * Each call raises the read count and must be matched by exactly one close(database, true).
     * Otherwise the count stays above zero and close never shuts the database.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {

        openedReadConnections++;
        return dbHelper.getReadableDatabase();
    }

    /**
     * Same contract for writes: pair each call with close(database, false).
     */
    public synchronized SQLiteDatabase getWritableDatabase() {

        openedWriteConnections++;
        return dbHelper.getWritableDatabase();
    }

    /**
     * Closes the database only when the count for the given kind reaches zero and no connection of
     * the other kind is in use. The kind passed must match how the connection was taken, or the
     * two counts drift.
     */
    public synchronized void close(SQLiteDatabase database, boolean isReadable) {

        // The database is closed only when the last connection of either kind is released
        if (isReadable) {
            openedReadConnections--;
            // Example: getAllItineraries holds a read count of 1, its nested getItineraryData
            // raises it to 2, and getItineraryFlights raises it to 3. Each inner close lowers the
            // count, and only the outer close, reaching 0 with no writer open, closes the
            // database.
            if (openedReadConnections == 0 && openedWriteConnections == 0) {
                database.close();
            }
        } else {
            openedWriteConnections--;
            if (openedWriteConnections == 0 && openedReadConnections == 0) {
                database.close();
            }
        }

    }

    /**
     * Replaces all of the flight's tasks with the given array: it deletes them, then inserts each
     * one. One call runs at a time, so two replies do not interleave their deletes and inserts.
     */
    public synchronized void updateTasks(int flightId, IAATaskDetailsData tasks[]) {

        IAATaskDetailsData beforeTasks[] = getAllTasks();
        // Existing rows for the flight are removed first, so a task left out of the array is gone
        // afterwards. A null element in the array is skipped by addTaskToFlight.
        removeAllTasksFromFlight(flightId);
        IAATaskDetailsData afterTasks[] = getAllTasks();

        for (IAATaskDetailsData task : tasks) {
            addTaskToFlight(task, flightId);
        }
    }

    /**
     * Rewrites each given task in place, matching rows by task id and flight id. Tasks absent from
     * both arrays are left untouched, and nothing is inserted here.
     */
    public void updateTasks(int flightId, IAATaskDetailsData existingTasks[],
                            IAATaskDetailsData completedTasks[]) {

        for (IAATaskDetailsData task : existingTasks) {
            updateTaskInFlight(task, flightId);
        }

        for (IAATaskDetailsData task : completedTasks) {
            updateTaskInFlight(task, flightId);
        }
    }

    /**
     * Replaces the whole t_buissness_category table with the given categories. The table is
     * emptied first. One ContentValues object is reused because every pass sets the same four
     * keys. Null leaves the table as it is; an empty array leaves the table empty.
     */
    public void populateBuissnessCategory(IAABusinessCategoryData buissnessCategories[]) {

        if (buissnessCategories == null) {
            return;
        }

        SQLiteDatabase database = getWritableDatabase();
        database.delete("t_buissness_category", null, null);

        ContentValues cv = new ContentValues();

        for (IAABusinessCategoryData category : buissnessCategories) {

            cv.put("bc_buissness_id", category.getBusinessId());
            cv.put("bc_category_id", category.getCategoryId());
            cv.put("bc_category_name", category.getName());
            cv.put("bc_have_categories", category.getHaveCategories());

            try {
                database.insertOrThrow("t_buissness_category", null, cv);
            } catch (SQLException exception) {
                showDBError(exception.toString());
                // The first insert that fails with SQLException or IllegalStateException is
                // reported and stops the loop, so only the rows inserted before it remain.
                break;
            } catch (IllegalStateException exception) {
                showDBError(exception.toString());
                break;
            }
        }

        close(database, false);
    }

    /**
     * Returns the first category row for the business id, or null when none matches or the read
     * fails.
     */
    public IAABusinessCategoryData getBuissnessCategory(int buissnessId) {

        IAABusinessCategoryData category = null;

        String args[] = {Integer.toString(buissnessId)};
        SQLiteDatabase database = getReadableDatabase();

        if (!database.isOpen()) {
            return null;
        }

        Cursor cursor = database.query("t_buissness_category", null, "bc_buissness_id=?",
                args, null, null, null);

        try {
            if (cursor.moveToFirst()) {

                int categoryId = cursor.getInt(cursor.getColumnIndex("bc_category_id"));
                String name = cursor.getString(cursor.getColumnIndex("bc_category_name"));
                int haveCategories = cursor.getInt(cursor.getColumnIndex("bc_have_categories"));

                category = new IAABusinessCategoryData(buissnessId, categoryId,
                        name, haveCategories);
            }
        } catch (SQLException exception) {
            category = null;
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            category = null;
            showDBError(exception.toString());
        } catch (Exception exception) {
            category = null;
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return category;
    }

    /**
     * An itinerary is expired only when both legs are expired. A leg whose slot is 0 counts as
     * expired, and a leg whose flight has no stored time counts as not expired. Otherwise a leg
     * expires 12 hours after its time once its remarks say landed or departed, or 24 hours after
     * its time in any case. Example: time 10:00 UTC, remarks landed, current time 22:00 UTC gives
     * expired; with other remarks the leg stays live until 10:00 the next day. No link row or a
     * read error gives false.
     */
    public boolean itineraryIsExpired(int itineraryId) {

        String itineraryFlightIdRow[] = {"itinerary_departure_flight_id", "itinerary_arrival_flight_id"};
        String itineraryIdStr = Integer.toString(itineraryId);
        String itineraryArgs[] = {itineraryIdStr};

        SQLiteDatabase readableDatabase = getReadableDatabase();

        if (!readableDatabase.isOpen()) {
            return false;
        }

        Cursor itineraryFlightCursor = readableDatabase.query("t_itineraryflight",
                itineraryFlightIdRow, "itinerary_flight_id=?",
                itineraryArgs, null, null, null);

        boolean isExpired = false;
        try {

            if (itineraryFlightCursor.moveToFirst()) {

                int departureFlightId = itineraryFlightCursor.getInt(0);
                int arrivalFlightId = itineraryFlightCursor.getInt(1);

                boolean departureFlightExpired = true;
                boolean arrivalFlightExpired = true;

                if (departureFlightId != 0) {

                    // getFlightDateUTC and flightIsExpired each take a nested read connection
                    // while the link cursor is open.
                    String updatedTimeUTC = getFlightDateUTC(departureFlightId);
                    if (updatedTimeUTC != null) {

                        // The 24-hour check below runs only when this shorter, remarks-based check
                        // does not already mark the leg expired.
                        departureFlightExpired = (flightIsExpired(departureFlightId) && flightDateIsExpired(updatedTimeUTC, 12));
                        if (!departureFlightExpired) {

                            departureFlightExpired = flightDateIsExpired(updatedTimeUTC, 24);
                        }
                    } else {

                        departureFlightExpired = false;
                    }
                }

                if (arrivalFlightId != 0) {

                    String updatedTimeUTC = getFlightDateUTC(arrivalFlightId);

                    if (updatedTimeUTC != null) {

                        arrivalFlightExpired = (flightIsExpired(arrivalFlightId) && flightDateIsExpired(updatedTimeUTC, 12));
                        if (!arrivalFlightExpired) {

                            arrivalFlightExpired = flightDateIsExpired(updatedTimeUTC, 24);
                        }
                    } else {

                        arrivalFlightExpired = false;
                    }
                }

                if (departureFlightExpired && arrivalFlightExpired) {
                    isExpired = true;
                }
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            itineraryFlightCursor.close();
            close(readableDatabase, true);
        }

        return isExpired;
    }

    /**
     * Reads flight_updated_time_utc. Returns null when the flight is missing, the column is null
     * or the read fails.
     */
    public String getFlightDateUTC(int flightId) {

        String args[] = {Integer.toString(flightId)};
        String rows[] = {"flight_updated_time_utc"};

        SQLiteDatabase database = getReadableDatabase();
        if (!database.isOpen()) {
            return null;
        }

        Cursor flightCursor = database.query("t_flight", rows, "flight_id=?", args, null, null, null);

        String result = null;
        try {
            if (flightCursor.moveToFirst()) {

                result = flightCursor.getString(0);
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            flightCursor.close();
            close(database, true);
        }

        return result;
    }

    /**
     * True when the stored remarks exactly equal the current locale's landed or departed string. A
     * null or different remark, a missing row, or a failed read gives false.
     */
    private boolean flightIsExpired(int flightId) {

        SQLiteDatabase readableDatabase = getReadableDatabase();

        if (!readableDatabase.isOpen()) {
            return false;
        }

        String flightIdStr = Integer.toString(flightId);

        String rows[] = {"remarks"};
        String args[] = {flightIdStr};

        Cursor flightCursor = readableDatabase.query("t_flight", rows, "flight_id=?",
                args, null, null, null);

        boolean isExpired = false;
        try {
            if (flightCursor.moveToFirst()) {

                String remarks = flightCursor.getString(0);
                String landed = context.getResources().getString(R.string.landed);
                String departed = context.getResources().getString(R.string.departed);

                if (remarks != null) {
                    if (remarks.equals(departed) || remarks.equals(landed)) {
                        isExpired = true;
                    }
                }
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            flightCursor.close();
            close(readableDatabase, true);
        }

        return isExpired;
    }

    /**
     * True once dateString plus the given hours is at or before "now". Text that cannot be parsed
     * counts as not expired, and a missing time as expired, so the nearest-flight searches pass
     * over a flight with no time. Both sides are read as wall-clock times in the default zone,
     * which is why "now" comes from getCurrentUTCDate.
     */
    private boolean flightDateIsExpired(String dateString, int hours) {

        Calendar flightDateExpire = Calendar.getInstance();
        // Parses in the default time zone; lenient parsing stays on, so some out-of-range fields
        // roll over instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        if (dateString == null) {
            return true;
        }

        Date flightDateUTC;
        try {

            flightDateUTC = sdf.parse(dateString);

        } catch (ParseException exception) {
            return false;
        }

        flightDateExpire.setTime(flightDateUTC);
        // Example: a time of 10:00 with hours set to 12 gives 22:00, which counts as expired once
        // the current UTC wall-clock time reaches 22:00.
        flightDateExpire.add(Calendar.HOUR, hours);
        Date updatedTime = flightDateExpire.getTime();

        Date currentDateUTC = getCurrentUTCDate();
        if (updatedTime.before(currentDateUTC) || updatedTime.equals(currentDateUTC)) {
            return true;
        }

        return false;
    }

    /**
     * Returns a Date whose wall-clock time in the default zone equals the current UTC wall-clock
     * time. It formats now in UTC and parses that text back in the default zone. Example: in a
     * zone two hours ahead, local 14:00 formats as 12:00 and parses back as 12:00 local. If
     * parsing fails, the real current instant is kept.
     */
    private Date getCurrentUTCDate() {

        Calendar currenDate = Calendar.getInstance();
        SimpleDateFormat currentSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat currentSDFUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        currentSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentUTCString = currentSDF.format(currenDate.getTime());

        Date currentUTCDate = currenDate.getTime();

        try {
            currentUTCDate = currentSDFUTC.parse(currentUTCString);
        } catch (ParseException exception) {
        }

        return currentUTCDate;
    }

    /**
     * Saves a route and links it to the itinerary. A route id of -1 means a new route, and its row
     * id is returned; any other id updates that route row. When the resulting id is not -1, the
     * itinerary's route_to_airport_id (for TOWARD) or route_from_airport_id (for any other
     * direction) is set to it. Returns -1 for null or a failed insert.
     */
    public long addUpdateRoute(IAARouteData routeData, int itineraryId) {

        if (routeData == null) {
            return -1;
        }

        long routeId;
        if (routeData.getRouteId() == -1) {

            long startLocationId = routeData.getRouteStartLocation().getLocationId();
            // A new route stores only locations that are not stored yet; a location that already
            // has an id is reused as it is.
            if (startLocationId == -1) {
                startLocationId = addUpdateRouteLocation(routeData.getRouteStartLocation());
            }

            long endLocationId = routeData.getRouteEndLocation().getLocationId();
            if (endLocationId == -1) {
                endLocationId = addUpdateRouteLocation(routeData.getRouteEndLocation());
            }

            ContentValues determinedValues = new ContentValues();
            determinedValues.put("type_id", routeData.getRouteType().toString());
            determinedValues.put("distance", routeData.getRouteDistance());
            determinedValues.put("duration", routeData.getRouteDuration());
            determinedValues.put("direction", routeData.getRouteDirection().toString());
            // Row ids are narrowed to int; a -1 from a failed location insert is stored as -1.
            determinedValues.put("start_location_id", (int) startLocationId);
            determinedValues.put("end_location_id", (int) endLocationId);
            determinedValues.put("start_time", routeData.getRouteStartTime());
            determinedValues.put("end_time", routeData.getRouteEndTime());
            determinedValues.put("selected_index", routeData.getRouteSelectedIndex());
            determinedValues.put("data", routeData.getRouteData());

            SQLiteDatabase database = getWritableDatabase();
            try {
                routeId = database.insertOrThrow("t_route", null, determinedValues);
            } catch (SQLException exception) {
                routeId = -1;
                showDBError(exception.toString());
            } catch (IllegalStateException exception) {
                routeId = -1;
                showDBError(exception.toString());
            } catch (Exception exception) {
                routeId = -1;
                showDBError(exception.toString());
            } finally {
                close(database, false);
            }

        } else {

            routeId = routeData.getRouteId();
            // An existing route has both locations updated, or inserted if their id is -1.
            long startLocationId = addUpdateRouteLocation(routeData.getRouteStartLocation());
            long endLocationId = addUpdateRouteLocation(routeData.getRouteEndLocation());

            // This branch writes no direction column, so a stored route keeps its direction.
            ContentValues values = new ContentValues();
            values.put("type_id", routeData.getRouteType().toString());
            values.put("distance", routeData.getRouteDistance());
            values.put("duration", routeData.getRouteDuration());
            values.put("start_location_id", (int) startLocationId);
            values.put("end_location_id", (int) endLocationId);
            values.put("start_time", routeData.getRouteStartTime());
            values.put("end_time", routeData.getRouteEndTime());
            values.put("selected_index", routeData.getRouteSelectedIndex());
            values.put("data", routeData.getRouteData());

            String args[] = {Long.toString(routeId)};
            SQLiteDatabase database = getWritableDatabase();
            try {
                database.update("t_route", values, "route_id=?", args);
            } catch (SQLException exception) {
                showDBError(exception.toString());
            } catch (IllegalStateException exception) {
                showDBError(exception.toString());
            } catch (Exception exception) {
                showDBError(exception.toString());
            } finally {
                close(database, false);
            }
        }

        // A failed insert leaves -1, and the itinerary is then not pointed at any route.
        if (routeId != -1) {

            String itineraryIdStr = Integer.toString(itineraryId);
            String args[] = {itineraryIdStr};
            ContentValues values = new ContentValues();

            if (routeData.getRouteDirection() == IAARouteDirection.TOWARD) {
                // Stored as the id's text; getItineraryData reads it back with getInt.
                values.put("route_to_airport_id", Long.toString(routeId));
            } else {
                values.put("route_from_airport_id", Long.toString(routeId));
            }

            SQLiteDatabase database = getWritableDatabase();
            try {
                database.update("t_itinerary", values, "itinerary_id=?", args);
            } catch (SQLException exception) {
                showDBError(exception.toString());
            } catch (IllegalStateException exception) {
                showDBError(exception.toString());
            } catch (Exception exception) {
                showDBError(exception.toString());
            } finally {
                close(database, false);
            }
        }

        return routeId;
    }

    /**
     * Inserts a location when its id is -1 and returns the new row id, or else updates the row
     * whose route_id column equals the location id and returns that id. The key column of
     * t_routelocation is route_id, which getRouteLocation and removeRouteLocation also use. Null
     * gives -1 without taking a connection.
     */
    public long addUpdateRouteLocation(IAARouteLocationData routeLocation) {

        long locationId = -1;

        if (routeLocation == null) {
            return -1;
        }

        SQLiteDatabase database = getWritableDatabase();

        if (routeLocation.getLocationId() == -1) {

            ContentValues values = new ContentValues();
            values.put("latlang", routeLocation.getCoordinates());
            values.put("address", routeLocation.getAddress());

            try {
                locationId = database.insertOrThrow("t_routelocation", null, values);
            } catch (SQLException exception) {
                showDBError(exception.toString());
                locationId = -1;
            } catch (IllegalStateException exception) {
                showDBError(exception.toString());
                locationId = -1;
            } catch (Exception exception) {
                showDBError(exception.toString());
                locationId = -1;
            } finally {
                close(database, false);
            }
        } else {

            locationId = routeLocation.getLocationId();
            ContentValues values = new ContentValues();

            values.put("latlang", routeLocation.getCoordinates());
            values.put("address", routeLocation.getAddress());

            String args[] = {Long.toString(locationId)};
            try {

                // SQLException and IllegalStateException here give -1; any other exception keeps
                // the passed id.
                database.update("t_routelocation", values, "route_id=?", args);
            } catch (SQLException exception) {
                showDBError(exception.toString());
                locationId = -1;
            } catch (IllegalStateException exception) {
                showDBError(exception.toString());
                locationId = -1;
            } catch (Exception exception) {
                showDBError(exception.toString());
            } finally {
                close(database, false);
            }
        }

        return locationId;
    }

    /**
     * Resolves the itinerary's route for the given direction: TOWARD uses route_to_airport_id and
     * any other direction uses route_from_airport_id. A column value of 0 means no route and
     * returns null, as does a missing itinerary.
     */
    public IAARouteData getRoute(IAARouteDirection direction, int itineraryId) {

        try {
            IAAItineraryData itineraryData = getItineraryData(itineraryId);

            if (itineraryData == null) {
                return null;
            }

            int routeId;
            if (direction == IAARouteDirection.TOWARD) {
                routeId = itineraryData.getRouteToId();
            } else {
                routeId = itineraryData.getRouteFromId();
            }
            if (routeId == 0) {
                return null;
            }

            return getRoute(routeId);

        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        }

        return null;
    }

    /**
     * Builds a route from its row, loading both locations through nested getRouteLocation reads.
     * The direction and type_id columns hold enum constant names that valueOf turns back into
     * values. A name with no matching constant throws IllegalArgumentException, which the last
     * handler catches, and null is returned because routeData was never assigned.
     */
    public IAARouteData getRoute(int routeId) {

        SQLiteDatabase readableDatabase = getReadableDatabase();
        if (!readableDatabase.isOpen()) {
            return null;
        }

        IAARouteData routeData = null;

        Cursor routeCursor;
        try {

            routeCursor = readableDatabase.query("t_route",
                    null, "route_id=?",
                    new String[]{Long.toString(routeId)}, null, null, null);

            if (routeCursor.moveToFirst()) {

                routeData = new IAARouteData(routeCursor.getInt(routeCursor.getColumnIndex("route_id")),
                        IAARouteDirection.valueOf(routeCursor.getString(routeCursor.getColumnIndex("direction"))),
                        IAARouteType.valueOf(routeCursor.getString(routeCursor.getColumnIndex("type_id"))),
                        routeCursor.getString(routeCursor.getColumnIndex("distance")),
                        routeCursor.getString(routeCursor.getColumnIndex("duration")),
                        getRouteLocation(routeCursor.getLong(routeCursor.getColumnIndex("start_location_id"))),
                        getRouteLocation(routeCursor.getLong(routeCursor.getColumnIndex("end_location_id"))),
                        routeCursor.getString(routeCursor.getColumnIndex("start_time")),
                        routeCursor.getString(routeCursor.getColumnIndex("end_time")),
                        routeCursor.getInt(routeCursor.getColumnIndex("selected_index")),
                        routeCursor.getBlob(routeCursor.getColumnIndex("data"))
                );
            }

            routeCursor.close();
        } catch (SQLException exception) {

            routeData = null;
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {

            routeData = null;
            showDBError(exception.toString());
        } catch (Exception exception) {

            showDBError(exception.toString());
        } finally {

            close(readableDatabase, true);
        }

        return routeData;
    }

    /**
     * Loads one location by the key stored in t_routelocation.route_id. Returns null when none
     * matches or the read fails.
     */
    public IAARouteLocationData getRouteLocation(long locationId) {

        SQLiteDatabase readableDatabase = getReadableDatabase();
        IAARouteLocationData routeLocationData = null;

        Cursor routeLocationCursor;
        try {

            routeLocationCursor = readableDatabase.query("t_routelocation",
                    new String[]{"route_id", "latlang", "address"}, "route_id=?",
                    new String[]{Long.toString(locationId)}, null, null, null);

            if (routeLocationCursor.moveToFirst()) {

                routeLocationData = new IAARouteLocationData(
                        routeLocationCursor.getInt(routeLocationCursor.getColumnIndex("route_id")),
                        routeLocationCursor.getString(routeLocationCursor.getColumnIndex("address")),
                        routeLocationCursor.getString(routeLocationCursor.getColumnIndex("latlang"))
                );
            }

            routeLocationCursor.close();
        } catch (SQLException exception) {

            routeLocationData = null;
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {

            routeLocationData = null;
            showDBError(exception.toString());
        } catch (Exception exception) {

            showDBError(exception.toString());
        } finally {

            close(readableDatabase, true);
        }

        return routeLocationData;
    }

    /**
     * A location id of -1 marks a location that was never stored, so nothing is deleted.
     */
    public void removeRouteLocation(IAARouteLocationData routeLocation) {

        if (routeLocation == null) {
            return;
        }

        long locationId = routeLocation.getLocationId();
        if (locationId == -1) {
            return;
        }

        SQLiteDatabase database = getWritableDatabase();
        database.delete("t_routelocation", "route_id=?", new String[]{Long.toString(locationId)});
        close(database, false);
    }

    /**
     * Clears the itinerary column that points at this route, then deletes the route row.
     */
    private void deleteRoute(int routeId, int itineraryId) {

        // When routeId is not -1 and the itinerary cannot be read, the method returns before
        // deleting anything. With a routeId of -1, only the row delete below runs.
        if (routeId != -1) {

            IAAItineraryData itineraryData = getItineraryData(itineraryId);
            if (itineraryData == null) {
                return;
            }

            String itineraryIdStr = Integer.toString(itineraryId);
            String args[] = {itineraryIdStr};
            ContentValues values = new ContentValues();

            // The to column is cleared when it equals routeId. Otherwise the from column is
            // cleared, even if it holds a different id.
            if (itineraryData.getRouteToId() == routeId) {
                values.put("route_to_airport_id", 0);
            } else {
                values.put("route_from_airport_id", 0);
            }

            SQLiteDatabase database = getWritableDatabase();
            try {
                database.update("t_itinerary", values, "itinerary_id=?", args);
            } catch (SQLException exception) {
                showDBError(exception.toString());
            } catch (IllegalStateException exception) {
                showDBError(exception.toString());
            } catch (Exception exception) {
                showDBError(exception.toString());
            } finally {
                close(database, false);
            }
        }

        String args[] = {Long.toString(routeId)};
        SQLiteDatabase database = getWritableDatabase();

        database.delete("t_route", "route_id=?", args);
        close(database, false);
    }

    /**
     * Looks up the itinerary's route for the direction and deletes it through deleteRoute(int,
     * int). A missing itinerary or a column value of 0 does nothing.
     */
    public void deleteRoute(IAARouteDirection direction, int itineraryId) {

        try {
            IAAItineraryData itineraryData = getItineraryData(itineraryId);

            if (itineraryData == null) {
                return;
            }

            int routeId;
            if (direction == IAARouteDirection.TOWARD) {
                routeId = itineraryData.getRouteToId();
            } else {
                routeId = itineraryData.getRouteFromId();
            }
            if (routeId == 0) {
                return;
            }

            deleteRoute(routeId, itineraryId);

        } catch (SQLException e) {
            showDBError(e.toString());
        } catch (IllegalStateException e) {
            showDBError(e.toString());
        }
    }

    /**
     * Sets done to 1 on the row matching both ids and leaves the other columns unchanged. If no
     * row matches, nothing changes.
     */
    public void completeTaskInFlight(int taskId, int flightId) {

        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("done", 1);

        String[] args = {Integer.toString(taskId), Integer.toString(flightId)};

        try {
            database.update("t_task", values, "task_id=? AND task_flight_id=?", args);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * Removes each stored itinerary through removeItinerary, so its routes, flights, tasks and
     * notifications are removed with it.
     */
    public void removeAllItineraries() {

        ArrayList<IAAItineraryData> itineraries = getAllItineraries();
        for (IAAItineraryData mItinery : itineraries) {

            removeItinerary(mItinery.getItineraryId());
        }
    }

    /**
     * Brings the stored itineraries in line with the given list, matching by itinerary id. Stored
     * itineraries missing from the list are removed with all their data, and listed ones not yet
     * stored are created with their flights linked. Every listed itinerary that can be read back
     * then has each flight deleted and added again. Example: stored 1 and 2, list 2 and 3:
     * itinerary 1 is removed, 3 is created, then the flights of 2 and 3 are rewritten.
     */
    public void updateItineraries(ArrayList<IAAItineraryData> itineraries) {

        ArrayList<IAAItineraryData> currentItineraries = getAllItineraries();
        ArrayList<IAAItineraryData> itinerariesToBeRemoved = new ArrayList<IAAItineraryData>();
        ArrayList<IAAItineraryData> itinerariesToBeAdded = new ArrayList<IAAItineraryData>();

        for (IAAItineraryData mItinerary : currentItineraries) {

            if (!itineraryExistsInList(mItinerary, itineraries)) {
                itinerariesToBeRemoved.add(mItinerary);
            }
        }

        for (IAAItineraryData mItinerary : itinerariesToBeRemoved) {

            removeItinerary(mItinerary.getItineraryId());
        }

        // Read again after the removals so that only ids still stored block an add.
        currentItineraries = getAllItineraries();

        for (IAAItineraryData mItinerary : itineraries) {

            if (!itineraryExistsInList(mItinerary, currentItineraries)) {
                itinerariesToBeAdded.add(mItinerary);
            }
        }

        for (IAAItineraryData mItinerary : itinerariesToBeAdded) {

            createItinerary(mItinerary);

            IAAFlightData[] flights = mItinerary.getFlights();

            for (IAAFlightData mFlight : flights) {

                // A direction of D goes to the departure slot and anything else to the arrival
                // slot; the link row exists because createItinerary has just inserted it.
                if (mFlight.getFlightDirection().equals("D")) {
                    addDepartureFlightToItinerary(mFlight, mItinerary.getItineraryId());
                } else {
                    addArrivalFlightToItinerary(mFlight, mItinerary.getItineraryId());
                }
            }
        }

        for (IAAItineraryData mItinerary : itineraries) {

            // Uses the stored copy for the itinerary id. This is null when the row pair could not
            // be read, for example after a failed create, and that itinerary's flights are left
            // as they are.
            IAAItineraryData existingItinerary = getItineraryData(mItinerary.getItineraryId());
            if (existingItinerary == null) {
                continue;
            }

            IAAFlightData[] flights = mItinerary.getFlights();

            for (IAAFlightData mFlight : flights) {

                // Deleting first makes addFlight insert rather than update, replacing the whole
                // row; flights of itineraries added above are written a second time here.
                removeFlight(mFlight.getFlightId());
                if (mFlight.getFlightDirection().equals("D")) {
                    addDepartureFlightToItinerary(mFlight, existingItinerary.getItineraryId());
                } else {
                    addArrivalFlightToItinerary(mFlight, existingItinerary.getItineraryId());
                }
            }
        }
    }

    /**
     * Linear search that compares itinerary ids only; no other fields are compared.
     */
    private boolean itineraryExistsInList(IAAItineraryData itinerary,
                                          ArrayList<IAAItineraryData> itineraries) {

        boolean itineraryExists = false;

        for (IAAItineraryData currentItinerary : itineraries) {

            if (currentItinerary.getItineraryId() == itinerary.getItineraryId()) {

                itineraryExists = true;
                break;
            }
        }

        return itineraryExists;
    }

    /**
     * Keeps a single parking record by deleting any existing row before the insert. Image id and
     * path are written only when the parking has an image; otherwise they are left out of the
     * insert. Null does nothing.
     */
    public void saveMyParking(IAAMyParking myParking) {

        if (myParking == null) {
            return;
        }

        ContentValues values = new ContentValues();
        IAAMyParkingImage parkingImage = myParking.getParkingImage();

        if (myParkingAlreadyExists()) {
            removeMyParking();
        }

        if (parkingImage == null) {

            values.put("my_parking_id", myParking.getParkingId());
            values.put("my_parking_name", myParking.getParkingName());
            values.put("my_parking_floor", myParking.getParkingFloor());
            values.put("my_parking_row", myParking.getParkingRow());
            values.put("my_parking_info", myParking.getParkingInfo());

        } else {

            values.put("my_parking_id", myParking.getParkingId());
            values.put("my_parking_name", myParking.getParkingName());
            values.put("my_parking_floor", myParking.getParkingFloor());
            values.put("my_parking_row", myParking.getParkingRow());
            values.put("my_parking_info", myParking.getParkingInfo());
            values.put("my_parking_img_id", parkingImage.getParkingImageId());
            values.put("my_parking_img_path", parkingImage.getParkingImagePath());
        }

        SQLiteDatabase database = getWritableDatabase();

        try {
            database.insertOrThrow("t_my_parking", null, values);
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            close(database, false);
        }
    }

    /**
     * True when t_my_parking has any row. SQLException and IllegalStateException are swallowed and
     * read as false, in which case saveMyParking inserts without deleting first.
     */
    private boolean myParkingAlreadyExists() {

        SQLiteDatabase database = getReadableDatabase();

        if (!database.isOpen()) {

            return false;
        }

        Cursor cursor = database.query(
                "t_my_parking", null, null, null, null, null, null);

        boolean result = false;
        try {
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (SQLException | IllegalStateException exception) {
            // Query errors are ignored here; no parking is reported
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return result;
    }

    /**
     * Returns the first parking row, always with an IAAMyParkingImage built from the image
     * columns, even when the record was saved without an image. Returns null when the table is
     * empty or the read fails.
     */
    public IAAMyParking getMyParking() {

        IAAMyParking myParking = null;
        SQLiteDatabase database = getReadableDatabase();

        if (!database.isOpen()) {
            return null;
        }

        Cursor cursor = database.query(
                "t_my_parking", null, null, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {

                int parkingId = cursor.getInt(cursor.getColumnIndex("my_parking_id"));
                String parkingName = cursor.getString(cursor.getColumnIndex("my_parking_name"));
                String parkingFloor = cursor.getString(cursor.getColumnIndex("my_parking_floor"));
                String parkingRow = cursor.getString(cursor.getColumnIndex("my_parking_row"));
                String parkingInfo = cursor.getString(cursor.getColumnIndex("my_parking_info"));

                int parkingImageId = cursor.getInt(cursor.getColumnIndex("my_parking_img_id"));
                String parkingImagePath = cursor.getString(cursor.getColumnIndex("my_parking_img_path"));

                IAAMyParkingImage parkingImage = new IAAMyParkingImage(parkingImageId, parkingImagePath);
                myParking = new IAAMyParking(parkingId, parkingName, parkingFloor,
                        parkingRow, parkingInfo, parkingImage);
            }
        } catch (SQLException exception) {
            showDBError(exception.toString());
        } catch (IllegalStateException exception) {
            showDBError(exception.toString());
        } catch (Exception exception) {
            showDBError(exception.toString());
        } finally {
            cursor.close();
            close(database, true);
        }

        return myParking;
    }

    /**
     * Deletes every parking row using a fresh write connection.
     */
    public void removeMyParking() {

        SQLiteDatabase database = getWritableDatabase();
        database.delete("t_my_parking", null, null);
        close(database, false);
    }

    /**
     * Forwards error text from both this class and the helper to the listener; the text is dropped
     * while no listener is set.
     */
    @Override
    public void showDBError(String message) {

        if (listener != null) {
            listener.showDBError(message);
        }
    }

    /**
     * Can be replaced, or cleared with null, at any time; only the latest listener receives
     * errors.
     */
    public void setListener(Listener listener) {

        this.listener = listener;
    }
}
