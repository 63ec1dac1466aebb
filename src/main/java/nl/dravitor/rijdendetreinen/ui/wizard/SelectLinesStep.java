/*
 * Lets the user tick route sections and stores the ticked ones as favorite lines when onLeaveStep
 * runs. updateViews builds the instruction from the shared WizardState, then calls loadLines. In
 * station mode, loadLines reads lines from the local database at once; in route mode, it fetches
 * them from the train API in a LoadLinesTask. Both paths fill the same adapter, which is created
 * in onCreateView, so onCreateView must run before updateViews or onLeaveStep. setLoading swaps
 * the spinner and the list while data is pending.
 */
package nl.dravitor.rijdendetreinen.ui.wizard;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.CheckableLineArrayAdapter;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.api.TrainApi;
import app.model.RouteSection;
import wizard.WizardStep;

public class SelectLinesStep extends WizardStep {
	private static final String LOG_TAG = SelectLinesStep.class.getName();

	@BindView(R.id.lines_list)
	ListView linesList;

	@BindView(R.id.instruction_1)
	TextView instructionText;

	@BindView(R.id.loading)
	View progressIndicator;

	/**
	 * loadLines and onPostExecute reassign this field and then refill the adapter with clear and
	 * addAll.
	 */
	private ArrayList<RouteSection> lines = new ArrayList<>();

	CheckableLineArrayAdapter lineAdapter;

	/**
	 * A new task is created and started on each route-mode load.
	 */
	LoadLinesTask loadLinesTask;

	private void loadLines() {
		setLoading(true);

		// Station mode needs only the departure station, so lines come straight from the database
		// and the spinner is hidden again at once; every line starts checked.
		if (WizardState.getInstance()
				.getMode() == WizardState.MODE_STATION) {
			lines = TravelDatabase.getLinesForStation(getActivity(), WizardState.getInstance()
					.getDeparture());
			lineAdapter.clear();
			lineAdapter.addAll(lines);
			lineAdapter.selectAll();
			setLoading(false);
		} else {
			// Route mode empties the adapter before the request so lines from an earlier pass are
			// not shown; the task turns loading off through its progress updates.
			lines = new ArrayList<>();
			lineAdapter.clear();
			loadLinesTask = new LoadLinesTask();
			loadLinesTask.execute(getActivity());
		}
	}

	/**
	 * Each checked line is stored by its id.
	 */
	private void saveSelectedLines() {
		for (RouteSection line : lineAdapter.getCheckedLines()) {
			TravelDatabase.addFavoriteLine(getActivity(), line.id);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_line_select_lines, container,
				false);
		// Binding fills linesList, instructionText and progressIndicator; they stay null until
		// this runs.
		ButterKnife.bind(this, rootView);

		lines = new ArrayList<>();
		lineAdapter = new CheckableLineArrayAdapter(getActivity(),
				R.id.line_name, R.layout.list_row_line_checkbox, lines);
		linesList.setAdapter(lineAdapter);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onLeaveStep() {
		saveSelectedLines();
		super.onLeaveStep();
	}

	/**
	 * Station names stay empty strings until chosen. In station mode only the general instruction
	 * is shown.
	 */
	@Override
	public void updateViews() {
		String departureName = "";
		String destinationName = "";
		String viaName = "";

		if (WizardState.getInstance().getDeparture() != null) {
			departureName = WizardState.getInstance().getDeparture().getName();
		}

		if (WizardState.getInstance().getDestination() != null) {
			destinationName = WizardState.getInstance().getDestination().getName();
		}

		String instruction = "";

		if (WizardState.getInstance()
				.getMode() == WizardState.MODE_ROUTE) {
			if (WizardState.getInstance().getVia() == null) {
				instruction = getString(R.string.select_lines_route_instruction, departureName,
						destinationName);
			} else {
				viaName = WizardState.getInstance().getVia().getName();
				instruction = getString(R.string.select_lines_route_instruction_via,
						departureName, destinationName, viaName);
			}

		}

		// The general instruction always follows any route text; trim drops the leading space when
		// the route text is empty, as in station mode.
		instruction += " " + getString(R.string.select_lines_instruction);
		instructionText.setText(instruction.trim());

		// Loading starts here, so each updateViews call reloads the list.
		loadLines();
	}

	protected void setLoading(boolean loading) {
		if (loading) {
			progressIndicator.setVisibility(View.VISIBLE);
			linesList.setVisibility(View.GONE);
		} else {
			progressIndicator.setVisibility(View.GONE);
			linesList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs the API lookup off the main thread; the progress values true and false drive setLoading
	 * on the main thread around the request.
	 */
	protected class LoadLinesTask extends AsyncTask<Context, Boolean, ArrayList<RouteSection>> {
		@Override
		protected ArrayList<RouteSection> doInBackground(Context... params) {
			publishProgress(true);

			TrainApi api = new TrainApi(getActivity());
			ArrayList<RouteSection> lines = null;
			String via;

			// Any failure, including a missing departure or destination station, is logged and
			// leaves lines null, which onPostExecute reports with an error dialog.
			try {
				// The via code stays null when no via station was chosen.
				via = null;
				if (WizardState.getInstance().getVia() != null) {
					via = WizardState.getInstance().getVia().getCode();
				}

				lines = api.getLines(WizardState.getInstance().getDeparture().getCode(),
						WizardState.getInstance().getDestination().getCode(), via);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Error loading lines from API", e);
			}

			publishProgress(false);
			return lines;
		}

		@Override
		protected void onPostExecute(ArrayList<RouteSection> lines) {
			// Results are dropped if the fragment is no longer added, since the dialog needs
			// getActivity.
			if (isAdded()) {
				SelectLinesStep.this.lines = lines;
				lineAdapter.clear();

				// Null means the request failed; an empty list is simply shown empty, with no
				// dialog.
				if (SelectLinesStep.this.lines == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.error)
							.setMessage(R.string.error_no_routes)
							.setPositiveButton(R.string.ok, null);

					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					lineAdapter.addAll(SelectLinesStep.this.lines);
					lineAdapter.selectAll();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Only the first value is read; doInBackground publishes one value per call.
			setLoading(values[0]);
		}
	}
}
