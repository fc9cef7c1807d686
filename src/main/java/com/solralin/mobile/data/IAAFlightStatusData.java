/*
 * Holds one flight status record as Gson reads it from JSON, combining plain codes and numbers
 * with nested objects: an IAAFlightStatusAirportsRes carrying the departure gate, two
 * IAAFlightStatusDateData for the arrival and departure dates, and IAAFlightStatusDelays,
 * IAAFlightStatusFlightDurations and IAAFlightStatusFlightEquipment, alongside the
 * operationalTimes and schedule objects. The class only stores and returns these references; it
 * does not copy, merge or check them, so a nested object a caller gets can be changed in place and
 * the change shows in this record.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusData {

    /**
     * Null when the JSON has no airportResources object, so callers reading the departure gate
     * must check it before calling getDepartureGate.
     */
    @SerializedName("airportResources")
    private IAAFlightStatusAirportsRes airportResources;

    /**
     * The airport codes and carrierFsCode are kept as plain strings, not as references to any
     * airport or airline record objects.
     */
    @SerializedName("arrivalAirportFsCode")
    private String arrivalAirportFsCode;

    /**
     * Both dates share the IAAFlightStatusDateData type, so getFlightTime turns either into an
     * HH:mm string; this field itself is null when its key is missing, and then getFlightTime
     * cannot be called on it.
     */
    @SerializedName("arrivalDate")
    private IAAFlightStatusDateData arrivalDate;
    @SerializedName("carrierFsCode")
    private String carrierFsCode;

    /**
     * Null when no delays object is sent; when one is present, a delay key missing inside it reads
     * as 0 minutes.
     */
    @SerializedName("delays")
    private IAAFlightStatusDelays delays;

    @SerializedName("departureAirportFsCode")
    private String departureAirportFsCode;

    @SerializedName("departureDate")
    private IAAFlightStatusDateData departureDate;

    @SerializedName("flightDurations")
    private IAAFlightStatusFlightDurations flightDurations;

    @SerializedName("flightEquipment")
    private IAAFlightStatusFlightEquipment flightEquipment;

    /**
     * A long, so identifiers beyond the int range are kept whole; a missing key leaves 0.
     */
    @SerializedName("flightId")
    private long flightId;

    /**
     * Kept as a string, so text such as letters or leading zeros in the JSON value survives.
     */
    @SerializedName("flightNumber")
    private String flightNumber;

    @SerializedName("operationalTimes")
    private IAAFlightStatusOperationalTimes operationalTimes;
    @SerializedName("schedule")
    private IAAFlightStatusSchedule schedule;

    /**
     * Stored as free text; no set of allowed values is enforced here.
     */
    @SerializedName("status")
    private String status;

    /**
     * Stores every argument as given, in declaration order; flightId is the only primitive field,
     * so it is the only one that can never be null.
     */
    public IAAFlightStatusData(IAAFlightStatusAirportsRes airportResources, String arrivalAirportFsCode, IAAFlightStatusDateData arrivalDate, String carrierFsCode, IAAFlightStatusDelays delays, String departureAirportFsCode, IAAFlightStatusDateData departureDate, IAAFlightStatusFlightDurations flightDurations, IAAFlightStatusFlightEquipment flightEquipment, long flightId, String flightNumber, IAAFlightStatusOperationalTimes operationalTimes, IAAFlightStatusSchedule schedule, String status) {
        this.airportResources = airportResources;
        this.arrivalAirportFsCode = arrivalAirportFsCode;
        this.arrivalDate = arrivalDate;
        this.carrierFsCode = carrierFsCode;
        this.delays = delays;
        this.departureAirportFsCode = departureAirportFsCode;
        this.departureDate = departureDate;
        this.flightDurations = flightDurations;
        this.flightEquipment = flightEquipment;
        this.flightId = flightId;
        this.flightNumber = flightNumber;
        this.operationalTimes = operationalTimes;
        this.schedule = schedule;
        this.status = status;
    }

    public IAAFlightStatusAirportsRes getAirportResources() {
        return airportResources;
    }

    public String getArrivalAirportFsCode() {
        return arrivalAirportFsCode;
    }

    public IAAFlightStatusDateData getArrivalDate() {
        return arrivalDate;
    }

    public String getCarrierFsCode() {
        return carrierFsCode;
    }

    public IAAFlightStatusDelays getDelays() {
        return delays;
    }

    public String getDepartureAirportFsCode() {
        return departureAirportFsCode;
    }

    public IAAFlightStatusDateData getDepartureDate() {
        return departureDate;
    }

    public IAAFlightStatusFlightDurations getFlightDurations() {
        return flightDurations;
    }

    public IAAFlightStatusFlightEquipment getFlightEquipment() {
        return flightEquipment;
    }

    public long getFlightId() {
        return flightId;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public IAAFlightStatusOperationalTimes getOperationalTimes() {
        return operationalTimes;
    }

    public IAAFlightStatusSchedule getSchedule() {
        return schedule;
    }

    public String getStatus() {
        return status;
    }

    public void setAirportResources(IAAFlightStatusAirportsRes airportResources) {
        this.airportResources = airportResources;
    }

    public void setArrivalAirportFsCode(String arrivalAirportFsCode) {
        this.arrivalAirportFsCode = arrivalAirportFsCode;
    }

    public void setArrivalDate(IAAFlightStatusDateData arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setCarrierFsCode(String carrierFsCode) {
        this.carrierFsCode = carrierFsCode;
    }

    public void setDelays(IAAFlightStatusDelays delays) {
        this.delays = delays;
    }

    public void setDepartureAirportFsCode(String departureAirportFsCode) {
        this.departureAirportFsCode = departureAirportFsCode;
    }

    public void setDepartureDate(IAAFlightStatusDateData departureDate) {
        this.departureDate = departureDate;
    }

    public void setFlightDurations(IAAFlightStatusFlightDurations flightDurations) {
        this.flightDurations = flightDurations;
    }

    public void setFlightEquipment(IAAFlightStatusFlightEquipment flightEquipment) {
        this.flightEquipment = flightEquipment;
    }

    public void setFlightId(long flightId) {
        this.flightId = flightId;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setOperationalTimes(IAAFlightStatusOperationalTimes operationalTimes) {
        this.operationalTimes = operationalTimes;
    }

    public void setSchedule(IAAFlightStatusSchedule schedule) {
        this.schedule = schedule;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
