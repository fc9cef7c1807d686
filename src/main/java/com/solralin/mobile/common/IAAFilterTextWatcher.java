/*
 * Changes an EditText's gravity as its text changes, so an empty field and a field with text align
 * differently. The activity is held weakly, and the field is looked up by id on each change. onTop
 * picks top or vertical-centre alignment.
 */
package com.solralin.mobile.common;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class IAAFilterTextWatcher implements TextWatcher {
    /**
     * A weak reference keeps this watcher from holding a finished activity in memory.
     */
    private WeakReference<Activity> activity;
    private int editTextId;
    private boolean onTop = false;
 
    public IAAFilterTextWatcher(Activity activity, int editTextId, boolean onTop) {
        this.activity = new WeakReference<Activity>(activity);
        this.editTextId = editTextId;
        this.onTop = onTop;
    }
 
    @Override
    public void afterTextChanged(Editable s) {
    }
 
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
 
    }
 
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	
        // make sure we keep a reference to the activity with a weak reference,
        // just in case
        if (this.activity.get() == null) {
            // The activity has been collected, so there is no view to adjust.
            return;
        }
 
        EditText editTextTitle;
        // Looked up on every change rather than cached, so it always uses the activity's current
        // view.
        editTextTitle = (EditText) activity.get().findViewById(this.editTextId);
        
        // an empty field is aligned to the right, typed text keeps the default horizontal alignment
        if (onTop)
        {
        	// By the time onTextChanged runs, the field already contains the change, so this
        	// length reflects the new text.
        	if (editTextTitle.getText().toString().length() == 0)
        		editTextTitle.setGravity(Gravity.TOP | Gravity.RIGHT);
        	else
        		editTextTitle.setGravity(Gravity.TOP);
        }
        else
        {
        	if (editTextTitle.getText().toString().length() == 0)
        		editTextTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        	else
        		editTextTitle.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
