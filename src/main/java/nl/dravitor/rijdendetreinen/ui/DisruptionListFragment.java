/*
 * Shows the current disruptions in a swipe-to-refresh list and opens a detail screen when one is
 * tapped. The list and the time of the last refresh survive recreation through the saved instance
 * state. onResume shows the held list, then reloads it when there is no refresh time or the last
 * one is at least two minutes old. LoadDisruptionsTask fetches the data from TrainApi in the
 * background, stores it with TravelDatabase and passes it to showDisruptions on the main thread.
 * It then sets the empty state to either good service or an error. The swipe spinner is switched
 * on by the task's progress updates and off by showDisruptions.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.ItemClickSupport;

import java.util.ArrayList;
import java.util.Date;

import app.api.TrainApi;
import app.model.Disruption;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.DisruptionListAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import androidx.core.content.ContextCompat;

/**
 * Shows a list of disruptions.
 */
public class DisruptionListFragment extends Fragment {

    private static final String TAG = DisruptionListFragment.class.getName();

    @BindView(R.id.disruptions)
    RecyclerView mRecyclerView;
    @BindView(R.id.ptr_layout)
    SwipeRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.empty_container)
    View mEmptyContainer;
    @BindView(R.id.icon)
    ImageView mEmptyIcon;
    @BindView(R.id.tip_empty_header)
    TextView mEmptyHeader;
    @BindView(R.id.tip_empty_explanation)
    TextView mEmptyExplanation;

    /**
     * Starts as an empty list in onCreate and may then be replaced by a restored list or by
     * fetched data.
     */
    private ArrayList<Disruption> disruptions;
    private DisruptionListAdapter adapter;
    /**
     * Set when a refresh starts, not when it finishes, so a load that is still running or has
     * failed also counts as fresh for the two-minute check in onResume.
     */
    private Date lastRefreshTime;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // onCreate runs first, so a restored list replaces the empty one created there; if the
        // cast fails, the error is logged and the earlier value is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("disruptions")) {
            try {
                disruptions = (ArrayList<Disruption>) savedInstanceState.getSerializable("disruptions");
            } catch (ClassCastException ex) {
                Log.wtf(TAG, ex);
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("mLastRefreshTime")) {
            try {
                lastRefreshTime = (Date) savedInstanceState.getSerializable("mLastRefreshTime");
            } catch (ClassCastException ex) {
                Log.wtf(TAG, ex);
            }
        }

        // A new, empty adapter is created with each view; onViewCreated and showDisruptions fill
        // it through rebuildItems.
        adapter = new DisruptionListAdapter(getActivity(), new ArrayList<>());

        View rootView = inflater.inflate(R.layout.fragment_disruptions, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The held list is shown before any reload, so saved data appears at once while fresh data
        // is fetched.
        showDisruptions(disruptions);

        if (lastRefreshTime == null) {
            refreshDisruptions();
        } else {
            // Integer division rounds down: a refresh 119,500 ms ago gives 119 seconds and no
            // reload, while 120,000 ms gives 120 and triggers one.
            int ageOfListSeconds = (int) ((new Date().getTime() - lastRefreshTime.getTime()) / 1000);
            if (ageOfListSeconds >= 120) {
                Log.d(TAG, "Disruptions outdated, refreshing");
                refreshDisruptions();
            } else {
                Log.d(TAG, "Disruptions not outdated, age=" + ageOfListSeconds);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("disruptions", disruptions);
        savedInstanceState.putSerializable("mLastRefreshTime", lastRefreshTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding happens here rather than in onCreateView, so the bound fields are usable from
        // this point on, including in onResume, which runs later.
        ButterKnife.bind(this, view);

        // Setup list layout
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.setHasFixedSize(true);

        // Handle clicks on items
        ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        // The row's icon is passed as a shared element under a fixed transition name so it
        // animates into the detail screen. The disruption travels as the extra
        // "disruption_object", the same key the detail fragment reads.
        itemClick.setOnItemClickListener((recyclerView, position, v) -> {
            Disruption disruption = adapter.getDisruptionAt(position);
            if (disruption != null) {
                Intent intent = new Intent(getActivity(),
                        DisruptionDetailActivity.class);
                intent.putExtra("disruption_object", disruption);

                View iconView = recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.icon);
                ActivityOptionsCompat animationOptions =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), iconView, "DisruptionDetailActivity:disruptionIcon");
                ContextCompat.startActivity(getActivity(), intent, animationOptions.toBundle());
            }
        });

        // Setup list data
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The adapter gets whatever list is held at this point, which may be data restored from
        // saved state.
        adapter.rebuildItems(disruptions, getActivity());

        // Setup swipe to refresh
        mPullToRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swiperefresh_background);
        mPullToRefreshLayout.setColorSchemeResources(R.color.swiperefresh_foreground);
        mPullToRefreshLayout.setOnRefreshListener(() -> refreshDisruptions());
    }

    /**
     * Called when there is new data to show.
     */
    public void showDisruptions(ArrayList<Disruption> disruptions) {
        // When the fragment is not attached, the method returns before the adapter, the views or
        // the field are touched.
        if (!isAdded()) {
            return;
        }

        adapter.rebuildItems(disruptions, getActivity());
        this.disruptions = disruptions;

        // Both null and an empty list show the empty container; its wording and colors are set
        // separately by showErrorState or showGoodServiceState.
        if (disruptions != null && disruptions.size() != 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.VISIBLE);
        }

        setRefreshing(false);
    }

    public void refreshDisruptions() {
        AsyncTask<Void, Boolean, Pair<ArrayList<Disruption>, Exception>> loadDisruptionsTask = new LoadDisruptionsTask();
        // The time is recorded before the task starts, and each call starts a new task.
        lastRefreshTime = new Date();
        loadDisruptionsTask.execute();
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Both arguments are color resource ids, resolved against the activity; the same text color is
     * used for the header and the explanation.
     */
    public void setEmptyColors(int backgroundResId, int textResId) {
        mEmptyContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), backgroundResId));
        mEmptyHeader.setTextColor(ContextCompat.getColor(getActivity(), textResId));
        mEmptyExplanation.setTextColor(ContextCompat.getColor(getActivity(), textResId));
    }

    public void showErrorState() {
        mEmptyHeader.setText(R.string.error_no_disruptions_title);
        mEmptyExplanation.setText(R.string.error_no_disruptions);
        mEmptyIcon.setImageResource(R.drawable.ic_disruptions_error);
        setEmptyColors(R.color.no_disruptions_error_background, R.color.no_disruptions_error_text);
    }

    public void showGoodServiceState() {
        mEmptyHeader.setText(R.string.good_service);
        mEmptyExplanation.setText(R.string.good_service_2);
        mEmptyIcon.setImageResource(R.drawable.ic_good_service);
        setEmptyColors(R.color.no_disruptions_background, R.color.no_disruptions_text);
    }

    public void setRefreshing(boolean refreshing) {
        mPullToRefreshLayout.setRefreshing(refreshing);
    }

    public void setShowBanner(boolean showBanner) {
        if (adapter != null) {
            adapter.setShowBanner(showBanner);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disruptions = new ArrayList<>();
    }

    /**
     * The result pair holds the fetched list and a null exception on success, or a null list and
     * the exception on failure. The whole result is null when no activity was attached.
     */
    private class LoadDisruptionsTask extends AsyncTask<Void, Boolean, Pair<ArrayList<Disruption>, Exception>> {
        @Override
        protected Pair<ArrayList<Disruption>, Exception> doInBackground(Void... params) {
            FragmentActivity activity = getActivity();
            // Called from the background thread; onProgressUpdate then turns the spinner on, on
            // the main thread.
            publishProgress(true);

            if (activity != null) {
                TrainApi trainApi = new TrainApi(activity);
                try {
                    ArrayList<Disruption> disruptions = trainApi.getActualDisruptions();
                    // Saving happens inside the same try block, so an error while saving is
                    // handled exactly like an error while fetching.
                    TravelDatabase.saveDisruptions(getActivity(), disruptions);
                    publishProgress(false);
                    return new Pair<>(disruptions, null);
                } catch (Exception ex) {
                    publishProgress(false);
                    Log.e(TAG, "Error while getting disruptions", ex);
                    return new Pair<>(null, ex);
                }
            }
            // The null result makes onPostExecute do nothing.
            return null;
        }

        @Override
        protected void onPostExecute(Pair<ArrayList<Disruption>, Exception> result) {
            if (result != null) {
                ArrayList<Disruption> data = result.first;
                Exception ex = result.second;

                if (!isAdded()) {
                    return;
                }

                // On success the list is shown and the empty state is set to good service, which
                // is visible only if the list is empty. On failure the list is cleared and the
                // error state is shown.
                if (ex == null) {
                    disruptions = data;
                    showDisruptions(disruptions);
                    showGoodServiceState();
                } else {
                    showDisruptions(new ArrayList<>());
                    showErrorState();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... progress) {
            if (!isAdded()) {
                return;
            }

            // Each update carries one value: true from the start of the load, false once it has
            // ended in success or failure.
            setRefreshing(progress[0]);
        }
    }
}
