package com.beldetro.flashregister.platform.bjguahao;

/**
 * A calendar month; month counts from 1.
 */
public class YearMonth {

    public final int year;
    public final int month;

    public YearMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }
}
