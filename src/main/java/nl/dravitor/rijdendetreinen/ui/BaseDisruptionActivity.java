/*
 * Base screen for showing one selected disruption: it applies the locale wrapper, shares the
 * selection as plain text and reloads its full details in the background. refresh starts a
 * LoadDetailsTask that reads selectedDisruption, fetches the planned or the regular variant by id,
 * and reports start and end through setRefreshing. On success the loaded copy replaces
 * selectedDisruption and refreshDetailFragment is called; on failure a toast appears. Subclasses
 * must set analytics before refresh or shareDisruption log with consent, and should set
 * selectedDisruption first, or the task returns null and shows the error toast.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.model.Disruption;
import app.model.PlannedDisruption;
import app.api.TrainApi;

import util.AnalyticsConsent;
import util.LocaleWrapper;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import nl.dravitor.rijdendetreinen.R;

public abstract class BaseDisruptionActivity extends AppCompatActivity {
    public static final String TAG = BaseDisruptionActivity.class.getName();

    protected FirebaseAnalytics analytics;
    /**
     * Disruption on screen, set by subclasses and replaced by the freshly loaded copy in
     * LoadDetailsTask.onPostExecute.
     */
    Disruption selectedDisruption;
    /**
     * Holds only the task from the most recent refresh call, which is the one onStop cancels.
     */
    LoadDetailsTask detailsTask;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * Called on the main thread with true when a detail load starts and with false when it ends,
     * on success and on failure alike.
     */
    protected abstract void setRefreshing(boolean refreshing);

    /**
     * Called only after a load succeeded and selectedDisruption holds the new copy.
     */
    protected abstract void refreshDetailFragment();

    public void refresh() {
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        detailsTask = new LoadDetailsTask();
        detailsTask.execute();

        if (AnalyticsConsent.isAnalyticsAllowed(this)) {
            analytics.logEvent("refresh_disruption", null);
        }
    }

    protected void shareDisruption() {
        // Nothing is shared until a disruption is selected.
        if (selectedDisruption == null) return;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        String subject = getString(R.string.share_disruption_subject, selectedDisruption.getSummary());
        String message = null;

        // A non-empty url is sent on its own; otherwise a template is chosen by disruption
        // type.
        if (selectedDisruption.getUrl() != null && selectedDisruption.getUrl().length() > 0) {
            message = selectedDisruption.getUrl();
        }
        else if (selectedDisruption instanceof PlannedDisruption) {
            PlannedDisruption plannedDisruption = (PlannedDisruption)selectedDisruption;

            // Planned disruptions fill in travel time, advice and period instead of details; the
            // url reaching this branch is null or empty, since a non-empty one was sent on its own
            // above.
            message = getString(R.string.share_planned_disruption_text,
                    plannedDisruption.getSummary(),
                    plannedDisruption.getDescription(),
                    plannedDisruption.getExtraTravelTime(),
                    plannedDisruption.getAdvice(),
                    plannedDisruption.getPeriod(),
                    plannedDisruption.getUrl());
        }
        else {
            message = getString(R.string.share_disruption_text,
                    selectedDisruption.getSummary(),
                    selectedDisruption.getDescription(),
                    selectedDisruption.getDetails(),
                    selectedDisruption.getUrl());
        }

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // A chooser lets the user pick the receiving app on every share.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

        if (AnalyticsConsent.isAnalyticsAllowed(this)) {
            Bundle params = new Bundle();
            params.putString("content_type", selectedDisruption.getKind());
            // The numeric id goes into the analytics bundle as a string.
            params.putString("item_id", Long.toString(selectedDisruption.getId()));

            analytics.logEvent("share", params);
        }
    }

    @Override
    protected void onStop() {
        if (detailsTask != null) {
            // Cancelling means onPostExecute does not run for this task, so no toast or fragment
            // update follows after the screen stops.
            detailsTask.cancel(true);
        }

        super.onStop();
    }


    protected class LoadDetailsTask extends AsyncTask<Void, Boolean, Disruption> {

        @Override
        protected Disruption doInBackground(Void... params) {
            Disruption disruption = null;

            // Returns before any progress is published, so setRefreshing is not called, and
            // onPostExecute then shows the error toast.
            if (selectedDisruption == null) return null;

            TrainApi api = new TrainApi(BaseDisruptionActivity.this);

            Log.d(TAG, "Loading additional details for this disruption");

            // publishProgress hands the flag to onProgressUpdate on the main thread, which passes
            // it to setRefreshing.
            publishProgress(true);

            try {
                // The request follows the runtime type of the current selection, so a planned
                // disruption is reloaded as a planned one.
                if (selectedDisruption instanceof PlannedDisruption) {
                    disruption = api.getPlannedDisruption(selectedDisruption.getId());
                }
                else {
                    disruption = api.getDisruption(selectedDisruption.getId());
                }
            }
            catch (Exception ex) {
                Log.e(TAG, "Error while loading additional details", ex);
                // The refresh indicator is turned off on failure as well before returning null.
                publishProgress(false);
                return null;
            }

            publishProgress(false);

            return disruption;
        }

        @Override
        protected void onPostExecute(Disruption disruption) {
            if (disruption != null) {
                selectedDisruption = disruption;
                refreshDetailFragment();
            }
            else {
                Toast.makeText(BaseDisruptionActivity.this, getString(R.string.error_loading_disruption),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            setRefreshing(values[0]);
        }
    }
}
