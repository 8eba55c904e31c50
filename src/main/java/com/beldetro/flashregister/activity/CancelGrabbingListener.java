/*
 * Dialog button handler that cancels the order on its detail screen, whichever button fired it;
 * ConfirmCancelListener reuses it unchanged.
 */
package com.beldetro.flashregister.activity;

import android.content.DialogInterface;

/**
 * After a failed grab: give up, cancelling the order.
 */
class CancelGrabbingListener implements DialogInterface.OnClickListener {

    private final SubscribeOrderDetailActivity activity;

    CancelGrabbingListener(SubscribeOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelOrder();
    }
}
