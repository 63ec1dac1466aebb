package nl.dravitor.rijdendetreinen.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import util.LocaleWrapper;

import app.api.JourneyPlan;
import app.model.TravelAdvice;

import nl.dravitor.rijdendetreinen.R;

/**
 * The advices for the JourneyPlan in the "JOURNEY_PLANNER" extra (TravelAdviceListFragment); a
 * chosen advice opens in TravelAdviceFragment in its place, and back returns to the list.
 */
public class TravelAdviceListActivity extends AppCompatActivity implements TravelAdviceListFragment.OnAdviceSelectedListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveladvice_list);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.traveladvice_container, new TravelAdviceListFragment())
                    .commit();
        }
    }

    @Override
    public void onAdviceSelected(TravelAdvice selectedAdvice, JourneyPlan journeyPlanner) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("advice", selectedAdvice);
        arguments.putSerializable("journey_planner", journeyPlanner);
        TravelAdviceFragment fragment = new TravelAdviceFragment();
        fragment.setArguments(arguments);
        // The list is hidden, not replaced: it keeps its view (and loading dialog) for when back
        // returns to it.
        getSupportFragmentManager().beginTransaction()
                .hide(getSupportFragmentManager().findFragmentById(R.id.traveladvice_container))
                .add(R.id.traveladvice_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
