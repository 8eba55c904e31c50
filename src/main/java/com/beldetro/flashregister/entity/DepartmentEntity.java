/*
 * Parses a department together with its nested hospital and passes both through a Parcel, where
 * the hospital is written as its own Parcelable.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * A department of one hospital; id is the hospital platform's department id.
 */
public class DepartmentEntity extends JsonEntity {

    public String id = "";
    public String name = "";
    public HospitalEntity hospital = new HospitalEntity();

    public DepartmentEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        id = JsonUtils.getString(jsonObject, "id");
        name = JsonUtils.getString(jsonObject, "name");
        // Without a "hospital" object, the default empty HospitalEntity stays, so hospital is not
        // null after parsing.
        JSONObject h = JsonUtils.getJsonObject(jsonObject, "hospital");
        if (h != null) {
            hospital.parseJson(h);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(hospital, flags);
    }

    protected DepartmentEntity(Parcel in) {
        super(in);
        id = in.readString();
        name = in.readString();
        // The hospital is read back with HospitalEntity's class loader, pairing with
        // writeParcelable. It must be read last, since it is written last.
        hospital = in.readParcelable(HospitalEntity.class.getClassLoader());
    }

    public static final Creator<DepartmentEntity> CREATOR = creator(DepartmentEntity.class);
}
