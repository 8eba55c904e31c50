/*
 * Handles the answer of a patient request made for SubscribeOrderDetailActivity: an answer the
 * activity's checkResponse accepts becomes PatientManager's selected patient, and an error goes to
 * the activity's own onError so the screen handles it like its own requests.
 */
package com.beldetro.flashregister.activity;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.platform.bjguahao.PatientManager;

import network.ResponseListener;

/**
 * The order's patient as the server saved it becomes the selected patient.
 */
class PatientSyncListener implements ResponseListener {

    private final SubscribeOrderDetailActivity activity;

    PatientSyncListener(SubscribeOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // The answer must be a PatientEntity, or the cast below throws; a rejected answer leaves
        // the selected patient as it was.
        if (activity.checkResponse(entity, true)) {
            PatientManager.getInstance().setSelectedPatient((PatientEntity) entity);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        activity.onError(requestCode, error);
    }
}
