/*
 * Handles the card-verify response for the order detail screen.
 */
package com.beldetro.flashregister.activity;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.platform.bjguahao.GrabManager;

import network.ResponseListener;

/**
 * The platform's card check: an accepted card starts the grab, else its message shows.
 */
class CardVerifyListener implements ResponseListener {

    private final SubscribeOrderDetailActivity activity;

    CardVerifyListener(SubscribeOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // With silent set to false, checkResponse toasts the server's error itself, so a rejected
        // card shows nothing more.
        if (activity.checkResponse(entity, false)) {
            GrabManager.getInstance().startGrab(activity);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Network failures go to the screen's own onError along with the request code.
        activity.onError(requestCode, error);
    }
}
