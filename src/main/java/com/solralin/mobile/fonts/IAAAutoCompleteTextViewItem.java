/*
 * A plain TextView that loads an asset font from the font_type XML attribute at construction and
 * keeps it applied. initFont picks a file by number and caches the Typeface in myTypeface. The
 * overridden setTypeface(Typeface, int) reapplies that cached font whatever typeface is passed, so
 * only the style can change.
 */
package com.solralin.mobile.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solralin.mobile.R;

public class IAAAutoCompleteTextViewItem extends TextView {
    private Typeface myTypeface = null;

    public IAAAutoCompleteTextViewItem(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    public IAAAutoCompleteTextViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context, attrs);

    }

    /**
     * font_type defaults to 0; the value 7 and any unlisted value keep the RobotoCondensed_Regular
     * default. The TypedArray is recycled right after the single read, before any font work, and
     * in edit mode no asset is loaded.
     */
    private void initFont(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.IAATextView);
        int font_type = styledAttrs.getInteger(R.styleable.IAATextView_font_type, 0);
        styledAttrs.recycle();
        if(!isInEditMode()){
            String fontName = "RobotoCondensed_Regular.ttf";
            switch (font_type) {
                case 0:
                    fontName = "RobotoCondensed_Regular.ttf";
                    break;
                case 1:
                    fontName = "FbReformaNarrow_Regular.otf";
                    break;
                case 2:
                    fontName = "FbReformaNarrow_Light.otf";
                    break;
                case 3:
                    fontName = "FbReformaNarrow_Medium.otf";
                    break;
                case 4:
                    fontName = "FbReformaNarrow_Bold.otf";
                    break;
                case 5:
                    fontName = "RobotoCondensed_Bold.ttf";
                    break;
                case 6:
                    fontName = "RobotoCondensed_Light.ttf";
                    break;
                case 8:
                    fontName = "OS Aran_400FFC.otf";
                    break;
            }
            if (myTypeface == null)
                myTypeface = Typeface.createFromAsset(context.getAssets(), fontName);

            setTypeface(myTypeface);
        }

    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Before initFont has cached a font, or in edit mode, myTypeface is null here.
        super.setTypeface(myTypeface, style);
    }
}
