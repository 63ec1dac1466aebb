package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

public class UpcomingDisruptionListFragment_ViewBinding implements Unbinder {
  public UpcomingDisruptionListFragment_ViewBinding(UpcomingDisruptionListFragment target, View source) {
    // Assigns the fragment's @BindView fields from views with these ids under source.
    target.mPullToRefreshLayout = s1.c_2.d(source, R.id.ptr_layout, "field 'mPullToRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyContainer = s1.c_2.c(source, R.id.empty_container, "field 'emptyContainer'");
    target.recyclerView = s1.c_2.d(source, R.id.disruptions, "field 'recyclerView'", RecyclerView.class);
  }
}
