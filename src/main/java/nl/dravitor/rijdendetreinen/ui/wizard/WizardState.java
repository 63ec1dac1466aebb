/*
 * Holds the wizard's choices, the search mode and the departure, destination and via stations, in
 * one lazily created instance shared through getInstance. reset swaps in a fresh instance, so a
 * reference fetched earlier keeps the old values. Mode starts at 0, which matches neither
 * constant, until setMode runs.
 */
package nl.dravitor.rijdendetreinen.ui.wizard;

import app.model.Station;

public class WizardState {
	public static int MODE_ROUTE = 1;
	public static int MODE_STATION = 2;
	private static WizardState instance;
	int mode;
	Station departure;
	Station destination;
	Station via;

	public static WizardState getInstance() {
		if (instance == null) {
			instance = new WizardState();
		}
		return instance;
	}

	public Station getDeparture() {
		return departure;
	}

	public Station getDestination() {
		return destination;
	}

	public int getMode() {
		return mode;
	}

	public Station getVia() {
		return via;
	}

	public void reset() {
		instance = new WizardState();
	}

	public void setDeparture(Station departure) {
		this.departure = departure;
	}

	public void setDestination(Station destination) {
		this.destination = destination;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setVia(Station via) {
		this.via = via;
	}
}
