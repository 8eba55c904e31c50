/*
 * Shows one grab target, its hospital, department, doctor, date and time, together with an
 * editable patient form that starts as a copy of the signed-in user. The status arrives through
 * the fragment arguments. Tapping the name row opens the patient picker, and its result replaces
 * the patient in the form. Submit validates the form, posts the patient and target fields to
 * SUBMIT_ORDER, and on a good reply shows the new order number and posts event 7.
 */
package com.beldetro.flashregister.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.activity.BaseTitleFragmentActivity;
import com.beldetro.flashregister.activity.PatientManagerActivity;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;
import com.beldetro.flashregister.entity.SubscribeOrderEntity;
import com.beldetro.flashregister.entity.SubscribeStatusListEntity.SubscribeStatusEntity;
import com.beldetro.flashregister.platform.bjguahao.UserManager;
import com.beldetro.flashregister.views.FormItemView;
import com.beldetro.flashregister.views.PatientInfoView;
import com.beldetro.flashregister.widgets.DialogUtils;

import java.util.HashMap;

import api.ApiConstants;
import constants.AmTypeCodes;
import event.EventCenter;
import network.RequestManager;
import network.ResponseListener;
import utils.ToastUtils;
import utils.ViewUtils;

/** 提交挂号: one status for the chosen patient. */
public class SubmitOrderFragment extends Fragment implements View.OnClickListener, ResponseListener {

    private SubscribeStatusEntity status;
    private PatientInfoView patientInfoView;

    /**
     * Puts the status in the arguments under "key_status", which onCreateView reads back.
     */
    public static SubmitOrderFragment newInstance(SubscribeStatusEntity status) {
        SubmitOrderFragment fragment = new SubmitOrderFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status must carry its cycle, and the cycle its department and hospital, because the
        // form and submit both read them.
        status = getArguments().getParcelable("key_status");
        SubscribeCycleEntity cycle = status.cycle;
        View root = inflater.inflate(R.layout.activity_submit_grab_number, container, false);
        root.findViewById(R.id.title_view).setVisibility(View.GONE);
        // ids and values are parallel: values[i] goes into the form row ids[i].
        int[] ids = {R.id.form_hospital, R.id.form_department, R.id.form_doctor, R.id.form_subscribe_date,
                R.id.form_subscribe_am_type};
        String[] values = {cycle.department.hospital.name, cycle.department.name,
                ViewUtils.formatDoctor(status.doctorName, status.doctorTitle), cycle.date, status.timeType};
        for (int i = 0; i < ids.length; i++) {
            ((FormItemView) root.findViewById(ids[i])).setFormValue(values[i]);
        }
        // The form edits a copy, so the user held by UserManager is never changed here. A null
        // user leaves the copy with empty fields.
        PatientEntity patient = new PatientEntity();
        patient.fillFrom(UserManager.getInstance().getUser());
        patientInfoView = (PatientInfoView) root.findViewById(R.id.patient_info);
        patientInfoView.bind(patient, cycle.hospitalId);
        FormItemView name = patientInfoView.findFormItem(R.id.form_name);
        name.setIndicatorVisible(View.VISIBLE);
        // Only the name row and the submit button are registered, so every click that is not the
        // name row is the submit button.
        name.setOnClickListener(this);
        root.findViewById(R.id.tv_submit_order).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.form_name) {
            // Opens the patient manager with request code 1.
            PatientManagerActivity.startForResult(getActivity(), 1, true);
        } else if (patientInfoView.validate()) {
            submit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; the picked patient is read from
        // "key_selected_patient".
        patientInfoView.setPatient(data.<PatientEntity>getParcelableExtra("key_selected_patient"));
    }

    private void submit() {
        // Starts from the attach fields the form collects and then adds the patient and target
        // fields.
        HashMap<String, String> params = patientInfoView.getAttachFormParams();
        params.put("patientName", patientInfoView.getValue(R.id.form_name));
        params.put("patientIdCard", patientInfoView.getValue(R.id.form_id_card));
        params.put("patientTel", patientInfoView.getValue(R.id.form_mobile));
        // hpId is the numeric id of the department's hospital, and thHpId is the cycle's own
        // hospitalId string.
        params.put("hpId", String.valueOf(status.cycle.department.hospital.id));
        params.put("thHpId", status.cycle.hospitalId);
        params.put("deptId", status.cycle.departmentId);
        params.put("hpName", status.cycle.department.hospital.name);
        params.put("deptName", status.cycle.department.name);
        params.put("doctor", ViewUtils.formatDoctor(status.doctorName, status.doctorTitle));
        params.put("planReserveDates", status.cycle.date);
        // The time text is mapped to its code through AmTypeCodes before sending.
        params.put("reserveTime", String.valueOf(AmTypeCodes.typeCodes.get(status.timeType)));
        SubscribeOrderEntity entity = new SubscribeOrderEntity();
        // The reply is parsed into this entity, so onDataLoaded can read orderId from it.
        entity.url = ApiConstants.SUBMIT_ORDER;
        RequestManager.getInstance().request(getActivity(), entity, params, this, getString(R.string.submit_order_wait));
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        if (((BaseTitleFragmentActivity) getActivity()).checkResponse(entity, false)) {
            DialogUtils.showTipDialog(getActivity(), getString(R.string.submit_grab_success_title),
                    getString(R.string.order_number, ((SubscribeOrderEntity) entity).orderId), null,
                    getString(R.string.my_know), R.mipmap.ic_dialog_success);
            // Event 7 is posted only after checkResponse accepts the reply.
            EventCenter.getInstance().post(new EventCenter.EventMessage(7));
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Every request error shows the same network toast.
        ToastUtils.show(getActivity(), R.string.network_error);
    }
}
