/*
 * Binds the two text views of the empty-list tip row into its holder's fields, throwing at holder
 * creation if either id is missing from the layout or has another type.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class DepartureRecycleAdapter$DummyViewHolder_ViewBinding implements Unbinder {
  /**
   * Called through ButterKnife.bind from the holder's constructor; the quoted field text names the
   * field in any lookup error.
   */
  public DepartureRecycleAdapter$DummyViewHolder_ViewBinding(DepartureRecycleAdapter.DummyViewHolder target, View source) {
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.tip_empty_header, "field 'mHeaderView'", TextView.class);
    target.mExplanationView = Utils.findRequiredViewAsType(source, R.id.tip_empty_explanation, "field 'mExplanationView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release
  }
}
