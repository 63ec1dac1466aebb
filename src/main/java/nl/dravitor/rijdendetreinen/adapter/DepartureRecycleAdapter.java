/*
 * Feeds a RecyclerView with a station's departures: adapter position 0 is always a header showing
 * the station name, and position p from 1 upward maps to items[p - 1]. getItemViewType picks a row
 * kind from that entry (an ordinary trip, a NoDeparturesTip of kind 3 as an ad banner, or any
 * other NoDeparturesTip as a tip row). onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands each holder class to its own bind method. updateDepartures replaces the
 * list: it saves a banner-free copy in allItems, may insert a banner placeholder, and redraws
 * everything. setShowBanner and setShowTrainId change options that later binds read.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import app.model.NoDeparturesTip;
import app.model.Station;
import app.model.Trip;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;

public class DepartureRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private static final int ITEM_VIEW_TYPE_DEPARTURE = 2;
    private static final int ITEM_VIEW_TYPE_DUMMY = 1;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;

    /**
     * Chosen for a NoDeparturesTip whose kind is 3, the same kind updateDepartures gives its
     * placeholder.
     */
    private static final int ITEM_VIEW_TYPE_BANNER = 3;
    protected Context context;
    /**
     * Rows after the header, including any banner placeholder or tip entries; index i is shown at
     * adapter position i + 1.
     */
    protected ArrayList<Trip> items;
    protected ArrayList<Trip> allItems;  // This list is used as a backup to always show the full list, even if the banner is present.
    protected Station station;

    /**
     * Starts false, so the constructor's updateDepartures call never inserts a banner.
     */
    private boolean showBanner = false;

    /**
     * Read only while binding a departure row. setShowTrainId does not redraw, so a change reaches
     * only rows bound afterwards.
     */
    private boolean showTrainId;
    private int primaryTextColor;
    private int accentColor;

    public DepartureRecycleAdapter(Context context, ArrayList<Trip> items, Station station) {
        this.context = context;
        this.items = new ArrayList<>();
        this.allItems = new ArrayList<>();
        this.items.addAll(items);
        this.allItems.addAll(this.items);
        this.station = station;
        // Both colours are resolved once here and reused for every platform text; the accent one
        // marks a changed platform.
        primaryTextColor = ContextCompat.getColor(context, R.color.primary_text_material_light_daynight);
        accentColor = ContextCompat.getColor(context, R.color.md_color_accent);
        this.showTrainId = false;
        // This clears and refills both lists from the caller's list, so their final contents come
        // from here.
        this.updateDepartures(items);
    }

    /**
     * Hides the whole banner block until the ad reports loaded, so a row whose ad fails or is
     * still loading takes no visible space. The listener is attached before loadAd starts the
     * request. Every bind, including each one after notifyDataSetChanged, builds a fresh request
     * and loads a new ad into the holder's view.
     */
    private void bindBanner(final BannerViewHolder holder) {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        holder.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                holder.bannerBlock.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                holder.bannerBlock.setVisibility(View.VISIBLE);
            }
        });
        holder.bannerBlock.setVisibility(View.GONE);
        holder.adView.loadAd(adRequest);

        // Both separators are hidden on every bind, whether or not the ad loads.
        holder.separator.setVisibility(View.GONE);
        holder.secondSeparator.setVisibility(View.GONE);
    }

    /**
     * Sets every view of a departure row on each call and assigns both visibility and alpha in
     * each branch. RecyclerView reuses holders, so any value left from the previous trip shown in
     * this holder would otherwise stay on screen.
     */
    private void bindDeparture(DepartureViewHolder holder, Trip trip) {
        holder.mDepartureTimeView.setText(trip.formatTime());

        holder.mActualDestinationView.setText(trip.getDestination());

        // A line name takes precedence; the short train type is the fallback when no line is set.
        if (trip.getLine() != null) {
            holder.mTrainTypeView.setText(trip.getLine());
        } else {
            holder.mTrainTypeView.setText(trip.getShortType());
        }

        holder.mPlatformView.setText(trip.getPlatform());
        if (trip.isPlatformChanged()) {
            holder.mPlatformView.setTextColor(accentColor);
        } else {
            holder.mPlatformView.setTextColor(primaryTextColor);
        }

        // When the trip has an original destination it is shown struck through alongside the
        // actual destination; otherwise that view is hidden.
        if (trip.getOriginalDestination() != null) {
            holder.mDestinationView.setText(trip.getOriginalDestination());
            holder.mDestinationView.setPaintFlags(holder.mDestinationView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mDestinationView.setVisibility(View.VISIBLE);
        } else {
            holder.mDestinationView.setVisibility(View.GONE);
        }

        // A null or an empty via string hides the via line; otherwise the via text is put into the
        // departuresVia format string.
        if (trip.getVia() != null && trip.getVia().length() != 0) {
            // Via present
            holder.mViaView.setVisibility(View.VISIBLE);
            holder.mViaView.setText(String.format(context.getString(R.string.departuresVia), trip.getVia()));
        } else {
            holder.mViaView.setVisibility(View.GONE);
        }

        // The delay view is shown only for a positive duration, and never on cancelled rows.
        if (trip.getDelay() > 0 && !trip.isCancelled()) {
            holder.mDelayView.setVisibility(View.VISIBLE);
            holder.mDelayView.setText(String.format(context.getString(R.string.delayMins), trip.getDelay()));
        } else {
            holder.mDelayView.setVisibility(View.GONE);
        }

        // The train number needs both the option on and a positive id, so an id of 0 or below
        // hides it whatever showTrainId says.
        if (trip.getId() > 0 && this.showTrainId) {
            holder.mTrainIdView.setVisibility(View.VISIBLE);
            holder.mTrainIdView.setText(String.format("%d", trip.getId()));
        } else {
            holder.mTrainIdView.setVisibility(View.GONE);
        }

        // Several remarks are joined one per line; an empty list hides both the text and its icon.
        if (trip.getRemarks().size() > 0) {
            holder.mRemarksView.setVisibility(View.VISIBLE);
            holder.mRemarksIconView.setVisibility(View.VISIBLE);
            holder.mRemarksView.setText(TextUtils.join("\n", trip.getRemarks()));
        } else {
            holder.mRemarksView.setVisibility(View.GONE);
            holder.mRemarksIconView.setVisibility(View.GONE);
        }

        // Notes follow the same rule as remarks and fill the tips text and icon.
        if (trip.getNotes().size() > 0) {
            holder.mTipsView.setVisibility(View.VISIBLE);
            holder.mTipsIconView.setVisibility(View.VISIBLE);
            holder.mTipsView.setText(TextUtils.join("\n", trip.getNotes()));
        } else {
            holder.mTipsView.setVisibility(View.GONE);
            holder.mTipsIconView.setVisibility(View.GONE);
        }

        // This runs after the remarks and tips blocks, so on cancelled rows it overrides them and
        // hides both. The other views are dimmed to 54% alpha.
        if (trip.isCancelled()) {
            holder.mCancelledView.setVisibility(View.VISIBLE);
            holder.mCancelledIconView.setVisibility(View.VISIBLE);
            holder.mRemarksView.setVisibility(View.GONE);
            holder.mRemarksIconView.setVisibility(View.GONE);
            holder.mTipsView.setVisibility(View.GONE);
            holder.mTipsIconView.setVisibility(View.GONE);
            holder.mDepartureTimeView.setAlpha(0.54f);
            holder.mDestinationView.setAlpha(0.54f);
            holder.mActualDestinationView.setAlpha(0.54f);
            holder.mViaView.setAlpha(0.54f);
            holder.mTrainIdView.setAlpha(0.54f);
            holder.mTrainTypeView.setAlpha(0.54f);
            holder.mPlatformView.setAlpha(0.54f);
            holder.mDelayView.setAlpha(0.54f);
        } else {
            holder.mCancelledView.setVisibility(View.GONE);
            holder.mCancelledIconView.setVisibility(View.GONE);
            holder.mDepartureTimeView.setAlpha(1.0f);
            holder.mDestinationView.setAlpha(1.0f);
            holder.mActualDestinationView.setAlpha(1.0f);
            holder.mViaView.setAlpha(1.0f);
            holder.mTrainIdView.setAlpha(1.0f);
            holder.mTrainTypeView.setAlpha(1.0f);
            holder.mPlatformView.setAlpha(1.0f);
            holder.mDelayView.setAlpha(1.0f);
        }

        // Status 2 on a trip that is not cancelled makes the time pulse between 30% and full
        // opacity. Each half-cycle lasts 500 ms after a 20 ms start offset, and REVERSE with
        // INFINITE repeat keeps it fading back and forth until cleared. The delay text pulses
        // along only when a delay is shown.
        if (trip.getStatus() == 2 && !trip.isCancelled()) {
            Animation anim = new AlphaAnimation(0.3f, 1.0f);
            anim.setDuration(500);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);

            holder.mDepartureTimeView.startAnimation(anim);
            if (trip.getDelay() > 0) {
                holder.mDelayView.startAnimation(anim);
            }
        } else {
            // Clearing both animations is what stops a pulse carried over from a recycled holder.
            holder.mDepartureTimeView.clearAnimation();
            holder.mDelayView.clearAnimation();
        }
    }

    private void bindDummy(DummyViewHolder holder, NoDeparturesTip tip) {
        holder.mHeaderView.setText(tip.getMessage(context));
        holder.mExplanationView.setText(tip.getExplanation(context));
    }

    /**
     * With no station set, the header text is cleared rather than left at the previous station's
     * name.
     */
    private void bindHeader(HeaderViewHolder holder) {
        if (this.station != null) {
            holder.mStationNameView.setText(String.format(context.getString(R.string.departures_from), station.getName()));
        } else {
            holder.mStationNameView.setText("");
        }

    }

    /**
     * Takes an adapter position, not a list index: position 3 returns items[2]. Position 0 or a
     * position past the end gives index -1 or an out-of-range index, which is caught and turned
     * into null. The result may also be a NoDeparturesTip, including the banner placeholder, since
     * those live in the same list.
     */
    public Trip getDeparture(int index) {
        try {
            return this.items.get(index - 1); // -1 for header
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * Returns early when the value is unchanged, avoiding a full redraw. Otherwise it rebuilds
     * from a copy of allItems, which never holds the placeholder, so turning the banner off
     * removes it and turning it on inserts it anew. The copy matters because updateDepartures
     * clears allItems and may insert into the list it is given.
     */
    public void setShowBanner(boolean value) {
        if (this.showBanner == value) return;
        this.showBanner = value;
        this.updateDepartures(new ArrayList<Trip>(allItems));
    }

    public void setShowTrainId(boolean show) {
        this.showTrainId = show;
    }

    /**
     * Replaces all rows and calls notifyDataSetChanged. The given list is saved to allItems before
     * any insertion, so allItems stays banner-free. With the banner on and at least 10 departures,
     * a placeholder is inserted into the passed list itself at index 7. For 12 departures, items
     * ends with 13 entries with the banner at index 7, which is adapter position 8, and
     * getItemCount returns 14. With 9 or fewer departures no banner appears.
     */
    public void updateDepartures(ArrayList<Trip> departures) {
        this.allItems.clear();
        this.allItems.addAll(departures);

        if (this.showBanner && departures.size() >= 10) {
            // Show this banner on position 7
            NoDeparturesTip bannerPlaceholder = new NoDeparturesTip(3, "Banner");
            departures.add(7, bannerPlaceholder);
        }
        this.items.clear();
        this.items.addAll(departures);
        this.notifyDataSetChanged();
    }

    /**
     * The header row is rebound only when the station code changes or either station is null. A
     * same-code station is stored without a redraw.
     */
    public void setStation(Station station) {
        if (station != null && this.station != null && station.getCode().equals(this.station.getCode())) {
            this.station = station;
        } else {
            this.station = station;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still yields a count of 1 and the header
        // shows.
        return this.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Each entry is checked with instanceof before the cast, so only NoDeparturesTip entries
        // are read for their kind.
        if (position == 0) {
            // Header
            return ITEM_VIEW_TYPE_HEADER;
        } else {
            if (this.items.get(position - 1) instanceof NoDeparturesTip) {

                NoDeparturesTip tip = (NoDeparturesTip) this.items.get(position - 1);
                if (tip.getKind() == 3) {
                    return ITEM_VIEW_TYPE_BANNER;
                }
                return ITEM_VIEW_TYPE_DUMMY;
            }
            return ITEM_VIEW_TYPE_DEPARTURE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by view type. The final branch treats any other
        // holder as a tip row and casts both the holder and its entry accordingly.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            bindHeader(viewHolder);
        } else if (holder instanceof DepartureViewHolder) {
            DepartureViewHolder viewHolder = (DepartureViewHolder) holder;
            Trip trip = this.items.get(position - 1);
            bindDeparture(viewHolder, trip);
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder viewHolder = (BannerViewHolder) holder;
            bindBanner(viewHolder);
        } else {
            DummyViewHolder viewHolder = (DummyViewHolder) holder;
            NoDeparturesTip tip = (NoDeparturesTip) this.items.get(position - 1);
            bindDummy(viewHolder, tip);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own row layout with the parent's layout params but
        // unattached, since RecyclerView adds the view itself; the holder's constructor then binds
        // its views.
        if (viewType == ITEM_VIEW_TYPE_DEPARTURE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_departure, parent, false);
            return new DepartureViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_DUMMY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_departure_dummy, parent, false);
            return new DummyViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_header_departures, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_banner, parent, false);
            return new BannerViewHolder(view);
        } else {
            throw new RuntimeException("Invalid viewType");
        }
    }

    /**
     * Looks its four views up directly by id in the constructor instead of through ButterKnife;
     * bindBanner toggles the block's visibility and loads an ad into adView.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        View bannerBlock;
        AdManagerAdView adView;
        View separator;
        View secondSeparator;

        public BannerViewHolder(View v) {
            super(v);
            this.bannerBlock = v.findViewById(R.id.banner_block);
            this.adView = v.findViewById(R.id.adView);
            this.separator = v.findViewById(R.id.separator);
            this.secondSeparator = v.findViewById(R.id.separator_2);
        }
    }

    /**
     * Its fields are filled by the matching _ViewBinding class when ButterKnife.bind runs in the
     * constructor, which throws if any view is missing, so none is null at the first
     * bindDeparture.
     */
    public static class DepartureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_view)
        public CardView mCardView;
        @BindView(R.id.departureTime)
        public TextView mDepartureTimeView;
        @BindView(R.id.departureTrainId)
        public TextView mTrainIdView;
        @BindView(R.id.departureDestination)
        public TextView mDestinationView;
        @BindView(R.id.actual_destination)
        public TextView mActualDestinationView;
        @BindView(R.id.departureVia)
        public TextView mViaView;
        @BindView(R.id.departureType)
        public TextView mTrainTypeView;
        @BindView(R.id.departurePlatform)
        public TextView mPlatformView;
        @BindView(R.id.departureDelay)
        public TextView mDelayView;

        @BindView(R.id.departureCancelled)
        public TextView mCancelledView;
        @BindView(R.id.departureCancelledIcon)
        public ImageView mCancelledIconView;

        @BindView(R.id.departureRemarks)
        public TextView mRemarksView;

        @BindView(R.id.departureRemarksIcon)
        public ImageView mRemarksIconView;

        @BindView(R.id.departureTips)
        public TextView mTipsView;

        @BindView(R.id.departureTipsIcon)
        public ImageView mTipsIconView;

        public DepartureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shows a NoDeparturesTip's message and explanation, filled by bindDummy.
     */
    public static class DummyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tip_empty_header)
        public TextView mHeaderView;
        @BindView(R.id.tip_empty_explanation)
        public TextView mExplanationView;

        public DummyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        public TextView mStationNameView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
