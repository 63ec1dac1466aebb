/*
 * Checks that the arrivals screen lists a station's arrivals under a header, switches station
 * through the station search, and keeps the last chosen station for the next launch. rows() turns
 * the loaded list into strings so whole screens can be compared in one assertion, and an adapter
 * observer checks that the change notifications sent while switching stay within the adapter's
 * rows.
 */
package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Station;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ArrivalsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The rows on screen once loaded: the header, then each arrival as "time origin platform". */
    static List<String> rows(RecyclerView list) throws Exception {
        // The list fills after the server answers, so this waits until at least one row besides
        // the header is bound.
        TestServer.waitFor(() -> list.getChildCount() > 1);
        List<String> rows = new ArrayList<>();
        rows.add(((TextView) list.getChildAt(0).findViewById(R.id.header)).getText().toString());
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.arrival_time);
            // A row without an arrival_time view is recorded as tip, so the result can hold rows
            // that are not arrivals.
            rows.add(time == null ? "tip" : time.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.origin_actual)).getText()
                    + " " + ((TextView) list.getChildAt(i).findViewById(R.id.platform)).getText());
        }
        return rows;
    }

    /** Arrivals at the default station, then at one chosen through the station search. */
    @Test
    public void showsTheChosenStationsArrivals() throws Exception {
        TestServer.use(context);
        ArrivalsActivity activity = Robolectric.buildActivity(ArrivalsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.arrivals);
        assertEquals(Arrays.asList("Arrivals at Utrecht Centraal", "12:02 Amsterdam Centraal 18"), rows(list).subList(0, 2));
        // The first arrival row shows its delay as a signed minutes label.
        assertEquals("+12 min", ((TextView) list.getChildAt(1).findViewById(R.id.delay)).getText().toString());

        // The rows the adapter reports removed and inserted, after the header, lie within its rows
        int[] shown = {list.getAdapter().getItemCount()};
        boolean[] inRange = {true};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // shown tracks the item count from the notifications alone: a removal is checked
            // before subtracting, an insertion after adding, and any range past the count clears
            // inRange.
            @Override public void onItemRangeRemoved(int start, int count) { inRange[0] &= start + count <= shown[0]; shown[0] -= count; }
            @Override public void onItemRangeInserted(int start, int count) { shown[0] += count; inRange[0] &= start + count <= shown[0]; }
        });
        // Tapping the header opens the station search.
        list.getChildAt(0).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectStationActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("STATION", new Station(0L, "asd", "Amsterdam Centraal")));
        // Waiting for the refresh to end makes sure the rows below belong to Amsterdam Centraal.
        TestServer.waitFor(() -> !activity.swipeRefreshLayout.isRefreshing());
        assertEquals(Arrays.asList("Arrivals at Amsterdam Centraal", "12:13 Köln Hbf 15", "12:20 Arnhem Centraal 8"), rows(list).subList(0, 3));
        // Stays true only if every removed and inserted range the adapter reported fit within its
        // rows.
        assertTrue(inRange[0]);

        // The chosen station is kept for the next visit
        ArrivalsActivity again = Robolectric.buildActivity(ArrivalsActivity.class).setup().get();
        assertEquals("Arrivals at Amsterdam Centraal", rows(again.findViewById(R.id.arrivals)).get(0));
    }
}
