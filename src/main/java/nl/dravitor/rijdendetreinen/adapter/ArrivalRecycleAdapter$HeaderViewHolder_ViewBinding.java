/*
 * Butter Knife binding for ArrivalRecycleAdapter.HeaderViewHolder that assigns the R.id.header
 * text view to mStationNameView; a layout without that id makes construction throw.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class ArrivalRecycleAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public ArrivalRecycleAdapter$HeaderViewHolder_ViewBinding(ArrivalRecycleAdapter.HeaderViewHolder target, View source) {
    target.mStationNameView = Utils.findRequiredViewAsType(source, R.id.header, "field 'mStationNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release
  }
}
