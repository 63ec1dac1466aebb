package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import s1.c_2;

/**
 * Fills the holder's four bound fields from the row view. The holder null-checks icon and
 * deleteButton before every use.
 */
public class StationRecycleAdapter$StationViewHolder_ViewBinding implements Unbinder {
  public StationRecycleAdapter$StationViewHolder_ViewBinding(
      StationRecycleAdapter.StationViewHolder target, View source) {
    target.name = c_2.d(source, R.id.station_name, "field 'name'", TextView.class);
    target.code = c_2.d(source, R.id.station_code, "field 'code'", TextView.class);
    target.icon = c_2.b(source, R.id.image_favorite, "field 'icon'", ImageButton.class);
    target.deleteButton = c_2.b(source, R.id.action_delete, "field 'deleteButton'", ImageButton.class);
  }

  /**
   * Empty, so the holder keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
