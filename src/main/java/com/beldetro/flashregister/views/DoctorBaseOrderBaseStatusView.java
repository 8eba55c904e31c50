/*
 * Extends the order status row with visit time, price and a per-second countdown for orders in
 * status 1. The constructor reads an OrderListView attribute to choose between the large price
 * text and the price detail block. bindOrder fills the time text, then a doctor-type-specific
 * price, then cancels any pending countdown and, for status 1, starts a new one. For statuses 6
 * and 7 it instead lists every visit date. The handler, countdownTask and the package-visible
 * fields are shared with CountdownRunnable, which receives this view. Detaching removes the
 * pending task.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.ResourceIds;
import com.beldetro.flashregister.entity.OrderEntity;
import com.beldetro.flashregister.entity.SubscribeOrderEntity;

public class DoctorBaseOrderBaseStatusView extends DoctorBaseOrderStatusView {

    private TextView orderTimeView;
    TextView timerView;
    private TextView priceView;
    private TextView priceDetailView;
    private LinearLayout priceDetailLayout;
    /**
     * Handler() binds to the looper of the constructing thread, so countdown ticks run on that
     * thread.
     */
    Handler handler = new Handler();
    // 倒计时时间
    int countdownSeconds;
    String orderId;
    /**
     * Field initializers run after the super constructor, so handler and the task exist only once
     * construction returns.
     */
    Runnable countdownTask = new CountdownRunnable(this);

    public DoctorBaseOrderBaseStatusView(Context context) {
        this(context, null);
    }

    public DoctorBaseOrderBaseStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            // Index 0 is the first OrderListView attribute and defaults to true. Views built
            // without attrs keep the layout's own visibilities.
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.OrderListView);
            boolean isOrderListLargePrice = a.getBoolean(0, true);
            a.recycle();
            // priceView is already set here because the super constructor inflated the layout and
            // called the overridden initViews. A field initializer on these view fields would
            // reset them to null after that call.
            if (isOrderListLargePrice) {
                priceView.setVisibility(VISIBLE);
                priceDetailLayout.setVisibility(GONE);
            } else {
                priceView.setVisibility(INVISIBLE);
                priceDetailLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_order_base_status_doctor_base;
    }

    @Override
    protected void initViews() {
        super.initViews();
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        timerView = (TextView) findViewById(R.id.tv_timer);
        priceView = (TextView) findViewById(R.id.tv_order_price);
        priceDetailView = (TextView) findViewById(R.id.tv_order_price_detail);
        priceDetailLayout = (LinearLayout) findViewById(R.id.ll_order_price_detail);
    }

    @Override
    public void bindOrder(OrderEntity order) {
        super.bindOrder(order);
        orderId = order.orderId;
        // Example: visitDate "X" with timeSlot 2 gives "X " plus the second day_time entry. With
        // timeSlot -1 it gives "X ", and an empty visitDate gives "".
        orderTimeView.setText(getResources().getString(R.string.order_time, !order.visitDate.isEmpty() ? (order.visitDate + " " + (order.timeSlot == -1 ? "" : formatTimeSlot(order.timeSlot))) : ""));
        switch (order.doctor.type) {
            // For type 7 a zero price hides priceView, overriding the constructor's attribute
            // choice. orderType 2 uses the service-price string.
            case 7:
                if (order.price == 0.0d)
                    priceView.setVisibility(GONE);
                else {
                    priceView.setVisibility(VISIBLE);
                    if (order.orderType == 2)
                        priceView.setText(getResources().getString(R.string.service_price_large, order.price));
                    else
                        priceView.setText(getResources().getString(R.string.order_price_large, order.price));
                }
                // Produces the same text as the earlier setText.
                orderTimeView.setText(getResources().getString(R.string.order_time, !order.visitDate.isEmpty() ? (order.visitDate + " " + (order.timeSlot == -1 ? "" : formatTimeSlot(order.timeSlot))) : ""));
                break;
            case 8:
                // For type 8 the time uses the large format, and the price goes into the detail
                // block instead of priceView.
                orderTimeView.setText(getResources().getString(R.string.order_time_large, !order.visitDate.isEmpty() ? (order.visitDate + " " + (order.timeSlot == -1 ? "" : formatTimeSlot(order.timeSlot))) : ""));
                if (order.price == 0.0d)
                    priceDetailLayout.setVisibility(GONE);
                else {
                    priceDetailLayout.setVisibility(VISIBLE);
                    if (order.orderType == 2)
                        priceDetailView.setText(getResources().getString(R.string.service_price_large, order.price));
                    else
                        priceDetailView.setText(getResources().getString(R.string.order_price_large, order.price));
                }
                break;
            default:
                break;
        }
        // Runs after the type switch, so statuses 6 and 7 replace the time text set above. A new
        // bind drops the countdown of the order bound before.
        handler.removeCallbacks(countdownTask);
        switch (order.status) {
            case 1:
                statusView.setVisibility(GONE);
                // Integer division truncates: 90500 ms becomes 90 seconds. The first tick comes
                // one second later.
                countdownSeconds = order.remainingMillis / 1000;
                handler.postDelayed(countdownTask, 1000);
                break;
            case 6:
            case 7:
                // Status 6 and 7 orders must be SubscribeOrderEntity, or this cast throws
                // ClassCastException.
                SubscribeOrderEntity subscribeOrder = (SubscribeOrderEntity) order;
                StringBuffer time = new StringBuffer();
                for (String it : subscribeOrder.visitDates) {
                    // Every date reuses the same timeSlot: dates A and B with slot 1 give " A s1 B
                    // s1", where s1 is the first day_time entry, leading space included.
                    time.append(" " + it + " " + formatTimeSlot(order.timeSlot));
                }
                orderTimeView.setText(getResources().getString(R.string.order_time, time));
                // Selection is the state TextView needs for marquee scrolling if the layout sets
                // that ellipsize mode.
                orderTimeView.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once the view leaves the window, so the handler no longer runs the task
        // for it.
        handler.removeCallbacks(countdownTask);
    }
}
