package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * Alipay's pay parameters for an order, handed to the SDK as is.
 */
public class AlipayPayParamsEntity extends JsonEntity {

    public String orderInfo = "";

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        orderInfo = JsonUtils.getString(body(jsonObject), "orderInfo");
    }
}
