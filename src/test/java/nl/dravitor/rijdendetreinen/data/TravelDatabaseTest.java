/*
 * Exercises TravelDatabase's static calls on the test app's data, each taking the application
 * context. The tests cover station search and lookup, favourite stations and lines, nearest
 * stations, saved services with and without a date, and the cache of current disruptions. The
 * codes helper reduces a station list to its codes, so membership can be checked.
 */
package nl.dravitor.rijdendetreinen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Disruption;
import app.model.PlannedDisruption;
import app.model.RouteSection;
import app.model.Station;
import app.model.Stop;
import app.model.TrainSet;
import app.model.Trip;
import app.model.TripBuilder;

@RunWith(RobolectricTestRunner.class)
public class TravelDatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private static ArrayList<String> codes(ArrayList<Station> stations) {
        ArrayList<String> codes = new ArrayList<>();
        for (Station station : stations)
            codes.add(station.getCode());
        return codes;
    }

    @Test
    public void findsStationsByCodeNameAndSlug() {
        // A code, the start of a name and a slug each find their station.
        assertEquals("ut", TravelDatabase.searchStations(context, "ut", 3, false, 5).get(0).getCode());
        assertEquals("Rotterdam Centraal", TravelDatabase.searchStations(context, "Rotter", 3, false, 5).get(0).getName());
        assertEquals("ht", TravelDatabase.getStationByFriendlyName(context, "s-hertogenbosch").getCode());
        // "koln" is only found when the fourth argument is true.
        assertFalse(codes(TravelDatabase.searchStations(context, "K", 3, false, 20)).contains("koln"));
        assertTrue(codes(TravelDatabase.searchStations(context, "K", 3, true, 20)).contains("koln"));
    }

    @Test
    public void favoriteStations() {
        TravelDatabase.addFavoriteStation(context, "zl");
        // Adding the same favourite twice still leaves one favourite station.
        TravelDatabase.addFavoriteStation(context, "zl");
        assertEquals(1, TravelDatabase.getFavoriteStations(context, -1).size());
        // Search results carry the favourite flag, and it clears again after removal.
        Station found = TravelDatabase.searchStations(context, "Zwol", 1, false, 5).get(0);
        assertTrue(found.isFavorite());
        assertTrue(TravelDatabase.getStationByName(context, "Zwolle") != null);

        TravelDatabase.removeFavoriteStation(context, "zl");
        assertTrue(TravelDatabase.getFavoriteStations(context, -1).isEmpty());
        assertFalse(TravelDatabase.searchStations(context, "Zwol", 1, false, 5).get(0).isFavorite());
    }

    @Test
    public void favoriteLinesAndLinesThroughAStation() {
        TravelDatabase.addFavoriteLine(context, 4);
        ArrayList<RouteSection> favorites = TravelDatabase.getFavoriteLines(context);
        assertEquals(1, favorites.size());
        assertEquals(4, favorites.get(0).id);
        assertTrue(favorites.get(0).favorite);

        ArrayList<RouteSection> throughUtrecht = TravelDatabase.getLinesForStation(context, new Station(6, "ut", "Utrecht Centraal"));
        assertEquals(5, throughUtrecht.size());
        for (RouteSection line : throughUtrecht)
            assertEquals(line.id == 4, line.favorite);

        // markFavoriteLines on the same list also marks exactly one line.
        ArrayList<RouteSection> marked = TravelDatabase.markFavoriteLines(context, throughUtrecht);
        assertEquals(1, marked.stream().filter(line -> line.favorite).count());

        TravelDatabase.removeFavoriteLine(context, 4);
        assertTrue(TravelDatabase.getFavoriteLines(context).isEmpty());
        // After removal no favourite lines are left; separately, at least one line through ah is
        // international.
        assertTrue(TravelDatabase.getLinesForStation(context, new Station(10, "ah", "Arnhem Centraal")).stream().anyMatch(line -> line.international));
    }

    @Test
    public void nearestStationsFirst() {
        // For this point ut comes first and amf second.
        Location location = new Location("test");
        location.setLatitude(52.09);
        location.setLongitude(5.12);
        ArrayList<Station> nearby = TravelDatabase.getNearbyStations(context, location);
        assertEquals("ut", nearby.get(0).getCode());
        assertEquals("amf", nearby.get(1).getCode());
    }

    /**
     * Builds a departure from ut to Eindhoven Centraal with one leg whose only stop has an arrival
     * time; its code is the number as text.
     */
    private static Trip departure(long number) {
        Trip trip = new Trip(number, new Date(), "Eindhoven Centraal", "Intercity");
        trip.setCode(Long.toString(number));
        trip.setStation(new Station(6, "ut", "Utrecht Centraal"));
        TrainSet set = new TrainSet();
        Stop last = new Stop("ehv", "Eindhoven Centraal", new Date());
        last.arrivalTime = new Date();
        set.addStop(last);
        trip.addLeg(set);
        return trip;
    }

    @Test
    public void savedServicesForADateAndForAlways() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Three saves: 3010 for today, 3012 with a null date, and 3014 for yesterday.
        TravelDatabase.saveService(context, departure(3010), new Date());
        TravelDatabase.saveService(context, departure(3012), null);
        TravelDatabase.saveService(context, departure(3014), yesterday.getTime());

        // With true, only today's dated service comes back, not yesterday's. It keeps its code and
        // origin, and build() gives a Trip whose id is the saved number.
        ArrayList<TripBuilder> dated = TravelDatabase.getSavedServices(context, true);
        assertEquals(1, dated.size());
        assertEquals("3010", dated.get(0).code);
        assertEquals("ut", dated.get(0).origin.getCode());
        assertEquals("Utrecht Centraal", dated.get(0).origin.getName());
        assertEquals(3010, dated.get(0).build().getId());

        // With false, only the undated service comes back, and its serviceDate is null.
        ArrayList<TripBuilder> always = TravelDatabase.getSavedServices(context, false);
        assertEquals(1, always.size());
        assertNull(always.get(0).serviceDate);

        // Removing it by id empties the undated list but leaves today's dated service.
        TravelDatabase.removeSavedService(context, always.get(0).id);
        assertTrue(TravelDatabase.getSavedServices(context, false).isEmpty());
        assertEquals(1, TravelDatabase.getSavedServices(context, true).size());
    }

    @Test
    public void cachesCurrentDisruptions() {
        ArrayList<Disruption> disruptions = new ArrayList<>();
        Disruption current = new Disruption(2101, "Utrecht - Eindhoven", "Signal failure", "Fewer trains");
        current.setLastUpdate(new Date());
        disruptions.add(current);
        PlannedDisruption work = new PlannedDisruption(3102, "Amsterdam - Utrecht", "Works", null, "Take the bus", "Saturday", "Sunday");
        work.setLastUpdate(new Date());
        disruptions.add(work);
        // Both disruptions are saved together, so the cache can be compared entry by entry.
        TravelDatabase.saveDisruptions(context, disruptions);

        ArrayList<Disruption> cached = TravelDatabase.loadCached(context);
        // The cache keeps the saved order and the planned subtype. getPeriod returns "Sunday", the
        // last constructor argument, and the last-update time survives unchanged.
        assertEquals(2, cached.size());
        assertEquals("Utrecht - Eindhoven", cached.get(0).getSummary());
        assertEquals("Fewer trains", cached.get(0).getDetails());
        PlannedDisruption cachedWork = (PlannedDisruption) cached.get(1);
        assertEquals(3102, cachedWork.getId());
        assertEquals("Sunday", cachedWork.getPeriod());
        assertEquals(work.getLastUpdate(), cachedWork.getLastUpdate());
    }
}
