/*
 * Parses one extra service of an order and is parcelled along with the order. price is kept as
 * text, as read with getString.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * An extra service an order offers; checked is the text of its row's action (已选择 or 选择).
 */
public class ExtrasServiceEntity extends JsonEntity {

    public String name = "";
    public String price = "";
    public String checked = "";

    /**
     * Used by parseList's reflective newInstance when OrderEntity parses its extraServices.
     */
    public ExtrasServiceEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        name = JsonUtils.getString(jsonObject, "name");
        price = JsonUtils.getString(jsonObject, "price");
        checked = JsonUtils.getString(jsonObject, "checked");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(checked);
    }

    /**
     * Reads name, price and checked in the same order writeToParcel writes them.
     */
    protected ExtrasServiceEntity(Parcel in) {
        super(in);
        name = in.readString();
        price = in.readString();
        checked = in.readString();
    }

    public static final Creator<ExtrasServiceEntity> CREATOR = creator(ExtrasServiceEntity.class);
}
