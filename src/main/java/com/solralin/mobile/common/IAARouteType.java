/*
 * Three kinds of route: private, public and taxi.
 */
package com.solralin.mobile.common;

public enum IAARouteType
{
    PRIVATE,
    PUBLIC,
    TAXI;
}
