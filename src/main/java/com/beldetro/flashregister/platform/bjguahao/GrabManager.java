/*
 * Runs the platform's grab flow through one shared instance, in two modes. In capture mode,
 * capture posts the hospital and department params and keeps the sessionId from a successful
 * answer; grab and release then send that session, and release clears it. In monitor mode,
 * startMonitor stores the params and two listeners, and onDataLoaded routes each answer by request
 * code. The monitor answer builds the SMS config, an SMS answer starts the asking view's
 * countdown, and a grab answer reports success or the error text. Context, sessionId,
 * monitorParams and the listeners are fields shared across calls, so capture or startMonitor must
 * run before any call that reads them.
 */
package com.beldetro.flashregister.platform.bjguahao;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.JsonEntity;
import com.beldetro.flashregister.views.SmsVerCodeFormItemView;

import org.json.JSONObject;

import java.util.HashMap;

import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;
import utils.JsonUtils;
import utils.ToastUtils;

/**
 * The hospital platform's grab client: a captured session and its grabs, or a monitor on the user's account.
 */
public class GrabManager implements ResponseListener, SmsVerCodeFormItemView.OnSmsCodeListener {

    /**
     * Request codes that onDataLoaded and onError switch on. Requests posted with code 0 match no
     * case, so their answers are ignored when they come back here.
     */
    private static final int CAPTURE = 1;
    private static final int MONITOR = 2;
    private static final int SMS = 3;
    private static final int GRAB = 4;
    private static GrabManager instance;

    /**
     * Application context saved by the last capture or startMonitor; every later request is posted
     * with it.
     */
    private Context context;
    /**
     * Set only by a successful capture answer and cleared by release; grab sends whatever this
     * holds at the time.
     */
    private String sessionId;
    private ResponseListener captureListener;
    private GrabParams monitorParams;
    private SmsConfigListener smsConfigListener;
    private GrabResultListener grabResultListener;
    /**
     * The view that last asked for a code; the SMS answer starts this view's countdown.
     */
    private SmsVerCodeFormItemView smsView;

    /**
     * Lazily created on first call; synchronized so concurrent first calls still share one
     * instance.
     */
    public static synchronized GrabManager getInstance() {
        if (instance == null) {
            instance = new GrabManager();
        }
        return instance;
    }

    /**
     * The listener is stored before posting so the CAPTURE answer, handled here first, can be
     * passed on after the sessionId is saved.
     */
    public void capture(Activity activity, GrabParams params, ResponseListener listener, String progressMessage) {
        context = activity.getApplicationContext();
        captureListener = listener;
        post(activity, ApiConstants.PLATFORM_CAPTURE, CAPTURE, this, progressMessage, "hospitalId", params.hospitalId,
                "departmentId", params.departmentId, "code", params.code, "alias", params.alias);
    }

    /**
     * Does nothing when no session is held, so a second release posts no request.
     */
    public void release() {
        if (sessionId != null) {
            post(context, ApiConstants.PLATFORM_RELEASE, 0, this, null, "sessionId", sessionId);
            // Cleared after the post is built, so the request still carries the old id.
            sessionId = null;
        }
    }

    /**
     * The answer goes straight to the caller's listener with code 0, so onDataLoaded here never
     * sees it.
     */
    public void grab(String card, String name, ResponseListener listener) {
        post(context, ApiConstants.PLATFORM_GRAB, 0, listener, null, "sessionId", sessionId, "card", card, "name", name);
    }

    /**
     * The provider must also be a Context, because it is cast to one below; any other type throws
     * ClassCastException.
     */
    public void startMonitor(FormProvider provider, GrabParams params, SmsConfigListener smsListener,
                             GrabResultListener resultListener) {
        context = ((Context) provider).getApplicationContext();
        monitorParams = params;
        smsConfigListener = smsListener;
        grabResultListener = resultListener;
        post(context, ApiConstants.PLATFORM_MONITOR, MONITOR, this, null, "hospitalId", params.hospitalId,
                "departmentId", params.departmentId, "date", params.reserveDate, "accountId", params.accountId,
                "accountToken", params.accountToken);
    }

    /**
     * Reads monitorParams, so startMonitor must have run first. Nulling the listeners makes late
     * MONITOR or GRAB answers fall through the null checks in onDataLoaded and onError.
     */
    public void stopMonitor() {
        post(context, ApiConstants.PLATFORM_MONITOR_STOP, 0, this, null, "accountId", monitorParams.accountId);
        smsConfigListener = null;
        grabResultListener = null;
    }

    /**
     * Unlike post, the params come from the provider's form, and the request is made without a
     * progress message; the GRAB answer reaches grabResultListener.
     */
    public void startGrab(FormProvider provider) {
        // An invalid form only shows a toast, and nothing is sent.
        if (!provider.isFormValid()) {
            ToastUtils.show(context, R.string.sms_code_invalid);
            return;
        }
        // Summary and accountId are added to the same map the provider returns.
        HashMap<String, String> params = provider.getFormParams();
        params.put("summary", provider.getFormSummary());
        params.put("accountId", monitorParams.accountId);
        Answer entity = new Answer();
        entity.url = ApiConstants.PLATFORM_GRAB;
        entity.requestCode = GRAB;
        RequestManager.getInstance().request(context, entity, params, this);
    }

