/*
 * Dialog button handler that restarts the grab monitor on the order detail screen through
 * startGrabMonitor, whichever button was pressed.
 */
package com.beldetro.flashregister.activity;

import android.content.DialogInterface;

/**
 * After a failed grab: monitor again.
 */
class ContinueMonitorListener implements DialogInterface.OnClickListener {

    private final SubscribeOrderDetailActivity activity;

    ContinueMonitorListener(SubscribeOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startGrabMonitor();
    }
}
