/*
 * Renders a journey as a RecyclerView list of Leg items, each shown as one of three row kinds. A
 * travel part shows times, platforms, delays, status, via stops and a route graphic; an
 * Interchange shows transfer instructions; a CompanyChange names the companies on either side.
 * getItemViewType picks the kind from the item's class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder dispatches on the holder's class to one bind method. The list given
 * to the constructor is kept by reference and is not modified here. Whether train numbers appear
 * is read from showTrainNumber on each bind.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import nl.dravitor.rijdendetreinen.R;

import app.model.CompanyChange;
import app.model.Interchange;
import app.model.Leg;
import app.model.Stop;

/**
 * A class to show travel parts
 */
public class TravelPartRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View holder to render travel parts.
     * Usually used for a train journey (Utrecht C -> Amsterdam C).
     */
    public static class TravelPartViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.departure_time)
        TextView departureTime;

        @BindView(R.id.departure_delay)
        TextView departureDelay;

        @BindView(R.id.departure_station)
        TextView departureStation;

        @BindView(R.id.departure_platform)
        TextView departurePlatform;

        @BindView(R.id.arrival_time)
        TextView arrivalTime;

        @BindView(R.id.arrival_delay)
        TextView arrivalDelay;

        @BindView(R.id.arrival_station)
        TextView arrivalStation;

        @BindView(R.id.arrival_platform)
        TextView arrivalPlatform;

        @BindView(R.id.train_id)
        TextView trainId;

        @BindView(R.id.via)
        TextView via;

        @BindView(R.id.remarks)
        TextView remarks;

        @BindView(R.id.departure_status)
        TextView status;

        @BindView(R.id.route_start)
        ImageView routeStart;

        @BindView(R.id.route_intermediate_1)
        ImageView routeIntermediate;

        @BindView(R.id.route_end)
        ImageView routeEnd;

        @BindView(R.id.route_before)
        ImageView routeBefore;

        @BindView(R.id.route_after)
        ImageView routeAfter;

        /**
         * Constructor
         *
         * @param itemView The view that defines the view
         */
        public TravelPartViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * View holder to render interchanges between travel parts.
     * Displays transfer times, changing platform and whether a transfer is doable
     */
    public static class InterChangeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.change_instruction)
        TextView changeInstruction;

        @BindView(R.id.change_instruction_extra)
        TextView changeInstructionExtra;

        /**
         * Constructor
         *
         * @param itemView The view that defines the view
         */
        public InterChangeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * View holder to render interchanges between travel parts if there is a company change.
     * Displays the company changed from and the company changed to.
     */
    public static class ChangeCompanyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon_change)
        ImageView changeIcon;

        @BindView(R.id.change_company_instruction)
        TextView changeCompanyInstruction;

        /**
         * Constructor
         *
         * @param itemView The view that defines the view
         */
        public ChangeCompanyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder. Any other value makes
     * onCreateViewHolder throw.
     */
    private static int viewTypeTravelPart = 0;
    private static int viewTypeInterChange = 1;
    private static int viewTypeChangeCompany = 2;

    protected Context context;
    ArrayList<Leg> travelParts;

    /**
     * Off by default. It is read only while binding, so visible rows change only after they are
     * bound again.
     */
    private boolean showTrainNumber = false;

    /**
     * Constructor
     */
    public TravelPartRecycleAdapter(Context context, ArrayList<Leg> travelParts) {
        this.context = context;
        this.travelParts = travelParts;
    }

    /**
     * Sets the delay text
     */
    private void setDelayText(TextView delay, int delayMinutes) {
        // Only positive delays are shown, for example 3 passed to the delayMinutesShort format.
        // Zero or negative values hide the view, so a recycled row never keeps an old delay.
        if (delayMinutes > 0) {
            delay.setText(String.format(context.getString(R.string.delayMinutesShort), delayMinutes));
            delay.setVisibility(View.VISIBLE);
        } else {
            delay.setVisibility(View.GONE);
        }
    }

    /**
     * Sets interchange details
     */
    private void bindInterChangeHolder(InterChangeViewHolder holder, Leg part) {
        // Leaves the row untouched if the item is not an Interchange. In normal flow this does not
        // happen, because interchange holders are only created for Interchange items.
        if (!(part instanceof Interchange)) {
            return;
        }

        Interchange interchange = (Interchange)part;
        // Starts from the general instruction and may swap in a variant. The checks run in order,
        // so a missing destination platform takes precedence over a missing arrival platform.
        String changeInstruction = context.getString(R.string.change_instruction);

        // Transfer to unknown track. Rest of instruction can be ignored
        if (interchange.getToPlatform() == null ||
                interchange.getToPlatform().length() == 0) {
            changeInstruction = context.getString(R.string.change_instruction_no_platforms);
        } else if (interchange.getFromPlatform() == null ||
                interchange.getFromPlatform().length() == 0) {
            // Reached only when the destination platform is known but the arrival platform is null
            // or empty.
            changeInstruction = context.getString(R.string.change_instruction_no_arrival_platform);
        } else if (interchange.getFromPlatform().equals(interchange.getToPlatform())) {
            // Platforms match only on exact text, so names that differ in case or spacing count as
            // different platforms.
            changeInstruction = context.getString(R.string.change_instruction_same_platform);
        }

        // The minutes plural gets the count twice: once to choose the plural form and once as the
        // format argument. Planned time comes from getDurationMinutes, actual time from
        // getTransferTime.
        String plannedTransferTimeText = context.getResources().getQuantityString(R.plurals.minutes, interchange.getDurationMinutes(), interchange.getDurationMinutes());
        String actualTransferTimeText = context.getResources().getQuantityString(R.plurals.minutes, interchange.getTransferTime(), interchange.getTransferTime());

        // An impossible connection replaces the instruction text entirely, uses the attention
        // colour and always shows the planned-versus-actual line.
        if (!interchange.isChangeable()) {
            // Display that the connection is impossible
            holder.changeInstruction.setText(R.string.connectionIsImpossible);
            int color = context.getResources().getColor(R.color.text_attention);
            holder.changeInstruction.setTextColor(color);
            holder.changeInstructionExtra.setText(context.getString(R.string.change_planned_time_actual_time, plannedTransferTimeText, actualTransferTimeText));
            holder.changeInstructionExtra.setVisibility(View.VISIBLE);
        } else {
            // String.format ignores surplus arguments, so each instruction variant can use any
            // leading subset of from-platform, to-platform and actual transfer time.
            holder.changeInstruction.setText(String.format(changeInstruction, interchange.getFromPlatform(), interchange.getToPlatform(), actualTransferTimeText));
            // A recycled row may still carry the attention color of an impossible connection.
            holder.changeInstruction.setTextColor(context.getResources().getColor(R.color.primary_text_material_light_daynight));

            // Is the transfer time different from the actual amount of time available?
            if (interchange.getTransferTime() != interchange.getDurationMinutes()) {
                // Shown only when planned and actual minutes differ, for example planned 5 and
                // actual 3. When they are equal the extra line is hidden.
                holder.changeInstructionExtra.setText(context.getString(R.string.change_planned_time, plannedTransferTimeText));
                holder.changeInstructionExtra.setVisibility(View.VISIBLE);
            } else {
                holder.changeInstructionExtra.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the platform text
     */
    private void setPlatformText(TextView platformText, String platformName, boolean skip) {
        // A null platform clears the text so a recycled row does not keep an older platform. Names
        // are lower-cased in the device locale.
        if (platformName != null) {
            platformText.setText(platformName.toLowerCase(Locale.getDefault()));
        } else {
            platformText.setText("");
        }
    }

    /**
     * Sets travel part details
     */
    private void bindTravelPartHolder(TravelPartViewHolder holder, Leg travelPart) {
        // Times are always 24-hour HH:mm with a fixed US locale, whatever the device's format
        // settings, in the formatter's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);

        // The leg must have a first and a last stop. Departure fields come from the first stop and
        // arrival fields from the last.
        Stop firstStop = travelPart.getFirstStop();
        Stop endStop = travelPart.getLastStop();

        // Set times
        holder.departureTime.setText(dateFormat.format(firstStop.getScheduledTime()));
        holder.departureStation.setText(firstStop.getName());
        holder.arrivalTime.setText(dateFormat.format(endStop.getScheduledTime()));
        holder.arrivalStation.setText(endStop.getName());

        // Platform
        setPlatformText(holder.departurePlatform, firstStop.platform, firstStop.isPlatformChanged());
        // The arrival side reads the last stop's arrivalPlatform field, while the departure side
        // reads the first stop's platform field.
        setPlatformText(holder.arrivalPlatform, endStop.arrivalPlatform, endStop.isPlatformChanged());

        // Delay
        setDelayText(holder.departureDelay, firstStop.getDepartureDelay());
        // Likewise, the departure delay comes from getDepartureDelay on the first stop and the
        // arrival delay from the last stop's arrivalDelay field.
        setDelayText(holder.arrivalDelay, endStop.arrivalDelay);

        // Train id
        String trainIdText = travelPart.getCategory();
        // With numbers shown, category IC and number 1234 give "IC 1234". A number of zero or less
        // is left out, and a non-null operator is appended in parentheses.
        if (showTrainNumber && travelPart.getNumber() > 0) {
            trainIdText += " " + travelPart.getNumber();
        }

        if (travelPart.getOperator() != null) {
            trainIdText += " (" + travelPart.getOperator() + ")";
        }

        holder.trainId.setText(trainIdText);

        // Status
        if (travelPart.getStatus() != 1 && travelPart.getStatus() != 4) {
            // Statuses 1 and 4 hide the status line. Status 2 shows the cancelled text, 5 the
            // delayed text, 6 the new text, and any other value the changed text, all in the
            // attention colour.
            if (travelPart.getStatus() == 2) {
                holder.status.setText(R.string.trainIsCancelled);
                int color = context.getResources().getColor(R.color.text_attention);
                holder.status.setTextColor(color);
            } else {
                int color = context.getResources().getColor(R.color.text_attention);
                holder.status.setTextColor(color);
                int res;
                switch (travelPart.getStatus()) {
                    case 5:
                        res = R.string.trainIsDelayed;
                        break;
                    case 6:
                        res = R.string.trainIsNew;
                        break;
                    default:
                        res = R.string.trainIsChanged;
                        break;
                }

                holder.status.setText(res);
            }
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // Via
        int stopCount = travelPart.getStops().size();
        // Via lists at most three stops, those at indices 1 to 3, and never the first or last
        // stop. With 6 stops, indices 1 to 3 are listed and 6 - 3 - 2 = 1 adds the ellipsis. With
        // 5 stops all three intermediates fit and no ellipsis is added.
        if (stopCount > 2) {
            holder.via.setVisibility(View.VISIBLE);

            ArrayList<String> stops = new ArrayList<>();
            for (int i = 1; i < stopCount - 1; i++) {
                // Ends the loop after index 3, which caps the list at three names.
                if (i > 3) {
                    break;
                }
                stops.add(travelPart.getStops().get(i).getName());
            }

            String viaText = String.format(context.getString(R.string.departuresVia), TextUtils.join(", ", stops));

            if (stopCount - 3 - 2 > 0) {
                viaText += "…";
            }

            holder.via.setText(viaText);
        } else {
            holder.via.setVisibility(View.GONE);
        }

        // Remarks
        if (travelPart.getMessages().size() > 0) {
            holder.remarks.setVisibility(View.VISIBLE);

            // Messages are joined by their string forms, separated by commas.
            holder.remarks.setText(TextUtils.join(", ", travelPart.getMessages()));
        } else {
            holder.remarks.setVisibility(View.GONE);
        }

        // Route indicator
        boolean cancelled = travelPart.getStatus() == 2;
        // Position 0 or 1 gives a full start node and hides the line before it. Any other value
        // draws a gray start node with the line before it visible.
        if (travelPart.position == 0 || travelPart.position == 1) {
            holder.routeStart.setImageResource(cancelled ? R.drawable.ic_route_attention_node_attention_start : R.drawable.ic_route_node_start);
            holder.routeBefore.setVisibility(View.INVISIBLE);
        } else {
            holder.routeStart.setImageResource(cancelled ? R.drawable.ic_route_attention_node_attention_start_gray : R.drawable.ic_route_node_start_gray);
            holder.routeBefore.setVisibility(View.VISIBLE);
        }

        // Position 0 or 3 gives a full end node and hides the line after it. Other values draw a
        // gray end node with the line continuing. So 0 has both ends full, 1 only the start, 3
        // only the end.
        if (travelPart.position == 0 || travelPart.position == 3) {
            holder.routeEnd.setImageResource(cancelled ? R.drawable.ic_route_attention_node_attention_end : R.drawable.ic_route_node_end);
            holder.routeAfter.setVisibility(View.INVISIBLE);
        } else {
            holder.routeEnd.setImageResource(cancelled ? R.drawable.ic_route_attention_node_attention_end_gray : R.drawable.ic_route_node_end_gray);
            holder.routeAfter.setVisibility(View.VISIBLE);
        }

        holder.routeIntermediate.setImageResource(cancelled ? R.drawable.ic_route_line_attention : R.drawable.ic_route_line);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, unlike getStation in the
     * station adapter, which returns null.
     */
    public Leg getTravelPart(int position) {
        return travelParts.get(position);
    }

    /**
     * Sets the company change details
     */
    public void bindChangeCompanyHolder(ChangeCompanyViewHolder holder, Leg part) {
        // Returns without touching the row if the item is not a CompanyChange.
        if (!(part instanceof CompanyChange)) {
            return;
        }

        CompanyChange companyChange = (CompanyChange)part;
        String changeCompanyInstruction = context.getString(R.string.change_company_instruction);

        // The instruction format receives the from-company first, then the to-company.
        holder.changeCompanyInstruction.setText(String.format(changeCompanyInstruction, companyChange.getFromCompany(), companyChange.getToCompany()));
    }

    /**
     * Whether to show the train number for travel parts
     */
    public void setShowTrainNumber(boolean showNumber) {
        this.showTrainNumber = showNumber;
    }

    /**
     * Gets the number of travel items
     */
    @Override
    public int getItemCount() {
        return travelParts.size();
    }

    /**
     * Gets the type for travel part
     */
    @Override
    public int getItemViewType(int position) {
        // Interchange is tested before CompanyChange. Any other Leg uses the travel-part row.
        Leg part = getTravelPart(position);

        if (part instanceof Interchange) {
            return viewTypeInterChange;
        }

        if (part instanceof CompanyChange) {
            return viewTypeChangeCompany;
        }

        return viewTypeTravelPart;
    }

    /**
     * Binds details for travel part
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type. Each holder class is built
        // for exactly one view type in onCreateViewHolder, so the two stay in step.
        if (holder instanceof TravelPartViewHolder) {
            bindTravelPartHolder((TravelPartViewHolder) holder, travelParts.get(position));
        } else if (holder instanceof InterChangeViewHolder) {
            bindInterChangeHolder((InterChangeViewHolder) holder, travelParts.get(position));
        } else if (holder instanceof ChangeCompanyViewHolder) {
            bindChangeCompanyHolder((ChangeCompanyViewHolder) holder, travelParts.get(position));
        }
    }

    /**
     * Creates the view holder for the specified type
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout, which must contain every id its holder requires.
        if (viewType == viewTypeTravelPart) {
            View travelView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_travelpart, parent, false);
            return new TravelPartViewHolder(travelView);
        } else if (viewType == viewTypeInterChange) {
            View travelView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_travelpart_change, parent, false);
            return new InterChangeViewHolder(travelView);
        } else if (viewType == viewTypeChangeCompany) {
            View travelView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_travelpart_change_company, parent, false);
            return new ChangeCompanyViewHolder(travelView);
        } else {
            // Reached only for a code other than the three type constants.
            throw new RuntimeException("Invalid viewType");
        }
    }
}
