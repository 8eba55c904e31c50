/*
 * Shows one department's bookable days. For hospitals where AppUtils.isBeijingArea holds, it makes
 * one row per future day in the hospital's booking cycle and shows up to ten of them. It queues
 * the calendar months those days cover and requests one month at a time; CycleListListener merges
 * each reply into the shared cycleEntities rows and then requests the next month, until an empty
 * queue marks leftover rows as not published. It also fetches the department's doctors and shows
 * up to five. Other areas skip all of this and load one date list into a plain ListView.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.DepartmentEntity;
import com.beldetro.flashregister.entity.DoctorDetailEntity;
import com.beldetro.flashregister.entity.ListEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;
import com.beldetro.flashregister.entity.SubscribeCycleOtherAreaEntity;
import com.beldetro.flashregister.entity.SubscribeCycleOtherAreaEntity.SubscribeDate;
import com.beldetro.flashregister.platform.bjguahao.CycleListRequest;
import com.beldetro.flashregister.platform.bjguahao.YearMonth;
import com.beldetro.flashregister.views.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import adapter.DoctorAdapter;
import adapter.OtherAreaAdapter;
import adapter.SubscribeCycleAdapter;
import api.ApiConstants;
import event.EventCenter;
import network.RequestManager;
import network.ResponseListener;
import utils.AppUtils;
import utils.DateUtils;
import utils.LogUtils;
import utils.ViewUtils;

/**
 * 科室详情
 */
public class DepartmentDetailActivity extends BaseTitleFragmentActivity implements View.OnClickListener, SubscribeCycleAdapter.OnItemClickListener, ResponseListener {

    /**
     * Intent extra key used by start() to pass the department and by onCreate to read it back.
     */
    private static final String keyDepartment = "key_department";

    /**
     * Read from the intent in onCreate and dereferenced at once, so the extra must be present; its
     * hospital's areaCode picks the layout and its cycleDays sets how many rows are made.
     */
    DepartmentEntity department;

    /**
     * One row per day, starting tomorrow, filled by createCycleEntities. The adapter sees a
     * subList view of this same list, so status updates made here by CycleListListener show up in
     * the visible rows after notifyItemChanged.
     */
    ArrayList<SubscribeCycleEntity> cycleEntities = new ArrayList<SubscribeCycleEntity>();
    /**
     * Months still to request. Each cycle reply, or error, polls the next one, and a null poll
     * ends loading.
     */
    LinkedList<YearMonth> pendingMonths;

    private RecyclerView cycleRecyclerView;
    private ListView doctorListView;

    private View moreCycleButton;
    private View moreDoctorButton;

    private View doctorLayout;

    SubscribeCycleAdapter cycleAdapter;
    private DoctorAdapter doctorAdapter;

    /**
     * How many leading rows the adapter holds; only indices below this are passed to
     * notifyItemChanged.
     */
    private int visibleCycleCount;

    /**
     * Any callbacks and messages on this handler are removed in onDestroy.
     */
    private Handler handler = new Handler();

    private ListView otherAreaListView;
    private OtherAreaAdapter otherAreaAdapter;
    /**
     * Serves both as the request entity sent by queryOtherArea and, after a reply, as the parsed
     * result.
     */
    SubscribeCycleOtherAreaEntity otherAreaEntity;

