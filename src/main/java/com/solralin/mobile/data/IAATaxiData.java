/*
 * Holds one taxi fare query and its result: the city, baggage, adult and child counts, distance
 * and duration, all as strings, plus an integer price. The class is Serializable, so the whole
 * record can be written with Java serialization. Every field has a getter and a setter, and
 * nothing is validated or converted.
 */
package com.solralin.mobile.data;

import java.io.Serializable;

public class IAATaxiData implements Serializable
{
    /**
     * Fixes the serialized form's version; a stored object with a different id fails to
     * deserialize.
     */
    private static final long serialVersionUID = -2061326324268847863L;

    private String city;
    private String distance;
    private String duration;
    private String baggage;
    private String adults;
    private String children;
    /**
     * Price is the only numeric field; the counts kept as strings are never parsed here.
     */
    private int price;

    /**
     * The argument order is city, baggage, adults, children, distance, duration, price, which
     * differs from the field order. The six strings can be swapped without a compile error.
     */
    public IAATaxiData(String city, String baggage, String adults, String children, String distance, String duration, int price)
    {
        this.city = city;
        this.baggage = baggage;
        this.adults = adults;
        this.children = children;
        this.distance = distance;
        this.duration = duration;
        this.price = price;
    }

    public String getAdults()
    {
        return adults;
    }

    public String getBaggage()
    {
        return baggage;
    }

    public String getChildren()
    {
        return children;
    }

    public String getCity()
    {
        return city;
    }

    public String getDistance()
    {
        return distance;
    }

    public String getDuration()
    {
        return duration;
    }

    public int getPrice()
    {
        return price;
    }

    public void setAdults(String adults)
    {
        this.adults = adults;
    }

    public void setBaggage(String baggage)
    {
        this.baggage = baggage;
    }

    public void setChildren(String children)
    {
        this.children = children;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }
}
