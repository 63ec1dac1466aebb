/*
 * Assigns every view of a travel-part row to its holder by resource id. These are the departure
 * and arrival texts, the train id, via, remarks and status lines, and the route images. Every
 * lookup is required, so the travel-part row layout must contain each id, or binding throws when a
 * holder is created.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class TravelPartRecycleAdapter$TravelPartViewHolder_ViewBinding implements Unbinder {
  public TravelPartRecycleAdapter$TravelPartViewHolder_ViewBinding(
      TravelPartRecycleAdapter.TravelPartViewHolder target, View source) {
    target.departureTime = Utils.findRequiredViewAsType(source, R.id.departure_time, "field 'departureTime'", TextView.class);
    target.departureDelay = Utils.findRequiredViewAsType(source, R.id.departure_delay, "field 'departureDelay'", TextView.class);
    target.departureStation = Utils.findRequiredViewAsType(source, R.id.departure_station, "field 'departureStation'", TextView.class);
    target.departurePlatform = Utils.findRequiredViewAsType(source, R.id.departure_platform, "field 'departurePlatform'", TextView.class);
    target.arrivalTime = Utils.findRequiredViewAsType(source, R.id.arrival_time, "field 'arrivalTime'", TextView.class);
    target.arrivalDelay = Utils.findRequiredViewAsType(source, R.id.arrival_delay, "field 'arrivalDelay'", TextView.class);
    target.arrivalStation = Utils.findRequiredViewAsType(source, R.id.arrival_station, "field 'arrivalStation'", TextView.class);
    target.arrivalPlatform = Utils.findRequiredViewAsType(source, R.id.arrival_platform, "field 'arrivalPlatform'", TextView.class);
    target.trainId = Utils.findRequiredViewAsType(source, R.id.train_id, "field 'trainId'", TextView.class);
    target.via = Utils.findRequiredViewAsType(source, R.id.via, "field 'via'", TextView.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    // The status field is found under the departure_status id, not an id named after the field.
    target.status = Utils.findRequiredViewAsType(source, R.id.departure_status, "field 'status'", TextView.class);
    // The five route images are set by the adapter from the leg's position and cancellation.
    // routeBefore and routeAfter are switched between visible and invisible.
    target.routeStart = Utils.findRequiredViewAsType(source, R.id.route_start, "field 'routeStart'", ImageView.class);
    // Only the route_intermediate_1 image is bound. The adapter sets it to the normal or attention
    // line drawable.
    target.routeIntermediate = Utils.findRequiredViewAsType(source, R.id.route_intermediate_1, "field 'routeIntermediate'", ImageView.class);
    target.routeEnd = Utils.findRequiredViewAsType(source, R.id.route_end, "field 'routeEnd'", ImageView.class);
    target.routeBefore = Utils.findRequiredViewAsType(source, R.id.route_before, "field 'routeBefore'", ImageView.class);
    target.routeAfter = Utils.findRequiredViewAsType(source, R.id.route_after, "field 'routeAfter'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
