/*
 * Binds doctor and order views to entities built in code, then checks their text and visibility.
 * Probe is a MainActivity that records every event delivered to onEventHandler, and it is the
 * context of every view here. The countdown test moves time forward with idleFor on the main
 * looper.
 */
package com.beldetro.flashregister.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beldetro.flashregister.MainActivity;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.activity.LoginActivity;
import com.beldetro.flashregister.entity.DoctorDetailEntity;
import com.beldetro.flashregister.entity.DoctorListEntity;
import com.beldetro.flashregister.entity.OrderEntity;
import com.beldetro.flashregister.entity.SubscribeOrderEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import event.EventCenter;
import utils.SessionUtils;

@RunWith(RobolectricTestRunner.class)
public class DoctorViewsTest {

    /**
     * A field initializer, so each test gets a fresh Probe that is already set up.
     */
    private final Probe activity = Robolectric.buildActivity(Probe.class).setup().get();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    /**
     * Sets the fields the views read, including timeSlot 2, which is shown as 下午.
     */
    private static <T extends OrderEntity> T order(T order, int doctorType, double price) {
        order.doctor.type = doctorType;
        order.price = price;
        order.visitDate = "2026-12-20";
        order.timeSlot = 2;
        return order;
    }

    @Test
    public void typeSevenShowsTheLargePrice() {
        DoctorBaseOrderBaseStatusView view = new DoctorBaseOrderBaseStatusView(activity);
        view.bindOrder(order(new OrderEntity(), 7, 25));
        assertEquals("就诊时间：2026-12-20 下午", text(view, R.id.tv_order_time));
        assertEquals("挂号费 ¥25.00", text(view, R.id.tv_order_price));
        view.bindOrder(order(new OrderEntity(), 7, 0));
        assertEquals(View.GONE, visibility(view, R.id.tv_order_price));
    }

    @Test
    public void typeEightShowsTheDetailPrice() {
        // With isOrderListLargePrice false the large price starts INVISIBLE. Type 8 with orderType
        // 2 puts the time on two lines and the price in the detail row as 服务费; a zero price hides
        // that whole row.
        DoctorBaseOrderBaseStatusView view = new DoctorBaseOrderBaseStatusView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isOrderListLargePrice, "false").build());
        assertEquals(View.INVISIBLE, visibility(view, R.id.tv_order_price));
        OrderEntity order = order(new OrderEntity(), 8, 30);
        order.orderType = 2;
        view.bindOrder(order);
        assertEquals("就诊时间\n2026-12-20 下午", text(view, R.id.tv_order_time));
        assertEquals("服务费 ¥30.00", text(view, R.id.tv_order_price_detail));
        view.bindOrder(order(new OrderEntity(), 8, 0));
        assertEquals(View.GONE, visibility(view, R.id.ll_order_price_detail));
    }

    @Test
    public void anUnpaidOrderCountsDownToEvent12() {
        DoctorBaseOrderBaseStatusView view = new DoctorBaseOrderBaseStatusView(activity);
        OrderEntity order = order(new OrderEntity(), 7, 25);
        order.status = 1;
        order.remainingMillis = 2500;
        order.orderId = "o1";
        view.bindOrder(order);
        view.bindOrder(order);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", text(view, R.id.tv_timer));
        assertTrue(activity.events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, activity.events.size());
        assertEquals(12, activity.events.get(0).type);
        assertEquals("o1", activity.events.get(0).data);
        // Rebinding while attached and then detaching the view by swapping content produces no
        // further event within 5 s.
        activity.setContentView(view);
        view.bindOrder(order);
        activity.setContentView(new View(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, activity.events.size());
    }

    @Test
    public void aMonitoredOrderListsItsDates() {
        DoctorBaseOrderBaseStatusView view = new DoctorBaseOrderBaseStatusView(activity);
        SubscribeOrderEntity order = order(new SubscribeOrderEntity(), 7, 0);
        order.status = 6;
        order.visitDates.add("2026-12-20");
        order.visitDates.add("2026-12-22");
        view.bindOrder(order);
        assertEquals("就诊时间： 2026-12-20 下午 2026-12-22 下午", text(view, R.id.tv_order_time));
    }

    @Test
    public void collectStateAndSignedOutTouch() {
        SessionUtils.setToken(null);
        DoctorDetailEntity doctor = new DoctorDetailEntity();
        doctor.type = 2;
        doctor.collectState = 1;
        DoctorBaseView view = new DoctorBaseView(activity);
        view.bindDoctor(doctor);
        CheckBox box = (CheckBox) view.findViewById(R.id.cb_collect);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReboundDoctorHidesTheOrderStatusIcon() {
        DoctorListEntity doctor = new DoctorListEntity();
        doctor.type = 4;
        doctor.orderStatus = 1;
        DoctorBaseView view = new DoctorBaseView(activity);
        view.bindDoctor(doctor);
        assertEquals(View.VISIBLE, visibility(view, R.id.iv_doctor_order_status));
        doctor.orderStatus = 2;
        view.bindDoctor(doctor);
        assertEquals(View.GONE, visibility(view, R.id.iv_doctor_order_status));
    }

    @Test
    public void specialityViews() {
        DoctorBaseSpecialityOrderBaseStatusView view = new DoctorBaseSpecialityOrderBaseStatusView(activity);
        view.bindDoctor(new DoctorListEntity());
        assertEquals("擅长：无", text(view, R.id.tv_speciality));
        view.bindOrder(order(new OrderEntity(), 7, 12));
        assertEquals("就诊时间：12月20日 下午", text(view, R.id.tv_order_time));
        assertEquals("挂号费：¥12.00", text(view, R.id.tv_order_price));
    }

    @Test
    public void detailView() {
        DoctorDetailEntity doctor = new DoctorDetailEntity();
        doctor.type = 2;
        doctor.price = 50;
        doctor.latestAvailableDate = "2026-12-20";
        DoctorBaseOrderBaseView view = new DoctorBaseOrderBaseView(activity);
        view.bindDoctor(doctor);
        assertEquals("服务费：¥50.00", text(view, R.id.tv_order_price));
        assertEquals("最近可约：12月20日", text(view, R.id.tv_order_time));
    }

    /**
     * Collects events in arrival order so tests can check both their count and their content.
     */
    public static class Probe extends MainActivity {
        final List<EventCenter.EventMessage> events = new ArrayList<>();

        @Override
        public void onEventHandler(EventCenter.EventMessage message) {
            events.add(message);
        }
    }
}
