/*
 * Feeds a RecyclerView with one station header row followed by one row per element of the arrivals
 * list, so adapter position p shows list element p - 1. Elements that are NoArrivalsTip become a
 * separator row when their kind is 3 and a tip row otherwise; every other element becomes an
 * arrival card. getItemViewType picks the type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it through bindHeader, bindArrival or bindDummy. The list object
 * passed in is kept and shared with the caller.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;

import app.model.Journey;
import app.model.NoArrivalsTip;
import app.model.Station;

public class ArrivalRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The type ids only need to be distinct from one another; getItemViewType gives headerType to
   * position 0 and chooses among the others by the element at position - 1.
   */
  private static int dummyType = 1;
  private static int arrivalType = 2;
  private static int headerType = 0;
  private static int separatorType = 3;

  protected Context context;
  protected ArrayList<Journey> arrivals;
  protected Station station;
  private int primaryTextColor;
  private int accentColor;
  private boolean showTrainId;

  public ArrivalRecycleAdapter(Context context, ArrayList<Journey> arrivals, Station station) {
    this.context = context;
    this.arrivals = arrivals;
    this.station = station;

    // Both colors are resolved once here, and bindArrival switches the platform text between them.
    this.primaryTextColor = ContextCompat.getColor(context, R.color.primary_text_material_light_daynight);
    this.accentColor = ContextCompat.getColor(context, R.color.md_color_accent);
    // Changing this through setShowTrainId triggers no refresh, so visible rows keep their old
    // state until they are bound again.
    this.showTrainId = false;
  }

  /**
   * Holders are recycled, so every optional view gets its visibility, text and alpha set on both
   * sides of each check; dropping an else would leave values from an earlier journey. Views are
   * filled from the getters exactly as written here.
   */
  private void bindArrival(ArrivalViewHolder holder, Journey arrival) {
    holder.arrivalTimeView.setText(arrival.formatTime());
    holder.originActualView.setText(arrival.getDestination());

    if(arrival.getVia() != null)
      holder.trainTypeView.setText(arrival.getVia());
    else
      holder.trainTypeView.setText(arrival.getShortType());

    holder.platformView.setText(arrival.getNote());
    // Journeys where isCancelled() is true get the accent color on the platform text; all others
    // get the primary text color.
    if(arrival.isCancelled()) holder.platformView.setTextColor(accentColor);
    else holder.platformView.setTextColor(primaryTextColor);

    // Set planned origin if applicable
    if(!arrival.getDestination().equals(arrival.getOrigin())) {
      holder.originPlannedView.setText(arrival.getOrigin());
      // The strike flag is only ever ORed in and never cleared; the view is hidden whenever this
      // branch is skipped.
      holder.originPlannedView.setPaintFlags(holder.originPlannedView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

      holder.originPlannedView.setVisibility(View.VISIBLE);
    } else {
      holder.originPlannedView.setVisibility(View.GONE);
    }

    // Set via if applicable
    if(arrival.getComment() != null) {
      holder.viaView.setVisibility(View.VISIBLE);
      holder.viaView.setText(String.format(context.getString(R.string.departuresVia), arrival.getComment()));
    } else {
      holder.viaView.setVisibility(View.GONE);
    }

    // Set delay if applicable
    if(arrival.getDuration() >= 30 && !arrival.isDelayed()) {
      holder.delayView.setVisibility(View.VISIBLE);
      holder.delayView.setText(String.format(context.getString(R.string.delayFormatted), arrival.formatDuration()));
    } else {
      holder.delayView.setVisibility(View.GONE);
    }

    // Set train id if applicable
    if(arrival.getTimestamp() > 0 && showTrainId) {
      holder.trainIdView.setVisibility(View.VISIBLE);
      holder.trainIdView.setText(Long.toString(arrival.getTimestamp()));
    } else {
      holder.trainIdView.setVisibility(View.GONE);
    }

    // Remarks
    if(arrival.getStops().size() > 0) {
      holder.remarksView.setVisibility(View.VISIBLE);
      holder.remarksIconView.setVisibility(View.VISIBLE);
      holder.remarksView.setText(TextUtils.join("\n", arrival.getStops()));
    } else {
      holder.remarksView.setVisibility(View.GONE);
      holder.remarksIconView.setVisibility(View.GONE);
    }

    // Tips
    if(arrival.getAlternatives().size() > 0) {
      holder.tipsView.setVisibility(View.VISIBLE);
      holder.tipsIconView.setVisibility(View.VISIBLE);
      holder.tipsView.setText(TextUtils.join("\n", arrival.getAlternatives()));
    } else {
      holder.tipsView.setVisibility(View.GONE);
      holder.tipsIconView.setVisibility(View.GONE);
    }

    // This block must run after the remarks and tips blocks, because for delayed journeys it hides
    // those views again whatever they contain.
    if(arrival.isDelayed()) {
      // Add cancelled message and icon
      holder.cancelledView.setVisibility(View.VISIBLE);
      holder.cancelledIconView.setVisibility(View.VISIBLE);

      // Hide notes and tips
      holder.remarksView.setVisibility(View.GONE);
      holder.remarksIconView.setVisibility(View.GONE);
      holder.tipsView.setVisibility(View.GONE);
      holder.tipsIconView.setVisibility(View.GONE);

      // Lower alpha
      holder.arrivalTimeView.setAlpha(0.54f);
      holder.originPlannedView.setAlpha(0.54f);
      holder.originActualView.setAlpha(0.54f);
      holder.viaView.setAlpha(0.54f);
      holder.trainIdView.setAlpha(0.54f);
      holder.trainTypeView.setAlpha(0.54f);
      holder.platformView.setAlpha(0.54f);
      holder.delayView.setAlpha(0.54f);
    } else {
      // Set alpha and icons back to normal
      holder.cancelledView.setVisibility(View.GONE);
      holder.cancelledIconView.setVisibility(View.GONE);

      // Restoring 1f is needed because a recycled holder may have been dimmed by an earlier
      // journey.
      holder.arrivalTimeView.setAlpha(1f);
      holder.originPlannedView.setAlpha(1f);
      holder.originActualView.setAlpha(1f);
      holder.viaView.setAlpha(1f);
      holder.trainIdView.setAlpha(1f);
      holder.trainTypeView.setAlpha(1f);
      holder.platformView.setAlpha(1f);
      holder.delayView.setAlpha(1f);
    }
  }

  private void bindDummy(DummyViewHolder holder, NoArrivalsTip noArrivalsTip) {
    holder.mHeaderView.setText(noArrivalsTip.getMessage(context));
    holder.mExplanationView.setText(noArrivalsTip.getExplanation(context));
  }

  /**
   * Setting an empty string when station is null clears a name left over from an earlier bind.
   */
  private void bindHeader(HeaderViewHolder holder) {
    if(station != null)
      holder.mStationNameView.setText(String.format(context.getString(R.string.arrivals_from), station.getName()));
    else
      holder.mStationNameView.setText("");
  }

  /**
   * Appends to the shared list without notifying the RecyclerView, so the caller must send the
   * matching notify call; clearArrivals behaves the same way.
   */
  public void addArrivals(ArrayList<Journey> arrivals) {
    this.arrivals.addAll(arrivals);
  }

  public void clearArrivals() {
    arrivals.clear();
  }

  /**
   * Takes an adapter position, not a list index: i = 1 returns the first element. Position 0
   * (index -1) or any position past the end returns null, because ArrayList.get throws
   * IndexOutOfBoundsException.
   */
  public Journey getArrival(int i) {
    try {
      return arrivals.get(i - 1);
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  public void setShowTrainId(boolean showTrainId) {
    this.showTrainId = showTrainId;
  }

  public void updateArrivals(ArrayList<Journey> arrivals) {
    // The old contents are copied only so their size is known after clearing. Example: four old
    // rows and two new rows notify removal of positions 1 to 4 and then insertion at 1 and 2; the
    // header at 0 is never touched.
    ArrayList<Journey> oldArrivals = new ArrayList<>(this.arrivals);
    this.arrivals.clear();
    this.arrivals.addAll(arrivals);


    notifyItemRangeRemoved(1, oldArrivals.size());
    notifyItemRangeInserted(1, arrivals.size());
  }

  public void setStation(Station station) {
    // notifyItemChanged(0) is given the header position. It runs only when either station is null or the codes
    // differ; a station with the same code just replaces the reference.
    if(station == null || this.station == null || !station.getCode().equals(this.station.getCode())) {
      this.station = station;
      notifyItemChanged(0);
    } else {
      this.station = station;
    }
  }

  @Override
  public int getItemCount() {
    // The extra item is the header, so an empty list still yields one row.
    return arrivals.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    if(position == 0) {
      return headerType;
    } else {
      // Position p reads element p - 1 because the header occupies position 0.
      if(arrivals.get(position - 1) instanceof NoArrivalsTip) {
        // Kind 3 marks a separator row
        if(((NoArrivalsTip) arrivals.get(position - 1)).getKind() == 3)
          return separatorType;
        else
          return dummyType;
      } else
        return arrivalType;
    }
  }

  /**
   * Separator holders match none of these checks and stay as inflated; the header binds without
   * using its position.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if(holder instanceof HeaderViewHolder)
      bindHeader((HeaderViewHolder) holder);
    else if(holder instanceof ArrivalViewHolder) {
      bindArrival((ArrivalViewHolder) holder, arrivals.get(position - 1));
    } else if (holder instanceof DummyViewHolder) {
      bindDummy((DummyViewHolder) holder, (NoArrivalsTip) arrivals.get(position - 1));
    }
  }

  /**
   * Holders are created only for the four type ids; any other value throws.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;

    if (viewType == arrivalType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.list_row_arrival, parent, false);

      holder = new ArrivalViewHolder(view);
    } else if (viewType == dummyType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.list_row_departure_dummy, parent, false);

      holder = new DummyViewHolder(view);
    } else if (viewType == separatorType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.list_row_separator, parent, false);

      holder = new SeparatorViewHolder(view);
    } else if (viewType == headerType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.list_row_header_departures, parent, false);

      holder = new HeaderViewHolder(view);
    } else {
      throw new RuntimeException("Invalid viewType");
    }

    return holder;
  }
  public static class HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.header)
    public TextView mStationNameView;

    public HeaderViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Bound from list_row_arrival, which must contain all fifteen ids.
   */
  public static class ArrivalViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.card_view)
    public CardView cardView;
    @BindView(R.id.arrival_time)
    public TextView arrivalTimeView;
    @BindView(R.id.train_id)
    public TextView trainIdView;
    @BindView(R.id.origin_planned)
    public TextView originPlannedView;
    @BindView(R.id.origin_actual)
    public TextView originActualView;
    @BindView(R.id.via)
    public TextView viaView;
    @BindView(R.id.type)
    public TextView trainTypeView;
    @BindView(R.id.platform)
    public TextView platformView;
    @BindView(R.id.delay)
    public TextView delayView;
    @BindView(R.id.cancelled)
    public TextView cancelledView;
    @BindView(R.id.cancelled_icon)
    public ImageView cancelledIconView;
    @BindView(R.id.remarks)
    public TextView remarksView;
    @BindView(R.id.remarks_icon)
    public ImageView remarksIconView;
    @BindView(R.id.tips)
    public TextView tipsView;
    @BindView(R.id.tips_icon)
    public ImageView tipsIconView;

    public ArrivalViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Bound from list_row_departure_dummy, which must contain both tip_empty ids.
   */
  public static class DummyViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tip_empty_header)
    public TextView mHeaderView;
    @BindView(R.id.tip_empty_explanation)
    public TextView mExplanationView;

    public DummyViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Has no fields because the separator layout is never bound.
   */
  public static class SeparatorViewHolder extends RecyclerView.ViewHolder {

    public SeparatorViewHolder(View v) {
      super(v);
    }
  }
}
