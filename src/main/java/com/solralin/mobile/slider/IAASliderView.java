/*
 * Drives a slide-out menu panel, the main content panel beside it, and the four submenus inside
 * the menu. The constructor takes the menu panel built by IAAMenuActivityMain, parks it off-screen
 * with a negative left margin, and restores the submenu last chosen, read from shared preferences.
 * A tap on the handle, or a fitting swipe passed to showHideMenu(dir), runs showHideMenu(), which
 * animates both panels in step and flips isExpand. scrollMenu cross-fades from the current submenu
 * to another and saves the choice, while scrollingNow blocks overlapping transitions. When
 * accessibility is enabled, opening the menu or a submenu is announced through text to speech.
 */
package com.solralin.mobile.slider;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.activities.IAABaseActivity;
import com.solralin.mobile.activities.IAAMenuActivityMain;

import java.util.Timer;
import java.util.TimerTask;

public class IAASliderView
{
    /**
     * True while the menu is open; showHideMenu reads it to pick the open or close animation and
     * flips it only after starting them.
     */
    private boolean            isExpand       = false;
    /**
     * Set by scrollMenu when a cross-fade starts and cleared in the animator's end callback; while
     * true, further submenu taps are dropped.
     */
    private boolean            scrollingNow   = false;

    /**
     * Left edge of the main panel captured when the menu opens, so that in the left-to-right
     * layout the closing animation returns the panel to that same offset.
     */
    private int                mainLeftPadding  = 0;

    /**
     * Selected submenu: 1 to 4 for the info, transportation, stores and contacts items, and 0 only
     * when nothing was stored in preferences yet; setMenuPosition turns 0 into 1.
     */
    private int                lastSubMenuIndex;

    private View               menuPanel;
    private View               mainPanel;
    private IAABaseActivity   parentActivity;
    /**
     * Side the menu slides in from; it decides the sign of every offset in the animations and
     * which swipe opens or closes the menu.
     */
    private IAASlideDirection direction;

    /**
     * Highlighted item, visible submenu and hidden arrow of the current selection; scrollMenu
     * replaces all three together, and only when its fade ends.
     */
    private View currentMenuItem;
    private LinearLayout currentSubMenu;
    private ImageView currentArrow;

    private Listener listener;

    private LinearLayout subMenu1;
    private LinearLayout subMenu2;
    private LinearLayout subMenu3;
    private LinearLayout subMenu4;

    private ImageView infoArrow;
    private ImageView transportationArrow;
    private ImageView storesArrow;
    private ImageView contactsArrow;

    private View menuItemInfo;
    private View menuItemTransportation;
    private View menuItemUserStores;
    private View menuItemContacts;

    private RelativeLayout separator2;
    private RelativeLayout separator3;
    private RelativeLayout separator4;
    private RelativeLayout separator5;
    private RelativeLayout separator6;

    private IAAMenuActivityMain menuActivity;

    private TextToSpeech mTts;

