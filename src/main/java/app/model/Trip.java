/*
 * Serializable model of one train departure: time, destination, platform, category, delay, status
 * and the parts (TrainSet legs) the train runs in. getShortType turns the long category name into
 * a short label, falling back to kind. buildSegments walks the legs' stops to produce timeline
 * rows: shared stops, a TransferItem where the parts split, then each part's own stops. It then
 * marks the rows between a chosen departure and arrival stop.
 */
package app.model;

import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Trip implements Serializable {

    /**
     * Log tag, used when buildSegments finds a part without stops.
     */
    private static final String TAG = Trip.class.getCanonicalName();

    protected String originalDestination;
    protected String platform;
    protected String destination;
    protected String operator;
    protected Station station;
    protected String line;
    protected String kind;
    protected int delay;
    protected String code;
    protected long id;
    protected int status;
    private int occupancy;
    protected Date departure;
    protected String day;
    protected String category;
    protected String via;
    protected boolean cancelled = false;
    protected boolean platformChanged = false;
    /**
     * occupancyKnown tells a real occupancy 0 apart from the default value; only setOccupancy turns
     * it on.
     */
    public boolean occupancyKnown;

    /**
     * All three lists are created by the constructor and never replaced in this class, so the add
     * methods and getters work on them directly.
     */
    protected ArrayList<String> notes;
    protected ArrayList<String> remarks;
    protected ArrayList<TrainSet> legs;

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPlatformChanged() {
        return platformChanged;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public void setDeparture(Date departure) {
        this.departure = departure;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setOccupancy(int occupancy) {
        this.occupancyKnown = true;
        this.occupancy = occupancy;
    }

    public void setOriginalDestination(String originalDestination) {
        this.originalDestination = originalDestination;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformChanged(boolean platformChanged) {
        this.platformChanged = platformChanged;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public void addRemark(String remark) {
        remarks.add(remark);
    }

    public void addNote(String note) {
        notes.add(note);
    }

    public void addLeg(TrainSet leg) {
        legs.add(leg);
    }

    public String getOperator() {
        return operator;
    }

    public int getDelay() {
        return delay;
    }

    public Station getStation() {
        return station;
    }

    public Date getDeparture() {
        return departure;
    }

    public String formatTime() {
        // Creates a new formatter on each call, so no SimpleDateFormat instance is shared between
        // threads; it uses the default time zone, and a null departure gives null, which toString
        // prints as "null".
        if (departure != null)
            return new SimpleDateFormat("HH:mm", Locale.US).format(departure);
        else
            return null;
    }

    public String getDestination() {
        return destination;
    }

    public Date getArrival() {
        // Takes the last stop of the first leg only; with no legs or an empty first leg there is
        // no arrival.
        if (legs.size() > 0) {
            TrainSet leg = legs.get(0);
            if (leg.getStops().size() > 0) {
                return leg.getStops().get(leg.getStops().size() - 1).getArrivalTime();
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getLine() {
        return line;
    }

    public int getOccupancy() {
        return occupancy;
    }

    public String getOriginalDestination() {
        return originalDestination;
    }

    public String getPlatform() {
        if (platform == null) return null;

        // Lower-cased with a fixed locale, so e.g. "5B" becomes "5b" on every device.
        return platform.toLowerCase(Locale.US);
    }

    public ArrayList<String> getRemarks() {
        return remarks;
    }

    public String getDay() {
        return day;
    }

    public String getShortType() {
        // Without a category the kind is never consulted.
        if (category == null) return null;

        // Matching ignores case: "Intercity Direct" lowers to "intercity direct" and yields "IC
        // d"; each comparison is exact, so "intercity" does not catch it.
        String shortCat = category.toLowerCase(Locale.US);
        if (shortCat.equals("stoptrein")) {
            return "St";
        } else if (shortCat.equals("sprinter")) {
            return "Spr";
        } else if (shortCat.equals("sneltrein")) {
            return "Sn";
        } else if (shortCat.equals("intercity")) {
            return "IC";
        } else if (shortCat.equals("ice international")) {
            return "ICE";
        } else if (shortCat.equals("thalys")) {
            return "Tha";
        } else if (shortCat.equals("fyra")) {
            return "Fyra";
        } else if (shortCat.equals("intercity direct")) {
            return "IC d";
        } else if (shortCat.equals("hsn")) {
            return "HSN";
        } else if (shortCat.equals("int. trein")) {
            return "Int";
        } else if (shortCat.equals("internationale trein")) {
            return "Int";
        } else if (shortCat.equals("bus i.p.v. trein")) {
            return "Bus";
        } else if (shortCat.equals("stopbus i.p.v. trein")) {
            return "Bus";
        } else if (shortCat.equals("snelbus i.p.v. trein")) {
            return "Bus";
        } else if (shortCat.equals("stopbus")) {
            return "Bus";
        } else if (shortCat.equals("bus")) {
            return "Bus";
        } else if (shortCat.equals("snelbus")) {
            return "Bus";
        } else if (shortCat.equals("nsb")) {
            return "Bus";
        } else if (shortCat.equals("nss")) {
            return "Bus";
        } else if (shortCat.equals("tram")) {
            return "Tram";
        } else if (shortCat.equals("tram i.p.v. trein")) {
            return "Tram";
        } else if (shortCat.equals("metro i.p.v. trein")) {
            return "Metro";
        } else if (shortCat.equals("euronight")) {
            return "EN";
        } else if (shortCat.equals("citynightline")) {
            return "CNL";
        } else if (shortCat.equals("speciale trein")) {
            return "Spc";
        } else if (shortCat.equals("stoomtrein")) {
            return "Stm";
        } else if (shortCat.equals("extra trein")) {
            return "Extr";
        }

        // No category matched: a kind of "nsb" or "nss", in any case, also gives "Bus".
        if (kind != null && kind.toLowerCase(Locale.US).equals("nsb")) {
            return "Bus";
        } else if (kind != null && kind.toLowerCase(Locale.US).equals("nss")) {
            return "Bus";
        }
        
        // Otherwise the kind is returned unchanged, in its original case, or null.
        return kind;
    }

    /**
     * destination is what getDestination returns, and category what getShortType and toString
     * read. The lists start empty.
     */
    public Trip(long id, Date departure, String destination, String category) {
        this.id = id;
        this.departure = departure;
        this.destination = destination;
        this.originalDestination = null;
        this.category = category;
        notes = new ArrayList<String>();
        remarks = new ArrayList<String>();
        legs = new ArrayList<TrainSet>();
    }

    public ArrayList<String> getNotes() {
        return notes;
    }

    public long getId() {
        return id;
    }

    public String toString() {
        // E.g. departure at 14:05, category "Sprinter" and destination "X" give "14:05 Sprinter
        // X"; missing parts print as "null".
        return formatTime() + " " + getCategory() + " " + getDestination();
    }

    public int getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public String getVia() {
        return via;
    }

    public boolean isBus() {
        // True only when the short label is exactly "Bus", which covers the bus categories above
        // and the kinds nsb and nss.
        if (this.getShortType() != null)
            return this.getShortType().equals("Bus");
        else
            return false;
    }

    /**
     * Turns the legs into timeline rows and marks the travelled part. fromStop and refStop are the
     * departure and arrival to highlight, matched by stop name; leftStop, when not null, becomes
     * an extra first row. Position 0 means a shared or single-part row, and 1, 2 and so on number
     * the parts.
     */
    public ArrayList<TimelineItem> buildSegments(Stop fromStop, Stop refStop, Stop leftStop) {
        ArrayList<TimelineItem> result = new ArrayList<>();

        // Set for any leg count other than one, zero included; it later limits which rows get
        // selected.
        boolean hasTransfer = false;

        // Zero legs also take this branch: no stops are found, the loop exits at once and nothing
        // is added.
        if (getLegs().size() != 1) {
            // Train runs in several parts: shared stops first, then each wing
            ArrayList<TrainSet> legs = new ArrayList<>(getLegs());
            // A reversed copy, so the last leg becomes part 1; getLegs itself stays in order.
            Collections.reverse(legs);

            // Final stop name of each leg in reversed order, or an empty string for a leg without
            // stops; the shared rows use indices 0 and 1.
            ArrayList<String> sideDestinations = new ArrayList<>();
            for (TrainSet leg : legs) {
                if (leg.getStops().size() > 0) {
                    Stop finalStop = leg.getStops().get(leg.getStops().size() - 1);
                    sideDestinations.add(finalStop.getName());
                } else {
                    sideDestinations.add("");
                }
            }

            // Index into every leg's stop list; after the loop it equals the number of shared
            // stops.
            int intervalStop = 0;
            ArrayList<Stop> stops;
            boolean allEqual;
            hasTransfer = true;

            DelayItem item = null;
            // Each round gathers the stop at intervalStop from each leg that is long enough, and
            // the loop ends at the first index where fewer than two stops remain or a neighbouring
            // pair fails isSameStop.
            while (true) {
                stops = new ArrayList<>();
                for (TrainSet leg : legs)
                    if (leg.getStops().size() > intervalStop)
                        stops.add(leg.getStops().get(intervalStop));

                allEqual = true;
                if (stops.size() > 1) {
                    for (int j = 1; j < stops.size(); j++) {
                        // check whether this stop is common to all parts
                        if (!stops.get(j - 1).isSameStop(stops.get(j))) {
                            allEqual = false;
                            break;
                        }
                    }
                } else {
                    // One stop or none cannot be shared, so a lone longer leg ends the shared run.
                    allEqual = false;
                }

                if (!allEqual)
                    break;

                // destination is written onto the Stop objects themselves, so the legs' stops keep the
                // destination afterwards.
                item = new DelayItem(stops.get(0), 0);
                // With reversed legs A (P, Q, R) and B (P, Q, S), rounds 0 and 1 add rows for P
                // and Q, and round 2 breaks on R and S, leaving intervalStop at 2.
                item.nextStop = stops.get(1);
                item.stop.destination = sideDestinations.get(0);
                item.nextStop.destination = sideDestinations.get(1);

                result.add(item);
                intervalStop += 1;
            }

            // item is the last shared row, so the TransferItem records the stop pair where the
            // parts separate; with no shared stop there is no transfer row.
            if (stops.size() > 0 && item != null)
                result.add(new TransferItem(item.stop, item.nextStop));

            if (!allEqual) {
                // Each part's stops from intervalStop on become rows with that part's number and
                // its last stop name as destination.
                int wing = 1;
                for (TrainSet leg : legs) {
                    ArrayList<Stop> wingStops = leg.getStops();
                    String destination = "";
                    if (wingStops.size() > 0)
                        destination = wingStops.get(wingStops.size() - 1).getName();

                    for (int j = intervalStop; j < leg.getStops().size(); j++) {
                        item = new DelayItem(wingStops.get(j), wing);
                        item.stop.destination = destination;
                        result.add(item);
                    }
                    wing += 1;
                }

                // Counts from index intervalStop, past the shared rows; only parts 1 and 2 are
                // counted.
                int wing1items = 0, wing2items = 0;
                for (int i = intervalStop; i < result.size(); i++) {
                    if (result.get(i).position == 1)
                        wing1items++;
                    if (result.get(i).position == 2)
                        wing2items++;
                }

                // Example: shared P and Q, then part 1 has R and S while part 2 ends at Q;
                // wing2items is 0, so the transfer row, R and S go back to position 0 and show as
                // one line.
                if (result.size() > 0 && (wing1items == 0 || wing2items == 0)) {
                    Log.e(TAG, "Empty wing");

                    // A wing without stops: show the remaining entries as one part
                    for (int i = intervalStop; i < result.size(); i++) {
                        TimelineItem entry = result.get(i);
                        entry.position = 0;
                        result.set(i, entry);
                    }
                }
            }


        } else {
            // Exactly one leg: every stop becomes a part-0 row carrying the leg's last stop name;
            // an empty leg gives no rows.
            TrainSet leg = getLegs().get(0);
            ArrayList<Stop> stops = leg.getStops();
            String destination = null;
            if (stops.size() > 0) {
                destination = stops.get(stops.size() - 1).getName();
                for (Stop stop : stops) {
                    DelayItem item = new DelayItem(stop, 0);
                    item.stop.destination = destination;
                    result.add(item);
                }
            }
        }

        // Inserted after the wing pass so the index arithmetic above is unaffected. This row gets
        // no destination.
        if (leftStop != null)
            result.add(0, new DelayItem(leftStop, 0));

        // Highlight departure -> arrival stops if possible
        Stop departure = fromStop, arrival = refStop;
        // -999 means not found; both ends must be found before anything is marked.
        int startPos = -999, endPos = -999;
        if (departure != null && arrival != null) {
            for (TimelineItem entry : result) {
                if (entry instanceof DelayItem) {
                    DelayItem delayItem = (DelayItem) entry;
                    // When a name occurs more than once, the later row's position wins; the
                    // leftStop row is searched too.
                    if (delayItem.stop.getName().equals(departure.getName()))
                        startPos = delayItem.position;
                    else if (delayItem.stop.getName().equals(arrival.getName()))
                        endPos = delayItem.position;
                }
            }
            // If the departure and arrival share a name, only startPos is set and nothing is
            // marked.
            if (startPos != -999 && endPos != -999) {
                boolean stillTraveling = false, seenTransfer = false;

                // Second pass in row order: the departure row turns stillTraveling on, the arrival
                // row turns it off, and rows in between take its value. With one leg of stops A,
                // B, C, D and a trip from B to D, A stays unselected, B and D are selected and
                // highlighted, and C is selected.
                for (TimelineItem entry : result) {
                    if (entry instanceof DelayItem) {
                        DelayItem delayItem = (DelayItem) entry;
                        if (delayItem.stop.getName().equals(departure.getName())) {
                            stillTraveling = true;
                            entry.selected = true;
                            delayItem.highlighted = true;
                            continue;
                        } else if (delayItem.stop.getName().equals(arrival.getName())) {
                            stillTraveling = false;
                            entry.selected = true;
                            delayItem.highlighted = true;
                            continue;
                        } else if (hasTransfer && (delayItem.position == 0 && !seenTransfer || delayItem.position == endPos)) {
                            // Shared stop before the split, or a stop of the arrival's part
                        } else if (hasTransfer) {
                            // Stop of another part: leave it unmarked
                            continue;
                        }
                    } else if (entry instanceof TransferItem) {
                        // After this, a stop row follows stillTraveling only if its position
                        // equals the arrival's; the transfer row itself takes stillTraveling as
                        // well.
                        seenTransfer = true;
                    }

                    entry.selected = stillTraveling;
                }
            }
        }

        return result;
    }

    /**
     * Returns the live list, in the order the legs were added.
     */
    public ArrayList<TrainSet> getLegs() {
        return legs;
    }
}
