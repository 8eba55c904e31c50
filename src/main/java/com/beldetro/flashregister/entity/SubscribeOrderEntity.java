/*
 * Extends an order with the dates being watched for numbers, the doctor, the number source type, a
 * retry count, and the platform account used by login-mode grabs. The status codes inherited from
 * OrderEntity drive isLoginMode, isClosed and getStatusText. PlatformAccount is not Parcelable, so
 * its two strings are written in line after the other fields and read back into the instance made
 * by the field initializer.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import utils.JsonUtils;

/**
 * An order waiting for numbers on visitDates (status 6, or 7 grabbing with the user's platform account).
 */
public class SubscribeOrderEntity extends OrderEntity {

    public ArrayList<String> visitDates = new ArrayList<String>();
    public String doctorName = "";
    public String numberSourceType = "";
    public int retryCount;
    public PlatformAccount platformAccount = new PlatformAccount();

    public SubscribeOrderEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONObject o = body(jsonObject);
        JSONArray dates = JsonUtils.getJsonArray(o, "visitDates");
        // The null check sits inside the loop condition, so a reply without visitDates adds
        // nothing. Dates are appended to whatever visitDates already holds.
        for (int i = 0; dates != null && i < dates.length(); i++) {
            visitDates.add(dates.optString(i));
        }
        doctorName = JsonUtils.getString(o, "doctorName");
        numberSourceType = JsonUtils.getString(o, "numberSourceType");
        retryCount = JsonUtils.getInt(o, "retryCount");
        JSONObject account = JsonUtils.getJsonObject(o, "platformAccount");
        // Without a platformAccount object in the reply, the id and token keep their previous
        // values.
        if (account != null) {
            platformAccount.id = JsonUtils.getString(account, "id");
            platformAccount.token = JsonUtils.getString(account, "token");
        }
    }

    public boolean isLoginMode() {
        return status == 7;
    }

    /**
     * Codes 3 and 4 both count as closed.
     */
    public boolean isClosed() {
        return status == 3 || status == 4;
    }

    /**
     * Only code 5 gets the fixed success text; every other code falls back to getTitle.
     */
    public String getStatusText() {
        return status == 5 ? "抢号成功" : getTitle();
    }

    public String getMonitorDate() {
        // With no watched dates, this shows the single visitDate. Two dates A and B are shown as
        // "A, B".
        return visitDates.isEmpty() ? visitDate : TextUtils.join(", ", visitDates);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written with writeStringList, and the Parcel constructor reads it back with
        // createStringArrayList.
        dest.writeStringList(visitDates);
        dest.writeString(doctorName);
        dest.writeString(numberSourceType);
        dest.writeInt(retryCount);
        dest.writeString(platformAccount.id);
        dest.writeString(platformAccount.token);
    }

    protected SubscribeOrderEntity(Parcel in) {
        super(in);
        // Replaces the list made by the field initializer with the one read from the Parcel.
        visitDates = in.createStringArrayList();
        doctorName = in.readString();
        numberSourceType = in.readString();
        retryCount = in.readInt();
        // platformAccount here is the instance from the field initializer, filled in the order the
        // two strings were written.
        platformAccount.id = in.readString();
        platformAccount.token = in.readString();
    }

    public static final Creator<SubscribeOrderEntity> CREATOR = creator(SubscribeOrderEntity.class);

    /**
     * The user's platform account a login-mode grab signs in with.
     */
    public static class PlatformAccount {
        public String id = "";
        public String token = "";
    }
}
