/*
 * Lists the user's favorite lines and lets them add or remove lines. onCreateView installs a
 * deletable LineArrayAdapter over an empty list, and onViewCreated binds the add button, wires row
 * clicks and loads the lines from TravelDatabase. A row tap asks for confirmation and removes that
 * line by its id. The add button opens AddLineWizardActivity, and any result from it triggers a
 * reload. Because loadLines reads the adapter through getListAdapter, it may only run after
 * onCreateView has set that adapter.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AnalyticsConsent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.LineArrayAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.model.RouteSection;

public class LineSelectionFragment extends ListFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.add_line_button)
    FloatingActionButton addLineButton;

    /**
     * Mirrors the adapter's contents in the same order, so a clicked position indexes the matching
     * RouteSection.
     */
    ArrayList<RouteSection> lines;
    private FirebaseAnalytics analytics;

    public void addLine() {
        Intent addLineIntent = new Intent(getActivity(), AddLineWizardActivity.class);
        startActivityForResult(addLineIntent, 0);
    }

    /**
     * Copies a fresh database read into the existing adapter by clearing and re-adding. The lines
     * field is replaced with that same read so positions keep matching.
     */
    protected void loadLines() {
        lines = TravelDatabase.getFavoriteLines(getActivity());
        // The cast holds because onCreateView always installs a LineArrayAdapter.
        LineArrayAdapter adapter = (LineArrayAdapter) getListAdapter();
        adapter.clear();
        adapter.addAll(lines);
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Reloads for every result, whatever the request or result code, including a cancelled
        // wizard; an unchanged database simply yields the same list.
        loadLines();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_line_selection, container,
                false);

        analytics = FirebaseAnalytics.getInstance(getActivity());
        // An empty list gives the adapter valid data before the first loadLines call fills it.
        lines = new ArrayList<RouteSection>();

        LineArrayAdapter adapter = new LineArrayAdapter(getActivity(), R.id.line_name, R.layout.list_row_line, lines);
        adapter.setDeletable(true);
        this.setListAdapter(adapter);
        return mainView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured as final so the confirm handler removes the line that was tapped.
        final RouteSection line = lines.get(position);
        new android.app.AlertDialog.Builder(getActivity()).setTitle(
                R.string.title_remove_favorite_line).setMessage(getString(
                R.string.remove_favorite_line_confirm, line.getLabel()))
                                                                  .setPositiveButton(R.string.yes,
                                                                          new DialogInterface.OnClickListener() {
                                                                              public void onClick(
                                                                                      DialogInterface dialog,
                                                                                      int whichButton) {
                                                                                  // Removal uses the line's id, while the dialog shows
                                                                                  // its label.
                                                                                  TravelDatabase
                                                                                          .removeFavoriteLine(
                                                                                                  getActivity(),
                                                                                                  line.id);
                                                                                  loadLines();
                                                                              }
                                                                          }).setNegativeButton(
                R.string.no, null).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        addLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLine();
            }
        });

        // Registers this fragment as the list's click handler, which leads to onItemClick.
        getListView().setOnItemClickListener(this);

        // Runs after the adapter exists, since loadLines reads it back through getListAdapter.
        loadLines();
        // Analytics is switched on and logged only when the consent check passes.
        boolean analyticsAllowed = AnalyticsConsent.isAnalyticsAllowed(getActivity());
        if (analyticsAllowed) {
            AnalyticsConsent.enableAnalytics(getActivity());

            analytics.logEvent("edit_favorite_lines", null);
        }
    }
}