    public static void start(Activity activity, DepartmentEntity department) {
        Intent intent = new Intent(activity, DepartmentDetailActivity.class);
        intent.putExtra(keyDepartment, department);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        department = getIntent().getParcelableExtra(keyDepartment);
        // The same area test is repeated in initViews and onDataLoaded, so all three branches stay
        // on one layout and one set of views.
        if (AppUtils.isBeijingArea(department.hospital.areaCode)) {
            setContentView(R.layout.activity_department_detail);
            // The queue always holds at least one month, so the first poll is non-null; only this
            // first request may show an error view.
            pendingMonths = buildDateQueue(department.hospital.cycleDays);
            loadSubscribeCycle(pendingMonths.poll(), true);
            queryDoctors();
        } else {
            setContentView(R.layout.activity_department_detail_otherarea);
            queryOtherArea();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (AppUtils.isBeijingArea(department.hospital.areaCode)) {
            cycleRecyclerView = (RecyclerView) findViewById(R.id.rv_subscribe_cycle_list);
            cycleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // For example, cycleDays 7 gives 7 rows and no more button; cycleDays 14 gives 10
            // rows, the more button, and the remaining 4 reachable only through
            // SubscribeCycleListActivity.
            int visibleCount = Math.min(10, department.hospital.cycleDays);
            // subList returns a view backed by cycleEntities, not a copy, so rows shared with the
            // listener are the same objects.
            List<SubscribeCycleEntity> entities = createCycleEntities(department.hospital.cycleDays).subList(0, visibleCount);
            visibleCycleCount = visibleCount;
            cycleAdapter = new SubscribeCycleAdapter(this, department, entities);
            cycleAdapter.setOnItemClickListener(this);
            cycleRecyclerView.setAdapter(cycleAdapter);
            cycleRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            cycleRecyclerView.setItemAnimator(new DefaultItemAnimator());
            moreCycleButton = findViewById(R.id.tv_query_subscribe_cycle_list_more);
            moreCycleButton.setOnClickListener(this);
            if(department.hospital.cycleDays > 10) {
                moreCycleButton.setVisibility(View.VISIBLE);
            }else{
                moreCycleButton.setVisibility(View.GONE);
            }
            doctorLayout = findViewById(R.id.layout_doctor_list);
            doctorLayout.setVisibility(View.GONE);
            doctorListView = (ListView) findViewById(R.id.lv_doctor);
            doctorAdapter = new DoctorAdapter(this, 4);
            doctorListView.setAdapter(doctorAdapter);
            doctorListView.setOnItemClickListener(new DoctorItemClickListener(this));
            //query doctor's button
            moreDoctorButton = findViewById(R.id.tv_query_doctor_more);
            moreDoctorButton.setOnClickListener(this);
            moreDoctorButton.setVisibility(View.GONE);
        } else {
            otherAreaListView = (ListView) findViewById(R.id.lv_other_subscribe_cycle_list);
            ViewUtils.initListView(this, otherAreaListView);
            otherAreaListView.setOnItemClickListener(new OtherAreaItemClickListener(this));
        }
    }

    /**
     * Appends cycleCount rows to cycleEntities and returns that shared list. The calendar moves
     * forward one day before each row is made, so the first row is tomorrow; if today is the last
     * day of a month, it is the 1st of the next month. Each date is "yyyy-MM-dd", the display text
     * adds the abbreviated weekday from %ta in the default locale, and the status starts as the
     * loading text.
     */
    public ArrayList<SubscribeCycleEntity> createCycleEntities(final int cycleCount) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < cycleCount; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            SubscribeCycleEntity newOne = new SubscribeCycleEntity(format.format(c.getTime()), getString(R.string.loading));
            newOne.displayDate = newOne.date + "  " + String.format("%ta", c.getTime());
            cycleEntities.add(newOne);
        }
        return cycleEntities;
    }

    @Override
    public void onCycleItemClick(RecyclerView.ViewHolder vh, View view, SubscribeCycleEntity departmentCycleEntity) {
        // Days with a number source open the status list; otherwise grabbable days open the grab
        // form, and any other day ignores the click.
        if (departmentCycleEntity.hasNumberSource()) {
            SubscribeStatusListActivity.startWithCycle(this, department.hospital, departmentCycleEntity);
        } else if (departmentCycleEntity.canGrab()) {
            SubmitGrabNumberActivity.start(this, departmentCycleEntity);
        }
    }

    /**
     * Asks for the department's doctors by hospital id and department name. The reply reaches
     * onDataLoaded tagged with DOCTOR_LIST.
     */
    private void queryDoctors() {
        ListEntity entity = new ListEntity(DoctorDetailEntity.class);
        entity.url = ApiConstants.DOCTOR_LIST;
        entity.requestCode = RequestCodes.DOCTOR_LIST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hpId", String.valueOf(department.hospital.id));
        params.put("deptName", department.name);
        RequestManager.getInstance().request(this, entity, params, this);
    }

    /**
     * Lets onDataLoaded tell the doctor reply apart; month requests go to CycleListListener
     * instead.
     */
    private final class RequestCodes {
        public static final int DOCTOR_LIST = 1;
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(department.name);
    }

    /**
     * In Beijing-area mode only the DOCTOR_LIST reply is handled. In other areas every reply is
     * cast to SubscribeCycleOtherAreaEntity, since queryOtherArea is the only request this
     * listener gets there.
     */
    @Override
    public void onDataLoaded(BaseEntity entity) {
        if (AppUtils.isBeijingArea(department.hospital.areaCode)) {
            switch (entity.requestCode) {
                default:
                    break;
                case RequestCodes.DOCTOR_LIST:
                    ListEntity listEntity = (ListEntity) entity;
                    // No doctors leaves the section hidden; 1 to 5 shows them all; more than 5
                    // shows the first five plus the more button. For example, 8 doctors show 5
                    // rows.
                    if (listEntity.list.size() <= 5) {
                        if (listEntity.list.size() > 0) {
                            doctorLayout.setVisibility(View.VISIBLE);
                            doctorAdapter.setData(listEntity.list);
                        }
                    } else {
                        doctorLayout.setVisibility(View.VISIBLE);
                        // The first five are copied into a new list, so the adapter does not hold
                        // a view into the response list.
                        ArrayList subDoctors = new ArrayList(listEntity.list.subList(0, 5));
                        doctorAdapter.setData(subDoctors);
                        moreDoctorButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            otherAreaEntity = (SubscribeCycleOtherAreaEntity) entity;
            // An empty date list leaves the ListView without an adapter.
            if (!otherAreaEntity.dates.isEmpty()) {
                otherAreaAdapter = new OtherAreaAdapter(this, otherAreaEntity.dates);
                otherAreaListView.setAdapter(otherAreaAdapter);
            }
        }
    }

    /**
     * Errors are ignored, so a failed doctor request keeps the doctor section hidden.
     */
    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        //do nothing
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.tv_query_subscribe_cycle_list_more:
                // Passes every day row, including those past the ten shown here.
                SubscribeCycleListActivity.start(this, department, cycleEntities);
                break;
            case R.id.tv_query_doctor_more:
                // The search key joins hospital id and department name with "-"; for example, id
                // 12 and "Cardiology" give "12-Cardiology".
                SearchLoadMoreActivity.start(this, 5, department.hospital.id + "-" + department.name,
                        getString(R.string.doctor_add_service));
                break;
        }
    }

    /**
     * Takes one queued month. A non-null month sends its cycle request; null means the queue is
     * used up, so loading is finished. Month requests run one after another, because only a reply
     * or error from the previous one calls this again.
     */
    private void loadSubscribeCycle(final YearMonth m, boolean canShowErrorView) {
        if (m != null) {

            LogUtils.debug(tag, "querySubscribeCycleList-->" + department.hospital.name + "--"
                    + department.name + "--" + m.year + "-" + m.month);

            // Params carry the hospital code, department id and month; the listener is the only
            // caller after the first call.
            CycleListRequest.query(this, new CycleListRequest.Params(department.hospital.code, department.id, m), new CycleListListener(this), canShowErrorView);

        } else {

            LogUtils.debug(tag, "subscribe cycle list load finished!!!!");
            //set state for some entities without loaded
            // Days still loading after the last month get the not-published text. Only indices
            // below visibleCycleCount exist in the adapter, so only those rows are refreshed.
            for (int i = 0; i < cycleEntities.size(); i++) {
                final SubscribeCycleEntity entity = cycleEntities.get(i);
                if (entity.isLoading()) {
                    entity.statusText = getString(R.string.not_publish_number);
                    if (i < visibleCycleCount) {
                        cycleAdapter.notifyItemChanged(i);
                    }
                }
            }
            //已经加载到最大限度了
            EventCenter.getInstance().post(new EventCenter.EventMessage(15));
        }
    }

    /**
     * @return 得到一个Month的集合, 每个集合的YearMonth的Month属性其实是从1开始的
     */
    private LinkedList<YearMonth> buildDateQueue(int cycleCount) {
        // Walks forward from today, one month per loop, subtracting the days left in each month
        // until cycleCount days are covered. For example, today the 25th of a 31-day month with
        // cycleCount 10: the first pass counts 6 days, leaves 4 and queues this month; the second
        // pass starts on the 1st, counts up to 29 or 30 and queues the next month, ending the
        // loop. The do-while queues at least one month even when cycleCount is 0 or less.
        Calendar calendar = Calendar.getInstance();

        LinkedList<YearMonth> queue = new LinkedList<YearMonth>();
        do {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            Date lastDay = DateUtils.getLastDayOfMonth(calendar.getTime());
            // Days after today up to month end; on the last day of a month this is 0, so that
            // month is still queued while cycleCount stays unchanged.
            int count = lastDay.getDate() - day;
            cycleCount = cycleCount - count;
            calendar.add(Calendar.DAY_OF_MONTH, count);
            final int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so 1 is added to store months 1 to 12.
            final int month = calendar.get(Calendar.MONTH) + 1;
            YearMonth dateInfo = new YearMonth(year, month);
            queue.addLast(dateInfo);

            // Steps from the month's last day to the 1st of the next month, so the next pass
            // counts a whole month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } while (cycleCount > 0);

        return queue;
    }

    /**
     * Sets no request code, because onDataLoaded picks this reply by area test rather than by
     * code, and shows the waiting text while it runs.
     */
    private void queryOtherArea() {
        otherAreaEntity = new SubscribeCycleOtherAreaEntity();
        otherAreaEntity.url = ApiConstants.OTHER_AREA_CYCLE_LIST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hpId", String.valueOf(department.hospital.id));
        params.put("deptName", department.name);
        RequestManager.getInstance().request(this, otherAreaEntity, params, this, getString(R.string.query_number_sources_status_waiting));
    }

    /**
     * Handles one month's cycle reply and then starts the next month's request, so the queue is
     * walked one request at a time.
     */
    static class CycleListListener implements ResponseListener {
        private final DepartmentDetailActivity activity;

        CycleListListener(DepartmentDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDataLoaded(BaseEntity entity) {
            ArrayList<SubscribeCycleEntity> days = ((SubscribeCycleListEntity) entity).list;
            ArrayList<String> publishDates = new ArrayList<String>();
            // Each row is compared with every returned day; rows from other months find no match
            // and stay unchanged.
            for (int i = 0; i < activity.cycleEntities.size(); i++) {
                SubscribeCycleEntity row = activity.cycleEntities.get(i);
                for (SubscribeCycleEntity day : days) {
                    if (day.date.equals(row.date)) {
                        row.numberStatus = day.numberStatus;
                        row.statusText = day.statusText;
                        row.hospitalId = day.hospitalId;
                        row.departmentId = day.departmentId;
                        if (i < activity.visibleCycleCount) {
                            activity.cycleAdapter.notifyItemChanged(i);
                        }
                    }
                }
                // Rows from all months loaded so far are checked, so each posted list is
                // cumulative rather than only this month's dates.
                if (!row.isPending()) {
                    publishDates.add(row.date);
                }
            }
            EventCenter.getInstance().post(new EventCenter.EventMessage(14, publishDates));
            loadNextMonth();
        }

        @Override
        public void onError(int requestCode, VolleyError error) {
            // A failed month still advances the queue, so one error doesn't stop the later months
            // or the final not-published pass.
            loadNextMonth();
        }

        private void loadNextMonth() {
            // poll returns null once the queue is empty, which sends loadSubscribeCycle into its
            // finishing branch.
            activity.loadSubscribeCycle(activity.pendingMonths.poll(), false);
        }
    }

    /**
     * Opens the status list for a tapped date only when its available flag is 1; other dates
     * ignore the tap.
     */
    static class OtherAreaItemClickListener implements AdapterView.OnItemClickListener {
        private final DepartmentDetailActivity activity;

        OtherAreaItemClickListener(DepartmentDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SubscribeDate date = (SubscribeDate) parent.getItemAtPosition(position);
            if (date.available == 1) {
                SubscribeStatusListActivity.startWithDepartment(activity, activity.department.hospital, activity.department, date.date);
            }
        }
    }
}
