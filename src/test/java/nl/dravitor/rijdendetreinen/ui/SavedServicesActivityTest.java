/*
 * Tests the saved-services screen against TestServer data and TravelDatabase. setUp saves one
 * service with its service date and one with a null date, and the activity shows them in
 * savedServicesList and savedServicesListForever respectively. The database keeps rows across
 * tests, so clearSavedServices runs both before and after each test. One test opens a saved
 * service's details, and the other swipes the undated one away.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import androidx.recyclerview.widget.RecyclerView;

import app.api.TrainApi;
import app.model.Station;
import app.model.Trip;
import app.model.TripBuilder;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import util.DateTextFormatter;

@RunWith(RobolectricTestRunner.class)
public class SavedServicesActivityTest {
    private Context context;

    /** Saves train 2004 (looked up without a station) for its date, and 3004 from Utrecht for always. */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // TestServer is set up before any TrainApi is built, so the lookups below go through it.
        TestServer.use(context);
        // Rows left by an earlier run are removed first, so each list holds exactly the one
        // service saved here.
        clearSavedServices(context);
        TrainApi api = new TrainApi(context);
        Trip dated = api.getDepartureDetails("2004", null);
        TravelDatabase.saveService(context, dated, DateTextFormatter.getServiceDate(dated));
        TravelDatabase.saveService(context, api.getDepartureDetails("3004", new Station(6, "ut", "Utrecht Centraal")), null);
    }

    /** The database outlives a test, so each test that saves services leaves none behind. */
    @After
    public void tearDown() {
        clearSavedServices(context);
    }

    static void clearSavedServices(Context context) {
        // Saved services are listed separately for dated (true) and undated (false), so both lists
        // are walked and each entry is removed by its builder id.
        for (boolean dated : new boolean[] {true, false})
            for (TripBuilder saved : TravelDatabase.getSavedServices(context, dated))
                TravelDatabase.removeSavedService(context, saved.id);
    }

    @Test
    public void listsSavedServicesAndOpensOne() throws Exception {
        SavedServicesActivity activity = Robolectric.buildActivity(SavedServicesActivity.class).setup().get();
        // With one service in each list, the empty view is hidden and the header for undated
        // services is shown.
        assertEquals(View.GONE, activity.emptyListView.getVisibility());
        assertEquals(View.VISIBLE, activity.savedForeverHeader.getVisibility());
        View dated = activity.savedServicesList.getChildAt(0);
        assertEquals("Rotterdam Centraal", ((TextView) dated.findViewById(R.id.destination_station)).getText().toString());
        View always = activity.savedServicesListForever.getChildAt(0);
        assertEquals("Utrecht Centraal", ((TextView) always.findViewById(R.id.departure_station)).getText().toString());
        // An undated row hides its service_date view.
        assertEquals(View.GONE, always.findViewById(R.id.service_date).getVisibility());

        dated.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2004", intent.getStringExtra("service_id"));
        // The details screen is told to leave out its favourite action, because the service is
        // opened from the saved list.
        assertTrue(intent.getBooleanExtra("no_favorite_action", false));
        // The details activity is built from the very intent the list started, so the extras
        // checked above are the ones it reads.
        DepartureDetailActivity details = Robolectric.buildActivity(DepartureDetailActivity.class, intent).setup().get();
        TestServer.waitFor(() -> details.detailsLoaded);
        assertEquals("Rotterdam Centraal", details.actualDestinationText.getText().toString());
    }

    @Test
    public void swipesAServiceAway() throws Exception {
        SavedServicesActivity activity = Robolectric.buildActivity(SavedServicesActivity.class).setup().get();
        RecyclerView list = activity.savedServicesListForever;
        View row = list.getChildAt(0);
        // The gesture runs along the vertical middle of the first undated row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            // Eleven events 10 ms apart: down at step 0, up at step 10 and moves in between, with
            // x going from 10 to 10 plus the list width, a full-width swipe to the right.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, 10 + i * list.getWidth() / 10f, y, 0));
        }
        // Two seconds of main-looper time let the swipe finish and the removal reach the adapter.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(0, list.getAdapter().getItemCount());
        // Only the undated service is gone; the dated one stays saved.
        assertTrue(TravelDatabase.getSavedServices(context, false).isEmpty());
        assertEquals(1, TravelDatabase.getSavedServices(context, true).size());
    }
}
