// Stand-in for Google Maps' BitmapDescriptorFactory (not served here): makes marker images, which the plain map doesn't draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
