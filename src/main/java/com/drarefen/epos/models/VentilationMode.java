/*
 * Holds a ventilation device's mode flags plus a day, a month and a leap-year flag, and serializes
 * them as one flat JSON object through toJSON. The no-argument constructor turns every flag off
 * and fills the date fields from the current calendar date. The full constructor and the setters
 * store their values as given, with no range check.
 */
package com.drarefen.epos.models;

import com.drarefen.epos.sendable.Sendable;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class VentilationMode implements Sendable {

    private boolean mProg;
    private boolean mEndOfLineTest;
    private boolean mTest;
    private int mMonth;
    private boolean mCooling;
    private boolean mLeapYear;
    private boolean mIsDay;
    private int mDay;

    public VentilationMode() {
        mProg = false;
        mTest = false;
        mIsDay = false;
        mCooling = false;
        mEndOfLineTest = false;
        GregorianCalendar gcalendar = new GregorianCalendar();
        mDay = gcalendar.get(GregorianCalendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; on 5 March this stores month 3
        // and day 5.
        mMonth = gcalendar.get(GregorianCalendar.MONTH) + 1;
        // The leap-year flag comes from the current year, not from mMonth or mDay, so setMonth and
        // setDay leave it unchanged.
        mLeapYear = gcalendar.isLeapYear(gcalendar.get(GregorianCalendar.YEAR));
    }

    public VentilationMode(boolean prog, boolean endOfLineTest, boolean test, int month, boolean cooling, boolean leapYear, int day, boolean dayNight) {
        mProg = prog;
        mEndOfLineTest = endOfLineTest;
        mTest = test;
        mMonth = month;
        mCooling = cooling;
        mLeapYear = leapYear;
        mDay = day;
        mIsDay = dayNight;
    }

    @Override
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            // Booleans go out as "on" or "off" strings, while day and month go out as plain
            // numbers.
            json.put("prog", isProg() ? "on" : "off");
            json.put("endOfLineTest", isEndOfLineTest() ? "on" : "off");
            json.put("test", isTest() ? "on" : "off");
            json.put("month", mMonth);
            json.put("day", mDay);
            json.put("cooling", isCooling() ? "on" : "off");
            json.put("leapYear", ismLeapYear() ? "on" : "off");
            // dayNight is "day" when mIsDay is true and "night" otherwise.
            json.put("dayNight", isDay() ? "day" : "night");
        } catch (JSONException e) {
            // A JSONException is only printed, and the keys put before it are still in the
            // returned string.
            e.printStackTrace();
        }

        return json.toString();
    }

    public int getDay() {
        return mDay;
    }

    public int getMonth() {
        return mMonth;
    }

    public boolean isCooling() {
        return mCooling;
    }

    public boolean isDay() {
        return mIsDay;
    }

    public boolean isEndOfLineTest() {
        return mEndOfLineTest;
    }

    public boolean isProg() {
        return mProg;
    }

    public boolean isTest() {
        return mTest;
    }

    public boolean ismLeapYear() {
        return mLeapYear;
    }

    public void setCooling(boolean cooling) {
        this.mCooling = cooling;
    }

    public void setDay(int day) {
        this.mDay = day;
    }

    public void setEndOfLineTest(boolean endOfLineTest) {
        this.mEndOfLineTest = endOfLineTest;
    }

    public void setIsDay(boolean isDay) {
        this.mIsDay = isDay;
    }

    public void setLeapYear(boolean leapYear) {
        this.mLeapYear = leapYear;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

    public void setProg(boolean prog) {
        this.mProg = prog;
    }

    public void setTest(boolean test) {
        this.mTest = test;
    }

}
