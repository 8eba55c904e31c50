/*
 * Parses a response into a numeric timestamp and a list of SubscribeDate items taken from the
 * "data" array, each with a date, an availability count and a description.
 */
package com.beldetro.flashregister.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

public class SubscribeCycleOtherAreaEntity extends JsonEntity {

    public long timestamp;
    public ArrayList dates;

    public SubscribeCycleOtherAreaEntity() {
        dates = new ArrayList<>();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        timestamp = JsonUtils.getLong(jsonObject, "timestamp");
        JSONArray array = JsonUtils.getJsonArray(jsonObject, "data");
        // A missing "data" array leaves dates as the empty list made in the constructor.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                SubscribeDate item = new SubscribeDate();
                try {
                    // An element that cannot be read as an object is logged and skipped, and the
                    // rest are still added.
                    item.parseJson(array.getJSONObject(i));
                    dates.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public class SubscribeDate extends JsonEntity {
        public String date;
        public int available;
        public String desc;

        @Override
        public void parseJson(JSONObject jsonObject) {
            super.parseJson(jsonObject);
            desc = JsonUtils.getString(jsonObject, "desc");
            // Note the JSON key is "avail", stored in the field named available.
            available = JsonUtils.getInt(jsonObject, "avail");
            date = JsonUtils.getString(jsonObject, "date");
        }
    }
}
