/*
 * Tests the status-list screen for both kinds of hospital. A Beijing hospital (areaCode 110000)
 * lists rows in a ListView, and a row opens either the registration form or the grab form.
 * Hospital 104 lists rows in a RecyclerView, where a time row opens a web order page or, with a
 * stale session, login. Receiver is a bare activity that records the type of the last event
 * delivered to it, so a test can wait for the form's event after submitting.
 */
package com.beldetro.flashregister.activity;

import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.cycle;
import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.signIn;
import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.StubState.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.TestSupport;
import com.beldetro.flashregister.entity.DepartmentEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;
import com.beldetro.flashregister.entity.SubscribeStatusListEntity.SubscribeStatusEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import api.ApiConstants;
import event.EventCenter;
import stub.SubscribeOrderRoutes;
import utils.SessionUtils;

@RunWith(RobolectricTestRunner.class)
public class SubscribeStatusListActivityTest extends TestSupport {

    /**
     * last is static so a test can read it without holding the activity; it is never reset between
     * tests.
     */
    public static class Receiver extends BaseTitleFragmentActivity {
        static int last;

        @Override
        public void onEventHandler(EventCenter.EventMessage message) {
            last = message.type;
        }
    }

    /**
     * day picks the cycle's date. The list is expected to hold rows + 2 items; for example rows 3
     * waits for 5 items and taps position 3.
     */
    private Intent tapBeijing(int day, int rows) throws Exception {
        SubscribeCycleEntity cycle = cycle("142", "d101-1", 101);
        cycle.date = date(day);
        cycle.department.hospital.areaCode = "110000";
        SubscribeStatusListActivity activity = Robolectric.buildActivity(SubscribeStatusListActivity.class,
                started(a -> SubscribeStatusListActivity.startWithCycle(a, cycle.department.hospital, cycle))).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_subscribe_status_list);
        waitFor(() -> list.getCount() == rows + 2);
        list.performItemClick(null, rows, rows);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Department and hospital are parsed from the stub's data. The fifth row's status text is
     * saved in the list's tag before the tap, so a later wait can tell when that row's text
     * changes.
     */
    private RecyclerView tapOtherArea() throws Exception {
        DepartmentEntity department = new DepartmentEntity();
        department.parseJson(find(departments, "id", "d104-1"));
        department.hospital.parseJson(find(hospitals, "id", 104));
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(SubscribeStatusListActivity.class, started(a ->
                SubscribeStatusListActivity.startWithDepartment(a, department.hospital, department, date(2))))
                .setup().get().findViewById(R.id.rv_subscribe_status_list);
        waitFor(() -> list.getChildCount() == 5);
        list.setTag(status(list));
        list.getChildAt(4).performClick();
        return list;
    }

    private static String status(RecyclerView list) {
        return ((TextView) list.getChildAt(4).findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * peek leaves the intent queued, so next() can be called repeatedly within a test.
     */
    private static Intent next(RecyclerView list) {
        return shadowOf((Activity) list.getContext()).peekNextStartedActivity();
    }

    @Test
    public void beijingRowsOpenTheRightForm() throws Exception {
        // Day 1 with 3 rows should open the registration form carrying the tapped doctor's status;
        // day 3 with 1 row should open the grab form.
        Intent form = tapBeijing(1, 3);
        assertEquals(SubmitSubscribeOrderActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("杨丽", form.<SubscribeStatusEntity>getParcelableExtra("key_subscribe_status_info").doctorName);
        assertEquals(SubmitGrabNumberActivity.class.getName(), tapBeijing(3, 1).getComponent().getClassName());
    }

    @Test
    public void registrationFormSubmitsAndPostsEvent7() throws Exception {
        signIn();
        Robolectric.buildActivity(Receiver.class).setup();
        // Clicking the name field starts the patient picker. receiveResult then answers it with
        // the user's second patient, as the picker would.
        SubmitSubscribeOrderActivity form = Robolectric.buildActivity(SubmitSubscribeOrderActivity.class, tapBeijing(2, 2)).setup().get();
        form.findViewById(R.id.form_name).performClick();
        PatientEntity patient = new PatientEntity();
        patient.parseJson(find(users, "id", "10001").getJSONArray("patients").getJSONObject(1));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_selected_patient", patient));
        int before = SubscribeOrderRoutes.orders.size();
        form.findViewById(R.id.tv_submit_order).performClick();
        waitFor(() -> Receiver.last == 7);
        // Index before picks the order created by this submit, assuming new orders come last in
        // the map.
        JSONObject order = new ArrayList<JSONObject>(SubscribeOrderRoutes.orders.values()).get(before);
        assertEquals("张国庆", order.getString("patientName"));
        assertEquals(3, order.getInt("timeSlot"));
        assertEquals("医院101 眼科", order.getString("hospitalName") + " " + order.getString("departmentName"));
        assertEquals("订单号：" + order.get("orderId"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void otherAreaTimeOpensOrderPageAndRowFollowsMqtt() throws Exception {
        signIn();
        RecyclerView list = tapOtherArea();
        // Waits for both the MQTT-driven change of the fifth row's status text and a started
        // activity. The expected URL carries the doctor, hospital and department of the row with
        // an empty planReserveDates.
        waitFor(() -> !list.getTag().equals(status(list)) && next(list) != null);
        assertEquals(WebViewActivity.class.getName(), next(list).getComponent().getClassName());
        assertTrue(next(list).getStringExtra("key_url").startsWith(ApiConstants.HOST
                + "order/submit?doctorId=4002&hpId=104&deptId=d104-1&deptName=消化内科&planReserveDates=&reserveDate=" + date(2)));
        EventCenter.getInstance().post(new EventCenter.EventMessage(7));
    }

    @Test
    public void expiredSessionOpensLogin() throws Exception {
        // A token the stub does not know is expected to produce the session-timeout toast and open
        // LoginActivity.
        SessionUtils.setToken("expired");
        RecyclerView list = tapOtherArea();
        waitFor(() -> next(list) != null);
        assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());
        assertEquals("会话超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
