package app.model;

import java.util.Date;

public class Interchange extends Leg {
    Date fromTime, toTime;
    int fromTrack, toTrack;
    String fromStation, toStation;
    boolean changeable;

    /**
     * fromTrack and toTrack take the stops' sequence numbers, and fromStation and toStation take
     * their track and platform text. changeable is false only when the earlier leg's delay is 4.
     */
    public Interchange(Leg lastStopBefore, Leg firstStopAfter) {
        super("Interchange", 0L);

        fromTime = lastStopBefore.getLastStop().getScheduledTime();
        toTime = firstStopAfter.getFirstStop().getScheduledTime();
        fromTrack = lastStopBefore.getLastStop().getSequence();
        toTrack = firstStopAfter.getFirstStop().getSequence();
        fromStation = lastStopBefore.getLastStop().getTrack();
        toStation = firstStopAfter.getFirstStop().getPlatform();
        changeable = lastStopBefore.getStatus() != 4;
    }

    public String getFromStation() {
        return fromStation;
    }

    /**
     * E.g. 5 minutes with toTrack 7 and fromTrack 4 gives 8.
     */
    public int getTransferTime() {
        return getDurationMinutes() + toTrack - fromTrack;
    }

    public String getToStation() {
        return toStation;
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
