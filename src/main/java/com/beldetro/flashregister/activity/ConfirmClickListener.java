/*
 * Dialog button handler that calls AddRegisterActivity.commitOrder(), whichever button was
 * pressed.
 */
package com.beldetro.flashregister.activity;

import android.content.DialogInterface;

/**
 * The add-register confirm dialog's button: commits the order.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final AddRegisterActivity activity;

    public ConfirmClickListener(AddRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.commitOrder();
    }
}
