/*
 * Builds a dialog in the ProgressDialog style whose content is a single spinning ProgressBar,
 * created and shown in one static call that returns the showing dialog so the caller can dismiss
 * it later. Each shorter show overload fills in defaults and ends in the six-argument one, which
 * makes the dialog not cancelable and gives it no cancel listener unless these are passed.
 */
package com.solralin.mobile.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solralin.mobile.R;

public class IAAProgressDialog extends Dialog {

    public IAAProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);
    }

    public static IAAProgressDialog show(Context context,
                                         CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static IAAProgressDialog show(Context context,
                                         CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static IAAProgressDialog show(Context context,
                                         CharSequence title, CharSequence message, boolean indeterminate,
                                         boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static IAAProgressDialog show(Context context,
                                         CharSequence title, CharSequence message, boolean indeterminate,
                                         boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        IAAProgressDialog dialog = new IAAProgressDialog(context);
        dialog.setTitle(title);
        // With cancelable false the back key does not close the dialog either, so it stays until
        // it is dismissed in code.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        /* The next line will add the ProgressBar to the dialog. */
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        return dialog;
    }
}
