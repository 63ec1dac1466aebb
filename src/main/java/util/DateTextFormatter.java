package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

import app.model.Trip;

/**
 * Date helpers shared by the screens and the database: today, service dates (a service day runs
 * from 04:00 to 04:00 the next day), dates as text, and the location permission.
 */
public class DateTextFormatter {
    /** Today at midnight. */
    public static Date today() {
        return midnight(new Date());
    }

    public static Date now() {
        return new Date();
    }

    private static Date midnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The service day a moment belongs to: before 04:00 it is still the day before. */
    public static Date toServiceDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.HOUR_OF_DAY) < 4)
            calendar.add(Calendar.DATE, -1);
        return midnight(calendar.getTime());
    }

    /** The service day of a departure; today's when its time is not known. */
    public static Date getServiceDate(Trip departure) {
        return toServiceDate(departure.getDeparture() != null ? departure.getDeparture() : new Date());
    }

    /** Date and time as the device shows them. */
    public static String format(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(),
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /** The string resource, its one argument filled with the date and time. */
    public static String format(Context context, Date date, int resId) {
        return context.getString(resId, format(context, date));
    }

    /** From one moment until another, e.g. "16 Dec, 10:00 – 12:30". */
    public static String formatPeriod(Context context, Date from, Date until) {
        return DateUtils.formatDateRange(context, from.getTime(), until.getTime(),
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the location permission; the answer comes to the fragment's onRequestPermissionsResult. */
    public static void requestLocationPermission(int requestCode, Fragment fragment, View anchor) {
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
