/*
 * Common read contract for map items; subclasses return null or an empty string where they lack a
 * value.
 */
package com.solralin.mobile.data;

import android.content.Context;

public abstract class IAAGoogleMapItemData {
    public abstract String getAddress(Context context);

    public abstract String getDistance();

    public abstract String getLatLng();

    public abstract String getReference();
}
