/*
 * Holds one planned route: an id, direction and type enums, distance and duration as display text,
 * start and end location records, start and end times as strings, a selected index, and an opaque
 * byte array. The constructor sets every field. Every field except the id can be replaced
 * afterwards through setters. Nothing is parsed, validated or derived here, and objects and arrays
 * are stored and returned by reference.
 */
package com.solralin.mobile.data;

import com.solralin.mobile.common.IAARouteDirection;
import com.solralin.mobile.common.IAARouteType;

public class IAARouteData
{
    private int routeId;
    private IAARouteType routeType;
    private IAARouteDirection routeDirection;
    /**
     * Distance and duration are strings, so no arithmetic or unit conversion happens in this
     * class.
     */
    private String routeDistance;
    private String routeDuration;
    /**
     * Location records are held by reference, so edits to a returned location change this route
     * too.
     */
    private IAARouteLocationData routeStartLocation;
    private IAARouteLocationData routeEndLocation;
    /**
     * Times are plain strings, and no format is enforced on them here.
     */
    private String routeStartTime;
    private String routeEndTime;
    /**
     * A plain int; nothing here bounds it against any list or range.
     */
    private int routeSelectedIndex;
    /**
     * The byte array is stored and returned by reference, so a caller that mutates it changes this
     * route's data.
     */
    private byte[] routeData;

    /**
     * In the argument order, direction comes before type, unlike the field order; the two have
     * distinct enum types, so swapping them fails to compile. Distance and duration, and the start
     * and end times, are same-typed string pairs, so swapping either pair compiles silently and
     * stores the values in the wrong fields.
     */
    public IAARouteData(int routeId, IAARouteDirection routeDirection, IAARouteType routeType, String routeDistance, String routeDuration, IAARouteLocationData routeStartLocation, IAARouteLocationData routeEndLocation, String routeStartTime, String routeEndTime, int routeSelectedIndex, byte[] routeData)
    {
        this.routeId = routeId;
        this.routeDirection = routeDirection;
        this.routeType = routeType;
        this.routeDistance = routeDistance;
        this.routeDuration = routeDuration;
        this.routeStartLocation = routeStartLocation;
        this.routeEndLocation = routeEndLocation;
        this.routeStartTime = routeStartTime;
        this.routeEndTime = routeEndTime;
        this.routeSelectedIndex = routeSelectedIndex;
        this.routeData = routeData;
    }

    public byte[] getRouteData()
    {
        return routeData;
    }

    public IAARouteDirection getRouteDirection()
    {
        return routeDirection;
    }

    public String getRouteDistance()
    {
        return routeDistance;
    }

    public String getRouteDuration()
    {
        return routeDuration;
    }

    public IAARouteLocationData getRouteEndLocation()
    {
        return routeEndLocation;
    }

    public String getRouteEndTime()
    {
        return routeEndTime;
    }

    /**
     * The id has no setter, so it keeps its constructed value for the object's whole life.
     */
    public int getRouteId()
    {
        return routeId;
    }

    public int getRouteSelectedIndex()
    {
        return routeSelectedIndex;
    }

    public IAARouteLocationData getRouteStartLocation()
    {
        return routeStartLocation;
    }

    public String getRouteStartTime()
    {
        return routeStartTime;
    }

    public IAARouteType getRouteType()
    {
        return routeType;
    }

    /**
     * Swaps the array reference; the previous array is neither copied nor cleared.
     */
    public void setRouteData(byte[] routeData)
    {
        this.routeData = routeData;
    }

    public void setRouteDirection(IAARouteDirection routeDirection)
    {
        this.routeDirection = routeDirection;
    }

    public void setRouteDistance(String routeDistance)
    {
        this.routeDistance = routeDistance;
    }

    public void setRouteDuration(String routeDuration)
    {
        this.routeDuration = routeDuration;
    }

    public void setRouteEndLocation(IAARouteLocationData routeEndLocation)
    {
        this.routeEndLocation = routeEndLocation;
    }

    public void setRouteEndTime(String routeEndTime)
    {
        this.routeEndTime = routeEndTime;
    }

    public void setRouteSelectedIndex(int routeSelectedIndex)
    {
        this.routeSelectedIndex = routeSelectedIndex;
    }

    public void setRouteStartLocation(IAARouteLocationData routeStartLocation)
    {
        this.routeStartLocation = routeStartLocation;
    }

    public void setRouteStartTime(String routeStartTime)
    {
        this.routeStartTime = routeStartTime;
    }

    public void setRouteType(IAARouteType routeType)
    {
        this.routeType = routeType;
    }
}
