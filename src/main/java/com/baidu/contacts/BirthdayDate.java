package com.baidu.contacts;

import android.content.Context;

/**
 * A birthday as year, month and day. The month is 1-based (1 is January), as the card stores it.
 */
public class BirthdayDate {
    private final int year;
    private final int month;
    private final int day;

    public BirthdayDate(Context context, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
