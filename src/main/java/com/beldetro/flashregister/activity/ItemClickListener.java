/*
 * Routes a tapped number-status row to the next form.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.beldetro.flashregister.entity.SubscribeStatusListEntity.SubscribeStatusEntity;

/** A status row (past the header) → registration or grab form. */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final Activity activity;

    ItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubscribeStatusEntity status = (SubscribeStatusEntity) parent.getItemAtPosition(position);
        // A row with a number source opens the booking form, and otherwise a grabbable row opens
        // the grab form. hasNumberSource is checked first, so it wins when both hold, and a row
        // that is neither does nothing.
        if (status.hasNumberSource()) {
            SubmitSubscribeOrderActivity.start(activity, status);
        } else if (status.canGrab()) {
            SubmitGrabNumberActivity.startWithStatus(activity, status);
        }
    }
}
