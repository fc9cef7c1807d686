package com.solralin.mobile.data;

/**
 * One end of a stored route: its t_routelocation id (-1 while not stored), the address shown and
 * the "lat,lng" coordinates.
 */
public class IAARouteLocationData
{
    private int locationId;
    private String address;
    private String coordinates;

    public IAARouteLocationData(int locationId, String address, String coordinates)
    {
        this.locationId = locationId;
        this.address = address;
        this.coordinates = coordinates;
    }

    public int getLocationId()
    {
        return locationId;
    }

    /**
     * -1 makes addUpdateRoute store the location as a new row.
     */
    public void setLocationId(int locationId)
    {
        this.locationId = locationId;
    }

    public String getAddress()
    {
        return address;
    }

    public String getCoordinates()
    {
        return coordinates;
    }
}
