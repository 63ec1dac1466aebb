/*
 * Represents one call at a station: a code, a name and a scheduled time, plus optional arrival,
 * platform, delay and cancellation details. Times are rendered through the shared formatTime
 * helper as 24-hour HH:mm text. isSameStop compares stops by code and, where both have one, by
 * arrival time.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Stop implements Serializable {

    protected String name;
    protected Date scheduledTime;
    /**
     * Protected, but Leg.buildDisplay in the same package writes it directly when it resolves a
     * code by name.
     */
    protected String code;

    public String platform;
    public String arrivalPlatform;
    public Date arrivalTime;
    public boolean departureCancelled;
    public boolean arrivalCancelled;
    public String destination;

    public int arrivalDelay;
    public int departureDelay;

    public boolean platformChanged = false;

    public Stop(String code, String name, Date time){
        this.code = code;
        this.name = name;
        this.scheduledTime = time;
    }

    public String getArrivalPlatform() {
        return arrivalPlatform;
    }

    public Date getArrivalTime() {
        return arrivalTime;
    }

    public String formatArrivalTime(){
        return formatTime(this.arrivalTime);
    }

    public int getDepartureDelay() {
        return departureDelay;
    }

    /**
     * Builds a new formatter on each call and gives 24-hour text such as 14:05 or 07:30; a null
     * time yields null instead of throwing, so both format methods return null for unset times.
     */
    public static String formatTime(Date time)
    {
        if(time != null)
        {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
            return format.format(time);
        }

        return null;
    }

    public String getPlatform() {
        return platform;
    }

    public Date getScheduledTime() {
        return scheduledTime;
    }

    public String formatScheduledTime(){
        return formatTime(this.scheduledTime);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Stops match on code. The arrival times must also be equal, but only when both stops have one.
     * Requires s and s.code to be non-null.
     */
    public boolean isSameStop(Stop s)
    {
        // Example: two stops with the same code where only one has an arrival time count as the
        // same stop.
        if(!s.code.equals(this.code))
        {
            return false;
        }

        if(this.arrivalTime != null && s.arrivalTime != null)
        {
            return s.arrivalTime.equals(this.arrivalTime);
        }

        return true;
    }

    public boolean isPlatformChanged() {
        return platformChanged;
    }

    @Override
    public String toString() {
        // Throws a NullPointerException when scheduledTime is null, which Leg.toString catches.
        return this.scheduledTime.toString() + " " + this.name;
    }
}
