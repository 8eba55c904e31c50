/*
 * Posts one status request for a hospital, department and date; the answer is parsed into a
 * SubscribeStatusListEntity and handed to the caller's listener.
 */
package com.beldetro.flashregister.platform.bjguahao;

import android.app.Activity;

import com.beldetro.flashregister.entity.SubscribeStatusListEntity;

import java.util.HashMap;

import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;

/**
 * The platform's number states of a department's day.
 */
public class StatusQuery {

    public static void query(Activity activity, StatusQueryParams params, ResponseListener listener, boolean forceUpdate) {
        SubscribeStatusListEntity entity = new SubscribeStatusListEntity();
        entity.url = ApiConstants.PLATFORM_STATUS;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("hospitalId", params.hospitalId);
        map.put("departmentId", params.departmentId);
        map.put("date", params.date);
        // forceUpdate travels as the text "true" or "false", since every param is a String.
        map.put("forceUpdate", String.valueOf(forceUpdate));
        RequestManager.getInstance().request(activity, entity, map, listener);
    }

    /**
     * Plain holder of the three values query sends, all set by the constructor.
     */
    public static class StatusQueryParams {
        public String hospitalId;
        public String departmentId;
        public String date;

        public StatusQueryParams(String hospitalId, String departmentId, String date) {
            this.hospitalId = hospitalId;
            this.departmentId = departmentId;
            this.date = date;
        }
    }
}
