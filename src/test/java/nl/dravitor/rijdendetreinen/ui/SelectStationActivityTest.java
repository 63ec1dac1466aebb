/*
 * Exercises SelectStationActivity by typing into its searchView and reading the station names from
 * its RecyclerView. Lists fill asynchronously, so rows() polls through TestServer.waitFor until
 * the names match a predicate. The tests cover the station returned as the activity result,
 * starring favourites, SHOW_DEPARTURES local broadcasts when the screen is opened from search, the
 * stations search-suggestion provider, and the extras that hide favourites, stars and foreign
 * stations.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Station;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

@RunWith(RobolectricTestRunner.class)
public class SelectStationActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static SelectStationActivity open(Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(SelectStationActivity.class, intent).setup().get();
    }

    /** The station names the list shows, once they are as expected. */
    private static List<String> rows(SelectStationActivity activity, Predicate<List<String>> expected) throws Exception {
        RecyclerView list = activity.findViewById(R.id.station_list);
        List<String> names = new ArrayList<>();
        // Each pass advances the main looper by 20 ms so delayed work can post results, then reads
        // the visible rows afresh. The returned list holds the names from the last pass.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            names.clear();
            for (int i = 0; i < list.getChildCount(); i++)
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.station_name)).getText().toString());
            return expected.test(names);
        });
        return names;
    }

    private static void type(SelectStationActivity activity, String text) {
        // The query text changes without being submitted, as it would while a user types.
        activity.searchView.setQuery(text, false);
    }

    @Test
    public void typingPartOfANameShowsTheMatchingStations() throws Exception {
        SelectStationActivity activity = open(new Intent(context, SelectStationActivity.class));
        type(activity, "am");
        // "am" also matches Rotterdam Centraal, so the search matches the text anywhere in a name,
        // not only at the start, and the rows come in this order.
        List<String> expected = Arrays.asList("Amersfoort Centraal", "Amsterdam Centraal", "Rotterdam Centraal");
        rows(activity, expected::equals);
    }

    @Test
    public void pickingAStationReturnsItUnderStation() throws Exception {
        SelectStationActivity activity = open(new Intent(context, SelectStationActivity.class));
        type(activity, "Utrecht");
        rows(activity, Arrays.asList("Utrecht Centraal")::equals);
        ((RecyclerView) activity.findViewById(R.id.station_list)).getChildAt(0).performClick();

        // Picking a row sets RESULT_OK with the Station under "STATION" and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Station station = (Station) shadowOf(activity).getResultIntent().getSerializableExtra("STATION");
        assertEquals("ut", station.getCode());
        assertEquals("Utrecht Centraal", station.getDisplayName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starringAStationMakesItAFavouriteListedFirst() throws Exception {
        SelectStationActivity activity = open(new Intent(context, SelectStationActivity.class));
        type(activity, "Zwol");
        RecyclerView list = activity.findViewById(R.id.station_list);
        rows(activity, Arrays.asList("Zwolle")::equals);
        // Tapping the star marks Zwolle as a favourite, and the database search for code zl with
        // these arguments then finds exactly one station.
        list.getChildAt(0).findViewById(R.id.image_favorite).performClick();
        assertTrue(TravelDatabase.searchStations(context, "zl", 2, false, -1).size() == 1);

        type(activity, "");
        // With an empty query many stations are listed, and the favourite comes first.
        rows(activity, r -> r.size() > 1 && r.get(0).equals("Zwolle"));
        // The star's content description names the station through the favorite_station string.
        assertEquals(context.getString(R.string.favorite_station, "Zwolle"),
            list.getChildAt(0).findViewById(R.id.image_favorite).getContentDescription());
        // The favourite is removed so it does not carry over into other tests through the
        // database.
        TravelDatabase.removeFavoriteStation(context, "zl");
    }

    @Test
    public void aSearchIntentBroadcastsShowDeparturesWithTheStation() throws Exception {
        List<Station> shown = new ArrayList<>();
        // A local receiver collects every station sent with SHOW_DEPARTURES, so the test can count
        // the broadcasts.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                shown.add((Station) intent.getSerializableExtra("STATION"));
            }
        }, new IntentFilter("SHOW_DEPARTURES"));

        // A search intent with "Rotter" fills the list without any typing.
        SelectStationActivity activity = open(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Rotter"));
        rows(activity, Arrays.asList("Rotterdam Centraal")::equals);
        ((RecyclerView) activity.findViewById(R.id.station_list)).getChildAt(0).performClick();
        // The main looper is idled so the broadcast is delivered before it is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown.size());
        assertEquals("rtd", shown.get(0).getCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemSearchSuggestsStationsThatOpenTheirDepartures() {
        // The suggestion URI is the provider authority, then the search suggestion path, then the
        // typed text.
        android.database.Cursor suggestions = context.getContentResolver().query(
            Uri.parse("content://nl.dravitor.rijdendetreinen.stations/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/Zwol"), null, null, null, null);
        assertTrue(suggestions.moveToFirst());
        assertEquals("Zwolle", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // Each suggestion carries the station name as its text and the station code as the intent
        // data.
        assertEquals("zl", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        suggestions.close();
    }

    @Test
    public void aSuggestionOpensDeparturesAtOnceAndABrokenOneShowsTheSearch() {
        List<Station> shown = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                shown.add((Station) intent.getSerializableExtra("STATION"));
            }
        }, new IntentFilter("SHOW_DEPARTURES"));

        // The intent looks like a launched suggestion: the code as data and the name under
        // EXTRA_DATA_KEY. The activity broadcasts that station and finishes without showing a
        // list.
        SelectStationActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ut"))
            .putExtra(SearchManager.EXTRA_DATA_KEY, "Utrecht Centraal"));
        assertTrue(activity.isFinishing());
        assertEquals("ut", shown.get(0).getCode());
        assertEquals("Utrecht Centraal", shown.get(0).getDisplayName());

        // Without the name extra, nothing more is broadcast and the activity stays open with its
        // station list.
        SelectStationActivity broken = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ut")));
        assertFalse(broken.isFinishing());
        assertEquals(1, shown.size());
        assertNotNull(broken.findViewById(R.id.station_list));
    }

    @Test
    public void pickerOptionsLeaveOutFavouritesStarsAndStationsAbroad() throws Exception {
        // Amsterdam Centraal is made a favourite first, so NO_FAVORITES has something to leave out
        // of the "am" results.
        TravelDatabase.addFavoriteStation(context, "asd");
        SelectStationActivity activity = open(new Intent(context, SelectStationActivity.class)
            .putExtra("NO_FAVORITES", true).putExtra("DISABLE_FAVORITING", true));
        type(activity, "am");
        rows(activity, Arrays.asList("Amersfoort Centraal", "Rotterdam Centraal")::equals);
        RecyclerView list = activity.findViewById(R.id.station_list);
        // DISABLE_FAVORITING leaves the star out of the rows entirely.
        assertNull(list.getChildAt(0).findViewById(R.id.image_favorite));
        TravelDatabase.removeFavoriteStation(context, "asd");

        // "ln" matches no domestic station, and only checking include_foreign_stations brings up
        // Köln Hbf.
        type(activity, "ln");
        rows(activity, List::isEmpty);
        ((CheckBox) activity.findViewById(R.id.include_foreign_stations)).setChecked(true);
        rows(activity, Arrays.asList("Köln Hbf")::equals);
    }
}
