/*
 * Drives AddRegisterActivity with a doctor parsed from JSON that has two open days, one and nine
 * days ahead. The first test checks that the week pages place those days in the expected cells. It
 * then picks the later day and a returned patient, commits, confirms the dialog, and reads back
 * the order that SubscribeOrderRoutes kept. The second test checks that commit first sends a
 * signed-out user to LoginActivity and, once signed in, asks for a time.
 */
package com.beldetro.flashregister.activity;

import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.signIn;
import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.TestSupport;
import com.beldetro.flashregister.entity.DoctorDetailEntity;
import com.beldetro.flashregister.entity.OrderEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.entity.TableTimeEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubState;
import stub.SubscribeOrderRoutes;
import utils.SessionUtils;

@RunWith(RobolectricTestRunner.class)
public class AddRegisterActivityTest extends TestSupport {

    /**
     * The schedule has one slot per day: slot 1 on StubState.date(1) and slot 2 on date(9).
     * started supplies the Intent that buildActivity uses.
     */
    private static AddRegisterActivity open() throws Exception {
        DoctorDetailEntity doctor = new DoctorDetailEntity();
        doctor.parseJson(new JSONObject().put("doctorId", "1001").put("name", "王建国").put("hospitalName", "北京和平医院").put("availSchedules", new JSONArray()
                .put(new JSONObject().put("date", StubState.date(1)).put("price", 100).put("timeSlots", new JSONArray().put(1)))
                .put(new JSONObject().put("date", StubState.date(9)).put("price", 100).put("timeSlots", new JSONArray().put(2)))));
        return Robolectric.buildActivity(AddRegisterActivity.class, started(a -> AddRegisterActivity.start(a, doctor))).setup().get();
    }

    /**
     * Reads the TableTimeEntity behind one cell of a week page; each page in pageViews is an
     * AdapterView.
     */
    private static String cellDate(AddRegisterActivity a, int page, int cell) {
        return ((TableTimeEntity) ((AdapterView<?>) a.pageViews.get(page)).getItemAtPosition(cell)).date;
    }

    @Test
    public void commitsThePickedTimeAndPatient() throws Exception {
        signIn();
        AddRegisterActivity a = open();
        // Each open day must land in exactly these cells, day 1 on page 0 and day 9 on page 1, so
        // any change to the grid layout moves them.
        assertEquals(StubState.date(1), cellDate(a, 0, 9));
        assertEquals(StubState.date(9), cellDate(a, 1, 18));
        // The right arrow moves to page 1, where date(9) sits.
        a.findViewById(R.id.ib_right_arrow).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ib_left_arrow).getVisibility());
        assertEquals("第二周", ((TextView) a.findViewById(R.id.tv_table_title)).getText().toString());
        ((AdapterView<?>) a.pageViews.get(1)).performItemClick(null, 18, 18);
        a.findViewById(R.id.layout_add_patient).performClick();
        PatientEntity patient = new PatientEntity();
        patient.name = "李四";
        // Feeds back the patient picker's result for the Intent that the add-patient tap launched.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_selected_patient", patient));
        a.findViewById(R.id.tv_add_commit).performClick();
        // The test continues to WaitingPayActivity after this button, so the negative button is
        // the one that proceeds with the submission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent[] next = new Intent[1];
        // The order request answers asynchronously, so the looper is idled until the next screen
        // starts; the array lets the lambda pass the Intent out.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(WaitingPayActivity.class.getName(), next[0].getComponent().getClassName());
        // The stored order is looked up by the orderId the next screen received, which ties the
        // checked fields to this commit.
        JSONObject stored = SubscribeOrderRoutes.orders.get(next[0].<OrderEntity>getParcelableExtra("order_entity").orderId);
        assertEquals("李四", stored.get("patientName"));
        assertEquals(StubState.date(9), stored.get("visitDate"));
        assertEquals("北京和平医院", stored.getJSONObject("doctor").get("hospitalName"));
    }

    @Test
    public void commitNeedsSignInThenATime() throws Exception {
        // Clears the session so the first tap meets a signed-out user.
        SessionUtils.setToken(null);
        AddRegisterActivity a = open();
        a.findViewById(R.id.tv_add_commit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        signIn();
        a.findViewById(R.id.tv_add_commit).performClick();
        // No cell has been picked in this test, so the dialog asks for a visit time.
        assertEquals("请选择就诊时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
