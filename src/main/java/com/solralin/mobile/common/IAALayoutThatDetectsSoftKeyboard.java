/*
 * Reports on each measure pass whether the soft keyboard seems open, by comparing the screen
 * height with the height this layout is offered. The check runs only once setParetnActivity has
 * supplied an activity. The listener given to setListener is called before the normal
 * RelativeLayout measurement.
 */
package com.solralin.mobile.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class IAALayoutThatDetectsSoftKeyboard extends RelativeLayout
{
    private Listener listener;
    private Activity activity;

    public IAALayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        final Rect rect = new Rect();

        if(activity != null)
        {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Screen height minus the visible frame's top minus the offered height is the space
            // taken from below. For example, 1920 − 72 − 1000 = 848, which is above 256 pixels, so
            // the keyboard counts as shown.
            int softKeyboardHeigh = activity.getWindowManager().getDefaultDisplay().getHeight() - rect.top - proposedHeight;

            if (null != listener)
                listener.onSoftKeyboardShown(softKeyboardHeigh > 256);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public void setParetnActivity(Activity activity)
    {
        this.activity = activity;
    }

    public interface Listener
    {
        public void onSoftKeyboardShown(boolean isShowing);
    }
}
