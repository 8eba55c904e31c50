/*
 * Lets a user book one slot with one doctor: the doctor arrives as a parcelable extra, and its
 * available schedules are spread over three swipeable weekly grids with a row of dots marking the
 * page. The patient comes from PatientManager or from the patient picker's result, and
 * selectedTime holds the chosen slot. The commit button checks login, slot and patient, then asks
 * for confirmation. commitOrder posts the order, and on success the slot becomes a pending-payment
 * order opened in WaitingPayActivity.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.AvailSchesEntity;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.DoctorDetailEntity;
import com.beldetro.flashregister.entity.OrderCommitEntity;
import com.beldetro.flashregister.entity.OrderEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.entity.TableTimeEntity;
import com.beldetro.flashregister.platform.bjguahao.PatientManager;
import com.beldetro.flashregister.views.DatePickTableView;
import com.beldetro.flashregister.views.DoctorBaseView;
import com.beldetro.flashregister.views.TitleView;
import com.beldetro.flashregister.widgets.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import api.ApiConstants;
import event.EventCenter;
import network.RequestManager;
import network.ResponseListener;
import utils.DateUtils;
import utils.SessionUtils;
import utils.ToastUtils;

public class AddRegisterActivity extends BaseTitleFragmentActivity implements
        View.OnClickListener, ResponseListener {

    private ViewPager viewPager;

    /**
     * One dot per page, added in initDots; the dot for page 0 starts as selected.
     */
    LinearLayout dotsLayout;
    TextView tableTitle;
    int scheduleIndex;
    ImageButton leftArrow;
    ImageButton rightArrow;

    /**
     * Pager position that the arrow buttons step from: right goes to currentPage + 1, left to
     * currentPage - 1.
     */
    int currentPage;

    /**
     * Loaded from R.array.time_table_title; initViews shows only entry 0.
     */
    String timeTableTitles[];

    private TextView commitButton;

    private PatientEntity patient;

    private DoctorDetailEntity doctor;

    private TextView patientNameView;

    private DoctorBaseView doctorBaseView;

    private static final int REQUEST_SELECT_PATIENT = 1;

    public static final String EXTRA_DOCTOR_ENTITY = "doctor_entity";

    // 日历界面数据
    ArrayList pageViews = new ArrayList();

    /**
     * Upcoming dates from DateUtils, cut into 7-day slices: page p uses entries 7p to 7p+6, so
     * three pages need at least 21 dates.
     */
    private ArrayList<Date> dates = new ArrayList<Date>();

    /**
     * The slot being booked. Commit is refused while it is null, and commitOrder and onDataLoaded
     * both read its date, slot, price and order data.
     */
    TableTimeEntity selectedTime;

    /**
     * The doctor travels as a parcelable extra under EXTRA_DOCTOR_ENTITY, which initViews reads
     * back.
     */
    public static void start(Activity activity, DoctorDetailEntity mDoctor) {
        Intent intent = new Intent(activity, AddRegisterActivity.class);
        intent.putExtra(EXTRA_DOCTOR_ENTITY, mDoctor);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must be read first, because bindDoctor and initDots both use the doctor; getExtras()
        // must not be null, so the screen is opened through start.
        doctor = getIntent().getExtras().getParcelable(EXTRA_DOCTOR_ENTITY);
        patientNameView = (TextView) findViewById(R.id.tv_select_patient);
        findViewById(R.id.layout_add_patient).setOnClickListener(this);
        tableTitle = (TextView) findViewById(R.id.tv_table_title);
        timeTableTitles = getResources().getStringArray(R.array.time_table_title);
        dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With three pages, a limit of 2 keeps every page attached whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        leftArrow = (ImageButton) findViewById(R.id.ib_left_arrow);
        rightArrow = (ImageButton) findViewById(R.id.ib_right_arrow);
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        // Hidden at first because the pager opens on page 0.
        leftArrow.setVisibility(View.INVISIBLE);
        commitButton = (TextView) findViewById(R.id.tv_add_commit);
        commitButton.setOnClickListener(this);
        doctorBaseView = (DoctorBaseView) findViewById(R.id.view_doctor_base);
        doctorBaseView.bindDoctor(doctor);
        tableTitle.setText(timeTableTitles[0]);
        // Must run before setAdapter, since the adapter's count is the size of pageViews, which
        // initDots fills.
        initDots();
        // Preselects the patient chosen earlier in PatientManager; without one, the commit check
        // will ask for a patient.
        if (PatientManager.getInstance().getSelectedPatient() != null) {
            patient = PatientManager.getInstance().getSelectedPatient();
            patientNameView.setText(patient.name);
        }
        viewPager.setAdapter(new TablePagerAdapter());

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

    }

    /**
     * Builds all three pages up front. Every schedule's table times are merged into one list, and
     * each page keeps the entries in its week; each dot gets a 5dp right margin converted to
     * pixels.
     */
    private void initDots() {

        dates = DateUtils.getUpcomingDates();

        List<TableTimeEntity> freeTimes = new ArrayList<TableTimeEntity>();

        List<AvailSchesEntity> availSches = doctor.availSchedules;

        for (int i = 0; i < availSches.size(); i++) {
            freeTimes.addAll(availSches.get(i).getTableTimes());
        }

        for (int i = 0; i < 3; i++) {

            DatePickTableView dateTableView = new DatePickTableView(this);
            dateTableView.setDate(buildTablePage(freeTimes, i));

            pageViews.add(dateTableView);

            dateTableView.setOnItemClickListener(new TableItemClickListener(this));

            ImageView dot = new ImageView(this);
            dot.setBackgroundResource(i == 0 ? R.mipmap.ic_dot_selected : R.mipmap.ic_dot_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());

            dotsLayout.addView(dot, params);

        }

    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getResources().getString(R.string.add_register_detail));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_add_register);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_add_commit:
                // When not logged in, the press only opens login; the user has to press commit
                // again afterwards.
                if (!SessionUtils.isLoggedIn()) {
                    LoginActivity.start(this);
                } else {
                    if (selectedTime == null) {
                        DialogUtils.showTipDialog(this, getString(R.string.please_select_date), null, null,
                                getString(R.string.confirm), R.mipmap.ic_dialog_warn);
                        // Leaves the switch, so neither the patient check nor the confirm dialog
                        // follows.
                        break;
                    }
                    // A patient whose name is null or empty counts as no patient.
                    if (null == patient || patient != null && (patient.name == null || patient.name.isEmpty())) {
                        DialogUtils.showTipDialog(this, getString(R.string.please_select_patient), null, null,
                                getString(R.string.confirm), R.mipmap.ic_dialog_warn);
                    } else {
                        DialogUtils.showConfirm(this, getString(R.string.add_register_title),
                                getString(R.string.add_register_subtitle), new ConfirmClickListener(this), getString(R.string.confirm),
                                null, getString(R.string.cancel), R.mipmap.ic_dialog_success);
                    }

                }
                break;
            case R.id.ib_right_arrow:
                // On the last page currentPage + 1 is out of range, and ViewPager clamps it to the
                // last page.
                viewPager.setCurrentItem(currentPage + 1);
                break;
            case R.id.ib_left_arrow:
                viewPager.setCurrentItem(currentPage - 1);
                break;
            case R.id.layout_add_patient:
                // The picker's choice comes back in onActivityResult under REQUEST_SELECT_PATIENT.
                PatientManagerActivity.startForResult(this, REQUEST_SELECT_PATIENT, true);
                break;
        }
    }

    // 构建数据
    public List buildTablePage(List<TableTimeEntity> freeTimes, int page) {

        // Lays out a 4-row by 8-column grid as a flat list of 32 cells. Cell 0 is a corner holding
        // the page number, cells 1 to 7 are day headers, and cells 8, 16 and 24 label the three
        // day-time rows. subList throws if dates is too short for this page.
        List<Date> pageDates = new ArrayList<Date>(dates.subList(page * 7, page * 7 + 7));

        List<TableTimeEntity> times = new LinkedList<TableTimeEntity>();

        // day
        for (int i = 0; i < 32; i++) {
            // Adding at index i while the list holds i items appends, so the cells come out in
            // order.
            if (i == 0) {
                times.add(0, new TableTimeEntity(page + 1));
            } else {
                if (i <= pageDates.size()) {
                    // Formats the date as MM-dd EE in the default locale; the weekday part, with
                    // 星期 shortened to 周, is passed first and the MM-dd part second.
                    times.add(i, new TableTimeEntity(
                            new SimpleDateFormat("MM-dd EE").format(pageDates.get(i - 1)).split(" ")[1].replace("星期", "周"),
                            new SimpleDateFormat("MM-dd EE").format(pageDates.get(i - 1)).split(" ")[0], page + 1));
                } else {
                    // Blank filler for every slot cell; free slots overwrite these below.
                    times.add(new TableTimeEntity(page + 1));
                }
            }
        }
        // time
        times.set(8, new TableTimeEntity(getResources().getStringArray(R.array.day_time)[0], "", page + 1));
        times.set(16, new TableTimeEntity(getResources().getStringArray(R.array.day_time)[1], "", page + 1));
        times.set(24, new TableTimeEntity(getResources().getStringArray(R.array.day_time)[2], "", page + 1));

        for (TableTimeEntity time : freeTimes) {

            Date date = DateUtils.parse(time.date, "yyyy-MM-dd");

            // Only slots dated between the page's first and last day are placed.
            if (date.getTime() >= pageDates.get(0).getTime() && date.getTime() <= pageDates.get(pageDates.size() - 1).getTime()) {
                // Each row starts at cell 8 + 8 × (timeSlot - 1), and the day adds indexOf + 1.
                // Example: the third day (indexOf 2) with timeSlot 2 gives 2 + 9 + 8 = 19, the
                // third slot of the second row. timeSlot must be 1 to 3 to stay inside the 32
                // cells.
                int index = pageDates.indexOf(date) + 9 + (time.timeSlot - 1) * 8;
                // Writes the page number into the merged entity itself.
                time.page = page + 1;
                times.set(index, time);
            }
        }

        return times;
    }

    /**
     * Posts an order of type 2 for the chosen slot. doctor and selectedTime must be set, while the
     * patient fields are sent only when a patient exists; replies arrive in onDataLoaded or
     * onError.
     */
    public void commitOrder() {

        OrderCommitEntity orderCommit = new OrderCommitEntity();
        orderCommit.url = ApiConstants.COMMIT_ORDER;

        Map<String, String> params = new HashMap<String, String>();
        params.put("orderType", String.valueOf(2));
        params.put("doctorId", doctor.doctorId);
        params.put("hpName", doctor.hospitalName);
        params.put("deptName", doctor.departmentName);
        params.put("reserveDate", selectedTime.date);
        params.put("reserveTime", String.valueOf(selectedTime.timeSlot));
        // Locale.US keeps a dot as the decimal separator, so a price of 7.5 is sent as 7.50.
        params.put("totalAmt", String.format(Locale.US, "%.2f", selectedTime.price));

        if (patient != null) {
            params.put("patientName", patient.name);
            params.put("patientIdCard", patient.idCard);
            params.put("patientTel", patient.mobile);
        }

        RequestManager.getInstance().request(this, orderCommit, params, this, getString(R.string.committing));

    }

    @Override
    public void onDataLoaded(BaseEntity response) {
        // The order is built from the current selectedTime and patient; the response supplies only
        // the order id.
        if (super.checkResponse(response, false)) {
            OrderCommitEntity commitResponse = (OrderCommitEntity) response;
            // 下单成功 ->待支付
            OrderEntity order = selectedTime.toOrder();
            order.doctor = doctor;
            order.orderId = commitResponse.orderId;
            // No null check is made here, because the commit checks required a named patient
            // before the order was sent.
            order.patientName = patient.name;
            // Status 1 is the status that resolveActivityClass sends to
            // WaitingPayActivity.
            order.status = 1;
            WaitingPayActivity.start(this, order);
            EventCenter.getInstance().post(new EventCenter.EventMessage(10));
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Every request failure shows the same network-error toast.
        ToastUtils.show(getApplicationContext(), R.string.network_error);
    }

    /**
     * Serves the prebuilt pageViews. instantiateItem returns the view itself as the page key,
     * which is why isViewFromObject compares by identity.
     */
    class TablePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the patient picker request is handled. The result code is not consulted, so any
        // returned data replaces the patient and the shown name.
        switch (requestCode) {
            case REQUEST_SELECT_PATIENT:
                if (data != null) {
                    patient = data.getExtras().getParcelable("key_selected_patient");
                    patientNameView.setText(patient.name);
                }
                break;
        }
    }


}
