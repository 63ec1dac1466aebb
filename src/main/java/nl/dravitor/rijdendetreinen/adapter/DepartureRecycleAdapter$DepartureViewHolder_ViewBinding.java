/*
 * Fills the public view fields of a departure row holder by looking up each view id in the row's
 * inflated layout and casting it to the field's type. ButterKnife.bind in the holder's constructor
 * finds this class by its name and calls this constructor once per created holder, so all fifteen
 * fields are set before the adapter binds any trip.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class DepartureRecycleAdapter$DepartureViewHolder_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is absent from the layout or the view has another type, and the
   * quoted field text is what appears in that error. A layout change that drops or retypes a view
   * therefore fails here, when the holder is created, rather than later during binding.
   */
  public DepartureRecycleAdapter$DepartureViewHolder_ViewBinding(DepartureRecycleAdapter.DepartureViewHolder target,
      View source) {
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mDepartureTimeView = Utils.findRequiredViewAsType(source, R.id.departureTime, "field 'mDepartureTimeView'", TextView.class);
    target.mTrainIdView = Utils.findRequiredViewAsType(source, R.id.departureTrainId, "field 'mTrainIdView'", TextView.class);
    target.mDestinationView = Utils.findRequiredViewAsType(source, R.id.departureDestination, "field 'mDestinationView'", TextView.class);
    target.mActualDestinationView = Utils.findRequiredViewAsType(source, R.id.actual_destination, "field 'mActualDestinationView'", TextView.class);
    target.mViaView = Utils.findRequiredViewAsType(source, R.id.departureVia, "field 'mViaView'", TextView.class);
    target.mTrainTypeView = Utils.findRequiredViewAsType(source, R.id.departureType, "field 'mTrainTypeView'", TextView.class);
    target.mPlatformView = Utils.findRequiredViewAsType(source, R.id.departurePlatform, "field 'mPlatformView'", TextView.class);
    target.mDelayView = Utils.findRequiredViewAsType(source, R.id.departureDelay, "field 'mDelayView'", TextView.class);
    target.mCancelledView = Utils.findRequiredViewAsType(source, R.id.departureCancelled, "field 'mCancelledView'", TextView.class);
    target.mCancelledIconView = Utils.findRequiredViewAsType(source, R.id.departureCancelledIcon, "field 'mCancelledIconView'", ImageView.class);
    target.mRemarksView = Utils.findRequiredViewAsType(source, R.id.departureRemarks, "field 'mRemarksView'", TextView.class);
    target.mRemarksIconView = Utils.findRequiredViewAsType(source, R.id.departureRemarksIcon, "field 'mRemarksIconView'", ImageView.class);
    target.mTipsView = Utils.findRequiredViewAsType(source, R.id.departureTips, "field 'mTipsView'", TextView.class);
    target.mTipsIconView = Utils.findRequiredViewAsType(source, R.id.departureTipsIcon, "field 'mTipsIconView'", ImageView.class);
  }

  /**
   * The view fields assigned in the constructor stay set after this returns.
   */
  @Override
  public void unbind() {
    // Nothing to release
  }
}
