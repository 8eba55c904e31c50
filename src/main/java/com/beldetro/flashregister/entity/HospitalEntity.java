/*
 * Parses a hospital object, whether on its own or nested under a department, and parcels its five
 * fields in a fixed order.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * A hospital: id is the app server's, code the platform's; numbers are published cycleDays ahead.
 */
public class HospitalEntity extends JsonEntity {

    /**
     * An int, unlike code, which is text.
     */
    public int id;
    public String name = "";
    public String code = "";
    public String areaCode = "";
    public int cycleDays;

    /**
     * DepartmentEntity creates its default hospital with this constructor, and parseList needs it
     * for list elements.
     */
    public HospitalEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        id = JsonUtils.getInt(jsonObject, "id");
        name = JsonUtils.getString(jsonObject, "name");
        code = JsonUtils.getString(jsonObject, "code");
        areaCode = JsonUtils.getString(jsonObject, "areaCode");
        cycleDays = JsonUtils.getInt(jsonObject, "cycleDays");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(areaCode);
        dest.writeInt(cycleDays);
    }

    /**
     * Reads id, name, code, areaCode and cycleDays in write order; DepartmentEntity's reader
     * reaches this constructor through CREATOR.
     */
    protected HospitalEntity(Parcel in) {
        super(in);
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        areaCode = in.readString();
        cycleDays = in.readInt();
    }

    public static final Creator<HospitalEntity> CREATOR = creator(HospitalEntity.class);
}
