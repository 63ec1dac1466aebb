/*
 * Hosts the disruptions list in one of two modes, the archive or upcoming engineering work, picked
 * by a MODE string from the intent or from saved state. That mode sets the title and the analytics
 * event, and the list fragment reads it back through getMode. A tap in the list either puts a
 * DisruptionDetailFragment into the side container when the two-pane layout is in use, or starts
 * DisruptionDetailActivity with a shared-element transition from the tapped icon. Pull-to-refresh
 * on the detail pane calls the inherited refresh, whose progress and result come back through
 * setRefreshing and refreshDetailFragment.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.Disruption;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AnalyticsConsent;
import util.LocaleWrapper;

import com.google.firebase.analytics.FirebaseAnalytics;

import nl.dravitor.rijdendetreinen.R;

public class UpcomingDisruptionsActivity extends BaseDisruptionActivity implements UpcomingDisruptionListFragment.OnDisruptionIconClickListener {

    /**
     * Any value other than MODE_DISRUPTIONS_ARCHIVE is treated as upcoming engineering work.
     */
    private String mode;
    /**
     * True only when the inflated layout contains the detail container.
     */
    private boolean isTwoPane;

    /**
     * Detail fragment of the two-pane layout; null until a disruption is chosen there.
     */
    DisruptionDetailFragment detailFragment;

    @BindView(R.id.ptr_disruption_details)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void setRefreshing(boolean refreshing) {
        if (detailFragment != null) {
            detailFragment.updateInformationVisibility(refreshing, false);
        }

        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    protected void refreshDetailFragment() {
        if (detailFragment != null) {
            detailFragment.showDisruption(selectedDisruption);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("MODE", mode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent.hasExtra("MODE")) {
            setMode(getIntent().getStringExtra("MODE"));
        }
        // Saved state is applied after the intent, so a restored mode overrides the one the
        // activity was started with.
        if (savedInstanceState != null && savedInstanceState.containsKey("MODE")) {
            setMode(savedInstanceState.getString("MODE"));
        }

        // Set before any refresh or share can log through the inherited field.
        analytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_disruption_list);

        // Bound after setContentView; swipeRefreshLayout is an optional binding and stays null in
        // layouts without that view, hence the null check below.
        ButterKnife.bind(this);

        // Apply toolbar.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (findViewById(R.id.disruption_detail_container) != null) {
            // The detail container is only present in the two-pane layout.
            isTwoPane = true;
        }

        if (AnalyticsConsent.isAnalyticsAllowed(this)) {
            AnalyticsConsent.enableAnalytics(this);

            if (getMode().equals("MODE_DISRUPTIONS_ARCHIVE")) {
                analytics.logEvent("disruptions_archive", null);
            }
            else {
                analytics.logEvent("upcoming_engineering_works", null);
            }
        }

        if (getMode().equals("MODE_DISRUPTIONS_ARCHIVE")) {
            setTitle(R.string.menu_disruptions_archive);
        }
        else {
            setTitle(R.string.title_engineering_work);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    refresh();
                }
            });

            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swiperefresh_background);
            swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_foreground);
        }
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void onDisruptionIconClick(Disruption disruption, View v) {
        if (isTwoPane) {
            Bundle args = new Bundle();
            // The disruption travels serialized under disruption_object, the same key the
            // single-pane intent uses.
            args.putSerializable("disruption_object", disruption);

            DisruptionDetailFragment fragment = new DisruptionDetailFragment();
            fragment.setArguments(args);

            getFragmentManager().beginTransaction()
                    .replace(R.id.disruption_detail_container, fragment)
                    .commit();

            // Keeps the base class's selection and detail fragment in step with what is on screen,
            // so refresh and share act on this disruption.
            selectedDisruption = disruption;
            detailFragment = fragment;
            // Gives the new fragment a reference back to this activity.
            detailFragment.callback = this;
        } else {
            Intent intent = new Intent(this, DisruptionDetailActivity.class);
            intent.putExtra("disruption_object", disruption);

            // The icon view and the transition name let the detail screen animate from the tapped
            // icon.
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this, v, "DisruptionDetailActivity:disruptionIcon");

            ContextCompat.startActivity(this, intent, options.toBundle());
        }
    }
}
