/*
 * Checks the menu's information pages under Robolectric: which screen and info_type each menu item
 * opens, what a page shows once its content arrives, and how its phone, mail and link rows act.
 * Pages are built directly from an intent carrying info_type. The tests wait for the description
 * text before reading any list, because content fills in after setup. firstRow forces a measure
 * and layout pass so that a list builds the row views that the row checks then click.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solralin.mobile.activities.IAAExternalServiceInfoCustomActivity;
import com.solralin.mobile.activities.IAAExternalServiceInfoInternetActivity;
import com.solralin.mobile.activities.IAAExternalServiceInfoSecurityActivity;
import com.solralin.mobile.activities.IAAExternalServiceInfoShattlesActivity;
import com.solralin.mobile.activities.IAAExternalServiceInfoVatActivity;
import com.solralin.mobile.activities.IAAHomeActivity;
import com.solralin.mobile.activities.IAAPopupActivity;
import com.solralin.mobile.common.IAAProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The information pages of the menu: general info by type, and the travel-documents popup. */
public class InfoTest extends AppTest {

    /** The first row of the list, laid out as the list shows it. */
    private static View firstRow(ListView list) {
        // A ListView has no child views until it is laid out, so measuring and laying it out at a
        // fixed 720 by 1280 makes it build its visible rows, and getChildAt(0) then returns the
        // first one.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }

    @Test
    public void theMenuOpensEachInfoPageWithItsTypeAndTravelDocumentsInThePopup() {
        signIn();
        IAAHomeActivity home = Robolectric.buildActivity(IAAHomeActivity.class).setup().get();
        // The three arrays are parallel: item i must open pages[i] with info_type types[i], so the
        // second item opens the VAT page with type 2.
        int[] items = {R.id.menuItemInfo7, R.id.menuItemInfo6, R.id.menuItemInfo1, R.id.menuItemInfo8, R.id.menuItemTransportation6};
        Class<?>[] pages = {IAAExternalServiceInfoCustomActivity.class, IAAExternalServiceInfoVatActivity.class,
                IAAExternalServiceInfoInternetActivity.class, IAAExternalServiceInfoSecurityActivity.class,
                IAAExternalServiceInfoShattlesActivity.class};
        int[] types = {1, 2, 3, 5, 10};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            Intent page = waitForStarted(home);
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            // The default of 0 makes a missing info_type fail the check.
            assertEquals(types[i], page.getIntExtra("info_type", 0));
        }

        // Travel documents is not an info page: it opens the popup screen with set_flight_status 8
        // and an external URL.
        home.findViewById(R.id.menuItemInfo4).performClick();
        Intent popup = waitForStarted(home);
        assertEquals(IAAPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(8, popup.getIntExtra("set_flight_status", 0));
        assertEquals("https://www.traveldoc.aero", popup.getStringExtra("external_url"));
    }

    @Test
    public void anInfoPageShowsItsDescriptionAndItsPhonesMailsAndLinksAct() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), IAAExternalServiceInfoCustomActivity.class)
                .putExtra("info_type", 1);
        IAAExternalServiceInfoCustomActivity customs = Robolectric.buildActivity(IAAExternalServiceInfoCustomActivity.class, intent).setup().get();
        // CALL_PHONE is granted before the phone icon is tapped, and the started intent is then
        // expected to carry the number as a tel: URI.
        shadowOf(customs.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TextView description = customs.findViewById(R.id.infoDescriptionTextView);
        waitFor(() -> description.getText().length() > 0);
        assertEquals("Goods above the duty-free allowance must be declared at the red channel.", description.getText().toString());

        View phone = firstRow(customs.findViewById(R.id.phonesListView));
        // The row's visible text is the number followed by a newline.
        assertEquals("+972-3-555-0400\n", visibleTexts(phone));
        phone.findViewById(R.id.iconImageView).performClick();
        assertEquals("tel:+972-3-555-0400", waitForStarted(customs).getDataString());

        View mail = firstRow(customs.findViewById(R.id.emailsListView));
        mail.findViewById(R.id.iconImageView).performClick();
        // The mail tap starts an intent that wraps the send intent under EXTRA_INTENT, so the
        // recipient is read from the inner intent.
        Intent send = waitForStarted(customs).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("customs@airport.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        View link = firstRow(customs.findViewById(R.id.linksListView));
        link.findViewById(R.id.iconImageView).performClick();
        // A link row opens the same popup screen as travel documents, with set_flight_status 8 and
        // the link as external_url.
        Intent popup = waitForStarted(customs);
        assertEquals(8, popup.getIntExtra("set_flight_status", 0));
        assertEquals("https://customs.example", popup.getStringExtra("external_url"));
    }

    @Test
    public void anInfoTypeTheServerHasNoInfoForClosesTheSpinner() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), IAAExternalServiceInfoCustomActivity.class)
                .putExtra("info_type", 6);
        // The server has no information for type 6, but the progress dialog shown during setup
        // must still be dismissed.
        Robolectric.buildActivity(IAAExternalServiceInfoCustomActivity.class, intent).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof IAAProgressDialog);
        // The dialog is taken right after setup, so it is the spinner that the page itself showed.
        waitFor(() -> !spinner.isShowing());
    }

    @Test
    public void listsWithNoEntriesAreHidden() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), IAAExternalServiceInfoVatActivity.class)
                .putExtra("info_type", 2);
        IAAExternalServiceInfoVatActivity vat = Robolectric.buildActivity(IAAExternalServiceInfoVatActivity.class, intent).setup().get();
        TextView description = vat.findViewById(R.id.infoDescriptionTextView);
        waitFor(() -> description.getText().length() > 0);
        // The VAT page has phones but no mails or links, and isShown is false when a list or any
        // of its ancestors is not visible.
        assertTrue(vat.findViewById(R.id.phonesListView).isShown());
        assertFalse(vat.findViewById(R.id.emailsListView).isShown());
        assertFalse(vat.findViewById(R.id.linksListView).isShown());
    }
}
