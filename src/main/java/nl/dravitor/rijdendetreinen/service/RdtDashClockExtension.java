/*
 * Publishes a DashClock widget entry built only from the locally cached disruption list; it makes
 * no network request of its own. On each update it reads TravelDatabase.loadCached and keeps the
 * unplanned disruptions through RdtService.splitByType. It then shows their count as the status, a
 * plural-aware count as the expanded title and their comma-joined summaries as the body. Tapping
 * the entry opens MainActivity.
 */
package nl.dravitor.rijdendetreinen.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;

import java.util.ArrayList;

import app.model.Disruption;
import app.model.PlannedDisruption;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import nl.dravitor.rijdendetreinen.ui.MainActivity;

public class RdtDashClockExtension extends DashClockExtension {

    @Override
    protected void onInitialize(boolean isReconnect) {
        super.onInitialize(isReconnect);
        // Asks the DashClock host to also request an update whenever the screen turns on, so the
        // count is refreshed at that moment as well.
        this.setUpdateWhenScreenOn(true);
    }

    @Override
    protected void onUpdateData(int reason) {
        Pair<ArrayList<Disruption>, ArrayList<PlannedDisruption>> disruptions = RdtService.splitByType(TravelDatabase.loadCached(this.getApplicationContext()));
        ArrayList<Disruption> disruptionsOnly = disruptions.first;

        // there are disruptions or not?
        boolean disruptionsFound = (disruptionsOnly.size() > 0);

        // number of disruptions
        String disruptionsCount = getResources().getQuantityString(R.plurals.number_disruptions, disruptionsOnly.size(), disruptionsOnly.size());

        // disruptions list
        ArrayList<String> disruptionTitles = new ArrayList<String>();
        for (Disruption disruption : disruptionsOnly) {
            disruptionTitles.add(disruption.getSummary());
        }
        String disruptionsList = TextUtils.join(", ", disruptionTitles);

        // The first visible(true) is overridden by the later visible(disruptionsFound), so the
        // entry is hidden when there are no unplanned disruptions. For example, two cached
        // disruptions plus one planned work give status "2".
        this.publishUpdate(new ExtensionData()
                .visible(true)
                .icon(R.drawable.ic_dashclock_icon)
                .status(Integer.toString(disruptionsOnly.size()))
                .expandedTitle(disruptionsCount)
                .expandedBody(disruptionsList)
                .clickIntent(new Intent(this, MainActivity.class))
                .visible(disruptionsFound)
        );
    }
}
