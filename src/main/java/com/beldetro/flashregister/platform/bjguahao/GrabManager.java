package com.beldetro.flashregister.platform.bjguahao;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.JsonEntity;

import org.json.JSONObject;

import java.util.HashMap;

import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;
import utils.JsonUtils;

/**
 * The hospital platform's grab client: a session captured for a department, and grabs in it.
 */
public class GrabManager implements ResponseListener {

    private static final int CAPTURE = 1;
    private static GrabManager instance;

    private Context context;
    private String sessionId;
    private ResponseListener captureListener;

    public static synchronized GrabManager getInstance() {
        if (instance == null) {
            instance = new GrabManager();
        }
        return instance;
    }

    /** Opens a session for the department, kept for grab and release; listener (if any) gets the answer too. */
    public void capture(Activity activity, GrabParams params, ResponseListener listener, String progressMessage) {
        context = activity.getApplicationContext();
        captureListener = listener;
        post(activity, ApiConstants.PLATFORM_CAPTURE, CAPTURE, this, progressMessage, "hospitalId", params.hospitalId,
                "departmentId", params.departmentId, "code", params.code, "alias", params.alias);
    }

    public void release() {
        if (sessionId != null) {
            post(context, ApiConstants.PLATFORM_RELEASE, 0, this, null, "sessionId", sessionId);
            sessionId = null;
        }
    }

    /** A number for the card holder in the captured session. */
    public void grab(String card, String name, ResponseListener listener) {
        post(context, ApiConstants.PLATFORM_GRAB, 0, listener, null, "sessionId", sessionId, "card", card, "name", name);
    }

    /** keyValues: name, value, name, value… */
    private void post(Context context, String url, int requestCode, ResponseListener listener, String progressMessage, String... keyValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Answer entity = new Answer();
        entity.url = url;
        entity.requestCode = requestCode;
        RequestManager.getInstance().request(context, entity, params, listener, progressMessage);
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        Answer answer = (Answer) entity;
        if (entity.requestCode == CAPTURE) {
            if (answer.errorMessage == null) {
                sessionId = JsonUtils.getString(answer.data, "sessionId");
            }
            if (captureListener != null) {
                captureListener.onDataLoaded(entity);
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        if (requestCode == CAPTURE && captureListener != null) {
            captureListener.onError(requestCode, error);
        }
    }

    /** The platform's hospital and department ids, and the hospital's codes. */
    public static class GrabParams {
        public String hospitalId;
        public String departmentId;
        public String code;
        public String alias;
    }

    /** The envelope, with "data" as it came. */
    static class Answer extends JsonEntity {
        JSONObject data = new JSONObject();

        @Override
        public void parseJson(JSONObject jsonObject) {
            super.parseJson(jsonObject);
            JSONObject d = JsonUtils.getJsonObject(jsonObject, "data");
            if (d != null) {
                data = d;
            }
        }
    }
}
