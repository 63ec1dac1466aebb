package rail;

import nl.dravitor.rijdendetreinen.R;

/**
 * The row where the train splits: its line goes on below, and a branch leaves for the next column.
 * Where the travelled stretch passes the split, it goes on along the branch (upperLine) or
 * straight down (lowerLine).
 */
public class SplitNode extends RailNode {
    @Override
    public int getImageResource() {
        return R.drawable.rail_split;
    }

    @Override
    public int getBackupImageResource() {
        return line(upperLine || lowerLine ? TRAVELLED : PLAIN, lowerLine ? TRAVELLED : PLAIN);
    }

    @Override
    public int getOverlayResource() {
        return upperLine ? R.drawable.rail_branch_travelled : R.drawable.rail_branch;
    }

    @Override
    public int getBackupOverlayResource() {
        return line(NONE, upperLine ? TRAVELLED : PLAIN);
    }
}
