/*
 * Serializable affected line between two named endpoints, labelled as from, an en dash, then to.
 */
package app.model;

import java.io.Serializable;

public class RouteSection implements Serializable {
    public long id;
    public String from;
    public String to;
    public boolean favorite, international;
    public boolean highSpeed;

    public RouteSection(long id, String from, String to) {
        this.id = id;
        this.from = from;
        this.to = to;
    }

    public String getLabel() {
        return from + " \u2013 " + to;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof RouteSection)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Identity is the id alone; endpoints and flags are ignored.
        return ((RouteSection) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes; ids differing only above the low 32 bits collide but stay
        // unequal.
        return (int) id;
    }
}
