/*
 * Takes the answer of a status-list request for SubscribeStatusListActivity and puts an accepted
 * SubscribeStatusListEntity's list into the activity's adapter.
 */
package com.beldetro.flashregister.activity;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.SubscribeStatusListEntity;

import network.ResponseListener;
import utils.ViewUtils;

/** The status list into the adapter; hides the loading dialog. */
class StatusCallback implements ResponseListener {

    private final SubscribeStatusListActivity activity;
    /**
     * Must be true exactly when the caller showed the loading dialog, because only then is it
     * hidden here.
     */
    private final boolean showLoading;

    StatusCallback(SubscribeStatusListActivity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // Hiding comes first, so the dialog closes even when checkResponse rejects the answer;
        // onError hides it too.
        hideLoading();
        if (activity.checkResponse(entity, false)) {
            activity.adapter.setData(((SubscribeStatusListEntity) entity).list);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        hideLoading();
    }

    private void hideLoading() {
        if (showLoading)
            ViewUtils.hideLoading();
    }
}
