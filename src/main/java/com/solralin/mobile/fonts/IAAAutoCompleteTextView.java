/*
 * An auto-complete text field that draws a fixed text-box background and an asset font chosen by
 * the font_type XML attribute. It can also rewrite the keyboard's action key and report a back
 * press. Each constructor sets the background first and then loads the font. The font is cached in
 * myTypeface and reapplied by the overridden setTypeface(Typeface, int), so applying a style keeps
 * it. The action-key rewrite applies only if overrideInputConnectionSettings() is called before
 * the input connection is created. setOnEditTextImeBackListener arms a one-shot back-key callback
 * that onKeyPreIme runs.
 */
package com.solralin.mobile.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;

import com.solralin.mobile.R;

public class IAAAutoCompleteTextView extends AutoCompleteTextView {
    private Typeface myTypeface = null;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String[] values ;
    private AutoCompleteTextViewImeBackListener mOnImeBack;
    /**
     * True once a listener is set and false after it has fired, so each registration triggers the
     * callback at most once.
     */
    private boolean sendOnImeBack = false;
    private boolean overrideInputConnectionSettings = false;
    public IAAAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackground();
        initFont(context, attrs);
    }

    public IAAAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground();
        initFont(context, attrs);

    }

    public String[] getValues() {
        return values;
    }

    public void overrideInputConnectionSettings(){
        overrideInputConnectionSettings = true;
    }

    /**
     * Reads font_type (default 0) from the IAATextView styleable and maps it to an asset file. The
     * value 7 and any unlisted value keep the RobotoCondensed_Regular default. In edit mode no
     * asset font is loaded and myTypeface stays null.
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

    public void setValues(String[] values) {
        this.values = values;
    }

    private void setBackground(){
        setBackgroundResource(R.drawable.general_text_box_bg);
        // Padding values are in pixels, so the spacing does not scale with screen density.
        setPadding(15, 10, 15, 10);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (!overrideInputConnectionSettings)
            return super.onCreateInputConnection(outAttrs);
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // The test below is bitwise, so any action sharing a bit with IME_ACTION_DONE (6) is
        // replaced. For example, NEXT (5) gives 5 & 6 = 4, which is nonzero, so it becomes DONE.
        // Of the standard actions only UNSPECIFIED (0) and NONE (1) pass through unchanged.
        int imeActions = outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION;
        // check that the action we want to replace is there
        if ((imeActions&EditorInfo.IME_ACTION_DONE) != 0) {
            // do replacement
            outAttrs.imeOptions ^= imeActions;
            // The preceding XOR cleared only the bits inside IME_MASK_ACTION, leaving the flags
            // outside the mask intact, so this OR leaves DONE as the sole action.
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ENTER_ACTION)!=0) // checks for the flag IME_FLAG_NO_ENTER_ACTION
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION; // if there's such flag, remove it
        // outAttrs is edited after super has filled it but before the connection is returned, so
        // the edits replace the values super wrote.
        return inputConnection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)  {
        // Only the key code is checked, so both the down and the up event of a back press can
        // arrive here, but sendOnImeBack lets the listener run just once.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            if (mOnImeBack != null && sendOnImeBack) {
                sendOnImeBack = false;
                mOnImeBack.onImeBack();
            }
        }
        // The event is always passed on to super, so the listener never consumes the back press.
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Used to handle back button
     */
    public void setOnEditTextImeBackListener(AutoCompleteTextViewImeBackListener listener) {
        // Calling this again replaces the listener and re-arms it for the next back press.
        mOnImeBack = listener;
        sendOnImeBack = true;
    }
    public interface AutoCompleteTextViewImeBackListener {
        void onImeBack();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Ignores tf and applies the font cached by initFont with the requested style; before
        // initFont runs, or in edit mode, that cached value is null.
        super.setTypeface(myTypeface, style);
    }
}
