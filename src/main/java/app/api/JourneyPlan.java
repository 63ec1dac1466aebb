package app.api;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.model.AdviceResults;
import app.model.Station;
import app.model.TravelAdvice;

/**
 * A journey to plan between two stations, optionally via a third, and the advices found so far.
 * Time type 1 is the chosen date, 2 is now and 3 the last train of the service day; departure
 * mode 1 searches by arrival time, 2 by departure time.
 */
public class JourneyPlan implements Serializable {
    private final Station from;
    private final Station to;
    private Station via;
    private final Date date;
    private int timeType = 2;
    private int departureMode = 2;
    private ArrayList<TravelAdvice> advices;
    private String contextPrevious;
    private String contextNext;

    public JourneyPlan(Station from, Station to, Date date) {
        this.from = from;
        this.to = to;
        this.date = date;
    }

    /** Starts with no advices and no pages to go to. */
    public void init(Context context) {
        advices = new ArrayList<>();
        contextPrevious = null;
        contextNext = null;
    }

    public void setViaStation(Station via) {
        this.via = via;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setDepartureMode(int departureMode) {
        this.departureMode = departureMode;
    }

    public Station getFrom() {
        return from;
    }

    public Station getTo() {
        return to;
    }

    public Station getVia() {
        return via;
    }

    public int getTimeType() {
        return timeType;
    }

    public int getDepartureMode() {
        return departureMode;
    }

    /** The moment asked for: now, the end of the service day (04:00) or the chosen date. */
    public Date getDate() {
        if (timeType == 2 || date == null)
            return new Date();
        if (timeType == 3) {
            Calendar end = Calendar.getInstance();
            if (end.get(Calendar.HOUR_OF_DAY) >= 4)
                end.add(Calendar.DATE, 1);
            end.set(Calendar.HOUR_OF_DAY, 4);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            return end.getTime();
        }
        return date;
    }

    public ArrayList<TravelAdvice> getAdvices() {
        return advices;
    }

    private AdviceResults fetch(TrainApi api, String context) {
        // The last train is the one that arrives last before the service day ends.
        int oneway = (timeType == 3 || timeType == 1 && departureMode == 1) ? 1 : 0;
        return api.getTravelAdvices(from.getCode(), via != null ? via.getCode() : null, to.getCode(),
            getDate(), oneway, true, false, context);
    }

    public void load(TrainApi api) {
        AdviceResults results = fetch(api, null);
        advices = results.advices;
        contextPrevious = results.contextPrevious;
        contextNext = results.contextNext;
    }

    /** Adds the page before the first advices; nothing when the server named none. */
    public void loadEarlier(TrainApi api) {
        if (contextPrevious == null || contextPrevious.isEmpty())
            return;
        AdviceResults results = fetch(api, contextPrevious);
        advices.addAll(0, results.advices);
        contextPrevious = results.contextPrevious;
    }

    /** Adds the page after the last advices; nothing when the server named none. */
    public void loadLater(TrainApi api) {
        if (contextNext == null || contextNext.isEmpty())
            return;
        AdviceResults results = fetch(api, contextNext);
        advices.addAll(results.advices);
        contextNext = results.contextNext;
    }
}
