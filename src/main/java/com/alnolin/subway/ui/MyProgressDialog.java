package com.alnolin.subway.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.alnolin.subway.R;

/**
 * Dialog holding only a ProgressBar spinner, styled by R.style.NewDialog, that the back key never
 * closes.
 */
class MyProgressDialog extends Dialog {
    /**
     * Show a progress dialog with title and message
     *
     * @param context
     * @param title
     * @param message
     * @return A progress dialog
     */
    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    /**
     * Show a progress dialog with title and message
     *
     * @param context
     * @param title
     * @param message
     * @param indeterminate
     * @return A progress dialog
     */
    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
                                             boolean indeterminate) {
        // Defaults to not cancelable, with no cancel listener.
        return show(context, title, message, indeterminate, false, null);
    }

    /**
     * show a progress dialog with title and message
     *
     * @param context
     * @param title
     * @param message
     * @param indeterminate
     * @param cancelable
     * @return A progress dialog
     */
    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
                                             boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Show a Progress dialog with title and message
     *
     * @param context
     * @param title
     * @param message
     * @param indeterminate
     * @param cancelable
     * @param cancelListener
     * @return A progress dialog
     */
    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
                                             boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        // cancelListener runs only on cancel, never on a plain dismiss().
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        /* The next line will add the ProgressBar to the dialog. */
        dialog.addContentView(new ProgressBar(context), new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Already showing when returned; the caller must dismiss it.
        dialog.show();

        return dialog;
    }

    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);    // XML 적용
    }

    /**
     * Back is consumed even when cancelable is true, so the dialog closes only when code calls
     * dismiss() or cancel().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Backward
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // consume the back key so the dialog stays open
        }

        return super.onKeyDown(keyCode, event);
    }
}
