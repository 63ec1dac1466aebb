/*
 * Wires a station row's views into its holder by resource id, when the holder binds itself to an
 * inflated row. The name and code views must exist in the layout. The favourite icon and delete
 * button are optional lookups and stay null when the layout lacks them.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class StationRecycleAdapter$StationViewHolder_ViewBinding implements Unbinder {
  public StationRecycleAdapter$StationViewHolder_ViewBinding(
      StationRecycleAdapter.StationViewHolder target, View source) {
    target.name = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'name'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.station_code, "field 'code'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.image_favorite, "field 'icon'", ImageButton.class);
    target.deleteButton = Utils.findOptionalViewAsType(source, R.id.action_delete, "field 'deleteButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
