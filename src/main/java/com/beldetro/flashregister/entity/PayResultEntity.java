package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * An order's payment state: {"data": {"tradeStatus": n}}; 3 means paid.
 */
public class PayResultEntity extends JsonEntity {

    public int tradeStatus;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
        if (data != null) {
            tradeStatus = JsonUtils.getInt(data, "tradeStatus");
        }
    }
}
