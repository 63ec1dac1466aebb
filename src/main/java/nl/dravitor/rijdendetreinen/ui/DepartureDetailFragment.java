/*
 * Shows the details of one trip: remarks, a drawn train composition, the list of stops and an
 * occupancy indicator. The host passes the trip, the two stops and the display flags through the
 * setters. onCreateView binds the views and calls updateView. updateView rebuilds the remark list
 * from the trip and then calls renderComposition, renderRoutes and renderRemarks. The trip and the
 * right-alignment flag are written to the saved state and read back in onActivityCreated; the
 * other flags and the stops are not saved. Tapping the full-service button opens
 * DepartureDetailActivity for the same trip and stops.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AnalyticsConsent;
import util.DateTextFormatter;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.TrainRowAdapter;

import app.model.Trip;
import app.model.RemarkView;
import app.model.Station;
import app.model.TrainType;
import app.model.TrainSet;
import app.model.Stop;
import app.model.TimelineItem;

import ticket.widgets.TrainMatView;

public class DepartureDetailFragment extends Fragment implements Serializable, View.OnClickListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreateView from the ids in the
     * annotations. They are null before that call, so updateView and the render methods need the
     * view to exist.
     */
    @BindView(R.id.remarks_container)
    LinearLayout mRemarksContainer;
    @BindView(R.id.composition_label)
    TextView mCompositionLabel;
    @BindView(R.id.composition)
    LinearLayout mCompositionContainer;
    @BindView(R.id.composition_scroll)
    HorizontalScrollView mCompositionScroll;
    @BindView(R.id.route_list)
    LinearLayout mRouteList;
    @BindView(R.id.route_label)
    TextView mRouteLabel;
    @BindView(R.id.show_full_service)
    Button showFullServiceButton;
    @BindView(R.id.occupancy)
    View occupancyView;
    @BindView(R.id.occupancy_status_label)
    TextView occupancyStatusLabel;
    @BindView(R.id.occupancy_status_icon_1)
    ImageView occupancyStatusIcon1;
    @BindView(R.id.occupancy_status_icon_2)
    ImageView occupancyStatusIcon2;
    @BindView(R.id.occupancy_status_icon_3)
    ImageView occupancyStatusIcon3;

    /**
     * Used only to build rows: renderRoutes gives it the segments and copies each row view into
     * mRouteList.
     */
    protected TrainRowAdapter routeAdapter;
    protected Trip departure;
    /**
     * Rebuilt on every updateView call and drawn by renderRemarks. It is created in onCreate,
     * which runs before onCreateView calls updateView.
     */
    protected ArrayList<RemarkView> remarks;
    boolean showFullService;
    /**
     * Lets a cancelled trip still show its stop list; without it, cancelled trips hide the route
     * section.
     */
    boolean showRoutes;
    boolean showCompositionText;
    /**
     * When set, legs and vehicles are drawn in reverse order, each mat is aligned right, the arrow
     * goes at the end and the scroll view jumps to its right edge.
     */
    boolean alignCompositionRight;
    /**
     * Passed to buildSegments and sent as extras when the full service is opened.
     */
    private Stop departureStop;
    private Stop arrivalStop;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The setters only store a value. Nothing is redrawn until updateView runs, so set values
     * before the view is created or call updateView afterwards.
     */
    public void setAlignCompositionRight(boolean alignCompositionRight) {
        this.alignCompositionRight = alignCompositionRight;
    }

    public void setArrivalStop(Stop arrivalStop) {
        this.arrivalStop = arrivalStop;
    }

    public void setDeparture(Trip departure) {
        this.departure = departure;
    }

    public void setDepartureStop(Stop departureStop) {
        this.departureStop = departureStop;
    }

    public void setShowFullService(boolean showFullService) {
        this.showFullService = showFullService;
    }

    public void setShowRoutes(boolean showRoutes) {
        this.showRoutes = showRoutes;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the trip and the alignment flag are restored, under the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            this.departure = (Trip) savedInstanceState.getSerializable("departure_object");
            this.alignCompositionRight = savedInstanceState.getBoolean("ALIGN_COMPOSITION_RIGHT");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_full_service) {
            Intent departureIntent = new Intent(getActivity(), DepartureDetailActivity.class);
            // The id is sent as a decimal string. departure must be non-null here, because getId
            // is called on it.
            departureIntent.putExtra("service_id", Long.toString(departure.getId()));
            departureIntent.putExtra("service_date", DateTextFormatter.getServiceDate(departure));
            departureIntent.putExtra("departure_stop", departureStop);
            departureIntent.putExtra("arrival_stop", arrivalStop);
            startActivity(departureIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, because updateView clears and fills this list.
        this.remarks = new ArrayList<>();

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        FirebaseRemoteConfig.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_departure_detail, container, false);
        // Binding must come before updateView, which reads every bound field.
        ButterKnife.bind(this, v);

        // A new adapter with an empty list is made each time the view is created; renderRoutes
        // fills it.
        this.routeAdapter = new TrainRowAdapter(getActivity(), R.layout.list_row_wing_stop, new ArrayList<>());

        this.showFullServiceButton.setOnClickListener(this);

        // With no trip set, this call only changes whether the full-service button is visible.
        updateView();

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("departure_object", this.departure);
        outState.putBoolean("ALIGN_COMPOSITION_RIGHT", this.alignCompositionRight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // log view departure
        if (AnalyticsConsent.isAnalyticsAllowed(getActivity()) && this.departure != null) {
            // Only the trip id is sent, under the standard item-id parameter.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, Long.toString(this.departure.getId()));

            firebaseAnalytics.logEvent("view_departure", params);
        }
    }

    public void setShowCompositionText(boolean showCompositionText) {
        this.showCompositionText = showCompositionText;
    }

    public void renderRemarks() {
        // Removing the old views first means each call shows the current list exactly once,
        // however often it runs.
        this.mRemarksContainer.removeAllViews();
        for (RemarkView remarkView: this.remarks) {
            this.mRemarksContainer.addView(remarkView.createView(getActivity()));
        }
    }

    public void updateView() {
        if (this.departure != null) {
            // Without clearing, each updateView call would append a second copy of every remark.
            this.remarks.clear();

            // Added only when getStatus() is exactly 5, the station is known and the trip is not
            // cancelled.
            if (this.departure.getStatus() == 5 && this.departure.getStation() != null && !this.departure.isCancelled()) {
                RemarkView remarkView = new RemarkView(getString(R.string.departed_from_station, this.departure.getStation().getName()), 3);
                this.remarks.add(remarkView);
            }

            // Comments use type 1, or type 2 when the trip is cancelled.
            for (String remarkContent: this.departure.getRemarks()) {
                int type = 2;
                if (!this.departure.isCancelled()) {
                    type = 1;
                }

                RemarkView remarkView = new RemarkView(remarkContent, type);
                this.remarks.add(remarkView);
            }

            // Notes come after the comments and use type 0. The resulting order is: the departed
            // remark, the comments, the notes, then the composition text.
            for (String remarkContent: this.departure.getNotes()) {
                RemarkView remarkView = new RemarkView(remarkContent, 0);
                this.remarks.add(remarkView);
            }


            // Builds one line per leg. Example: with legs A (v1, v2) and B (v3 run by X), the text
            // is "A: v1, v2\nB: v3 (X)\n". With a single leg, the "name: " prefix is left out.
            if (this.showCompositionText) {
                ArrayList<TrainSet> legs = this.departure.getLegs();
                String compositionString = "";
                for (TrainSet leg: legs) {
                    ArrayList<TrainType> vehicles = leg.getVehicles();
                    if (legs.size() > 1) {
                        compositionString += leg.getName() + ": ";
                    }

                    ArrayList<String> vehicleNames = new ArrayList<>();
                    for (TrainType vehicle: vehicles) {
                        // The operator is added in parentheses only when it differs from the leg
                        // name.
                        if (vehicle.getOperator().equals(leg.getName())) {
                            vehicleNames.add(vehicle.getDisplayName());
                        } else {
                            vehicleNames.add(vehicle.getDisplayName() + " (" + vehicle.getOperator() + ")");
                        }
                    }

                    compositionString += TextUtils.join(", ", vehicleNames) + "\n";
                }

                // trim drops the newlines. A single leg with no vehicles gives just "\n", which
                // counts as empty, and then a no-composition remark is added unless the trip is a
                // bus.
                if (compositionString.trim().length() > 0) {
                    RemarkView remarkView = new RemarkView(compositionString, 0);
                    this.remarks.add(remarkView);
                } else if (!this.departure.isBus()) {
                    RemarkView remarkView = new RemarkView(getString(R.string.no_train_composition), 0);
                    this.remarks.add(remarkView);
                }
            }

            // The remark list must be complete before renderRemarks runs; the other two renderers
            // read the trip directly.
            renderComposition();

            renderRoutes();

            renderRemarks();

            // Try to update information about occupancy
            this.occupancyView.setVisibility(View.VISIBLE);
            // The flag is read as a field, while the code comes from getOccupancy. Codes 1 and 2
            // share one display. Codes 4 and 5 use the same icons with different labels. Any other
            // code leaves the label and icons as an earlier call set them.
            if (departure.occupancyKnown) {
                int occupancyCode = departure.getOccupancy();
                switch (occupancyCode) {
                    case 1:
                    case 2:
                        this.occupancyStatusLabel.setText(R.string.occupancy_2);
                        occupancyStatusIcon1.setImageResource(R.drawable.ic_occupancy_positive);
                        occupancyStatusIcon2.setImageResource(R.drawable.ic_occupancy_unknown);
                        occupancyStatusIcon3.setImageResource(R.drawable.ic_occupancy_unknown);
                        break;
                    case 3:
                        this.occupancyStatusLabel.setText(R.string.occupancy_3);
                        occupancyStatusIcon1.setImageResource(R.drawable.ic_occupancy_warning);
                        occupancyStatusIcon2.setImageResource(R.drawable.ic_occupancy_warning);
                        occupancyStatusIcon3.setImageResource(R.drawable.ic_occupancy_unknown);

                        break;
                    case 4:
                        this.occupancyStatusLabel.setText(R.string.occupancy_4);
                        occupancyStatusIcon1.setImageResource(R.drawable.ic_occupancy_full);
                        occupancyStatusIcon2.setImageResource(R.drawable.ic_occupancy_full);
                        occupancyStatusIcon3.setImageResource(R.drawable.ic_occupancy_full);
                        break;
                    case 5:
                        this.occupancyStatusLabel.setText(R.string.occupancy_5);
                        occupancyStatusIcon1.setImageResource(R.drawable.ic_occupancy_full);
                        occupancyStatusIcon2.setImageResource(R.drawable.ic_occupancy_full);
                        occupancyStatusIcon3.setImageResource(R.drawable.ic_occupancy_full);
                        break;
                }

            } else {
                occupancyStatusLabel.setText(R.string.occupancy_none);
                occupancyStatusIcon1.setImageResource(R.drawable.ic_occupancy_unknown);
                occupancyStatusIcon2.setImageResource(R.drawable.ic_occupancy_unknown);
                occupancyStatusIcon3.setImageResource(R.drawable.ic_occupancy_unknown);
            }
        }

        // Applied even when no trip is set.
        if (this.showFullService) {
            this.showFullServiceButton.setVisibility(View.VISIBLE);
        } else {
            this.showFullServiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one TrainMatView per vehicle, leg by leg, adds a direction arrow at the front of the
     * train, and hides the section when nothing was drawn. It works on shallow clones of the
     * trip's lists, so reversing or inserting here never changes the trip's own lists.
     */
    protected void renderComposition() {
        this.mCompositionContainer.removeAllViews();

        // Counts the vehicle views added across all legs; it is not reset per leg. It serves as
        // the position given to getIconResource and decides later whether an arrow is shown and
        // the section is visible.
        int index = 0;
        ArrayList<TrainSet> legs = (ArrayList<TrainSet>) this.departure.getLegs().clone();
        // Reversing both levels mirrors the whole train. Example: legs A(1,2) and B(3) are drawn
        // as 3, 2, 1.
        if (this.alignCompositionRight) {
            Collections.reverse(legs);
        }

        for (TrainSet leg: legs) {
            ArrayList<TrainType> vehicles = (ArrayList<TrainType>) leg.getVehicles().clone();
            if (this.alignCompositionRight) {
                Collections.reverse(vehicles);
            }

            // The first flag is set by either of the two listed type codes. Any other electric
            // vehicle sets the second flag.
            boolean hasDbSvf = false;
            boolean hasElectricNonDutchMaterial = false;
            for (TrainType vehicle: vehicles) {
                String vehicleType = vehicle.getType();

                if (vehicleType.equals("DB-BER9-9") || vehicleType.equals("DB-AVMZ")) {
                    hasDbSvf = true;
                } else if (vehicle.isElectric()) {
                    hasElectricNonDutchMaterial = true;
                }
            }

            // hasDbSvf implies at least one vehicle, so get(0) is within range. The added vehicle
            // goes first in the list as it stands, which is after any reversal, and it copies that
            // first vehicle's operator.
            if (hasDbSvf && !hasElectricNonDutchMaterial) {
                TrainType locomotive = vehicles.get(0);

                TrainType electricLocomotive = new TrainType();
                electricLocomotive.setType("E-LOC-1700");
                electricLocomotive.setOperator(locomotive.getOperator());

                vehicles.add(0, electricLocomotive);
            }

            for (TrainType vehicle: vehicles) {
                TrainMatView mat = new TrainMatView(getActivity(), vehicle.getOperator(), vehicle.getIconResource(this.departure.getOperator(), index, this.departure.getId()), vehicle.getSubtype());
                // Destinations are shown only on non-electric vehicles.
                mat.setShowDestination(!vehicle.isElectric());
                mat.setDescription(vehicle.getType());

                if (this.alignCompositionRight) {
                    mat.alignRight();
                } else {
                    mat.alignLeft();
                }
                this.mCompositionContainer.addView(mat);

                index++;
            }
        }

        // The bus icon is used only when no vehicle at all was drawn.
        if (index == 0 && this.departure.isBus()) {
            // drawable resources of the bus icon
            int iconResource = R.drawable.mat_bus;
            if (this.alignCompositionRight) {
                iconResource = R.drawable.mat_bus_right;
            }

            TrainMatView mat = new TrainMatView(getActivity(), this.departure.getDestination(), iconResource, null);
            mat.setShowDestination(false);

            this.mCompositionContainer.addView(mat);

            index++;
        }

        // The mat is created with the right arrow. For left alignment it switches to the left
        // arrow and is inserted at position 0, ahead of the first vehicle; for right alignment it
        // is appended after the last vehicle.
        if (index > 0) {
            TrainMatView mat = new TrainMatView(getActivity(), "", R.drawable.mat_arrow_right, "");
            mat.setShowDestination(false);

            if (!this.alignCompositionRight) {
                mat.setMatImageResource(R.drawable.mat_arrow_left);
                this.mCompositionContainer.addView(mat, 0);
            } else {
                this.mCompositionContainer.addView(mat);
            }
        }

        if (index == 0) {
            this.mCompositionContainer.setVisibility(View.GONE);
            this.mCompositionLabel.setVisibility(View.GONE);
        } else {
            this.mCompositionContainer.setVisibility(View.VISIBLE);
            this.mCompositionLabel.setVisibility(View.VISIBLE);

            // post defers the scroll until after layout; fullScroll called before the row has been
            // measured would have no width to scroll to.
            if (this.alignCompositionRight) {
                // align to right on initial load
                this.mCompositionScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        mCompositionScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        }
    }

    /**
     * Builds a Stop for the trip's station from the trip's own time, delay, platform and cancelled
     * flag, and passes it with the two stored stops to buildSegments. The resulting rows are then
     * copied into mRouteList.
     */
    public void renderRoutes() {
        this.routeAdapter.clear();

        Stop destination = null;
        if (this.departure.getStation() != null) {
            Station arrivalStation = this.departure.getStation();
            // Arrival and departure fields get the same values because the trip supplies only one
            // delay and one platform.
            destination = new Stop(arrivalStation.getCode(), arrivalStation.getName(), this.departure.getDeparture());
            destination.arrivalDelay = departure.getDelay();
            destination.departureDelay = departure.getDelay();
            destination.arrivalPlatform = departure.getPlatform();
            destination.platform = departure.getPlatform();
            destination.arrivalCancelled = this.departure.isCancelled();
            destination.departureCancelled = this.departure.isCancelled();
        }

        ArrayList<TimelineItem> routeSegments = departure.buildSegments(this.departureStop, this.arrivalStop, destination);
        // When this returns early, the label, the list and its old row views keep their earlier
        // state, even though the adapter was cleared.
        if (routeSegments.size() == 0) {
            return;
        }

        // Routes show for trips that are not cancelled, or for cancelled ones when showRoutes is
        // set.
        if (routeSegments.size() > 0 && (!this.departure.isCancelled() || this.showRoutes)) {
            routeAdapter.updateRows(routeSegments);
            this.mRouteList.removeAllViews();
            // A null convertView requests a new row for each position, because the rows stay in
            // mRouteList instead of being recycled.
            for (int i = 0; i < this.routeAdapter.getCount(); i++) {
                this.mRouteList.addView(this.routeAdapter.getView(i, null, this.mRouteList));
            }

            mRouteList.setVisibility(View.VISIBLE);
            mRouteLabel.setVisibility(View.VISIBLE);
        } else {
            mRouteList.setVisibility(View.GONE);
            mRouteLabel.setVisibility(View.GONE);
        }
    }
}
