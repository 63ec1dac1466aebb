/*
 * Shows two lists of saved trips from TravelDatabase, one loaded with the flag true and one with
 * false, each in its own RecyclerView with a SavedServiceAdapter. onCreate binds the views and
 * loads both lists. It then builds the adapters, which share the "show_train_ids" preference, and
 * adds click and swipe handling to each list. It hides the forever list and its header when that
 * list is empty, and shows the empty-state view only when both lists are empty. A click opens
 * DepartureDetailActivity with either a service id and date or a built departure object, and logs
 * an analytics event.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.ItemClickSupport;
import util.LocaleWrapper;
import util.DateTextFormatter;
import util.SwipeCallback;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.SavedServiceAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.model.TripBuilder;

public class SavedServicesActivity extends AppCompatActivity implements ItemClickSupport.OnItemClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.saved_services_list)
    RecyclerView savedServicesList;
    @BindView(R.id.saved_services_list_forever)
    RecyclerView savedServicesListForever;
    @BindView(R.id.saved_forever_header)
    TextView savedForeverHeader;
    @BindView(R.id.list_empty)
    View emptyListView;

    /**
     * Filled by loadSavedServices; the adapters are built around these same list objects.
     */
    ArrayList<TripBuilder> savedServices;
    ArrayList<TripBuilder> savedForeverServices;

    SavedServiceAdapter adapter;
    SavedServiceAdapter foreverAdapter;
    FirebaseAnalytics analytics;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // The adapter comes from the RecyclerView that was clicked, so this one listener serves
        // both lists.
        SavedServiceAdapter adapter = (SavedServiceAdapter) recyclerView.getAdapter();
        TripBuilder trip = adapter.getService(position);

        // A trip with no date gets the current one; this changes the trip object the adapter
        // holds, not a copy made here.
        if (trip.serviceDate == null) {
            trip.serviceDate = DateTextFormatter.now();
        }

        Intent intent = new Intent(this, DepartureDetailActivity.class);
        // A trip with no origin is sent as a code and date for the detail screen to look up;
        // otherwise the built departure object is passed whole.
        if(trip.origin == null) {
            intent.putExtra("service_id", trip.code);
            intent.putExtra("service_date", trip.serviceDate);
        } else {
            intent.putExtra("departure_object", trip.build());
        }
        // Tells the detail screen to leave out its favorite action, since these trips are already
        // saved.
        intent.putExtra("no_favorite_action", true);
        startActivity(intent);
        analytics.logEvent("open_saved_service_details", null);
    }

    /**
     * Must run before the adapters are created in onCreate, because they are built around the
     * lists it assigns; the true and false arguments pick the two lists.
     */
    protected void loadSavedServices() {
        savedServices = TravelDatabase.getSavedServices(this, true);
        savedForeverServices = TravelDatabase.getSavedServices(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_saved_services);
        // Binding must follow setContentView, because it looks up the fields' views in the
        // inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar has just installed the
        // toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        savedServicesList.setLayoutManager(new LinearLayoutManager(this));
        savedServicesListForever.setLayoutManager(new LinearLayoutManager(this));

        loadSavedServices();

        adapter = new SavedServiceAdapter(this, savedServices);
        savedServicesList.setAdapter(adapter);
        savedServicesList.setItemAnimator(new DefaultItemAnimator());

        foreverAdapter = new SavedServiceAdapter(this, savedForeverServices);
        savedServicesListForever.setAdapter(foreverAdapter);
        savedServicesListForever.setItemAnimator(new DefaultItemAnimator());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both adapters read the same preference with a default of false, so the two lists always
        // show the same id setting.
        adapter.setShowNumber(preferences.getBoolean("show_train_ids", false));
        foreverAdapter.setShowNumber(preferences.getBoolean("show_train_ids", false));

        savedServicesList.setNestedScrollingEnabled(false);
        savedServicesListForever.setNestedScrollingEnabled(false);

        ItemClickSupport.addTo(savedServicesList).setOnItemClickListener(this);
        ItemClickSupport.addTo(savedServicesListForever).setOnItemClickListener(this);

        // Each list gets its own swipe callback bound to its own adapter, so a swipe acts only on
        // the list where it happens.
        SwipeCallback swipeCallback = new SwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(savedServicesList);

        SwipeCallback foreverSwipeCallback = new SwipeCallback(foreverAdapter);
        ItemTouchHelper foreverItemTouchHelper = new ItemTouchHelper(foreverSwipeCallback);
        foreverItemTouchHelper.attachToRecyclerView(savedServicesListForever);

        // Visibility is set only here in onCreate; later changes to the lists made by swipes do
        // not update it in this class.
        if(savedForeverServices.size() == 0) {
            savedServicesListForever.setVisibility(View.GONE);
            savedForeverHeader.setVisibility(View.GONE);
        }

        // For example, 0 regular and 2 forever trips hide the empty view, while 0 and 0 show it.
        if(savedServices.size() == 0 && savedForeverServices.size() == 0) {
            emptyListView.setVisibility(View.VISIBLE);
        } else {
            emptyListView.setVisibility(View.GONE);
        }

        analytics.logEvent("open_saved_services", null);
    }
}
