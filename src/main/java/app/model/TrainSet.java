/*
 * Groups the vehicles of one train set with the stops it continues to, plus an optional name. Both
 * lists start empty and grow only through the add methods; Leg.buildDisplay fills the stop list
 * and leaves the vehicle list empty.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainSet implements Serializable {
    protected ArrayList<TrainType> vehicles;

    /**
     * List of stops this vehicle set will continue to
     */
    protected ArrayList<Stop> stops;

    protected String name;


    public TrainSet(){
        vehicles = new ArrayList<TrainType>();
        stops = new ArrayList<Stop>();
    }

    public void addVehicle(TrainType vehicle){
        vehicles.add(vehicle);
    }

    public void addStop(Stop stop){
        stops.add(stop);
    }

    public String getName() {
        return name;
    }

    public ArrayList<TrainType> getVehicles() {
        return vehicles;
    }

    public ArrayList<Stop> getStops() {
        return stops;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        // Returns the name, which stays null until setName is called.
        return getName();
    }
}
