/*
 * Turns a list of timeline entries into list rows that draw a rail diagram beside each stop's
 * times. updateRows fills the adapter's items and, in step with them, rowNodes: one list of rail
 * nodes per row, worked out from each entry's position, which rows are selected, and where each
 * position first and last appears. getView then inflates or reuses a stop or transfer layout and
 * redraws the row's nodes into two image strips. It then hands the row to bindStopRow or
 * bindSplitRow for its text. getView indexes rowNodes by row number, so updateRows must have run
 * for the current items.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.dravitor.rijdendetreinen.R;

import app.model.DelayItem;
import app.model.TimelineItem;
import app.model.TransferItem;

import util.DateTextFormatter;

import rail.EmptyNode;
import rail.RailNode;
import rail.SplitNode;
import rail.StopNode;

/**
 * Items and rowNodes are filled together only in updateRows; changing the items through the base
 * adapter alone would leave rowNodes holding a different number of rows.
 */
public class TrainRowAdapter extends ArrayAdapter<TimelineItem> {
    /**
     * Highest entry position seen by updateRows, which only ever raises it. It sets how many
     * columns, 1 through maxLevel, a row with a nonzero position gets.
     */
    protected int maxLevel = 0;
    /**
     * One node list per adapter row, in the same order as the items; getView reads entry n for row
     * n.
     */
    protected ArrayList<ArrayList<RailNode>> rowNodes = new ArrayList<ArrayList<RailNode>>();

    public TrainRowAdapter(Context context, int resource, ArrayList<TimelineItem> entries) {
        // The base adapter gets its own list: updateRows clears it before reading entries.
        super(context, resource, new ArrayList<TimelineItem>());
        updateRows(entries);
    }

    /**
     * Works in two passes: the first adds the items and gathers the selection and per-position
     * facts, and the second builds each row's nodes from them. Both passes read ahead of the
     * current row, so the whole list is needed up front.
     */
    public void updateRows(ArrayList<TimelineItem> entries) {
        clear();
        rowNodes.clear();

        // Ends as the index of the last selected entry, since later matches overwrite it; stays 0
        // when no entry is selected.
        int selected = 0;
        // Maps each position to the last row that uses it. For example, positions [1, 2, 1] give
        // {1: 2, 2: 1}.
        Map<Integer, Integer> lastOccurrenceForPosition = new HashMap<Integer, Integer>();

        for (int i = 0; i < entries.size(); i++) {
            add(entries.get(i));
            int position = entries.get(i).position;
            if (position > maxLevel) {
                maxLevel = position;
            }
            if (entries.get(i).selected) {
                selected = i;
            }
            lastOccurrenceForPosition.put(position, i);
        }

        // True while the walk is inside a run of selected rows, or after a passthrough column was
        // marked as part of the selection.
        boolean passedSelection = false;
        // Positions whose first row has already been seen, so the station name is shown only once
        // per column.
        Set<Integer> seenPositions = new HashSet<Integer>();
        for (int row = 0; row < entries.size(); row++) {
            TimelineItem entry = entries.get(row);
            ArrayList<RailNode> nodes = new ArrayList<RailNode>();
            // A transfer row gets a single split node. The split node leaves passedSelection as it
            // is, so a selection run can continue across it.
            if (entry instanceof TransferItem) {
                SplitNode node = new SplitNode();
                if (passedSelection) {
                    // The split joins the selection from above when the selected entry sits in
                    // position 2, and from below otherwise.
                    if (entries.get(selected).position == 2) {
                        node.setUpperLine(true);
                    } else {
                        node.setLowerLine(true);
                    }
                }
                nodes.add(node);
                // Both split columns count as seen from here on. A stop that first appears in
                // column 1 or 2 after a transfer therefore gets no name flag.
                seenPositions.add(1);
                seenPositions.add(2);
            } else {
                StopNode node = new StopNode();
                node.setUpperLine(true);
                // Only the first row at a position shows the name: with positions [1, 1, 2], rows
                // 0 and 2 do.
                if (!seenPositions.contains(entry.position)) {
                    seenPositions.add(entry.position);
                    node.setNameShown(true);
                }
                // The line below is drawn only on the last row of its position, so the column ends
                // there. With positions [1, 2, 1], only row 2 closes column 1.
                if (lastOccurrenceForPosition.get(entry.position) == row) {
                    node.setLowerLine(true);
                }
                // In a run of selected rows at 3, 4 and 5 (selected = 5), row 3 gets only the left
                // side and opens the run. Row 4 gets right and left, since 4 < 5. Row 5 gets only
                // the right side and closes it.
                if (entry.selected) {
                    if (!passedSelection) {
                        node.setLeftSide(true);
                        passedSelection = true;
                    } else {
                        node.setRightSide(true);
                        if (row < selected) {
                            node.setLeftSide(true);
                        }
                    }
                } else {
                    // Any unselected stop ends the current run.
                    passedSelection = false;
                }

                // Position 0 rows draw a single node and skip the column layout.
                if (entry.position == 0) {
                    nodes.add(node);
                } else {
                    // Every other row gets exactly maxLevel nodes, one per column, so the columns
                    // line up across rows.
                    for (int j = 1; j <= maxLevel; j++) {
                        if (j == entry.position) {
                            nodes.add(node);
                        } else if (seenPositions.contains(j) && lastOccurrenceForPosition.containsKey(j) && lastOccurrenceForPosition.get(j) > row) {
                            StopNode passthroughNode = new StopNode();
                            passthroughNode.setUpperLine(false);
                            // While the last selected row is still ahead, the passthrough is drawn
                            // as part of the selection. It also sets passedSelection, so the next
                            // selected stop continues the run instead of opening it.
                            if (!entry.selected && selected > row) {
                                passthroughNode.setRightSide(true);
                                passthroughNode.setLeftSide(true);
                                passedSelection = true;
                            }
                            nodes.add(passthroughNode);
                        } else {
                            EmptyNode emptyNode = new EmptyNode();
                            nodes.add(emptyNode);
                        }
                    }
                }
            }
            // Added even for transfer rows, keeping rowNodes the same length as the items.
            rowNodes.add(nodes);
        }
    }

