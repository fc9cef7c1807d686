/*
 * Tests the car-park list and the where-I-parked screen under Robolectric: the list's texts and
 * its navigation intent, saving a spot with a photo and reading it back, a cancelled photo, an
 * empty car-park list, and the order of permission prompts before the camera opens. Camera and
 * permission answers are produced by hand: a test reads the intent the screen started for result,
 * writes the file or grants what a camera app or the system would, and returns a result with
 * receiveResult. Each my-parking test opens its screen through openMyParking, which waits until
 * selectParkingTextView is gone before the form is touched.
 */
package com.solralin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.solralin.mobile.activities.IAAMyParkingActivity;
import com.solralin.mobile.activities.IAAMyParkingBigImageActivity;
import com.solralin.mobile.activities.IAAParkingActivity;
import com.solralin.mobile.common.IAADBManager;
import com.solralin.mobile.data.IAAMyParking;
import com.solralin.mobile.data.IAAParkingsData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

public class ParkingTest extends AppTest {
    // the extras of the system's permission request and of its answer
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    @Test
    public void carParksShowTheirDetailsAndTheChosenOneIsNavigatedTo() {
        signIn();
        IAAParkingActivity screen = Robolectric.buildActivity(IAAParkingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.tripParkingListView);
        waitFor(() -> list.getChildCount() > 3);   // three car parks and the footer
        String texts = visibleTexts(list);
        assertTrue(texts, texts.startsWith("Short-term parking Terminal 3\n25\nEach extra hour: 15\nFree places:\n120\n"
                + "Long-term parking\n60\nFree places:\n480\n"));
        assertTrue(texts, texts.endsWith("Parking Terminal 1\n30\nEach extra hour: 20\n"));   // no free places: none shown
        Button navigate = screen.findViewById(R.id.parkingNavigationButton);
        // Navigation stays disabled until a car park is chosen.
        assertFalse(navigate.isEnabled());

        // Selecting row 1, the long-term car park, must expand it with its extra detail and enable
        // navigation, which then opens a geo URI with that car park's coordinates.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(visibleTexts(list.getChildAt(1)).contains("Shuttle to terminal per week"));
        assertTrue(navigate.isEnabled());
        navigate.performClick();
        Intent geo = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals(Uri.parse("geo:32.0071,34.8821"), geo.getData());
    }

    @Test
    public void whereIParkedIsSavedWithItsPhotoAndShownAgain() throws Exception {
        signIn();
        // Granting up front lets the photo tap open the camera directly instead of asking for
        // permissions first.
        grantCameraAndStorage();
        IAAMyParkingActivity screen = openMyParking();
        ((Spinner) screen.findViewById(R.id.parkingNameSpinner)).setSelection(1);
        ((EditText) screen.findViewById(R.id.parkingFloorEditText)).setText("-2");
        ((EditText) screen.findViewById(R.id.parkingRowEditText)).setText("C14");
        ((EditText) screen.findViewById(R.id.parkingAdditionalInfoEditText)).setText("By the lifts");
        // Idling lets the spinner selection and the text changes be processed before the photo is
        // taken.
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.parkingGetPhotoImageView).performClick();
        String photo = takePhoto(screen);
        // Once a photo exists, the take-photo layout is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.parkingGetPhotoLayout).getVisibility());
        assertEquals(30, shownPhotoSide(screen));   // the 80x60 photo, read at half size, cropped square

        // enlarged, then closed with a tap: the big image hands the path back
        screen.findViewById(R.id.scaleImageView).performClick();
        // Tapping the shown photo opens it large for result; a tap on the big view must finish it,
        // and its result code and intent are handed back to the screen as the system would.
        IntentForResult enlarge = shadowOf(screen).getNextStartedActivityForResult();
        IAAMyParkingBigImageActivity big = Robolectric.buildActivity(IAAMyParkingBigImageActivity.class, enlarge.intent).setup().get();
        ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(big.isFinishing());
        shadowOf(screen).receiveResult(enlarge.intent, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());

        // Save must finish the screen and store the spinner's choice and the photo's path;
        // reopening must restore every field and the same 30-pixel square.
        screen.findViewById(R.id.saveButton).performClick();
        assertTrue(screen.isFinishing());
        IAAMyParking saved = new IAADBManager(screen).getMyParking();
        assertEquals("Long-term parking", saved.getParkingName());
        assertEquals(photo, saved.getParkingImage().getParkingImagePath());

