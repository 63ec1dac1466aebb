package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

public class DepartureRecycleAdapter$DepartureViewHolder_ViewBinding implements Unbinder {
  public DepartureRecycleAdapter$DepartureViewHolder_ViewBinding(DepartureRecycleAdapter.DepartureViewHolder target,
      View source) {
    target.mCardView = s1.c_2.d(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mDepartureTimeView = s1.c_2.d(source, R.id.departureTime, "field 'mDepartureTimeView'", TextView.class);
    target.mTrainIdView = s1.c_2.d(source, R.id.departureTrainId, "field 'mTrainIdView'", TextView.class);
    target.mDestinationView = s1.c_2.d(source, R.id.departureDestination, "field 'mDestinationView'", TextView.class);
    target.mActualDestinationView = s1.c_2.d(source, R.id.actual_destination, "field 'mActualDestinationView'", TextView.class);
    target.mViaView = s1.c_2.d(source, R.id.departureVia, "field 'mViaView'", TextView.class);
    target.mTrainTypeView = s1.c_2.d(source, R.id.departureType, "field 'mTrainTypeView'", TextView.class);
    target.mPlatformView = s1.c_2.d(source, R.id.departurePlatform, "field 'mPlatformView'", TextView.class);
    target.mDelayView = s1.c_2.d(source, R.id.departureDelay, "field 'mDelayView'", TextView.class);
    target.mCancelledView = s1.c_2.d(source, R.id.departureCancelled, "field 'mCancelledView'", TextView.class);
    target.mCancelledIconView = s1.c_2.d(source, R.id.departureCancelledIcon, "field 'mCancelledIconView'", ImageView.class);
    target.mRemarksView = s1.c_2.d(source, R.id.departureRemarks, "field 'mRemarksView'", TextView.class);
    target.mRemarksIconView = s1.c_2.d(source, R.id.departureRemarksIcon, "field 'mRemarksIconView'", ImageView.class);
    target.mTipsView = s1.c_2.d(source, R.id.departureTips, "field 'mTipsView'", TextView.class);
    target.mTipsIconView = s1.c_2.d(source, R.id.departureTipsIcon, "field 'mTipsIconView'", ImageView.class);
  }

  /**
   * No views are cleared, so the holder keeps its references.
   */
  @Override
  public void unbind() {
    // Nothing to release
  }
}
