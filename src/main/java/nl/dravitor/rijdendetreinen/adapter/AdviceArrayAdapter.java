/*
 * Fills one list row per travel advice, showing departure and arrival times, delays, transfers and
 * duration, special services, the first platform and a status line. The adapter inflates or reuses
 * a row, then sets every view the row needs. Each view is reset on every bind, so a reused row
 * never keeps text, colors or visibility from the advice it showed before. A date header appears
 * only where the departure date changes from the row above, so the rows must already be in
 * departure order.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.ui.widget.PlatformView;

import app.model.TravelAdvice;

public class AdviceArrayAdapter extends ArrayAdapter<TravelAdvice> {

	public AdviceArrayAdapter(Context context, int resource, ArrayList<TravelAdvice> advices) {
		super(context, resource, advices);
	}

	@Override
	public View getView(final int position, View rowView, final ViewGroup parent) {
		// A null view means the list has nothing to reuse, so a new row is inflated; otherwise the
		// old row is overwritten below.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_row_advice, parent, false);
		}

		TravelAdvice item = getItem(position);
		if (item != null) {
			TextView departureDate = (TextView) rowView.findViewById(R.id.departure_date);
			TextView departureTime = (TextView) rowView.findViewById(R.id.departure_time);
			TextView arrivalTime = (TextView) rowView.findViewById(R.id.arrival_time);
			TextView departureDelay = (TextView) rowView.findViewById(R.id.departure_delay);
			TextView arrivalDelay = (TextView) rowView.findViewById(R.id.arrival_delay);

			// Locale.US keeps 24-hour digits the same on every device, so a departure at 14:05
			// shows as "14:05".
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
			departureTime.setText(sdf.format(item.getDeparture()));
			arrivalTime.setText(sdf.format(item.getArrival()));

			// The long date format follows the device locale; the same string is used both as the
			// header text and as the key compared with the previous row.
			DateFormat dateFormat = java.text.SimpleDateFormat.getDateInstance(DateFormat.LONG);
			String text = dateFormat.format(item.getDeparture());
			// A header shows on row 0 and wherever the date differs from the row above, so trains
			// at 23:50 and 00:10 the next day put a new header on the second row.
			boolean shouldDisplayDepartureDate = false;
			if (position == 0) {
				shouldDisplayDepartureDate = true;
			}
			else if (position > 0) {
				String previousDate = dateFormat.format(getItem(position - 1).getDeparture());
				shouldDisplayDepartureDate = !text.equals(previousDate);
			}

			if (shouldDisplayDepartureDate) {
				departureDate.setText(text);
				departureDate.setVisibility(View.VISIBLE);
			}
			else {
				departureDate.setVisibility(View.GONE);
			}

			// A delay of zero or less sets empty text, which clears any delay left on a reused
			// row.
			if (item.getArrivalDelay() > 0) {
				arrivalDelay.setText(getContext().getString(R.string.delayMinutesShort, item.getArrivalDelay()));
			}
			else {
				arrivalDelay.setText("");
			}

			if (item.getDepartureDelay() > 0) {
				departureDelay.setText(getContext().getString(R.string.delayMinutesShort, item.getDepartureDelay()));
			}
			else {
				departureDelay.setText("");
			}

			TextView duration = (TextView) rowView.findViewById(R.id.transfers);
			TextView status = (TextView) rowView.findViewById(R.id.advice_status);
			ImageView statusIcon = (ImageView) rowView.findViewById(R.id.advice_status_icon);
			PlatformView platform = (PlatformView) rowView.findViewById(R.id.platform);
			TextView specialTrains = (TextView) rowView.findViewById(R.id.special_trains);
			ImageView specialTrainsIcon = (ImageView) rowView.findViewById(R.id.special_trains_icon);

			// With 2 transfers the plural resource is chosen for 2, then a bullet and the duration
			// label built from getLabel are appended.
			duration.setText(getContext().getResources().getQuantityString(R.plurals.number_transfers, item.getTransfers(), item.getTransfers()) + " • " + getContext().getString(R.string.duration_time, item.getLabel()));

			// The special line shows when there is a bus, a long-distance service or any line
			// name, and both the text and its icon are hidden otherwise.
			if (item.hasLongDistance() || item.hasBus() || item.getLineNames().size() > 0){
				String display = "";
				if (item.hasBus()) {
					display = getContext().getString(R.string.warning_alternative_travel);
				}
				if (item.hasLongDistance()){
					display += "\n" + TextUtils.join(", ", item.getLongDistanceNames());
				}
				if (item.getLineNames().size() > 0){
					display += "\n" + TextUtils.join(", ", item.getLineNames());
				}
				// Without a bus warning the text starts with a newline, so trim turns "\nICE" into
				// "ICE".
				display = display.trim();
				specialTrains.setText(display);
				specialTrains.setVisibility(View.VISIBLE);
				specialTrainsIcon.setVisibility(View.VISIBLE);
			}
			else {
				specialTrains.setVisibility(View.GONE);
				specialTrainsIcon.setVisibility(View.GONE);
			}

			// Any exception here, such as an empty legs list, clears the platform instead of
			// failing the whole row.
			try {
				platform.setPlatform(item.getLegs().get(0).getFirstStop().getPlatform());
				platform.setPlatformChanged(item.getLegs().get(0).getFirstStop().isPlatformChanged());
			} catch (Exception e) {
				platform.setPlatform(null);
			}

			// A cancelled advice colors the times and duration with the cancelled color, and the
			// status text ends up in the attention color.
			if (item.isCancelled()) {
				int statusColor = getContext().getResources().getColor(R.color.text_cancelled);
				status.setVisibility(View.VISIBLE);
				status.setTextColor(statusColor);
				status.setText(R.string.adviceCancelled);
				statusIcon.setVisibility(View.VISIBLE);

				departureTime.setTextColor(statusColor);
				arrivalTime.setTextColor(statusColor);
				duration.setTextColor(statusColor);
				status.setTextColor(getContext().getResources().getColor(R.color.text_attention));
			}
			else {

				// Status 1 hides the status row; 3, 4, 5 and 6 each pick their own text, and any
				// other value shows the modified text.
				if (item.getStatus() == 1) {
					status.setVisibility(View.GONE);
					statusIcon.setVisibility(View.GONE);
				}
				else {
					if (item.getStatus() == 3)
						status.setText(R.string.adviceDelayed);
					else if (item.getStatus() == 4)
						status.setText(R.string.adviceNew);
					else if (item.getStatus() == 5)
						status.setText(R.string.adviceNotOptimal);
					else if (item.getStatus() == 6)
						status.setText(R.string.adviceNotPossible);
					else
						status.setText(R.string.adviceModified);

					status.setVisibility(View.VISIBLE);
					status.setTextColor(getContext().getResources().getColor(R.color.text_attention));
					statusIcon.setVisibility(View.VISIBLE);
				}

				// The time and duration colors are reset because a recycled row may still carry the
				// cancelled color.
				departureTime.setTextColor(getContext().getResources().getColor(R.color.primary_text_material_light_daynight));
				arrivalTime.setTextColor(getContext().getResources().getColor(R.color.primary_text_material_light_daynight));
				duration.setTextColor(getContext().getResources().getColor(R.color.primary_text_material_light_daynight));
			}
		}
		return rowView;
	}
}
