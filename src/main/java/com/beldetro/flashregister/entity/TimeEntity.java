/*
 * Holds one bookable time slot parsed from JSON (id, type, label, availability, fee and reserve
 * time) and carries it through a Parcel via TimeEntityCreator.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import utils.JsonUtils;

public class TimeEntity extends JsonEntity {

    public int id;
    public int type;
    public String typeText;
    public int avail;
    public double serviceFee;
    public int reserveTime;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        id = JsonUtils.getInt(jsonObject, "id");
        type = JsonUtils.getInt(jsonObject, "type");
        typeText = JsonUtils.getString(jsonObject, "typeText");
        avail = JsonUtils.getInt(jsonObject, "avail");
        // The fee is read as a double here, unlike the string serviceFee in the MQTT slot entity.
        serviceFee = JsonUtils.getDouble(jsonObject, "serviceFee");
        reserveTime = JsonUtils.getInt(jsonObject, "reserveTime");
    }

    public static final Parcelable.Creator CREATOR = new TimeEntityCreator();

    @SuppressWarnings("unused")
    public TimeEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written after the base class's, in the same order the Parcel constructor
        // reads them; changing one order without the other shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.typeText);
        dest.writeInt(this.avail);
        dest.writeDouble(this.serviceFee);
        dest.writeInt(this.reserveTime);
    }

    protected TimeEntity(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.type = in.readInt();
        this.typeText = in.readString();
        this.avail = in.readInt();
        this.serviceFee = in.readDouble();
        this.reserveTime = in.readInt();
    }

}
