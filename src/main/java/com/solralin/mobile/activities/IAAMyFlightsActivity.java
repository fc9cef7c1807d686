/*
 * Shows the user's saved flights on three cards: "flying" (itinerary type 3), "escorting" (type 1)
 * and "pickup" (type 2). Itineraries come from the server, or from the local database when the
 * screen is opened offline. populateItinerariesList splits their flights by type and gives each
 * card a ViewPager of flights plus a row of bullet dots. Fields shared with the page listeners
 * record which flight each card currently shows. Tapping a card opens that flight's details, or if
 * it has no flight, asks the server for the latest date and then opens the flight search for that
 * type. The confirmation popup (request 110) can lead into the same search flow.
 */
package com.solralin.mobile.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAFlightData;
import com.solralin.mobile.data.IAAGetLatestDateResponseData;
import com.solralin.mobile.data.IAAItinerariesResponseData;
import com.solralin.mobile.data.IAAItineraryData;
import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.solralin.mobile.network.requests.IAAGetItinerariesRequest;
import com.solralin.mobile.network.requests.IAAGetLatestDateRequest;
import com.solralin.mobile.network.requests.IAARemoveItineraryRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The screen listens for the itinerary list and the latest date, but it also passes itself as the
 * listener for removal requests, so it must handle that reply type as well. The three numbered
 * sets of fields below map slot 1 to flying (type 3), slot 2 to escorting (type 1) and slot 3 to
 * pickup (type 2).
 */
