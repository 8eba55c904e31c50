/*
 * Runs the grab-number submission screen end to end under Robolectric. Each test signs in, or
 * stays signed out on purpose, then builds the screen from the intent its static start helper
 * sends from a live MainActivity. It taps through the form and reads what reached the stub routes.
 * signIn, started and cycle are static so the other activity tests import them. A screen whose
 * submit needs a session must be opened after signIn.
 */
package com.beldetro.flashregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beldetro.flashregister.MainActivity;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.TestSupport;
import com.beldetro.flashregister.entity.DepartmentEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;
import com.beldetro.flashregister.entity.SubscribeStatusListEntity.SubscribeStatusEntity;
import com.beldetro.flashregister.platform.bjguahao.UserManager;
import com.beldetro.flashregister.views.FormItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.Consumer;

import stub.PlatformRoutes;
import stub.StubState;
import stub.SubscribeOrderRoutes;
import utils.SessionUtils;

@RunWith(RobolectricTestRunner.class)
public class SubmitGrabNumberActivityTest extends TestSupport {

    /** Signs in as the data file's user. */
    static void signIn() {
        // Registers the token in the stub's sessions map and hands the same token to SessionUtils,
        // so requests the app sends resolve to this user.
        JSONObject user = StubState.find(StubState.users, "id", "10001");
        StubState.sessions.put("token-10001", user);
        SessionUtils.setToken("token-10001");
        PatientEntity patient = new PatientEntity();
        patient.parseJson(user);
        // The parsed user becomes the app's current user; the first test expects this user's ID
        // card in the submitted order.
        UserManager.getInstance().setUser(patient);
    }

    /** The intent that start(host) sends. */
    static Intent started(Consumer<Activity> start) {
        // A fully set-up MainActivity serves only as the launching context. Its queued intent is
        // returned, so the start helpers' extras are captured without the target screen being
        // built here.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    static SubscribeCycleEntity cycle(String thHpId, String deptId, int hpId) {
        // hospitalId and departmentId carry the stub's string ids, while department.hospital.id is
        // the numeric id. The hospital name is built from it: hpId 101 gives 医院101, which
        // SubscribeStatusListActivityTest expects in the submitted hospitalName.
        SubscribeCycleEntity cycle = new SubscribeCycleEntity(StubState.date(1), "");
        cycle.hospitalId = thHpId;
        cycle.departmentId = deptId;
        cycle.department = new DepartmentEntity();
        cycle.department.name = "眼科";
        cycle.department.hospital.id = hpId;
        cycle.department.hospital.name = "医院" + hpId;
        cycle.department.hospital.cycleDays = 7;
        return cycle;
    }

    /**
     * setup() takes the screen through create, start and resume, so its startup requests are
     * already issued. The controller is returned so a test can destroy the screen later.
     */
    private ActivityController<SubmitGrabNumberActivity> open(SubscribeCycleEntity cycle) {
        return Robolectric.buildActivity(SubmitGrabNumberActivity.class,
                started(a -> SubmitGrabNumberActivity.start(a, cycle))).setup();
    }

    private JSONObject submit(SubmitGrabNumberActivity activity) throws Exception {
        // The order count is taken before the click so the new order can be read at index before.
        // This assumes the map iterates new entries last.
        int before = SubscribeOrderRoutes.orders.size();
        activity.findViewById(R.id.tv_submit_order).performClick();
        waitFor(() -> SubscribeOrderRoutes.orders.size() > before);
        return new ArrayList<JSONObject>(SubscribeOrderRoutes.orders.values()).get(before);
    }

    @Test
    public void sendsTheChosenDatesTimeAndPatient() throws Exception {
        signIn();
        SubmitGrabNumberActivity activity = open(cycle("142", "d101-1", 101)).get();
        // Opens the date dialog and idles the main looper so it shows. The test then ticks list
        // item 2 and presses OK, and expects the order to carry both date(1) and date(3).
        activity.findViewById(R.id.form_subscribe_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog calendar = ShadowAlertDialog.getLatestAlertDialog();
        calendar.getListView().performItemClick(null, 2, 2);
        calendar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time-type field opens a popup window. Tapping its child 1 is expected to yield
        // timeSlot 2 in the order.
        activity.findViewById(R.id.form_subscribe_am_type).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();

        JSONObject order = submit(activity);
        assertEquals("[\"" + StubState.date(1) + "\",\"" + StubState.date(3) + "\"]", order.getJSONArray("visitDates").toString());
        assertEquals(2, order.getInt("timeSlot"));
        assertEquals("110105199003071239", order.getString("patientIdCard"));
        // Pressing the positive button of the success dialog and idling is expected to finish the
        // screen.
        waitFor(() -> "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyRequiredFieldSendsNothing() {
        // With no token and no user the patient field stays empty. Submit is then expected to stop
        // at validation with a toast and open no dialog.
        SessionUtils.setToken(null);
        UserManager.getInstance().setUser(null);
        SubmitGrabNumberActivity activity = open(cycle("142", "d101-1", 101)).get();
        activity.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请填写就诊人", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anUnknownTimeTypeIsFullDay() {
        // A status whose timeType the screen does not know is expected to fall back to 全天, with
        // tag 4 on the value view.
        SubscribeStatusEntity status = new SubscribeStatusEntity();
        status.cycle = cycle("142", "d101-1", 101);
        status.doctorName = "王建国";
        status.timeType = "夜间";
        SubmitGrabNumberActivity activity = Robolectric.buildActivity(SubmitGrabNumberActivity.class,
                started(a -> SubmitGrabNumberActivity.startWithStatus(a, status))).setup().get();
        FormItemView amType = (FormItemView) activity.findViewById(R.id.form_subscribe_am_type);
        assertEquals("全天", amType.getFormValue());
        assertEquals(4, amType.getFormValueView().getTag());
    }

    @Test
    public void theGrabHospitalCapturesGrabsThenSubmits() throws Exception {
        signIn();
        // With hospital 143 and department d102-1, opening the screen is expected to register
        // exactly one capture with PlatformRoutes. The typed card then goes both into the last
        // grab request and into the order's extraInfo.treatmentCard.
        ActivityController<SubmitGrabNumberActivity> controller = open(cycle("143", "d102-1", 102));
        waitFor(() -> PlatformRoutes.captures.size() == 1);
        ((FormItemView) controller.get().findViewById(R.id.form_jiuzhenka)).setFormValue("20240001");
        JSONObject order = submit(controller.get());
        assertEquals("20240001", PlatformRoutes.grabs.get(PlatformRoutes.grabs.size() - 1).getString("card"));
        assertEquals("20240001", order.getJSONObject("extraInfo").getString("treatmentCard"));
        // destroy() runs the teardown lifecycle; the wait that follows proves the capture is
        // released.
        controller.destroy();
        waitFor(PlatformRoutes.captures::isEmpty);
    }

    @Test
    public void thePatientPickerAnswersTheTappedPatient() throws Exception {
        signIn();
        // The patient list fills asynchronously, hence the wait for an adapter. Tapping position 1
        // is expected to set RESULT_OK and return the chosen patient under key_selected_patient.
        PatientManagerActivity picker = Robolectric.buildActivity(PatientManagerActivity.class,
                started(a -> PatientManagerActivity.startForResult(a, 1, true))).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_items);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        PatientEntity patient = shadowOf(picker).getResultIntent().getParcelableExtra("key_selected_patient");
        assertEquals("张国庆", patient.name);
    }
}
