/*
 * Collects the departure, optional via and destination stations in route mode, or a single station
 * in station mode. Each station text opens SelectStationActivity with a request code;
 * onActivityResult stores the returned station in the shared WizardState, and refreshStations
 * shows it. updateViews shows or hides the route fields according to the current mode. The via
 * checkbox decides whether a via station is required. Validation reads only WizardState and the
 * checkbox, so its result follows whatever other steps left there.
 */
package nl.dravitor.rijdendetreinen.ui.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.ui.SelectStationActivity;

import app.model.Station;
import wizard.WizardStep;

public class SelectStationStep extends WizardStep implements View
		.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@BindView(R.id.instruction_1)
	TextView instructionText;

	@BindView(R.id.departure_station_label)
	TextView departureLabel;

	@BindView(R.id.departure_station_text)
	TextView departureText;

	@BindView(R.id.via_checkbox)
	CheckBox viaCheckBox;

	@BindView(R.id.via_station_text)
	TextView viaText;

	@BindView(R.id.destination_station_label)
	TextView destinationLabel;

	@BindView(R.id.destination_station_text)
	TextView destinationText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_line_select_stations, container,
				false);
		ButterKnife.bind(this, rootView);

		departureText.setOnClickListener(this);
		destinationText.setOnClickListener(this);
		viaText.setOnClickListener(this);
		viaCheckBox.setOnCheckedChangeListener(this);

		// This makes the fields show the current WizardState as soon as the view exists; calls
		// made before binding return early because departureLabel is still null.
		updateViews();

		return rootView;
	}

	@Override
	public String getValidationError() {
		// Checks run in screen order, so only the first missing station is reported; via counts
		// only while the checkbox is ticked. Null means there is no error.
		if (WizardState.getInstance()
				.getMode() == WizardState.MODE_ROUTE) {
			if (WizardState.getInstance().getDeparture() == null) {
				return getString(R.string.wizard_error_select_departure_station);
			} else if (WizardState.getInstance().getVia() == null && viaCheckBox.isChecked()) {
				return getString(R.string.wizard_error_select_via_station);
			} else if (WizardState.getInstance().getDestination() == null) {
				return getString(R.string.wizard_error_select_destination_station);
			}
		} else {
			if (WizardState.getInstance().getDeparture() == null) {
				return getString(R.string.wizard_error_select_station);
			}
		}

		return null;
	}

	@Override
	public boolean isStepValid() {
		// Mirrors getValidationError: for example, route mode with departure and destination set,
		// the checkbox ticked and no via gives false.
		if (WizardState.getInstance()
				.getMode() == WizardState.MODE_ROUTE) {
			if (WizardState.getInstance().getDestination() == null) {
				return false;
			} else if (WizardState.getInstance().getVia() == null && viaCheckBox.isChecked()) {
				return false;
			}
		}

		return WizardState.getInstance().getDeparture() != null;
	}

	@Override
	public void updateViews() {
		// Views are unbound until onCreateView, so earlier calls do nothing.
		if (departureLabel == null) {
			return;
		}

		if (WizardState.getInstance()
				.getMode() == WizardState.MODE_ROUTE) {
			departureLabel.setVisibility(View.VISIBLE);
			departureText.setVisibility(View.VISIBLE);

			viaCheckBox.setVisibility(View.VISIBLE);
			viaText.setVisibility(View.VISIBLE);

			destinationLabel.setVisibility(View.VISIBLE);
			destinationText.setVisibility(View.VISIBLE);

			instructionText.setText(R.string.search_route_instruction);
		} else {
			departureLabel.setVisibility(View.VISIBLE);
			departureText.setVisibility(View.VISIBLE);

			// Station mode hides the via and destination controls but leaves any values already
			// stored in WizardState.
			viaCheckBox.setVisibility(View.GONE);
			viaText.setVisibility(View.GONE);

			destinationLabel.setVisibility(View.GONE);
			destinationText.setVisibility(View.GONE);

			instructionText.setText(R.string.search_station_instruction);
		}

		refreshStations();
	}

	public void startStationPicker(int requestCode) {
		Intent intent = new Intent(getActivity(), SelectStationActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * A null station shows the prompt text; a chosen one also clears any error marker on the view.
	 */
	protected void showStation(Station station, TextView view) {
		if (station == null) {
			view.setText(R.string.choose_station);
		} else {
			view.setText(station.getName());
			view.setError(null);
			view.setFocusableInTouchMode(false);
		}
	}

	protected void refreshStations() {
		showStation(WizardState.getInstance().getDeparture(), departureText);
		showStation(WizardState.getInstance().getDestination(), destinationText);
		showStation(WizardState.getInstance().getVia(), viaText);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.via_checkbox) {
			viaText.setEnabled(isChecked);

			// Unticking clears the stored via, so validation and the line lookup no longer use it,
			// and the prompt text returns.
			if (!isChecked) {
				viaText.setText(R.string.choose_station);
				WizardState.getInstance().setVia(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.departure_station_text) {
			// Request codes 1, 2 and 3 stand for departure, via and destination; onActivityResult
			// maps them back to the same fields.
			startStationPicker(1);
		} else if (id == R.id.destination_station_text) {
			startStationPicker(3);
		} else if (id == R.id.via_station_text) {
			startStationPicker(2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and other request codes are ignored, leaving the stored stations
		// unchanged.
		if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 3 || requestCode == 2)) {
			// The picked station arrives as a serializable extra under the key STATION.
			Station station = (Station) data.getSerializableExtra("STATION");

			if (requestCode == 1) {
				WizardState.getInstance().setDeparture(station);
			} else if (requestCode == 2) {
				WizardState.getInstance().setVia(station);
			} else if (requestCode == 3) {
				WizardState.getInstance().setDestination(station);
			}

			refreshStations();
		}
	}
}
