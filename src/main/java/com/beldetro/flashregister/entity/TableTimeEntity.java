/*
 * Describes one cell of a week table, a header, an empty cell or a free time, and turns a free
 * time into a new OrderEntity. The three constructors match the three kinds of cell.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;

/**
 * A cell of AddRegisterActivity's week table: a header, an empty cell or a free time; page counts from 1.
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

    /**
     * An empty cell carries only the page it sits on.
     */
    public TableTimeEntity(int page) {
        this.page = page;
    }

    /**
     * A header cell carries the weekday and day labels shown above a column.
     */
    public TableTimeEntity(String week, String day, int page) {
        this.week = week;
        this.day = day;
        this.page = page;
    }

    /**
     * Only the date, time slot and price go into the order; week, day and page stay behind in the
     * cell.
     */
    public OrderEntity toOrder() {
        OrderEntity order = new OrderEntity();
        order.visitDate = date;
        order.timeSlot = timeSlot;
        order.price = price;
        // a new order waits 15 minutes for its payment
        order.remainingMillis = 15 * 60 * 1000;
        return order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below.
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

    public static final Creator<TableTimeEntity> CREATOR = creator(TableTimeEntity.class);
}
