// Stand-in for Google Play services' Api (not served here): names an API a client is built with; the stand-in client serves none, so it carries nothing.
package com.google.android.gms.common.api;

public final class Api {
}
