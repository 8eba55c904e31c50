/*
 * Lists every doctor of one department. start packs a key and a title into the Intent. onCreate
 * splits the key into a hospital id and a department name and requests ApiConstants.DOCTOR_LIST.
 * onDataLoaded hands the parsed DoctorDetailEntity list to the adapter that initViews builds, and
 * taps on a doctor go to DoctorItemClickListener.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.DoctorDetailEntity;
import com.beldetro.flashregister.entity.ListEntity;
import com.beldetro.flashregister.views.TitleView;

import java.util.HashMap;

import adapter.DoctorAdapter;
import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;
import utils.ViewUtils;

/**
 * The whole doctor list of one department.
 */
public class SearchLoadMoreActivity extends BaseTitleFragmentActivity implements ResponseListener {

    private static final String keyKey = "key_key";
    private static final String keyTitle = "key_title";

    private DoctorAdapter doctorAdapter;

    /** key is "hospitalId-departmentName". */
    public static void start(Activity activity, int type, String key, String title) {
        Intent intent = new Intent(activity, SearchLoadMoreActivity.class);
        intent.putExtra(keyKey, key);
        intent.putExtra(keyTitle, title);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_load_more);
        // The key must hold a '-'. The text before the first dash is sent as hpId and the rest as
        // deptName, so "12-Eye-Nose" gives hpId "12" and deptName "Eye-Nose".
        String key = getIntent().getStringExtra(keyKey);
        int dash = key.indexOf('-');
        // Each object of the answer's "data" array becomes a new DoctorDetailEntity.
        ListEntity entity = new ListEntity(DoctorDetailEntity.class);
        entity.url = ApiConstants.DOCTOR_LIST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hpId", key.substring(0, dash));
        params.put("deptName", key.substring(dash + 1));
        RequestManager.getInstance().request(this, entity, params, this, getString(R.string.loading));
    }

    @Override
    protected void initViews() {
        ListView listView = (ListView) findViewById(R.id.lv_doctor);
        ViewUtils.initListView(this, listView);
        doctorAdapter = new DoctorAdapter(this, 4);
        listView.setAdapter(doctorAdapter);
        listView.setOnItemClickListener(new DoctorItemClickListener(this));
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getIntent().getStringExtra(keyTitle));
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // Answers that checkResponse rejects leave the adapter as it was.
        if (checkResponse(entity, false)) {
            doctorAdapter.setData(((ListEntity) entity).list);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
    }
}
