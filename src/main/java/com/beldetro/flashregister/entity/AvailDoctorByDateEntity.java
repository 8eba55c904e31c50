/*
 * Parses a response whose "timestamp" fills responseTimestamp and whose "data" object becomes a
 * nested AvailDoctorInfoEntity, and carries both through a Parcel.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import utils.JsonUtils;

public class AvailDoctorByDateEntity extends JsonEntity {


    public AvailDoctorInfoEntity availDoctorInfoEntity;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        responseTimestamp = JsonUtils.getString(jsonObject, "timestamp");

        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
        // When "data" is missing, availDoctorInfoEntity stays null.
        if (data != null) {
            AvailDoctorInfoEntity entity = new AvailDoctorInfoEntity();
            entity.parseJson(data);
            availDoctorInfoEntity = entity;
        }
    }

    public static final Parcelable.Creator CREATOR = new AvailDoctorByDateCreator();

    @SuppressWarnings("unused")
    public AvailDoctorByDateEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (base fields, timestamp, then the info entity) must match the reads in
        // the Parcel constructor below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.responseTimestamp);
        dest.writeParcelable(this.availDoctorInfoEntity, 0);
    }

    protected AvailDoctorByDateEntity(Parcel in) {
        super(in);
        this.responseTimestamp = in.readString();
        this.availDoctorInfoEntity = in.readParcelable(AvailDoctorInfoEntity.class.getClassLoader());
    }

}
