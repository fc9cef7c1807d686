/*
 * Shows an airline's page in a WebView and, when that page does not load, a native panel of
 * ground-company contact details fetched over the network. onCreate reads the company id and name
 * from the intent extras, binds the views and starts loading the page. showWebView then either
 * reveals the WebView or falls back to getCompanyDetails. That sends an async request whose reply
 * reaches onResponseArrived, which fills the panel through populateCompanyDetails. Each contact
 * row dials, opens or emails whatever text the panel currently shows.
 */
package com.solralin.mobile.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAGroundCompaniesResponseData;
import com.solralin.mobile.data.IAAGroundCompanyData;
import com.solralin.mobile.network.requests.IAAGetGroundCompaniesRequest;

public class IAAGroundCompanyActivity extends IAABaseActivity implements
        IAAGetGroundCompaniesRequest.IAAGetGroundCompaniesRequestListener {

    private WebView airlineWebview;
    private ImageView airCompanylogoImageView;
    private LinearLayout groundCompanyLayout;

    private TextView locationTextView;
    private TextView terminalTextView;
    private TextView airCompanyTextView;
    private TextView groundCompanyTextView;
    private TextView operatorNumberTextView;
    private TextView registerNumberTextView;
    private TextView ticketingNumberTextView;
    private TextView lostFoundNumberTextView;
    private TextView assistanceNumberTextView;
    private TextView accompanyingNumberTextView;
    private TextView webAddressTextView;
    private TextView emailAddressTextView;

    private RelativeLayout operatorLayout;
    private RelativeLayout registerLayout;
    private RelativeLayout ticketingLayout;
    private RelativeLayout lostFoundLayout;
    private RelativeLayout assistanceLayout;
    private RelativeLayout accompanyingLayout;
    private RelativeLayout webLayout;
    private RelativeLayout emailLayout;

    /**
     * Both come from the intent extras; the id defaults to 0 when the key is missing and is sent
     * as the request parameter.
     */
    private int airCompanyId;
    private String airCompanyName;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_ground_company_details;
    }

    @Override
    public void showWebView(boolean isLoaded) {
        if (isLoaded) {
            airlineWebview.setVisibility(View.VISIBLE);
            stopProgressDialog();
        } else {
            getCompanyDetails();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read before loadWebView, because the page slug is built from
        // airCompanyName.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            airCompanyId = extras.getInt("air_company_id");
            airCompanyName = extras.getString("air_company_name").trim();
        }

        airCompanylogoImageView = (ImageView) findViewById(R.id.airCompanylogoImageView);

        titleTextView.setText(getText(R.string.title_info_2));

        airlineWebview = (WebView) findViewById(R.id.airlineWebview);
        groundCompanyLayout = (LinearLayout) findViewById(R.id.groundCompanyLayout);
        // loadWebView runs before the contact views below are bound, so nothing that touches those
        // views may be called synchronously from it.
        loadWebView();

        locationTextView = (TextView) findViewById(R.id.locationTextView);
        terminalTextView = (TextView) findViewById(R.id.terminalTextView);

        airCompanyTextView = (TextView) findViewById(R.id.airCompanyTextView);
        groundCompanyTextView = (TextView) findViewById(R.id.groundCompanyTextView);

        operatorNumberTextView = (TextView) findViewById(R.id.operatorNumberTextView);
        registerNumberTextView = (TextView) findViewById(R.id.registerNumberTextView);
        ticketingNumberTextView = (TextView) findViewById(R.id.ticketingNumberTextView);
        lostFoundNumberTextView = (TextView) findViewById(R.id.lostFoundNumberTextView);

        assistanceNumberTextView = (TextView) findViewById(R.id.assistanceNumberTextView);
        accompanyingNumberTextView = (TextView) findViewById(R.id.accompanyingNumberTextView);

        webAddressTextView = (TextView) findViewById(R.id.webAddressTextView);
        emailAddressTextView = (TextView) findViewById(R.id.emailAddressTextView);

        operatorLayout = (RelativeLayout) findViewById(R.id.operatorLayout);
        registerLayout = (RelativeLayout) findViewById(R.id.registerLayout);
        ticketingLayout = (RelativeLayout) findViewById(R.id.ticketingLayout);
        lostFoundLayout = (RelativeLayout) findViewById(R.id.lostFoundLayout);
        assistanceLayout = (RelativeLayout) findViewById(R.id.assistanceLayout);
        accompanyingLayout = (RelativeLayout) findViewById(R.id.accompanyingLayout);
        webLayout = (RelativeLayout) findViewById(R.id.webLayout);
        emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);

        // Each row reads its TextView at click time, so it acts on the value
        // populateCompanyDetails set. Rows for empty fields are GONE and cannot be clicked.
        operatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(operatorNumberTextView.getText().toString());
            }
        });

        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(registerNumberTextView.getText().toString());
            }
        });

        ticketingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(ticketingNumberTextView.getText().toString());
            }
        });
        lostFoundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(lostFoundNumberTextView.getText().toString());
            }
        });
        assistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(assistanceNumberTextView.getText().toString());
            }
        });

        accompanyingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(accompanyingNumberTextView.getText().toString());
            }
        });

        webLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(webAddressTextView.getText().toString());
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailToTarget(emailAddressTextView.getText().toString());
            }
        });
    }

    public void onResume() {
        // bottomLayout is hidden before super.onResume so the base class resumes with it already
        // gone.
        bottomLayout.setVisibility(View.GONE);
        super.onResume();
    }

    private void loadWebView() {
        // The dialog stays up until showWebView or onResponseArrived stops it.
        startProgressDialog();

        WebSettings webSettings = airlineWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport with overview mode fits the full-width page to the screen, and pinch zoom
        // works without the on-screen zoom buttons.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        airlineWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        airlineWebview.setWebViewClient(new MyWebViewClient());

        // Build the airline page slug from the company name
        String slug = airCompanyName;
        // The name must be non-empty, since its last character is read. Only one trailing
        // non-letter is dropped; for example, "Air Foo Inc." becomes "Air Foo Inc".
        if (!Character.isLetter(slug.charAt(slug.length() - 1))) {
            slug = slug.substring(0, slug.length() - 1);
        }

        slug = slug.replace(".", "-");
        // This collapses each pair of spaces into one, so three spaces become two and later turn
        // into "--".
        slug = slug.replace("  ", " ");

        // Continuing the example, "Air Foo Inc" becomes "air-foo-inc", which is appended to the
        // airlines_url string resource.
        slug = slug.replace(" ", "-")
                .toLowerCase();
        slug = slug.replace("`", "-");

        String url = getText(R.string.airlines_url).toString() + slug;

        airlineWebview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history and only leaves the activity when
        // there is nothing left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (airlineWebview.canGoBack()) {
                airlineWebview.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResponseArrived(IAAGroundCompaniesResponseData responseData) {
        // Errors return early, so the panel stays hidden.
        if (responseArrivedWithError(responseData)) {
            return;
        }

        final IAAGroundCompanyData company = responseData.getResult();

        // The view updates are posted with runOnUiThread so that they run on the main thread
        // whatever thread delivers the callback.
        runOnUiThread(new Runnable() {
            public void run() {
                stopProgressDialog();
                populateCompanyDetails(company);
                groundCompanyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getCompanyDetails() {
        // The listener is set before sendAsync, so the reply cannot arrive before it is attached.
        IAAGetGroundCompaniesRequest request = IAAApplication.networkManager.getGroundCompany(Integer.toString(airCompanyId), IAAGroundCompaniesResponseData.class);
        request.setListener(this);
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(request);
    }

    private void populateCompanyDetails(IAAGroundCompanyData company) {

        // A null company changes nothing here, although the caller still makes groundCompanyLayout
        // visible.
        if (company != null) {
            airCompanyTextView.setText(airCompanyName);
            groundCompanyTextView.setText(company.getGroundCompanyName());
            // The terminal number is always turned into text, so this row is shown with the
            // my_terminal label and that number.
            String terminal = Integer.toString(company.getTerminal());

            if (terminal != null && !terminal.isEmpty()) {
                terminalTextView.setVisibility(View.VISIBLE);
                terminalTextView.setText(getString(R.string.my_terminal) + " " + terminal);
            } else {
                terminalTextView.setVisibility(View.GONE);
            }

            String location = company.getLocation();
            if (location != null && !location.isEmpty()) {
                locationTextView.setVisibility(View.VISIBLE);
                locationTextView.setText(location);
            } else {
                locationTextView.setVisibility(View.GONE);
            }

            // The rows below all follow one pattern: a null or empty value hides the whole row,
            // and any other value is shown in the row's TextView.
            String operator = company.getOperatorNumber();
            if (operator != null && !operator.isEmpty()) {
                operatorLayout.setVisibility(View.VISIBLE);
                operatorNumberTextView.setText(operator);
            } else {
                operatorLayout.setVisibility(View.GONE);
            }

            String register = company.getRegisterNumber();
            if (register != null && !register.isEmpty()) {
                registerLayout.setVisibility(View.VISIBLE);
                registerNumberTextView.setText(register);
            } else {
                registerLayout.setVisibility(View.GONE);
            }

            String ticketing = company.getTicketingNumber();
            if (ticketing != null && !ticketing.isEmpty()) {
                ticketingLayout.setVisibility(View.VISIBLE);
                ticketingNumberTextView.setText(ticketing);
            } else {
                ticketingLayout.setVisibility(View.GONE);
            }

            String lostfound = company.getLostFoundNumber();
            if (lostfound != null && !lostfound.isEmpty()) {
                lostFoundLayout.setVisibility(View.VISIBLE);
                lostFoundNumberTextView.setText(lostfound);
            } else {
                lostFoundLayout.setVisibility(View.GONE);
            }

            String assistance = company.getAssistanceNumber();
            if (assistance != null && !assistance.isEmpty()) {
                assistanceLayout.setVisibility(View.VISIBLE);
                assistanceNumberTextView.setText(assistance);
            } else {
                assistanceLayout.setVisibility(View.GONE);
            }

            String accompanying = company.getAccompanyingNumber();
            if (accompanying != null && !accompanying.isEmpty()) {
                accompanyingLayout.setVisibility(View.VISIBLE);
                accompanyingNumberTextView.setText(accompanying);
            } else {
                accompanyingLayout.setVisibility(View.GONE);
            }

            String site = company.getSite();
            if (site != null && !site.isEmpty()) {
                webLayout.setVisibility(View.VISIBLE);
                webAddressTextView.setText(site);
            } else {
                webLayout.setVisibility(View.GONE);
            }

            String email = company.getEmail();
            if (email != null && !email.isEmpty()) {
                emailLayout.setVisibility(View.VISIBLE);
                emailAddressTextView.setText(email);
            } else {
                emailLayout.setVisibility(View.GONE);
            }

            // Once the details are filled in, the logo is hidden and the main details container is
            // shown.
            airCompanylogoImageView.setVisibility(View.GONE);
            findViewById(R.id.groundCompanyMainLayout).setVisibility(View.VISIBLE);
        }
    }
}
