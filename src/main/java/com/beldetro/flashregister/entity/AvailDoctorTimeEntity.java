/*
 * Holds one free time parsed from an element of a doctor's times array; every field is read from
 * the element itself, not from a data object.
 */
package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * A free time of one doctor on the asked date; MQTT updates replace register and typeText.
 */
public class AvailDoctorTimeEntity extends JsonEntity {

    /**
     * Not parsed here; AvailDoctorInfoEntity copies its doctor's id into this field after parsing.
     */
    public String doctorId = "";
    public int reserveTime;
    public String haoLevel = "";
    public String totalAmt = "";
    public String platformId = "";
    public String queryDate = "";
    public int register;
    public String typeText = "";

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Sets errorMessage only when the element carries a non-zero code.
        super.parseJson(jsonObject);
        reserveTime = JsonUtils.getInt(jsonObject, "reserveTime");
        haoLevel = JsonUtils.getString(jsonObject, "haoLevel");
        totalAmt = JsonUtils.getString(jsonObject, "totalAmt");
        platformId = JsonUtils.getString(jsonObject, "platformId");
        queryDate = JsonUtils.getString(jsonObject, "queryDate");
        register = JsonUtils.getInt(jsonObject, "register");
        typeText = JsonUtils.getString(jsonObject, "typeText");
    }
}
