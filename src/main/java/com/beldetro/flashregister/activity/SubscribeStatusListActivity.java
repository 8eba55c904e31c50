/*
 * Shows number-source availability for one hospital, in one of two modes chosen by whether
 * hospital.areaCode counts as a Beijing area. In the Beijing mode it reads a subscribe cycle from
 * the intent, fills a ListView through SubscribeStatusAdapter and queries StatusQuery, querying
 * again on event types 2 and 7. In the other mode it publishes to an MQTT topic, loads doctor
 * dates into a RecyclerView, and then relays MQTT updates (event 2004) through a blocking queue, a
 * poll thread and a Handler into the adapter. Tapping a time posts an order; when that succeeds, a
 * WebView opens on the order URL with token headers.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.AvailDoctorDateListEntity;
import com.beldetro.flashregister.entity.AvailDoctorInfoEntity;
import com.beldetro.flashregister.entity.AvailDoctorTimeEntity;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.DepartmentEntity;
import com.beldetro.flashregister.entity.HospitalEntity;
import com.beldetro.flashregister.entity.ListEntity;
import com.beldetro.flashregister.entity.MqttAvailDoctorDateEntity;
import com.beldetro.flashregister.entity.SubmitVerEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity.SubscribeCycleEntity;
import com.beldetro.flashregister.entity.WebHeaderMapEntity;
import com.beldetro.flashregister.mqtt.MqttManager;
import com.beldetro.flashregister.mqtt.MqttUtils;
import com.beldetro.flashregister.platform.bjguahao.StatusQuery;
import com.beldetro.flashregister.views.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

import adapter.OtherSubscribeStatusAdapter;
import adapter.SubscribeStatusAdapter;
import api.ApiConstants;
import event.EventCenter.EventMessage;
import network.RequestManager;
import network.ResponseListener;
import utils.AppUtils;
import utils.SessionUtils;
import utils.ToastUtils;
import utils.ViewUtils;

public class SubscribeStatusListActivity extends BaseTitleFragmentActivity implements ResponseListener {

    private static final String TAG = SubscribeStatusListActivity.class
            .getSimpleName();
    private static final String subscribeCycleInfoKey = "key_subscribe_cycle_info";
    private static final String hospitalKey = "key_hospital";
    private static final String departmentKey = "key_department";
    private static final String dateKey = "key_date";
    private SubscribeCycleEntity subscribeCycle;
    private HospitalEntity hospital;
    private DepartmentEntity department;
    private String date;

    private RecyclerView recyclerView;
    private OtherSubscribeStatusAdapter otherAdapter;
    SubscribeStatusAdapter adapter;
    AvailDoctorTimeEntity selectedTime;

    private static final int messageWhatEntity = 1;

    boolean loaded;


    /**
     * Puts only the hospital and cycle extras; the Beijing branch of onCreate reads the cycle,
     * while the mode itself comes from the hospital's area code.
     */
    public static void startWithCycle(Activity from, HospitalEntity hospital, SubscribeCycleEntity cycle) {
        Intent intent = new Intent(from, SubscribeStatusListActivity.class);
        intent.putExtra(subscribeCycleInfoKey, cycle);
        intent.putExtra(hospitalKey, hospital);
        from.startActivity(intent);
    }

    /**
     * Supplies the department and date extras that the non-Beijing branch of onCreate,
     * loadAvailDates and submitOrder read.
     */
    public static void startWithDepartment(Activity from, HospitalEntity hospitalEntity, DepartmentEntity departmentEntity, String date) {
        Intent intent = new Intent(from, SubscribeStatusListActivity.class);
        intent.putExtra(hospitalKey, hospitalEntity);
        intent.putExtra(departmentKey, departmentEntity);
        intent.putExtra(dateKey, date);
        from.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hospital extra must be present, since both branches here and in initViews read
        // hospital.areaCode straight away.
        hospital = getIntent().getParcelableExtra(hospitalKey);


        if (!AppUtils.isBeijingArea(hospital.areaCode)) {
            // Publishes the literal payload "test" to the topic from MqttUtils, without retaining
            // the message.
            MqttManager.getInstance(this).publish(MqttUtils.getTopic(), "test", false);
            department = getIntent().getParcelableExtra(departmentKey);
            date = getIntent().getExtras().getString(dateKey);
            setContentView(R.layout.activity_other_subscribe_status_list);
            // Requests the first page, cursor 0 and size 10, while timestamp is still its initial
            // empty string.
            loadAvailDates(0, 10);
            // Only created here; onDataLoaded starts it once a non-empty date list arrives.
            pollThread = new QueuePollThread();
        } else {
            subscribeCycle = getIntent().getParcelableExtra(subscribeCycleInfoKey);
            setContentView(R.layout.activity_subscribe_status_list);
            queryStatus(true, true);
        }


    }


    /**
     * Repeats the area check from onCreate so the views match the layout set there: a ListView
     * with header and footer, or a RecyclerView.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (AppUtils.isBeijingArea(hospital.areaCode)) {
            ListView listView = (ListView) findViewById(R.id.lv_subscribe_status_list);
            adapter = new SubscribeStatusAdapter(this, subscribeCycle);
            ViewUtils.addListHeader(this, listView);
            ViewUtils.addListFooter(this, listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener(this));
        } else {

            recyclerView = (RecyclerView) findViewById(R.id.rv_subscribe_status_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            // With no item animator, updateItem calls from the MQTT handler redraw rows without
            // change animations.
            recyclerView.setItemAnimator(null);
            otherAdapter = new OtherSubscribeStatusAdapter(this);
            recyclerView.setAdapter(otherAdapter);
            otherAdapter.setOnItemClickCallback(new ItemClickCallback(this));

        }

    }

    /**
     * Builds the same order values twice: as POST params for the request, and formatted into
     * orderUrl (with the device id added), which onDataLoaded opens after success. It needs
     * department and date, so it is only valid in the non-Beijing mode.
     */
    private void submitOrder(AvailDoctorTimeEntity availableTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctorId", availableTime.doctorId);
        params.put("hpId", String.valueOf(hospital.id));
        params.put("deptId", department.id);
        params.put("deptName", department.name);
        params.put("planReserveDates", "");
        params.put("reserveDate", date);
        params.put("reserveTime", String.valueOf(availableTime.reserveTime));
        params.put("orderType", String.valueOf(1));
        params.put("haoLevel", availableTime.haoLevel);
        params.put("totalAmt", availableTime.totalAmt);
        params.put("platformId", availableTime.platformId);
        // requestId is the session token followed by the current millisecond count, e.g. token
        // "abc" at 12345 ms gives "abc12345".
        params.put("requestId", SessionUtils.getToken() + System.currentTimeMillis());
        orderUrl = String.format(ApiConstants.SUBMIT_ORDER, availableTime.doctorId
                , String.valueOf(hospital.id)
                , department.id
                , department.name
                , ""
                , date
                , String.valueOf(availableTime.reserveTime)
                , String.valueOf(1)
                , availableTime.haoLevel
                , availableTime.totalAmt
                , availableTime.platformId
                , AppUtils.getDeviceId(this)
                , SessionUtils.getToken() + System.currentTimeMillis());

        SubmitVerEntity requestEntity = new SubmitVerEntity();
        // onDataLoaded uses this code to take the order branch and cast the response to
        // SubmitVerEntity.
        requestEntity.requestCode = ResultCodes.REQUEST_SUBMIT_ORDER;
        requestEntity.url = ApiConstants.SUBMIT_ORDER;

        RequestManager.getInstance().request(this, requestEntity, params, this, getString(R.string.prepare_order_subscribe_params_loading));
    }

    /**
     * Set by submitOrder and read only on a successful order response.
     */
    String orderUrl;

    /**
     * Stores the tapped time in selectedTime before submitting, so the success branch of
     * onDataLoaded can read its platformId.
     */
    static class ItemClickCallback implements OtherSubscribeStatusAdapter.OnItemClickCallback {
        private final SubscribeStatusListActivity activity;

        ItemClickCallback(SubscribeStatusListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AvailDoctorTimeEntity time) {
            activity.selectedTime = time;
            activity.submitOrder(time);
        }
    }

    /**
     * Beijing mode only, as it reads subscribeCycle. showLoading both opens the dialog here and is
     * handed to StatusCallback; forceUpdate is passed straight through to StatusQuery.
     */
    private void queryStatus(final boolean showLoading, boolean forceUpdate) {
        if (showLoading)
            ViewUtils.showLoadingDialog(this,
                    getString(R.string.query_number_sources_status_waiting));
        StatusQuery.query(this, new StatusQuery.StatusQueryParams(
                        subscribeCycle.hospitalId, subscribeCycle.departmentId, subscribeCycle.date),
                new StatusCallback(this, showLoading), forceUpdate);
    }

    /**
     * The timestamp param carries the last responseTimestamp stored by onDataLoaded, which is
     * empty before the first response.
     */
    private void loadAvailDates(int cursor, int size) {
        ListEntity listEntity = new AvailDoctorDateListEntity(AvailDoctorInfoEntity.class);
        listEntity.url = ApiConstants.AVAIL_DOCTOR_DATES;
        listEntity.requestCode = ResultCodes.REQUEST_DATE_LIST;
        HashMap<String, String> params = new HashMap<>();
        params.put("hpId", String.valueOf(hospital.id));
        params.put("deptName", department.name);
        params.put("objDate", date);
        params.put("cursor", String.valueOf(cursor));
        params.put("size", String.valueOf(size));
        params.put("timestamp", timestamp);
        RequestManager.getInstance().request(this, listEntity, params, this, getString(R.string.query_number_sources_status_waiting));
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.title_number_sources_info));
    }

    @Override
    public void onEventHandler(EventMessage eventMessage) {
        super.onEventHandler(eventMessage);
        // Type 2 runs only once, guarded by loaded; types 2 and 7 query only for Beijing-area
        // hospitals. Type 2004 carries an MQTT JSON payload.
        switch (eventMessage.type) {
            case 2:

                if (!loaded) {
                    loaded = true;
                    if (AppUtils.isBeijingArea(hospital.areaCode))
                        queryStatus(false, false);
                }
                break;
            case 7:
                if (AppUtils.isBeijingArea(hospital.areaCode))
                    queryStatus(false, false);
                break;
            // Runs in either mode; the parsed entity waits in pendingEntities until the poll
            // thread takes it, so the thread has to have been started for the update to reach the
            // list.
            case 2004:
                // The event data must be a JSONObject, or this cast throws.
                JSONObject object = (JSONObject) eventMessage.data;
                MqttAvailDoctorDateEntity entity = new MqttAvailDoctorDateEntity();
                entity.parseJson(object);
                pendingEntities.offer(entity);

        }
    }

    private QueuePollThread pollThread;
    /**
     * Unbounded LinkedBlockingQueue, so offer never blocks the event thread and take blocks the
     * poller while it is empty.
     */
    private BlockingQueue pendingEntities = new LinkedBlockingQueue();

    // Hands queued MQTT updates over to the UI thread until interrupted.
    class QueuePollThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    // take blocks until an entity is queued; the interrupt from onDestroy makes it
                    // throw InterruptedException, which ends the loop and the thread.
                    MqttAvailDoctorDateEntity entity = (MqttAvailDoctorDateEntity) pendingEntities.take();
                    // obtainMessage binds the message to handler, so sendToTarget posts it to the
                    // handler's looper rather than running it on the poll thread.
                    Message msg = handler.obtainMessage();
                    msg.obj = entity;
                    msg.what = messageWhatEntity;
                    msg.sendToTarget();
                }
            } catch (InterruptedException e) {
            }

        }
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, which is the main thread.
     */
    private WeakActivityHandler handler = new WeakActivityHandler(this);

    class WeakActivityHandler extends Handler {
        private final WeakReference activityRef;

        public WeakActivityHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity has been collected find a null reference and
            // are dropped.
            Activity activity = (Activity) activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case messageWhatEntity:

                        MqttAvailDoctorDateEntity entity = (MqttAvailDoctorDateEntity) msg.obj;
                        otherAdapter.updateItem(entity);
                        break;
                }
            }
        }
    }


    /**
     * The interrupt stops the poll thread blocked in take, and clear discards updates not yet
     * handed over.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollThread != null) {
            pollThread.interrupt();
        }
        pendingEntities.clear();
    }

    /**
     * Initially empty; it holds the server's responseTimestamp from the last non-empty date list,
     * to be sent back in loadAvailDates.
     */
    private String timestamp = "";


    @Override
    public void onDataLoaded(BaseEntity baseEntity) {
        switch (baseEntity.requestCode) {
            case ResultCodes.REQUEST_DATE_LIST:
                AvailDoctorDateListEntity dateEntity = (AvailDoctorDateListEntity) baseEntity;
                // A null or empty list leaves the timestamp, the adapter and the poll thread
                // untouched.
                if (dateEntity.list != null && dateEntity.list.size() > 0) {

                    timestamp = dateEntity.responseTimestamp;
                    otherAdapter.setItems(dateEntity.getAllItems());
                    pollThread.start();
                }
                break;
            case ResultCodes.REQUEST_SUBMIT_ORDER:
                SubmitVerEntity submitVerEntity = (SubmitVerEntity) baseEntity;
                // A non-null errorMessage marks failure. It is always shown, and when it equals
                // the session timeout string the login screen opens as well.
                if (submitVerEntity.errorMessage != null) {
                    ToastUtils.show(getApplicationContext(), submitVerEntity.errorMessage);
                    if (submitVerEntity.errorMessage.equals(getString(R.string.session_time_out))) {
                        LoginActivity.start(this);
                    }
                } else {

                    // The WebView gets the current token and the platformId of the slot that was
                    // tapped as request headers.
                    HashMap<String, String> values = new HashMap<>();
                    values.put("utoken", SessionUtils.getToken());
                    values.put("platformId", selectedTime.platformId);
                    WebViewActivity.start(this, orderUrl,
                            getString(R.string.title_submit_registration),
                            true, new WebHeaderMapEntity(values),
                            0);
                }
                break;
        }
    }

    /**
     * Every request code gets the same network-error toast; no loading state or selection is
     * reset.
     */
    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        ToastUtils.show(getApplicationContext(), R.string.network_error);
    }

    /**
     * Request codes tie each request to its branch in onDataLoaded.
     */
    private final class ResultCodes {
        public static final int REQUEST_DATE_LIST = 1;
        public static final int REQUEST_SUBMIT_ORDER = 2;

    }
}
