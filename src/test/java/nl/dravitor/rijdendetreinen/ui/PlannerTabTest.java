/*
 * Drives the journey planner tab of MainActivity under Robolectric, borrowing MainActivityTest's
 * setup, launch, start and preference helpers. Each test opens an activity through open(), which
 * runs pending main-thread work before it reads the planner fragment. Stations are chosen by
 * clicking a field and feeding a result back to the search activity that the click starts. plan()
 * then clicks the floating button and reads the JourneyPlan the advice screen would receive, so
 * the tests check what the planner would send rather than what it shows.
 */
package nl.dravitor.rijdendetreinen.ui;

import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.context;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.launch;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.prefs;
import static nl.dravitor.rijdendetreinen.ui.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.JourneyPlan;
import app.model.Station;
import nl.dravitor.rijdendetreinen.R;

/** The journey planner tab as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlannerTabTest {
    private MainActivity main;
    private PlannerFragment planner;

    @Before
    public void setUp() throws Exception {
        // The shared MainActivityTest setup runs first, and the planner default tab is committed
        // after it, so every launch in this class opens with that preference in place.
        new MainActivityTest().setUp();
        prefs().edit().putString("default_tab", "planner").commit();
    }

    private void open(MainActivity activity) {
        main = activity;
        // Pending main-thread work runs before plannerFragment is read, so the fragment and its
        // view exist when the helpers below use them.
        shadowOf(Looper.getMainLooper()).idle();
        planner = main.plannerFragment;
    }

    /** Chooses a station for a field through the station search it opens. */
    private void choose(int field, String code, String name) {
        planner.getView().findViewById(field).performClick();
        // Clicking a station field has to start SelectStationActivity; that intent is taken from
        // the queue so it cannot be mistaken for the advice screen later.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectStationActivity.class.getName(), search.getComponent().getClassName());
        // The result imitates what the station search returns: a Station with id 0 under the
        // "STATION" extra.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("STATION", new Station(0, code, name)));
    }

    private String text(int id) {
        return ((TextView) planner.getView().findViewById(id)).getText().toString();
    }

    /** The plan the floating button hands to the advice list; null when none was started. */
    private JourneyPlan plan() {
        main.findConnectionsButton.performClick();
        // getNextStartedActivity gives null when the click started nothing, which is how
        // aMissingStationIsPointedOut detects a refused plan.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : (JourneyPlan) intent.getSerializableExtra("JOURNEY_PLANNER");
    }

    @Test
    public void choosesSwapsAndClearsStations() throws Exception {
        open(launch());
        choose(R.id.departure_station_text, "asd", "Amsterdam Centraal");
        choose(R.id.via_station_text, "ut", "Utrecht Centraal");
        choose(R.id.destination_station_text, "ehv", "Eindhoven Centraal");
        // The three field texts are joined with spaces so one assertion checks all of them in
        // order.
        assertEquals("Amsterdam Centraal Utrecht Centraal Eindhoven Centraal", text(R.id.departure_station_text) + " " + text(R.id.via_station_text) + " " + text(R.id.destination_station_text));

        planner.getView().findViewById(R.id.reverse_stations_button).performClick();
        planner.getView().findViewById(R.id.via_station_clear).performClick();
        // Reversing swaps departure and destination, and clearing via empties the middle field,
        // which leaves two spaces between the remaining names.
        assertEquals("Eindhoven Centraal  Amsterdam Centraal", text(R.id.departure_station_text) + " " + text(R.id.via_station_text) + " " + text(R.id.destination_station_text));
        JourneyPlan plan = plan();
        assertEquals("ehv", plan.getFrom().getCode());
        assertEquals("asd", plan.getTo().getCode());
        assertNull(plan.getVia());
    }

    @Test
    public void plansForNowADepartureTimeAndAnArrivalTime() throws Exception {
        // Stored last stations let the launched planner start with both ends set, so plan()
        // returns a plan straight away; untouched, it plans for now, which it reports as time type
        // 2.
        prefs().edit().putString("planner_lastStationCode", "Amsterdam Centraal").putString("planner_lastStationName", "asd")
                .putString("planner_destination_lastStationCode", "Eindhoven Centraal").putString("planner_destination_lastStationName", "ehv").commit();
        open(launch());
        assertEquals(2, plan().getTimeType());

        ((android.widget.RadioButton) planner.getView().findViewById(R.id.depart_radio)).setChecked(true);
        // The positive button of the time dialog sets 08:15, and the looper is idled so the
        // planner takes the chosen time before the next plan is read.
        planner.getView().findViewById(R.id.time_set).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JourneyPlan departure = plan();
        // With departure checked, the plan carries time type 1, departure mode 2 and the picked
        // time formatted as HH:mm in the default time zone.
        assertEquals("1 2 08:15", departure.getTimeType() + " " + departure.getDepartureMode() + " " + new SimpleDateFormat("HH:mm", Locale.US).format(departure.getDate()));

        ((android.widget.RadioButton) planner.getView().findViewById(R.id.arrive_radio)).setChecked(true);
        // Switching to arrival keeps the picked time and changes only the departure mode, to 1.
        JourneyPlan arrival = plan();
        assertEquals("1 1 08:15", arrival.getTimeType() + " " + arrival.getDepartureMode() + " " + new SimpleDateFormat("HH:mm", Locale.US).format(arrival.getDate()));
    }

    @Test
    public void aMissingStationIsPointedOut() throws Exception {
        open(launch());
        choose(R.id.departure_station_text, "asd", "Amsterdam Centraal");
        // With only a departure set, the button starts nothing and puts the destination hint on
        // that field as an error.
        assertNull(plan());
        assertEquals(context().getString(R.string.hint_enter_destination), ((TextView) planner.getView().findViewById(R.id.destination_station_text)).getError().toString());
    }

    @Test
    public void aSharedJourneyLinkFillsThePlanner() throws Exception {
        // The share URL format is filled with a date, a time, the from and to names with spaces
        // encoded as '+', and the via station code.
        String link = context().getString(R.string.share_traveladvice_url, "24-12-2026", "08:15", "Amsterdam+Centraal", "Eindhoven+Centraal", "ut");
        open((MainActivity) start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).get());
        // Opening the link selects pager page 2, and the plan resolves the two names to the codes
        // asd and ehv.
        assertEquals(2, main.mViewPager.getCurrentItem());
        JourneyPlan plan = plan();
        assertEquals("asd ehv ut", plan.getFrom().getCode() + " " + plan.getTo().getCode() + " " + plan.getVia().getCode());
        assertEquals("1 24-12-2026 08:15", plan.getTimeType() + " " + new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(plan.getDate()));
    }
}
