/*
 * Decodes the image at the intent's "my_parking_img_path" into a fit-centered view that is the
 * whole screen content. The result is set at the end of onCreate, before any tap.
 */
package com.solralin.mobile.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the parking photo full size. A tap or back closes it, handing the same path back with
 * RESULT_OK.
 */
public class IAAMyParkingBigImageActivity extends IAAGeneralActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getIntent().getStringExtra("my_parking_img_path");

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile gives null for a file it can't decode, which leaves the view empty rather
        // than failing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);

        // Setting the result once here, not in the click handler, means a finish from the tap and
        // one from the back key both return RESULT_OK with the same path.
        Intent result = new Intent();
        result.putExtra("my_parking_img_path", path);
        setResult(RESULT_OK, result);
    }
}
