/*
 * Status row variant whose layout includes a speciality line; binding a doctor fills the
 * speciality and always hides the timer.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.DoctorListEntity;

public class DoctorBaseSpecialityOrderStatusView extends DoctorBaseOrderStatusView {

    private TextView specialityView;
    private TextView timerView;

    public DoctorBaseSpecialityOrderStatusView(Context context) {
        this(context, null);
    }

    public DoctorBaseSpecialityOrderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        specialityView = (TextView) findViewById(R.id.tv_speciality);
        timerView = (TextView) findViewById(R.id.tv_timer);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_order_status_doctor_base_speciality;
    }

    @Override
    public void bindDoctor(DoctorListEntity doctor) {
        super.bindDoctor(doctor);
        // An empty speciality shows the "wu" string in the same doctor_speciality format.
        specialityView.setText(doctor.speciality.isEmpty() ? getResources().getString(R.string.doctor_speciality, getResources().getString(R.string.wu)) : getResources().getString(R.string.doctor_speciality, doctor.speciality));
        timerView.setVisibility(GONE);
    }
}
