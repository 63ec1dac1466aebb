/*
 * Lists disruptions in a pull-to-refresh RecyclerView, fetching either archived or planned ones by
 * the mode of the hosting UpcomingDisruptionsActivity. A LoadDisruptionsTask does the fetch in the
 * background, drives the refresh spinner through progress updates and, on success, replaces the
 * disruptions field and the adapter contents. Taps on rows are throttled and forwarded with the
 * row's icon view to the host's OnDisruptionIconClickListener. The host must be an
 * UpcomingDisruptionsActivity that implements that listener, since getMode casts to it and
 * onAttach checks for the listener.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.TrainApi;
import app.model.Disruption;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import util.ItemClickSupport;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.DisruptionListAdapter;

public class UpcomingDisruptionListFragment extends Fragment {


    private static final String TAG = UpcomingDisruptionListFragment.class.getName();
    /**
     * Empty listener used while detached, so tap handling never calls through null.
     */
    private static OnDisruptionIconClickListener NO_OP_LISTENER = new OnDisruptionIconClickListener() {
        public void onDisruptionIconClick(Disruption disruption, View view) { }
    };
    private OnDisruptionIconClickListener listener = NO_OP_LISTENER;
    private DisruptionListAdapter adapter;
    /**
     * Time of the last accepted tap in milliseconds; it starts at creation time, so taps in the
     * first half second after onCreate are ignored as well.
     */
    private long lastClickTime;

    /**
     * Current list, used when saving state and in onResume to decide whether a load is needed.
     */
    protected ArrayList<Disruption> disruptions;

    @BindView(R.id.ptr_layout)
    SwipeRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.empty_container)
    View emptyContainer;
    @BindView(R.id.disruptions)
    RecyclerView recyclerView;

    public UpcomingDisruptionListFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The container is passed only for layout parameters; the view is not attached to it here.
        return inflater.inflate(R.layout.fragment_disruptions, container, false);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof OnDisruptionIconClickListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        listener = (OnDisruptionIconClickListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = NO_OP_LISTENER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        disruptions = new ArrayList<>();
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Fills the bound view fields, which stay null until this runs.
        ButterKnife.bind(this, view);

        // The empty view is hidden here and is not made visible again anywhere in this class.
        emptyContainer.setVisibility(View.GONE);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // Ignore rapid double taps.
                long timeNow = System.currentTimeMillis();
                // A tap at 10000 ms after one accepted at 9700 ms differs by 300 and is dropped; a
                // tap at 10300 ms passes and becomes the new reference.
                if (timeNow - lastClickTime < 500) {
                    // Ignore!
                    return;
                }
                lastClickTime = timeNow;

                Disruption disruption = adapter.getDisruptionAt(position);
                // The clicked row view is swapped for its icon view, so the host can start its
                // transition from the icon.
                v = recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.icon);

                if (disruption != null) {
                    listener.onDisruptionIconClick(disruption, v);
                }
            }
        });

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.material_list_left_content_margin, R.dimen.material_list_right_margin).build());

        // The adapter starts empty; its data comes from saved state or a load.
        adapter = new DisruptionListAdapter(getActivity(), new ArrayList<Disruption>());

        // Archive mode shows stations in each row; any other mode shows details.
        if (getMode().equals("MODE_DISRUPTIONS_ARCHIVE")) {
            adapter.setShowStations(true);
        }
        else {
            adapter.setShowDetails(true);
        }

        recyclerView.setAdapter(adapter);

        this.mPullToRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swiperefresh_background);
        this.mPullToRefreshLayout.setColorSchemeResources(R.color.swiperefresh_foreground);

        // Restore state
        if (savedInstanceState != null) {
            // The list is restored from the key planned_disruptions, which is used in both modes.
            disruptions = (ArrayList<Disruption>) savedInstanceState.getSerializable("planned_disruptions");
            adapter.setDisruptions(disruptions);
        }

        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadDisruptions();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("planned_disruptions", disruptions);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A load starts only when the list is empty, so returning to a screen with restored or
        // loaded data makes no new request.
        if (disruptions == null || disruptions.size() == 0) {
            loadDisruptions();
        }
    }

    public String getMode() {
        // Casts the host activity, so any other host class throws here.
        return ((UpcomingDisruptionsActivity)getActivity()).getMode();
    }

    public void loadDisruptions() {
        // The activity goes in as the task's context; when none is attached, the task returns at
        // once without loading.
        new LoadDisruptionsTask().execute(getActivity());
    }

    public interface OnDisruptionIconClickListener {
        void onDisruptionIconClick(Disruption disruption, View view);
    }

    protected class LoadDisruptionsTask extends AsyncTask<Context, Boolean, ArrayList<Disruption>> {

        @Override
        protected ArrayList<Disruption> doInBackground(Context... context) {

            if (context[0] == null) {
                return null;
            }

            TrainApi apiClient = new TrainApi(context[0]);
            ArrayList<Disruption> disruptions;

            publishProgress(true);

            try {
                // The mode is read from the activity when the fetch starts.
                if (getMode().equals("MODE_DISRUPTIONS_ARCHIVE")) {
                    disruptions = apiClient.getArchivedDisruptions();
                }
                else {
                    disruptions = apiClient.getPlannedDisruptions();
                }
            }
            catch (Exception ex) {
                Log.e(TAG, "Error while loading disruptions list", ex);
                publishProgress(false);
                return null;
            }

            publishProgress(false);

            return disruptions;
        }

        @Override
        protected void onPostExecute(ArrayList<Disruption> disruptionList) {
            if (!isAdded()) {
                return;
            }

            if (disruptionList != null) {
                // The returned list replaces the field, so a later save stores the fresh data.
                disruptions = disruptionList;
                adapter.setDisruptions(disruptions);
            }
            else {
                // A null result from a missing context or a failed request ends in this toast,
                // provided the fragment is still attached.
                Toast.makeText(getActivity(), getString(R.string.error_no_disruptions_list), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {

            // The bound views belong to the fragment and are not updated once it has been
            // detached.
            if (!isAdded()) {
                return;
            }

            if (values[0]) {
                mPullToRefreshLayout.setRefreshing(true);
            }
            else {
                mPullToRefreshLayout.setRefreshing(false);
            }
        }
    }
}
