/*
 * Response handler for the order status query on the order detail screen.
 */
package com.beldetro.flashregister.activity;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.entity.BaseEntity;

import network.ResponseListener;
import utils.ViewUtils;

/**
 * The platform's status answer ends the loading and starts the grab monitor.
 */
class OrderStatusQueryListener implements ResponseListener {

    private final SubscribeOrderDetailActivity activity;

    OrderStatusQueryListener(SubscribeOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // The reply is not inspected, so any answer, error or not, ends the loading and starts
        // monitoring.
        ViewUtils.hideLoading();
        activity.startGrabMonitor();
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Loading is hidden before forwarding, so the spinner does not outlive a failed query.
        ViewUtils.hideLoading();
        activity.onError(requestCode, error);
    }
}
