package sorting;

import android.content.Context;

import java.util.ArrayList;

import app.model.Disruption;
import app.model.PlannedDisruption;
import app.model.RouteSection;

import nl.dravitor.rijdendetreinen.data.TravelDatabase;

/**
 * Sorts disruptions into the list's sections, keeping their order within each: planned works;
 * disruptions that name no line (they concern everyone) as important; disruptions on one of the
 * user's favourite lines; the other lines.
 */
public class DisruptionSorter {
    private final ArrayList<Disruption> important = new ArrayList<>();
    private final ArrayList<Disruption> favoriteLines = new ArrayList<>();
    private final ArrayList<Disruption> otherLines = new ArrayList<>();
    private final ArrayList<Disruption> planned = new ArrayList<>();

    /** A null list sorts as an empty one. */
    public void sort(ArrayList<Disruption> disruptions, Context context) {
        if (disruptions == null)
            return;
        ArrayList<RouteSection> favorites = TravelDatabase.getFavoriteLines(context);
        for (Disruption disruption : disruptions) {
            if (disruption instanceof PlannedDisruption) {
                planned.add(disruption);
            } else if (disruption.getRouteSections() == null || disruption.getRouteSections().isEmpty()) {
                important.add(disruption);
            } else if (containsAny(favorites, disruption.getRouteSections())) {
                favoriteLines.add(disruption);
            } else {
                otherLines.add(disruption);
            }
        }
    }

    private static boolean containsAny(ArrayList<RouteSection> favorites, ArrayList<RouteSection> lines) {
        for (RouteSection line : lines)
            if (favorites.contains(line))
                return true;
        return false;
    }

    public ArrayList<Disruption> getImportant() {
        return important;
    }

    public ArrayList<Disruption> getFavoriteLines() {
        return favoriteLines;
    }

    public ArrayList<Disruption> getOtherLines() {
        return otherLines;
    }

    public ArrayList<Disruption> getPlanned() {
        return planned;
    }
}
