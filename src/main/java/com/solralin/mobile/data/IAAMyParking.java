/*
 * Holds one saved parking spot: a numeric id, a name, the floor and row as free text, an extra
 * note, and an IAAMyParkingImage record. All values come in through the constructor and can be
 * replaced by setters. Nothing is validated or derived, and no JSON mapping is declared.
 */
package com.solralin.mobile.data;

public class IAAMyParking
{
    private int parkingId;
    private String parkingName;
    /**
     * Floor and row are strings, so letters and leading zeros are kept exactly as given.
     */
    private String parkingFloor;
    private String parkingRow;
    /**
     * This field is read and written through getParkingInfo and setParkingInfo, whose names do not
     * match the field name.
     */
    private String parkingAdditionalInfoEditText;
    /**
     * Held by reference, so changes made to the returned image object show through this record as
     * well.
     */
    private IAAMyParkingImage parkingImage;

    public IAAMyParking(int parkingId, String parkingName, String parkingFloor, String parkingRow, String parkingAdditionalInfoEditText, IAAMyParkingImage parkingImage)
    {
        this.parkingId = parkingId;
        this.parkingName = parkingName;
        this.parkingFloor = parkingFloor;
        this.parkingRow = parkingRow;
        this.parkingAdditionalInfoEditText = parkingAdditionalInfoEditText;
        this.parkingImage = parkingImage;
    }

    public String getParkingFloor()
    {
        return parkingFloor;
    }

    public int getParkingId()
    {
        return parkingId;
    }

    public IAAMyParkingImage getParkingImage()
    {
        return parkingImage;
    }

    public String getParkingInfo()
    {
        return parkingAdditionalInfoEditText;
    }

    public String getParkingName()
    {
        return parkingName;
    }

    public String getParkingRow()
    {
        return parkingRow;
    }

    public void setParkingFloor(String parkingFloor)
    {
        this.parkingFloor = parkingFloor;
    }

    public void setParkingId(int parkingId)
    {
        this.parkingId = parkingId;
    }

    public void setParkingImage(IAAMyParkingImage parkingImage)
    {
        this.parkingImage = parkingImage;
    }

    public void setParkingInfo(String parkingAdditionalInfoEditText)
    {
        this.parkingAdditionalInfoEditText = parkingAdditionalInfoEditText;
    }

    public void setParkingName(String parkingName)
    {
        this.parkingName = parkingName;
    }

    public void setParkingRow(String parkingRow)
    {
        this.parkingRow = parkingRow;
    }
}
