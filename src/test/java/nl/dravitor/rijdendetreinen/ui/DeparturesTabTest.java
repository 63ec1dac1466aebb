/*
 * Robolectric tests that drive the departures tab of MainActivity against TestServer, reusing the
 * static helpers in MainActivityTest. Every test launches the app through the manifest and then
 * waits with departures or departureRows until the tab has finished loading. Only then does it
 * read rows, click them or feed back a result. The header row sits at child 0 and departures
 * follow it, so pick and the click tests depend on that order. A station picked once is expected
 * to survive the activity being destroyed.
 */
package nl.dravitor.rijdendetreinen.ui;

import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.departureRows;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.departures;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.launch;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.launcher;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.prefs;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.start;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.model.Station;
import app.model.Trip;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;

/** The departures tab as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DeparturesTabTest {
    @Before
    public void setUp() throws Exception {
        // Runs the shared setup on a throwaway instance, since it only touches static state: it
        // points the app at TestServer and marks the start-up questions as already answered.
        new MainActivityTest().setUp();
        // Committed before any launch so MainActivity opens on tab index 1, the departures tab, as
        // the assertions on mViewPager expect.
        prefs().edit().putString("default_tab", "departures").commit();
    }

    /** Picks a station in the station search the header row opens. */
    static void pick(MainActivity main, Station station) {
        // The caller must wait for the tab to load first, otherwise child 0 may not be the header
        // row that opens the search.
        RecyclerView list = main.departuresFragment.getView().findViewById(R.id.departures);
        list.getChildAt(0).performClick();
        // Pops the intent the header click started; a second call would return the next one, not
        // this one.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectStationActivity.class.getName(), search.getComponent().getClassName());
        // Hands the station back as SelectStationActivity would on success, under the STATION
        // extra the tab reads.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("STATION", station));
    }

    @Test
    public void pickedStationShowsItsDeparturesAndIsKept() throws Exception {
        ActivityController<? extends Activity> app = start(launcher());
        MainActivity main = (MainActivity) app.get();
        // Waits for the first load so the later row check cannot see the initial station's rows.
        departures(main);
        pick(main, new Station(0, "asd", "Amsterdam Centraal"));
        // Row 0 is the header text and rows 1 and 2 are destinations, read through the header,
        // destination and tip ids that departureRows tries in turn.
        assertEquals(Arrays.asList("Departures from Amsterdam Centraal", "Den Haag Centraal", "Eindhoven Centraal"), departureRows(main).subList(0, 3));

        // The app is torn down completely, so the fresh launch below can only show Amsterdam
        // Centraal if the pick was stored.
        app.pause().stop().destroy();
        assertEquals(Arrays.asList("Departures from Amsterdam Centraal", "Den Haag Centraal", "Eindhoven Centraal"), departureRows(launch()).subList(0, 3));
    }

    @Test
    public void linksOpenTheStationsDepartures() throws Exception {
        // Both the path form and the subdomain form of a station link must resolve to the same
        // station.
        for (String link : new String[]{"https://www.railinfo.example/vertrektijden/station/amsterdam-centraal", "https://vertrektijden.railinfo.example/station/amsterdam-centraal"}) {
            MainActivity main = (MainActivity) start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).get();
            assertEquals(1, main.mViewPager.getCurrentItem());
            assertEquals("Departures from Amsterdam Centraal", departureRows(main).get(0));
        }
    }

    @Test
    public void searchSuggestionShowsItsDepartures() throws Exception {
        MainActivity main = launch();
        departures(main);
        // Mimics a search suggestion: the station code is the intent data and the name travels in
        // EXTRA_DATA_KEY; the already running main must pick it up.
        Robolectric.buildActivity(SelectStationActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("asd"))
                .putExtra(SearchManager.EXTRA_DATA_KEY, "Amsterdam Centraal")).setup();
        // The hand-off to the departures tab is not immediate, so the test polls for the station
        // code instead of asserting at once.
        TestServer.waitFor(() -> "asd".equals(main.departuresFragment.station.getCode()));
        assertEquals(Arrays.asList("Departures from Amsterdam Centraal", "Den Haag Centraal"), departureRows(main).subList(0, 2));
    }

    @Test
    public void pullRefreshesTheDepartures() throws Exception {
        // Appending a path the server does not answer makes the first load fail, and the error tip
        // becomes row 1 under the header.
        String server = prefs().getString("api_base_url", null);
        prefs().edit().putString("api_base_url", server + "/nowhere").commit();
        MainActivity main = launch();
        assertEquals("Could not load departures for Utrecht Centraal. Check your internet connection and pull down to try again.", departureRows(main).get(1));

        // Restored before the refresh, so only the retry can succeed.
        prefs().edit().putString("api_base_url", server).commit();
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // on it directly stands in for a pull gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(main.departuresFragment.getView().findViewById(R.id.ptr_layout))).onRefresh();
        // Köln Hbf replaces the error tip, which shows the retry reloaded Utrecht Centraal, the
        // default station.
        assertEquals(Arrays.asList("Departures from Utrecht Centraal", "Köln Hbf"), departureRows(main).subList(0, 2));
    }

    @Test
    public void showTrainIdsShowsTrainNumbers() throws Exception {
        MainActivity main = launch();
        RecyclerView list = departures(main).getView().findViewById(R.id.departures);
        // With the setting off, each departure row still has a train id view, only empty.
        assertEquals(Arrays.asList("", ""), texts(list, R.id.departureTrainId).subList(0, 2));
        assertFalse(main.navigationView.getMenu().findItem(R.id.menu_service_details).isVisible());

        prefs().edit().putBoolean("show_train_ids", true).commit();
        // A fresh measure and layout pass rebinds the visible rows so they reflect the changed
        // setting.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList("110", "3022"), texts(list, R.id.departureTrainId).subList(0, 2));
        // The same setting also reveals the service-details drawer item.
        assertTrue(main.navigationView.getMenu().findItem(R.id.menu_service_details).isVisible());
    }

    @Test
    public void unknownStationShowsTheErrorTip() throws Exception {
        MainActivity main = launch();
        departures(main);
        pick(main, new Station(0, "xyz", "Nowhere"));
        // The whole list is compared, not a sublist, so no departure rows may follow the error tip
        // for an unknown code.
        assertEquals(Arrays.asList("Departures from Nowhere", "Could not load departures for Nowhere. Check your internet connection and pull down to try again."), departureRows(main));
    }

    @Test
    public void tappingADepartureOpensItsDetails() throws Exception {
        MainActivity main = launch();
        RecyclerView list = departures(main).getView().findViewById(R.id.departures);
        // Child 1 is the first departure, because child 0 is the header.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DepartureDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped Trip is passed whole as the serializable departure_object extra.
        assertEquals("Köln Hbf", ((Trip) intent.getSerializableExtra("departure_object")).getDestination());
    }
}
