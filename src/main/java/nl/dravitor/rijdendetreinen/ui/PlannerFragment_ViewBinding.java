/*
 * Binds the views of a PlannerFragment layout to the fragment's fields and wires four clickable
 * views to its time and date pickers, then undoes all of it in unbind. The constructor looks up
 * each view by id in the source view and casts it to the field's widget type. It keeps the four
 * clickable views in its own fields so that unbind can later remove their listeners. unbind nulls
 * the fragment's view fields first, then clears each listener and drops the stored view.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlannerFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the fragment and null the fields the constructor filled in.
   */
  private PlannerFragment target;

  /**
   * This and the next three fields hold only the views that got click listeners; unbind needs them
   * to detach those listeners.
   */
  private View timeSetView;

  private View dateSetView;

  private View chosenTimeView;

  private View chosenDateView;

  public PlannerFragment_ViewBinding(final PlannerFragment target, View source) {
    this.target = target;
    // The quoted text names the field in the error ButterKnife raises when the id is missing or
    // the view has another type.
    target.mDepartureStationText = Utils.findRequiredViewAsType(source, R.id.departure_station_text, "field 'mDepartureStationText'", TextView.class);
    target.mViaStationText = Utils.findRequiredViewAsType(source, R.id.via_station_text, "field 'mViaStationText'", TextView.class);
    target.mDestinationStationText = Utils.findRequiredViewAsType(source, R.id.destination_station_text, "field 'mDestinationStationText'", TextView.class);
    target.mDepartureStationLocationButton = Utils.findRequiredViewAsType(source, R.id.departure_station_location_button, "field 'mDepartureStationLocationButton'", ImageButton.class);
    target.mReverseStationsButton = Utils.findRequiredViewAsType(source, R.id.reverse_stations_button, "field 'mReverseStationsButton'", ImageButton.class);
    target.mViaStationClearButton = Utils.findRequiredViewAsType(source, R.id.via_station_clear, "field 'mViaStationClearButton'", ImageButton.class);
    target.mViaRouteNode = Utils.findRequiredViewAsType(source, R.id.route_via, "field 'mViaRouteNode'", ImageView.class);
    target.timeRadioGroup = Utils.findRequiredViewAsType(source, R.id.time_type_group, "field 'timeRadioGroup'", RadioGroup.class);
    View view;
    // This view is both a bound field and a click target, so it is looked up once, then cast and
    // stored, rather than found twice.
    view = Utils.findRequiredView(source, R.id.time_set, "field 'setTimeButton' and method 'pickDepartureTime'");
    target.setTimeButton = Utils.castView(view, R.id.time_set, "field 'setTimeButton'", Button.class);
    timeSetView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap opens the time picker
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickDepartureTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_set, "field 'setDateButton' and method 'pickDepartureDate'");
    target.setDateButton = Utils.castView(view, R.id.date_set, "field 'setDateButton'", Button.class);
    dateSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickDepartureDate();
      }
    });
    // The chosen-time text also opens the time picker, so the button and the text both lead to
    // pickDepartureTime.
    view = Utils.findRequiredView(source, R.id.chosen_time, "field 'chosenTimeText' and method 'pickDepartureTime'");
    target.chosenTimeText = Utils.castView(view, R.id.chosen_time, "field 'chosenTimeText'", TextView.class);
    chosenTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickDepartureTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.chosen_date, "field 'chosenDateText' and method 'pickDepartureDate'");
    target.chosenDateText = Utils.castView(view, R.id.chosen_date, "field 'chosenDateText'", TextView.class);
    chosenDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickDepartureDate();
      }
    });
    // These two containers are bound as plain View with no cast, because only View methods are
    // needed on them.
    target.dateTimeSpecification = Utils.findRequiredView(source, R.id.datetime_specification, "field 'dateTimeSpecification'");
    target.dateTimeSummaryContainer = Utils.findRequiredView(source, R.id.datetime_summary_container, "field 'dateTimeSummaryContainer'");
    target.dateTimeSummaryText = Utils.findRequiredViewAsType(source, R.id.datetime_summary, "field 'dateTimeSummaryText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling the fields keeps the fragment from holding views after its layout is gone.
    target.mDepartureStationText = null;
    target.mViaStationText = null;
    target.mDestinationStationText = null;
    target.mDepartureStationLocationButton = null;
    target.mReverseStationsButton = null;
    target.mViaStationClearButton = null;
    target.mViaRouteNode = null;
    target.timeRadioGroup = null;
    target.setTimeButton = null;
    target.setDateButton = null;
    target.chosenTimeText = null;
    target.chosenDateText = null;
    target.dateTimeSpecification = null;
    target.dateTimeSummaryContainer = null;
    target.dateTimeSummaryText = null;
    // The listener is removed before the reference is dropped, so the view no longer points back
    // to the fragment through the click callback.
    timeSetView.setOnClickListener(null);
    timeSetView = null;
    dateSetView.setOnClickListener(null);
    dateSetView = null;
    chosenTimeView.setOnClickListener(null);
    chosenTimeView = null;
    chosenDateView.setOnClickListener(null);
    chosenDateView = null;
  }
}
