/*
 * Stand-in for OnCalendarPageChangeListener of the material calendar view
 * (com.applandeo.materialcalendarview), which no package registry serves. Own code
 * written from the app's callers: told when the calendar pages to another month.
 */
package com.applandeo.materialcalendarview.listeners;

public interface OnCalendarPageChangeListener {
    void onChange();
}
