/*
 * Pairs a numeric image id with a path string for a parking picture. Both are set by the
 * constructor and can be changed by setters.
 */
package com.solralin.mobile.data;

public class IAAMyParkingImage
{
    private int parkingImageId;
    /**
     * Stored as given; nothing here checks that the path exists or resolves to a file.
     */
    private String parkingImagePath;

    public IAAMyParkingImage(int parkingImageId, String parkingImagePath)
    {
        this.parkingImageId = parkingImageId;
        this.parkingImagePath = parkingImagePath;
    }

    public int getParkingImageId()
    {
        return parkingImageId;
    }

    public String getParkingImagePath()
    {
        return parkingImagePath;
    }

    public void setParkingImageId(int parkingImageId)
    {
        this.parkingImageId = parkingImageId;
    }

    public void setParkingImagePath(String parkingImagePath)
    {
        this.parkingImagePath = parkingImagePath;
    }
}
