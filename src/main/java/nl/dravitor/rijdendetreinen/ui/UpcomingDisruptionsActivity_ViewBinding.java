package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

public class UpcomingDisruptionsActivity_ViewBinding implements Unbinder {
  public UpcomingDisruptionsActivity_ViewBinding(UpcomingDisruptionsActivity target, View source) {
    // Assigns swipeRefreshLayout from this id; the activity null-checks the field before use.
    target.swipeRefreshLayout = s1.c_2.b(source, R.id.ptr_disruption_details, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }
}
