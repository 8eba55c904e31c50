/*
 * Shows one subscription order from the launching intent, fills its form views from that order,
 * and handles grabbing a number source and cancelling the order. In login mode onCreate first runs
 * a status query. startGrabMonitor hands this activity to GrabManager, and the activity also
 * implements the form-provider calls (isFormValid, getFormSummary, getFormParams) and the
 * SMS-config and grab-result callbacks. A successful grab posts status 5 through
 * StatusUpdateListener. If the session has expired, that listener parks the update in
 * pendingStatus and pendingStatusUpdate until event 2 resends it. Cancelling goes through a
 * confirm dialog and a request whose answer lands in onDataLoaded.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.MainActivity;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.JsonEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.entity.SubscribeOrderEntity;
import com.beldetro.flashregister.platform.bjguahao.GrabManager;
import com.beldetro.flashregister.platform.bjguahao.GuahaoConstants;
import com.beldetro.flashregister.platform.bjguahao.PatientManager;
import com.beldetro.flashregister.platform.bjguahao.StatusQuery;
import com.beldetro.flashregister.views.FormItemView;
import com.beldetro.flashregister.views.PatientInfoView;
import com.beldetro.flashregister.views.SmsVerCodeFormItemView;
import com.beldetro.flashregister.views.TitleView;
import com.beldetro.flashregister.widgets.DialogUtils;

import java.util.HashMap;

import api.ApiConstants;
import event.EventCenter;
import network.RequestManager;
import network.ResponseListener;
import utils.AppUtils;
import utils.LogUtils;
import utils.ValidateUtils;
import utils.ViewUtils;

public class SubscribeOrderDetailActivity extends BaseTitleFragmentActivity
        implements View.OnClickListener, ResponseListener,
        GrabManager.FormProvider,
        GrabManager.SmsConfigListener,
        GrabManager.GrabResultListener {

    /**
     * Extra key for the Parcelable order; start writes it and onCreate reads it back.
     */
    public static final String KEY_ORDER_INFO = "order_entity";
    SubscribeOrderEntity order;
    /**
     * Set by StatusUpdateListener when the server answers with the session-timeout message;
     * onEventHandler clears it on event 2 and resends pendingStatus.
     */
    boolean pendingStatusUpdate;
    private TextView statusText;
    private TextView startGrabButton;
    private TextView grabTipText;
    private PatientInfoView patientInfoView;
    /**
     * True once startGrabMonitor has run, so onDestroy knows to stop the GrabManager monitor.
     */
    private boolean grabMonitoring;
    private SmsVerCodeFormItemView smsCodeView;
    /**
     * Filled by bindViews and keyed by view id; a repeated id keeps the last view seen.
     */
    private HashMap formViews = new HashMap();
    private ViewGroup rootLayout;
    /**
     * Hospital, department and visit date of the order, used for the status query in onCreate.
     */
    private StatusQuery.StatusQueryParams grabParams;

    public static void start(Activity activity, SubscribeOrderEntity order) {
        Intent intent = new Intent(activity, SubscribeOrderDetailActivity.class);
        intent.putExtra(KEY_ORDER_INFO, order);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = getIntent().getParcelableExtra(KEY_ORDER_INFO);
        setContentView(R.layout.activity_subscribe_order_detail);
        grabParams = new StatusQuery.StatusQueryParams(order.hospitalId, order.departmentId, order.visitDate);
        // In login mode a loading dialog covers the status query, whose answer goes to
        // OrderStatusQueryListener. Otherwise status 6 shows the grab button and tip but leaves
        // the button disabled until onSmsConfigReady enables it.
        if (order.isLoginMode()) {
            ViewUtils.showLoadingDialog(this, getString(R.string.loading_data));
            StatusQuery.query(this,grabParams,new OrderStatusQueryListener(this),true);
        } else if (order.status == 6) {
            startGrabButton.setEnabled(false);
            startGrabButton.setVisibility(View.VISIBLE);
            grabTipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        statusText = (TextView) findViewById(R.id.tv_order_status);
        // Reads order, so the order must already be set from the intent.
        statusText.setText(getString(R.string.order_status, order.getStatusText()));
        startGrabButton = (TextView) findViewById(R.id.tv_start_grab);
        startGrabButton.setOnClickListener(this);
        // Button and tip start hidden; onCreate, onSmsConfigReady and onSmsCodeFailed decide later
        // whether they appear.
        startGrabButton.setVisibility(View.GONE);
        grabTipText = (TextView) findViewById(R.id.tv_grab_tip);
        grabTipText.setVisibility(View.GONE);
        rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        bindViews(order, rootLayout);
        smsCodeView = (SmsVerCodeFormItemView) findViewById(R.id.form_sms_ver_code);
        // Code requests from the SMS field go to the shared GrabManager instance.
        smsCodeView.setOnSmsCodeListener(GrabManager.getInstance());
    }

    /**
     * Walks the container depth-first and fills each FormItemView by its id from the order. Each
     * FormItemView is recorded in formViews, and any PatientInfoView is bound to a patient built
     * from the order.
     */
    private void bindViews(SubscribeOrderEntity order, ViewGroup container) {
        for (int i = 0, len = container.getChildCount(); i < len; i++) {
            final View child = container.getChildAt(i);
            if (child instanceof FormItemView) {
                FormItemView formItemView = (FormItemView) child;
                // For a closed order, each value is drawn in its field's hint colour.
                if (order.isClosed()) {
                    formItemView.getFormValueView().setTextColor(formItemView.getFormValueView().getHintTextColors());
                }
                switch (formItemView.getId()) {
                    case R.id.form_hospital:{
                        formItemView.setFormValue(order.hospitalName);
                    }
                    break;
                    case R.id.form_department:{
                        formItemView.setFormValue(order.departmentName);
                    }
                    break;
                    case R.id.form_number_sources_type:{
                        formItemView.setFormValue(order.numberSourceType);
                    }
                    break;
                    case R.id.form_number_sources_price:{
                        formItemView.setFormValue(getString(R.string.how_much_money_not_unit,order.price));
                    }
                    break;
                    case R.id.form_patient_date:{
                        String dateString = null;
                        // Status 4 and 6 show the monitor date; any other status shows the visit
                        // date.
                        switch (order.status) {
                            case 4:
                            case 6:{
                                dateString = order.getMonitorDate();
                            }
                            break;
                            default:{
                                dateString = order.visitDate;
                            }
                        }
                        // Date and formatted time are joined by two spaces.
                        formItemView.setFormValue(dateString + "  " + AppUtils.formatReserveTime(order.timeSlot));
                        // The raw date and time slot stay on the value view as tags under
                        // reserve_date and reserve_time, apart from the displayed text.
                        formItemView.getFormValueView().setTag(R.id.reserve_date, dateString);
                        formItemView.getFormValueView().setTag(R.id.reserve_time, order.timeSlot);
                    }
                    break;
                    case R.id.form_id_card:{
                        String identity = order.patientIdCard;
                        // Masking runs only for a non-empty value that passes isIdCard; otherwise
                        // this case sets no value.
                        if (!TextUtils.isEmpty(identity) && ValidateUtils.isIdCard(identity)) {
                            // The eleven characters at indices 3 to 13 become asterisks. For an
                            // 18-character number, the first three and last four characters stay
                            // visible. The full number is kept as the view's tag.
                            formItemView.setFormValue(identity.replaceAll(identity.substring(3, 14), "***********"));
                            formItemView.getFormValueView().setTag(identity);
                        }
                    }
                    break;
                    case R.id.form_mobile:{
                        String mobile = order.patientMobile;
                        if (!TextUtils.isEmpty(mobile) && ValidateUtils.isMobile(mobile)) {
                            // 只遮盖中间四位
                            formItemView.setFormValue(mobile.substring(0, 3) + "****" + mobile.substring(7));
                            formItemView.getFormValueView().setTag(mobile);
                        }
                    }
                    break;
                    case R.id.form_name:{
                        formItemView.setFormValue(order.patientName);
                    }
                    break;
                }
                // Recorded even when no case above matched its id.
                formViews.put(formItemView.getId(),formItemView);
            } else if (child instanceof PatientInfoView) {
                patientInfoView = (PatientInfoView) child;
                PatientEntity patient = new PatientEntity();
                patient.name = order.patientName;
                patient.mobile = order.patientMobile;
                patient.idCard = order.patientIdCard;
                patient.attachInfo.copy(order.extraInfo);
                patientInfoView.bind(patient,order.hospitalId);
                bindViews(order, patientInfoView);
            } else if (child instanceof ViewGroup){
                // Other containers are walked recursively, so form items at any depth get filled.
                bindViews(order, (ViewGroup) child);
            }
        }
    }

    /**
     * Hides the loading dialog first. A retryCount below 1 gives a one-button alert. Otherwise the
     * user chooses between continuing to monitor and cancelling, with retryCount shown in the
     * message.
     */
    final void showGrabErrorDialog() {
        ViewUtils.hideLoading();
        if (order.retryCount < 1) {
            DialogUtils.showAlert(this,getString(R.string.grab_order_error_title),
                getString(R.string.grab_order_error_sub_title),
                new GrabErrorConfirmListener(this),getString(R.string.my_know));
        } else {
            DialogUtils.showConfirm(this,getString(R.string.grab_order_error_title),
                getString(R.string.grab_order_error_notify_title,order.retryCount),
                new ContinueMonitorListener(this),getString(R.string.continue_monitor),
                new CancelGrabbingListener(this),getString(R.string.cancel_grabing));
        }
    }

    /**
     * Button and SMS field appear and disappear together; the grab tip is left alone.
     */
    private void setGrabEnabled(boolean enabled) {
        startGrabButton.setEnabled(enabled);
        startGrabButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        smsCodeView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Monitor parameters come from the order and its platform account, so platformAccount must be
     * non-null here. The patient's name, ID card and mobile are also saved through PatientManager,
     * with PatientSyncListener receiving the result.
     */
    final void startGrabMonitor() {
        GrabManager.GrabParams monitorParams = new GrabManager.GrabParams();
        monitorParams.hospitalId = order.hospitalId;
        monitorParams.departmentId = order.departmentId;
        monitorParams.accountId = order.platformAccount.id;
        monitorParams.accountToken = order.platformAccount.token;
        monitorParams.setReserveDate(order.visitDate);
        GrabManager.getInstance().startMonitor(this, monitorParams, this, this);
        grabMonitoring = true;

        PatientEntity patient = new PatientEntity();
        patient.name = order.patientName;
        patient.idCard = order.patientIdCard;
        patient.mobile = order.patientMobile;
        PatientManager.getInstance().savePatient(this, patient,new PatientSyncListener(this));
    }

    @Override
    protected void onDestroy() {
        if (grabMonitoring) {
            GrabManager.getInstance().stopMonitor();
        }
        super.onDestroy();
    }

    @Override
    public TitleView.Config createTitleView() {
        TitleView.Config title = buildTitle(getString(R.string.subscribe_order_detail));
        // Only status 6 or 7 gets a right-hand cancel action; onClick sends the tv_right id to
        // showCancelDialog.
        if (order.status == 7 || order.status == 6) {
            title.rightText = getString(R.string.cancel);
            title.rightClickListener = this;
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_grab:{
                startGrab();
            }
            break;
            case R.id.tv_right:{
                showCancelDialog();
            }
            break;
        }
    }

    private void startGrab() {
        // Orders at the HOSPITAL_TREATMENT_CARD hospital need the form to validate first. The
        // form_jiuzhenka value and the selected patient's id then go to verifyCard, whose answer
        // reaches CardVerifyListener. For any other hospital the grab starts at once, with this
        // activity passed to GrabManager.
        if (GuahaoConstants.HOSPITAL_TREATMENT_CARD.equals(order.hospitalId)) {
            if (isFormValid()) {
                String jiuzhenkaNum = patientInfoView.findFormItem(R.id.form_jiuzhenka).getFormValue();
                String patientId = PatientManager.getInstance().getSelectedPatient().id;
                GrabManager.getInstance().verifyCard(jiuzhenkaNum,patientId,new CardVerifyListener(this));
            }
        } else {
            GrabManager.getInstance().startGrab(this);
        }
    }

    private void showCancelDialog() {
        // The wait button has no listener; only the confirm button, through ConfirmCancelListener,
        // leads to cancelOrder.
        DialogUtils.showConfirm(this,getString(R.string.cancel_tip_title),
                getString(R.string.cancel_tip_sub_title),
                null,getString(R.string.wait_moment),
                new ConfirmCancelListener(this),getString(R.string.confirm_cancel));
    }

    final void cancelOrder() {
        JsonEntity entity = new JsonEntity();
        // requestCode 1 is how onDataLoaded tells a cancel response apart.
        entity.requestCode = 1;
        entity.url = ApiConstants.CANCEL_ORDER;
        HashMap params = new HashMap();
        params.put("orderId",order.orderId);
        params.put("cancelReason","");

        // This activity is the response listener, so the answer arrives in onDataLoaded or
        // onError.
        RequestManager.getInstance().request(this,
                entity, 
                params, 
                this,
                getString(R.string.cancel_order_loading));
    }

    @Override
    public void onDataLoaded(BaseEntity response) {
        // Only a response that passes checkResponse reaches the switch, and only requestCode 1 is
        // handled.
        if (checkResponse(response, false)) {
            switch (response.requestCode) {
                case 1:{
                    // Marks the order as status 4 and reopens this screen with the updated order.
                    // It then notifies other screens of the change and goes back to the main
                    // screen.
                    order.status = 4;
                    start(this,order);
                    EventCenter.notifyOrderChanged();
                    backToMain();
                }
                break;
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        // Errors are only logged; StatusUpdateListener forwards its errors here as well.
        LogUtils.error(
                tag, Log.getStackTraceString(volleyError));
    }

    @Override
    public boolean isFormValid() {
        // Only login mode needs a valid SMS code; any other order passes.
        if (order.isLoginMode()) {
            if (smsCodeView.isValid()) {
                return true;
            }
            return false;
        } 
        return true;
    }

    @Override
    public void onSmsConfigReady(SmsVerCodeFormItemView.SmsConfig config, boolean autoStart) {
        // The config goes to the SMS field, and the countdown starts only when autoStart is set.
        // Both cases then reveal the grab button and the SMS field.
        smsCodeView.setConfig(config);
        if (autoStart) {
            smsCodeView.startCountDown();
        }
        setGrabEnabled(true);
    }

    @Override
    public void onSmsCodeFailed(String msg) {
        LogUtils.error(tag,msg);
        // Hides the grab button and SMS field again after logging the message.
        setGrabEnabled(false);
    }

    @Override
    public String getFormSummary() {
        StringBuilder formInfo = new StringBuilder();
        // Looks only at direct children of rootLayout, unlike bindViews. Each form item adds
        // "name=value, " and the SMS field adds "name=value" with no separator.
        for (int i = 0, childCount = rootLayout.getChildCount(); i < childCount; i ++ ) {
            View child = rootLayout.getChildAt(i);
            if (child instanceof FormItemView) {
                FormItemView formItemView = (FormItemView) child;        
                formInfo.append(formItemView.getFormName()).append("=").append(formItemView.getFormValue()).append(", ");
            } else if (child instanceof SmsVerCodeFormItemView) {
                SmsVerCodeFormItemView formItemView = (SmsVerCodeFormItemView) child;
                formInfo.append(formItemView.getFormName()).append("=").append(formItemView.getFormValue());
            }
        }
        return formInfo.toString();
    }

    @Override
    public HashMap getFormParams() {
        HashMap params = new HashMap();
        // The SMS entry goes in first, so an attached patient param with the same key replaces it.
        params.put(smsCodeView.getFormName(),smsCodeView.getFormValue());
        params.putAll(patientInfoView.getAttachFormParams());
        return params;
    }

    @Override
    public void onGrabResult(boolean result, String msg) {
        // A failed grab opens the error dialog; a successful one posts status 5 to the server.
        if (!result) {
            showGrabErrorDialog();
        } else {
            updateOrderStatus(5);
        }
    }

    private void updateOrderStatus(int status) {
        HashMap params = new HashMap();
        params.put("orderId",order.orderId);
        params.put("orderStatus",String.valueOf(status));
        JsonEntity request = new JsonEntity();
        request.url = ApiConstants.UPDATE_ORDER_STATUS;

        // The answer goes to StatusUpdateListener, which applies the status to the order only
        // after a passing response; errors are passed back to this activity's onError.
        RequestManager.getInstance().request(this, request, params, new StatusUpdateListener(this, status, this),getString(R.string.update_order_status_ing));
        // Kept so event 2 can resend the same status after a session timeout.
        pendingStatus = status;
    }

    /**
     * Last status sent by updateOrderStatus.
     */
    private int pendingStatus;

    @Override
    public void onEventHandler(EventCenter.EventMessage message) {
        super.onEventHandler(message);
        switch (message.type) {
            case 2:{
                // 重新提交之前未完成的状态更新
                if (pendingStatusUpdate) {
                    pendingStatusUpdate = false;
                    updateOrderStatus(pendingStatus);
                }
            }
            break;
        }
    }

    @Override
    public void backToMain() {
        // Starts MainActivity only when it is not already in the task stack, then runs the base
        // behaviour.
        if (!AppUtils.isActivityInStack(getApplicationContext(), MainActivity.class)) {
            //当前没有打开的主页面
            MainActivity.start(this);
        }
        super.backToMain();
    }

    /**
     * The status update's answer: the order shows its new status; an answer of an expired session
     * keeps the update for the next sign-in (event 2).
     */
    static class StatusUpdateListener implements ResponseListener {

        /**
         * The activity receives pendingStatusUpdate, the new order status and the status text.
         * status is the value a passing answer applies, and listener receives errors.
         */
        private final SubscribeOrderDetailActivity activity;
        private final int status;
        private final ResponseListener listener;

        StatusUpdateListener(SubscribeOrderDetailActivity activity, int status, ResponseListener listener) {
            this.activity = activity;
            this.status = status;
            this.listener = listener;
        }

        @Override
        public void onDataLoaded(BaseEntity entity) {
            // Every answer is cast to JsonEntity and its errorMessage compared with the
            // session_time_out string. A match parks the update and opens LoginActivity instead of
            // applying the status.
            if (activity.getString(R.string.session_time_out).equals(((JsonEntity) entity).errorMessage)) {
                activity.pendingStatusUpdate = true;
                LoginActivity.start(activity);
            } else if (activity.checkResponse(entity, false)) {
                activity.order.status = status;
                activity.statusText.setText(activity.getString(R.string.order_status, activity.order.getStatusText()));
                EventCenter.notifyOrderChanged();
            }
        }

        @Override
        public void onError(int requestCode, VolleyError error) {
            // Errors are not handled here; they go to the listener given at construction.
            listener.onError(requestCode, error);
        }
    }
}
