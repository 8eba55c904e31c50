package com.beldetro.flashregister.activity;

import android.content.DialogInterface;

/**
 * The pay success dialog's button: the paid order's detail, then the screen closes.
 */
public class PaySuccessListener implements DialogInterface.OnClickListener {

    private final WaitingPayActivity activity;

    public PaySuccessListener(WaitingPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.orderEntity.status = 2;
        BaseOrderDetailActivity.start(activity, activity.orderEntity);
        activity.finish();
    }
}
