/*
 * Adds an order type label and a status icon to the doctor row, plus formatTimeSlot, which
 * subclasses use for time text. Its views are looked up in initViews, which the base constructor
 * calls. bindDoctor shows the can-subscribe icon for doctor types 1 and 5. bindOrder sets the
 * label from orderType and the icon from the order itself.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.DoctorListEntity;
import com.beldetro.flashregister.entity.OrderEntity;

public class DoctorBaseOrderStatusView extends DoctorBaseView {

    public TextView typeView;
    public ImageView statusView;

    public DoctorBaseOrderStatusView(Context context) {
        this(context, null);
    }

    public DoctorBaseOrderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_order_status_doctor_base;
    }

    @Override
    protected void initViews() {
        super.initViews();
        typeView = (TextView) findViewById(R.id.tv_order_type);
        statusView = (ImageView) findViewById(R.id.iv_order_status);
    }

    @Override
    public void bindDoctor(DoctorListEntity doctor) {
        super.bindDoctor(doctor);
        // Other doctor types, and orderStatus values other than 1 and 2, leave statusView
        // untouched.
        switch (doctor.type) {
            case 1:
            case 5:
                if (doctor.orderStatus == 1) {
                    statusView.setVisibility(VISIBLE);
                    statusView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_status_can_subscribe));
                } else if (doctor.orderStatus == 2)
                    statusView.setVisibility(GONE);
                break;
        }

    }

    public void bindOrder(OrderEntity entity) {
        // orderType 1 overwrites the base doctor fields with the order's hospital and department
        // and hides the level. Any other type changes only the label.
        if (entity.orderType == 1) {
            typeView.setText(getResources().getString(R.string.online_guahao));
            nameView.setText(entity.doctor.name);
            hospitalView.setText(entity.hospitalName);
            laboratoryView.setText(entity.departmentName);
            levelView.setVisibility(GONE);
        } else {
            typeView.setText(getResources().getString(R.string.doctor_add_service));
        }
        // Decodes a fresh bitmap from the order's icon resource on every bind.
        statusView.setImageBitmap(BitmapFactory.decodeResource(getResources(), entity.getStatusIconRes()));
    }

    //上午，下午，晚上，全天
    public String formatTimeSlot(int timeSlot) {
        String time = "";
        // Slots 1–3 index day_time at 0–2 and slot 4 uses full_day. Any other value, including -1,
        // returns "". Example: slot 3 gives day_time[2].
        if (timeSlot == 1)
            time = getContext().getResources().getStringArray(R.array.day_time)[0];
        else if (timeSlot == 2)
            time = getContext().getResources().getStringArray(R.array.day_time)[1];
        else if (timeSlot == 3)
            time = getContext().getResources().getStringArray(R.array.day_time)[2];
        else if (timeSlot == 4)
            time = getContext().getString(R.string.full_day);
        return time;
    }
}
