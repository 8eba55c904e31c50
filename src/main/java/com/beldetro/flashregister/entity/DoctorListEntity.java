/*
 * Parses a doctor from a JSON object read as it is, not from a data wrapper, so it serves both
 * list elements and the nested doctor of an OrderEntity. All eleven fields are copied through a
 * Parcel. DoctorDetailEntity extends this class and appends its own fields after these, both when
 * parsing and when parceling.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * A doctor as lists and orders show him; type picks how a DoctorBaseView shows him.
 */
public class DoctorListEntity extends JsonEntity {

    public String doctorId = "";
    public String name = "";
    public String level = "";
    public String hospitalName = "";
    public String departmentName = "";
    public String avatarUrl = "";
    public String speciality = "";
    public String latestAvailableDate = "";
    public int type;
    public int orderStatus;
    public double price;

    /**
     * Kept public and without arguments, both for parseList's newInstance and for OrderEntity's
     * default doctor.
     */
    public DoctorListEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Sets errorMessage only when the object carries a non-zero code.
        super.parseJson(jsonObject);
        doctorId = JsonUtils.getString(jsonObject, "doctorId");
        name = JsonUtils.getString(jsonObject, "name");
        level = JsonUtils.getString(jsonObject, "level");
        hospitalName = JsonUtils.getString(jsonObject, "hospitalName");
        departmentName = JsonUtils.getString(jsonObject, "departmentName");
        avatarUrl = JsonUtils.getString(jsonObject, "avatarUrl");
        speciality = JsonUtils.getString(jsonObject, "speciality");
        latestAvailableDate = JsonUtils.getString(jsonObject, "latestAvailableDate");
        type = JsonUtils.getInt(jsonObject, "type");
        orderStatus = JsonUtils.getInt(jsonObject, "orderStatus");
        price = JsonUtils.getDouble(jsonObject, "price");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor. A field added to one
        // side must go at the same spot in the other, and subclasses write and read theirs after
        // price.
        super.writeToParcel(dest, flags);
        dest.writeString(doctorId);
        dest.writeString(name);
        dest.writeString(level);
        dest.writeString(hospitalName);
        dest.writeString(departmentName);
        dest.writeString(avatarUrl);
        dest.writeString(speciality);
        dest.writeString(latestAvailableDate);
        dest.writeInt(type);
        dest.writeInt(orderStatus);
        dest.writeDouble(price);
    }

    protected DoctorListEntity(Parcel in) {
        super(in);
        doctorId = in.readString();
        name = in.readString();
        level = in.readString();
        hospitalName = in.readString();
        departmentName = in.readString();
        avatarUrl = in.readString();
        speciality = in.readString();
        latestAvailableDate = in.readString();
        type = in.readInt();
        orderStatus = in.readInt();
        price = in.readDouble();
    }

    /**
     * Builds only plain DoctorListEntity objects; DoctorDetailEntity has its own CREATOR for its
     * longer parcel.
     */
    public static final Creator<DoctorListEntity> CREATOR = creator(DoctorListEntity.class);
}
