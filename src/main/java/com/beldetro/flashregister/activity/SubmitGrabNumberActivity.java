/*
 * Collects and submits an order to book or grab a registration number. It starts from either a day
 * row (any doctor) or a status row (one doctor and time type), and keeps its date, department and
 * hospital in cycleEntity either way. initViews walks the layout tree: it fills preset values,
 * stores submit values as tags on each form value view, and maps each FormItemView by id. Date,
 * time-slot and patient pickers later overwrite those values and tags. On submit, after
 * validation, orders for GuahaoConstants.GRAB_HOSPITAL_ID go through GrabManager, set up in
 * onCreate and released in onDestroy; all others post the tag values through RequestManager.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.JsonEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;
import com.beldetro.flashregister.entity.SubscribeOrderEntity;
import com.beldetro.flashregister.entity.SubscribeStatusListEntity.SubscribeStatusEntity;
import com.beldetro.flashregister.fragment.CalendarDialogFragment;
import com.beldetro.flashregister.platform.bjguahao.GrabManager;
import com.beldetro.flashregister.platform.bjguahao.GuahaoConstants;
import com.beldetro.flashregister.platform.bjguahao.UserManager;
import com.beldetro.flashregister.views.FormItemView;
import com.beldetro.flashregister.views.PatientInfoView;
import com.beldetro.flashregister.views.TitleView;
import com.beldetro.flashregister.widgets.ChoiceDialog;
import com.beldetro.flashregister.widgets.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import constants.AmTypeCodes;
import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;
import utils.ToastUtils;
import utils.ViewUtils;

/**
 * 提交抢号
 */