    /** Stop rows and transfer rows have their own layouts, so a list recycles each only as its own kind. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay below getViewTypeCount: 1 for transfer rows, 0 for everything else.
        return getItem(position) instanceof TransferItem ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TimelineItem item = getItem(position);

        // The layout is chosen only when inflating; a passed-in view, of the row's own kind (see
        // getItemViewType), is used as it is.
        if (view == null) {
            // The inflater is looked up only when no reusable view was passed in.
            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layoutId = R.layout.list_row_wing_stop;
            if (item instanceof TransferItem) {
                layoutId = R.layout.list_row_wing_split;
            }
            view = inflater.inflate(layoutId, parent, false);
        }

        // With no item the row is returned unbound, and no node lookup is made for it.
        if (item == null) {
            return view;
        }


        LinearLayout railNodeView = ((LinearLayout) view.findViewById(R.id.nodes));
        LinearLayout backupRailNodeView = ((LinearLayout) view.findViewById(R.id.nodes_backup));

        // A reused view still holds the images of the row it showed before, so both strips are
        // emptied first.
        railNodeView.removeAllViews();
        backupRailNodeView.removeAllViews();

        ArrayList<RailNode> nodes = rowNodes.get(position);

        // Each node adds one image to each strip, in node order, so the front and backup strips
        // keep the same columns.
        for (RailNode node : nodes) {
            ImageView nodeImage = new ImageView(view.getContext());
            ImageView backupNodeImage = new ImageView(view.getContext());
            nodeImage.setImageResource(node.getImageResource());
            backupNodeImage.setImageResource(node.getBackupImageResource());
            // Front images keep their own size and stay centred.
            nodeImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            nodeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Backup images fill the strip's height and are stretched to it, unlike the front
            // images.
            backupNodeImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            backupNodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            railNodeView.addView(nodeImage);
            backupRailNodeView.addView(backupNodeImage);

            // An overlay resource of -1 means none. An overlay image is added right after its
            // node's image in the same strip.
            if (node.getOverlayResource() != -1) {
                ImageView overlay = new ImageView(view.getContext());
                overlay.setImageResource(node.getOverlayResource());
                overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                overlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
                railNodeView.addView(overlay);
            }

            if (node.getBackupOverlayResource() != -1) {
                ImageView backupOverlay = new ImageView(view.getContext());
                backupOverlay.setImageResource(node.getBackupOverlayResource());
                backupOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                backupOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                backupRailNodeView.addView(backupOverlay);
            }
        }

        boolean highlight = item.isHighlighted();
        if (item instanceof TransferItem) {
            bindSplitRow((TransferItem) item, view);
        } else {
            // Every non-transfer item is cast to DelayItem here, so any other TimelineItem type
            // would fail at this cast.
            bindStopRow((DelayItem) item, view, highlight, position);
        }

        return view;
    }

    /**
     * Every field is set or hidden on each call, because the view may have been reused from
     * another stop. The row index decides how cancellations at the first and last stop are shown.
     */
    private void bindStopRow(DelayItem itemEntry, View view, boolean highlight, int row) {
        TextView stationNameTextView = (TextView) view.findViewById(R.id.station_name);
        TextView stopTimeTextView = (TextView) view.findViewById(R.id.stop_time);
        TextView stopDelayTextView = (TextView) view.findViewById(R.id.stop_delay);
        TextView arrivalLabel = (TextView) view.findViewById(R.id.arrival_label);
        TextView arrivalTimeTextView = (TextView) view.findViewById(R.id.arrival_time);
        TextView arrivalDelayTextView = (TextView) view.findViewById(R.id.arrival_delay);
        TextView arrivalPlatformTextView = (TextView) view.findViewById(R.id.arrival_platform);
        TextView departureLabel = (TextView) view.findViewById(R.id.departure_label);
        TextView departureTimeTextView = (TextView) view.findViewById(R.id.departure_time);
        TextView departureDelayTextView = (TextView) view.findViewById(R.id.departure_delay);
        TextView departurePlatformTextView = (TextView) view.findViewById(R.id.departure_platform);
        TextView departureLabel2 = (TextView) view.findViewById(R.id.departure_2_label);
        TextView departureTimeTextView2 = (TextView) view.findViewById(R.id.departure_2_time);
        TextView departureDelayTextView2 = (TextView) view.findViewById(R.id.departure_2_delay);
        TextView departurePlatformTextView2 = (TextView) view.findViewById(R.id.departure_2_platform);
        TextView cancelledTextView = (TextView) view.findViewById(R.id.departure_cancelled);
        RelativeLayout extraInformation = (RelativeLayout) view.findViewById(R.id.extra_information);

        boolean strikeArrival = false;
        boolean strikeDeparture = false;

        // The summary time prefers the arrival time with its arrival delay. It falls back to the
        // scheduled time with the departure delay, and hides both views when neither time exists.
        if (itemEntry.stop.getArrivalTime() != null) {
            stopTimeTextView.setVisibility(View.VISIBLE);
            stopTimeTextView.setText(itemEntry.stop.formatArrivalTime());
            if (itemEntry.stop.arrivalDelay > 0) {
                stopDelayTextView.setVisibility(View.VISIBLE);
                stopDelayTextView.setText(getContext().getString(R.string.delayMinutesShort, itemEntry.stop.arrivalDelay));
            } else {
                stopDelayTextView.setVisibility(View.GONE);
            }

        } else if (itemEntry.stop.getScheduledTime() != null) {
            stopTimeTextView.setVisibility(View.VISIBLE);
            stopTimeTextView.setText(itemEntry.stop.formatScheduledTime());
            if (itemEntry.stop.departureDelay > 0) {
                stopDelayTextView.setVisibility(View.VISIBLE);
                stopDelayTextView.setText(getContext().getString(R.string.delayMinutesShort, itemEntry.stop.departureDelay));
            } else {
                stopDelayTextView.setVisibility(View.GONE);
            }

        } else {
            stopTimeTextView.setVisibility(View.GONE);
            stopDelayTextView.setVisibility(View.GONE);
        }

        // Equal arrival and scheduled times collapse into one combined line, and all departure
        // views are hidden.
        if (itemEntry.stop.getArrivalTime() != null && itemEntry.stop.getScheduledTime() != null
                && itemEntry.stop.getArrivalTime().equals(itemEntry.stop.getScheduledTime())) {
            // Regular stop (arriving and departing at the same time)
            arrivalLabel.setVisibility(View.VISIBLE);
            arrivalTimeTextView.setVisibility(View.VISIBLE);
            arrivalTimeTextView.setText(itemEntry.stop.formatArrivalTime());
            arrivalLabel.setText(R.string.arrival_and_departure);

            if (itemEntry.stop.arrivalDelay > 0) {
                arrivalDelayTextView.setVisibility(View.VISIBLE);
                arrivalDelayTextView.setText(getContext().getString(R.string.delayMinutesShort, itemEntry.stop.arrivalDelay));
            } else {
                // INVISIBLE rather than GONE keeps the empty delay and platform cells taking their
                // space, so the columns stay aligned.
                arrivalDelayTextView.setVisibility(View.INVISIBLE);
            }
            if (itemEntry.stop.getArrivalPlatform() != null && itemEntry.stop.getArrivalPlatform().length() > 0) {
                arrivalPlatformTextView.setText(getContext().getString(R.string.platform_var, itemEntry.stop.getArrivalPlatform()));
                arrivalPlatformTextView.setVisibility(View.VISIBLE);
            } else {
                arrivalPlatformTextView.setVisibility(View.INVISIBLE);
            }

            // A reused view may still show these from a stop with separate times, so they are
            // hidden explicitly.
            departureLabel.setVisibility(View.GONE);
            departureTimeTextView.setVisibility(View.GONE);
            departureDelayTextView.setVisibility(View.GONE);
            departurePlatformTextView.setVisibility(View.GONE);
            departureLabel2.setVisibility(View.GONE);
            departureTimeTextView2.setVisibility(View.GONE);
            departureDelayTextView2.setVisibility(View.GONE);
            departurePlatformTextView2.setVisibility(View.GONE);
        } else {
            // Arrival and departure are laid out separately. Each half is removed entirely when
            // its time is missing.
            if (itemEntry.stop.getArrivalTime() != null) {
                arrivalLabel.setVisibility(View.VISIBLE);
                arrivalTimeTextView.setVisibility(View.VISIBLE);
                arrivalTimeTextView.setText(itemEntry.stop.formatArrivalTime());
                if (itemEntry.stop.arrivalDelay > 0) {
                    arrivalDelayTextView.setVisibility(View.VISIBLE);
                    arrivalDelayTextView.setText(getContext().getString(R.string.delayMinutesShort, itemEntry.stop.arrivalDelay));
                } else {
                    arrivalDelayTextView.setVisibility(View.INVISIBLE);
                }
                // Unlike the combined line, this branch hides the platform when the arrival is
                // cancelled.
                if (!itemEntry.stop.arrivalCancelled && itemEntry.stop.getArrivalPlatform() != null && itemEntry.stop.getArrivalPlatform().length() > 0) {
                    arrivalPlatformTextView.setText(getContext().getString(R.string.platform_var, itemEntry.stop.getArrivalPlatform()));
                    arrivalPlatformTextView.setVisibility(View.VISIBLE);
                } else {
                    arrivalPlatformTextView.setVisibility(View.INVISIBLE);
                }
            } else {
                arrivalLabel.setVisibility(View.GONE);
                arrivalTimeTextView.setVisibility(View.GONE);
                arrivalDelayTextView.setVisibility(View.GONE);
                arrivalPlatformTextView.setVisibility(View.GONE);
            }

            if (itemEntry.stop.getScheduledTime() != null) {
                departureLabel.setVisibility(View.VISIBLE);
                departureTimeTextView.setVisibility(View.VISIBLE);
                departureTimeTextView.setText(itemEntry.stop.formatScheduledTime());
                if (itemEntry.stop.departureDelay > 0) {
                    departureDelayTextView.setVisibility(View.VISIBLE);
                    departureDelayTextView.setText(getContext().getString(R.string.delayMinutesShort, itemEntry.stop.departureDelay));
                } else {
                    departureDelayTextView.setVisibility(View.INVISIBLE);
                }
                if (!itemEntry.stop.departureCancelled && itemEntry.stop.getPlatform() != null && itemEntry.stop.getPlatform().length() > 0) {
                    departurePlatformTextView.setText(getContext().getString(R.string.platform_var, itemEntry.stop.getPlatform()));
                    departurePlatformTextView.setVisibility(View.VISIBLE);
                } else {
                    departurePlatformTextView.setVisibility(View.INVISIBLE);
                }
            } else {
                departureLabel.setVisibility(View.GONE);
                departureTimeTextView.setVisibility(View.GONE);
                departureDelayTextView.setVisibility(View.GONE);
                departurePlatformTextView.setVisibility(View.GONE);
            }

            // A second departure line appears only when the next stop has a scheduled time that
            // differs from this stop's. Both departure labels then name their destinations.
            if (itemEntry.nextStop != null && itemEntry.stop.getScheduledTime() != null && itemEntry.nextStop.getScheduledTime() != null &&
                    !itemEntry.nextStop.getScheduledTime().equals(itemEntry.stop.getScheduledTime())) {
                departureLabel2.setVisibility(View.VISIBLE);
                departureTimeTextView2.setVisibility(View.VISIBLE);
                departureTimeTextView2.setText(itemEntry.nextStop.formatScheduledTime());
                if (itemEntry.nextStop.departureDelay > 0) {
                    departureDelayTextView2.setVisibility(View.VISIBLE);
                    departureDelayTextView2.setText(getContext().getString(R.string.delayMinutesShort, itemEntry.nextStop.departureDelay));
                } else {
                    departureDelayTextView2.setVisibility(View.INVISIBLE);
                }

                if (itemEntry.nextStop.getPlatform() != null && itemEntry.nextStop.getPlatform().length() > 0) {
                    departurePlatformTextView2.setText(getContext().getString(R.string.platform_var, itemEntry.nextStop.getPlatform()));
                    departurePlatformTextView2.setVisibility(View.VISIBLE);
                } else {
                    departurePlatformTextView2.setVisibility(View.INVISIBLE);
                }
                departureLabel.setText(getContext().getString(R.string.departure_to, itemEntry.stop.destination));
                departureLabel2.setText(getContext().getString(R.string.departure_to, itemEntry.nextStop.destination));
            } else {
                departureLabel2.setVisibility(View.GONE);
                departureTimeTextView2.setVisibility(View.GONE);
                departureDelayTextView2.setVisibility(View.GONE);
                departurePlatformTextView2.setVisibility(View.GONE);
                // Without a second departure the label falls back to the plain text, replacing any
                // destination text a reused view may carry.
                departureLabel.setText(R.string.departure);
            }
        }

        // Both cancellations get the combined message only on rows after the first. A first row
        // with both flags falls through to the arrival message, so only the arrival label is
        // struck.
        if (itemEntry.stop.arrivalCancelled && itemEntry.stop.departureCancelled && row > 0 && row < getCount()) {
            cancelledTextView.setVisibility(View.VISIBLE);
            cancelledTextView.setText(R.string.cancelled_arrival_departure);
            strikeArrival = true;
            strikeDeparture = true;
        } else if (itemEntry.stop.arrivalCancelled) {
            cancelledTextView.setVisibility(View.VISIBLE);
            cancelledTextView.setText(R.string.cancelled_arrival);
            strikeArrival = true;
        } else if (itemEntry.stop.departureCancelled){
            cancelledTextView.setVisibility(View.VISIBLE);
            cancelledTextView.setText(R.string.cancelled_departure);
            strikeDeparture = true;
        } else {
            cancelledTextView.setVisibility(View.GONE);
        }

        // Strike-through is applied only to labels that are visible, and cleared otherwise, since
        // a passed-in view may still carry it.
        if (strikeArrival && arrivalLabel.getVisibility() == View.VISIBLE) {
            arrivalLabel.setPaintFlags(arrivalLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            arrivalLabel.setPaintFlags(arrivalLabel.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (strikeDeparture&& departureLabel.getVisibility() == View.VISIBLE) {
            departureLabel.setPaintFlags(departureLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            departureLabel.setPaintFlags(departureLabel.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Each bind collapses the extra details, so a reused view never opens already expanded.
        extraInformation.setVisibility(View.GONE);
        stationNameTextView.setText(itemEntry.stop.getName());
        // The name is struck and dimmed when the stop is cancelled both ways. The same happens
        // when the first stop's departure or the last stop's arrival is cancelled, since those
        // rows have only that one side.
        if ((itemEntry.stop.arrivalCancelled && itemEntry.stop.departureCancelled) ||
                itemEntry.stop.departureCancelled && row == 0 ||
                itemEntry.stop.arrivalCancelled && row == getCount() - 1) {
            stationNameTextView.setPaintFlags(stationNameTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            stationNameTextView.setAlpha(0.54f);
        } else {
            stationNameTextView.setPaintFlags(stationNameTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            stationNameTextView.setAlpha(1.0f);
        }


        // setOnClickListener replaces any listener left by the row this view showed before. The
        // listener toggles the details through DateTextFormatter by their current visibility.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (extraInformation.getVisibility() == View.VISIBLE) {
                    DateTextFormatter.hide(extraInformation);
                } else {
                    DateTextFormatter.show(extraInformation);
                }
            }
        });

        // The typeface is set in both cases, since a reused view may still be bold.
        if (highlight) {
            stationNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            stationNameTextView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Transfer rows show only an instruction built from the stop's name; their rail drawing comes
     * from getView.
     */
    private void bindSplitRow(TransferItem itemEntry, View view) {
        TextView instructionView = (TextView) view.findViewById(R.id.split_instruction);
        instructionView.setText(view.getContext().getString(R.string.split_instruction, itemEntry.stop.getName()));
    }
}
