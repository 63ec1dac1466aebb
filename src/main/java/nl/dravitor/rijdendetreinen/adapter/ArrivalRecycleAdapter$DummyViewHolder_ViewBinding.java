/*
 * Butter Knife binding for ArrivalRecycleAdapter.DummyViewHolder that assigns its header and
 * explanation text views from the tip_empty ids of the row view. These ids must match the holder's
 * @BindView annotations, and unbind leaves both fields set.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class ArrivalRecycleAdapter$DummyViewHolder_ViewBinding implements Unbinder {
  public ArrivalRecycleAdapter$DummyViewHolder_ViewBinding(ArrivalRecycleAdapter.DummyViewHolder target, View source) {
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.tip_empty_header, "field 'mHeaderView'", TextView.class);
    target.mExplanationView = Utils.findRequiredViewAsType(source, R.id.tip_empty_explanation, "field 'mExplanationView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release
  }
}
