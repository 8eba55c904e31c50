/*
 * Dialog button handler that only dismisses its dialog; it keeps no reference to the activity
 * passed in.
 */
package com.beldetro.flashregister.activity;

import android.content.DialogInterface;

/**
 * The acknowledged grab failure: the dialog closes.
 */
class GrabErrorConfirmListener implements DialogInterface.OnClickListener {

    GrabErrorConfirmListener(SubscribeOrderDetailActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
