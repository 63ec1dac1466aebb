/*
 * Drives the add-line wizard through its buttons under Robolectric: an opening step, a choice
 * between station and route search, the station fields, and a final list of lines to save as
 * favourites. next() presses the next button and drains the main looper so the following step is
 * in place before the test inspects it. WizardState is a shared singleton, so setUp resets it
 * before building each wizard, and tearDown removes every favourite line a test saved so the next
 * test starts with none. pick() stands in for the station search screen, feeding back the station
 * a query finds.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.RouteSection;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import nl.dravitor.rijdendetreinen.ui.wizard.SelectSearchMethodStep;
import nl.dravitor.rijdendetreinen.ui.wizard.SelectStationStep;
import nl.dravitor.rijdendetreinen.ui.wizard.WizardState;

@RunWith(RobolectricTestRunner.class)
public class AddLineWizardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AddLineWizardActivity wizard;

    @Before
    public void setUp() throws Exception {
        TestServer.use(context);
        WizardState.getInstance().reset();
        wizard = Robolectric.buildActivity(AddLineWizardActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (RouteSection line : TravelDatabase.getFavoriteLines(context))
            TravelDatabase.removeFavoriteLine(context, line.id);
    }

    private void next() {
        wizard.findViewById(R.id.wizard_next).performClick();
        // Idling runs the work the click posted to the main thread, such as the step change;
        // without it the test would still see the previous step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return wizard.findViewById(id);
    }

    /** Taps a station field of the station step and picks the station the query finds. */
    private void pick(int field, String query) throws Exception {
        // The tap is expected to start the station search; its result is faked with the intent
        // SettingsActivityTest.pickStation builds for the query and handed back as if the user
        // chose it.
        view(field).performClick();
        Intent request = shadowOf(wizard).getNextStartedActivity();
        shadowOf(wizard).receiveResult(request, Activity.RESULT_OK, SettingsActivityTest.pickStation(request, query));
    }

    private List<Long> favoriteLineIds() {
        List<Long> ids = new ArrayList<>();
        for (RouteSection line : TravelDatabase.getFavoriteLines(context))
            ids.add(line.id);
        return ids;
    }

    private Fragment step() {
        // The current step is whichever fragment sits in the wizard_step container.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.wizard_step);
    }

    @Test
    public void stationModeSavesTheTickedLinesOfTheStation() throws Exception {
        next();
        view(R.id.image_station).performClick();
        next();
        pick(R.id.departure_station_text, "Amersfoort");
        next();
        ListView lines = (ListView) view(R.id.lines_list);
        // The test data offers two lines for Amersfoort; only the first row's checkbox is tapped.
        assertEquals(2, lines.getCount());
        ((CheckBox) lines.getChildAt(0).findViewById(R.id.line_name)).performClick();
        next();

        // Only the tapped line, id 2, is saved, and the wizard finishes with RESULT_FIRST_USER.
        assertEquals(Arrays.asList(2L), favoriteLineIds());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(wizard).getResultCode());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void routeModeSavesTheLinesTheServerFindsAlongTheRoute() throws Exception {
        next();
        view(R.id.image_route).performClick();
        next();
        pick(R.id.departure_station_text, "Den Haag");
        pick(R.id.destination_station_text, "Utrecht");
        // Ticking via adds the via field, which must then be filled before next is accepted.
        view(R.id.via_checkbox).performClick();
        pick(R.id.via_station_text, "Rotterdam");
        next();
        ListView lines = (ListView) view(R.id.lines_list);
        // The lines come from a server request along the route, so the test waits until both rows
        // have arrived.
        TestServer.waitFor(() -> lines.getCount() == 2);
        next();

        // With no row tapped, both lines found along the route, ids 8 and 9, are saved in that
        // order.
        assertEquals(Arrays.asList(8L, 9L), favoriteLineIds());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void leavingAStepThatIsNotValidShowsWhyAndStays() {
        next();
        view(R.id.image_station).performClick();
        next();
        // This next, with no station picked, is refused: a toast gives the reason and the station
        // step stays.
        next();
        assertEquals(context.getString(R.string.wizard_error_select_station), ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof SelectStationStep);
    }

    @Test
    public void routeModeAsksForAMethodThenDepartureThenViaWhenTickedThenDestination() throws Exception {
        next();
        // With no method chosen, next stays on the method step.
        next();
        assertTrue(step() instanceof SelectSearchMethodStep);
        view(R.id.image_route).performClick();
        next();
        next();
        // Each refused next names the first missing field: departure, then via while its box is
        // ticked, then destination once via is unticked.
        assertEquals(context.getString(R.string.wizard_error_select_departure_station), ShadowToast.getTextOfLatestToast());
        pick(R.id.departure_station_text, "Utrecht");
        view(R.id.via_checkbox).performClick();
        next();
        assertEquals(context.getString(R.string.wizard_error_select_via_station), ShadowToast.getTextOfLatestToast());
        view(R.id.via_checkbox).performClick();
        next();
        assertEquals(context.getString(R.string.wizard_error_select_destination_station), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeModeShowsAnErrorAndSavesNothingWhenTheServerFails() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Appending a path to the stored base URL makes the route request fail, which the wizard
        // reports with the no-routes dialog.
        preferences.edit().putString("api_base_url", preferences.getString("api_base_url", null) + "/missing").commit();
        next();
        view(R.id.image_route).performClick();
        next();
        pick(R.id.departure_station_text, "Zwolle");
        pick(R.id.destination_station_text, "Eindhoven");
        next();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.error_no_routes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Next on the last step still finishes the wizard, but with no lines found nothing is
        // saved.
        next();

        assertTrue(favoriteLineIds().isEmpty());
        assertTrue(wizard.isFinishing());
    }
}
