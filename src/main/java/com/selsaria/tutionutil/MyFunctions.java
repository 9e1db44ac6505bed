package com.selsaria.tutionutil;

import android.content.Context;

import com.selsaria.tuitionclassmanagementsystem.DataConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Dates as the database keeps them (yyyy-MM-dd, and yyyy-MM-dd HH:mm:ss, which SQLite's strftime
 * reads), the periods a fee or salary covers, and the installments of a course-basis student as text.
 */
public class MyFunctions {

    private static final String DATE = "yyyy-MM-dd";

    public static String getDate() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /** A yyyy-MM-dd date as a Calendar; text that is no such date gives the current time. */
    public static Calendar calendarOf(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DATE, Locale.US).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * How many days or months (the Calendar unit) start from one yyyy-MM-dd date through another,
     * e.g. 2024-07-01 to 2024-08-31 is 2 months.
     */
    public static int periodsStarted(String from, String to, int unit) {
        Calendar start = calendarOf(from);
        Calendar step = (Calendar) start.clone();
        Date end = calendarOf(to).getTime();
        int periods = 0;
        while (!step.getTime().after(end)) {
            periods++;
            step = (Calendar) start.clone();
            step.add(unit, periods);
        }
        return periods;
    }

    /** A date for the user to read; "" for none. */
    public static String formatDate(Date date, Context context) {
        return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    /** A stored yyyy-MM-dd date in the app's display format; text that is no such date comes back as it is. */
    public static String formatDateApp(String date, Context context) {
        try {
            Date parsed = new SimpleDateFormat(DATE, Locale.US).parse(date);
            return new SimpleDateFormat(DataConstants.SessionManager.DATE_FORMAT_DEFAULT, Locale.US).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Reads "yyyy-MM-dd=amount,yyyy-MM-dd=amount" into a map whose keys print as yyyy-MM-dd
     * (java.sql.Date); "" or null gives an empty map.
     */
    public static Map<Date, String> stringToDateMap(String text) {
        Map<Date, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
        for (String entry : text.split(",")) {
            String[] pair = entry.split("=", 2);
            try {
                map.put(new java.sql.Date(format.parse(pair[0]).getTime()), pair.length > 1 ? pair[1] : "");
            } catch (ParseException ignored) {
                // an entry that is no date is left out
            }
        }
        return map;
    }

    /** The inverse of stringToDateMap, in the map's order. */
    public static String dateMapToString(Map<Date, String> map) {
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Date, String> entry : map.entrySet()) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(format.format(entry.getKey())).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    /**
     * Empties the loaded copy of a preferences file (named as in shared_prefs), which deleting the
     * file leaves in memory to be written back.
     */
    public static void clearPreferences(Context context, String fileName) {
        if (fileName.endsWith(".xml")) {
            context.getSharedPreferences(fileName.substring(0, fileName.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
