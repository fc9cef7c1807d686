/*
 * Holds one row of flight search results as five strings: number, location, date, terminal and
 * status. All values come from the constructor, and there are no setters, so the row keeps them
 * for its whole life. No JSON mapping is declared. toString prints every field for debugging.
 */
package com.solralin.mobile.data;

public class IAASearchFlightListData
{
    private String flight_date;
    private String flight_location;
    private String flight_number;
    private String flight_status;
    private String flight_terminal;

    /**
     * The argument order is number, location, date, terminal, status, which differs from the field
     * declaration order. All five are strings, so a swapped argument compiles silently.
     */
    public IAASearchFlightListData(String flight_number, String flight_location, String flight_date, String flight_terminal, String flight_status)
    {
        this.flight_number = flight_number;
        this.flight_location = flight_location;
        this.flight_date = flight_date;
        this.flight_terminal = flight_terminal;
        this.flight_status = flight_status;
    }

    /**
     * Fields are printed in constructor order, and a null field appears as the text "null" through
     * string concatenation.
     */
    public String toString()
    {
        return "[flight_number=" + flight_number + ";flight_location=" + flight_location + ";flight_date=" + flight_date + ";flight_terminal=" + flight_terminal + ";flight_status=" + flight_status + "]";
    }

    public String getFlightDate()
    {
        return flight_date;
    }

    public String getFlightLocation()
    {
        return flight_location;
    }

    public String getFlightNumber()
    {
        return flight_number;
    }

    public String getFlightStatus()
    {
        return flight_status;
    }

    public String getFlightTerminal()
    {
        return flight_terminal;
    }
}
