/*
 * Robolectric tests of the travel advice screens, run against the responses TestServer gives. Each
 * test builds a JourneyPlan, launches TravelAdviceListActivity with it as the "JOURNEY_PLANNER"
 * extra, and waits until the list has rows. It then reads row views from the list adapter, or taps
 * a row to open the TravelAdviceFragment detail. In the detail it checks the leg list, the share,
 * calendar and price menu actions, and the intents or dialogs they produce. The helpers build on
 * each other: start launches the activity, plan resolves station names and waits, list, column and
 * text read rows, and open and parts reach the detail. Expected clock times come from today(hour,
 * minute), so they hold on whatever day the tests run.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.JourneyPlan;
import app.model.Station;
import app.model.Stop;
import app.model.Trip;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import nl.dravitor.rijdendetreinen.ui.widget.PlatformView;
import util.DateTextFormatter;

@RunWith(RobolectricTestRunner.class)
public class TravelAdviceListActivityTest {
    /**
     * Robolectric's application context, used for the database lookups, the plan and the launch
     * intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.use(context);
    }

    /**
     * Takes the Date from DateTextFormatter.today() and replaces only the hour and minute, in the
     * default time zone. Seconds and milliseconds stay as that Date has them, so comparisons with
     * app-built times (as in the calendar test) assume both start from the same base. For example,
     * today(14, 50) is 14:50 on that day, in epoch milliseconds.
     */
    private static long today(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.setTime(DateTextFormatter.today());
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
    }

    /** Plans from/to at hour:00 today (departureMode 2 departing, 1 arriving) as PlannerFragment does. */
    private TravelAdviceListActivity start(Station from, Station to, int hour, int departureMode) {
        // The minute is fixed at 0, so a plan always starts on the whole hour.
        JourneyPlan plan = new JourneyPlan(from, to, new Date(today(hour, 0)));
        plan.init(context);
        plan.setTimeType(1);
        plan.setDepartureMode(departureMode);
        // setup() takes the activity through create, start and resume, so the list view exists
        // when the helpers look it up.
        return Robolectric.buildActivity(TravelAdviceListActivity.class,
                new Intent(context, TravelAdviceListActivity.class).putExtra("JOURNEY_PLANNER", plan)).setup().get();
    }

    private TravelAdviceListActivity plan(String from, String to, int hour, int departureMode) throws Exception {
        // Stations are looked up by display name in TravelDatabase, so a misspelled name reaches
        // start as whatever getStationByName returns for it.
        TravelAdviceListActivity activity = start(TravelDatabase.getStationByName(context, from),
                TravelDatabase.getStationByName(context, to), hour, departureMode);
        // Returns only once TestServer.waitFor sees at least one advice row, so callers can read
        // the list straight away.
        TestServer.waitFor(() -> list(activity).getCount() > 0);
        return activity;
    }

    /**
     * The list uses the framework id android.R.id.list, not an app resource id.
     */
    private static ListView list(TravelAdviceListActivity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /** The text each advice row shows in view id. */
    private static List<String> column(TravelAdviceListActivity activity, int id) {
        ListView list = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        return texts;
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, or
        // NullPointerException if no view has it.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of all views with this id under root, in order. */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // Walks the tree depth-first with the parent before its children, so the result follows
        // layout order. A matching view must be a TextView.
        if (root.getId() == id)
            found.add(((TextView) root).getText().toString());
        // The instanceof test sits in the loop condition, so a leaf view simply has no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return found;
    }

    /** Taps the advice at position and returns the detail fragment that replaces the list. */
    private static TravelAdviceFragment open(TravelAdviceListActivity activity, int position) {
        // No row view is passed, and the id argument is the position itself.
        list(activity).performItemClick(null, position, position);
        // Runs the pending main-looper work so the fragment transaction commits before the
        // container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return (TravelAdviceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.traveladvice_container);
    }

    private static RecyclerView parts(TravelAdviceFragment fragment) {
        // Works only once the fragment has a view, which the idle() in open provides.
        return fragment.getView().findViewById(R.id.travelpart_list);
    }

    @Test
    public void showsTheAdvicesForADepartureAndForAnArrivalTime() throws Exception {
        TravelAdviceListActivity departing = plan("Utrecht Centraal", "Arnhem Centraal", 13, 2);
        // Departing at 13:00: five advices, the first at 13:04 with a direct 34-minute trip.
        assertEquals(Arrays.asList("13:04", "13:13", "13:43", "14:04", "14:13"), column(departing, R.id.departure_time));
        assertEquals("0 transfers • Travel time 0:34", column(departing, R.id.transfers).get(0));

        TravelAdviceListActivity arriving = plan("Utrecht Centraal", "Arnhem Centraal", 14, 1);
        // Arriving by 14:00 (mode 1), so this test reads the arrival column.
        assertEquals(Arrays.asList("12:38", "12:50", "13:20", "13:38", "13:50"), column(arriving, R.id.arrival_time));
    }

    @Test
    public void marksAChangedPlatformAndTheDateOnlyOnTheFirstRowOfADay() throws Exception {
        ListView list = list(plan("Amersfoort Centraal", "Zwolle", 13, 2));
        List<String> platforms = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            PlatformView platform = row.findViewById(R.id.platform);
            // A changed platform is marked by a trailing "!", so "4!" means platform 4 changed
            // from plan.
            platforms.add(platform.getPlatform() + (platform.isPlatformChanged() ? "!" : ""));
            // The departure date shows only on the first row here, as all five advices fall on the
            // same day.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.departure_date).getVisibility());
        }
        assertEquals(Arrays.asList("3", "3", "3", "3", "4!"), platforms);
    }

    @Test
    public void loadsEarlierAndLaterAdvices() throws Exception {
        TravelAdviceListActivity activity = plan("Utrecht Centraal", "Arnhem Centraal", 13, 2);
        // Opens the detail and goes back first, so the earlier/later actions run on the list after
        // a return from the detail.
        open(activity, 0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.menu_earlier);
        // "Earlier" adds five rows, for ten in total, and "later" adds five more, for fifteen.
        TestServer.waitFor(() -> list(activity).getCount() == 10);
        shadowOf(activity).clickMenuItem(R.id.menu_later);
        TestServer.waitFor(() -> list(activity).getCount() == 15);
        List<String> times = column(activity, R.id.departure_time);
        // The original five advices move to indices 5 to 9, which shows that the earlier ones were
        // put in front of them.
        assertEquals(Arrays.asList("13:04", "13:13", "13:43", "14:04", "14:13"), times.subList(5, 10));
        // A TreeSet sorts the times and drops duplicates, so the equality holds only if the HH:mm
        // strings are strictly increasing, with no repeated departure time. Within one day, these
        // strings sort like times.
        assertEquals(new ArrayList<>(new TreeSet<>(times)), times);
    }

    @Test
    public void reportsAJourneyTheServerCannotPlan() throws Exception {
        // The stations are built directly instead of coming from TravelDatabase, so the unknown
        // destination reaches the server as is.
        start(new Station(6, "ut", "Utrecht Centraal"), new Station(0, "xyz", "Nowhere"), 13, 2);
        // Waits for any toast at all, then checks that it is the planning error.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The server could not plan this journey. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsAnAdviceWithItsLegsChangesAndRemarks() throws Exception {
        TravelAdviceFragment advice = open(plan("Den Haag Centraal", "Eindhoven Centraal", 13, 2), 3);
        RecyclerView parts = parts(advice);
        // Position 3 is the fourth advice. Its parts are a leg, a change row and a second leg, in
        // that order.
        assertEquals(3, parts.getChildCount());
        View first = parts.getChildAt(0), change = parts.getChildAt(1), second = parts.getChildAt(2);
        assertEquals("Den Haag Centraal", text(first, R.id.departure_station));
        assertEquals("Intercity (NS)", text(first, R.id.train_id));
        assertEquals("via Rotterdam Centraal", text(first, R.id.via));
        assertEquals("Utrecht Centraal", text(first, R.id.arrival_station));
        // The change row gives both platforms and the wait, 17 minutes, while the extra line shows
        // the planned 11.
        assertEquals("Change from platform 11 to platform 18 (17 minutes)", text(change, R.id.change_instruction));
        assertEquals("Planned transfer time: 11 minutes", text(change, R.id.change_instruction_extra));
        assertEquals("+6", text(second, R.id.departure_delay));
        assertEquals("Delayed", text(second, R.id.departure_status));
        assertEquals("Vertraagd door een wisselstoring bij 's-Hertogenbosch", text(second, R.id.remarks));
        // The remarks container holds only the "Delayed" status, while the leg's own remark text
        // appears in the leg row.
        assertEquals(Arrays.asList("Delayed"), texts(advice.remarksContainer, R.id.remark_text));
    }

    @Test
    public void sharesAnAdvice() throws Exception {
        TravelAdviceListActivity activity = plan("Den Haag Centraal", "Eindhoven Centraal", 13, 2);
        open(activity, 3);
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // The started intent is a chooser, and the share intent itself is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Journey to Eindhoven Centraal", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Journey from Den Haag Centraal to Eindhoven Centraal, arriving at 17:00\n\n"
                + "1. Intercity\nDepart 14:50 from Den Haag Centraal (platform 3)\nArrive 15:54 at Utrecht Centraal\n\n"
                + "2. Intercity\nDepart 16:05 from Utrecht Centraal (platform 18)\nArrive 16:54 at Eindhoven Centraal\n\n"
                + "Details: https://www.railinfo.example/reisplanner#?datum="
                + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(DateTextFormatter.today())
                + "&tijd=14%3A50&van=Den+Haag+Centraal&naar=Eindhoven+Centraal&via=", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addsAnAdviceToTheCalendar() throws Exception {
        TravelAdviceListActivity activity = plan("Den Haag Centraal", "Eindhoven Centraal", 13, 2);
        open(activity, 3);
        shadowOf(activity).clickMenuItem(R.id.menu_add_to_calendar);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // The event runs from the first leg's departure at 14:50 to the last leg's arrival at
        // 16:54, the same times the share text shows.
        assertEquals(today(14, 50), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(today(16, 54), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Journey to Eindhoven Centraal", insert.getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void opensALegsServiceInDepartureDetails() throws Exception {
        TravelAdviceListActivity activity = plan("Den Haag Centraal", "Eindhoven Centraal", 13, 2);
        RecyclerView parts = parts(open(activity, 3));
        parts.getChildAt(1).performClick();
        // Tapping the change row starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        parts.getChildAt(2).performClick();
        // Tapping the second leg opens DepartureDetailActivity for that leg's service, boarded at
        // Utrecht Centraal.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DepartureDetailActivity.class.getName(), intent.getComponent().getClassName());
        Trip trip = (Trip) intent.getSerializableExtra("departure_object");
        assertEquals(3038, trip.getId());
        assertEquals("ut", trip.getStation().getCode());
        assertEquals(DateTextFormatter.today(), intent.getSerializableExtra("service_date"));
        assertEquals("Utrecht Centraal", ((Stop) intent.getSerializableExtra("departure_stop")).getName());
        assertEquals("Eindhoven Centraal", ((Stop) intent.getSerializableExtra("arrival_stop")).getName());
    }

    @Test
    public void showsThePricesByClassAndDiscount() throws Exception {
        TravelAdviceListActivity activity = plan("Den Haag Centraal", "Eindhoven Centraal", 13, 2);
        TravelAdviceFragment advice = open(activity, 3);
        shadowOf(activity).clickMenuItem(R.id.menu_price);
        // The dialog is read only after the price task has finished.
        TestServer.waitFor(() -> advice.priceTask.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(advice.pricesDialog.dialog.isShowing());
        View dialog = advice.pricesDialog.dialog.getCustomView();
        assertEquals(Arrays.asList("Free choice"), texts(dialog, R.id.tariff_name));
        assertEquals(Arrays.asList("Single", "Return"), texts(dialog, R.id.product_name));
        // Only description entries 3 to 5, that is, the fourth to sixth views with that id, are
        // checked here.
        assertEquals(Arrays.asList("Full fare", "20% discount", "40% discount"), texts(dialog, R.id.product_description).subList(3, 6));
        // The three single prices come first, then the three return prices, each at full fare, 20%
        // off and 40% off. For example, 28.46 × 0.8 = 22.768, shown as 22.77; 28.46 × 0.6 =
        // 17.076, shown as 17.08; and the return 56.92 is 2 × 28.46.
        assertEquals(Arrays.asList("€ 28.46", "€ 22.77", "€ 17.08", "€ 56.92", "€ 45.54", "€ 34.16"), texts(dialog, R.id.price));
        assertEquals("€ 28.46", text(dialog, R.id.base_price));

        ((Switch) dialog.findViewById(R.id.first_class_switch)).setChecked(true);
        // Checking the first-class switch updates the open dialog in place: the base price becomes
        // 48.38, and the full-fare return at index 3 becomes 2 × 48.38 = 96.76.
        assertEquals("€ 48.38", text(dialog, R.id.base_price));
        assertEquals("€ 96.76", texts(dialog, R.id.price).get(3));
    }

    @Test
    public void sendsARouteAbroadToTheWebsite() throws Exception {
        TravelAdviceListActivity activity = plan("Amsterdam Centraal", "Köln Hbf", 13, 2);
        TravelAdviceFragment advice = open(activity, 0);
        shadowOf(activity).clickMenuItem(R.id.menu_price);
        TestServer.waitFor(() -> advice.priceTask.getStatus() == AsyncTask.Status.FINISHED);
        // For this route the price action ends in a confirmation dialog instead of the prices
        // dialog, and its positive button starts the ACTION_VIEW intent checked below.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Prices for this journey are shown on the website. Open it?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.transit.example/prijzen?van=asd&naar=koln", web.getDataString());
    }
}
