/*
 * Exercises DepartmentDetailActivity for a Beijing hospital and for one in another area, plus
 * SubscribeCycleListActivity's handling of event 15. Screens are built from department and
 * hospital rows in StubState, found by id. The first test stretches the booking window across two
 * months and checks each day's status code, the row texts, the screens opened by taps and the
 * doctor list. The second taps dates in the plain list, and the third posts event 15 and checks
 * that only the first row changes.
 */
package com.beldetro.flashregister.activity;

import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.cycle;
import static com.beldetro.flashregister.activity.SubmitGrabNumberActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stub.StubState.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.TestSupport;
import com.beldetro.flashregister.entity.DepartmentEntity;
import com.beldetro.flashregister.entity.DoctorDetailEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import event.EventCenter;

@RunWith(RobolectricTestRunner.class)
public class DepartmentDetailActivityTest extends TestSupport {

    private static DepartmentDetailActivity open(String deptId, int hpId, int cycleDays) {
        DepartmentEntity d = new DepartmentEntity();
        d.parseJson(find(departments, "id", deptId));
        d.hospital.parseJson(find(hospitals, "id", hpId));
        // cycleDays is raised to the given count but never lowered below the hospital row's own
        // value, so 0 keeps the row's value.
        d.hospital.cycleDays = Math.max(cycleDays, d.hospital.cycleDays);
        return Robolectric.buildActivity(DepartmentDetailActivity.class, started(a -> DepartmentDetailActivity.start(a, d))).setup().get();
    }

    /**
     * Reads the text2 view of the i-th row; only rows laid out on screen are children of the
     * RecyclerView.
     */
    private static String text(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(android.R.id.text2)).getText().toString();
    }

    private static Intent tap(DepartmentDetailActivity a, View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void beijingDaysFromTwoMonthsDoctorsAndTaps() throws Exception {
        JSONObject hospital = find(hospitals, "id", 101);
        // The shared hospital row is changed for this test and set to 14 in finally, so later
        // tests see 14 whatever happens.
        hospital.put("cycleDays", 32);
        // Department d101-2 with the row's own window; its doctor section is checked as hidden at
        // the end.
        DepartmentDetailActivity none = open("d101-2", 101, 0);
        // A 40-day window from tomorrow always spans at least two calendar months.
        DepartmentDetailActivity a = open("d101-1", 101, 40);
        try {
            // Waits until day index 39, the last of 40, shows its text before the statuses are
            // read.
            waitFor(() -> a.cycleEntities.get(39).statusText.equals("暂未放号"));
        } finally {
            hospital.put("cycleDays", 14);
        }
        String states = "";
        for (SubscribeCycleEntity e : a.cycleEntities) {
            states += e.numberStatus;
        }
        // 40 codes in day order: 10 for the first days, then 22 of code 3 and 8 of code 0. Any
        // shift in how days are aligned changes this string.
        assertEquals("1122111131" + "3333333333333333333333" + "00000000", states);
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.rv_subscribe_cycle_list);
        // Row 2 has code 2 in the string above, and its text pairs the full status with the offer
        // to grab a number.
        assertEquals("约满 可抢号", text(rows, 2));
        // Row 0 (code 1) opens the status list for date(1); row 2 (code 2) opens the grab form for
        // the same department.
        Intent status = tap(a, rows.getChildAt(0));
        assertEquals(SubscribeStatusListActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(date(1), status.<SubscribeCycleEntity>getParcelableExtra("key_subscribe_cycle_info").date);
        Intent grab = tap(a, rows.getChildAt(2));
        assertEquals(SubmitGrabNumberActivity.class.getName(), grab.getComponent().getClassName());
        assertEquals("d101-1", grab.<SubscribeCycleEntity>getParcelableExtra("key_subscribe_info").departmentId);
        ListView doctors = (ListView) a.findViewById(R.id.lv_doctor);
        // Doctors arrive by their own request, so the count is polled.
        waitFor(() -> doctors.getCount() == 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_query_doctor_more).getVisibility());
        doctors.performItemClick(null, 0, 0);
        assertEquals("王建国", shadowOf(a).getNextStartedActivity().<DoctorDetailEntity>getParcelableExtra("doctor_entity").name);
        assertEquals(View.GONE, none.findViewById(R.id.layout_doctor_list).getVisibility());
    }

    @Test
    public void otherAreaListsDatesAndOpensAnAvailableOne() throws Exception {
        DepartmentDetailActivity a = open("d104-1", 104, 0);
        ListView dates = (ListView) a.findViewById(R.id.lv_other_subscribe_cycle_list);
        // This hospital lists seven dates. Position 0 is not bookable and opens nothing, while
        // position 1 passes date(2) as key_date.
        waitFor(() -> dates.getCount() == 7);
        dates.performItemClick(null, 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        dates.performItemClick(null, 1, 1);
        assertEquals(date(2), shadowOf(a).getNextStartedActivity().getStringExtra("key_date"));
    }

    @Test
    public void cycleListMarksPendingDaysOnEvent15() throws Exception {
        // The first row comes from cycle. The second is built directly with numberStatus 1 and
        // text 有号, and it must keep that text after the event.
        SubscribeCycleEntity loading = cycle("142", "d101-1", 101);
        SubscribeCycleEntity free = new SubscribeCycleEntity(date(2), "有号");
        free.numberStatus = 1;
        RecyclerView rows = (RecyclerView) Robolectric.buildActivity(SubscribeCycleListActivity.class, started(a -> SubscribeCycleListActivity.start(a,
                loading.department, new ArrayList<>(Arrays.asList(loading, free))))).setup().get().findViewById(R.id.rv_subscribe_cycle_list);
        // Posted from the main thread, so dispatch runs at once; the row text may still need
        // looper turns, hence waitFor.
        EventCenter.getInstance().post(new EventCenter.EventMessage(15));
        waitFor(() -> text(rows, 0).equals("暂未放号"));
        assertEquals("有号", text(rows, 1));
    }
}
