package com.solralin.mobile.data;

/**
 * Photo attached to a parking record: an id plus a file path.
 */
public class IAAMyParkingImage
{
    private int parkingImageId;
    private String parkingImagePath;

    /**
     * The first argument is stored as the image id despite its name.
     */
    public IAAMyParkingImage(int parkingId, String parkingImagePath)
    {
        this.parkingImageId = parkingId;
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

    public void setParkingImageId(int parkingId)
    {
        this.parkingImageId = parkingId;
    }

    public void setParkingImagePath(String parkingImagePath)
    {
        this.parkingImagePath = parkingImagePath;
    }
}
