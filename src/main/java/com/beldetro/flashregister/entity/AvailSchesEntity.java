/*
 * Parses one date of a doctor's free schedule from a JSON element. getTableTimes expands it into
 * one TableTimeEntity per time slot. It travels between screens as a Parcelable, for example
 * inside DoctorDetailEntity's schedule list.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import utils.JsonUtils;

/**
 * A date on which a doctor has free numbers in timeSlots (1 上午, 2 下午, 3 晚上), each at price.
 */
public class AvailSchesEntity extends JsonEntity {

    public String date = "";
    public double price;
    public int[] timeSlots = new int[0];

    /**
     * The public no-argument constructor lets JsonEntity.parseList create this class by
     * reflection.
     */
    public AvailSchesEntity() {
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        date = JsonUtils.getString(jsonObject, "date");
        price = JsonUtils.getDouble(jsonObject, "price");
        JSONArray slots = JsonUtils.getJsonArray(jsonObject, "timeSlots");
        // A missing timeSlots array gives an empty array rather than null, and optInt turns an
        // entry that is not a number into 0.
        timeSlots = new int[slots == null ? 0 : slots.length()];
        for (int i = 0; i < timeSlots.length; i++) {
            timeSlots[i] = slots.optInt(i);
        }
    }

    public List<TableTimeEntity> getTableTimes() {
        // Each slot gives its own entry sharing the date and price, so slots [1, 3] give two
        // entries for the same date.
        List<TableTimeEntity> times = new ArrayList<TableTimeEntity>();
        for (int slot : timeSlots) {
            TableTimeEntity time = new TableTimeEntity();
            time.date = date;
            time.timeSlot = slot;
            time.price = price;
            times.add(time);
        }
        return times;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(date);
        dest.writeDouble(price);
        dest.writeIntArray(timeSlots);
    }

    /**
     * Reads in exactly the order writeToParcel writes: the JsonEntity part first, then date, price
     * and timeSlots.
     */
    protected AvailSchesEntity(Parcel in) {
        super(in);
        date = in.readString();
        price = in.readDouble();
        timeSlots = in.createIntArray();
    }

    /**
     * creator finds the protected Parcel constructor above by reflection.
     */
    public static final Creator<AvailSchesEntity> CREATOR = creator(AvailSchesEntity.class);
}
