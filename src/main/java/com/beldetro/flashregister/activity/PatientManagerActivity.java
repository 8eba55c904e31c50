/*
 * Patient screen built on PickListActivity: PatientManager loads the list, each row shows name and
 * mobile, and pick() records the chosen patient before returning the result key.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.platform.bjguahao.PatientManager;
import com.beldetro.flashregister.views.TitleView;

/**
 * The signed-in user's patients; in select mode a tap answers RESULT_OK with that patient.
 */
public class PatientManagerActivity extends PickListActivity {

    public static void startForResult(Activity activity, int requestCode, boolean selectMode) {
        startForResult(activity, PatientManagerActivity.class, requestCode, selectMode);
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.title_patient_manager));
    }

    @Override
    protected void load() {
        // PatientManager loads the list with this screen as both the context and the response
        // listener.
        PatientManager.getInstance().loadPatients(this, this);
    }

    @Override
    protected String rowText(Object item) {
        PatientEntity patient = (PatientEntity) item;
        return patient.name + "  " + patient.mobile;
    }

    @Override
    protected String pick(Object item) {
        // Unlike the coupon screen, the chosen patient is also stored in PatientManager before the
        // key is returned, so it can be read from there.
        PatientManager.getInstance().setSelectedPatient((PatientEntity) item);
        return "key_selected_patient";
    }
}
