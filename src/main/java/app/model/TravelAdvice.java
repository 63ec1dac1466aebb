/*
 * Models one travel advice: scheduled departure and arrival, delays, transfer count, status, label
 * and flags, and an ordered list of legs. Each addLeg call reruns updateFlags, which rescans every
 * leg to recompute the bus and long-distance flags, the long-distance and line name lists, and
 * each leg's position marker. Legs appended directly to the list returned by getLegs skip this
 * recomputation. Display helpers format times as HH:mm, build a share URL from the first and last
 * stops, and interleave transfer entries between legs.
 */
package app.model;

import android.content.Context;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.api.JourneyPlan;
import nl.dravitor.rijdendetreinen.R;

public class TravelAdvice implements Serializable {
    protected boolean hasLongDistance;
    private ArrayList<String> lineNames;
    protected boolean hasBus;
    protected int status;
    protected int transfers = 0;
    protected int departureDelay = 0;
    protected int arrivalDelay = 0;
    protected Date departure;
    protected Date arrival;
    protected Date actualArrival;
    protected String label = "";
    protected boolean cancelled = false;
    protected boolean optimal = false;

    /**
     * Kept in travel order: index 0 is the first leg and the last index is the final leg, which
     * getFirstLeg, getLastLeg and the position markers rely on.
     */
    protected ArrayList<Leg> legs;
    protected ArrayList<String> longDistanceNames;

    public TravelAdvice(Date departure, Date arrival){
        this.departure = departure;
        this.arrival = arrival;

        this.legs = new ArrayList<Leg>();
    }

    public void clearLabel(String label){

    }

    public void clearDate(Date date){

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setArrivalDelay(int arrivalDelay) {
        this.arrivalDelay = arrivalDelay;
    }

    public void setDepartureDelay(int departureDelay) {
        this.departureDelay = departureDelay;
    }

    public void setOptimal(boolean optimal) {
        this.optimal = optimal;
    }

    public void setTransfers(int transfers) {
        this.transfers = transfers;
    }

    public void addLeg(Leg route){
        // Derived flags, name lists and positions are current only as of the most recent add,
        // because each call rescans all legs.
        this.legs.add(route);
        updateFlags();
    }

    /**
     * Requires actualArrival to have been set, since it is not assigned in the constructor.
     */
    public String formatActualArrival()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return dateFormat.format(this.actualArrival);
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Needs a non-null departure and at least one leg with stops at both ends. The date and time
     * come from the scheduled departure, the origin from the first leg's first stop and the
     * destination from the last leg's last stop; all are URL-encoded and passed in that order to
     * the share URL string resource.
     */
    public String buildShareUrl(Context context, JourneyPlan plan) {
        String formattedDate = null;
        String formattedTime = null;
        String formattedOrigin = null;
        String formattedDestination = null;
        String formattedVia = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        try {
            formattedDate = URLEncoder.encode(dateFormat.format(getDeparture()), "UTF-8");
            formattedTime = URLEncoder.encode(formatDeparture(), "UTF-8");
            formattedOrigin = URLEncoder.encode(getFirstLeg().getFirstStop().getName(), "UTF-8");
            formattedDestination = URLEncoder.encode(getLastLeg().getLastStop().getName(), "UTF-8");

            // may be left out, so might be null
            formattedVia = "";

            if(plan.getVia()!=null) {
                formattedVia = URLEncoder.encode(plan.getVia().getCode(), "UTF-8");
            }
        } catch(UnsupportedEncodingException e){
            // UTF-8 is always supported
        }

        return context.getString(R.string.share_traveladvice_url, formattedDate, formattedTime, formattedOrigin, formattedDestination, formattedVia);
    }

    public int getArrivalDelay() {
        return arrivalDelay;
    }

    public String getLastStopName()
    {
        // An empty stop list throws an IndexOutOfBoundsException, and an advice with no legs
        // throws because getLastLeg returns null; null is returned only when the last list element
        // itself is null.
        Stop last = getLastLeg().getStops().get(getLastLeg().getStops().size()-1);

        if(last!=null)
        {
            return last.getName();
        }

        return null;
    }

    public ArrayList<String> getLineNames() {
        return lineNames;
    }

    public int getDepartureDelay() {
        return departureDelay;
    }

    public String getFirstStopName()
    {
        // Follows the same rules as getLastStopName, applied to the first stop of the first leg.
        Stop first = getFirstLeg().getStops().get(0);

        if(first!=null)
        {
            return first.getName();
        }

        return null;
    }

    public Leg getFirstLeg() {
        if(this.legs.size() > 0)
        {
            return this.legs.get(0);
        } else {
            return null;
        }
    }

    public Leg getLastLeg()
    {
        if(this.legs.size() > 0)
        {
            return this.legs.get(this.legs.size() - 1);
        } else {
            return null;
        }
    }

    public Date getArrival() {
        return this.arrival;
    }

    public String formatArrival()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return dateFormat.format(this.arrival);
    }

