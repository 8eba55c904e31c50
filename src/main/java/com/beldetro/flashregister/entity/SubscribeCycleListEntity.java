/*
 * Describes a department's days as a ListEntity whose items are SubscribeCycleEntity, one for each
 * day. Each day turns its numberStatus code into the yes or no tests that screens use. Days travel
 * between screens as Parcels, each carrying its DepartmentEntity with it.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONObject;

import utils.JsonUtils;

/**
 * The platform's answer for a department's days, one SubscribeCycleEntity a day.
 */
public class SubscribeCycleListEntity extends ListEntity {

    public SubscribeCycleListEntity() {
        // Hands ListEntity the item class, so list items are built as SubscribeCycleEntity.
        super(SubscribeCycleEntity.class);
    }

    /**
     * One day of a department; numberStatus 0 not answered yet, 1 numbers left, 2 full, 3 unpublished, 4 no clinic.
     */
    public static class SubscribeCycleEntity extends JsonEntity {

        public String date = "";
        public String displayDate = "";
        public String statusText = "";
        public String doctor = "";
        public String hospitalId = "";
        public String departmentId = "";
        public int numberStatus;
        public DepartmentEntity department;

        public SubscribeCycleEntity() {
        }

        /**
         * Builds a placeholder day with only a date and a text. numberStatus stays 0, so isLoading
         * and isPending are both true until a reply replaces it.
         */
        public SubscribeCycleEntity(String date, String statusText) {
            this.date = date;
            this.statusText = statusText;
        }

        @Override
        public void parseJson(JSONObject jsonObject) {
            super.parseJson(jsonObject);
            date = JsonUtils.getString(jsonObject, "date");
            statusText = JsonUtils.getString(jsonObject, "statusText");
            hospitalId = JsonUtils.getString(jsonObject, "hospitalId");
            departmentId = JsonUtils.getString(jsonObject, "departmentId");
            numberStatus = JsonUtils.getInt(jsonObject, "numberStatus");
        }

        public boolean hasNumberSource() {
            return numberStatus == 1;
        }

        /**
         * True for codes 2 and 3. Code 3 is also pending, so a day can be grabbable and pending at
         * once.
         */
        public boolean canGrab() {
            return numberStatus == 2 || numberStatus == 3;
        }

        public boolean isLoading() {
            return numberStatus == 0;
        }

        /**
         * True for codes 0 and 3, that is, days with no usable answer yet.
         */
        public boolean isPending() {
            return numberStatus == 0 || numberStatus == 3;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(date);
            dest.writeString(displayDate);
            dest.writeString(statusText);
            dest.writeString(doctor);
            dest.writeString(hospitalId);
            dest.writeString(departmentId);
            dest.writeInt(numberStatus);
            // department may be null. writeParcelable records that, and the Parcel constructor
            // reads it back with DepartmentEntity's class loader.
            dest.writeParcelable(department, flags);
        }

        /**
         * Field order must match writeToParcel exactly, ending with the department parcelable.
         */
        protected SubscribeCycleEntity(Parcel in) {
            super(in);
            date = in.readString();
            displayDate = in.readString();
            statusText = in.readString();
            doctor = in.readString();
            hospitalId = in.readString();
            departmentId = in.readString();
            numberStatus = in.readInt();
            department = in.readParcelable(DepartmentEntity.class.getClassLoader());
        }

        public static final Creator<SubscribeCycleEntity> CREATOR = creator(SubscribeCycleEntity.class);
    }
}
