/*
 * Shows the departure list for one station in a pull-to-refresh list. The station comes first from
 * a view link in the launching intent, otherwise from the values saved in preferences, otherwise
 * from a fixed default; later it can come from the station search screen's result or from the
 * device's location. Every station change goes through setStation, which starts a
 * FetchDeparturesTask in the background; its result replaces the adapter's list, and an empty or
 * failed fetch is turned into a single tip row. The callbacks depend on the fragment's order:
 * onAttach sets mainActivity before onCreate uses it, and onCreateView builds the adapter before
 * onViewCreated picks the station.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import util.AnalyticsConsent;
import util.DateTextFormatter;
import util.ItemClickSupport;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.DepartureRecycleAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.api.TrainApi;
import app.model.NoDeparturesTip;
import app.model.Station;
import app.model.Trip;

public class DeparturesFragment extends Fragment {
    private static final String TAG = DeparturesFragment.class.getName();

    /**
     * Set in onAttach from the host context; the host must be a MainActivity, because the cast
     * there fails for any other type.
     */
    MainActivity mainActivity;
    Station station;
    /**
     * The list given to the adapter in onCreateView; it is later replaced through
     * adapter.updateDepartures, not changed in place.
     */
    ArrayList<Trip> departures;
    private DepartureRecycleAdapter adapter;
    /**
     * Only written by setRefreshing; the code shown never reads it.
     */
    boolean refreshing;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * listener in a local variable could be collected and stop firing.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * Stamped when a fetch starts, not when it completes; onResume compares against it.
     */
    Date lastRefreshTime;
    MenuItem searchMenuItem;
    /**
     * The last result of getNearbyStations; the pick dialog's click handler maps its item index
     * straight into this list, so the list must not change while the dialog is open.
     */
    List<Pair<Station, Float>> nearbyStations;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FirebaseAnalytics analytics;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_departures, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_departures, viewGroup, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        this.swipeRefreshLayout = view.findViewById(R.id.ptr_layout);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DeparturesFragment.this.refreshDepartures();
            }
        });
        this.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swiperefresh_background);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_foreground);
        this.recyclerView = view.findViewById(R.id.departures);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        ItemClickSupport.addTo(this.recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView viewGroup, int idx, View view) {
                // Tapping the first row opens the station search, and tapping any other row opens
                // details for its trip. Tip rows are skipped, so tapping the no-departures message
                // does nothing.
                if (idx == 0) {
                    DeparturesFragment.this.openStationSearch(0);
                } else {
                    Trip trip = DeparturesFragment.this.adapter.getDeparture(idx);
                    if (trip != null && !(trip instanceof NoDeparturesTip)) {
                        Intent intent = new Intent(DeparturesFragment.this.getActivity(), DepartureDetailActivity.class);
                        intent.putExtra("departure_object", trip);
                        DeparturesFragment.this.startActivity(intent);
                    }
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // This adapter is created with whatever departures and station are set at this point;
        // onViewCreated then sets the real station and list on it.
        this.adapter = new DepartureRecycleAdapter(getActivity(), this.departures, this.station);
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_current_location) {
            pickNearbyStation();
            return true;
        }
        if (menuItem.getItemId() == R.id.action_search) {
            openStationSearch(0);
            return true;
        }
        // Returning false lets the host activity handle the other menu items.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.station != null) {
            // Stores the current station on every pause, so the next onViewCreated can restore it
            // when the launching intent names no station.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit();
            editor.putString("departures_lastStationCode", this.station.getName());
            editor.putString("departures_lastStationName", this.station.getCode());
            editor.apply();
            Log.i(TAG, "Saving last known station " + this.station.getName() + "=" + this.station.getCode());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantedPermissions) {
        // Request code 5 is the one pickNearbyStation passes when asking for location, so a grant
        // leads straight back into picking a nearby station.
        if (requestCode == 5) {
            // Request for location permission.
            Log.i(TAG, "Received response for Location permission request.");

            // Check if the only required permission has been granted
            if (grantedPermissions.length == 1 && grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission has been granted, try again
                pickNearbyStation();
            } else {
                // Permission was not granted, display error message.
                Snackbar.make(this.getActivity().findViewById(R.id.coordinator_layout), R.string.permission_location_not_granted, Snackbar.LENGTH_LONG).show();
            }
        }

        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantedPermissions);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes when there has been no refresh yet, or when at least 60 s have passed. For
        // example, 59 s since the last refresh is skipped and 60 s triggers one. The division by
        // 1000 comes before the cast, so an old time does not overflow the int.
        if (this.isAdded()) {
            // Update departures if we haven't done so for 60 seconds or more
            if (lastRefreshTime == null) {
                // With no earlier refresh, this covers the first resume when onViewCreated did not
                // refresh, for example while the fragment was not yet added.
                refreshDepartures();
            } else if ((int)((new Date().getTime() - lastRefreshTime.getTime()) / 1000) >= 60) {
                refreshDepartures();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing of the fragment's own is saved; after recreation the station comes back from the
        // intent or from preferences.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get departures from last known station, or use Utrecht Centraal as a safe bet
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        // A station found in a view link takes priority over the station saved in preferences.
        Station station = getStationFromIntent(this.getActivity().getIntent());
        if (station != null) {
            // There was a station passed with the Intent
            this.setStation(station);
        } else {

            String lastKnownStationCode = preferences.getString("departures_lastStationCode", null);
            String lastKnownStationName = preferences.getString("departures_lastStationName", null);

            // The saved values are used only when both keys are present; if either is missing, the
            // fixed default below is used.
            if (lastKnownStationCode != null && lastKnownStationName != null) {
                Log.i(TAG, "Previous station found " + lastKnownStationCode + "=" + lastKnownStationName);
                this.setStation(new Station(0L, lastKnownStationName, lastKnownStationCode));
            } else {
                Log.i(TAG, "No previous station found, using reasonable default");
                this.setStation(new Station(0L, "ut", "Utrecht Centraal"));
            }
        }

        // The placeholder tip set here shows until the fetch that setStation started finishes;
        // that fetch's onPostExecute runs later on the main thread and replaces it.
        this.departures = new ArrayList<>();
        this.departures.add(new NoDeparturesTip(1, this.station));
        this.adapter.updateDepartures(this.departures);
        // The train id setting is read once here, and the listener below keeps it in sync after
        // that.
        this.adapter.setShowTrainId(preferences.getBoolean("show_train_ids", false));

        preferences.registerOnSharedPreferenceChangeListener(this.preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the train id key is handled; after changing the flag, the whole list is
                // redrawn so that every row picks it up.
                if (key.equals("show_train_ids")) {
                    DeparturesFragment.this.adapter.setShowTrainId(sharedPreferences.getBoolean("show_train_ids", false));
                    DeparturesFragment.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void resetMenu() {
        // Both steps are guarded, so this can be called before the fragment is attached or before
        // any search item is set.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    public Station getStationFromIntent(Intent intent) {
        String intentAction = intent.getAction();
        Uri intentData = intent.getData();

        // Only view intents that carry data are read; any other intent gives null, and the caller
        // then falls back to preferences.
        if (Intent.ACTION_VIEW.equals(intentAction) && intentData != null) {
            String friendlyName = null;
            List<String> segments = intentData.getPathSegments();
            // Two link shapes are recognized, one per host: on the first host the station name is
            // the third path segment, after two fixed segments; on the second it is the second
            // segment, after one fixed segment. Links too short for either shape set no name.
            if (intentData.getHost().equals("www.railinfo.example") && segments.size() > 2
                && "vertrektijden".equals(segments.get(0)) && "station".equals(segments.get(1))) {
                friendlyName = segments.get(2);
            } else if (intentData.getHost().equals("vertrektijden.railinfo.example") && segments.size() > 1
                && "station".equals(segments.get(0))) {
                friendlyName = segments.get(1);
            }

            if (friendlyName != null) {
                // Anything from the first question mark onward is cut off, so a segment like
                // "abc?x=1" becomes "abc".
                if (friendlyName.length() > 0 && friendlyName.contains("?")) {
                    friendlyName = friendlyName.substring(0, friendlyName.indexOf("?"));
                }
                Station station = TravelDatabase.getStationByFriendlyName(getActivity(), friendlyName);
                // An unknown name shows a toast and returns null, so onViewCreated then uses the
                // station saved in preferences.
                if (station == null) {
                    Toast.makeText(getActivity(), getString(R.string.station_not_found), Toast.LENGTH_LONG).show();
                }
                return station;
            }
        }
        return null;
    }

    public void refreshDepartures() {
        // Each refresh creates a new task, because an AsyncTask instance can be run only once.
        FetchDeparturesTask fetchDeparturesTask = new FetchDeparturesTask();

        this.setRefreshing(true);
        fetchDeparturesTask.execute(new Station[]{this.station});
        this.lastRefreshTime = new Date();

        // The event is logged only after analytics consent, and it carries the station's name.
        if (AnalyticsConsent.isAnalyticsAllowed(this.getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("station", station.getName());
            this.analytics.logEvent("refresh_departures", bundle);
        }
    }

    public void scrollToTop() {
        // The check covers calls made before onCreateView has set the list.
        if (this.recyclerView != null) {
            this.recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setRefreshing(boolean flag) {
        this.refreshing = flag;
        // Showing the spinner is skipped while the layout does not exist yet, but hiding it
        // assumes the layout is already there.
        if (flag && this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(true);
        } else if (!flag) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setShowBanner(boolean showBanner) {
        // The check covers calls made before onCreateView has built the adapter.
        if (this.adapter != null ) {
            this.adapter.setShowBanner(showBanner);
        }
    }

    /**
     * Null is ignored. Stations are compared by name only: the list jumps to the top only when the
     * name changes, and a refresh runs only while isAdded() holds.
     */
    public void setStation(Station station) {
        if (station != null) {
            // This is worked out before the field is overwritten, so it compares the old station
            // with the new one.
            boolean differentStation = this.station == null || !this.station.getName().equals(station.getName());
            this.station = station;
            // Assumes onCreateView has already built the adapter; before that point this line
            // would throw.
            this.adapter.setStation(station);
            if (isAdded()) {
                if (differentStation) {
                    this.recyclerView.smoothScrollToPosition(0);
                }
                this.refreshDepartures();
            }
        }
    }

    public void openStationSearch(int requestCode) {
        Intent intent = new Intent(this.getActivity(), SelectStationActivity.class);
        // The chosen station comes back in onActivityResult under the "STATION" extra, with the request code
        // passed here.
        intent.putExtra("OPTION_DISABLE_FOREIGN", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Without location permission this requests it with code 5 and returns; onRequestPermissionsResult calls back here
     * once it is granted.
     */
    public void pickNearbyStation() {
        final MainActivity mainActivity = (MainActivity) getActivity();

        // Two outcomes end the method early: a missing permission triggers a request, and a
        // missing or empty location result shows a message.
        if (!DateTextFormatter.hasLocationPermission(getActivity())) {
            // Location permission has not been granted yet; request it.
            DateTextFormatter.requestLocationPermission(5, this, getActivity().findViewById(R.id.coordinator_layout));
            return;
        }

        // A null result means the location is not known, and the first toast is shown; an empty
        // list means no station is nearby, and then location updates are also stopped.
        this.nearbyStations = mainActivity.getNearbyStations(5);
        if (this.nearbyStations == null) {
            Toast.makeText(this.getActivity(), getString(R.string.error_current_location_unavailable), Toast.LENGTH_LONG).show();
            return;
        } else if (this.nearbyStations.size() == 0) {
            Toast.makeText(this.getActivity(), getString(R.string.error_no_nearby_station), Toast.LENGTH_LONG).show();
            mainActivity.stopLocationUpdates();
            return;
        }

        Station nearestStation = mainActivity.pickNearestStation(this.nearbyStations, this.station);

        // When pickNearestStation returns a station, the first entry of the nearby list is used
        // and no dialog is shown; when it returns null, the user chooses from the dialog below.
        if (nearestStation != null) {
            this.setStation(this.nearbyStations.get(0).first);
            if (AnalyticsConsent.isAnalyticsAllowed(this.getActivity())) {
                this.analytics.logEvent("departures_nearby_station", null);
            }
            return;
        }

        // The labels come back in the same order as nearbyStations, which lets the click index
        // below select the matching station.
        ArrayList stationNames = mainActivity.formatStationDistances(this.nearbyStations);
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.pick_station);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Picking an entry sets that station, stops location updates, and logs the same analytics
        // event as the automatic choice.
        builder.setItems((CharSequence[])stationNames.toArray(new String[stationNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Station station = DeparturesFragment.this.nearbyStations.get(which).first;
                DeparturesFragment.this.setStation(station);
                ((MainActivity) DeparturesFragment.this.getActivity()).stopLocationUpdates();
                if (AnalyticsConsent.isAnalyticsAllowed(DeparturesFragment.this.getActivity())) {
                    DeparturesFragment.this.analytics.logEvent("departures_nearby_station", null);
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled search keeps the current station.
        if (resultCode == Activity.RESULT_OK) {
            // The request code is not checked, so any OK result that carries a station changes it;
            // a missing extra gives null, which setStation ignores.
            this.setStation((Station)intent.getSerializableExtra("STATION"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is stored here because onCreate runs after onAttach and needs it.
        this.mainActivity = (MainActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment's tag with the activity. departures starts empty here and is
        // replaced in onViewCreated.
        this.mainActivity.setDeparturesTag(this.getTag());
        this.departures = new ArrayList<>();
        this.analytics = FirebaseAnalytics.getInstance(this.getActivity());
    }

    /**
     * Takes one station and fetches its departures off the main thread, then hands the list to the
     * adapter on the main thread.
     */
    private class FetchDeparturesTask extends AsyncTask<Station, Void, ArrayList<Trip>> {
        @Override
        protected ArrayList<Trip> doInBackground(Station... params) {
            // Returns null when isAdded() is false or on any API exception; onPostExecute treats both
            // cases the same.
            if (!DeparturesFragment.this.isAdded()) {
                return null;
            }

            // The API is given the activity as its context, which is why the isAdded check comes
            // first.
            TrainApi trainApi = new TrainApi(DeparturesFragment.this.getActivity());
            try {
                return trainApi.getStationDepartures(params[0]);
            } catch (Exception exception) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Trip> trips) {
            // Tip code 1 stands for a fetch that worked but returned no departures, and code 2 for
            // a failed fetch; this keeps the list from ever being empty.
            if (trips != null) {
                if (trips.size() == 0) {
                    trips.add(new NoDeparturesTip(1, DeparturesFragment.this.station));
                }
                DeparturesFragment.this.adapter.updateDepartures(trips);
            } else {
                ArrayList<Trip> tips = new ArrayList<>();
                tips.add(new NoDeparturesTip(2, DeparturesFragment.this.station));
                adapter.updateDepartures(tips);
            }
            // The spinner is cleared only while isAdded() holds.
            if (DeparturesFragment.this.isAdded()) {
                DeparturesFragment.this.setRefreshing(false);
            }
        }
    }
}
