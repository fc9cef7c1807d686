/*
 * Four ways of travelling: driving, walking, bicycling and transit.
 */
package com.solralin.mobile.common;

public enum IAATravelMode
{
    DRIVING,
    WALKING,
    BICYCLING,
    TRANSIT;
}
