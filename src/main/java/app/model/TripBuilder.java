package app.model;

import java.util.Date;

public class TripBuilder {
    public long id;
    public Date departure;
    public String category;
    public Station origin;
    public Station destination;
    public String code;
    public Date actualDeparture;
    public Date arrivalTime;

    /**
     * code must be a decimal number, because Long.parseLong throws on null or other text.
     * destination must be set. actualDeparture, when set, replaces departure.
     */
    public Trip build() {
        Trip trip = new Trip(Long.parseLong(code), departure, destination.getCode(), category);

        trip.setCode(code);
        trip.setStation(origin);
        if (actualDeparture != null)
            trip.setDeparture(actualDeparture);
        return trip;
    }
}
