package com.solralin.mobile.common;

/**
 * Vehicle types of the directions replies' transit lines, named exactly as the replies spell them,
 * since they are read with valueOf.
 */
public enum IAAVehicleType
{
    RAIL,
    METRO_RAIL,
    SUBWAY,
    TRAM,
    MONORAIL,
    HEAVY_RAIL,
    COMMUTER_TRAIN,
    HIGH_SPEED_TRAIN,
    LONG_DISTANCE_TRAIN,
    BUS,
    INTERCITY_BUS,
    TROLLEYBUS,
    SHARE_TAXI,
    FERRY,
    CABLE_CAR,
    GONDOLA_LIFT,
    FUNICULAR,
    OTHER;
}
