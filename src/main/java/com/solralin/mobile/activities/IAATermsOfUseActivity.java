/*
 * Shows the terms of use in a WebView, loading the first fixed page when the "language" extra is 1
 * and the second page for any other value. Zooming is enabled and the page is scaled to fit the
 * screen width.
 */
package com.solralin.mobile.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solralin.mobile.R;

public class IAATermsOfUseActivity extends IAAGeneralActivity {
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_of_use_activity);

        Bundle extras = getIntent().getExtras();

        // With no extras the default is 2. getInt returns 0 when extras lack the key, so both
        // cases load the second page.
        int languageID = (extras != null) ? extras.getInt("language") : 2;
        String url;
        if (languageID == 1) {
            url = "https://www.terminal-portal.example/en/about/application_terms_of_use_tlv_eng";
        } else {
            url = "https://www.terminal-portal.example/about/application_terms_of_use_tlv_heb";
        }



        WebView webView = (WebView) findViewById(R.id.termsOfUseWebView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A wide viewport with overview mode scales the page to the screen width; pinch zoom stays
        // on while the on-screen zoom buttons are hidden.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        webView.loadUrl(url);
    }

}
