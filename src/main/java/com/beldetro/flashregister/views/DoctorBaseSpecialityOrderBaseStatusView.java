/*
 * Speciality order row that adds a visit time and a price to the speciality status view on each
 * bindOrder.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.OrderEntity;

public class DoctorBaseSpecialityOrderBaseStatusView extends DoctorBaseSpecialityOrderStatusView {

    private TextView timeView;
    private TextView priceView;

    public DoctorBaseSpecialityOrderBaseStatusView(Context context) {
        this(context, null);
    }

    public DoctorBaseSpecialityOrderBaseStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_order_base_status_doctor_base_speciality;
    }

    @Override
    protected void initViews() {
        super.initViews();
        timeView = (TextView) findViewById(R.id.tv_order_time);
        priceView = (TextView) findViewById(R.id.tv_order_price);
    }

    @Override
    public void bindOrder(OrderEntity order) {
        super.bindOrder(order);
        // visitDate must have at least 10 characters or substring throws. In the yyyy-MM-dd form,
        // characters 5–9 become "MM月dd", and then "日" plus the slot text is appended.
        timeView.setText(getResources().getString(R.string.order_time, order.visitDate.substring(5, 10).replace("-", "月") + "日" + " " + formatTimeSlot(order.timeSlot)));
        // orderType 2 shows the service price; every other type shows the order price.
        if (order.orderType == 2)
            priceView.setText(getResources().getString(R.string.service_price, order.price));
        else
            priceView.setText(getResources().getString(R.string.order_price, order.price));
    }
}
