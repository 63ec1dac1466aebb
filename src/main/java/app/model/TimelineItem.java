/*
 * Base for timeline entries: an ordinal position, a selection flag, and subclass-defined
 * highlighting.
 */
package app.model;

import java.io.Serializable;

abstract public class TimelineItem implements Serializable {
    public int position = 0;
    public boolean selected = false;

    abstract public boolean isHighlighted();
}
