package rail;

import nl.dravitor.rijdendetreinen.R;

/**
 * A column's line at one row. upperLine: the row is a stop of this column (a marker on the line);
 * without it the line only passes by. nameShown: the column's first stop, where its line starts;
 * lowerLine: its last stop, where the line ends. The travelled stretch leaves the row downwards
 * on its left side and reaches it from above on its right side.
 */
public class StopNode extends RailNode {
    protected boolean nameShown;
    protected boolean leftSide;
    protected boolean rightSide;

    public void setNameShown(boolean nameShown) {
        this.nameShown = nameShown;
    }

    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
    }

    public void setRightSide(boolean rightSide) {
        this.rightSide = rightSide;
    }

    @Override
    public int getImageResource() {
        if (!upperLine)
            return R.drawable.rail_none;
        return leftSide || rightSide ? R.drawable.rail_stop_travelled : R.drawable.rail_stop;
    }

    @Override
    public int getBackupImageResource() {
        int upper = nameShown ? NONE : rightSide ? TRAVELLED : PLAIN;
        int lower = lowerLine ? NONE : leftSide ? TRAVELLED : PLAIN;
        return line(upper, lower);
    }
}
