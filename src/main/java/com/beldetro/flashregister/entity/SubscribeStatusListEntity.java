/*
 * Describes one day of a department as a ListEntity whose items are SubscribeStatusEntity, one for
 * each doctor and time. Each item can hold a link back to its day as cycle, which
 * SubmitOrderFragment later reads for the hospital and department.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * The platform's answer for one day of a department, one SubscribeStatusEntity per doctor and time.
 */
public class SubscribeStatusListEntity extends ListEntity {

    public SubscribeStatusListEntity() {
        super(SubscribeStatusEntity.class);
    }

    /**
     * One doctor's numbers in one time of the day cycle; numberStatus as SubscribeCycleEntity's.
     */
    public static class SubscribeStatusEntity extends JsonEntity {

        /**
         * Not read from JSON. It has to be set before the item is parcelled, or it travels as
         * null.
         */
        public SubscribeCycleListEntity.SubscribeCycleEntity cycle;
        public String doctorName = "";
        public String doctorTitle = "";
        public String timeType = "";
        public int numberStatus;

        public SubscribeStatusEntity() {
        }

        @Override
        public void parseJson(JSONObject jsonObject) {
            super.parseJson(jsonObject);
            doctorName = JsonUtils.getString(jsonObject, "doctorName");
            doctorTitle = JsonUtils.getString(jsonObject, "doctorTitle");
            timeType = JsonUtils.getString(jsonObject, "timeType");
            numberStatus = JsonUtils.getInt(jsonObject, "numberStatus");
        }

        public boolean hasNumberSource() {
            return numberStatus == 1;
        }

        public boolean canGrab() {
            // Uses the same codes as SubscribeCycleEntity: 2 and 3 allow a grab.
            return numberStatus == 2 || numberStatus == 3;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // cycle is written first. The Parcel constructor reads it first, using the cycle's
            // class loader, before the strings and the int.
            dest.writeParcelable(cycle, flags);
            dest.writeString(doctorName);
            dest.writeString(doctorTitle);
            dest.writeString(timeType);
            dest.writeInt(numberStatus);
        }

        protected SubscribeStatusEntity(Parcel in) {
            super(in);
            cycle = in.readParcelable(SubscribeCycleListEntity.SubscribeCycleEntity.class.getClassLoader());
            doctorName = in.readString();
            doctorTitle = in.readString();
            timeType = in.readString();
            numberStatus = in.readInt();
        }

        public static final Creator<SubscribeStatusEntity> CREATOR = creator(SubscribeStatusEntity.class);
    }
}
