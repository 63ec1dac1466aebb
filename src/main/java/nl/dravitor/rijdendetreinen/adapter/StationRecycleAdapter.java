/*
 * Shows stations in a RecyclerView, one row per station with its name and code, plus an optional
 * favourite toggle and delete button. The adapter keeps the list passed to its constructor by
 * reference, and replaceStations refills that same list before redrawing every row. Adapter
 * settings reach rows at different moments: showFavorites picks the row layout only when a holder
 * is created, while deleteMode and the click listener are applied on each bind. Holders act on
 * their bound station directly, saving favourite changes through TravelDatabase and passing delete
 * taps to the listener with the row's adapter position.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.ItemClickSupport;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

import app.model.Station;

public class StationRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set by onBindViewHolder only while delete mode is on. It is not cleared when the mode is
         * switched off; the delete button is hidden instead.
         */
        ItemClickSupport.OnItemClickListener clickListener;

        @BindView(R.id.station_name)
        TextView name;
        @BindView(R.id.station_code)
        TextView code;
        @BindView(R.id.image_favorite)
        ImageButton icon;
        @BindView(R.id.action_delete)
        ImageButton deleteButton;

        /**
         * Handed over from the adapter during binding, and only for rows that have a favourite
         * icon, the one place it is read.
         */
        Context context;

        /**
         * The station this row currently shows. It is replaced on every bind, so clicks act on
         * whatever station a recycled row now holds.
         */
        Station station;

        /**
         * Constructor
         *
         * @param itemView The view that defines the view
         */
        public StationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Both buttons are optional lookups and are null in a layout without them, so
            // listeners are attached only when the views exist.
            if (deleteButton != null) {
                deleteButton.setOnClickListener(this);
            }

            if (icon != null) {
                icon.setOnClickListener(this);
            }
        }

        /**
         * The content description includes the station's name, so the announced state names the
         * station.
         */
        public void updateFavoriteIcon() {
            if (icon != null) {
                if (station.isFavorite()) {
                    icon.setImageResource(R.drawable.ic_action_favorite);
                    icon.setContentDescription(context.getString(R.string.favorite_station, station.getName()));
                } else {
                    icon.setImageResource(R.drawable.ic_action_unfavorite);
                    icon.setContentDescription(context.getString(R.string.unfavorite_station, station.getName()));
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.image_favorite) {
                // Flips the in-memory flag and the stored favourite, keyed by code. The icon is
                // redrawn at once without notifying the adapter.
                if (station.isFavorite()) {
                    station.setFavorite(false);
                    TravelDatabase.removeFavoriteStation(context, station.getCode());
                } else {
                    station.setFavorite(true);
                    TravelDatabase.addFavoriteStation(context, station.getCode());
                }
                updateFavoriteIcon();
            } else if (view.getId() == R.id.action_delete) {
                if (clickListener != null) {
                    // The RecyclerView argument is passed as null. The position is the row's
                    // current adapter position, which is RecyclerView.NO_POSITION while the row
                    // has no valid position.
                    clickListener.onItemClicked(null, getAdapterPosition(), view);
                }
            }
        }
    }

    Context context;
    ArrayList<Station> stations;
    /**
     * Read only in onCreateViewHolder, so changing it affects holders created afterwards, not
     * holders already built with the other layout.
     */
    boolean showFavorites = true;
    boolean deleteMode = false;

    ItemClickSupport.OnItemClickListener clickListener;

    /**
     * Constructor
     */
    public StationRecycleAdapter(Context context, ArrayList<Station> stations) {
        this.context = context;
        this.stations = stations;
    }

    /**
     * Gets station at position
     */
    public Station getStation(int position) {
        // Returns null for any out-of-range index, negative ones included, instead of throwing.
        try {
            return stations.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Sets click listener
     */
    public void setClickListener(ItemClickSupport.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sets delete mode
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * Sets whether to show favorites or not
     */
    public void setShowFavorites(boolean showFavorites) {
        this.showFavorites = showFavorites;
    }

    /**
     * Replaces all stations
     */
    public void replaceStations(ArrayList<Station> newStations) {
        // Edits the shared list in place rather than swapping the reference, so the constructor's
        // caller sees the new contents. All rows are then redrawn.
        stations.clear();
        stations.addAll(newStations);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StationViewHolder viewHolder = (StationViewHolder) holder;
        Station station = stations.get(position);

        viewHolder.station = station;

        viewHolder.name.setText(station.getName());
        viewHolder.code.setText(station.getCode());

        // Update the favorite icon depending on the station.
        if (viewHolder.icon != null) {
            // The holder needs the context to build the icon's content description, which includes
            // the station name.
            viewHolder.context = context;
            viewHolder.updateFavoriteIcon();
        }

        if (viewHolder.deleteButton != null) {
            if (deleteMode) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                // Only rows bound in delete mode get the listener, because only their delete
                // button is visible and can be tapped.
                viewHolder.clickListener = clickListener;
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Which layout should we display?
        int layout = showFavorites ? R.layout.list_row_station : R.layout.list_row_station_no_favorite;
        // Both layouts must contain station_name and station_code, because the holder requires
        // those views.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);

        return new StationViewHolder(view);
    }
}
