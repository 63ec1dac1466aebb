/*
 * Binds the eight views of a saved-service row into its holder's package-level fields: two
 * route-node icons, the date, the departure and destination names, both times and the train type
 * text. ButterKnife.bind in the holder's constructor locates this class by name and runs the
 * constructor. Each lookup throws at that point if the id is missing from the row layout or the
 * view has another type, with the quoted field text in the error.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class SavedServiceAdapter$SavedServiceViewHolder_ViewBinding implements Unbinder {
  /**
   * The fields can be assigned from here because they have package access and this class sits in
   * the same package.
   */
  public SavedServiceAdapter$SavedServiceViewHolder_ViewBinding(SavedServiceAdapter.SavedServiceViewHolder target,
      View source) {
    target.routeStart = Utils.findRequiredViewAsType(source, R.id.route_start, "field 'routeStart'", ImageView.class);
    target.routeEnd = Utils.findRequiredViewAsType(source, R.id.route_end, "field 'routeEnd'", ImageView.class);
    target.serviceDate = Utils.findRequiredViewAsType(source, R.id.service_date, "field 'serviceDate'", TextView.class);
    target.departure = Utils.findRequiredViewAsType(source, R.id.departure_station, "field 'departure'", TextView.class);
    target.destination = Utils.findRequiredViewAsType(source, R.id.destination_station, "field 'destination'", TextView.class);
    target.departureTime = Utils.findRequiredViewAsType(source, R.id.departure_time, "field 'departureTime'", TextView.class);
    target.arrivalTime = Utils.findRequiredViewAsType(source, R.id.arrival_time, "field 'arrivalTime'", TextView.class);
    target.trainTypeId = Utils.findRequiredViewAsType(source, R.id.train_type_id, "field 'trainTypeId'", TextView.class);
  }

  /**
   * The bound fields remain set after this call.
   */
  @Override
  public void unbind() {
    // Nothing to release
  }
}