public class SubmitGrabNumberActivity extends BaseTitleFragmentActivity implements View.OnClickListener,
        ResponseListener, CalendarDialogFragment.OnDatesSelectedListener {

    /**
     * Both start methods store their entity under this one key; onCreate tells the two types apart
     * with instanceof.
     */
    private static final String keySubscribeInfo = "key_subscribe_info";
    /**
     * Request code for PatientManagerActivity, checked in onActivityResult.
     */
    private static final int requestSelectPatient = 1;

    private SubscribeCycleEntity cycleEntity;
    private SubscribeStatusEntity statusEntity;
    private ViewGroup rootLayout;
    private PatientInfoView patientInfoView;

    private CalendarDialogFragment calendarDialog;

    /**
     * Filled by bindFormItems, keyed by view id, and read back by onDatesSelected and submitOrder;
     * if two items share an id, the later one wins.
     */
    private HashMap<Integer, FormItemView> formViews = new HashMap<Integer, FormItemView>();

    public static void start(Activity context, SubscribeCycleEntity entity) {
        Intent intent = new Intent(context, SubmitGrabNumberActivity.class);
        intent.putExtra(keySubscribeInfo, entity);
        context.startActivity(intent);
    }

    public static void startWithStatus(Activity context, SubscribeStatusEntity entity) {
        Intent intent = new Intent(context, SubmitGrabNumberActivity.class);
        intent.putExtra(keySubscribeInfo, entity);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable subscribeInfo = getIntent().getParcelableExtra(keySubscribeInfo);
        // A day row means any doctor, so the doctor is set to the all-doctors text. Any other type
        // is cast to SubscribeStatusEntity, and a Parcelable of another type would throw
        // ClassCastException.
        if (subscribeInfo instanceof SubscribeCycleEntity) {//抢号
            cycleEntity = (SubscribeCycleEntity) subscribeInfo;
            cycleEntity.doctor = getString(R.string.all_doc);
        } else {//预约
            statusEntity = (SubscribeStatusEntity) subscribeInfo;
            // The status row's own cycle becomes cycleEntity, so the form and submit code read one
            // entity in both cases.
            cycleEntity = statusEntity.cycle;
            cycleEntity.doctor = ViewUtils.formatDoctor(statusEntity.doctorName, statusEntity.doctorTitle);
        }
        setContentView(R.layout.activity_submit_grab_number);
        // Only this hospital id starts a GrabManager capture, with fixed code and alias values;
        // submitGrabOrder later sends the grab through the same manager.
        if (GuahaoConstants.GRAB_HOSPITAL_ID.equals(cycleEntity.hospitalId)) {
            GrabManager.GrabParams request = new GrabManager.GrabParams();
            request.hospitalId = cycleEntity.hospitalId;
            request.departmentId = cycleEntity.departmentId;
            request.code = "177379";
            request.alias = "chaoyangxi";
            GrabManager.getInstance().capture(this, request, null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs for every instance, whether or not a capture was started in onCreate.
        GrabManager.getInstance().release();
    }

    @Override
    protected void initViews() {
        super.initViews();
        rootLayout = (ViewGroup) findViewById(R.id.layout_root);

        bindFormItems(rootLayout);

        //submit button
        findViewById(R.id.tv_submit_order).setOnClickListener(this);
    }

    /**
     * Recurses depth-first through plain ViewGroups but not into FormItemView or PatientInfoView,
     * so fields inside a patient view are not entered into formViews. Clickable items send their
     * clicks to onClick and block focus on their children, so a tap lands on the item rather than
     * an inner field.
     */
    private void bindFormItems(final ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof FormItemView) {
                FormItemView formItemView = (FormItemView) view;
                if (formItemView.isClickable()) {
                    formItemView.setOnClickListener(this);
                    formItemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
                formViews.put(formItemView.getId(), formItemView);
                String value;
                Integer valueWithTag;
                switch (formItemView.getId()) {
                    default:
                        break;
                    case R.id.form_hospital:
                        formItemView.setFormValue(cycleEntity.department.hospital.name);
                        formItemView.getFormValueView().setTag(cycleEntity.department.hospital.code);
                        break;
                    case R.id.form_department:
                        formItemView.setFormValue(cycleEntity.department.name);
                        formItemView.getFormValueView().setTag(cycleEntity.department.id);
                        break;
                    case R.id.form_doctor:
                        formItemView.setFormValue(cycleEntity.doctor);
                        formItemView.getFormValueView().setTag(cycleEntity.doctor);
                        break;
                    case R.id.form_subscribe_date:
                        formItemView.setFormValue(cycleEntity.date);
                        formItemView.getFormValueView().setTag(cycleEntity.date);
                        break;
                    // A status row's timeType is mapped through AmTypeCodes; a missing or unmapped
                    // type falls back to code 4 with the full-day text, matching the full-day
                    // entry offered in onClick.
                    case R.id.form_subscribe_am_type:
                        if (statusEntity != null && !TextUtils.isEmpty(statusEntity.timeType)) {
                            valueWithTag = AmTypeCodes.typeCodes.get(statusEntity.timeType);
                            if (valueWithTag == null) {
                                valueWithTag = 4;
                                value = getString(R.string.full_day);
                            } else {
                                value = statusEntity.timeType;
                            }
                        } else {
                            valueWithTag = 4;
                            value = getString(R.string.full_day);
                        }
                        formItemView.setFormValue(value);
                        formItemView.getFormValueView().setTag(valueWithTag);
                        break;
                }
            } else if (view instanceof PatientInfoView) {
                // Prefills the patient from the logged-in user and turns the name row into a
                // read-only picker that opens the patient list.
                PatientInfoView patientInfoView = (PatientInfoView) view;
                PatientEntity patientEntity = new PatientEntity();
                patientEntity.fillFrom(UserManager.getInstance().getUser());

                patientInfoView.bind(patientEntity, cycleEntity.hospitalId);

                FormItemView formItem = patientInfoView.findFormItem(R.id.form_name);
                formItem.setIndicatorVisible(View.VISIBLE);
                formItem.setFormValueEditabled(false);
                formItem.setOnClickListener(this);

                // Only the last PatientInfoView found is kept, and canSubmit and submitOrder use
                // that one.
                this.patientInfoView = patientInfoView;
            } else if (view instanceof ViewGroup) {
                bindFormItems((ViewGroup) view);
            }
        }
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.title_submit_grab_number));
    }

    @Override
    public void onClick(View view) {
        final Resources resources = getResources();
        switch (view.getId()) {
            default:
                break;
            case R.id.form_subscribe_date:
                // The tag holds the preset date or, after a selection, the "|"-joined dates.
                String currentDateString = (String) ((FormItemView) view).getFormValueView().getTag();
                int planCycles = cycleEntity.department.hospital.cycleDays;
                int redundantCount = 7;
                // Calendar range grows with the hospital's cycle; for example, cycleDays 7 gives 6
                // + 7 = 13.
                int maxCycleCount = (planCycles - 1) + redundantCount;

                // The dialog is built once, so currentDateString matters only on the first tap;
                // later taps reset and re-show the same instance.
                if (calendarDialog == null) {
                    calendarDialog = CalendarDialogFragment.newInstance(currentDateString, 1, maxCycleCount);
                } else {
                    calendarDialog.reset();
                }
                calendarDialog.setOnDatesSelectedListener(this);
                calendarDialog.show(getSupportFragmentManager(), "SelectCalendar");
                break;
            case R.id.form_subscribe_am_type:
                ArrayList<ChoiceDialog.Item> itemsList = new ArrayList<ChoiceDialog.Item>();
                itemsList.add(new ChoiceDialog.Item(1, resources.getString(R.string.am)));
                itemsList.add(new ChoiceDialog.Item(2, resources.getString(R.string.pm)));
                itemsList.add(new ChoiceDialog.Item(4, resources.getString(R.string.full_day)));
                // Cancel uses its string resource id as its item code, so it never equals the 1, 2
                // or 4 slot codes.
                itemsList.add(new ChoiceDialog.Item(R.string.cancel, resources.getString(R.string.cancel)));
                ChoiceDialog dialog = new ChoiceDialog(getApplicationContext(), itemsList);
                dialog.show(ViewUtils.getContentView(this));
                dialog.setOnItemSelectedListener(new AmTypeSelectListener(this, view));
                break;
            case R.id.tv_submit_order:
                submitGrabOrder();
                break;
            case R.id.form_name:
                PatientManagerActivity.startForResult(this, requestSelectPatient, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a returned patient replaces the one shown, and a null
        // intent leaves it as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestSelectPatient:
                    if (data != null) {
                        PatientEntity selected = data.getParcelableExtra("key_selected_patient");
                        patientInfoView.setPatient(selected);
                    }
                    break;
            }
        }
    }

    private boolean canSubmit() {
        // && short-circuits, so the patient fields are validated only after the rest of the form
        // passes.
        return ViewUtils.validateForm(rootLayout) && patientInfoView.validate();
    }

    private void submitGrabOrder() {
        if (canSubmit()) {
            // The grab hospital path sends the card number from the patient view with the
            // logged-in user's name, not the selected patient's name.
            if (GuahaoConstants.GRAB_HOSPITAL_ID.equals(cycleEntity.hospitalId)) {
                String jiuzheng = patientInfoView.findFormItem(R.id.form_jiuzhenka).getFormValue();
                String name = UserManager.getInstance().getUser().name;
                GrabManager.getInstance().grab(jiuzheng, name, new GrabOrderListener(this));
            } else {
                submitOrder();
            }
        }
    }

    /**
     * Reads the chosen patient from the PatientInfoView tag and every other value from the form
     * tags set in bindFormItems or by the pickers, then posts them as one order request.
     */
    protected void submitOrder() {
        PatientEntity selectedPatient = (PatientEntity) patientInfoView.getTag();

        SubscribeOrderEntity entity = new SubscribeOrderEntity();
        entity.orderType = 1;
        entity.patientName = selectedPatient.name;
        entity.patientIdCard = selectedPatient.idCard;
        entity.patientMobile = selectedPatient.mobile;

        entity.hpId = cycleEntity.department.hospital.id;
        entity.hospitalId = cycleEntity.hospitalId;
        entity.departmentId = cycleEntity.departmentId;
        entity.hospitalName = cycleEntity.department.hospital.name;
        entity.departmentName = cycleEntity.department.name;
        entity.doctorName = cycleEntity.doctor;

        // The date tag is either the preset cycle date or the "|"-joined selection. The raw string
        // is sent, and its split parts fill visitDates.
        String planReserveDates = formViews.get(R.id.form_subscribe_date).getFormValueView().getTag().toString();
        // split takes a regex, so the pipe is escaped; a single preset date gives a one-element
        // list.
        entity.visitDates.addAll(Arrays.asList(planReserveDates.split("\\|")));

        // Cast to Integer, since bindFormItems stores the slot code as an Integer tag.
        entity.timeSlot = (Integer) formViews.get(R.id.form_subscribe_am_type).getFormValueView().getTag();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderType", String.valueOf(entity.orderType));
        params.put("patientName", entity.patientName);
        params.put("patientIdCard", entity.patientIdCard);
        params.put("patientTel", entity.patientMobile);
        params.put("hpId", String.valueOf(entity.hpId));
        params.put("thHpId", entity.hospitalId);
        params.put("deptId", entity.departmentId);
        params.put("hpName", entity.hospitalName);
        params.put("deptName", entity.departmentName);
        params.put("doctor", entity.doctorName);
        params.put("planReserveDates", planReserveDates);
        params.put("reserveTime", String.valueOf(entity.timeSlot));
        // Optional patient fields are read by form id from the patient view.
        params.put("relativesName", patientInfoView.getValue(R.id.form_qinshu));
        params.put("patientCard", patientInfoView.getValue(R.id.form_jiuzhenka));
        params.put("childName", patientInfoView.getValue(R.id.form_children_name));
        params.put("childBirthday", patientInfoView.getValue(R.id.form_children_birthday));
        params.put("platformId", "1");
        //儿童性别
        final FormItemView genderFormView = patientInfoView.findFormItem(R.id.form_children_sex);
        // The child gender row may be absent, in which case no childGender parameter is sent; a
        // row with no tag sends "".
        if (genderFormView != null) {
            final Object gender = genderFormView.getFormValueView().getTag();
            params.put("childGender", gender == null ? "" : gender.toString());
        }

        JsonEntity requestEntity = new JsonEntity();
        requestEntity.url = ApiConstants.SUBMIT_ORDER;
        // Tagged so onDataLoaded shows the success dialog only for this request.
        requestEntity.requestCode = RequestCodes.SUBMIT_ORDER;
        RequestManager.getInstance().request(this, requestEntity, params, this, getString(R.string.submit_order_wait));
    }

    private final class RequestCodes {
        public static final int SUBMIT_ORDER = 1;
    }

    @Override
    public void onDatesSelected(List<Date> dates) {
        if (dates != null && dates.size() > 0) {
            StringBuilder builder = new StringBuilder();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            for (Date d : dates) {
                // Each date is formatted as "yyyy-MM-dd" and followed by ", ".
                builder.append(format.format(d)).append(", ");
            }
            String chooseDate = "";
            if (builder.length() > 0) {
                // Cuts at the last comma to drop the trailing ", ". For example, dates A and B
                // display as "A, B" and are tagged "A|B".
                chooseDate = builder.substring(0, builder.lastIndexOf(","));
            }
            FormItemView dateItem = formViews.get(R.id.form_subscribe_date);
            dateItem.setFormValue(chooseDate);
            // The text shows ", " between dates, while the tag stores "|" as submitOrder expects.
            dateItem.getFormValueView().setTag(chooseDate.replaceAll(", ", "|"));
        }
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // Only replies that pass checkResponse and carry SUBMIT_ORDER show the success dialog.
        if (checkResponse(entity, false)) {
            switch (entity.requestCode) {
                case RequestCodes.SUBMIT_ORDER:
                    DialogUtils.showTipDialog(this, getString(R.string.submit_grab_success_title), getString(R.string.submit_grab_success_subtitle)
                            , new GrabSuccessListener(this)
                            , getString(R.string.my_know), R.mipmap.ic_dialog_success);
                    break;
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        // Every request error shows the same network toast and is not retried.
        ToastUtils.show(getApplicationContext(), R.string.network_error);
    }
}
