/*
 * Extends the list doctor with a collect state and his free schedules. parseJson and the Parcel
 * both handle the DoctorListEntity part first and then these fields.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import java.util.ArrayList;

import utils.JsonUtils;

/**
 * A doctor with his free schedules, as AddRegisterActivity books him; collectState 1: collected.
 */
public class DoctorDetailEntity extends DoctorListEntity {

    public int collectState;
    public ArrayList<AvailSchesEntity> availSchedules = new ArrayList<AvailSchesEntity>();

    public DoctorDetailEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        collectState = JsonUtils.getInt(jsonObject, "collectState");
        // Schedules are appended to the existing list; a missing array adds none.
        parseList(JsonUtils.getJsonArray(jsonObject, "availSchedules"), AvailSchesEntity.class, availSchedules);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(collectState);
        dest.writeTypedList(availSchedules);
    }

    protected DoctorDetailEntity(Parcel in) {
        super(in);
        collectState = in.readInt();
        // createTypedArrayList pairs with writeTypedList and rebuilds each schedule through
        // AvailSchesEntity.CREATOR.
        availSchedules = in.createTypedArrayList(AvailSchesEntity.CREATOR);
    }

    public static final Creator<DoctorDetailEntity> CREATOR = creator(DoctorDetailEntity.class);
}
