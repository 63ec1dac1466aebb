/*
 * Exercises the departure detail screen, which either shows a departure handed over from a board
 * or looks up a service by number and date, against TestServer data. openDeparture fetches Utrecht
 * Centraal's board through TrainApi and opens the first late departure with remarks; open() builds
 * the activity from an intent and waits for its load task, so the tests see loaded details before
 * asserting. The tests cover the header fields, remarks, composition and stops, refresh and share,
 * the full-service link, lookups that miss, a lookup interrupted by pausing, and saving a service.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;

import app.api.TrainApi;
import app.model.Station;
import app.model.Stop;
import app.model.Trip;
import app.model.TripBuilder;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import util.DateTextFormatter;

@RunWith(RobolectricTestRunner.class)
public class DepartureDetailActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestServer.use(context);
    }

    /** A delayed departure with a remark from Utrecht's board, opened as DeparturesFragment does. */
    private DepartureDetailActivity openDeparture() throws Exception {
        Trip trip = null;
        // The first trip that is both late and has remarks is kept, so the delay and remark views
        // have something to show; if none matches, trip stays null.
        for (Trip t : new TrainApi(context).getStationDepartures(new Station(6, "ut", "Utrecht Centraal")))
            if (trip == null && t.getDelay() > 0 && !t.getRemarks().isEmpty())
                trip = t;
        return open(new Intent(context, DepartureDetailActivity.class).putExtra("departure_object", trip));
    }

    private static DepartureDetailActivity open(Intent intent) throws Exception {
        DepartureDetailActivity activity = Robolectric.buildActivity(DepartureDetailActivity.class, intent).setup().get();
        // loadTask runs in the background; waiting for FINISHED keeps the assertions from racing
        // the load.
        TestServer.waitFor(() -> activity.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return activity;
    }

    private static ArrayList<String> texts(ViewGroup group, int id) {
        ArrayList<String> found = new ArrayList<>();
        // Collects the text of the given view id inside each child of group, in child order; a
        // child without that view ends in a NullPointerException.
        for (int i = 0; i < group.getChildCount(); i++)
            found.add(((TextView) group.getChildAt(i).findViewById(id)).getText().toString());
        return found;
    }

    @Test
    public void showsADepartureWithItsRoute() throws Exception {
        DepartureDetailActivity activity = openDeparture();
        Trip trip = activity.departure;
        assertTrue(activity.detailsLoaded);
        assertEquals(trip.formatTime(), activity.departureTimeText.getText().toString());
        // The delay label is the minutes prefixed with a plus sign, and it is visible because the
        // trip was picked as late.
        assertEquals("+" + trip.getDelay(), activity.departureDelayText.getText().toString());
        assertEquals(View.VISIBLE, activity.departureDelayText.getVisibility());
        assertEquals(trip.getDestination(), activity.actualDestinationText.getText().toString());
        assertEquals(trip.getPlatform(), activity.platformView.getText().toString());
        // The train type reads as the category with the operator in brackets.
        assertEquals(trip.getCategory() + " (" + trip.getOperator() + ")", activity.trainTypeIdText.getText().toString());

        DepartureDetailFragment fragment = activity.detailFragment;
        assertEquals(trip.getRemarks(), texts(fragment.mRemarksContainer, R.id.remark_text));
        // The composition holds one view per vehicle of the first leg plus one more.
        assertEquals(trip.getLegs().get(0).getVehicles().size() + 1, fragment.mCompositionContainer.getChildCount());
        assertTrue(texts(fragment.mCompositionContainer, R.id.destination_text).contains(trip.getDestination()));
        // The departure station first, then every stop the server gives.
        ArrayList<String> stops = new ArrayList<>();
        stops.add("Utrecht Centraal");
        for (Stop stop : trip.getLegs().get(0).getStops())
            stops.add(stop.getName());
        assertEquals(stops, texts(fragment.mRouteList, R.id.station_name));
    }

    @Test
    public void refreshesAndShares() throws Exception {
        DepartureDetailActivity activity = openDeparture();
        Trip first = activity.departure;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        TestServer.waitFor(() -> activity.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // A refresh replaces the departure with a freshly loaded object, while the time shown
        // stays that of the same train.
        assertNotSame(first, activity.departure);
        assertEquals(first.formatTime(), activity.departureTimeText.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // Sharing starts a chooser; the text to share sits in the intent the chooser wraps as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Only both ends of the text are fixed: the opening sentence names category, destination,
        // station and time, the closing one the delay in minutes.
        assertTrue(text, text.startsWith("The " + first.getCategory() + " to " + first.getDestination()
                + " leaves Utrecht Centraal at " + first.formatTime() + "."));
        assertTrue(text, text.endsWith("It is running " + first.getDelay() + " minutes late."));
    }

    @Test
    public void showsTheFullService() throws Exception {
        DepartureDetailActivity departure = openDeparture();
        departure.detailFragment.showFullServiceButton.performClick();
        Intent intent = shadowOf(departure).getNextStartedActivity();
        // The service is passed on as its id in string form plus a service date, the same extras a
        // lookup by number uses.
        assertEquals(Long.toString(departure.departure.getId()), intent.getStringExtra("service_id"));
        assertTrue(intent.getSerializableExtra("service_date") instanceof Date);

        // Opened that way the screen is a service view: it is titled Service details, hides the
        // departure time and does not offer the full-service link again.
        DepartureDetailActivity service = open(intent);
        assertTrue(service.detailsLoaded);
        assertEquals("Service details", service.toolbar.getTitle().toString());
        assertEquals(View.GONE, service.departureTimeText.getVisibility());
        assertEquals(View.GONE, service.detailFragment.showFullServiceButton.getVisibility());
        assertEquals(departure.departure.getDestination(), service.actualDestinationText.getText().toString());
    }

    @Test
    public void looksUpAServiceByNumberAndDate() throws Exception {
        Intent intent = new Intent(context, DepartureDetailActivity.class)
                .putExtra("service_id", "3004").putExtra("service_date", DateTextFormatter.today());
        DepartureDetailActivity activity = open(intent);
        assertTrue(activity.detailsLoaded);
        // The loading dialog must be closed once the lookup succeeds.
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("Eindhoven Centraal", activity.actualDestinationText.getText().toString());
        assertEquals(4, activity.detailFragment.mRouteList.getChildCount());

        // Reusing the intent with an unknown number yields an error dialog, and confirming it
        // finishes the activity.
        DepartureDetailActivity unknown = open(intent.putExtra("service_id", "9999"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Service 9999 on "));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(unknown.isFinishing());

        // Without a date the lookup is for today, and a miss says so
        open(new Intent(context, DepartureDetailActivity.class).putExtra("service_id", "9999"));
        // The expected date is formatted with the same weekday and date flags so it matches the
        // message for today.
        String today = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
        assertEquals(context.getString(R.string.error_service_not_found_message, "9999", today),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void lookupLeftWhileLoadingClosesItsDialogAndLoadsOnReturn() throws Exception {
        // A paused executor holds the background work, so the lookup is still in progress while
        // the activity is paused and resumed.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<DepartureDetailActivity> controller = Robolectric.buildActivity(DepartureDetailActivity.class,
                new Intent(context, DepartureDetailActivity.class).putExtra("service_id", "3004").putExtra("service_date", DateTextFormatter.today())).setup();
        MaterialDialog first = controller.get().loadingDialog;
        assertTrue(first.isShowing());

        // Pausing mid-load must dismiss the dialog that was showing.
        controller.pause();
        assertFalse(first.isShowing());
        controller.resume();
        // Only now does the held lookup run; idling the main looper then delivers its result to
        // the activity.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().detailsLoaded);
        // The dialog is read again from the activity rather than taken from first, and must be
        // closed after the load.
        assertFalse(controller.get().loadingDialog.isShowing());
    }

    @Test
    public void savesAServiceForItsDateAndForAlways() throws Exception {
        // Saved services are cleared before and after, so the get(0) reads below see only what
        // this test saves.
        SavedServicesActivityTest.clearSavedServices(context);
        DepartureDetailActivity activity = openDeparture();

        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first save accepts the dialog's default choice, which stores the service for its
        // date.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_forever)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The entry read with true keeps the departure's service date and origin code; the one
        // read with false is checked below.
        TripBuilder dated = TravelDatabase.getSavedServices(context, true).get(0);
        assertEquals(DateTextFormatter.getServiceDate(activity.departure), dated.serviceDate);
        assertEquals("ut", dated.origin.getCode());
        TripBuilder always = TravelDatabase.getSavedServices(context, false).get(0);
        // The always entry keeps the service number as its code and the destination station.
        assertEquals(Long.toString(activity.departure.getId()), always.code);
        assertEquals(activity.departure.getDestination(), always.destination.getName());
        SavedServicesActivityTest.clearSavedServices(context);
    }
}
