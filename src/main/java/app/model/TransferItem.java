/*
 * Timeline entry at the stop where a transfer begins; always reports itself highlighted.
 */
package app.model;

public class TransferItem extends TimelineItem {
    public Stop stop;

    public TransferItem(Stop begin, Stop last){
        this.stop = begin;
    }

    @Override
    public boolean isHighlighted() {
        return true;
    }
}
