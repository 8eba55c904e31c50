package com.beldetro.flashregister.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import utils.JsonUtils;

/**
 * A doctor with his free schedules, as AddRegisterActivity books him. collectState 1 means the
 * user collected him.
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
        JSONArray array = JsonUtils.getJsonArray(jsonObject, "availSchedules");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                AvailSchesEntity sches = new AvailSchesEntity();
                sches.parseJson(item);
                availSchedules.add(sches);
            }
        }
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
        availSchedules = in.createTypedArrayList(AvailSchesEntity.CREATOR);
    }

    public static final Parcelable.Creator<DoctorDetailEntity> CREATOR = new Parcelable.Creator<DoctorDetailEntity>() {
        @Override
        public DoctorDetailEntity createFromParcel(Parcel source) {
            return new DoctorDetailEntity(source);
        }

        @Override
        public DoctorDetailEntity[] newArray(int size) {
            return new DoctorDetailEntity[size];
        }
    };
}
