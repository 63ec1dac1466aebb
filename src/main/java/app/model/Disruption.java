/*
 * Serializable record of one reported disruption: texts, creation and update dates, a type string,
 * the affected route sections and dated notes. The type string chooses a drawable for lists, and
 * the route sections yield the end stations of each affected line. The id constructor creates both
 * lists empty, and the four-argument constructor runs it first, so getNotes, getRouteSections and
 * getStations work on a fresh object. PlannedDisruption extends it and replaces the kind, the icon
 * and the details.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import nl.dravitor.rijdendetreinen.R;

/**
 * Text fields start as empty strings, and active and enabled start as false. flagged stays null
 * until assigned.
 */
public class Disruption implements Serializable {
    /**
     * Fixed at construction; there is no setter.
     */
    private long id;
    protected String measures;
    private String url, type;
    private Date lastUpdate;
    private Date created;
    private String summary = "";
    private String description = "";
    private String details = "";

    private Boolean active = false;
    public Boolean enabled = false;
    public Boolean flagged;

    /**
     * setRouteSections stores the caller's list itself, so later changes to that list show up here
     * and in getStations.
     */
    private ArrayList<RouteSection> routeSections;
    private ArrayList<Note> notes;

    public int getIconResId() {
        // getType turns a null type into "default", so the switch never sees null, which would
        // throw; "default" matches no case and falls to the text icon.
        switch (getType()) {
            case "aanrijding":
            case "aanrijding-persoon":
                return R.drawable.ic_aanrijding;
            case "overweg":
                return R.drawable.ic_overweg;
            case "persoon-spoor":
                return R.drawable.ic_persoon_op_spoor;
            case "bom":
                return R.drawable.ic_bom_ontdekt;
            case "attention":
                return R.drawable.ic_attention;
            case "hulpdiensten":
                return R.drawable.ic_hulpverleners;
            case "social-distancing":
                return R.drawable.ic_social_distance;
            case "defect-materieel":
                return R.drawable.ic_defect_materieel;
            case "facemask":
                return R.drawable.ic_face_mask;
            case "werkzaamheden":
                return R.drawable.ic_werkzaamheden;
            case "wisselstoring":
                return R.drawable.ic_wisselstoring;
            case "seinstoring":
                return R.drawable.ic_seinstoring;
            case "sneeuw":
                return R.drawable.ic_sneeuw;
            case "bovenleiding":
            case "stroomstoring":
                return R.drawable.ic_bovenleiding;
            case "unknown":
                return R.drawable.ic_melding_onbekend;
            default:
                // Any type string not listed, including "default", gets this icon; the listed
                // strings must match exactly, case included.
                return R.drawable.ic_tekstmelding;
        }
    }

    public String getType() {
        return type != null ? type : "default";
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<Note> getNotes() {
        return notes;
    }

    public long getId() {
        return id;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public ArrayList<RouteSection> getRouteSections() {
        return routeSections;
    }

    /**
     * The stations at the ends of the affected lines, known by their long names.
     */
    public ArrayList<Station> getStations() {
        // Builds new Station objects on each call, with id 0 and no code, two per section in
        // from-then-to order, so sections A–B and B–C give A, B, B, C with the shared end
        // repeated.
        ArrayList<Station> stations = new ArrayList<>();
        for (RouteSection section : routeSections) {
            stations.add(new Station(0, null, section.from));
            stations.add(new Station(0, null, section.to));
        }
        return stations;
    }

    public String getMeasures() {
        return measures;
    }

    public String getDetails() {
        return details;
    }

    public String getDescription() {
        return description;
    }

    public Date getCreated() {
        return created;
    }

    public String getSummary() {
        return summary;
    }

    public Boolean getActive() {
        return active;
    }

    /**
     * Accepts null, after which getActive returns null.
     */
    public void setActive(Boolean active) {
        active = active;
    }

    public void setType(String newType) {
        this.type = newType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNotes(ArrayList<Note> notes) {
        this.notes = notes;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setRouteSections(ArrayList<RouteSection> routeSections) {
        this.routeSections = routeSections;
    }

    @Override
    public String toString() {
        return summary;
    }

    public void setMeasures(String measures) {
        this.measures = measures;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Disruption(long id) {
        this.id = id;
        // Empty lists, not null, so getStations and the list getters are usable before any setter
        // runs.
        this.routeSections = new ArrayList<RouteSection>();
        this.notes = new ArrayList<Note>();
    }

    public Disruption(long id, String summary, String description, String details) {
        // Runs the id constructor first for the lists; the text arguments then replace the
        // empty-string defaults, so passing null leaves that field null.
        this(id);
        this.summary = summary;
        this.description = description;
        this.details = details;
    }

    /**
     * Lets code tell the kinds apart without instanceof; PlannedDisruption returns
     * "planneddisruption".
     */
    public String getKind() {
        return "disruption";
    }
}
