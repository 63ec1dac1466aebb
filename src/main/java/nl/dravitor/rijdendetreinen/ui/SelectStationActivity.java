/*
 * Lets the user search for a station and pick one. The choice is either returned to the caller as
 * a result or, in departures mode, sent as a local "SHOW_DEPARTURES" broadcast. onCreate first
 * handles an ACTION_VIEW search suggestion by broadcasting it at once and finishing. Otherwise it
 * reads intent flags and preferences, sets up the list and adapter, and starts a search. Each
 * change to the query or to the foreign-stations checkbox runs a StationSearchTask, which queries
 * TravelDatabase off the main thread and hands the result to the adapter. The SearchView text is
 * saved across recreation and replayed when the menu is built.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.ItemClickSupport;
import util.LocaleWrapper;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.StationRecycleAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.model.Station;

public class SelectStationActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, ItemClickSupport.OnItemClickListener {

    @BindView(R.id.station_list)
    RecyclerView stationList;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.include_foreign_stations)
    CheckBox includeForeignStations;

    ArrayList<Station> stations;

    StationRecycleAdapter adapter;
    Station selectedStation;
    /**
     * Set from restored state and applied in onCreateOptionsMenu, where the SearchView first
     * exists.
     */
    CharSequence pendingQuery;
    /**
     * Passed to searchStations as is; it is null until the user or an ACTION_SEARCH intent
     * supplies text.
     */
    String query = null;
    /**
     * True only for ACTION_SEARCH intents; in that mode a picked station is broadcast instead of
     * returned as a result.
     */
    boolean openDeparturesMode = false;
    boolean noFavorites = false;
    boolean disableFavoriting = false;
    boolean showForeignStations = true;
    boolean disableForeignOption = false;
    /**
     * When true the SearchView opens expanded; ACTION_SEARCH forces it to false.
     */
    boolean searchImmediately = true;

    public SearchView searchView;

    private static final String TAG = SelectStationActivity.class.getSimpleName();

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        setQuery(query);
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

        // A null station from the adapter means the click has no effect and the activity stays
        // open.
        selectedStation = adapter.getStation(position);

        if (selectedStation == null) {
            return;
        } else if (openDeparturesMode) {
            // In departures mode no result is set, so a caller waiting for a result gets none.
            openDepartures(selectedStation);
            finish();
        } else {
            // Return selected station
            Intent intentData = new Intent();
            // The caller reads the picked station back from the "STATION" extra.
            intentData.putExtra("STATION", selectedStation);

            this.setResult(RESULT_OK, intentData);
            finish();
        }
    }

    public void setQuery(String newQuery) {
        query = newQuery;
        reloadStations();
    }

    /**
     * Each call starts a new task. execute() uses AsyncTask's serial executor, so searches run one
     * after another and the result of the latest query is applied last.
     */
    public void reloadStations() {
        new StationSearchTask().execute();
    }

    private class StationSearchTask extends AsyncTask<Void, Void, ArrayList<Station>> {
        @Override
        protected ArrayList<Station> doInBackground(Void... voids) {
            final ArrayList<Station> stations;
            try {
                // noFavorites picks the mode value given to searchStations; the foreign-stations
                // flag and the last argument are the same in both calls.
                if (noFavorites) {
                    stations = TravelDatabase.searchStations(SelectStationActivity.this,
                            query, 3,
                            showForeignStations, -1);
                } else {
                    stations = TravelDatabase.searchStations(SelectStationActivity.this,
                            query, 1,
                            showForeignStations, -1);
                }
            } catch (SQLiteException e) {
                Log.e("SelectStation", "Error while getting stations", e);
                return null;
            }

            return stations;
        }

        @Override
        protected void onPostExecute(ArrayList<Station> result) {
            // The field takes even a null result, but the adapter is replaced only on success, so
            // after an error it still shows the previous stations.
            stations = result;
            if(result != null) {
                adapter.replaceStations(stations);
            }
            adapter.notifyDataSetChanged();
        }
    }

    protected void openDepartures(Station station) {
        // A local broadcast reaches only receivers registered in this app's process.
        Intent i = new Intent("SHOW_DEPARTURES");
        i.putExtra("STATION", station);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A suggestion supplies the code as the intent data and the name in EXTRA_DATA_KEY, and
        // the station id is set to 0. If anything fails, for example missing extras, the normal
        // screen is built instead.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Log.d(TAG, "Received suggestion");

            try {
                String code = getIntent().getDataString();
                String name = getIntent().getExtras().getString(SearchManager.EXTRA_DATA_KEY);

                Station selectedStation = new Station(0L, code, name);
                openDepartures(selectedStation);

                finish();
                return;
            } catch (Exception e) {
                // Something went wrong, defer to normal behavior
                Log.e(TAG, "Error while receiving suggestion", e);
            }
        }

        // The layout is inflated only after the suggestion path, so a handled suggestion never
        // builds the UI.
        setContentView(R.layout.activity_select_station);
        ButterKnife.bind(this);

        final Intent intent = getIntent();

        if (intent.hasExtra("TITLE")) {
            setTitle(intent.getStringExtra("TITLE"));
        } else {
            setTitle(R.string.title_activity_select_station);
        }

        // These flags are read once here; they default to false when the extras are absent.
        if (intent.getBooleanExtra("NO_FAVORITES", false)) {
            noFavorites = true;
        }

        if (intent.getBooleanExtra("DISABLE_FAVORITING", false)) {
            disableFavoriting = true;
        }

        if (intent.getBooleanExtra("OPTION_DISABLE_FOREIGN", false)) {
            disableForeignOption = true;
        }

        setupToolbar();

        if (disableForeignOption) {
            includeForeignStations.setVisibility(View.GONE);
        } else {
            includeForeignStations.setVisibility(View.VISIBLE);
        }

        // The adapter starts with an empty list until the first search task completes.
        selectedStation = null;
        stations = new ArrayList<Station>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        stationList.setLayoutManager(linearLayoutManager);

        adapter = new StationRecycleAdapter(this, stations);
        if (disableFavoriting) {
            adapter.setShowFavorites(false);
        }
        stationList.setAdapter(adapter);
        stationList.setItemAnimator(new DefaultItemAnimator());
        stationList.setHasFixedSize(true);

        ItemClickSupport.addTo(stationList).setOnItemClickListener(this);

        query = null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preferences override the field defaults; note that foreign stations default to shown
        // in the field but to hidden in the preference.
        showForeignStations = preferences.getBoolean("show_foreign_stations", false);
        searchImmediately = preferences.getBoolean("search_immediately", true);

        // The initial check state is set before the listener is attached, so it does not start an
        // extra search.
        includeForeignStations.setChecked(showForeignStations);
        includeForeignStations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showForeignStations = includeForeignStations.isChecked();
                reloadStations();
            }
        });

        // For a search intent, setQuery runs the search at once with the given text, and the
        // SearchView is not expanded.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            setQuery(intent.getStringExtra(SearchManager.QUERY));
            openDeparturesMode = true;
            searchImmediately = false;
        } else {
            openDeparturesMode = false;
            reloadStations();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_station, menu);

        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(this);
        // The menu is built after onCreate, so this shows any query already set, without
        // submitting it.
        searchView.setQuery(query, false);

        if (pendingQuery != null) {
            // A restored query is submitted, which goes through onQueryTextSubmit and starts a new
            // search.
            searchView.setQuery(pendingQuery, true);
        }

        if (searchImmediately) {
            searchView.setIconified(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Home/Up item is not consumed here
        if (id == android.R.id.home) {
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        if (savedInstanceState.containsKey("query")) {
            // The SearchView may not exist yet, so the query is held here until
            // onCreateOptionsMenu applies it.
            pendingQuery = savedInstanceState.getCharSequence("query");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If the menu has not been built yet there is no SearchView, and no query is saved.
        if (searchView != null) {
            outState.putCharSequence("query", searchView.getQuery());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every edit, including clearing the field, starts a new search.
        Log.d(TAG, "newText: " + newText);

        setQuery(newText);
        return false;
    }
}
