/*
 * Parses one doctor element of a free-doctor list, reading fields from the element itself,
 * together with his nested free times, and stamps the doctor's id onto each time.
 */
package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import java.util.ArrayList;

import utils.JsonUtils;

/**
 * One doctor free on the asked date, with his free times.
 */
public class AvailDoctorInfoEntity extends JsonEntity {

    public String doctorId = "";
    public String doctorName = "";
    public String doctorTitle = "";
    public ArrayList<AvailDoctorTimeEntity> times = new ArrayList<AvailDoctorTimeEntity>();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        doctorId = JsonUtils.getString(jsonObject, "doctorId");
        doctorName = JsonUtils.getString(jsonObject, "doctorName");
        doctorTitle = JsonUtils.getString(jsonObject, "doctorTitle");
        // parseList appends, so parsing the same instance twice would double the times.
        parseList(JsonUtils.getJsonArray(jsonObject, "times"), AvailDoctorTimeEntity.class, times);
        // AvailDoctorTimeEntity.parseJson does not read doctorId, so each time gets it here after
        // parsing.
        for (AvailDoctorTimeEntity time : times) {
            time.doctorId = doctorId;
        }
    }
}
