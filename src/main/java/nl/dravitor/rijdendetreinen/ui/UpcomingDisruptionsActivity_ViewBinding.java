package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class UpcomingDisruptionsActivity_ViewBinding implements Unbinder {
  public UpcomingDisruptionsActivity_ViewBinding(UpcomingDisruptionsActivity target, View source) {
    // Optional: swipeRefreshLayout stays null when the layout has no view with this id.
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.ptr_disruption_details, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
  }
}