    /**
     * menuLayout is handed to IAAMenuActivityMain, which builds the menu panel; mainLayout is
     * looked up in root. Every submenu, arrow, item and separator view must be found before
     * setMenuPosition runs, since it uses them.
     */
    public IAASliderView(int menuLayout, int mainLayout, ViewGroup root, IAABaseActivity _activity,
                          ImageView menuHandle, final IAASlideDirection _direction)
    {
        parentActivity = _activity;
        direction = _direction;

        mainPanel = root.findViewById( mainLayout );

        // The menu object receives this slider instance, and the menu panel used everywhere below
        // is taken from it.
        menuActivity = new IAAMenuActivityMain( menuLayout, _direction, root, _activity, this );
        menuPanel = menuActivity.menuPanel;

        menuHandle.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The listener is told before the delayed toggle, whether the menu is about to
                // open or close.
                if (listener != null) {
                    listener.updateParentActivityFromMenu();
                }

                // Toggle the menu on the UI thread after a short delay
                final Timer t = new Timer();
                // The menu is toggled 200 ms after the tap, so the listener's update can run
                // first. TimerTask runs on a background thread, which is why showHideMenu is
                // posted back to the UI thread. A new Timer is created on every tap, and its task
                // ends it.
                t.schedule( new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        t.cancel();
                        _activity.runOnUiThread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showHideMenu();
                            }
                        } );
                    }
                }, 200 );
            }
        } );

        subMenu1 = (LinearLayout)menuPanel.findViewById( R.id.subMenu1 );
        subMenu2 = (LinearLayout)menuPanel.findViewById( R.id.subMenu2 );
        subMenu3 = (LinearLayout)menuPanel.findViewById( R.id.subMenu3 );
        subMenu4 = (LinearLayout)menuPanel.findViewById( R.id.subMenu4 );

        infoArrow = (ImageView)menuPanel.findViewById( R.id.infoArrow );
        transportationArrow = (ImageView)menuPanel.findViewById( R.id.transportationArrow );
        storesArrow = (ImageView)menuPanel.findViewById( R.id.storesArrow );
        contactsArrow = (ImageView)menuPanel.findViewById( R.id.contactsArrow );

        menuItemInfo = menuPanel.findViewById( R.id.menuItemInfo );
        menuItemTransportation = menuPanel.findViewById( R.id.menuItemTransportation );
        menuItemUserStores = menuPanel.findViewById( R.id.menuItemUserStores );
        menuItemContacts = menuPanel.findViewById( R.id.menuItemContacts );

        separator2 = (RelativeLayout)menuPanel.findViewById( R.id.separator2 );
        separator3 = (RelativeLayout)menuPanel.findViewById( R.id.separator3 );
        separator4 = (RelativeLayout)menuPanel.findViewById( R.id.separator4 );
        separator5 = (RelativeLayout)menuPanel.findViewById( R.id.separator5 );
        separator6 = (RelativeLayout)menuPanel.findViewById( R.id.separator6 );

        // Get the last sub menu that the user has selected, to restore it on initialization
        lastSubMenuIndex = IAAApplication.sPref.getInt("last_sub_menu_index", 0);

        // Runs after lastSubMenuIndex is loaded, because it picks the restored submenu from that
        // value.
        setMenuPosition();

        // Text to speech initialization
        mTts = new TextToSpeech(parentActivity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int initStatus) {
            }
        });

        // The menu leaves the activity's window when the activity is destroyed, and the speech
        // engine is shut down with it.
        menuPanel.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow( View v )
            {
            }

            @Override
            public void onViewDetachedFromWindow( View v )
            {
                mTts.shutdown();
            }
        } );
    }


    /**
     * Hides the menu and sets the visible submenu, highlight and separators for the stored index,
     * directly for index 0 or through showCurrentMenu otherwise.
     */
    private void setMenuPosition() {
        // Move the menu to the hidden position
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) menuPanel.getLayoutParams();

        // The panel is measured with its layout width as an exact size and no height limit, so
        // getMeasuredWidth is known before the first layout pass.
        menuPanel.measure( View.MeasureSpec.makeMeasureSpec( params.width, View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
        // A negative left margin equal to the measured width puts the panel wholly left of its
        // parent; for a 300 px menu the margin is -300.
        params.setMargins( -menuPanel.getMeasuredWidth(), 0, 0, 0 );
        menuPanel.setLayoutParams( params );

        // Unlike showCurrentMenu, the 0 case does not reset the item backgrounds.
        if (lastSubMenuIndex == 0) {
            // No submenu stored yet, default to the first one
            currentMenuItem = menuPanel.findViewById( R.id.menuItemInfo );
            currentSubMenu = (LinearLayout) menuPanel.findViewById( R.id.subMenu1 );
            currentArrow = (ImageView) menuPanel.findViewById( R.id.infoArrow );

            currentArrow.setAlpha( 0 );

            subMenu1.setAlpha( 0 );
            subMenu2.setAlpha( 0 );
            subMenu3.setAlpha( 0 );
            subMenu4.setAlpha( 0 );

            currentSubMenu.setAlpha( 1 );

            subMenu1.setVisibility(View.INVISIBLE);
            subMenu2.setVisibility(View.INVISIBLE);
            subMenu3.setVisibility(View.INVISIBLE);
            subMenu4.setVisibility(View.INVISIBLE);

            currentSubMenu.setVisibility(View.VISIBLE);

            // For item n the separators n+1 and n+2, on either side of it, are hidden; for item 1
            // those are separator2 and separator3.
            separator2.setVisibility( View.INVISIBLE);
            separator3.setVisibility(View.INVISIBLE);
            separator4.setVisibility(View.VISIBLE);
            separator5.setVisibility(View.VISIBLE);
            separator6.setVisibility(View.VISIBLE);

            // Stored as 1 so scrollMenu treats the first item as already selected; tapping it
            // again then does nothing.
            lastSubMenuIndex = 1;



        } else {
            // Show the submenu that the user has selected last and would like to restore
            showCurrentMenu();
        }
    }



    /**
     * Points the current trio at the views of lastSubMenuIndex and makes the screen match: only
     * that item purple, its arrow hidden, only its submenu visible and opaque, and its two
     * flanking separators hidden.
     */
    private void showCurrentMenu() {
        switch(lastSubMenuIndex) {
            // default falls through into case 1, so any index outside 1 to 4 shows the info item
            // and submenu while the stored index keeps its value.
            default :
            case 1 :
                currentSubMenu = subMenu1;
                currentMenuItem = menuPanel.findViewById( R.id.menuItemInfo );
                currentArrow = (ImageView)menuPanel.findViewById( R.id.infoArrow );
                break;

            case 2 :
                currentSubMenu = subMenu2;
                currentMenuItem = menuPanel.findViewById( R.id.menuItemTransportation );
                currentArrow = (ImageView)menuPanel.findViewById( R.id.transportationArrow );
                break;

            case 3 :
                currentSubMenu = subMenu3;
                currentMenuItem = menuPanel.findViewById( R.id.menuItemUserStores );
                currentArrow = (ImageView)menuPanel.findViewById( R.id.storesArrow );
                break;

            case 4 :
                currentSubMenu = subMenu4;
                currentMenuItem = menuPanel.findViewById( R.id.menuItemContacts );
                currentArrow = (ImageView)menuPanel.findViewById( R.id.contactsArrow );
                break;
        }

        // All items are reset to blue first so that only the selected item ends up purple.
        menuItemInfo.setBackgroundResource( R.color.T9_blue );
        menuItemTransportation.setBackgroundResource( R.color.T9_blue );
        menuItemUserStores.setBackgroundResource( R.color.T9_blue );
        menuItemContacts.setBackgroundResource( R.color.T9_blue );

        currentMenuItem.setBackgroundResource( R.color.T6_purple );

        // Only the selected item's arrow is hidden here; the other arrows keep whatever alpha they
        // already have.
        currentArrow.setAlpha( 0 );

        subMenu1.setAlpha( 0 );
        subMenu2.setAlpha( 0 );
        subMenu3.setAlpha( 0 );
        subMenu4.setAlpha( 0 );

        currentSubMenu.setAlpha( 1 );

        subMenu1.setVisibility(View.INVISIBLE);
        subMenu2.setVisibility(View.INVISIBLE);
        subMenu3.setVisibility(View.INVISIBLE);
        subMenu4.setVisibility(View.INVISIBLE);

        currentSubMenu.setVisibility(View.VISIBLE);

        separator2.setVisibility( View.VISIBLE);
        separator3.setVisibility(View.VISIBLE);
        separator4.setVisibility(View.VISIBLE);
        separator5.setVisibility(View.VISIBLE);
        separator6.setVisibility(View.VISIBLE);

        // Every separator was made visible above, so only the pair next to the selection ends up
        // hidden; index 3, for example, hides separator4 and separator5.
        if (lastSubMenuIndex == 1) {
            separator2.setVisibility(View.INVISIBLE);
            separator3.setVisibility(View.INVISIBLE);
        }
        else if (lastSubMenuIndex == 2) {
            separator3.setVisibility(View.INVISIBLE);
            separator4.setVisibility(View.INVISIBLE);
        }
        else if (lastSubMenuIndex == 3) {
            separator4.setVisibility(View.INVISIBLE);
            separator5.setVisibility(View.INVISIBLE);
        }
        else if (lastSubMenuIndex == 4) {
            separator5.setVisibility(View.INVISIBLE);
            separator6.setVisibility(View.INVISIBLE);
        }
        else {
            // Matches the default case of the switch, which also picks item 1.
            separator2.setVisibility(View.INVISIBLE);
            separator3.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Switches to submenu index (1 to 4) and highlights menuItem, which should be the item view
     * for that index. The stored index and preference change at once, while the current views
     * change only when the 200 ms fade ends.
     */
    public void scrollMenu( final int index, final View menuItem) {
        // Reselecting the current submenu does nothing: no fade and no speech.
        if (index == lastSubMenuIndex) {
            return;
        }

        // Ignore taps while the previous transition is still running
        if (scrollingNow == true) {
            return;
        }

        // Speech runs whenever accessibility is enabled; QUEUE_FLUSH drops any announcement still
        // being spoken.
        boolean speakerEnabled = ((AccessibilityManager) parentActivity.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
        if (speakerEnabled) {
            String speakerText = parentActivity.getString(R.string.sub_menu_opened);
            mTts.speak(speakerText, TextToSpeech.QUEUE_FLUSH, null, "1");
        }

        // Set before any view changes, so a second tap during the fade returns at the check above.
        scrollingNow = true;

        lastSubMenuIndex = index;

        // Update shared preference : last submenu index
        IAAApplication.editor.putInt( "last_sub_menu_index", index );
        // commit writes synchronously, so the choice is already stored when the constructor next
        // reads it.
        IAAApplication.editor.commit();

        final LinearLayout newSubMenu;
        final ImageView newArrow;

        final View separatorNew1s;
        final View separatorNew2s;

        // Each index maps to its submenu, its arrow and the two separators around its item, using
        // the same n+1, n+2 rule as showCurrentMenu.
        switch(index) {
            case 1 :
                newSubMenu = subMenu1;
                newArrow = infoArrow;
                separatorNew1s = separator2;
                separatorNew2s = separator3;
                break;

            case 2 :
                newSubMenu = subMenu2;
                newArrow = transportationArrow;
                separatorNew1s = separator3;
                separatorNew2s = separator4;
                break;

            case 3 :
                newSubMenu = subMenu3;
                newArrow = storesArrow;
                separatorNew1s = separator4;
                separatorNew2s = separator5;
                break;

            case 4 :
                newSubMenu = subMenu4;
                newArrow = contactsArrow;
                separatorNew1s = separator5;
                separatorNew2s = separator6;
                break;

            // An index outside 1 to 4 falls back to the first item's views, though that index is
            // still what was stored above.
            default :
                newSubMenu = subMenu1;
                newArrow = infoArrow;
                separatorNew1s = separator2;
                separatorNew2s = separator3;
                break;
        }

        // Made visible before the fade so the incoming submenu can be seen as its alpha rises from
        // 0; the other setup paths leave unselected submenus at alpha 0.
        newSubMenu.setVisibility(View.VISIBLE);

        separator2.setVisibility( View.VISIBLE);
        separator3.setVisibility(View.VISIBLE);
        separator4.setVisibility(View.VISIBLE);
        separator5.setVisibility(View.VISIBLE);
        separator6.setVisibility(View.VISIBLE);

        separatorNew1s.setVisibility(View.INVISIBLE);
        separatorNew2s.setVisibility(View.INVISIBLE);

        ObjectAnimator fadeOutcurrent = ObjectAnimator.ofFloat(currentSubMenu, "alpha", 0f);
        fadeOutcurrent.setDuration( 200 );

        ObjectAnimator fadeInNew = ObjectAnimator.ofFloat(newSubMenu, "alpha", 1f);
        fadeInNew.setDuration( 200 );

        // Both fades run together for 200 ms, so the old submenu goes from its current alpha to 0
        // while the new one goes to 1.
        AnimatorSet fadeTransition = new AnimatorSet();
        fadeTransition.playTogether(fadeOutcurrent, fadeInNew);
        fadeTransition.start();

        currentMenuItem.setBackgroundResource( R.color.T9_blue );
        menuItem.setBackgroundResource( R.color.T6_purple );

        // The arrow of the new item is hidden and the previous item's arrow shown again.
        newArrow.setAlpha( 0 );
        currentArrow.setAlpha( 1 );

        // Added after start, which still works because the end callback is delivered later, once
        // the 200 ms have run.
        fadeTransition.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The old submenu is hidden only after it has faded to 0, so it stays on screen
                // during the fade.
                currentSubMenu.setVisibility( View.INVISIBLE );

                // These swaps make the new submenu the one that the next scrollMenu fades out.
                currentSubMenu = newSubMenu;
                currentMenuItem = menuItem;
                currentArrow = newArrow;

                // Cleared last, so a new transition can start only once the fields point at the
                // new selection.
                scrollingNow = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }


    /**
     * Shows or hides the menu when the swipe direction fits its current state
     */
    public void showHideMenu( IAASlideDirection dir)
    {
        // For a left-to-right menu, a left-to-right swipe opens it only while closed and a
        // right-to-left swipe closes it only while open; a right-to-left menu uses the mirrored
        // pair. Any other combination does nothing, so repeating a swipe cannot undo what it just
        // did.
        if (direction == IAASlideDirection.LEFT_TO_RIGHT) {
            if (dir == IAASlideDirection.LEFT_TO_RIGHT && !isExpand) {
                showHideMenu();
            } else if (dir == IAASlideDirection.RIGHT_TO_LEFT && isExpand) {
                showHideMenu();
            }
        } else {
            if (dir == IAASlideDirection.RIGHT_TO_LEFT && !isExpand) {
                showHideMenu();
            } else if (dir == IAASlideDirection.LEFT_TO_RIGHT && isExpand) {
                showHideMenu();
            }
        }
    }



    /**
     * Animates both panels over 150 ms, opening when isExpand is false and closing otherwise, then
     * flips isExpand. Positions are set by calling layout on each frame from the sizes captured at
     * the start, not by changing layout params.
     */
    public void showHideMenu()
    {
        // Captured once here and used by every frame of the animations below.
        int curWidth = menuPanel.getMeasuredWidth();
        int curHeight = menuPanel.getMeasuredHeight();

        int prevWidth = mainPanel.getMeasuredWidth();
        // The bottom of the main panel serves as the bottom coordinate in each layout call.
        int prevHeight = mainPanel.getBottom();

        Animation mainanim = null;
        Animation menuanim = null;

        if (isExpand == false) {
            // Saved now so the closing animation can return the main panel to this left edge.
            mainLeftPadding = mainPanel.getLeft();

            mainanim = new Animation()
            {
                @Override
                public void applyTransformation( float interpolatedTime, Transformation t )
                {
                    // Left-to-right opening pushes the main panel's left edge right by up to the
                    // menu width while its right edge stays; with a 300 px menu and padding 0, at
                    // half time the left edge is 150.
                    if (direction == IAASlideDirection.LEFT_TO_RIGHT) {
                        int leftMargin = mainLeftPadding + (int) (curWidth * interpolatedTime);
                        mainPanel.layout( leftMargin, 0, prevWidth, prevHeight );
                    } else {
                        // Right-to-left opening moves the whole main panel left by up to the menu
                        // width, keeping its width; at half time with 300 px it spans -150 to
                        // prevWidth - 150.
                        int leftMargin = -(int) (curWidth * interpolatedTime);
                        mainPanel.layout( leftMargin, 0, prevWidth + leftMargin, prevHeight );
                    }
                }

                @Override
                public boolean willChangeBounds()
                {
                    return true;
                }
            };

            menuanim = new Animation()
            {
                @Override
                public void applyTransformation( float interpolatedTime, Transformation t )
                {
                    if (direction == IAASlideDirection.LEFT_TO_RIGHT) {
                        // The menu's left edge slides from -curWidth to 0; at half time with 300
                        // px it is at -150, beside the main panel.
                        int leftMargin = -curWidth + (int) (curWidth * interpolatedTime);
                        menuPanel.layout( leftMargin, 0, leftMargin + curWidth, curHeight );
                    } else {
                        // The menu slides in from the right, its left edge going from prevWidth to
                        // prevWidth - curWidth.
                        int leftMargin = prevWidth - (int) (curWidth * interpolatedTime);
                        menuPanel.layout( leftMargin, 0, leftMargin + curWidth, curHeight );
                    }
                }

                @Override
                public boolean willChangeBounds()
                {
                    return true;
                }
            };
        }
        else {


            mainanim = new Animation()
            {
                @Override
                public void applyTransformation( float interpolatedTime, Transformation t )
                {
                    if (direction == IAASlideDirection.LEFT_TO_RIGHT) {
                        // Closing reverses the opening: the main panel's left edge goes from
                        // curWidth + mainLeftPadding back to mainLeftPadding.
                        int left = curWidth + mainLeftPadding - (int) (curWidth * interpolatedTime);
                        mainPanel.layout( left, 0, prevWidth, prevHeight );
                    } else {
                        // left runs from curWidth to 0, so the main panel moves from -curWidth
                        // back to 0 with its width kept.
                        int left = curWidth - (int) (curWidth * interpolatedTime);
                        mainPanel.layout( -left, 0, prevWidth - left, prevHeight );
                    }


                }

                @Override
                public boolean willChangeBounds()
                {
                    return true;
                }
            };

            menuanim = new Animation()
            {
                @Override
                public void applyTransformation( float interpolatedTime, Transformation t )
                {
                    if (direction == IAASlideDirection.LEFT_TO_RIGHT) {
                        // The menu moves from 0 back to -curWidth, out past the left edge.
                        int left = - (int) (curWidth * interpolatedTime);
                        menuPanel.layout( left, 0, left + curWidth, curHeight );
                    } else {
                        // leftMargin runs from curWidth to 0, so the menu's left edge moves from
                        // prevWidth - curWidth back to prevWidth, off the right side.
                        int leftMargin = curWidth - (int) (curWidth * interpolatedTime);
                        menuPanel.layout( prevWidth - leftMargin, 0, prevWidth - leftMargin + curWidth, curHeight );
                    }
                }

                @Override
                public boolean willChangeBounds()
                {
                    return true;
                }
            };
        }

        long duration = 150;
        mainanim.setDuration( duration);
        menuanim.setDuration( duration);

        // Both start at once with the same duration, so the panels move in step.
        mainPanel.startAnimation( mainanim );
        menuPanel.startAnimation( menuanim );

        // Show / hide the checkin panel
        if (isExpand == false) {
            // isExpand still holds the old state here: opening hides the checkin panel, closing
            // shows it again.
            parentActivity.showCheckinPanelInActivity( false );
            parentActivity.removeCheckinPanelFromParentActivity();
        } else {
            parentActivity.showCheckinPanelInActivity( true );
            parentActivity.showCheckinPanelInParentActivity();
        }


        // Only opening is announced, since isExpand has not been flipped yet.
        boolean speakerEnabled = ((AccessibilityManager) parentActivity.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
        if (speakerEnabled && (!isExpand)) {
            String speakerText = parentActivity.getString(R.string.menu_opened);
            mTts.speak(speakerText, TextToSpeech.QUEUE_FLUSH, null, "1");
        }

        // Firebase analytics event for menu opened
        if (runnigInProdEnv() && !isExpand) {
            // The event is logged on every opening, because runnigInProdEnv returns true.
            Bundle params = new Bundle();
            params.putString("item_id", parentActivity.getString(R.string.menu_opened));
            IAAApplication.mFirebaseAnalytics.logEvent("select_content", params);
        }


        // Flipped after the animations start; their frames never read isExpand, and the next call
        // picks the reverse animation.
        isExpand = !isExpand;
    }


    /**
     * Returns true in every case, so the analytics block in showHideMenu runs on each opening.
     */
    private boolean runnigInProdEnv() {
        return true;
    }

    /**
     * Sets the open flag without moving either panel; the next showHideMenu chooses its animation
     * from this value.
     */
    public void expand(boolean _expand) {
        isExpand = _expand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null turns the callback off.
     */
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Callback run on each handle tap, before the menu's 200 ms delayed toggle.
     */
    public interface Listener
    {
        void updateParentActivityFromMenu();
    }
}
