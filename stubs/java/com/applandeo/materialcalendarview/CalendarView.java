/*
 * Stand-in for CalendarView of the material calendar view
 * (com.applandeo.materialcalendarview), which no package registry serves. Own code
 * written from the app's callers: a month grid with previous/next buttons that shows the drawable
 * of each EventDay on its day and tells listeners when it pages forward or back. It shows the
 * months from January 1900 to December 2099; setDate refuses a date outside them.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarView extends LinearLayout {

    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2099;
    private static final int WEEKS = 6;

    /** The first day of the month shown. */
    private final Calendar page = Calendar.getInstance();
    private List<EventDay> events = new ArrayList<>();
    private OnCalendarPageChangeListener forwardListener;
    private OnCalendarPageChangeListener previousListener;

    private final TextView title;
    private final Button previousButton;
    private final Button nextButton;
    private final TextView[] dayLabels = new TextView[WEEKS * 7];
    private final ImageView[] dayIcons = new ImageView[WEEKS * 7];

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = new Button(context);
        previousButton.setText("<");
        previousButton.setContentDescription("Previous month");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        nextButton = new Button(context);
        nextButton.setText(">");
        nextButton.setContentDescription("Next month");
        header.addView(previousButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // weekday names, starting at the locale's first day of the week
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        LinearLayout names = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(weekdays[(page.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
            names.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int iconSize = dp(18);
        for (int w = 0; w < WEEKS; w++) {
            LinearLayout week = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setMinimumHeight(dp(44));
                TextView label = new TextView(context);
                label.setGravity(Gravity.CENTER);
                ImageView icon = new ImageView(context);
                cell.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                cell.addView(icon, new LayoutParams(iconSize, iconSize));
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                dayLabels[w * 7 + d] = label;
                dayIcons[w * 7 + d] = icon;
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // In this stub, the month changes only through these two buttons, unlike the library's
        // calendar, which also turns pages when the user swipes across the month grid.
        previousButton.setOnClickListener(v -> turnPage(-1));
        nextButton.setOnClickListener(v -> turnPage(1));
        toFirstOfMonth(page);
        render();
    }

    /** Shows the month of the given date. */
    public void setDate(Date date) throws OutOfDateRangeException {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        if (day.get(Calendar.YEAR) < FIRST_YEAR || day.get(Calendar.YEAR) > LAST_YEAR) {
            throw new OutOfDateRangeException("The calendar shows " + FIRST_YEAR + " to " + LAST_YEAR + " only");
        }
        toFirstOfMonth(day);
        page.setTimeInMillis(day.getTimeInMillis());
        render();
    }

    /** The first day of the month shown. */
    public Calendar getCurrentPageDate() {
        return (Calendar) page.clone();
    }

    public void setEvents(List<EventDay> events) {
        this.events = new ArrayList<>(events);
        render();
    }

    public void setOnForwardPageChangeListener(OnCalendarPageChangeListener listener) {
        forwardListener = listener;
    }

    public void setOnPreviousPageChangeListener(OnCalendarPageChangeListener listener) {
        previousListener = listener;
    }

    private void turnPage(int months) {
        Calendar next = getCurrentPageDate();
        next.add(Calendar.MONTH, months);
        if (next.get(Calendar.YEAR) < FIRST_YEAR || next.get(Calendar.YEAR) > LAST_YEAR) {
            return;
        }
        page.setTimeInMillis(next.getTimeInMillis());
        render();
        OnCalendarPageChangeListener listener = months > 0 ? forwardListener : previousListener;
        if (listener != null) {
            listener.onChange();
        }
    }

    private void render() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(page.getTime()));
        previousButton.setEnabled(page.get(Calendar.YEAR) > FIRST_YEAR || page.get(Calendar.MONTH) > Calendar.JANUARY);
        nextButton.setEnabled(page.get(Calendar.YEAR) < LAST_YEAR || page.get(Calendar.MONTH) < Calendar.DECEMBER);

        // cells before the 1st of the month stay empty
        int offset = (page.get(Calendar.DAY_OF_WEEK) - page.getFirstDayOfWeek() + 7) % 7;
        int days = page.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayLabels.length; i++) {
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            dayLabels[i].setText(inMonth ? String.valueOf(day) : "");
            dayIcons[i].setImageDrawable(null);
        }
        for (EventDay event : events) {
            Calendar date = event.getCalendar();
            if (date.get(Calendar.YEAR) == page.get(Calendar.YEAR) && date.get(Calendar.MONTH) == page.get(Calendar.MONTH)) {
                int cell = offset + date.get(Calendar.DAY_OF_MONTH) - 1;
                dayIcons[cell].setImageResource(event.getImageResource());
            }
        }
    }

    private static void toFirstOfMonth(Calendar c) {
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
