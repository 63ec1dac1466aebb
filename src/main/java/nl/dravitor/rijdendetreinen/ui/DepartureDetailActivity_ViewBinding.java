/*
 * Binds the view fields of DepartureDetailActivity: each field receives the view with its layout
 * id, found under the given source view and cast to the field's type. Utils.findRequiredViewAsType
 * fails with an exception when a view is missing or of another type, so the layout must contain
 * all nine ids.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.ui.widget.PlatformView;

public class DepartureDetailActivity_ViewBinding implements Unbinder {
    /**
     * All binding happens in the constructor, one required lookup per field; the description
     * string names the field in any failure message.
     */
    public DepartureDetailActivity_ViewBinding(DepartureDetailActivity target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.departureDateText = Utils.findRequiredViewAsType(source, R.id.departure_date, "field 'departureDateText'", TextView.class);
        target.departureTimeText = Utils.findRequiredViewAsType(source, R.id.departure_time, "field 'departureTimeText'", TextView.class);
        target.departureDelayText = Utils.findRequiredViewAsType(source, R.id.departure_delay, "field 'departureDelayText'", TextView.class);
        target.originalDestinationText = Utils.findRequiredViewAsType(source, R.id.original_destination, "field 'originalDestinationText'", TextView.class);
        target.actualDestinationText = Utils.findRequiredViewAsType(source, R.id.actual_destination, "field 'actualDestinationText'", TextView.class);
        target.platformView = Utils.findRequiredViewAsType(source, R.id.platform, "field 'platformView'", PlatformView.class);
        target.trainTypeIdText = Utils.findRequiredViewAsType(source, R.id.train_type_id, "field 'trainTypeIdText'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    /**
     * Nothing is cleared, so the fields keep their views after unbind is called.
     */
    @Override
    public void unbind() {
        // Nothing to release
    }
}
