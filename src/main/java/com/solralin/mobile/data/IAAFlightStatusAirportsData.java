/*
 * Holds one airport record read from JSON: Gson maps each key named in a @SerializedName
 * annotation onto the field below it and writes the fields directly, not through the setters. The
 * object is a plain mutable holder with a getter and setter per field and no logic of its own.
 * Whatever the JSON carries is returned unchanged, and a key absent from the JSON leaves its field
 * at the Java default of null, 0, 0.0 or false.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusAirportsData {

    /**
     * Read through isActive rather than a get-style getter; a missing key reads as false, the same
     * as an explicit false.
     */
    @SerializedName("active")
    private boolean active;

    @SerializedName("city")
    private String city;

    @SerializedName("cityCode")
    private String cityCode;

    /**
     * Kept as a bare int with no range check; a missing key reads as 0, which cannot be told apart
     * from a sent 0.
     */
    @SerializedName("classification")
    private int classification;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("countryName")
    private String countryName;

    @SerializedName("delayIndexUrl")
    private String delayIndexUrl;

    /**
     * Whole feet in an int; Gson's int reading rejects a fractional JSON value here with a syntax
     * error instead of rounding it.
     */
    @SerializedName("elevationFeet")
    private int elevationFeet;

    @SerializedName("fs")
    private String fs;

    @SerializedName("iata")
    private String iata;

    @SerializedName("icao")
    private String icao;

    /**
     * Latitude and longitude are separate doubles; a missing key yields 0.0, which is itself a
     * valid coordinate, so absence cannot be detected from these fields alone.
     */
    @SerializedName("latitude")
    private double latitude;

    /**
     * Held as the raw string from the JSON; no parsing or time-zone handling is done here, unlike
     * IAAFlightStatusDateData.getFlightTime.
     */
    @SerializedName("localTime")
    private String localTime;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("name")
    private String name;

    @SerializedName("regionName")
    private String regionName;

    @SerializedName("timeZoneRegionName")
    private String timeZoneRegionName;

    /**
     * Held as an int, so only whole-hour offsets are representable; it is stored apart from
     * localTime and timeZoneRegionName and never checked against them.
     */
    @SerializedName("utcOffsetHours")
    private int utcOffsetHours;

    @SerializedName("weatherUrl")
    private String weatherUrl;

    /**
     * Takes every field in declaration order and stores each argument as given, with no null or
     * range checks; Gson does not go through this constructor to fill the fields.
     */
    public IAAFlightStatusAirportsData(boolean active, String city, String cityCode, int classification, String countryCode, String countryName, String delayIndexUrl, int elevationFeet, String fs, String iata, String icao, double latitude, String localTime, double longitude, String name, String regionName, String timeZoneRegionName, int utcOffsetHours, String weatherUrl) {
        this.active = active;
        this.city = city;
        this.cityCode = cityCode;
        this.classification = classification;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.delayIndexUrl = delayIndexUrl;
        this.elevationFeet = elevationFeet;
        this.fs = fs;
        this.iata = iata;
        this.icao = icao;
        this.latitude = latitude;
        this.localTime = localTime;
        this.longitude = longitude;
        this.name = name;
        this.regionName = regionName;
        this.timeZoneRegionName = timeZoneRegionName;
        this.utcOffsetHours = utcOffsetHours;
        this.weatherUrl = weatherUrl;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getClassification() {
        return classification;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDelayIndexUrl() {
        return delayIndexUrl;
    }

    public int getElevationFeet() {
        return elevationFeet;
    }

    public String getFs() {
        return fs;
    }

    public String getIata() {
        return iata;
    }

    public String getIcao() {
        return icao;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocalTime() {
        return localTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getTimeZoneRegionName() {
        return timeZoneRegionName;
    }

    public int getUtcOffsetHours() {
        return utcOffsetHours;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Each setter overwrites one field and accepts any value, including null, so a caller can
     * leave the record partly filled.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDelayIndexUrl(String delayIndexUrl) {
        this.delayIndexUrl = delayIndexUrl;
    }

    public void setElevationFeet(int elevationFeet) {
        this.elevationFeet = elevationFeet;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public void setIcao(String icao) {
        this.icao = icao;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setTimeZoneRegionName(String timeZoneRegionName) {
        this.timeZoneRegionName = timeZoneRegionName;
    }

    public void setUtcOffsetHours(int utcOffsetHours) {
        this.utcOffsetHours = utcOffsetHours;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }
}
