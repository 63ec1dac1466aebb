/*
 * Lets the user choose between searching by route and by station, using two radio buttons with
 * tappable images beside them. isStepValid allows moving on once either radio is checked.
 * onLeaveStep writes the choice into the shared WizardState mode, which the other steps read.
 */
package nl.dravitor.rijdendetreinen.ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.dravitor.rijdendetreinen.R;

import wizard.WizardStep;

public class SelectSearchMethodStep extends WizardStep implements View.OnClickListener {
	@BindView(R.id.search_lines_route)
	RadioButton searchRouteRadio;

	@BindView(R.id.search_lines_station)
	RadioButton searchStationRadio;

	@BindView(R.id.image_route)
	ImageView searchRouteImage;

	@BindView(R.id.image_station)
	ImageView searchStationImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_line_search_method, container,
				false);
		ButterKnife.bind(this, rootView);

		searchRouteImage.setOnClickListener(this);
		searchStationImage.setOnClickListener(this);

		return rootView;
	}

	@Override
	public boolean isStepValid() {
		// Before onCreateView binds the views, both radios are null, so the step counts as
		// invalid.
		if (searchRouteRadio == null && searchStationRadio == null) {
			return false;
		} else if (searchRouteRadio != null && searchRouteRadio.isChecked()) {
			return true;
		} else if (searchStationRadio != null && searchStationRadio.isChecked()) {
			return true;
		}

		return false;
	}

	@Override
	public void onLeaveStep() {
		if (searchRouteRadio != null && searchRouteRadio.isChecked()) {
			WizardState.getInstance().setMode(WizardState.MODE_ROUTE);
		} else {
			WizardState.getInstance().setMode(WizardState.MODE_STATION);
		}
		super.onLeaveStep();
	}

	@Override
	public void onClick(View v) {
		// Tapping an image checks the radio it belongs to, so the picture acts as part of the
		// option.
		if (v.getId() == R.id.image_route) {
			searchRouteRadio.setChecked(true);
		} else if (v.getId() == R.id.image_station) {
			searchStationRadio.setChecked(true);
		}
	}
}
