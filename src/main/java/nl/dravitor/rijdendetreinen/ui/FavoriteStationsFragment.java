/*
 * Shows the user's favorite stations in a list and lets them add or remove stations. The list is
 * read from TravelDatabase into the stations field and handed to a StationRecycleAdapter. Tapping
 * a row asks for confirmation and then removes that station. The floating button opens
 * SelectStationActivity, and the station it returns is stored in onActivityResult. After every add
 * or remove, loadFavoriteStations reloads from the database, which keeps the stations field that
 * click positions index in step with the adapter. onCreate must run before onViewCreated, because
 * the adapter and analytics rely on objects made there.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AnalyticsConsent;
import util.ItemClickSupport;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.StationRecycleAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.model.Station;

public class FavoriteStationsFragment extends Fragment implements ItemClickSupport.OnItemClickListener {

    private static final String logTag = FavoriteStationsFragment.class.getName();

    @BindView(R.id.add_station_button)
    FloatingActionButton addStationButton;

    @BindView(R.id.station_list)
    RecyclerView stationList;

    StationRecycleAdapter stationAdapter;

    /**
     * Holds the same rows the adapter shows, in the same order; onItemClicked turns a row position
     * into a Station through this list.
     */
    ArrayList<Station> stations;
    FirebaseAnalytics analytics;

    /**
     * Request code 0 is the value onActivityResult checks. The extras change the picker's title
     * and its favoriting behaviour for this use.
     */
    protected void addFavoriteStation() {
        Intent selectStationIntent = new Intent(getActivity(), SelectStationActivity.class);
        selectStationIntent.putExtra("TITLE", getString(R.string.title_add_favorite_station));
        selectStationIntent.putExtra("DISABLE_FAVORITING", true);
        selectStationIntent.putExtra("NO_FAVORITES", true);
        startActivityForResult(selectStationIntent, 0);
    }

    /**
     * Replaces the stations field with a fresh database read rather than editing it, then hands
     * that list to the adapter and redraws. Both views of the data stay identical after each
     * change.
     */
    protected void loadFavoriteStations() {
        Log.d(logTag, "Loading favorite stations");
        stations = TravelDatabase.getFavoriteStations(getActivity());
        stationAdapter.replaceStations(stations);
        stationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View v) {
        // Captured as final so the dialog's button handler still refers to the station tapped,
        // even if the list is reloaded before it is pressed.
        final Station station = stations.get(position);
        new android.app.AlertDialog.Builder(getActivity()).setTitle(R.string.title_remove_favorite)
                .setMessage(getString(R.string.remove_favorite_confirm, station.getName()))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Removal is keyed by the station's code, although the dialog shows its
                        // name.
                        TravelDatabase.removeFavoriteStation(getActivity(), station.getCode());
                        // Reloading after the database change is what removes the row from the
                        // screen.
                        loadFavoriteStations();
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only results for the picker launched with code 0 are handled. Cancelled or other results
        // leave the favorites untouched.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen Station as a serializable extra under "STATION";
                // it is stored by its code.
                Station selectedStation = (Station) data.getSerializableExtra("STATION");
                TravelDatabase.addFavoriteStation(getActivity(), selectedStation.getCode());
                loadFavoriteStations();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty list so the adapter built in onViewCreated never receives null before
        // the first database read.
        stations = new ArrayList<>();
        analytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_station, container,
                false);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any bound field is touched; until then addStationButton and stationList
        // are unset.
        ButterKnife.bind(this, view);

        stationAdapter = new StationRecycleAdapter(getActivity(), stations);
        stationList.setAdapter(stationAdapter);
        stationAdapter.setDeleteMode(true);
        stationAdapter.setShowFavorites(false);
        stationList.setItemAnimator(new DefaultItemAnimator());
        stationList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        stationList.        setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecor = new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.material_list_right_margin, R.dimen.material_list_right_margin).build();

        stationList.addItemDecoration(itemDecor);
        // Routes row taps to this fragment's onItemClicked, which starts the removal flow.
        stationAdapter.setClickListener(this);

        addStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFavoriteStation();
            }
        });
        // The first load happens only after the adapter is attached, because loadFavoriteStations
        // calls into stationAdapter.
        loadFavoriteStations();

        boolean analyticsAllowed = AnalyticsConsent.isAnalyticsAllowed(getActivity());
        // The event is logged only when the consent check passes, and analytics is switched on
        // first.
        if (analyticsAllowed) {
            AnalyticsConsent.enableAnalytics(getActivity());
            analytics.logEvent("edit_fav_stations", null);
        }

    }
}
