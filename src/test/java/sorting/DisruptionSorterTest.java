package sorting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Disruption;
import app.model.PlannedDisruption;
import app.model.RouteSection;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

@RunWith(RobolectricTestRunner.class)
public class DisruptionSorterTest {
    /**
     * Builds a disruption with one route section per given line id. The section end names are the
     * same throughout, so only the line ids differ.
     */
    private static Disruption onLines(long id, long... lines) {
        Disruption disruption = new Disruption(id);
        for (long line : lines)
            disruption.getRouteSections().add(new RouteSection(line, "a", "b"));
        return disruption;
    }

    @Test
    public void sortsIntoSectionsKeepingOrder() {
        Context context = RuntimeEnvironment.getApplication();
        TravelDatabase.addFavoriteLine(context, 7);
        Disruption general = onLines(1), other = onLines(2, 4), favourite = onLines(3, 6, 7), other2 = onLines(4, 5);
        PlannedDisruption work = new PlannedDisruption(5, "t", "r", null, "a", "v", "p");
        work.getRouteSections().add(new RouteSection(7, "a", "b"));

        DisruptionSorter sorter = new DisruptionSorter();
        sorter.sort(new ArrayList<>(Arrays.asList(work, other, general, favourite, other2)), context);
        // The favourite is removed right after sorting, so it does not stay stored, and the
        // assertions read the lists that sort already filled.
        TravelDatabase.removeFavoriteLine(context, 7);
        assertEquals(Arrays.asList(general), sorter.getImportant());
        assertEquals(Arrays.asList(favourite), sorter.getFavoriteLines());
        assertEquals(Arrays.asList(other, other2), sorter.getOtherLines());
        assertEquals(Arrays.asList(work), sorter.getPlanned());

        DisruptionSorter none = new DisruptionSorter();
        // A null list is accepted and gives empty lists.
        none.sort(null, context);
        assertTrue(none.getImportant().isEmpty() && none.getOtherLines().isEmpty() && none.getPlanned().isEmpty());
    }
}
