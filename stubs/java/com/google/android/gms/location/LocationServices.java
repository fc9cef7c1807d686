// Stand-in for Google Play services' LocationServices (not served here): the API name a client is built with; locations come from Android's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();
}
