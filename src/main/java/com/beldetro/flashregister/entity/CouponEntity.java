/*
 * Parses a coupon from a JSON element and carries it between screens as a Parcelable, writing and
 * reading its fields in the same order.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * One of the user's coupons: its id, name and the amount it takes off.
 */
public class CouponEntity extends JsonEntity {

    public String id = "";
    public String name = "";
    public double amount;

    /**
     * Needed by parseList, which creates elements with newInstance.
     */
    public CouponEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        id = JsonUtils.getString(jsonObject, "id");
        name = JsonUtils.getString(jsonObject, "name");
        amount = JsonUtils.getDouble(jsonObject, "amount");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(amount);
    }

    /**
     * Reads id, name and amount in writeToParcel's order. Changing one side alone would shift
     * every later field.
     */
    protected CouponEntity(Parcel in) {
        super(in);
        id = in.readString();
        name = in.readString();
        amount = in.readDouble();
    }

    public static final Creator<CouponEntity> CREATOR = creator(CouponEntity.class);
}
