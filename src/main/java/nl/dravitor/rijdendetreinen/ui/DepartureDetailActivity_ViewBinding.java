package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.ui.widget.PlatformView;

public class DepartureDetailActivity_ViewBinding implements Unbinder {
    public DepartureDetailActivity_ViewBinding(DepartureDetailActivity target, View source) {
        // The quoted name identifies the field if its view cannot be bound.
        target.toolbar = s1.c_2.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.departureDateText = s1.c_2.d(source, R.id.departure_date, "field 'departureDateText'", TextView.class);
        target.departureTimeText = s1.c_2.d(source, R.id.departure_time, "field 'departureTimeText'", TextView.class);
        target.departureDelayText = s1.c_2.d(source, R.id.departure_delay, "field 'departureDelayText'", TextView.class);
        target.originalDestinationText = s1.c_2.d(source, R.id.original_destination, "field 'originalDestinationText'", TextView.class);
        target.actualDestinationText = s1.c_2.d(source, R.id.actual_destination, "field 'actualDestinationText'", TextView.class);
        target.platformView = s1.c_2.d(source, R.id.platform, "field 'platformView'", PlatformView.class);
        target.trainTypeIdText = s1.c_2.d(source, R.id.train_type_id, "field 'trainTypeIdText'", TextView.class);
        target.swipeRefreshLayout = s1.c_2.d(source, R.id.ptr_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }
}
