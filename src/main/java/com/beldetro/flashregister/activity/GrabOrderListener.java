/*
 * Response handler for the grab request made from the grab-number form.
 */
package com.beldetro.flashregister.activity;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;

import network.ResponseListener;
import utils.ToastUtils;

/**
 * The platform's grab answer: success submits the order, a failure shows its message.
 */
class GrabOrderListener implements ResponseListener {

    private final SubmitGrabNumberActivity activity;

    GrabOrderListener(SubmitGrabNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // A server error is toasted by checkResponse, and only an error-free answer calls
        // submitOrder.
        if (activity.checkResponse(entity, false)) {
            activity.submitOrder();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Network failures show only the generic network error toast; the request code and the
        // Volley error are dropped.
        ToastUtils.show(activity, R.string.network_error);
    }
}