        IAAMyParkingActivity again = openMyParking();
        assertEquals("Long-term parking",
                ((IAAParkingsData) ((Spinner) again.findViewById(R.id.parkingNameSpinner)).getSelectedItem()).getParkingDesc());
        assertEquals("-2", ((EditText) again.findViewById(R.id.parkingFloorEditText)).getText().toString());
        assertEquals("C14", ((EditText) again.findViewById(R.id.parkingRowEditText)).getText().toString());
        assertEquals("By the lifts", ((EditText) again.findViewById(R.id.parkingAdditionalInfoEditText)).getText().toString());
        assertEquals(30, shownPhotoSide(again));
    }

    @Test
    public void aCancelledPhotoLeavesTheCameraButtonAndSavesNoImage() {
        signIn();
        grantCameraAndStorage();
        IAAMyParkingActivity screen = openMyParking();
        screen.findViewById(R.id.parkingGetPhotoImageView).performClick();
        // The camera start is answered RESULT_CANCELED with no data, so no file is written and the
        // stored image path must stay null.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.parkingGetPhotoLayout).getVisibility());
        screen.findViewById(R.id.saveButton).performClick();
        assertNull(new IAADBManager(screen).getMyParking().getParkingImage().getParkingImagePath());
    }

    @Test
    public void withNoCarParkToChooseSavingKeepsTheScreenAndStoresNothing() {
        signIn();
        // replaceData returns the old car-park list, which finally restores so the empty list does
        // not outlast this test.
        JsonElement parkings = server.replaceData("parkings", new JsonArray());
        try {
            IAAMyParkingActivity screen = openMyParking();
            ((EditText) screen.findViewById(R.id.parkingFloorEditText)).setText("3");
            // With no car park to choose, save must neither finish the screen nor write a parking
            // record.
            screen.findViewById(R.id.saveButton).performClick();
            assertFalse(screen.isFinishing());
            assertNull(new IAADBManager(screen).getMyParking());
        } finally {
            server.replaceData("parkings", parkings);
        }
    }

    @Test
    public void thePhotoAsksForCameraThenStoragePermissionsInTurnBeforeTheCameraOpens() {
        signIn();
        IAAMyParkingActivity screen = openMyParking();
        screen.findViewById(R.id.parkingGetPhotoImageView).performClick();
        for (String permission : new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            // the camera does not open yet: the system asks for the next permission, and the user allows it
            IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            // Each request names a single permission first, in the order camera, read storage,
            // write storage; the grant goes both into the shadow application and into the returned
            // extras.
            assertEquals(permission, request.intent.getStringArrayExtra(PERMISSION_NAMES)[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PERMISSION_NAMES, new String[] {permission})
                    .putExtra(PERMISSION_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        }
        // Only after the third grant may the camera intent appear.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    private static IAAMyParkingActivity openMyParking() {
        IAAMyParkingActivity screen = Robolectric.buildActivity(IAAMyParkingActivity.class).setup().get();
        // selectParkingTextView turning GONE is the sign the car parks have loaded.
        waitFor(() -> screen.findViewById(R.id.selectParkingTextView).getVisibility() == View.GONE);
        return screen;
    }

    private static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the camera intent as a camera app would: a small JPEG written to the URI the app gave. Returns its file. */
    private static String takePhoto(Activity screen) throws Exception {
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is the URI the camera must write to; its last path segment names the file
        // under the app's Pictures/IAA directory.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 80x60 blue bitmap saved as JPEG at quality 90; shownPhotoSide later expects 30 from
        // the screen's own scaling.
        Bitmap image = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // the file behind the URI, as the provider's paths (external-files-path Pictures/IAA/) map it
        File file = new File(screen.getExternalFilesDir("Pictures") + "/IAA/" + output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data: the screen must find the photo at the URI it supplied.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return file.getPath();
    }

    private static int shownPhotoSide(Activity screen) {
        // The photo layout must be visible and the bitmap square; its side is returned for the
        // caller to compare.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.parkingPhotoLayout).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.parkingPhotoImageView)).getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        return shown.getWidth();
    }
}
