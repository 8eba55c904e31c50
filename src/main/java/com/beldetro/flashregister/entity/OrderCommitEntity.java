/*
 * Takes the committed order's id from the answer's data object, or from the top level when there
 * is no data object.
 */
package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * The answer to committing an order.
 */
public class OrderCommitEntity extends JsonEntity {

    public String orderId = "";

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        orderId = JsonUtils.getString(body(jsonObject), "orderId");
    }
}
