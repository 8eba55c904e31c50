package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.ListEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.platform.bjguahao.PatientManager;
import com.beldetro.flashregister.views.TitleView;

import java.util.ArrayList;

import network.ResponseListener;
import utils.ToastUtils;

/**
 * The signed-in user's patients; in select mode a tap answers RESULT_OK with that patient.
 */
public class PatientManagerActivity extends BaseTitleFragmentActivity
        implements ResponseListener, AdapterView.OnItemClickListener {

    private static final String KEY_SELECT_MODE = "select_mode";
    private ListView listView;
    private ArrayList<PatientEntity> patients = new ArrayList<PatientEntity>();

    public static void startForResult(Activity activity, int requestCode, boolean selectMode) {
        Intent intent = new Intent(activity, PatientManagerActivity.class);
        intent.putExtra(KEY_SELECT_MODE, selectMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_manager);
        PatientManager.getInstance().loadPatients(this, this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.lv_patients);
        listView.setOnItemClickListener(this);
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.title_patient_manager));
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        if (checkResponse(entity, false)) {
            patients = ((ListEntity) entity).list;
            ArrayList<String> rows = new ArrayList<String>();
            for (PatientEntity patient : patients) {
                rows.add(patient.name + "  " + patient.mobile);
            }
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        ToastUtils.show(this, R.string.network_error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getIntent().getBooleanExtra(KEY_SELECT_MODE, false)) {
            PatientEntity patient = patients.get(position);
            PatientManager.getInstance().setSelectedPatient(patient);
            setResult(RESULT_OK, new Intent().putExtra("key_selected_patient", patient));
            finish();
        }
    }
}
