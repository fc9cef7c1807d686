/*
 * A text field that draws a fixed text-box background and an asset font chosen by the font_type
 * XML attribute. It can also rewrite the keyboard's action key and report a back press. Each
 * constructor sets the background first and then loads the font. The font is cached in myTypeface
 * and reapplied by the overridden setTypeface(Typeface, int). The action-key rewrite applies only
 * if overrideInputConnectionSettings() is called before the input connection is created.
 * setOnEditTextImeBackListener arms a one-shot back-key callback that onKeyPreIme runs.
 * setTransparent can later replace the box background.
 */
package com.solralin.mobile.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.solralin.mobile.R;

public class IAAEditText extends EditText {
    private Typeface myTypeface = null;
    private EditTextImeBackListener mOnImeBack;
    /**
     * Set true when a listener is registered and cleared after it fires, so each registration
     * triggers the callback at most once.
     */
    private boolean sendOnImeBack = false;
    private boolean overrideInputConnectionSettings = false;
    public IAAEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackground();
        initFont(context, attrs);
    }

    public IAAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground();
        initFont(context, attrs);

    }

    public void overrideInputConnectionSettings(){
        overrideInputConnectionSettings = true;
    }

    /**
     * font_type defaults to 0; the value 7 and any unlisted value keep the RobotoCondensed_Regular
     * default. In edit mode no asset is loaded and myTypeface stays null.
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

    private void setBackground(){

        setBackgroundResource(R.drawable.general_text_box_bg);
        // Padding is in pixels, so it does not scale with screen density.
        setPadding(15, 10, 15, 10);
    }

    /**
     * Swaps the text-box drawable that setBackground applied for the transparent color resource.
     */
    public void setTransparent(){
        setBackgroundResource(R.color.transparent);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (!overrideInputConnectionSettings)
            return super.onCreateInputConnection(outAttrs);
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // The test below is bitwise against IME_ACTION_DONE (6). For example, NEXT (5) gives 5 & 6
        // = 4, so it is replaced by DONE as well. UNSPECIFIED (0) and NONE (1) are left as they
        // are.
        int imeActions = outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION;
        // check that the action we want to replace is there
        if ((imeActions&EditorInfo.IME_ACTION_DONE) != 0) {
            // do replacement
            outAttrs.imeOptions ^= imeActions;
            // The XOR above cleared only the action bits under IME_MASK_ACTION, so this OR makes
            // DONE the sole action without touching other flags.
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ENTER_ACTION)!=0) // checks for the flag IME_FLAG_NO_ENTER_ACTION
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION; // if there's such flag, remove it
        // The edits land in outAttrs after super has filled it, so they replace what super wrote.
        return inputConnection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)  {
        // Only the key code is checked, so the down and up events both arrive here; the flag
        // limits the listener to one call.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            if (mOnImeBack != null && sendOnImeBack) {
                sendOnImeBack = false;
                mOnImeBack.onImeBack();
            }
        }
        // Always passed on to super, so the listener never consumes the back press.
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Used to handle back button
     */
    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        // Registering again replaces the listener and re-arms it.
        mOnImeBack = listener;
        sendOnImeBack = true;
    }
    public interface EditTextImeBackListener {
        void onImeBack();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Ignores tf and applies the cached font with the given style; before initFont has set it,
        // or in edit mode, it is null.
        super.setTypeface(myTypeface, style);
    }
}