    public Date getDeparture() {
        return this.departure;
    }

    public String formatDeparture()
    {
        // Also supplies the time for buildShareUrl; a null departure throws inside format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return dateFormat.format(this.departure);
    }

    public ArrayList<String> getLongDistanceNames() {
        return longDistanceNames;
    }

    public int getTransfers() {
        return transfers;
    }

    public ArrayList<Leg> getLegs() {
        return this.legs;
    }

    /**
     * Returns the legs with an Interchange inserted between each consecutive pair, followed by a
     * CompanyChange when CompanyChange.isCompanyChange holds, so both must be Leg subtypes. For
     * legs L1, L2, L3 with a company change only between L2 and L3, the output is L1, Interchange,
     * L2, Interchange, CompanyChange, L3.
     */
    public ArrayList<Leg> getLegsWithTransfers(){
        ArrayList<Leg> output = new ArrayList<>();

        for(int i = 0; i < legs.size(); i++){
            if (i>0) {
                Leg prevLeg = legs.get(i - 1);
                Leg nextLeg = legs.get(i);

                output.add(new Interchange(prevLeg, nextLeg));
                if(CompanyChange.isCompanyChange(prevLeg, nextLeg)) {
                    output.add(new CompanyChange(prevLeg, nextLeg));
                }
            }

            output.add(legs.get(i));
        }

        return output;
    }

    public boolean hasBus() {
        return hasBus;
    }

    public boolean hasLongDistance() {
        return hasLongDistance;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isOptimal() {
        return optimal;
    }

    public void updateFlags()
    {
        // Every derived value is reset first, so the result reflects only the current legs; with
        // no legs both flags stay false and both name lists stay empty.
        hasLongDistance = false;
        hasBus = false;
        longDistanceNames = new ArrayList<String>();
        lineNames = new ArrayList<String>();

        if(legs.size()==0)
        {
            return;
        }

        int i = 0;

        for(Leg leg: legs)
        {
            // Matching uses the lowercased category, so any capitalisation of these names counts,
            // and a null category throws. A category outside both groups leaves the flags
            // unchanged.
            switch (leg.getCategory().toLowerCase()) {
                case "stopbus i.p.v. trein":
                case "snelbus":
                case "metro i.p.v. trein":
                case "stopbus":
                case "belbus":
                case "snelbus i.p.v. trein":
                case "bus":
                case "tram i.p.v. trein":
                    this.hasBus = true;
                    break;
                case "citynightline":
                case "thalys":
                case "eurostar":
                case "tgv":
                case "intercity direct":
                case "ice international":
                    hasLongDistance = true;

                    // The category is stored in its original case, and the duplicate check also
                    // uses original case, so two spellings that differ only in case are both kept.
                    if (!this.longDistanceNames.contains(leg.getCategory())) {
                        this.longDistanceNames.add(leg.getCategory());
                    }
                    break;
            }

            // mark position of this leg in the full journey (begin/end/etc)
            if(i==0){
                leg.position = 1;
            } else if(i==legs.size() - 1) {
                leg.position = 3;
            } else {
                leg.position = 2;
            }

            // Each distinct leg message is collected once, in first-seen order, as a line name.
            ArrayList<String> messages =  leg.getMessages();

            for (String message: messages) {
                if (!this.lineNames.contains(message)) {
                    this.lineNames.add(message);
                }
            }

            i++;
        }

        // special case - just one leg, so should have no markers
        if(legs.size()==1){
            // The loop has already set a lone leg to 1, so this reset to 0 must run after it.
            legs.get(0).position = 0;
        }
    }

    public void setActualArrival(Date actualArrival) {
        this.actualArrival = actualArrival;
    }
}
