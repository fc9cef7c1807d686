/*
 * Opens the lost_and_found_url resource in an external viewer with ACTION_VIEW, then finishes at
 * once, so this activity never stays on screen.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.solralin.mobile.R;

public class IAALostAndFoundActivity extends IAABaseActivity {

    private WebView lostAndFoundWebview;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_lost_and_found;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getText(R.string.lost_and_found_url).toString()));
        startActivity(intent);
        finish();
    }
}
