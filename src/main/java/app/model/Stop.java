package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Stop implements Serializable {

    protected String name;
    protected Date scheduledTime;
    protected String code;

    public String platform;
    public String track;
    public Date actualTime;
    public boolean arrived;
    public boolean departed;
    public String status;

    public int order;
    public int sequence;

    public boolean skipped = false;

    public Stop(String code, String name, Date time){
        this.code = code;
        this.name = name;
        this.scheduledTime = time;
    }

    public String getTrack() {
        return track;
    }

    public Date getActualTime() {
        return actualTime;
    }

    public String formatActualTime(){
        return formatTime(this.actualTime);
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Returns null for a null time, otherwise a 24-hour "HH:mm" string in the default time zone;
     * for example, 14:05.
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
     * Stops match on code. The actual times must also be equal, but only when both stops have one.
     * Requires s and s.code to be non-null.
     */
    public boolean isSameStop(Stop s)
    {
        if(!s.code.equals(this.code))
        {
            return false;
        }

        if(this.actualTime != null && s.actualTime != null)
        {
            return s.actualTime.equals(this.actualTime);
        }

        return true;
    }

    public boolean isSkipped() {
        return skipped;
    }

    @Override
    public String toString() {
        // Throws when scheduledTime is null.
        return this.scheduledTime.toString() + " " + this.name;
    }
}
