package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

public class SavedServiceAdapter$SavedServiceViewHolder_ViewBinding implements Unbinder {
  public SavedServiceAdapter$SavedServiceViewHolder_ViewBinding(SavedServiceAdapter.SavedServiceViewHolder target,
      View source) {
    target.routeStart = s1.c_2.d(source, R.id.route_start, "field 'routeStart'", ImageView.class);
    target.routeEnd = s1.c_2.d(source, R.id.route_end, "field 'routeEnd'", ImageView.class);
    target.serviceDate = s1.c_2.d(source, R.id.service_date, "field 'serviceDate'", TextView.class);
    target.departure = s1.c_2.d(source, R.id.departure_station, "field 'departure'", TextView.class);
    target.destination = s1.c_2.d(source, R.id.destination_station, "field 'destination'", TextView.class);
    target.departureTime = s1.c_2.d(source, R.id.departure_time, "field 'departureTime'", TextView.class);
    target.arrivalTime = s1.c_2.d(source, R.id.arrival_time, "field 'arrivalTime'", TextView.class);
    target.trainTypeId = s1.c_2.d(source, R.id.train_type_id, "field 'trainTypeId'", TextView.class);
  }

  /**
   * No views are cleared on unbind.
   */
  @Override
  public void unbind() {
    // Nothing to release
  }
}
