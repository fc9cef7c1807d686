// Stand-in for Google Maps' BitmapDescriptor (not served here): a marker image; the plain map draws every marker as a dot, so it carries nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
