package com.solralin.mobile.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that takes the width it is given and a height that keeps the image's aspect ratio.
 */
public class IAAResizableImageView extends ImageView {

    public IAAResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without an image, or one of no width, the usual measuring applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
