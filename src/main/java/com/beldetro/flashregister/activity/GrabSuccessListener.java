/*
 * Dialog button handler that finishes the activity it was built with, whichever button was
 * pressed.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The success tip's button closes the screen.
 */
class GrabSuccessListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    GrabSuccessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
