/*
 * Lets the user record where they parked: a parking picked from a spinner filled by a network
 * request, the floor, the row, free text and an optional photo, all stored through dbManager.
 * onCreate wires the views and sends the parkings request asynchronously, and its response
 * restores any saved details and fills the spinner on the UI thread. A photo flows from
 * takePicture through the permission checks to openCamera, which reserves a file and launches the
 * camera; onActivityResult then commits that path and populateImage decodes, rotates, crops and
 * rounds it. The spinner's position is stored as parking ID minus one.
 */
package com.solralin.mobile.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.adapters.IAAParkingsAdapter;
import com.solralin.mobile.data.IAAMyParking;
import com.solralin.mobile.data.IAAMyParkingImage;
import com.solralin.mobile.data.IAAParkingsData;
import com.solralin.mobile.data.IAAParkingsResponseData;
import com.solralin.mobile.network.requests.IAAGetParkingsRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IAAMyParkingActivity extends IAABaseActivity implements IAAGetParkingsRequest.IAAGetParkingsRequestListener {

    private Button saveButton;
    private ImageView parkingGetPhotoImageView;
    private ImageView parkingPhotoImageView;
    private ImageView scaleImageView;
    private ImageView captureImageView;
    private RelativeLayout parkingPhotoLayout;
    private RelativeLayout parkingGetPhotoLayout;
    private Spinner parkingNameSpinner;
    /**
     * Set by the spinner listener or restored from the database; while null or empty,
     * saveMyParking does nothing.
     */
    private String selectedParkingName;
    /**
     * Set to spinner position + 1 by the listener, but to the stored ID - 1 (a spinner position)
     * by populateMyParkingDetails.
     */
    private int selectedParkingID;
    private EditText parkingFloorEditText;
    private EditText parkingRowEditText;
    private EditText parkingAdditionalInfoEditText;
    /**
     * Path of the committed photo; an empty value means there is no photo, and it is what gets
     * saved and shown.
     */
    private String parkingImagePath = "";
    /**
     * File the camera is told to write to; it only becomes parkingImagePath when the camera
     * returns RESULT_OK for request 114.
     */
    private String parkingImageTempPath = "";

    /**
     * Content URI for the photo file; populateImage only builds one when this is still null, so a
     * URI created by openCamera is kept.
     */
    private Uri imageUri;

    private IAAParkingsAdapter adapter;


    //region convert
    private Bitmap generateBorders(Bitmap bitmap) {

        // Output has the source's size and config, so the rounded copy is drawn at full
        // resolution.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        // The CLAMP shader paints the source pixels through the rounded rectangle with a 50 px
        // corner radius; pixels outside the corners are not painted.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rectF, 50, 50, paint);

        return output;
    }

    /**
     * Reads the EXIF orientation of the file at parkingImagePath, not of a bitmap, and maps it to
     * degrees; flipped orientations, a missing tag or any read error give 0.
     */
    private int getCameraPhotoOrientation(){

        int rotate = 0;

        try {

            ExifInterface exif = new ExifInterface(parkingImagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * Crops a square from the top-left corner whose side is the shorter dimension; for example,
     * 2000x1500 becomes 1500x1500 covering x 0..1499, so the right part is dropped.
     */
    private Bitmap getModifiedBitmap(Bitmap originalBitmap) {

        Bitmap bitmap;

        if (originalBitmap.getWidth() > originalBitmap.getHeight()) {

            bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getHeight(), originalBitmap.getHeight());
        } else {

            bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getWidth());
        }

        return bitmap;
    }

    /**
     * Requests one storage permission at a time with code 120; permitStorage and permitCamera
     * below call this method again, so the checks run again until both permissions are held.
     */
    private void openCamera() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 120);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
        } else {

            // The name has second precision, so two captures in the same second target the same
            // file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/IAA";

            try {

                File dirFile = new File(dir);
                if (!dirFile.exists()) {

                    // mkdir creates only the last directory level, and a failure is only logged.
                    dirFile.mkdir();
                }

            } catch(Exception e) {

                Log.d("IAA", e.getMessage());
            }

            parkingImageTempPath = dir + "/photo_" + timeStamp + ".jpg";
            File file = new File(parkingImageTempPath);

            try {

                // The authority must match a FileProvider in the manifest; if the file is outside
                // its configured paths, the method returns without launching the camera, even
                // though the temp path is already set.
                imageUri = FileProvider.getUriForFile(this, "com.solralin.mobile.fileprovider", file);
            } catch (IllegalArgumentException e) {

                return;
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Both grant flags let the camera app write the full-size image into the provider URI;
            // the result returns under code 114.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(intent, 114);
        }
    }

    private void populateImage() {

        // With no committed path, nothing is shown and the placeholder layout stays visible.
        if (parkingImagePath == null || parkingImagePath.isEmpty()) return;

        if (imageUri == null) {

            File file = new File(parkingImagePath);

            try {

                imageUri = FileProvider.getUriForFile(this, "com.solralin.mobile.fileprovider", file);

            } catch (IllegalArgumentException e) {
                return;
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding at half size in each dimension, e.g. 4000x3000 into 2000x1500, uses a quarter
        // of the memory before the extra copies below.
        options.inSampleSize = 2;
        Bitmap myBitmap = BitmapFactory.decodeFile(parkingImagePath, options);

        if (myBitmap != null) {

            // Rotation comes first so the square crop is taken from the upright image: a 2000x1500
            // bitmap tagged ROTATE_90 becomes 1500x2000 and then a 1500x1500 square from the top.
            Bitmap generateBitmap = generateBorders(getModifiedBitmap(rotate(myBitmap)));

            parkingPhotoImageView.setImageBitmap(generateBitmap);
            // Swaps the placeholder for the photo view; if decoding returned null, neither layout
            // changes.
            parkingPhotoLayout.setVisibility(View.VISIBLE);
            parkingGetPhotoLayout.setVisibility(View.GONE);
        }

    }

    private void populateMyParkingDetails() {

        IAAMyParking myParking = dbManager.getMyParking();

        if (myParking != null) {

            selectedParkingName = myParking.getParkingName();
            // The stored ID minus one serves as the spinner position, the reverse of the
            // listener's position + 1.
            selectedParkingID = myParking.getParkingId() - 1;
            parkingNameSpinner.setSelection(selectedParkingID);
            parkingFloorEditText.setText(myParking.getParkingFloor());
            parkingRowEditText.setText(myParking.getParkingRow());
            parkingAdditionalInfoEditText.setText(myParking.getParkingInfo());

            IAAMyParkingImage image = myParking.getParkingImage();

            if (image != null) {
                parkingImagePath = image.getParkingImagePath();
                populateImage();
            }

        } else {

            // No saved parking leaves the spinner with no selection.
            parkingNameSpinner.setSelection(-1);
        }

        // The prompt is hidden whether or not a saved parking was found.
        findViewById(R.id.selectParkingTextView).setVisibility(View.GONE);
    }

    private Bitmap rotate(Bitmap bitmap) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Degrees come from the file's EXIF data, so this must only be called on a bitmap decoded
        // from parkingImagePath.
        matrix.setRotate(getCameraPhotoOrientation());

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    private void saveMyParking() {

        String floor = parkingFloorEditText.getText().toString();
        String row = parkingRowEditText.getText().toString();
        String additional = parkingAdditionalInfoEditText.getText().toString();

        // Without a selected parking name, the method returns silently and the activity stays
        // open.
        if (selectedParkingName == null || selectedParkingName.isEmpty()) return;

        if (floor == null) floor = "";
        if (row == null) row = "";
        if (additional == null) additional = "";

        IAAMyParking myParking;

        if (parkingImagePath != null && !parkingImagePath.isEmpty()) {

            // The image record is always created with id 1.
            IAAMyParkingImage image = new IAAMyParkingImage(1, parkingImagePath);
            myParking = new IAAMyParking(selectedParkingID, selectedParkingName, floor, row, additional, image);

        } else {

            myParking = new IAAMyParking(selectedParkingID, selectedParkingName, floor, row, additional, null);
        }

        dbManager.saveMyParking(myParking);

        // Analytics are logged only in the production environment, with the save button's label as
        // the item id.
        if (runnigInProdEnv()) {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getText(R.string.save_button).toString());
            IAAApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        // Closes the screen once the record is stored.
        finish();
    }
    //endregion

    //region actions
    private void showBigPicture() {

        Intent intent = new Intent(getApplicationContext(), IAAMyParkingBigImageActivity.class);
        // The viewer gets the current path and may return a path under code 116, which
        // onActivityResult applies.
        intent.putExtra("my_parking_img_path", parkingImagePath);
        startActivityForResult(intent, 116);
    }

    private void takePicture() {

        // The camera permission is asked first, with code 115; the storage permissions are checked
        // inside openCamera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 115);
        } else {

            openCamera();
        }

    }
    //endregion

    //region override
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled capture, is ignored: the temp path stays set and
        // the previous photo remains.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 114) {

                try {

                    // Promotes the captured file and clears the temp path; imageUri still points
                    // at this file from openCamera, so populateImage does not rebuild it.
                    parkingImagePath = parkingImageTempPath;
                    parkingImageTempPath = "";
                    populateImage();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else if (requestCode == 116) {

                Bundle extras = data.getExtras();

                if(extras!=null) {

                    // The returned path replaces the current one; if it is empty, populateImage
                    // returns early and the previously shown bitmap stays on screen.
                    parkingImagePath = (String) extras.get("my_parking_img_path");
                    populateImage();
                }
            }

        }
    }
    //endregion

    //region iaa activity
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_my_parking;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTextView.setText(getString(R.string.title_transportation_3));

        saveButton = findViewById(R.id.saveButton);
        parkingGetPhotoImageView = findViewById(R.id.parkingGetPhotoImageView);
        parkingPhotoImageView = findViewById(R.id.parkingPhotoImageView);
        scaleImageView = findViewById(R.id.scaleImageView);
        captureImageView = findViewById(R.id.captureImageView);
        parkingPhotoLayout = findViewById(R.id.parkingPhotoLayout);
        parkingGetPhotoLayout = findViewById(R.id.parkingGetPhotoLayout);

        parkingFloorEditText = findViewById(R.id.parkingFloorEditText);
        parkingRowEditText = findViewById(R.id.parkingRowEditText);
        parkingAdditionalInfoEditText = findViewById(R.id.parkingAdditionalInfoEditText);

        parkingNameSpinner = findViewById(R.id.parkingNameSpinner);

        parkingFloorEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));
        parkingRowEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));
        parkingAdditionalInfoEditText.setHintTextColor(getResources().getColor(R.color.T2_purple));

        parkingFloorEditText.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On touch-down, the field is marked as the base class's currentEditText and made
                // focusable in touch mode; returning false lets the EditText still handle the
                // touch itself.
                if(event.getAction()== MotionEvent.ACTION_DOWN){

                    currentEditText = parkingFloorEditText;
                    currentEditText.setFocusableInTouchMode(true);
                }

                return false;
            }
        });

        parkingRowEditText.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction()== MotionEvent.ACTION_DOWN){

                    currentEditText = parkingRowEditText;
                    currentEditText.setFocusableInTouchMode(true);
                }

                return false;
            }
        });

        parkingAdditionalInfoEditText.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction()== MotionEvent.ACTION_DOWN){

                    currentEditText = parkingAdditionalInfoEditText;
                    currentEditText.setFocusableInTouchMode(true);
                }

                return false;
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                saveMyParking();
            }
        });

        parkingGetPhotoImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                takePicture();
            }
        });

        scaleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showBigPicture();

            }
        });

        captureImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                takePicture();
            }
        });

        // The adapter starts with no data and is filled when onResponseArrived runs.
        adapter = new IAAParkingsAdapter(this, null);
        parkingNameSpinner.setAdapter(adapter);

        parkingNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                IAAParkingsData item = (IAAParkingsData) parkingNameSpinner.getSelectedItem();

                if (item != null) {

                    selectedParkingName = item.getParkingDesc();
                    // The listener stores the position + 1 as the parking ID.
                    selectedParkingID = i + 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        IAAGetParkingsRequest request = IAAApplication.networkManager.getParkings(IAAParkingsResponseData.class);
        request.setListener(this);
        // The progress dialog opened here is stopped in the success path of onResponseArrived.
        startProgressDialog();
        IAAApplication.networkManager.sendAsync(request);

    }

    @Override
    public void onResponseArrived(final IAAParkingsResponseData response) {

        // An error response returns here, before any UI update.
        if (responseArrivedWithError(response)) return;

        // View and adapter updates are posted to the UI thread, because this callback is not
        // assumed to run there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Saved details are restored before setListData gives the adapter its list, so
                // setSelection runs on the previous adapter contents.
                populateMyParkingDetails();
                adapter.setListData(response);
                adapter.notifyDataSetChanged();
                stopProgressDialog();
            }
        });
    }

    @Override
    public void permitCamera() {
        super.permitCamera();

        // Re-enters openCamera so the storage checks run next.
        openCamera();
    }

    @Override
    public void permitStorage() {
        super.permitStorage();

        // Re-enters openCamera, which checks for the other storage permission or opens the camera.
        openCamera();
    }
    //endregion
}
