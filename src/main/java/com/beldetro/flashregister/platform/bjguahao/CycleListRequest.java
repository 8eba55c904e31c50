/*
 * Asks the platform for one department's calendar for one month and parses the reply as a
 * SubscribeCycleListEntity. The caller's listener gets every success and every error, and an error
 * also shows a toast when canShowErrorView is set.
 */
package com.beldetro.flashregister.platform.bjguahao;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity;

import java.util.HashMap;

import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;
import utils.ToastUtils;

/**
 * The platform's month calendar of one department, as a SubscribeCycleListEntity.
 */
public class CycleListRequest {

    /**
     * Holds the hospital code, the department and the month for one query.
     */
    public static class Params {
        public String hospitalCode;
        public String departmentId;
        public YearMonth month;

        public Params(String hospitalCode, String departmentId, YearMonth month) {
            this.hospitalCode = hospitalCode;
            this.departmentId = departmentId;
            this.month = month;
        }
    }

    public static void query(final Activity activity, Params params, final ResponseListener listener, final boolean canShowErrorView) {
        SubscribeCycleListEntity entity = new SubscribeCycleListEntity();
        entity.url = ApiConstants.CYCLE_LIST;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("hospitalCode", params.hospitalCode);
        map.put("departmentId", params.departmentId);
        // Year and month are sent as decimal strings taken from the YearMonth fields.
        map.put("year", String.valueOf(params.month.year));
        map.put("month", String.valueOf(params.month.month));
        RequestManager.getInstance().request(activity, entity, map, new ResponseListener() {
            @Override
            public void onDataLoaded(BaseEntity entity) {
                listener.onDataLoaded(entity);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // The toast is optional, but the error is always passed on to the caller's
                // listener afterwards.
                if (canShowErrorView) {
                    ToastUtils.show(activity, R.string.network_error);
                }
                listener.onError(requestCode, error);
            }
        });
    }
}
