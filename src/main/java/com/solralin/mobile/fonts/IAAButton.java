/*
 * A Button whose text uses an asset font chosen by the font_type XML attribute. Each constructor
 * calls initFont, which picks a file by number and caches the Typeface in myTypeface. The
 * overridden setTypeface(Typeface, int) ignores the typeface argument and reapplies the cached
 * font, so later style changes keep it.
 */
package com.solralin.mobile.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.solralin.mobile.R;

public class IAAButton extends Button {
    private Typeface myTypeface = null;

    public IAAButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    public IAAButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context, attrs);

    }

    /**
     * font_type defaults to 0; the value 7 and any unlisted value fall back to
     * RobotoCondensed_Regular. The TypedArray is recycled right after the read, and in edit mode
     * no asset font is loaded.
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
        // myTypeface is null until initFont has loaded a font, and it stays null in edit mode.
        super.setTypeface(myTypeface, style);
    }
}
