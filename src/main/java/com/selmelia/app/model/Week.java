/*
 * Groups seven separate lists of LessonDayData, numbered one to seven, each in its own field with
 * its own getter and setter. The class does no indexing, sorting or checking across the lists, so
 * callers decide which numbered list to use.
 */
package com.selmelia.app.model;

import java.util.ArrayList;

public class Week
{
    /**
     * All seven lists start empty, so a getter returns a non-null list unless a setter was passed
     * null.
     */
    private ArrayList<LessonDayData> dayData1 = new ArrayList<>();
    private ArrayList<LessonDayData> dayData2 = new ArrayList<>();
    private ArrayList<LessonDayData> dayData3 = new ArrayList<>();
    private ArrayList<LessonDayData> dayData4 = new ArrayList<>();
    private ArrayList<LessonDayData> dayData5 = new ArrayList<>();
    private ArrayList<LessonDayData> dayData6 = new ArrayList<>();
    private ArrayList<LessonDayData> dayData7 = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so adding or removing items changes this Week
     * directly; the other six getters behave the same way.
     */
    public ArrayList<LessonDayData> getDayData1() {
        return dayData1;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show up here too; the same holds for the other six setters.
     */
    public void setDayData1(ArrayList<LessonDayData> dayData1) {
        this.dayData1 = dayData1;
    }

    public ArrayList<LessonDayData> getDayData2() {
        return dayData2;
    }

    public void setDayData2(ArrayList<LessonDayData> dayData2) {
        this.dayData2 = dayData2;
    }

    public ArrayList<LessonDayData> getDayData3() {
        return dayData3;
    }

    public void setDayData3(ArrayList<LessonDayData> dayData3) {
        this.dayData3 = dayData3;
    }

    public ArrayList<LessonDayData> getDayData4() {
        return dayData4;
    }

    public void setDayData4(ArrayList<LessonDayData> dayData4) {
        this.dayData4 = dayData4;
    }

    public ArrayList<LessonDayData> getDayData5() {
        return dayData5;
    }

    public void setDayData5(ArrayList<LessonDayData> dayData5) {
        this.dayData5 = dayData5;
    }

    public ArrayList<LessonDayData> getDayData6() {
        return dayData6;
    }

    public void setDayData6(ArrayList<LessonDayData> dayData6) {
        this.dayData6 = dayData6;
    }

    public ArrayList<LessonDayData> getDayData7() {
        return dayData7;
    }

    public void setDayData7(ArrayList<LessonDayData> dayData7) {
        this.dayData7 = dayData7;
    }
}
