/*
 * Reads only messageType from an MQTT message through parseMessage, separate from the parseJson
 * path used for server answers.
 */
package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * A message from the MQTT topic.
 */
public class BaseMqttEntity extends JsonEntity {

    public String messageType;

    public void parseMessage(JSONObject jsonObject) {
        messageType = JsonUtils.getString(jsonObject, "messageType");
    }
}
