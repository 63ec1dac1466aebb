package app.model;

import nl.dravitor.rijdendetreinen.R;

public class PlannedDisruption extends Disruption {
    protected String periodStart;
    protected String periodEnd;
    protected String note;
    protected boolean expanded;

    /**
     * Starts collapsed.
     */
    public PlannedDisruption(long id, String summary, String description, String details, String periodStart, String periodEnd, String note) {
        super(id, summary, description, details);

        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.note = note;
        this.expanded = false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Returns the period start, not the details given to the constructor.
     */
    public String getDetails() {
        return getPeriodStart();
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }

    public String getNote() {
        return note;
    }

    public String getKind() {
        return "planneddisruption";
    }

    /**
     * The same icon for every planned disruption, whatever its type.
     */
    public int getIconResId() {
        return R.drawable.ic_list_work;
    }
}
