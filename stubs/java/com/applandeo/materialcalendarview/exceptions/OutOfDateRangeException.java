/*
 * Stand-in for OutOfDateRangeException of the material calendar view
 * (com.applandeo.materialcalendarview), which no package registry serves. Own code
 * written from the app's callers: thrown by CalendarView.setDate for a date the view cannot show.
 */
package com.applandeo.materialcalendarview.exceptions;

public class OutOfDateRangeException extends Exception {

    public OutOfDateRangeException(String message) {
        super(message);
    }
}
