/*
 * Inflates the patient form, then removes the rows the given hospital does not use, so both the
 * rows shown and the params sent depend on hospitalId. The four extra rows are handled by index
 * through the parallel arrays ATTACH_IDS and ATTACH_KEYS. Changing one array needs the same change
 * in the other and in setPatient's value order. The bound PatientEntity is kept as this view's
 * tag. The child sex row stores 1 or 2 in its value view's tag, or null when unset.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.platform.bjguahao.GuahaoConstants;

import java.util.HashMap;

import utils.ToastUtils;
import utils.ValidateUtils;
import utils.ViewUtils;

/**
 * The patient's rows a hospital asks for; the bound patient is the tag.
 */
public class PatientInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * Index i here pairs with ATTACH_KEYS[i] and with keep[i] in bind.
     */
    private static final int[] ATTACH_IDS = {R.id.form_jiuzhenka, R.id.form_qinshu, R.id.form_children_name,
            R.id.form_children_birthday};
    private static final String[] ATTACH_KEYS = {"patientCard", "relativesName", "childName", "childBirthday"};

    public PatientInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds from the layout on each call, so rows removed for an earlier hospital come back
     * before this hospital's rows are filtered.
     */
    public void bind(PatientEntity patient, String hospitalId) {
        removeAllViews();
        inflate(getContext(), R.layout.view_patient_info, this);
        boolean child = GuahaoConstants.HOSPITAL_CHILDREN.equals(hospitalId)
                || GuahaoConstants.HOSPITAL_CHILDREN_ID_CARD.equals(hospitalId);
        // child appears twice because it decides both the child name row and the child birthday
        // row.
        boolean[] keep = {GuahaoConstants.HOSPITAL_TREATMENT_CARD.equals(hospitalId),
                GuahaoConstants.HOSPITAL_FAMILY_CARD.equals(hospitalId), child, child};
        for (int i = 0; i < keep.length; i++) {
            if (!keep[i]) {
                removeView(findViewById(ATTACH_IDS[i]));
            }
        }
        if (child) {
            // Only child hospitals keep the sex row, and tapping it toggles the value through
            // onClick.
            findFormItem(R.id.form_children_sex).setOnClickListener(this);
        } else {
            removeView(findViewById(R.id.form_children_sex));
        }
        setPatient(patient);
    }

    /**
     * patient.attachInfo must be non-null. Rows removed by bind are skipped by the null check.
     */
    public void setPatient(PatientEntity patient) {
        setTag(patient);
        PatientEntity.AttachInfo attach = patient.attachInfo;
        // The first four values follow ATTACH_IDS order; name, idCard and mobile come after them.
        String[] values = {attach.treatmentCard, attach.familyCard, attach.childName, attach.childBirthday,
                patient.name, patient.idCard, patient.mobile};
        int[] ids = {ATTACH_IDS[0], ATTACH_IDS[1], ATTACH_IDS[2], ATTACH_IDS[3], R.id.form_name, R.id.form_id_card,
                R.id.form_mobile};
        for (int i = 0; i < ids.length; i++) {
            FormItemView item = findFormItem(ids[i]);
            if (item != null) {
                item.setFormValue(values[i]);
            }
        }
        setSex(attach.childSex);
    }

    private void setSex(int sex) {
        FormItemView item = findFormItem(R.id.form_children_sex);
        if (item != null) {
            // sex indexes the child_sex array, so it must be a valid index into that array.
            item.setFormValue(getResources().getStringArray(R.array.child_sex)[sex]);
            // Sex 0 stores a null tag, which getAttachFormParams sends as "".
            item.getFormValueView().setTag(sex == 0 ? null : sex);
        }
    }

    @Override
    public void onClick(View v) {
        // A tag of 1 becomes 2, and anything else becomes 1; for example, the first tap on an
        // unset row gives 1.
        setSex(Integer.valueOf(1).equals(((FormItemView) v).getFormValueView().getTag()) ? 2 : 1);
    }

    /**
     * The generic form check runs first, then the ID card, then the mobile, so only the first
     * failure is shown as a toast.
     */
    public boolean validate() {
        if (!ViewUtils.validateForm(this)) {
            return false;
        }
        // 0 means no error was found.
        int error = !ValidateUtils.isIdCard(getValue(R.id.form_id_card)) ? R.string.id_card_invalid
                : !ValidateUtils.isMobile(getValue(R.id.form_mobile)) ? R.string.mobile_invalid : 0;
        if (error != 0) {
            ToastUtils.show(getContext(), error);
        }
        return error == 0;
    }

    /** The row's value; "" when this hospital has no such row. */
    public String getValue(int id) {
        FormItemView item = findFormItem(id);
        return item == null ? "" : item.getFormValue();
    }

    public FormItemView findFormItem(int id) {
        return (FormItemView) findViewById(id);
    }

    /**
     * Only rows kept for this hospital are sent; childGender is "1", "2", or "" when unset.
     */
    public HashMap<String, String> getAttachFormParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < ATTACH_IDS.length; i++) {
            if (findFormItem(ATTACH_IDS[i]) != null) {
                params.put(ATTACH_KEYS[i], getValue(ATTACH_IDS[i]));
            }
        }
        FormItemView sex = findFormItem(R.id.form_children_sex);
        if (sex != null) {
            Object tag = sex.getFormValueView().getTag();
            params.put("childGender", tag == null ? "" : tag.toString());
        }
        return params;
    }
}
