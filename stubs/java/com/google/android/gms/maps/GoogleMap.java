// Stand-in for Google Maps' GoogleMap (not served here): keeps the camera and markers it is given and draws them as dots on a plain background.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private View view;

    GoogleMap() {
    }

    /**
     * The plain map has no location layer, so the user's own place isn't shown.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Moves the camera at once; the plain view has nothing to animate.
     */
    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        redraw();
    }

    /**
     * Shows the marker as a dot at its position; its snippet and icon aren't drawn.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    /**
     * The markers added so far, oldest first.
     */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    private void redraw() {
        if (view != null)
            view.invalidate();
    }

    /**
     * The view this map draws into: the camera's target in its middle, each marker a dot placed
     * by its distance from the target (256 dp span the world at zoom 0, twice as many each level).
     */
    View createView(Context context) {
        view = new View(context) {
            private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.rgb(232, 236, 224));
                float density = getResources().getDisplayMetrics().density;
                double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360 * density;
                dot.setColor(Color.rgb(46, 158, 68));
                for (MarkerOptions marker : markers) {
                    LatLng position = marker.getPosition();
                    float x = getWidth() / 2f + (float) ((position.longitude - target.longitude) * pixelsPerDegree);
                    float y = getHeight() / 2f - (float) ((position.latitude - target.latitude) * pixelsPerDegree);
                    canvas.drawCircle(x, y, 8 * density, dot);
                }
            }
        };
        return view;
    }
}
