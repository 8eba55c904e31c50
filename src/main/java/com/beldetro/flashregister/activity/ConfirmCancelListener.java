package com.beldetro.flashregister.activity;

import android.content.DialogInterface;

/**
 * The confirmed cancel cancels the order.
 */
class ConfirmCancelListener implements DialogInterface.OnClickListener {

    private final SubscribeOrderDetailActivity activity;

    ConfirmCancelListener(SubscribeOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelOrder();
    }
}
