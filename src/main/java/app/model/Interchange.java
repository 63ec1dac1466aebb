package app.model;

import java.util.Date;

public class Interchange extends Leg {
    Date fromTime, toTime;
    int fromDelay, toDelay;
    String fromPlatform, toPlatform;
    boolean changeable;

    /**
     * fromDelay and toDelay take the stops' departure delays, and fromPlatform and toPlatform take
     * their arrival and departure platforms. changeable is false only when the earlier leg's status
     * is 4.
     */
    public Interchange(Leg lastStopBefore, Leg firstStopAfter) {
        super("Interchange", 0L);

        fromTime = lastStopBefore.getLastStop().getScheduledTime();
        toTime = firstStopAfter.getFirstStop().getScheduledTime();
        fromDelay = lastStopBefore.getLastStop().getDepartureDelay();
        toDelay = firstStopAfter.getFirstStop().getDepartureDelay();
        fromPlatform = lastStopBefore.getLastStop().getArrivalPlatform();
        toPlatform = firstStopAfter.getFirstStop().getPlatform();
        changeable = lastStopBefore.getStatus() != 4;
    }

    public String getFromPlatform() {
        return fromPlatform;
    }

    /**
     * E.g. 5 minutes with toDelay 7 and fromDelay 4 gives 8.
     */
    public int getTransferTime() {
        return getDurationMinutes() + toDelay - fromDelay;
    }

    public String getToPlatform() {
        return toPlatform;
    }

    /**
     * Integer division truncates before Math.floor runs: 150000 ms gives 2, and -90000 ms gives
     * -1.
     */
    public int getDurationMinutes() {
        return (int) Math.floor((toTime.getTime() - fromTime.getTime()) / (60 * 1000));
    }

    public boolean isChangeable() {
        return changeable;
    }
}
