/*
 * Two directions a route can run in.
 */
package com.solralin.mobile.common;

public enum IAARouteDirection
{
    TOWARD,
    BACKWARD;
}
