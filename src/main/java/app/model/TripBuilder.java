package app.model;

import java.util.Date;

public class TripBuilder {
    public long id;
    public Date serviceDate;
    public String category;
    public Station origin;
    public Station destination;
    public String code;
    public Date departureTime;
    public Date arrivalTime;

    /**
     * code must be a decimal number, because Long.parseLong throws on null or other text.
     * destination must be set. departureTime, when set, replaces serviceDate.
     */
    public Trip build() {
        Trip trip = new Trip(Long.parseLong(code), serviceDate, destination.getName(), category);

        trip.setCode(code);
        trip.setStation(origin);
        if (departureTime != null)
            trip.setDeparture(departureTime);
        return trip;
    }
}
