/*
 * Binds the single station-title text view of the departure list's header row, failing when the
 * holder is created if that id is missing or is not a TextView.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class DepartureRecycleAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public DepartureRecycleAdapter$HeaderViewHolder_ViewBinding(DepartureRecycleAdapter.HeaderViewHolder target, View source) {
    target.mStationNameView = Utils.findRequiredViewAsType(source, R.id.header, "field 'mStationNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release
  }
}
