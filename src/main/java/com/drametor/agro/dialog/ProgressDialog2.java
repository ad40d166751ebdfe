/*
 * Builds a dialog with no title that holds only a ProgressBar.
 */
package com.drametor.agro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog shown while a request runs. Callers show it on the main thread and may dismiss
 * it from a worker thread: Dialog.dismiss() then posts the dismissal to the main thread.
 */
public class ProgressDialog2 extends Dialog {

    public ProgressDialog2(Context context) {
        super(context);
        // The window feature must be requested before setContentView adds content, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Back presses and outside taps cannot close it; only dismiss does.
        setCancelable(false);
    }
}
