package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import binding.ViewFinder;

public class ArrivalRecycleAdapter$ArrivalViewHolder_ViewBinding implements Unbinder {
  public ArrivalRecycleAdapter$ArrivalViewHolder_ViewBinding(ArrivalRecycleAdapter.ArrivalViewHolder target, View source) {
    target.cardView = ViewFinder.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.arrivalTimeView = ViewFinder.findRequiredViewAsType(source, R.id.arrival_time, "field 'arrivalTimeView'", TextView.class);
    target.trainIdView = ViewFinder.findRequiredViewAsType(source, R.id.train_id, "field 'trainIdView'", TextView.class);
    target.originPlannedView = ViewFinder.findRequiredViewAsType(source, R.id.origin_planned, "field 'originPlannedView'", TextView.class);
    target.originActualView = ViewFinder.findRequiredViewAsType(source, R.id.origin_actual, "field 'originActualView'", TextView.class);
    target.viaView = ViewFinder.findRequiredViewAsType(source, R.id.via, "field 'viaView'", TextView.class);
    target.trainTypeView = ViewFinder.findRequiredViewAsType(source, R.id.type, "field 'trainTypeView'", TextView.class);
    target.platformView = ViewFinder.findRequiredViewAsType(source, R.id.platform, "field 'platformView'", TextView.class);
    target.delayView = ViewFinder.findRequiredViewAsType(source, R.id.delay, "field 'delayView'", TextView.class);
    target.cancelledView = ViewFinder.findRequiredViewAsType(source, R.id.cancelled, "field 'cancelledView'", TextView.class);
    target.cancelledIconView = ViewFinder.findRequiredViewAsType(source, R.id.cancelled_icon, "field 'cancelledIconView'", ImageView.class);
    target.remarksView = ViewFinder.findRequiredViewAsType(source, R.id.remarks, "field 'remarksView'", TextView.class);
    target.remarksIconView = ViewFinder.findRequiredViewAsType(source, R.id.remarks_icon, "field 'remarksIconView'", ImageView.class);
    target.tipsView = ViewFinder.findRequiredViewAsType(source, R.id.tips, "field 'tipsView'", TextView.class);
    target.tipsIconView = ViewFinder.findRequiredViewAsType(source, R.id.tips_icon, "field 'tipsIconView'", ImageView.class);
  }
}