public class IAAMyFlightsActivity extends IAABaseActivity implements IAAGetItinerariesRequest.IAAGetItinerariesRequestListener,
        IAAGetLatestDateRequest.IAAGetLatestDateRequestListener {

    /**
     * Dot rows under each card's pager. They are only made visible when the card holds more than
     * one flight.
     */
    private RecyclerView bulletsLayout1;
    private RecyclerView bulletsLayout2;
    private RecyclerView bulletsLayout3;

    /**
     * Card roots. Their click handlers either open the selected flight or start a search. Page
     * taps inside the pagers reach them through callOnClick.
     */
    private RelativeLayout homeFlyingView;
    private RelativeLayout homeEscortingView;
    private RelativeLayout homePickupView;

    /**
     * "Add" buttons that open a search for the card's type. They are hidden while the card has no
     * flights.
     */
    private RelativeLayout addItineraryLayout1;
    private RelativeLayout addItineraryLayout2;
    private RelativeLayout addItineraryLayout3;

    /**
     * Container for all three cards. It is kept at alpha 0 until showDataAnimated fades it in.
     */
    private RelativeLayout itinerariesLayout;

    /**
     * Rebuilt from scratch on every populateItinerariesList call. The page listeners read their
     * flights lists to learn which flight is on screen.
     */
    private MainPagerAdapter pagerAdapter1;
    private MainPagerAdapter pagerAdapter2;
    private MainPagerAdapter pagerAdapter3;

    /**
     * Empty-state images, shown in place of a card's pager when the card has no flights.
     */
    private ImageView flyingImageView1;
    private ImageView flyingImageView2;
    private ImageView flyingImageView3;

    private RelativeLayout myFlightsLayout1;
    private RelativeLayout myFlightsLayout2;
    private RelativeLayout myFlightsLayout3;

    /**
     * Each pager takes its adapter and a single page listener in populateItinerariesList. Earlier
     * listeners are removed first.
     */
    private ViewPager flightsListPager1;
    private ViewPager flightsListPager2;
    private ViewPager flightsListPager3;

    /**
     * Flight currently shown on each card. It is set when a card is filled and on every page
     * change. A card's click opens details only while its field is non-null.
     */
    private IAAFlightData selectedFlightFliying;
    private IAAFlightData selectedFlightEscort;
    private IAAFlightData selectedFlightPickup;

    /**
     * Read from the launch extras. When true, onResume shows an error and reads itineraries from
     * the local database instead of the server.
     */
    private boolean offline=false;
    /**
     * Requests the back-flight confirmation popup once, after the first reveal. It is cleared when
     * the popup is dismissed without RESULT_OK, or once it has been passed to the search screen.
     */
    private boolean showConfirmation = false;
    /**
     * True until the first reveal animation ends, so the confirmation popup can be shown at most
     * once per screen instance.
     */
    private boolean onOpenScreen = true;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_my_flights;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen acts as a root, so the logo is shown and both back buttons are hidden.
        logo.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        backButtonBig.setVisibility(View.INVISIBLE);

        isMyRootTask = true;

        // The extras may be absent. In that case both flags keep their false defaults.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            offline = bundle.getBoolean("offline", false);
            showConfirmation = bundle.getBoolean("show_confirmation", false);
        }

        bulletsLayout1 = (RecyclerView) findViewById(R.id.bulletsLayout1);
        bulletsLayout2 = (RecyclerView) findViewById(R.id.bulletsLayout2);
        bulletsLayout3 = (RecyclerView) findViewById(R.id.bulletsLayout3);

        flyingImageView1 = (ImageView) findViewById(R.id.flyingImageView1);
        flyingImageView2 = (ImageView) findViewById(R.id.flyingImageView2);
        flyingImageView3 = (ImageView) findViewById(R.id.flyingImageView3);

        myFlightsLayout1 = (RelativeLayout) findViewById(R.id.myFlightsLayout1);
        myFlightsLayout2 = (RelativeLayout) findViewById(R.id.myFlightsLayout2);
        myFlightsLayout3 = (RelativeLayout) findViewById(R.id.myFlightsLayout3);

        homeFlyingView = (RelativeLayout) findViewById(R.id.homeFlyingView);
        homeEscortingView = (RelativeLayout) findViewById(R.id.homeEscortingView);
        homePickupView = (RelativeLayout) findViewById(R.id.homePickupView);

        flightsListPager1 = (ViewPager) findViewById(R.id.flightsListPager1);
        flightsListPager2 = (ViewPager) findViewById(R.id.flightsListPager2);
        flightsListPager3 = (ViewPager) findViewById(R.id.flightsListPager3);

        addItineraryLayout1 = (RelativeLayout) findViewById(R.id.addItineraryLayout1);
        addItineraryLayout2 = (RelativeLayout) findViewById(R.id.addItineraryLayout2);
        addItineraryLayout3 = (RelativeLayout) findViewById(R.id.addItineraryLayout3);

        // Flying card. It uses itinerary type 3 for search. The escorting and pickup cards below
        // follow the same pattern with types 1 and 2.
        homeFlyingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected flight's itinerary id was stamped onto it in
                // populateItinerariesList. openFlightDetails uses it to load the itinerary from
                // the local database.
                if(selectedFlightFliying!=null)
                    openFlightDetails(selectedFlightFliying.getFlightId(), selectedFlightFliying.getItineraryId());
                else {
                    if(runnigInProdEnv()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.home_flying).toString());
                        IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                    // The analytics event is only logged in production. The search itself always
                    // runs.
                    openSearchFlightScreen(3);
                }

            }
        });

        homeEscortingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedFlightEscort!=null)
                    openFlightDetails(selectedFlightEscort.getFlightId(), selectedFlightEscort.getItineraryId());
                else {
                    if(runnigInProdEnv()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.home_escorting).toString());
                        IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                    openSearchFlightScreen(1);
                }
            }
        });

        homePickupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedFlightPickup!=null)
                    openFlightDetails(selectedFlightPickup.getFlightId(), selectedFlightPickup.getItineraryId());
                else {
                    if(runnigInProdEnv()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.home_pickup).toString());
                        IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                    openSearchFlightScreen(2);
                }
            }
        });

        // language 2 puts the "button" word first in accessibility descriptions
        if(selectedLanguageId==2) {
            String descr = getText(R.string.button).toString() + " " + getText(R.string.me).toString() + " " + getText(R.string.home_flying).toString();
            homeFlyingView.setContentDescription(descr);

            descr = getText(R.string.button).toString() + " " + getText(R.string.me).toString() + " " + getText(R.string.home_pickup).toString();
            homePickupView.setContentDescription(descr);

            descr = getText(R.string.button).toString() + " " + getText(R.string.me).toString() + " " + getText(R.string.home_escorting).toString();
            homeEscortingView.setContentDescription(descr);

            descr = getText(R.string.button).toString() + " " + getText(R.string.add).toString();
            addItineraryLayout1.setContentDescription(descr);
            addItineraryLayout2.setContentDescription(descr);
            addItineraryLayout3.setContentDescription(descr);
        } else {
            String descr = getText(R.string.me).toString() + " " + getText(R.string.home_flying).toString() + " " + getText(R.string.button).toString();
            homeFlyingView.setContentDescription(descr);

            descr = getText(R.string.me).toString() + " " + getText(R.string.home_pickup).toString()+ " " + getText(R.string.button).toString();
            homePickupView.setContentDescription(descr);

            descr = getText(R.string.me).toString() + " " + getText(R.string.home_escorting).toString()+ " " + getText(R.string.button).toString();
            homeEscortingView.setContentDescription(descr);

            descr = getText(R.string.add).toString() + " " + getText(R.string.button).toString();
            addItineraryLayout1.setContentDescription(descr);
            addItineraryLayout2.setContentDescription(descr);
            addItineraryLayout3.setContentDescription(descr);
        }

        // Each add button searches for the same itinerary type as its card's empty-state click: 3,
        // 1 and 2 for slots 1, 2 and 3.
        addItineraryLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchFlightScreen(3);
            }
        });

        addItineraryLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchFlightScreen(1);
            }
        });

        addItineraryLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchFlightScreen(2);
            }
        });

        // The list starts fully transparent. The first server reply, or the offline path, reveals
        // it through showDataAnimated.
        itinerariesLayout = (RelativeLayout) findViewById(R.id.itinerariesLayout);
        setAlpha(itinerariesLayout, 0.0f);

        // The general info popup is shown only while the preference is true, and the flag is then
        // set back to false through the shared editor. The terms-of-use popup is requested on
        // every creation.
        if(IAAApplication.sPref.getBoolean("show_general_info", false)) {
            getInfoPopup();
            IAAApplication.editor.putBoolean("show_general_info", false);
        }
        getTermsOfUsePopup();
    }

    /**
     * Sends the request asynchronously. The reply arrives in
     * onResponseArrived(IAAItinerariesResponseData), which hops to the UI thread itself.
     */
    private void getItinerariesFromServer() {
        IAAGetItinerariesRequest getItinerariesRequest = IAAApplication.networkManager.getItinerariesRequest(IAAItinerariesResponseData.class);
        getItinerariesRequest.setListener(this);
        IAAApplication.networkManager.sendAsync(getItinerariesRequest);
    }

    /**
     * Starts the progress dialog before sending. The dialog is stopped in
     * onResponseArrived(IAAGetLatestDateResponseData) once a reply without error comes in.
     */
    private void getLatestFlightDate(){
        startProgressDialog();
        IAAGetLatestDateRequest getLatestDateRequest = IAAApplication.networkManager.getLatestDate(IAAGetLatestDateResponseData.class);
        getLatestDateRequest.setListener(this);
        IAAApplication.networkManager.sendAsync(getLatestDateRequest);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Offline: error code 4444 is used when the device has no connection and -1 otherwise, and
        // the list is built straight from the local database. Online: the list is requested again
        // on every resume.
        if(offline) {
            int errCode = -1;
            if (!deviceIsConnected()) errCode = 4444;
            showError(errCode, "");
            populateItinerariesList(dbManager.getAllItineraries());
        } else {
            getItinerariesFromServer();
        }
        // Cleared on every resume so that openFlightDetails sets it fresh for the next flight
        // opened.
        IAAApplication.selectedItinerary = null;
    }

    @Override
    public void onStop(){
        super.onStop();
        // Hides the cards again so a later resume shows nothing stale until the new data is
        // revealed.
        setAlpha(itinerariesLayout, 0.0f);
    }

    @Override
    public void refreshFlightData(){
        // Skipped while the screen is not in front or the side menu is open. Offline mode only
        // prunes expired itineraries; online mode reloads the whole list.
        if(isInFront() && !menuSlider.isExpand()) {
            if(offline) {
                startProgressDialog();
                // Single-shot Timer: its task cancels the Timer and then runs the expiration check
                // on the Timer's thread, 200 ms after the progress dialog appears.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        t.cancel();
                        checkItinerariesForExpiration();
                    }
                }, 200);
            } else {
                getItinerariesFromServer();
            }
        }
    }

    /**
     * Walks the local itineraries, asking the server to remove each expired one and then deleting
     * it locally. If none are left, it goes to the home screen with "starting_screen" set and
     * finishes. It does not rebuild the cards.
     */
    private void checkItinerariesForExpiration(){
        ArrayList<IAAItineraryData> allItineraries = dbManager.getAllItineraries();
        ArrayList<IAAItineraryData> itinerariesList = new ArrayList<>();
        for(IAAItineraryData itData : allItineraries){
            // Both removals use the same id. The server request is asynchronous, while the local
            // deletion happens right away.
            if(dbManager.itineraryIsExpired(itData.getItineraryId())){
                removeItinerary(itData.getItineraryId());
                dbManager.removeItinerary(itData.getItineraryId());
            }
            else itinerariesList.add(itData);
        }

        // Example: if two stored itineraries are both expired, itinerariesList stays empty and the
        // home screen replaces this one. The progress dialog is stopped in either case.
        if(itinerariesList.size()==0){
            Intent i = new Intent(getApplicationContext(), IAAHomeActivity.class);
            i.putExtra("starting_screen", true);
            startAnimatedActivity(i);
            finish();
        }

        stopProgressDialog();
    }

    /**
     * Filters the server list on the UI thread. Any itinerary with a null or empty flights array,
     * or with any flight marked not found, is removed on the server and skipped. The rest replace
     * the local copy and fill the cards.
     */
    @Override
    public void onResponseArrived(IAAItinerariesResponseData data) {
        // On error the list is still revealed, showing whatever the cards last held. It is not
        // filled from the database.
        if(responseArrivedWithError(data)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDataAnimated();
                }
            });
            return;
        }

        ArrayList<IAAItineraryData> itinerariesList = data.getResultList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
                ArrayList<IAAItineraryData> tempList = new ArrayList<>();
                for (IAAItineraryData itData : itinerariesList) {
                    IAAFlightData[] flights = itData.getFlights();
                    // The null and empty checks must come before noFlights, because noFlights
                    // iterates the array without checking it.
                    if(flights==null || (flights!=null && flights.length==0) || noFlights(itData)) {
                        removeItinerary(itData.getItineraryId());
                        continue;
                    }
                    tempList.add(itData);
                }

                // Example: three itineraries arrive and one has a not-found flight. Two are stored
                // and shown, and one removal request is sent. If all three fail, local itineraries
                // are wiped and the home screen opens.
                if(tempList.size()>0) {
                    dbManager.updateItineraries(tempList);
                    populateItinerariesList(tempList);
                } else {
                    if(dbManager.itinerariesExist())
                        dbManager.removeAllItineraries();
                    openHomeScreen();
                }

                getBuissnessCategories();
            }
        });
    }

    /**
     * True as soon as one flight in the itinerary is flagged as not found, so a single bad leg
     * drops the whole itinerary. The array must be non-null.
     */
    private boolean noFlights(IAAItineraryData itData){
        IAAFlightData[] flights = itData.getFlights();
        for(IAAFlightData flight : flights) {
            if(flight.isFlightIsNotfound()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fire-and-forget server removal. The reply goes to the empty handler below.
     */
    private void removeItinerary(int itineraryId){
        IAARemoveItineraryRequest removeItineraryRequest = IAAApplication.networkManager.removeItinerary(itineraryId, IAARemoveItineraryResponseData.class);
        removeItineraryRequest.setListener(this);
        IAAApplication.networkManager.sendAsync(removeItineraryRequest);
    }

    /**
     * Nothing is done with the reply, because the caller has already dropped the itinerary from
     * what it shows or stores.
     */
    @Override
    public void onResponseArrived(IAARemoveItineraryResponseData data) {

    }

    /**
     * Replaces this screen with the home screen. Used when no itinerary with flights remains.
     */
    private void openHomeScreen(){
        Intent i = new Intent(getApplicationContext(), IAAHomeActivity.class);
        startAnimatedActivity(i);
        finish();
    }

    /**
     * Flattens itineraries into three flight lists by type id: 1 escorting, 2 pickup, 3 flying.
     * Itineraries of any other type are dropped. Each non-empty list is sorted, given a pager,
     * bullets and a selected flight; each empty list switches its card to the empty-state image.
     * Ends by revealing the cards.
     */
    private void populateItinerariesList(ArrayList<IAAItineraryData> itinerarieslist){
        final ArrayList<IAAFlightData> flyingList = new ArrayList<>();
        ArrayList<IAAFlightData> escortingList = new ArrayList<>();
        ArrayList<IAAFlightData> pickupList = new ArrayList<>();
        for(IAAItineraryData itData : itinerarieslist) {
            IAAFlightData[] flights = itData.getFlights();
            ArrayList<IAAFlightData> tempList = new ArrayList<IAAFlightData>();
            // The itinerary id is written onto each flight so that a card click can later pass it
            // to openFlightDetails.
            for (int i = 0; i < flights.length; i++) {
                flights[i].setItineraryId(itData.getItineraryId());
                tempList.add(flights[i]);
            }
            switch(itData.getItineraryTypeId()) {
                case 1: {
                    escortingList.addAll(tempList);
                    break;
                }
                case 2:{
                    pickupList.addAll(tempList);
                    break;
                }
                case 3:{
                    flyingList.addAll(tempList);
                    break;
                }
            }
        }

        LayoutInflater inflater = getLayoutInflater();

        // Flying card, slot 1. The escorting and pickup blocks below repeat these steps with slots
        // 2 and 3.
        if(flyingList.size()>0){
            addItineraryLayout1.setVisibility(View.VISIBLE);
            Collections.sort(flyingList, new CustomComparator());
            final ArrayList<String> bullets = new ArrayList<>();
            flyingImageView1.setVisibility(View.GONE);
            myFlightsLayout1.setVisibility(View.VISIBLE);
            // A new adapter each time. Its page views are added afterwards and bound to flights
            // lazily in instantiateItem.
            pagerAdapter1 = new MainPagerAdapter(flyingList, 3);
            flightsListPager1.setAdapter(pagerAdapter1);
            // One bullet and one page view per flight, with bullet 0 marked selected. Every
            // inflated view is inserted at index 0. This works because all views come from the
            // same layout and only instantiateItem binds them to a flight by position.
            for(int i=0; i<flyingList.size(); i++) {
                if(i==0)
                    bullets.add("bullet_selected");
                else
                    bullets.add("bullet_unselected");

                // Slot 1 uses the item1 layout. Slots 2 and 3 use item2.
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.activity_select_trip_item1,  null);
                pagerAdapter1.addView(view, 0);
            }
            pagerAdapter1.notifyDataSetChanged();

            final BulletsAdapter bulletsAdapter = new BulletsAdapter(bullets);
            LinearLayoutManager layoutManager = new LinearLayoutManager(IAAMyFlightsActivity.this, LinearLayoutManager.HORIZONTAL, false);
            // The bullet adapter reports view type 1 for every row, so the recycled pool can hold
            // one holder per bullet.
            bulletsLayout1.getRecycledViewPool().setMaxRecycledViews(1, bullets.size());
            bulletsLayout1.setLayoutManager(layoutManager);
            bulletsLayout1.setAdapter(bulletsAdapter);

            // Clearing first stops listeners from piling up, since this method runs again on each
            // resume or refresh.
            flightsListPager1.clearOnPageChangeListeners();
            flightsListPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) { }

                @Override
                public void onPageScrollStateChanged(int i) {  }

                @Override
                public void onPageSelected(int i) {
                    // The bullets list is the same object the adapter holds. Rewriting it in place
                    // and notifying redraws the dots. Example: moving to page 2 of 3 gives
                    // [unselected, unselected, selected].
                    for(int z=0; z<bullets.size(); z++) {
                        if(z==i)
                            bullets.set(z, "bullet_selected");
                        else
                            bullets.set(z, "bullet_unselected");
                    }
                    bulletsAdapter.notifyDataSetChanged();
                    // Keeps the card's click target in step with the visible page.
                    selectedFlightFliying = pagerAdapter1.flights.get(i);
                }
            });
            // INVISIBLE rather than GONE keeps the row's space when there is only one flight.
            if(flyingList.size()>1)
                bulletsLayout1.setVisibility(View.VISIBLE);
            else
                bulletsLayout1.setVisibility(View.INVISIBLE);

            // For language 2 the sort is reversed and the pager starts on the last page. The
            // listener is already registered at this point, so moving away from page 0 also
            // updates the bullets through onPageSelected.
            if(selectedLanguageId==2) {
                flightsListPager1.setCurrentItem(flyingList.size()-1);
                selectedFlightFliying = pagerAdapter1.flights.get(flyingList.size()-1);
            }else {
                flightsListPager1.setCurrentItem(0);
                selectedFlightFliying = pagerAdapter1.flights.get(0);
            }
        } else {
            // With no flights of this type, the add button and pager are hidden and only the
            // empty-state image shows.
            addItineraryLayout1.setVisibility(View.GONE);
            flyingImageView1.setVisibility(View.VISIBLE);
            myFlightsLayout1.setVisibility(View.GONE);
        }

        // Escorting card, slot 2, fed with type 1 itineraries. It searches and highlights with
        // type 1.
        if(escortingList.size()>0){
            addItineraryLayout2.setVisibility(View.VISIBLE);
            Collections.sort(escortingList, new CustomComparator());
            final ArrayList<String> bullets = new ArrayList<>();
            flyingImageView2.setVisibility(View.GONE);
            myFlightsLayout2.setVisibility(View.VISIBLE);
            pagerAdapter2 = new MainPagerAdapter(escortingList, 1);
            flightsListPager2.setAdapter(pagerAdapter2);
            for(int i=0; i<escortingList.size(); i++) {
                if(i==0)
                    bullets.add("bullet_selected");
                else
                    bullets.add("bullet_unselected");

                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.activity_select_trip_item2,  null);
                pagerAdapter2.addView(view, 0);
            }
            pagerAdapter2.notifyDataSetChanged();
            final BulletsAdapter bulletsAdapter2 = new BulletsAdapter(bullets);
            LinearLayoutManager layoutManager = new LinearLayoutManager(IAAMyFlightsActivity.this, LinearLayoutManager.HORIZONTAL, false);
            bulletsLayout2.getRecycledViewPool().setMaxRecycledViews(1, bullets.size());
            bulletsLayout2.setLayoutManager(layoutManager);
            bulletsLayout2.setAdapter(bulletsAdapter2);
            flightsListPager2.clearOnPageChangeListeners();
            flightsListPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) { }

                @Override
                public void onPageScrollStateChanged(int i) {  }

                @Override
                public void onPageSelected(int i) {
                    for(int z=0; z<bullets.size(); z++) {
                        if(z==i)
                            bullets.set(z, "bullet_selected");
                        else
                            bullets.set(z, "bullet_unselected");
                    }
                    selectedFlightEscort = pagerAdapter2.flights.get(i);
                    bulletsAdapter2.notifyDataSetChanged();
                }
            });
            if(escortingList.size()>1)
                bulletsLayout2.setVisibility(View.VISIBLE);
            else
                bulletsLayout2.setVisibility(View.INVISIBLE);

            if(selectedLanguageId==2) {
                flightsListPager2.setCurrentItem(escortingList.size()-1);
                selectedFlightEscort = pagerAdapter2.flights.get(escortingList.size()-1);
            }else {
                flightsListPager2.setCurrentItem(0);
                selectedFlightEscort = pagerAdapter2.flights.get(0);
            }
        } else {
            addItineraryLayout2.setVisibility(View.GONE);
            flyingImageView2.setVisibility(View.VISIBLE);
            myFlightsLayout2.setVisibility(View.GONE);
        }

        // Pickup card, slot 3, fed with type 2 itineraries. Its searches use direction "A".
        if(pickupList.size()>0){
            addItineraryLayout3.setVisibility(View.VISIBLE);
            Collections.sort(pickupList, new CustomComparator());
            final ArrayList<String> bullets = new ArrayList<>();
            flyingImageView3.setVisibility(View.GONE);
            myFlightsLayout3.setVisibility(View.VISIBLE);
            pagerAdapter3 = new MainPagerAdapter(pickupList, 2);
            flightsListPager3.setAdapter(pagerAdapter3);
            for(int i=0; i<pickupList.size(); i++) {
                if(i==0)
                    bullets.add("bullet_selected");
                else
                    bullets.add("bullet_unselected");

                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.activity_select_trip_item2,  null);
                pagerAdapter3.addView(view, 0);
            }
            pagerAdapter3.notifyDataSetChanged();

            final BulletsAdapter bulletsAdapter3 = new BulletsAdapter(bullets);
            LinearLayoutManager layoutManager = new LinearLayoutManager(IAAMyFlightsActivity.this, LinearLayoutManager.HORIZONTAL, false);
            bulletsLayout3.setLayoutManager(layoutManager);
            bulletsLayout3.setAdapter(bulletsAdapter3);
            // Here the pool size is set after the adapter is attached, unlike slots 1 and 2. The
            // limit is the same.
            bulletsLayout3.getRecycledViewPool().setMaxRecycledViews(1, bullets.size());

            flightsListPager3.clearOnPageChangeListeners();
            flightsListPager3.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) { }

                @Override
                public void onPageScrollStateChanged(int i) {  }

                @Override
                public void onPageSelected(int i) {
                    for(int z=0; z<bullets.size(); z++) {
                        if(z==i)
                            bullets.set(z, "bullet_selected");
                        else
                            bullets.set(z, "bullet_unselected");
                    }
                    selectedFlightPickup = pagerAdapter3.flights.get(i);
                    bulletsAdapter3.notifyDataSetChanged();
                }
            });
            if(pickupList.size()>1)
                bulletsLayout3.setVisibility(View.VISIBLE);
            else
                bulletsLayout3.setVisibility(View.INVISIBLE);

            if(selectedLanguageId==2) {
                flightsListPager3.setCurrentItem(pickupList.size()-1);
                selectedFlightPickup = pagerAdapter3.flights.get(pickupList.size()-1);
            }else {
                flightsListPager3.setCurrentItem(0);
                selectedFlightPickup = pagerAdapter3.flights.get(0);
            }
        } else {
            addItineraryLayout3.setVisibility(View.GONE);
            flyingImageView3.setVisibility(View.VISIBLE);
            myFlightsLayout3.setVisibility(View.GONE);
        }
        // Called after all three cards are set up, so they appear together.
        showDataAnimated();
    }

    /**
     * Fades the cards in over 300 ms while scaling them from 90% to full size over 400 ms. When
     * the set ends on the first reveal only, it may schedule the confirmation popup.
     */
    private void showDataAnimated(){
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(itinerariesLayout, "alpha", 0f, 1f);
        alphaAnim.setDuration(300);

        ObjectAnimator animX = ObjectAnimator.ofFloat(itinerariesLayout, "scaleX", 0.9f, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(itinerariesLayout, "scaleY", 0.9f, 1.0f);

        animX.setDuration(400);
        animY.setDuration(400);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(alphaAnim, animX, animY);
        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onOpenScreen is cleared on the first end, so later reveals after a refresh never
                // reopen the popup.
                if(onOpenScreen) {
                    onOpenScreen = false;
                    if (showConfirmation) {
                        // The popup opens 200 ms after the animation ends, from the Timer's
                        // thread. The Timer is not cancelled here.
                        Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                openConfirmationPopup();
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSetXY.start();
    }

    /**
     * Request 110 is the confirmation popup. RESULT_OK moves on to the latest-date request and
     * then the search screen; any other outcome drops the pending confirmation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 110 && resultCode==RESULT_OK) {
            getLatestFlightDate();
        } else {
            if(showConfirmation) {
                showConfirmation = false;
            }
        }
    }

    /**
     * On error it returns early and no search screen opens. Otherwise it stops the progress dialog
     * on the UI thread and builds the search intent from the current selectedItineraryType.
     */
    @Override
    public void onResponseArrived(IAAGetLatestDateResponseData data) {
        if(responseArrivedWithError(data)) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
            }
        });

        // An empty string is passed when the reply or its result is null.
        String latestDate = "";
        if(data!=null) {
            String result = data.getResult();
            if (result != null) latestDate = result;
        }

        Intent i = new Intent(getApplicationContext(), IAASearchFlightsActivity.class);
        i.putExtra("latest_date", latestDate);
        i.putExtra("flight_not_found", false);
        // Types 3 and 1 search departures ("D") and type 2 searches arrivals ("A"). Any other type
        // leaves "direction" unset.
        switch (selectedItineraryType){
            case 3: {
                i.putExtra("direction", "D");
                break;
            }
            case 1: {
                i.putExtra("direction", "D");
                break;
            }
            case 2: {
                i.putExtra("direction", "A");
                break;
            }
        }
        // The confirmation flag is handed to the search screen once and then cleared, so later
        // searches do not carry it.
        i.putExtra("confirm_arrival_flight", showConfirmation);
        if(showConfirmation) showConfirmation = false;
        // Saved with commit so the chosen type is stored before the search screen starts.
        IAAApplication.editor.putInt("itinerary_type_for_create", selectedItineraryType).commit();
        startAnimatedActivity(i);
    }

    /**
     * NO_HISTORY keeps the popup out of the back stack. Its result comes back to onActivityResult
     * as request 110.
     */
    private void openConfirmationPopup() {
        Intent confirmBackIntent = new Intent(getApplicationContext(), IAAConfirmBackFlightActivity.class);
        confirmBackIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startAnimatedPopupActivityForResult(confirmBackIntent, 110);
    }

    /**
     * Records which type to search for; onResponseArrived(IAAGetLatestDateResponseData) reads it
     * later. The search screen opens only after the latest-date reply arrives.
     */
    private void openSearchFlightScreen(int kind){
        selectedItineraryType = kind;
        getLatestFlightDate();
    }

    /**
     * Logs an analytics event in production, then opens the actions screen for the flight. The
     * owning itinerary is loaded from the local database into the application-wide field first, so
     * it is set before the next screen starts.
     */
    private void openFlightDetails(int flightId, int itineraryId){
        if(runnigInProdEnv()) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.flight_info).toString());
            IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        Intent i = new Intent(getApplicationContext(), IAAFlightActionsActivity.class);
        i.putExtra("flight_id", flightId);
        IAAApplication.selectedItinerary = dbManager.getItineraryData(itineraryId);
        startAnimatedActivity(i);
    }

    /**
     * Pager whose page views are prepared ahead through addView and filled from flights by
     * position when shown. itineraryType decides the layout details and which card a tap forwards
     * to.
     */
    public class MainPagerAdapter extends PagerAdapter {

        /**
         * One view per flight, in the same count and order of positions as flights.
         */
        private ArrayList<View> views = new ArrayList<>();
        private ArrayList<IAAFlightData> flights;
        private int itineraryType;

        public MainPagerAdapter(ArrayList<IAAFlightData> flights, int itineraryType) {
            this.flights = flights;
            this.itineraryType = itineraryType;
        }

        /**
         * Binds the flight at this position into its pre-made view on every instantiation, then
         * attaches the view to the container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = views.get(position);

            ImageView icon = (ImageView) view.findViewById(R.id.flightIconImageView);
            TextView location = (TextView) view.findViewById(R.id.flightLocationTextView);
            TextView number = (TextView) view.findViewById(R.id.flightNumberTextView);
            TextView date = (TextView) view.findViewById(R.id.flightDateTextView);
            TextView hour = (TextView) view.findViewById(R.id.flightTimeTextView);
            TextView timeTitleText = (TextView) view.findViewById(R.id.flightDateTitleTextView);

            number.setText(flights.get(position).getFlightNumber());
            date.setText(flights.get(position).getFlightFullUpdatedDate());
            hour.setText(flights.get(position).getFlightUpdatedTime());

            String flightDirection = flights.get(position).getFlightDirection();
            // Flying cards show a departure or arrival icon, and a matching time title, based on
            // direction. Example: direction "D" shows the destination town with the departure
            // icon. A null direction hides the icon.
            if(itineraryType==3) {
                if(flightDirection!=null) {
                    icon.setVisibility(View.VISIBLE);
                    if(flightDirection.equals("D")) {
                        icon.setImageResource(R.drawable.icons_departure_small);
                        location.setText(flights.get(position).getFlightDestinationTown());
                        timeTitleText.setText(getText(R.string.flight_departure_time));
                    } else {
                        icon.setImageResource(R.drawable.icons_arrival_small);
                        location.setText(flights.get(position).getFlightOriginTown());
                        timeTitleText.setText(getText(R.string.flight_arrival_time));
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }
            } else {
                // Other types only set the location text: destination for "D", origin otherwise.
                // With a null direction the location is left as it is.
                if(flightDirection!=null) {
                    if(flightDirection.equals("D"))
                        location.setText(flights.get(position).getFlightDestinationTown());
                    else
                        location.setText(flights.get(position).getFlightOriginTown());
                }
            }

            // A page tap highlights the owning card for 100 ms, then clears the highlight and
            // triggers the card's own click on the UI thread. The card opens its selected flight,
            // which is the page on screen.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One Timer per tap, ended by its own task.
                    final Timer t = new Timer();
                    switch (itineraryType) {
                        case 1: {
                            homeEscortingView.setSelected(true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    t.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            homeEscortingView.setSelected(false);
                                            homeEscortingView.callOnClick();
                                        }
                                    });
                                }
                            }, 100);

                            break;
                        }
                        case 2: {
                            homePickupView.setSelected(true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    t.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            homePickupView.setSelected(false);
                                            homePickupView.callOnClick();
                                        }
                                    });
                                }
                            }, 100);
                            break;
                        }
                        case 3: {
                            homeFlyingView.setSelected(true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    t.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            homeFlyingView.setSelected(false);
                                            homeFlyingView.callOnClick();
                                        }
                                    });
                                }
                            }, 100);
                            break;
                        }
                    }
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        /**
         * Inserts at the given index and returns it. Callers fill the list before the first
         * notifyDataSetChanged.
         */
        public int addView(View v, int position) {
            views.add(position, v);
            return position;
        }

        @Override
        public int getCount() {
            return views.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Returns the view's stored index instead of POSITION_NONE for known views, so
         * notifyDataSetChanged keeps existing pages where they are.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = views.indexOf(object);
            if (index == -1)
                return POSITION_NONE;
            else
                return index;
        }
    }

    /**
     * Dot row adapter. Each entry of the shared bullets list is "bullet_selected" or
     * "bullet_unselected". The page listener edits the list in place and then calls
     * notifyDataSetChanged.
     */
    public class BulletsAdapter extends RecyclerView.Adapter<BulletsAdapter.MyViewHolder> {

        public ArrayList<String> bullets;

        public BulletsAdapter(ArrayList<String> bullets){
            this.bullets = bullets;
        }

        /**
         * One fixed view type. It matches the type 1 used in setMaxRecycledViews.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bullets_item, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Each bind cross-fades the two stacked images over 200 ms toward the entry's state, so
         * every notify animates all dots from their current alpha.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder,int position) {
            ObjectAnimator alphaAnim1;
            ObjectAnimator alphaAnim2;

            if(bullets.get(position).equals("bullet_selected")) {
                alphaAnim1 = ObjectAnimator.ofFloat(holder.selectedBullet, "alpha", 1f);
                alphaAnim2 = ObjectAnimator.ofFloat(holder.unSelectedBullet, "alpha", 0f);
            } else {
                alphaAnim1 = ObjectAnimator.ofFloat(holder.selectedBullet, "alpha", 0f);
                alphaAnim2 = ObjectAnimator.ofFloat(holder.unSelectedBullet, "alpha", 1f);
            }

            alphaAnim1.setDuration(200);
            alphaAnim2.setDuration(200);
            AnimatorSet  animSet = new AnimatorSet();
            animSet.playTogether(alphaAnim1, alphaAnim2);
            animSet.start();
        }

        @Override
        public int getItemCount() {
            return bullets.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView unSelectedBullet;
            public ImageView selectedBullet;

            public MyViewHolder(View view) {
                super(view);

                unSelectedBullet = (ImageView) view.findViewById(R.id.unSelectedBullet);
                selectedBullet = (ImageView) view.findViewById(R.id.selectedBullet);
            }
        }
    }

    /**
     * Orders flights by update time, ascending, or descending for language 2. Example: times A<B<C
     * sort to [A,B,C] with page 0 showing A, or to [C,B,A] with the pager starting on the last
     * page, which again shows A.
     */
    public class CustomComparator implements Comparator<IAAFlightData> {

        @Override
        public int compare(IAAFlightData left, IAAFlightData right) {
            if(selectedLanguageId==2) {
                return right.getFlightUpdateTime().compareTo(left.getFlightUpdateTime());
            }
            else {
                return left.getFlightUpdateTime().compareTo(right.getFlightUpdateTime());
            }
        }
    }
}
