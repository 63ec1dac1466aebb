package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import binding.ViewFinder;

public class ArrivalRecycleAdapter$DummyViewHolder_ViewBinding implements Unbinder {
  public ArrivalRecycleAdapter$DummyViewHolder_ViewBinding(ArrivalRecycleAdapter.DummyViewHolder target, View source) {
    target.mHeaderView = ViewFinder.findRequiredViewAsType(source, R.id.tip_empty_header, "field 'mHeaderView'", TextView.class);
    target.mExplanationView = ViewFinder.findRequiredViewAsType(source, R.id.tip_empty_explanation, "field 'mExplanationView'", TextView.class);
  }
}
