package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * The answer to committing an order: {"data": {"orderId": ...}}.
 */
public class OrderCommitEntity extends JsonEntity {

    public String orderId = "";

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
        if (data != null) {
            orderId = JsonUtils.getString(data, "orderId");
        }
    }
}
