/*
 * Holds one leg of a journey: the service category and number, the operator, cancellation and
 * status values, and an ordered list of stops plus free-text messages. Both lists are created
 * empty in the constructor and are only ever appended to. The first and last entries of the stop
 * list serve as the leg's endpoints. buildDisplay turns the leg into a Trip for display, resolving
 * the departure station and copying the remaining stops and the messages across, while
 * TravelAdvice.updateFlags assigns position once the leg belongs to an advice.
 */
package app.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public class Leg implements Serializable {
    protected String category;
    private String operator;
    private long number;

    protected boolean cancelled = false;
    protected int status = 0;

    // position of this leg in the full journey:
    // 0 = only leg, 1 = first, 2 = middle, 3 = last
    public int position = 0;

    private ArrayList<Stop> stops;
    private ArrayList<String> messages;

    public Leg(String category, long number) {
        this.category = category;
        this.number = number;

        this.stops = new ArrayList<Stop>();
        this.messages = new ArrayList<String>();
    }

    public void addMessage(String message){
        this.messages.add(message);
    }

    public void addStop(Stop stop){
        this.stops.add(stop);
    }

    public String getOperator() {
        return operator;
    }

    public Stop getFirstStop(){
        if(this.stops!=null && this.stops.size() > 0){
            return this.stops.get(0);
        }

        return null;
    }

    public Stop getLastStop(){
        if(this.stops!=null && this.stops.size() > 0){
            return this.stops.get(this.stops.size() - 1);
        }

        return null;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<Stop> getStops() {
        return stops;
    }

    public long getNumber() {
        return number;
    }

    public String getCategory() {
        return category;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Requires at least one stop: with an empty list getFirstStop returns null and the first call
     * on it throws. The Trip departs at the first stop's scheduled time and is headed for the last
     * stop's name.
     */
    public Trip buildDisplay(Context context){
        Station departureStation = null;

        // A first stop without a code is looked up by name; on success the found code is written
        // back into the stop, so a later call on the same leg skips the lookup.
        if(this.getFirstStop().getCode()==null){
            departureStation = nl.dravitor.rijdendetreinen.data.TravelDatabase.getStationByName(context, this.getFirstStop().getName());

            if(departureStation!=null){
                this.getFirstStop().code = departureStation.getCode();
            }
        }

        // Reached both when the stop already had a code and when the lookup found nothing; a
        // Station with id 0 is then built from the stop's own code and name, and that code may
        // still be null.
        if(departureStation==null){
            departureStation = new Station(0, this.getFirstStop().getCode(), this.getFirstStop().getName());
        }

        Trip display = new Trip(this.getNumber(), this.getFirstStop().getScheduledTime(), this.getLastStop().getName(), this.getCategory());
        display.setStation(departureStation);
        display.setCode(Long.toString(this.getNumber()));
        display.setOperator(getOperator());
        display.setCancelled(this.isCancelled());

        // The trip's delay is the departure delay at the first stop, not at any later stop.
        display.delay = this.getFirstStop().getDepartureDelay();

        TrainSet set = new TrainSet();

        // Starts at index 1 so the departure stop is not repeated: for stops A, B, C the set
        // receives B and C, and a one-stop leg yields an empty set.
        for(int i = 1; i < stops.size(); i++){
            set.addStop(stops.get(i));
        }

        display.addLeg(set);

        // Each leg message is added as a remark.
        for(String message: messages){
            display.addRemark(message);
        }

        return display;
    }

    @Override
    public String toString() {
        // Any failure, such as an empty stop list or a stop without a scheduled time, falls back
        // to the default Object text.
        try {
            return this.getFirstStop().toString() + " - " + this.getLastStop().toString();
        } catch(Exception e){
            return super.toString();
        }
    }
}
