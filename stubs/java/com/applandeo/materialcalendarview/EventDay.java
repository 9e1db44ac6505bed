/*
 * Stand-in for EventDay of the material calendar view (com.applandeo.materialcalendarview),
 * which no package registry serves. Own code written from the app's callers: a day of the calendar
 * with the drawable shown on it.
 */
package com.applandeo.materialcalendarview;

import java.util.Calendar;

public class EventDay {

    private final Calendar day;
    private final int imageResource;

    /** day: the date (time of day ignored); imageResource: the drawable shown on that day. */
    public EventDay(Calendar day, int imageResource) {
        this.day = day;
        this.imageResource = imageResource;
    }

    public Calendar getCalendar() {
        return day;
    }

    public int getImageResource() {
        return imageResource;
    }
}
