/*
 * Reads the seven fields of a WeChat pay request from the object body returns, each kept as a
 * string.
 */
package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * WeChat's pay request for an order, with the PayReq field names.
 */
public class WeiXinPayParamsEntity extends JsonEntity {

    public String appId = "";
    public String partnerId = "";
    public String prepayId = "";
    public String packageValue = "";
    public String nonceStr = "";
    public String timeStamp = "";
    public String sign = "";

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // Every field is read from the same body object. JsonUtils.getString decides what a
        // missing key gives.
        JSONObject data = body(jsonObject);
        appId = JsonUtils.getString(data, "appId");
        partnerId = JsonUtils.getString(data, "partnerId");
        prepayId = JsonUtils.getString(data, "prepayId");
        packageValue = JsonUtils.getString(data, "packageValue");
        nonceStr = JsonUtils.getString(data, "nonceStr");
        timeStamp = JsonUtils.getString(data, "timeStamp");
        sign = JsonUtils.getString(data, "sign");
    }
}
