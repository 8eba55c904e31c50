/*
 * Keeps the patient picked last in a shared instance and sends the patient list and save requests,
 * whose answers go straight to the caller's listener. getSelectedPatient falls back to
 * UserManager's user while nothing is picked, so it returns null when neither has been set.
 */
package com.beldetro.flashregister.platform.bjguahao;

import android.content.Context;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.ListEntity;
import com.beldetro.flashregister.entity.PatientEntity;

import java.util.HashMap;

import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;

/**
 * The signed-in user's patients, as the server lists them, and the one picked last.
 */
public class PatientManager {

    private static PatientManager instance;

    private PatientEntity selectedPatient;

    public static synchronized PatientManager getInstance() {
        if (instance == null) {
            instance = new PatientManager();
        }
        return instance;
    }

    /** The patient picked last, else the signed-in user's own. */
    public PatientEntity getSelectedPatient() {
        return selectedPatient != null ? selectedPatient : UserManager.getInstance().getUser();
    }

    /**
     * Passing null restores the fallback to the signed-in user.
     */
    public void setSelectedPatient(PatientEntity patient) {
        selectedPatient = patient;
    }

    public void loadPatients(Context context, ResponseListener listener) {
        // The list answer is parsed into PatientEntity items.
        ListEntity entity = new ListEntity(PatientEntity.class);
        entity.url = ApiConstants.PATIENT_LIST;
        // No params are sent; the loading_data text is shown as progress while the request runs.
        RequestManager.getInstance().request(context, entity, new HashMap<String, String>(), listener,
                context.getString(R.string.loading_data));
    }

    public void savePatient(Context context, PatientEntity patient, ResponseListener listener) {
        // A new entity receives the answer; from the given patient, only name, idCard and mobile
        // are sent, so attachInfo is not saved here.
        PatientEntity entity = new PatientEntity();
        entity.url = ApiConstants.PATIENT_SAVE;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", patient.name);
        params.put("idCard", patient.idCard);
        params.put("mobile", patient.mobile);
        RequestManager.getInstance().request(context, entity, params, listener);
    }
}
