/*
 * Timeline entry for one stop with an optional following stop; its highlight is a settable flag
 * that starts false.
 */
package app.model;

public class DelayItem extends TimelineItem {
    public Stop stop;
    public Stop nextStop;

    public boolean highlighted = false;

    public DelayItem(Stop stop, int position){
        this.stop = stop;
        this.position = position;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }
}
