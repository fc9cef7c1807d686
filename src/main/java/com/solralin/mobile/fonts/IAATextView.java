/*
 * A TextView that always draws a black drop shadow and uses an asset font chosen by the font_type
 * XML attribute. Each constructor adds the shadow first and then loads the font. The font is
 * cached in myTypeface and reapplied by the overridden setTypeface(Typeface, int), so later style
 * changes keep that font.
 */
package com.solralin.mobile.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solralin.mobile.R;

public class IAATextView extends TextView {
    private Typeface myTypeface = null;

    public IAATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addShadow();
        initFont(context, attrs);
    }

    public IAATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addShadow();
        initFont(context, attrs);

    }

    private void addShadow(){
        // Shadow with a 1.5 px blur radius, offset 0 px horizontally and 1 px down, in opaque
        // black.
        setShadowLayer(1.5f, 0.0f, 1.0f, Color.parseColor("#000000"));
    }

    /**
     * font_type defaults to 0; the value 7 and any unlisted value keep the RobotoCondensed_Regular
     * default. The TypedArray is recycled before the font is chosen, and in edit mode no asset is
     * loaded.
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
        // The tf argument is ignored. myTypeface is null until initFont caches a font, and it
        // stays null in edit mode.
        super.setTypeface(myTypeface, style);
    }
}
