package nl.dravitor.rijdendetreinen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.model.Disruption;
import app.model.PlannedDisruption;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.adapter.DisruptionListAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

/** The disruption screens against the server replacement: the list tab, details, upcoming works and archive. */
@RunWith(RobolectricTestRunner.class)
public class DisruptionScreensTest {
    private Context context;
    private ActivityController<FragmentActivity> host;
    private DisruptionListFragment list;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestServer.use(context);
        for (long line = 1; line <= 10; line++)
            TravelDatabase.removeFavoriteLine(context, line);
    }

    /** The list tab, hosted as MainActivity will host it, loaded from the server. */
    private void showList() throws Exception {
        // A plain FragmentActivity host keeps MainActivity's own tabs and dialogs out of these
        // tests.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        list = new DisruptionListFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the wait below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        TestServer.waitFor(() -> list.mEmptyHeader.length() > 0); // set once a load has ended
    }

    /** Each row as the adapter shows it: a header's text, or the id of a disruption. */
    static List<String> rows(RecyclerView recyclerView) {
        // Binds every position off screen instead of reading laid-out children, so rows beyond the
        // visible area are counted too.
        DisruptionListAdapter adapter = (DisruptionListAdapter) recyclerView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Disruption disruption = adapter.getDisruptionAt(i);
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Header positions have no disruption, so their header text is read; disruption rows
            // contribute their id as a string.
            rows.add(disruption != null ? Long.toString(disruption.getId()) : ((TextView) holder.itemView.findViewById(R.id.header)).getText().toString());
        }
        return rows;
    }

    /** Clicks the row of a disruption and returns the intent it starts. */
    static Intent click(RecyclerView recyclerView, long id) {
        DisruptionListAdapter adapter = (DisruptionListAdapter) recyclerView.getAdapter();
        int position = 0;
        // Header positions return null from getDisruptionAt and are skipped until the matching id
        // is found.
        while (adapter.getDisruptionAt(position) == null || adapter.getDisruptionAt(position).getId() != id)
            position++;
        recyclerView.scrollToPosition(position);
        recyclerView.measure(0, 0);
        // A measure and a tall layout after the scroll give the target position a view holder;
        // without a layout pass findViewHolderForAdapterPosition returns null.
        recyclerView.layout(0, 0, 480, 4000);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static DisruptionDetailActivity openDetails(Intent intent) throws Exception {
        DisruptionDetailActivity activity = Robolectric.buildActivity(DisruptionDetailActivity.class, intent).setup().get();
        // Tests treat the enabled flag on the selected disruption as the sign that its details
        // have arrived.
        TestServer.waitFor(() -> activity.selectedDisruption.enabled);
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void currentDisruptionsInSectionsRefreshedByPull() throws Exception {
        showList();
        // Without favourites, current disruptions fall under Other lines and planned works under
        // Engineering work.
        assertEquals(Arrays.asList("Other lines", "2101", "2102", "Engineering work", "3101"), rows(list.mRecyclerView));

        TravelDatabase.addFavoriteLine(context, 6);
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(list.mPullToRefreshLayout)).onRefresh();
        // The reload is asynchronous; the new section header signals that it has finished.
        TestServer.waitFor(() -> rows(list.mRecyclerView).contains("Your lines"));
        assertEquals(Arrays.asList("Your lines", "2102", "Other lines", "2101", "Engineering work", "3101"), rows(list.mRecyclerView));
    }

    @Test
    public void detailsOpenedFromListRow() throws Exception {
        showList();
        Intent intent = click(list.mRecyclerView, 2102);
        assertEquals(DisruptionDetailActivity.class.getName(), intent.getComponent().getClassName());
        DisruptionDetailActivity details = openDetails(intent);

        View root = details.findViewById(android.R.id.content);
        assertEquals("Amsterdam Centraal - Den Haag Centraal", text(root, R.id.disruption_detail_main_title));
        assertEquals("Tussen Amsterdam Centraal en Den Haag Centraal rijden minder treinen.", text(root, R.id.advice));
        assertEquals("Reis via Utrecht Centraal en Rotterdam Centraal.", text(root, R.id.measures));
        assertTrue(text(root, R.id.last_update).startsWith("Last updated: "));
        LinearLayout lines = root.findViewById(R.id.linked_lines_container);
        // Both the linked lines and the earlier messages are built as child views, one per entry,
        // so child counts give their numbers.
        assertEquals(2, lines.getChildCount());
        ViewGroup messages = root.findViewById(R.id.earlier_messages_container);
        assertEquals(2, messages.getChildCount());
        assertEquals("Tussen Schiphol Airport en Leiden Centraal rijden minder treinen.", text(messages.getChildAt(0), R.id.message));
    }

    @Test
    public void sharesDisruptionOpenedFromLink() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.railinfo.example/storingen/2101-wisselstoring"));
        // Confirms the manifest maps this link to the detail screen before the test makes the
        // intent explicit.
        assertEquals(DisruptionDetailActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClass(context, DisruptionDetailActivity.class);
        DisruptionDetailActivity details = openDetails(link);

        shadowOf(details).clickMenuItem(R.id.menu_share);
        // The share action starts a chooser, and the actual share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Disruption on 's-Hertogenbosch - Eindhoven Centraal", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared link uses a different host and drops the slug: 2101-wisselstoring becomes
        // .../storingen/2101.
        assertEquals("https://www.transit.example/storingen/2101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailsRecreatedBeforeTheyLoadShowTheLoadedDisruption() throws Exception {
        // Holds AsyncTask work in a paused executor, so the load cannot finish before the activity
        // is recreated.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.railinfo.example/storingen/2102")).setClass(context, DisruptionDetailActivity.class);
        ActivityController<DisruptionDetailActivity> details = Robolectric.buildActivity(DisruptionDetailActivity.class, link).setup().recreate();
        // Runs the held background load, then idles the main looper so its result is delivered to
        // the recreated activity.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The advice text must reach the new instance, although the load started in the old one.
        assertEquals("Tussen Amsterdam Centraal en Den Haag Centraal rijden minder treinen.", text(details.get().findViewById(android.R.id.content), R.id.advice));
    }

    @Test
    public void starredLineSortsDisruptionUnderFavouriteLines() throws Exception {
        showList();
        DisruptionDetailActivity details = openDetails(click(list.mRecyclerView, 2101));
        LinearLayout lines = details.findViewById(R.id.linked_lines_container);
        // Stars the first line linked to 2101 from the detail screen.
        lines.getChildAt(0).findViewById(R.id.action_favorite_toggle).performClick();
        details.finish();

        // Pausing and resuming the host makes the list re-sort, so 2101 moves under Your lines and
        // 2102 stays in Other lines.
        host.pause().resume();
        assertEquals(Arrays.asList("Your lines", "2101", "Other lines", "2102", "Engineering work", "3101"), rows(list.mRecyclerView));
    }

    private UpcomingDisruptionListFragment showUpcoming(String mode) throws Exception {
        Intent intent = new Intent(context, UpcomingDisruptionsActivity.class).putExtra("MODE", mode);
        UpcomingDisruptionsActivity activity = Robolectric.buildActivity(UpcomingDisruptionsActivity.class, intent).setup().get();
        // The fragment is declared in the activity's layout under upcoming_disruption_list, so it
        // is found by id and not added by the test.
        UpcomingDisruptionListFragment fragment = (UpcomingDisruptionListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.upcoming_disruption_list);
        TestServer.waitFor(() -> !fragment.disruptions.isEmpty());
        // Returning earlier would make the click in the next step be ignored.
        Thread.sleep(500); // the list ignores taps in its first 500 ms
        return fragment;
    }

    @Test
    public void upcomingWorksOpenAPlannedWork() throws Exception {
        UpcomingDisruptionListFragment upcoming = showUpcoming("MODE_UPCOMING_DISRUPTIONS");
        assertEquals(Arrays.asList("3101", "3102", "3103"), rows(upcoming.recyclerView));

        DisruptionDetailActivity details = openDetails(click(upcoming.recyclerView, 3103));
        // Planned works open as PlannedDisruption, which carries extra travel time and a period.
        assertTrue(details.selectedDisruption instanceof PlannedDisruption);
        View root = details.findViewById(android.R.id.content);
        assertEquals("60 minuten extra reistijd", text(root, R.id.extra_traveltime));
        // The period is built as start t/m end; only the separator is checked, because the dates
        // depend on the clock.
        assertTrue(text(root, R.id.period).contains(" t/m "));
        assertEquals("This engineering work has not started yet.", text(root, R.id.remark_text));
    }

    @Test
    public void archiveOpensAnEndedWork() throws Exception {
        UpcomingDisruptionListFragment archive = showUpcoming("MODE_DISRUPTIONS_ARCHIVE");
        // Archive rows keep the server's order and mix current and planned ids, so 3095 follows
        // 2090 and 2085.
        assertEquals(Arrays.asList("2090", "2085", "3095"), rows(archive.recyclerView));

        DisruptionDetailActivity details = openDetails(click(archive.recyclerView, 3095));
        assertEquals("Utrecht Centraal - Zwolle", text(details.findViewById(android.R.id.content), R.id.disruption_detail_main_title));
        assertTrue(text(details.findViewById(android.R.id.content), R.id.period).contains(" t/m "));
    }

    @Test
    public void serverErrorShowsErrorState() throws Exception {
        // The same unreachable path used in the departures test makes the list load fail.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("api_base_url",
            PreferenceManager.getDefaultSharedPreferences(context).getString("api_base_url", null) + "/nowhere").commit();
        showList();
        // A failed load shows the empty container with the error title rather than an empty list.
        assertEquals(View.VISIBLE, list.mEmptyContainer.getVisibility());
        assertEquals(context.getString(R.string.error_no_disruptions_title), list.mEmptyHeader.getText().toString());
    }
}
