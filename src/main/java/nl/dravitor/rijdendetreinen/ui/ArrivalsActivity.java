package nl.dravitor.rijdendetreinen.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.api.TrainApi;
import app.model.Journey;
import app.model.NoArrivalsTip;
import app.model.Station;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.ArrivalRecycleAdapter;
import util.ItemClickSupport;
import util.LocaleWrapper;

/**
 * Arrivals at one station. The station is the last one chosen here, else Utrecht Centraal; the
 * header row opens the station search to choose another.
 */
public class ArrivalsActivity extends AppCompatActivity {
    Station station;
    ArrivalRecycleAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrivals);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.arrivals);

        // Kept as the station's code and long name, rebuilt as (id, code, long name)
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String code = preferences.getString("arrivals_lastStationCode", null);
        String name = preferences.getString("arrivals_lastStationName", null);
        station = code != null && name != null ? new Station(0L, code, name) : new Station(0L, "ut", "Utrecht Centraal");

        adapter = new ArrivalRecycleAdapter(this, new ArrayList<>(), station);
        adapter.setShowTrainId(preferences.getBoolean("show_train_ids", false));
        RecyclerView recyclerView = findViewById(R.id.arrivals);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((view, position, v) -> {
            if (position == 0) {
                Intent intent = new Intent(this, SelectStationActivity.class);
                intent.putExtra("OPTION_DISABLE_FOREIGN", true);
                startActivityForResult(intent, 0);
            }
        });

        swipeRefreshLayout = findViewById(R.id.ptr_layout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshArrivals);
        refreshArrivals();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            station = (Station) data.getSerializableExtra("STATION");
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("arrivals_lastStationCode", station.getCode())
                    .putString("arrivals_lastStationName", station.getName())
                    .apply();
            adapter.setStation(station);
            refreshArrivals();
        }
    }

    void refreshArrivals() {
        swipeRefreshLayout.setRefreshing(true);
        new FetchArrivalsTask().execute(station);
    }

    private class FetchArrivalsTask extends AsyncTask<Station, Void, ArrayList<Journey>> {
        private Station station;

        @Override
        protected ArrayList<Journey> doInBackground(Station... params) {
            station = params[0];
            try {
                return new TrainApi(ArrivalsActivity.this).getArrivals(station);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Journey> arrivals) {
            // No arrivals shows the explanation tip, a failed fetch the error tip.
            if (arrivals == null) {
                arrivals = new ArrayList<>();
                arrivals.add(new NoArrivalsTip(2, station));
            } else if (arrivals.isEmpty()) {
                arrivals.add(new NoArrivalsTip(1, station));
            }
            adapter.updateArrivals(arrivals);
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