    /**
     * The answer goes to the caller's listener with code 0, not through this class.
     */
    public void verifyCard(String card, String patientId, ResponseListener listener) {
        post(context, ApiConstants.PLATFORM_CARD_VERIFY, 0, listener, null, "card", card, "patientId", patientId);
    }

    /**
     * Keeps the view so the SMS answer can start its countdown; monitorParams must already be set
     * by startMonitor.
     */
    @Override
    public void onRequestSmsCode(SmsVerCodeFormItemView view) {
        smsView = view;
        post(context, ApiConstants.PLATFORM_SMS, SMS, this, null, "accountId", monitorParams.accountId);
    }

    /** keyValues: name, value, name, value… */
    private void post(Context context, String url, int requestCode, ResponseListener listener, String progressMessage, String... keyValues) {
        // keyValues is read in pairs; for example, ("a", "1", "b", "2") gives {a=1, b=2}. An odd
        // count throws on the last index.
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Answer entity = new Answer();
        entity.url = url;
        entity.requestCode = requestCode;
        // progressMessage is null for every call except capture.
        RequestManager.getInstance().request(context, entity, params, listener, progressMessage);
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // Every request that names this class as listener was built with an Answer, so the cast
        // holds for answers routed here.
        Answer answer = (Answer) entity;
        String error = answer.errorMessage;
        switch (entity.requestCode) {
            case CAPTURE:
                // A failed capture keeps the old sessionId but is still forwarded, so the caller
                // can read errorMessage.
                if (error == null) {
                    sessionId = JsonUtils.getString(answer.data, "sessionId");
                }
                if (captureListener != null) {
                    captureListener.onDataLoaded(entity);
                }
                break;
            case MONITOR:
                // A stopped monitor has a null listener, so its late answer is dropped.
                if (smsConfigListener == null) {
                    break;
                }
                if (error != null) {
                    smsConfigListener.onSmsCodeFailed(error);
                } else {
                    JSONObject json = answer.data.optJSONObject("smsConfig");
                    SmsVerCodeFormItemView.SmsConfig config = new SmsVerCodeFormItemView.SmsConfig();
                    config.name = JsonUtils.getString(json, "name");
                    config.length = JsonUtils.getInt(json, "length");
                    config.countdown = JsonUtils.getInt(json, "countdown");
                    // optBoolean gives false when autoStart is missing.
                    smsConfigListener.onSmsConfigReady(config, answer.data.optBoolean("autoStart"));
                }
                break;
            case SMS:
                if (error == null) {
                    // smsView was set by onRequestSmsCode before the SMS request was posted.
                    smsView.startCountDown();
                } else {
                    ToastUtils.show(context, error);
                }
                break;
            case GRAB:
                if (grabResultListener != null) {
                    // Success is exactly a null errorMessage; on success, msg is null.
                    grabResultListener.onGrabResult(error == null, error);
                }
                break;
        }
    }

    /**
     * Only CAPTURE, MONITOR and GRAB failures are passed on; SMS and code-0 failures stop here.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        if (requestCode == CAPTURE && captureListener != null) {
            captureListener.onError(requestCode, error);
        } else if (requestCode == MONITOR && smsConfigListener != null) {
            smsConfigListener.onSmsCodeFailed(String.valueOf(error));
        } else if (requestCode == GRAB && grabResultListener != null) {
            grabResultListener.onGrabResult(false, String.valueOf(error));
        }
    }

    /**
     * capture reads hospitalId, departmentId, code and alias; startMonitor reads hospitalId,
     * departmentId, reserveDate, accountId and accountToken.
     */
    public static class GrabParams {
        public String hospitalId;
        public String departmentId;
        public String code;
        public String alias;
        public String accountId;
        public String accountToken;
        public String reserveDate;

        public void setReserveDate(String reserveDate) {
            this.reserveDate = reserveDate;
        }
    }

    /** The screen whose form a grab sends. */
    public interface FormProvider {
        boolean isFormValid();

        String getFormSummary();

        HashMap getFormParams();
    }

    /**
     * onSmsConfigReady follows a successful monitor answer; onSmsCodeFailed gets either the
     * server's error text or the VolleyError's string.
     */
    public interface SmsConfigListener {
        void onSmsConfigReady(SmsVerCodeFormItemView.SmsConfig config, boolean autoStart);

        void onSmsCodeFailed(String msg);
    }

    /**
     * result is true with a null msg on success, and false with the error text otherwise.
     */
    public interface GrabResultListener {
        void onGrabResult(boolean result, String msg);
    }

    /**
     * Keeps the parsed body as data, which onDataLoaded reads for the sessionId, smsConfig and
     * autoStart.
     */
    static class Answer extends JsonEntity {
        JSONObject data;

        @Override
        public void parseJson(JSONObject jsonObject) {
            super.parseJson(jsonObject);
            data = body(jsonObject);
        }
    }
}
