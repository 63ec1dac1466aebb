/*
 * Checks TrainApi end to end against the local server replacement, which setUp starts through
 * TestServer before it builds the TrainApi. Each test calls API methods and asserts on the parsed
 * models: disruption lists and details, departures and arrivals at Utrecht, lines, fares, and
 * journey plans paged earlier and later. The last test covers error answers and a server that
 * cannot be reached.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.error.ApiDataException;
import app.error.DetailedException;
import app.error.SignalException;
import app.fare.FareGroup;
import app.model.Disruption;
import app.model.Journey;
import app.model.PlannedDisruption;
import app.model.RouteSection;
import app.model.Station;
import app.model.Trip;
import nl.dravitor.rijdendetreinen.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TrainApiTest {
    private Context context;
    private TrainApi api;
    private final Station utrecht = new Station(6, "ut", "Utrecht Centraal");

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The api_base_url setting is written before the TrainApi is created; the last test
        // likewise builds a new TrainApi after it changes that setting.
        TestServer.use(context);
        api = new TrainApi(context);
    }

    @Test
    public void disruptionListsAndDetails() throws Exception {
        ArrayList<Disruption> current = api.getActualDisruptions();
        assertEquals(2101, current.get(0).getId());
        // The current list starts with a disruption that is not planned work and ends with planned
        // work.
        assertFalse(current.get(0) instanceof PlannedDisruption);
        assertTrue(current.get(current.size() - 1) instanceof PlannedDisruption);
        assertFalse(api.getArchivedDisruptions().isEmpty());

        Disruption details = api.getDisruption(2101);
        assertEquals(4, details.getRouteSections().get(0).id);
        assertFalse(details.getNotes().isEmpty());

        Disruption work = api.getPlannedDisruption(3102);
        assertTrue(work instanceof PlannedDisruption);
        assertNotNull(((PlannedDisruption) work).getAdvice());
        assertFalse(api.getPlannedDisruptions().isEmpty());
    }

    @Test
    public void departuresTrainDetailsAndArrivals() throws Exception {
        ArrayList<Trip> departures = api.getStationDepartures(utrecht);
        assertFalse(departures.isEmpty());
        Trip first = departures.get(0);
        assertTrue(first.getId() > 0);

        // Details are looked up by the departure's code plus its station; an equal id shows they
        // describe the same train.
        Trip details = api.getDepartureDetails(first.getCode(), utrecht);
        assertEquals(first.getId(), details.getId());
        assertFalse(details.getLegs().get(0).getStops().isEmpty());

        ArrayList<Journey> arrivals = api.getArrivals(utrecht);
        assertFalse(arrivals.isEmpty());
        assertNotNull(arrivals.get(0).getDate());
    }

    @Test
    public void linesBetweenStations() throws Exception {
        // Passing null as the third argument asks for lines between asd and ehv; exactly two come
        // back, ids 1 then 4.
        ArrayList<RouteSection> lines = api.getLines("asd", "ehv", null);
        assertEquals(2, lines.size());
        assertEquals(1, lines.get(0).id);
        assertEquals(4, lines.get(1).id);
    }

    @Test
    public void faresAndTheWebsiteAnswer() throws Exception {
        ArrayList<FareGroup> groups = api.getTariffs("ut", null, "asd", new Date());
        assertFalse(groups.get(0).fares.isEmpty());
        // Only the first fare's price list under key "2" is checked, and its first price must be
        // above zero.
        assertTrue(groups.get(0).fares.get(0).prices.get("2").get(0).price > 0);
        try {
            // For a destination abroad, getTariffs throws a DetailedException whose detail is an
            // https link instead of returning fares.
            api.getTariffs("ut", null, "koln", new Date());
            fail("a route abroad is priced on the website");
        } catch (DetailedException redirect) {
            assertTrue(redirect.detail.startsWith("https://"));
        }
    }

    @Test
    public void journeyWithEarlierAndLaterPages() throws Exception {
        JourneyPlan plan = new JourneyPlan(new Station(1, "asd", "Amsterdam Centraal"), new Station(10, "ehv", "Eindhoven Centraal"), new Date());
        // init takes the context and runs before the first load.
        plan.init(context);
        plan.load(api);
        int count = plan.getAdvices().size();
        assertTrue(count > 0);
        Date firstDeparture = plan.getAdvices().get(0).getDeparture();

        // loadEarlier adds advices at the front, so the list grows and its first departure moves
        // earlier.
        plan.loadEarlier(api);
        assertTrue(plan.getAdvices().size() > count);
        assertTrue(plan.getAdvices().get(0).getDeparture().before(firstDeparture));

        int withEarlier = plan.getAdvices().size();
        Date lastDeparture = plan.getAdvices().get(withEarlier - 1).getDeparture();
        // loadLater adds advices at the back, so the last departure moves later than the one
        // recorded before.
        plan.loadLater(api);
        assertTrue(plan.getAdvices().size() > withEarlier);
        assertTrue(plan.getAdvices().get(plan.getAdvices().size() - 1).getDeparture().after(lastDeparture));
    }

    @Test
    public void arrivalPlanEndsBeforeTheChosenTime() throws Exception {
        // The chosen time is three hours, 3 * 3600 * 1000 ms, after now.
        Date before = new Date(new Date().getTime() + 3 * 3600 * 1000);
        JourneyPlan plan = new JourneyPlan(new Station(1, "asd", "Amsterdam Centraal"), utrecht, before);
        plan.init(context);
        // With these two settings, no advice may arrive after the chosen time, as the loop below
        // asserts.
        plan.setTimeType(1);
        plan.setDepartureMode(1);
        plan.load(api);
        assertFalse(plan.getAdvices().isEmpty());
        for (app.model.TravelAdvice advice : plan.getAdvices())
            assertFalse(advice.getArrival().after(before));
    }

    @Test
    public void errorAnswersAndAnUnreachableServer() throws Exception {
        try {
            // An unknown disruption id and an unknown station both surface as ApiDataException.
            api.getDisruption(999999);
            fail();
        } catch (ApiDataException expected) {
        }
        try {
            api.getStationDepartures(new Station(0, "nowhere", "Nowhere"));
            fail();
        } catch (ApiDataException expected) {
        }

        // Port 1 on the local host is not the server's port, so the request cannot connect and
        // surfaces as SignalException.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("api_base_url", "http://127.0.0.1:1").commit();
        try {
            new TrainApi(context).getActualDisruptions();
            fail();
        } catch (SignalException expected) {
        }
    }
}
