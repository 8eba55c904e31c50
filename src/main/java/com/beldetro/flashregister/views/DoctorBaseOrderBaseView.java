/*
 * Doctor info row that adds an order time and a price, filled only for doctors of type 2 on top of
 * the base doctor binding.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import utils.DateUtils;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.DoctorListEntity;

public class DoctorBaseOrderBaseView extends DoctorBaseView {

    private TextView orderTimeView;
    private TextView priceView;

    public DoctorBaseOrderBaseView(Context context) {
        this(context, null);
    }

    public DoctorBaseOrderBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews() {
        super.initViews();
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        priceView = (TextView) findViewById(R.id.tv_order_price);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_detail_doctor_info;
    }

    @Override
    public void bindDoctor(DoctorListEntity doctor) {
        super.bindDoctor(doctor);
        // Other types leave both texts as they were, so a reused view keeps the previous doctor's
        // values.
        if (doctor.type == 2) {
            priceView.setText(getResources().getString(R.string.service_price, doctor.price));
            // The date is reformatted from yyyy-MM-dd to the month-day pattern only when it has at
            // least 10 characters; otherwise the argument is empty.
            orderTimeView.setText(getResources().getString(R.string.order_latestavaildate, (!doctor.latestAvailableDate.isEmpty() && doctor.latestAvailableDate.length() >= 10) ? DateUtils.format(doctor.latestAvailableDate, "yyyy-MM-dd", "MM月dd日") : ""));
        }
    }
}
