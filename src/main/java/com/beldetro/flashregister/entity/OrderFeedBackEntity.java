/*
 * Adds to the base JsonEntity parse by reading the response's "data" field as one string.
 */
package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

public class OrderFeedBackEntity extends JsonEntity {

    public String data;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        data = JsonUtils.getString(jsonObject, "data");
    }
}
