/*
 * Builds a train whose two TrainSet legs share asd and ut and then part, the first leg going on to
 * ht and ehv. The tests check the TimelineItem rows that buildSegments makes, the RailNodes that
 * TrainRowAdapter draws for them, and how a recycled row view is bound. The name helper turns a
 * resource id into its entry name, so drawn nodes compare as text.
 */
package nl.dravitor.rijdendetreinen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.DelayItem;
import app.model.Stop;
import app.model.TimelineItem;
import app.model.TrainSet;
import app.model.TransferItem;
import app.model.Trip;
import nl.dravitor.rijdendetreinen.R;
import rail.RailNode;

/** The route timeline of a train that splits at Utrecht: one part to Zwolle, one to Eindhoven. */
@RunWith(RobolectricTestRunner.class)
public class RouteTimelineTest {
    /**
     * The name is the upper-cased code and the time is now; stops differ only by code.
     */
    private static Stop stop(String code) {
        return new Stop(code, code.toUpperCase(), new Date());
    }

    private static TrainSet part(String... codes) {
        TrainSet part = new TrainSet();
        for (String code : codes)
            part.addStop(stop(code));
        return part;
    }

    /**
     * The first leg is fixed as asd, ut, ht, ehv; the second is passed in, so a test can give it
     * the shared stops plus its own, or no stops at all.
     */
    private static Trip splittingTrain(TrainSet second) {
        Trip trip = new Trip(500, new Date(), "EHV", "Intercity");
        trip.addLeg(part("asd", "ut", "ht", "ehv"));
        trip.addLeg(second);
        return trip;
    }

    @Test
    public void buildsSharedStopsThenTheSplitThenEachPart() {
        // Traced shape: asd and ut are shared rows at position 0, then comes the split row, then
        // amf and zl at position 1, then ht and ehv at position 2. The rows from asd through amf
        // are selected.
        ArrayList<TimelineItem> rows = splittingTrain(part("asd", "ut", "amf", "zl")).buildSegments(stop("asd"), stop("amf"), null);

        StringBuilder shape = new StringBuilder();
        for (TimelineItem row : rows)
            shape.append(row instanceof TransferItem ? "split " : row.position + (row.selected ? "* " : " "));
        assertEquals("0* 0* split 1* 1 2 2 ", shape.toString());
        DelayItem shared = (DelayItem) rows.get(1);
        assertEquals("UT", ((TransferItem) rows.get(2)).stop.getName());
        // The shared ut row carries both parts: its stop's destination is ZL and its nextStop's
        // destination is EHV.
        assertEquals("ZL", shared.stop.destination);
        assertEquals("EHV", shared.nextStop.destination);
        // asd and amf, the two ends of the chosen range, are the highlighted rows.
        assertTrue(((DelayItem) rows.get(0)).highlighted && ((DelayItem) rows.get(3)).highlighted);
        assertEquals("AMF", ((DelayItem) rows.get(3)).stop.getName());

        // A part without stops: the other part's stops are shown as one line.
        rows = splittingTrain(new TrainSet()).buildSegments(null, null, stop("ut"));
        for (TimelineItem row : rows)
            assertEquals(0, row.position);
        assertEquals(5, rows.size());
    }

    @Test
    public void drawsTheRailNodesOfEachRow() {
        Context context = RuntimeEnvironment.getApplication();
        TrainRowAdapter adapter = new TrainRowAdapter(context, 0, new ArrayList<>());
        adapter.updateRows(splittingTrain(part("asd", "ut", "amf", "zl")).buildSegments(stop("asd"), stop("amf"), null));

        // One entry per row, in the order of the first test's shape. The split row has one node
        // with an overlay. After it, the amf and zl rows put their stop in the first column, and
        // the ht and ehv rows put theirs in the second.
        List<String> expected = Arrays.asList(
                "rail_stop_travelled/rail_line_nh",
                "rail_stop_travelled/rail_line_hh",
                "rail_split/rail_line_hh rail_branch/rail_line_np",
                "rail_stop_travelled/rail_line_hp rail_none/rail_line_pp",
                "rail_stop/rail_line_pn rail_none/rail_line_pp",
                "rail_none/rail_none rail_stop/rail_line_pp",
                "rail_none/rail_none rail_stop/rail_line_pn");
        ArrayList<String> drawn = new ArrayList<>();
        // rowNodes holds one list of nodes per row. Each node is written as image/backup, followed
        // by overlay/backup when the overlay is not -1.
        for (ArrayList<RailNode> nodes : adapter.rowNodes) {
            StringBuilder row = new StringBuilder();
            for (RailNode node : nodes) {
                row.append(row.length() > 0 ? " " : "").append(name(context, node.getImageResource()))
                        .append('/').append(name(context, node.getBackupImageResource()));
                if (node.getOverlayResource() != -1)
                    row.append(' ').append(name(context, node.getOverlayResource()))
                            .append('/').append(name(context, node.getBackupOverlayResource()));
            }
            drawn.add(row.toString());
        }
        assertEquals(expected, drawn);
    }

    @Test
    public void aRowViewBoundAgainShowsOnlyItsNewStop() {
        Context context = RuntimeEnvironment.getApplication();
        Stop cancelled = stop("ht");
        cancelled.departureCancelled = cancelled.arrivalCancelled = true;
        Stop calling = stop("ut");
        calling.platform = "5";
        TrainRowAdapter adapter = new TrainRowAdapter(context, 0, new ArrayList<>(Arrays.asList(
                new DelayItem(stop("asd"), 0), new DelayItem(cancelled, 0), new DelayItem(calling, 0))));
        assertEquals(3, adapter.getCount());

        // The view is bound first to the cancelled stop, whose name is struck through, and is then
        // reused for the calling stop. Rebinding must clear the strike-through on the name and the
        // departure label and must show the platform, which is "5".
        View row = adapter.getView(1, null, new LinearLayout(context));
        assertTrue((((TextView) row.findViewById(R.id.station_name)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        adapter.getView(2, row, new LinearLayout(context));
        assertEquals(0, ((TextView) row.findViewById(R.id.station_name)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(0, ((TextView) row.findViewById(R.id.departure_label)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(View.VISIBLE, row.findViewById(R.id.departure_platform).getVisibility());
    }

    private static String name(Context context, int id) {
        return context.getResources().getResourceEntryName(id);
    }
}
