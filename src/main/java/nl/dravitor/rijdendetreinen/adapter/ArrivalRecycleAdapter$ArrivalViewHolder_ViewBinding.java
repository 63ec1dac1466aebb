/*
 * Butter Knife binding for ArrivalRecycleAdapter.ArrivalViewHolder. The constructor looks up each
 * of the fifteen views by id in the row view, casts it to the field's widget class and assigns it
 * to the matching holder field. ButterKnife.bind in the holder's constructor finds this class by
 * the holder's binary name plus _ViewBinding, so the class name must keep that form.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class ArrivalRecycleAdapter$ArrivalViewHolder_ViewBinding implements Unbinder {
  public ArrivalRecycleAdapter$ArrivalViewHolder_ViewBinding(ArrivalRecycleAdapter.ArrivalViewHolder target, View source) {
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.arrivalTimeView = Utils.findRequiredViewAsType(source, R.id.arrival_time, "field 'arrivalTimeView'", TextView.class);
    target.trainIdView = Utils.findRequiredViewAsType(source, R.id.train_id, "field 'trainIdView'", TextView.class);
    target.originPlannedView = Utils.findRequiredViewAsType(source, R.id.origin_planned, "field 'originPlannedView'", TextView.class);
    target.originActualView = Utils.findRequiredViewAsType(source, R.id.origin_actual, "field 'originActualView'", TextView.class);
    target.viaView = Utils.findRequiredViewAsType(source, R.id.via, "field 'viaView'", TextView.class);
    target.trainTypeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'trainTypeView'", TextView.class);
    target.platformView = Utils.findRequiredViewAsType(source, R.id.platform, "field 'platformView'", TextView.class);
    target.delayView = Utils.findRequiredViewAsType(source, R.id.delay, "field 'delayView'", TextView.class);
    target.cancelledView = Utils.findRequiredViewAsType(source, R.id.cancelled, "field 'cancelledView'", TextView.class);
    target.cancelledIconView = Utils.findRequiredViewAsType(source, R.id.cancelled_icon, "field 'cancelledIconView'", ImageView.class);
    target.remarksView = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarksView'", TextView.class);
    target.remarksIconView = Utils.findRequiredViewAsType(source, R.id.remarks_icon, "field 'remarksIconView'", ImageView.class);
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tipsView'", TextView.class);
    target.tipsIconView = Utils.findRequiredViewAsType(source, R.id.tips_icon, "field 'tipsIconView'", ImageView.class);
  }

  /**
   * The holder fields stay assigned after unbind, so the views remain reachable for as long as the
   * holder is.
   */
  @Override
  public void unbind() {
    // Nothing to release
  }
}
