package com.beldetro.flashregister.activity;

/**
 * The confirmed cancel cancels the order.
 */
class ConfirmCancelListener extends CancelGrabbingListener {

    ConfirmCancelListener(SubscribeOrderDetailActivity activity) {
        super(activity);
    }
}
