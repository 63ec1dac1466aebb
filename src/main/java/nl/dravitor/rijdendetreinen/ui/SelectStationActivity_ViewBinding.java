/*
 * Assigns the station list, toolbar and foreign-stations checkbox of SelectStationActivity from
 * the source view by id and type, and ButterKnife raises an error for any view that is missing or
 * of the wrong type. unbind is empty, so the fields stay assigned after it runs.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class SelectStationActivity_ViewBinding implements Unbinder {
  public SelectStationActivity_ViewBinding(SelectStationActivity target, View source) {
    target.stationList = Utils.findRequiredViewAsType(source, R.id.station_list, "field 'stationList'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.includeForeignStations = Utils.findRequiredViewAsType(source, R.id.include_foreign_stations, "field 'includeForeignStations'", CheckBox.class);
  }

  @Override
  public void unbind() {
  }
}
