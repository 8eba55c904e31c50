/*
 * Turns one MQTT message for a doctor and query date into a list of time slots. Each slot copies
 * the doctor id and date so it can be matched without its parent.
 */
package com.beldetro.flashregister.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.JsonUtils;

public class MqttAvailDoctorDateEntity extends BaseMqttEntity {

    public String doctorId;
    public String queryDate;
    public List times;

    public MqttAvailDoctorDateEntity() {
        times = new ArrayList<>();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Base fields come from parseMessage of BaseMqttEntity rather than its parseJson.
        super.parseMessage(jsonObject);
        doctorId = JsonUtils.getString(jsonObject, "doctorId");
        queryDate = JsonUtils.getString(jsonObject, "queryDate");
        try {
            // getJSONArray throws when "times" is missing or not an array; the catch then keeps
            // the slots parsed so far, or an empty list.
            JSONArray array = jsonObject.getJSONArray("times");
            for (int i = 0; i < array.length(); i++) {
                MqttAvailDoctorTimeEntity time = new MqttAvailDoctorTimeEntity();
                time.parseJson(array.getJSONObject(i));
                // Set after the slot's own parseJson, so these two fields always come from the
                // message level.
                time.doctorId = doctorId;
                time.queryDate = queryDate;
                times.add(time);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MqttAvailDoctorTimeEntity extends JsonEntity {


        public String doctorId;
        public String queryDate;
        public int reserveTime;
        public int type;
        public String serviceFee;
        public String typeText;
        public String desc;
        public int register;
        public String modifyTime;

        /**
         * Reads each slot's reserve time, type, fee, text, register flag and modify time through
         * JsonUtils after the base parse.
         */
        @Override
        public void parseJson(JSONObject jsonObject) {
            super.parseJson(jsonObject);
            reserveTime = JsonUtils.getInt(jsonObject, "reserveTime");
            type = JsonUtils.getInt(jsonObject, "type");
            serviceFee = JsonUtils.getString(jsonObject, "serviceFee");
            typeText = JsonUtils.getString(jsonObject, "typeText");
            desc = JsonUtils.getString(jsonObject, "desc");
            register = JsonUtils.getInt(jsonObject, "register");
            modifyTime = JsonUtils.getString(jsonObject, "modifyTime");

        }
    }

}
