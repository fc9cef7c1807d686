/*
 * Opens the contact-us address from a string resource in an external app and closes itself
 * straight away.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.solralin.mobile.R;

public class IAAPublicContactsActivity extends IAABaseActivity {

    private WebView contactsWebview;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_contacts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getText(R.string.contact_us_url).toString();
        // ACTION_VIEW lets the system pick an app for the URL, and finish() removes this activity
        // so Back from that app does not return to an empty screen.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
        finish();
    }
}
