package rail;

import nl.dravitor.rijdendetreinen.R;

/**
 * A column without a line at this row.
 */
public class EmptyNode extends RailNode {
    @Override
    public int getImageResource() {
        return R.drawable.rail_none;
    }

    @Override
    public int getBackupImageResource() {
        return R.drawable.rail_none;
    }
}
