package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import s1.b_2;
import s1.c_2;

public class PlannerFragment_ViewBinding implements Unbinder {
  private View timeSetView;

  private View dateSetView;

  private View chosenTimeView;

  private View chosenDateView;

  public PlannerFragment_ViewBinding(final PlannerFragment target, View source) {
    target.mDepartureStationText = c_2.d(source, R.id.departure_station_text, "field 'mDepartureStationText'", TextView.class);
    target.mViaStationText = c_2.d(source, R.id.via_station_text, "field 'mViaStationText'", TextView.class);
    target.mDestinationStationText = c_2.d(source, R.id.destination_station_text, "field 'mDestinationStationText'", TextView.class);
    target.mDepartureStationLocationButton = c_2.d(source, R.id.departure_station_location_button, "field 'mDepartureStationLocationButton'", ImageButton.class);
    target.mReverseStationsButton = c_2.d(source, R.id.reverse_stations_button, "field 'mReverseStationsButton'", ImageButton.class);
    target.mViaStationClearButton = c_2.d(source, R.id.via_station_clear, "field 'mViaStationClearButton'", ImageButton.class);
    target.mViaRouteNode = c_2.d(source, R.id.route_via, "field 'mViaRouteNode'", ImageView.class);
    target.timeRadioGroup = c_2.d(source, R.id.time_type_group, "field 'timeRadioGroup'", RadioGroup.class);
    View view;
    // This view serves as both the typed field and the click target. It is kept in timeSetView,
    // like the three views below, so the binding holds a reference to each view it set a listener
    // on.
    view = c_2.c(source, R.id.time_set, "field 'setTimeButton' and method 'pickDepartureTime'");
    target.setTimeButton = c_2.a(view, R.id.time_set, "field 'setTimeButton'", Button.class);
    timeSetView = view;
    // The time button and the chosen-time text both call pickDepartureTime, so tapping either
    // opens the same picker.
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.pickDepartureTime();
      }
    });
    view = c_2.c(source, R.id.date_set, "field 'setDateButton' and method 'pickDepartureDate'");
    target.setDateButton = c_2.a(view, R.id.date_set, "field 'setDateButton'", Button.class);
    dateSetView = view;
    // The date button and the chosen-date text both call pickDepartureDate.
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.pickDepartureDate();
      }
    });
    // The chosen-time text is bound the same way as the time button, so its text is both displayed
    // and clickable.
    view = c_2.c(source, R.id.chosen_time, "field 'chosenTimeText' and method 'pickDepartureTime'");
    target.chosenTimeText = c_2.a(view, R.id.chosen_time, "field 'chosenTimeText'", TextView.class);
    chosenTimeView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.pickDepartureTime();
      }
    });
    view = c_2.c(source, R.id.chosen_date, "field 'chosenDateText' and method 'pickDepartureDate'");
    target.chosenDateText = c_2.a(view, R.id.chosen_date, "field 'chosenDateText'", TextView.class);
    chosenDateView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.pickDepartureDate();
      }
    });
    // These two are bound as plain View with no class argument, unlike the typed lookups around
    // them.
    target.dateTimeSpecification = c_2.c(source, R.id.datetime_specification, "field 'dateTimeSpecification'");
    target.dateTimeSummaryContainer = c_2.c(source, R.id.datetime_summary_container, "field 'dateTimeSummaryContainer'");
    target.dateTimeSummaryText = c_2.d(source, R.id.datetime_summary, "field 'dateTimeSummaryText'", TextView.class);
  }
}
