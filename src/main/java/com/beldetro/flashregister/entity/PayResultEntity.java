/*
 * Reads a payment reply's tradeStatus from the object body returns; callers compare it with 3.
 */
package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * An order's payment state; tradeStatus 3 means paid.
 */
public class PayResultEntity extends JsonEntity {

    public int tradeStatus;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        tradeStatus = JsonUtils.getInt(body(jsonObject), "tradeStatus");
    }
}
