/*
 * Disruption subclass for scheduled work, adding advice, extra travel time, a period text and an
 * upcoming flag. It overrides getKind and getIconResId, so every planned disruption reports
 * "planneddisruption" and the same work icon whatever its type string.
 */
package app.model;

import nl.dravitor.rijdendetreinen.R;

public class PlannedDisruption extends Disruption {
    protected String advice;
    protected String extraTravelTime;
    protected String period;
    protected boolean upcoming;

    /**
     * Starts as not upcoming.
     */
    public PlannedDisruption(long id, String summary, String description, String details, String advice, String extraTravelTime, String period) {
        // The parent stores summary, description and details and creates the empty lists; details
        // stays in the parent's private field, which no getter here returns, because getDetails is
        // overridden.
        super(id, summary, description, details);

        this.advice = advice;
        this.extraTravelTime = extraTravelTime;
        this.period = period;
        this.upcoming = false;
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    public void setExtraTravelTime(String extraTravelTime) {
        this.extraTravelTime = extraTravelTime;
    }

    public void setUpcoming(boolean upcoming) {
        this.upcoming = upcoming;
    }

    /**
     * Returns the advice, not the details given to the constructor.
     */
    public String getDetails() {
        return getAdvice();
    }

    public String getAdvice() {
        return advice;
    }

    public String getExtraTravelTime() {
        return extraTravelTime;
    }

    public String getPeriod() {
        return period;
    }

    public String getKind() {
        return "planneddisruption";
    }

    public int getIconResId() {
        return R.drawable.ic_list_work;
    }
}
