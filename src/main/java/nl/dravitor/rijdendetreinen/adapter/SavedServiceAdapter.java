/*
 * Lists saved train services in a RecyclerView, one row per TripBuilder. onItemDismiss, called
 * through the ItemTouchAdapter interface, deletes a service from the database and from the list.
 * The adapter keeps the list it was given, so removals also change the caller's list. Each bind
 * fills route icons, station names, times, date and train type from the builder and hides the
 * parts that are absent.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.ItemTouchAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.model.TripBuilder;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

public class SavedServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
    Context context;
    ArrayList<TripBuilder> services;
    /**
     * Defaults to false. setShowNumber calls no notify method, so only rows bound afterwards
     * change.
     */
    boolean showNumber;

    public SavedServiceAdapter(Context context, ArrayList<TripBuilder> services) {
        this.context = context;
        this.services = services;
    }

    public TripBuilder getService(int position) {
        return this.services.get(position);
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    /**
     * Left empty, so a move reported through ItemTouchAdapter changes neither the list nor the
     * rows.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moving items is not supported
    }

    /**
     * Removes the saved service by its id from the database, then from the list, then reports the
     * single removal so the rows after it shift up by one. The position must be a valid index;
     * otherwise getService throws before anything is deleted.
     */
    @Override
    public void onItemDismiss(int position) {
        // Remove from database
        TripBuilder service = this.getService(position);
        TravelDatabase.removeSavedService(context, service.id);

        this.services.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SavedServiceViewHolder viewHolder = (SavedServiceViewHolder) holder;

        TripBuilder service = this.services.get(position);

        // Times are formatted as 24-hour hours and minutes with a fixed US locale, so a 9:05 pm
        // arrival shows as 21:05 whatever the device language.
        SimpleDateFormat timeFormatter =
                new SimpleDateFormat("HH:mm", Locale.US);

        // Without an origin name, the start icon, departure name and time are all hidden and the
        // end icon switches to the bare node drawable. With one, the end icon is set back to the
        // end node, which a recycled holder may need.
        if (service.origin != null && service.origin.getName() != null) {
            viewHolder.routeStart.setVisibility(View.VISIBLE);
            viewHolder.departure.setVisibility(View.VISIBLE);
            viewHolder.departure.setText(service.origin.getName());
            if (service.departureTime != null) {
                viewHolder.departureTime.setText(timeFormatter.format(service.departureTime));
                viewHolder.departureTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.departureTime.setVisibility(View.GONE);
            }
            viewHolder.routeEnd.setImageResource(R.drawable.ic_route_node_end);
        } else {
            viewHolder.routeStart.setVisibility(View.GONE);
            viewHolder.departure.setVisibility(View.GONE);
            viewHolder.departureTime.setVisibility(View.GONE);
            viewHolder.routeEnd.setImageResource(R.drawable.ic_route_node_bare);
        }

        // The date, unlike the times, uses the device's default locale at medium length.
        if (service.serviceDate == null) {
            viewHolder.serviceDate.setVisibility(View.GONE);
        } else {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            viewHolder.serviceDate.setVisibility(View.VISIBLE);
            viewHolder.serviceDate.setText(dateFormat.format(service.serviceDate));
        }

        // The destination is read without a null check, so every saved service must have one.
        viewHolder.destination.setText(service.destination.getName());

        if (service.arrivalTime != null) {
            viewHolder.arrivalTime.setText(timeFormatter.format(service.arrivalTime));
            viewHolder.arrivalTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrivalTime.setVisibility(View.GONE);
        }

        // With showNumber on, category and code are joined by one space, so category "X" and code
        // "42" give "X 42"; otherwise only the category shows.
        if (showNumber) {
            viewHolder.trainTypeId.setText(String.format("%s %s", service.category, service.code));
        } else {
            viewHolder.trainTypeId.setText(service.category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_saved_service, parent, false);
        return new SavedServiceViewHolder(view);
    }

    /**
     * Package-access fields that the matching _ViewBinding class assigns during ButterKnife.bind
     * in the constructor.
     */
    public static class SavedServiceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.route_start)
        ImageView routeStart;
        @BindView(R.id.route_end)
        ImageView routeEnd;
        @BindView(R.id.service_date)
        TextView serviceDate;
        @BindView(R.id.departure_station)
        TextView departure;
        @BindView(R.id.destination_station)
        TextView destination;
        @BindView(R.id.departure_time)
        TextView departureTime;
        @BindView(R.id.arrival_time)
        TextView arrivalTime;
        @BindView(R.id.train_type_id)
        TextView trainTypeId;

        public SavedServiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
