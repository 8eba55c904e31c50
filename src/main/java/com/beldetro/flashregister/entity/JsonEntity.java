package com.beldetro.flashregister.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

/**
 * An answer in the server's envelope: {"code": 0, "message": "...", "timestamp": "...", "data": ...}.
 * A code other than 0 is a failure whose message lands in errorMessage; on success errorMessage
 * stays null.
 */
public class JsonEntity extends BaseEntity implements Parcelable {

    public String errorMessage;

    public String responseTimestamp;

    public JsonEntity() {
    }

    @Override
    public void parse(String jsonString) {
        try {
            parseJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            errorMessage = e.getMessage();
        }
    }

    public void parseJson(JSONObject jsonObject) {
        if (jsonObject.has("code") && JsonUtils.getInt(jsonObject, "code") != 0) {
            errorMessage = JsonUtils.getString(jsonObject, "message");
        }
        responseTimestamp = JsonUtils.getString(jsonObject, "timestamp");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected JsonEntity(Parcel in) {
    }
}
