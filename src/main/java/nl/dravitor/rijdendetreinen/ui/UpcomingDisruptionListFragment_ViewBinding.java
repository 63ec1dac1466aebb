/*
 * Assigns the three views that UpcomingDisruptionListFragment uses by looking up their ids in the
 * given root view. Each lookup is required, so a missing id or a view of the wrong type throws at
 * once with a message naming the field; unbind leaves the fields untouched.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

public class UpcomingDisruptionListFragment_ViewBinding implements Unbinder {
  public UpcomingDisruptionListFragment_ViewBinding(UpcomingDisruptionListFragment target, View source) {
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'mPullToRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.disruptions, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
