/*
 * Looks up, in the given root view, each view that DepartureDetailFragment marks with @BindView
 * and assigns it to the matching field of that fragment; unbind sets all twelve fields back to
 * null. Utils.findRequiredViewAsType reports the quoted field name when an id is missing or the
 * view has the wrong type, so layout and fields must stay in step.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class DepartureDetailFragment_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind clears the fields of the same fragment it filled.
     */
    private DepartureDetailFragment target;

    public DepartureDetailFragment_ViewBinding(DepartureDetailFragment target, View source) {
        this.target = target;
        target.mRemarksContainer = Utils.findRequiredViewAsType(source, R.id.remarks_container, "field 'mRemarksContainer'", LinearLayout.class);
        target.mCompositionContainer = Utils.findRequiredViewAsType(source, R.id.composition, "field 'mCompositionContainer'", LinearLayout.class);
        target.mCompositionLabel = Utils.findRequiredViewAsType(source, R.id.composition_label, "field 'mCompositionLabel'", TextView.class);
        target.mCompositionScroll = Utils.findRequiredViewAsType(source, R.id.composition_scroll, "field 'mCompositionScroll'", HorizontalScrollView.class);
        target.mRouteList = Utils.findRequiredViewAsType(source, R.id.route_list, "field 'mRouteList'", LinearLayout.class);
        target.mRouteLabel = Utils.findRequiredViewAsType(source, R.id.route_label, "field 'mRouteLabel'", TextView.class);
        target.showFullServiceButton = Utils.findRequiredViewAsType(source, R.id.show_full_service, "field 'showFullServiceButton'", Button.class);
        // Uses findRequiredView without a type because the field is a plain View.
        target.occupancyView = Utils.findRequiredView(source, R.id.occupancy, "field 'occupancyView'");
        target.occupancyStatusLabel = Utils.findRequiredViewAsType(source, R.id.occupancy_status_label, "field 'occupancyStatusLabel'", TextView.class);
        target.occupancyStatusIcon1 = Utils.findRequiredViewAsType(source, R.id.occupancy_status_icon_1, "field 'occupancyStatusIcon1'", ImageView.class);
        target.occupancyStatusIcon2 = Utils.findRequiredViewAsType(source, R.id.occupancy_status_icon_2, "field 'occupancyStatusIcon2'", ImageView.class);
        target.occupancyStatusIcon3 = Utils.findRequiredViewAsType(source, R.id.occupancy_status_icon_3, "field 'occupancyStatusIcon3'", ImageView.class);
    }

    @Override
    public void unbind() {
        // After this, the fragment's view fields are null, so updateView or a render method called
        // later would fail.
        target.mRemarksContainer = null;
        target.mCompositionContainer = null;
        target.mCompositionLabel = null;
        target.mCompositionScroll = null;
        target.mRouteList = null;
        target.mRouteLabel = null;
        target.showFullServiceButton = null;
        target.occupancyView = null;
        target.occupancyStatusLabel = null;
        target.occupancyStatusIcon1 = null;
        target.occupancyStatusIcon2 = null;
        target.occupancyStatusIcon3 = null;
    }
}
