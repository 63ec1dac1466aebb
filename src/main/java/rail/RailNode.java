package rail;

import nl.dravitor.rijdendetreinen.R;

/**
 * One column of one row of the route timeline. Its image (the marker) keeps its own size; its
 * backup image (the line) is stretched over the row's height behind it. An overlay, drawn in the
 * column after it, is -1 when the node has none.
 */
public abstract class RailNode {
    /** Lines per upper half and lower half of a row: none, plain, travelled. */
    private static final int[][] LINES = {
            {R.drawable.rail_none, R.drawable.rail_line_np, R.drawable.rail_line_nh},
            {R.drawable.rail_line_pn, R.drawable.rail_line_pp, R.drawable.rail_line_ph},
            {R.drawable.rail_line_hn, R.drawable.rail_line_hp, R.drawable.rail_line_hh}};
    static final int NONE = 0, PLAIN = 1, TRAVELLED = 2;

    protected boolean upperLine;
    protected boolean lowerLine;

    public void setUpperLine(boolean upperLine) {
        this.upperLine = upperLine;
    }

    public void setLowerLine(boolean lowerLine) {
        this.lowerLine = lowerLine;
    }

    static int line(int upper, int lower) {
        return LINES[upper][lower];
    }

    public abstract int getImageResource();

    public abstract int getBackupImageResource();

    public int getOverlayResource() {
        return -1;
    }

    public int getBackupOverlayResource() {
        return -1;
    }
}
