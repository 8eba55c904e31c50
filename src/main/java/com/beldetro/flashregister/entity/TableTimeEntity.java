package com.beldetro.flashregister.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cell of AddRegisterActivity's week table: a header (week and day texts), an empty cell, or a
 * free time (date "yyyy-MM-dd", timeSlot, price). page is the table page it shows on, from 1.
 */
public class TableTimeEntity extends JsonEntity {

    public String week = "";
    public String day = "";
    public String date = "";
    public int timeSlot;
    public int page;
    public double price;

    public TableTimeEntity() {
    }

    public TableTimeEntity(int page) {
        this.page = page;
    }

    public TableTimeEntity(String week, String day, int page) {
        this.week = week;
        this.day = day;
        this.page = page;
    }

    /**
     * A new order for this free time: its date, slot and price.
     */
    public OrderEntity toOrder() {
        OrderEntity order = new OrderEntity();
        order.visitDate = date;
        order.timeSlot = timeSlot;
        order.price = price;
        return order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(week);
        dest.writeString(day);
        dest.writeString(date);
        dest.writeInt(timeSlot);
        dest.writeInt(page);
        dest.writeDouble(price);
    }

    protected TableTimeEntity(Parcel in) {
        super(in);
        week = in.readString();
        day = in.readString();
        date = in.readString();
        timeSlot = in.readInt();
        page = in.readInt();
        price = in.readDouble();
    }

    public static final Parcelable.Creator<TableTimeEntity> CREATOR = new Parcelable.Creator<TableTimeEntity>() {
        @Override
        public TableTimeEntity createFromParcel(Parcel source) {
            return new TableTimeEntity(source);
        }

        @Override
        public TableTimeEntity[] newArray(int size) {
            return new TableTimeEntity[size];
        }
    };
}
