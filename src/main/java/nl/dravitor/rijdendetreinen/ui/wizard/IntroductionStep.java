/*
 * Introductory wizard page that only inflates a fixed layout, leaving attachment to the caller; it
 * keeps no state and reads nothing from WizardState.
 */
package nl.dravitor.rijdendetreinen.ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.dravitor.rijdendetreinen.R;

import wizard.WizardStep;

public class IntroductionStep extends WizardStep {
	public IntroductionStep() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wizard_line_introduction, container, false);
	}
}
